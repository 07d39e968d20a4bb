/*
 * First confirmation dialog in portrait form: it keeps the arguments and buttons of
 * SmsEnsureOneDialog, and isPortrait true stacks the buttons in a 280 dp window.
 */
package com.soldebex.ui;

import android.content.Context;

/**
 * 第一次支付确认界面（竖屏），与 SmsEnsureOneDialog 只在布局上不同。
 */
public class PSmsEnsureOneDialog extends SmsEnsureOneDialog {

	public interface PSmsOneSureListener extends SmsOneSureListener {
	}

	public PSmsEnsureOneDialog(Context context, String game_name,
			String description, String content, PSmsOneSureListener listener) {
		super(context, game_name, description, content, listener);
	}

	@Override
	protected boolean isPortrait() {
		return true;
	}
}
