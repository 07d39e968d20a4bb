/*
 * Application subclass that records itself in a static field when the process starts. Otherwise it
 * holds shared constants for the billing tools: version strings, broadcast actions and extra keys,
 * payment method labels, the preference file name and key, and the billing SMS number.
 */
package com.ixrivik.MultimodeBilling.tools;

import android.app.Application;

public class MyApplication extends Application {

	private static MyApplication instance;
	// APK版本名。eg：版本名_计费点：1.0.1_1
	public static final String version = "1.0.5";
	public static final String versionCode = "105";

	// 定义广播的action常量
	public static final String SMS_ACTION = "com.ixrivik.multimodebilling.sms";
	public static final String SMS_RECEIVE_ACTION = "com.ixrivik.multimodebilling.smsreceive";
	/**
	 * MyHandler broadcasts this action with the error text under REQUEST_ERRORMSG.
	 */
	public static final String REQUEST_CHECK_ERROR = "com.ixrivik.multimodebilling.checkerror";
	public static final String RESULT_UPBRANCES = "com.ixrivik.multimodebilling.upbrances";
	public static final String PAY_CANCEL_ACTION = "com.ixrivik.multimodebilling.paycancel";
	public static final String CANCEL_PAY = "isCancel";
	public static final String REQUEST_ERRORMSG = "errorMsg";
	public static final String UPBRACES_MSG = "upbrances";
	public static final String RESULT_SUCCESS = "success";
	public static final String RESULT_FAILED = "failed";

	// 定义支付方式名称
	public static final String WO_PAY = "沃支付支付";
	public static final String ALI_PAY = "支付宝支付";
	public static final String VAC_PAY = "VAC支付";
	public static final String INTEGRATION_PAY = "积分支付";
	// 定义支付方式界面标题，像如[请选择支付方式]、[支付通道]
	public static final String PAY_TITLE = "请选择支付方式";

	// 日志开关
	public static final boolean debug = true;

	// 定义键值对的名称和key
	public final static String SHARED_NAME = "MultiMode";
	public final static String SHARED_KEY = "isBuyed";

	/**
	 * 信计费号码，应用根据具体号码填写
	 */
	public static final String SMS_PHONE = "10655198000";

	/**
	 * Returns the hard-coded constant, not the installed package's version, which
	 * PhoneInfoTools.getVersionName reads.
	 */
	public static String getVersion() {
		return version;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set only here, so the field is null until the framework has run onCreate.
		instance = this;
	}
}
