/*
 * Starts an SMS payment through the MultiModePay singleton when the button is pressed, and reports
 * the outcome as toasts. The click sets two options on the singleton, then calls sms with the
 * order strings and a MsgCallBack. MsgCallBack maps the result code to a toast and closes the
 * progress dialog. A broadcast receiver registered in onStart separately shows error text.
 */
package com.soldebex.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ixrivik.MultimodeBilling.tools.MyApplication;

public class MainActivity extends Activity {

	private Button smsButton;
	/**
	 * Built in onCreate and used in onStart, so onCreate must run first. It matches three actions,
	 * though the receiver acts on only one.
	 */
	private IntentFilter actionFilter;
	// Shows the error text that MyHandler broadcasts.
	private BroadcastReceiver errorReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// PAY_CANCEL_ACTION and RESULT_UPBRANCES broadcasts also reach this method through the
			// filter, but they fall through with no effect.
			if (MyApplication.REQUEST_CHECK_ERROR.equals(intent.getAction())) {
				Toast.makeText(MainActivity.this,
						intent.getStringExtra(MyApplication.REQUEST_ERRORMSG), 1000).show();
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		smsButton = findViewById(R.id.btn_sms);
		actionFilter= new IntentFilter(MyApplication.REQUEST_CHECK_ERROR);
		actionFilter.addAction(MyApplication.PAY_CANCEL_ACTION);
		actionFilter.addAction(MyApplication.RESULT_UPBRANCES);

		smsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Both options are set on the shared instance before sms is called, so they are in
				// place for this request.
				MultiModePay.getInstance().setEnableSend(true);
				MultiModePay.getInstance().setSupportOtherPay(true);
				MultiModePay.getInstance().sms(MainActivity.this,
				       "示例公司","4000000",
				       "示例游戏","购买120金币","0.1","APP_ID_PLACEHOLDER",
				       new MsgCallBack());
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		registerReceiver(errorReceiver, actionFilter);
	}
	

	@Override
	protected void onDestroy() {
		// Releases the receiver added in onStart, so it stops showing toasts for this activity.
		unregisterReceiver(errorReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
		
	@SuppressWarnings("deprecation")
	class MsgCallBack implements MultiModePay.SMSCallBack {

		@Override
		public void ButtonCLick(int id) {

		}

		@SuppressWarnings("deprecation")
		@SuppressLint("ShowToast")
		@Override
		public void SmsResult(int result, String message) {

			// SUCCESS and TIMEOUT both report success, FAILD reports failure and CANCEL
			// cancellation. Any other code shows no message.
			if (result == MultiModePay.SUCCESS) {
				Toast.makeText(MainActivity.this, "支付成功", 1000).show();
			} else if (result == MultiModePay.FAILD) {
				Toast.makeText(MainActivity.this, "支付失败", 1000).show();
			} else if (result == MultiModePay.TIMEOUT) {
				Toast.makeText(MainActivity.this, "支付成功", 1000).show();
			} else if (result == MultiModePay.CANCEL) {
				Toast.makeText(MainActivity.this, "取消支付", 1000).show();
			}
			 // Runs after every result code, including codes that show no toast, so the progress
			 // dialog closes whatever the outcome.
			 MultiModePay.getInstance().DismissProgressDialog();
		}
	}
	
}
