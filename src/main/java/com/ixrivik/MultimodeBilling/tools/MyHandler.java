/*
 * Handler that turns a numeric message code into an error text and broadcasts it. For each listed
 * code the text comes from MultimodeConfig.map; any other code keeps the unknown-error default.
 * Every message, matched or not, ends in one REQUEST_CHECK_ERROR broadcast through the stored
 * context.
 */
package com.ixrivik.MultimodeBilling.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.ixrivik.multimode_billing5.net.MultimodeConfig;

public class MyHandler extends Handler {
	private Context context;

	/**
	 * The no-argument super constructor binds this handler to the looper of the constructing
	 * thread, so it must be created on a thread that has one.
	 */
	public MyHandler(Context context) {
		super();
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		String errormsg = "未知错误";
		switch (msg.what) {
		// 判断手机信息类型返回码：
		case 101:
			// A listed code absent from the map yields null, and null is then sent as the extra.
			errormsg = MultimodeConfig.map.get(new Integer(101));
			break;
		case 102:
			errormsg = MultimodeConfig.map.get(new Integer(102));
			break;
		case 103:
			errormsg = MultimodeConfig.map.get(new Integer(103));
			break;
		case 104:
			errormsg = MultimodeConfig.map.get(new Integer(104));
			break;
		case 105:
			errormsg = MultimodeConfig.map.get(new Integer(105));
			break;
		case 202:
			errormsg = MultimodeConfig.map.get(new Integer(202));
			break;
		case 204:
			errormsg = MultimodeConfig.map.get(new Integer(204));
			break;
		// 查询手机号返回码：
		case 303:
			errormsg = MultimodeConfig.map.get(new Integer(303));
			break;
		case 304:
			errormsg = MultimodeConfig.map.get(new Integer(304));
			break;
		case 305:
			errormsg = MultimodeConfig.map.get(new Integer(305));
			break;
		case 401:
			errormsg = MultimodeConfig.map.get(new Integer(401));
			break;
		case 402:
			errormsg = MultimodeConfig.map.get(new Integer(402));
			break;
		case 501:
			errormsg = MultimodeConfig.map.get(new Integer(501));
			break;
		case 502:
			errormsg = MultimodeConfig.map.get(new Integer(502));
			break;

		}
		Intent errorintent = new Intent(MyApplication.REQUEST_CHECK_ERROR);
		errorintent.putExtra(MyApplication.REQUEST_ERRORMSG, errormsg);
		context.sendBroadcast(errorintent);
		super.handleMessage(msg);
	}
}
