/*
 * Robolectric tests of the demo's SMS payment flow, plus helpers the other tests share. start sets
 * up a phone with a given IMSI and a ready SIM, pay goes through both confirmation dialogs, and
 * sendResult fires the sent-SMS callback with a chosen result. The tests cover portrait and
 * landscape dialogs and cancel on either dialog. They also cover the other-payment button and
 * failures for a rejected or missing IMSI, an absent SIM and a failed send. The last case is the
 * countdown that reports success when no sent result arrives.
 */
package com.soldebex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

	/**
	 * An IMSI the SDK accepts for SMS payment; the failure test uses one it rejects.
	 */
	static final String UNICOM_IMSI = "460011234567890";

	/** Starts the demo on a phone with a ready SIM of this IMSI and the app's permissions granted. */
	static MainActivity start(String imsi) {
		// Permissions are granted before the activity is built, so its setup already sees them.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// IMSI and SIM state are set after setup and read at payment time, which the SIM-absent
		// test relies on when it changes the state later.
		shadowOf(activity.getSystemService(TelephonyManager.class)).setSubscriberId(imsi);
		shadowOf(activity.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
		// Clears the last SMS and the toasts left by earlier runs, so null-SMS and latest-toast
		// checks refer only to this run.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		ShadowToast.reset();
		return activity;
	}

	static void tapPay(Activity activity) {
		activity.findViewById(R.id.btn_sms).performClick();
	}

	/** Taps the button with this text on the latest dialog. */
	static void tap(String text) {
		// Uses the first match; findViewsWithText matches any text that contains the search
		// string, ignoring case. Idling then runs posted work such as showing the next dialog.
		views(text).get(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ArrayList<View> views(String text) {
		ArrayList<View> views = new ArrayList<View>();
		// Searches only the view tree of the dialog shown most recently.
		ShadowDialog.getLatestDialog().getWindow().getDecorView()
				.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
		return views;
	}

	/** Starts the demo, taps its pay button and confirms both dialogs; gives the SMS sent, if any. */
	static TextSmsParams pay(String imsi) {
		tapPay(start(imsi));
		tap("确认支付");
		tap("确认支付");
		// Null when no SMS was sent, as in the failure cases.
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	static void sendResult(TextSmsParams sms, int resultCode) throws Exception {
		// Fires the sent PendingIntent with resultCode, as if the radio had reported back; idling
		// then runs the SDK's handling of it.
		sms.getSentIntent().send(resultCode);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static boolean progressShowing() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Any showing progress dialog counts; the tests treat it as the payment's wait
			// indicator.
			if (dialog instanceof ProgressDialog && dialog.isShowing()) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void portraitPaymentSendsSmsAndSucceeds() throws Exception {
		tapPay(start(UNICOM_IMSI));
		// The default orientation gives the portrait dialog classes.
		Dialog first = ShadowDialog.getLatestDialog();
		assertTrue(first instanceof PSmsEnsureOneDialog);
		// Title, product, price and the number text, each expected on the first dialog.
		for (String text : new String[] { "请选择支付方式", "购买120金币", "0.1", "4000000" }) {
			assertFalse(text, views(text).isEmpty());
		}

		tap("确认支付");
		assertFalse(first.isShowing());
		assertTrue(ShadowDialog.getLatestDialog() instanceof PSmsEnSureDialog);
		assertFalse(views("示例公司").isEmpty());

		tap("确认支付");
		assertTrue(progressShowing());
		TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("10655198000", sms.getDestinationAddress());
		// The body is Base64 of block-cipher output, so the decoded length must be a whole number
		// of 8-byte blocks.
		assertEquals(0, Base64.getDecoder().decode(sms.getText()).length % 8);

		sendResult(sms, Activity.RESULT_OK);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertFalse(progressShowing());
	}

	@Test
	public void landscapeDialogsAndCancelOnEither() {
		MainActivity activity = start(UNICOM_IMSI);
		// Landscape must give exactly the base dialog classes, not the portrait subclasses.
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		tapPay(activity);
		assertEquals(SmsEnsureOneDialog.class, ShadowDialog.getLatestDialog().getClass());
		tap("确认支付");
		assertEquals(SmsEnSureDialog.class, ShadowDialog.getLatestDialog().getClass());
		// Cancel on the second dialog ends the payment with the cancel toast.
		tap("取消");
		assertEquals("取消支付", ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		tapPay(activity);
		// Cancel on the first dialog: the same toast, and no SMS goes out.
		tap("取消");
		assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
	}

	@Test
	public void otherPaymentOnlyWhenSupported() {
		MainActivity activity = start(UNICOM_IMSI);
		final List<Integer> results = new ArrayList<Integer>();
		MultiModePay.SMSCallBack callback = new MultiModePay.SMSCallBack() {
			@Override
			public void SmsResult(int result_code, String result_info) {
				results.add(result_code);
			}

			@Override
			public void ButtonCLick(int click_button) {
			}
		};

		// The setting is read when the first dialog is built, so it is set before each sms call.
		MultiModePay.getInstance().setSupportOtherPay(false);
		MultiModePay.getInstance().sms(activity, "t", "c", "1", "g", "d", "p", callback);
		assertTrue(views("其他支付方式").isEmpty());

		MultiModePay.getInstance().setSupportOtherPay(true);
		MultiModePay.getInstance().sms(activity, "t", "c", "1", "g", "d", "p", callback);
		tap("其他支付方式");
		// Only the other-payment code reaches SmsResult; ButtonCLick is ignored in this test.
		assertEquals(List.of(MultiModePay.OTHERPAY), results);
	}

	@Test
	public void failuresAndTimeout() throws Exception {
		// not a Unicom SIM, no IMSI: no SMS is sent
		for (String imsi : new String[] { "460021234567890", null }) {
			assertNull(pay(imsi));
			assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
			assertFalse(progressShowing());
		}

		// SIM not ready
		MainActivity activity = start(UNICOM_IMSI);
		shadowOf(activity.getSystemService(TelephonyManager.class))
				.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		tapPay(activity);
		tap("确认支付");
		tap("确认支付");
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		// showedToast checks every toast, because the SIM message is followed by the failure
		// toast.
		assertTrue(ShadowToast.showedToast("请将SIM卡放入卡槽1后重试"));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

		// the SMS is sent but not delivered
		sendResult(pay(UNICOM_IMSI), SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertFalse(progressShowing());

		// no sent result within the countdown counts as success
		pay(UNICOM_IMSI);
		// Advances the looper clock by 10 seconds with no sent result; the SDK's countdown then
		// reports success.
		shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertFalse(progressShowing());
	}
}
