/*
 * Uses the base dialog's protected constructor, so the base listener stays null. onButton is
 * overridden to hand the code to this class's own listener, and the other-payment button is never
 * offered here.
 */
package com.soldebex.ui;

import android.content.Context;

/**
 * 第二次支付确认界面（横屏）：显示标题、内容、价格、商品名和描述；1 确认，2 取消。
 */
public class SmsEnSureDialog extends SmsEnsureOneDialog {

	public interface SmsEnSureResultListener {
		void SmsResult(int result_code);
	}

	private SmsEnSureResultListener mResultListener;

	public SmsEnSureDialog(Context context, String title, String content,
			String price, String productName, String description,
			SmsEnSureResultListener listener) {
		super(context, title, new String[] { content, price, productName,
				description }, new int[] { 1, 2 });
		mResultListener = listener;
	}

	@Override
	protected void onButton(int result_code) {
		mResultListener.SmsResult(result_code);
	}
}
