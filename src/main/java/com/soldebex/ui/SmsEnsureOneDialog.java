/*
 * Confirmation dialog whose whole view tree is built in code in onCreate from a title, text rows
 * and button codes fixed at construction. Subclasses reuse it through the protected constructor.
 * They change only isPortrait, which sets button direction and window width, and onButton, which
 * decides where a pressed code goes. Each press dismisses the dialog and then reports its code.
 */
package com.soldebex.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrivik.MultimodeBilling.tools.DensityUtil;
import com.ixrivik.MultimodeBilling.tools.MyApplication;
import com.ixrivik.MultimodeBilling.tools.PhoneInfoTools;

/**
 * 第一次支付确认界面（横屏）。界面由代码生成：标题栏、传入的文字、按钮；按钮关闭界面并把返回码交给监听器：
 * 1 确认，2 取消，5 其他支付方式（仅在 MultiModePay 支持其他支付时显示）。
 */
public class SmsEnsureOneDialog extends Dialog {

	public interface SmsOneSureListener {
		void OneSure(int result_code);
	}

	private SmsOneSureListener mListener;
	private String mTitle;
	private String[] mTexts;
	private int[] mButtons;

	public SmsEnsureOneDialog(Context context, String game_name,
			String description, String content, SmsOneSureListener listener) {
		// The button set is chosen once, from MultiModePay's setting at construction time;
		// changing that setting later does not change a dialog already made.
		this(context, MyApplication.PAY_TITLE, new String[] { game_name,
				description, content }, MultiModePay.getInstance()
				.isSupportOtherPay() ? new int[] { 1, 2, 5 } : new int[] { 1, 2 });
		mListener = listener;
	}

	protected SmsEnsureOneDialog(Context context, String title,
			String[] texts, int[] buttons) {
		super(context);
		mTitle = title;
		mTexts = texts;
		mButtons = buttons;
		// Not cancelable, so the back key and outside taps cannot close it; it ends only through a
		// button and its result code.
		setCancelable(false);
	}

	/**
	 * 竖屏界面：按钮纵向排列，界面更窄。
	 */
	protected boolean isPortrait() {
		return false;
	}

	/**
	 * The public constructor sets mListener; subclasses built through the protected constructor
	 * leave it null and must override this method.
	 */
	protected void onButton(int result_code) {
		mListener.OneSure(result_code);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature is requested before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The instance is discarded; dip2px is then called statically.
		new DensityUtil(getContext());
		int pad = DensityUtil.dip2px(10);

		LinearLayout root = new LinearLayout(getContext());
		root.setOrientation(LinearLayout.VERTICAL);
		PhoneInfoTools.toCorner(root, 0);

		TextView title = new TextView(getContext());
		title.setText(mTitle);
		title.setTextColor(Color.WHITE);
		title.setTextSize(18);
		title.setPadding(pad, pad, pad, pad);
		PhoneInfoTools.toCornerTop(title, 0);
		root.addView(title);

		for (String text : mTexts) {
			TextView view = new TextView(getContext());
			view.setText(text);
			view.setTextColor(Color.BLACK);
			// Rows get half the vertical padding, so consecutive text rows sit closer together
			// than the title does.
			view.setPadding(pad, pad / 2, pad, pad / 2);
			root.addView(view);
		}

		LinearLayout buttons = new LinearLayout(getContext());
		buttons.setOrientation(isPortrait() ? LinearLayout.VERTICAL
				: LinearLayout.HORIZONTAL);
		buttons.setPadding(pad / 2, pad / 2, pad / 2, pad / 2);
		for (final int code : mButtons) {
			Button button = new Button(getContext());
			// Any code other than 1 or 2 gets the other-payment label, e.g. 5.
			button.setText(code == 1 ? "确认支付" : code == 2 ? "取消" : "其他支付方式");
			button.setTextColor(code == 2 ? Color.BLACK : Color.WHITE);
			// Confirm gets a blue gradient, cancel a flat grey and any other code a flat orange.
			button.setBackgroundDrawable(code == 1 ? PhoneInfoTools
					.GetCornerGradientDrawable(0, Color.rgb(24, 162, 255),
							Color.rgb(0, 125, 231)) : PhoneInfoTools.GetCorner(0,
					code == 2 ? Color.rgb(205, 205, 205) : Color.rgb(220, 100, 0)));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is dismissed before onButton, so it is already closing when the
					// result code is handled.
					dismiss();
					onButton(code);
				}
			});
			// In landscape, width 0 with weight 1 splits the row equally, e.g. two buttons each
			// take half; in portrait each button fills the width and they stack.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					isPortrait() ? ViewGroup.LayoutParams.MATCH_PARENT : 0,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			params.setMargins(pad / 2, pad / 2, pad / 2, pad / 2);
			buttons.addView(button, params);
		}
		root.addView(buttons);

		setContentView(root);
		// The window size is set after setContentView: 280 dp wide in portrait, 420 dp in
		// landscape, with height wrapping the content.
		getWindow().setLayout(DensityUtil.dip2px(isPortrait() ? 280 : 420),
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
