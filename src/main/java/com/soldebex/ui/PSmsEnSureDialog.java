/*
 * Second confirmation dialog in portrait form: it passes every argument straight to
 * SmsEnSureDialog and only turns isPortrait to true, which stacks the buttons and narrows the
 * window.
 */
package com.soldebex.ui;

import android.content.Context;

/**
 * 第二次支付确认界面（竖屏），与 SmsEnSureDialog 只在布局上不同。
 */
public class PSmsEnSureDialog extends SmsEnSureDialog {

	public interface PSmsEnSureResultListener extends SmsEnSureResultListener {
	}

	public PSmsEnSureDialog(Context context, String title, String content,
			String price, String productName, String description,
			PSmsEnSureResultListener listener) {
		super(context, title, content, price, productName, description,
				listener);
	}

	@Override
	protected boolean isPortrait() {
		return true;
	}
}
