/*
 * Runs a two-step SMS payment and reports the outcome to a caller callback. The shared instance
 * keeps the caller's context, callback and product text. sms() records them and shows a first
 * confirmation dialog, and confirming shows a second one. Confirming that starts a 10-second
 * timer, registers a result receiver and sends an encrypted SMS. Whichever of the send-result
 * broadcast, the timer's finish or a failed check comes first reports to the callback, and the log
 * file is then uploaded.
 */
package com.soldebex.ui;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.CountDownTimer;
import android.os.Message;
import android.telephony.SmsManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.ixrivik.MultimodeBilling.tools.MyApplication;
import com.ixrivik.MultimodeBilling.tools.MyHandler;
import com.ixrivik.MultimodeBilling.tools.PhoneInfoTools;
import com.ixrivik.MultimodeBilling.tools.Utilities;
import com.ixrivik.multimode_billig.log.LogNet;
import com.ixrivik.multimode_billig.log.LogUtils;
import com.ixrivik.multimode_billing5.net.MultimodeConfig;
import com.zte.appstore.common.tool.crypt.CryptUtil;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MultiModePay {

	/**
	 * Caller-facing callback: SmsResult receives one of the SUCCESS..OTHERPAY codes with a text,
	 * and ButtonCLick receives the raw button code from the second confirmation dialog.
	 */
	public interface SMSCallBack {
		void SmsResult(int result_code, String result_info);

		void ButtonCLick(int click_button);
	}

	private Context mContext;
	private MyCount mCountDown;
	private SMSCallBack mCallBack;
	private SmsBroadcastReceiver mSmsReceiver;
	private IntentFilter mFilter;

	private String mPayCode;
	private String mTitle;
	private String mContent;
	private String mPrice;
	private String mProductName;
	private String mDescription;

	public static final int SUCCESS = 1;
	public static final int FAILD = 2;
	public static final int TIMEOUT = 3;
	public static final int CANCEL = 4;
	public static final int OTHERPAY = 5;
	/**
	 * Starting value of mSmsToken until the first send replaces it with a random token.
	 */
	private static final int SMS_TOKEN_VALUE = 1234;
	private static final int MAX_LOG_COUNT = 10;
	private static final SecureRandom TOKEN_RANDOM = new SecureRandom();

	private static MultiModePay INSTANCE = null;

	/**
	 * Token placed in the send-result PendingIntent; the receiver only acts on broadcasts carrying
	 * this same value.
	 */
	private int mSmsToken = SMS_TOKEN_VALUE;
	/**
	 * One-shot permission to send: sendSms clears it after each SMS, so the caller must set it to
	 * true again before every payment or the card-unusable failure path runs.
	 */
	private boolean mEnableSend = false;
	private boolean mSupportOtherPay = false;
	private Message mMessage;
	private String mExtra1 = "";
	private String mExtra2 = "";
	private String mExtra3 = "";
	private ProgressDialog mProgressDialog;

	/**
	 * 单例对象
	 */
	public static MultiModePay getInstance() {
		// Created lazily on first call and reused afterwards, so every field below carries over
		// from one payment to the next.
		if (INSTANCE == null) {
			INSTANCE = new MultiModePay();
		}

		return INSTANCE;
	}
	
	public boolean isEnableSend() {
		return mEnableSend;
	}

	public void setEnableSend(boolean mEnableSend) {
		this.mEnableSend = mEnableSend;
	}

	public boolean isSupportOtherPay() {
		return mSupportOtherPay;
	}

	public void setSupportOtherPay(boolean support) {
		this.mSupportOtherPay = support;
	}

	/**
	 * Copies app id, cp id and fidsms from PhoneInfoTools into MultimodeConfig, then the IMSI,
	 * returning true only when all four are present and non-empty. It uses mContext, so sms() must
	 * have run first.
	 */
	public boolean checkStatus() {
		mMessage = new Message();
		try {
			MultimodeConfig.setAppId(PhoneInfoTools.getAppid(mContext));
			MultimodeConfig.setCpId(PhoneInfoTools.getCpid(mContext));
			MultimodeConfig.setFidsms(PhoneInfoTools.getFidSms(mContext));

			// equals("") runs before the null test, so a null value throws here and takes the
			// catch path, which posts message 102 to MyHandler and returns false.
			if ((MultimodeConfig.getAppId()).equals("")
					|| (MultimodeConfig.getAppId() == null))
				return false;

			if ((MultimodeConfig.getCpId()).equals("")
					|| (MultimodeConfig.getCpId() == null))
				return false;

			if ((MultimodeConfig.getFidsms()).equals("")
					|| (MultimodeConfig.getFidsms() == null))
				return false;
		} catch (Exception e) {
			mMessage.what = 102;
			new MyHandler(mContext).sendMessage(mMessage);
			return false;
		}

		// An empty IMSI or any exception while reading it returns false without posting a handler
		// message.
		try {
			if (PhoneInfoTools.getIMSI(mContext).equals(""))
				return false;
			else
				MultimodeConfig.setImsi(PhoneInfoTools.getIMSI(mContext));
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Width in pixels of the activity's default display.
	 */
	public int getScreenWidth(Activity activity) {
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);

		return metric.widthPixels;
	}

	public void showProgressDialog(String msg) {
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage(msg);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	/**
	 * Clearing the field makes repeated calls no-ops.
	 */
	public void DismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * Entry point for a payment. context must be an Activity, because it is cast for the
	 * orientation check and for runOnUiThread later. All arguments are kept in fields for the
	 * second dialog and for sendSms.
	 */
	public void sms(Context context, String title, String content,
			String price, String game_name, String description,
			String pay_code, SMSCallBack callback) {

		mContext = context;
		mPayCode = pay_code;
		mCallBack = callback;
		mTitle = title;
		mContent = content;
		mPrice = price;
		mProductName = game_name;
		mDescription = description;

		MultimodeConfig.initMessage();
		LogNet.initParams(mContext);

		// Uploads any log left pending by an earlier payment before this payment starts writing
		// new lines.
		uploadPendingLogs();
		try {
			LogUtils.setCounts(mContext);
			// Once the stored count reaches MAX_LOG_COUNT (10), the log file is deleted and its
			// pending-upload flag cleared, so the log starts over.
			if (LogUtils.getCounts(mContext) >= MAX_LOG_COUNT) {
				LogUtils.deleteFile("smsSdkLog", mContext);
				LogUtils.setUpdateLog(mContext, false);
			}

			LogUtils.myLog_i(
					"--------------------",
					"paysdk", "smsSdkLog");
			LogUtils.myLog_i("[" + pay_code + "|"
					+ PhoneInfoTools.getFidSms(mContext) + "|"
					+ PhoneInfoTools.getAppid(mContext) + "|"
					+ PhoneInfoTools.getCpid(mContext) + "]", "paysdk",
					"smsSdkLog");
			LogUtils.myLog_i("S11:展示第一次确认界面", "paysdk", "smsSdkLog");	// 第一次确认
		} catch (Exception e) {
			LogUtils.myLog_i("S73异常:" + e.getMessage(), "paysdk",
					"smsSdkLog");
		}
		
		// Only an explicitly landscape request picks the landscape dialogs; any other requested
		// orientation, including unspecified, uses the P-prefixed dialogs.
		if(((Activity)mContext).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
			SmsEnsureOneDialog dialog = new SmsEnsureOneDialog(mContext, game_name, description, content, new SmsOneListener());
			dialog.show();			
		}else{
			PSmsEnsureOneDialog dialog = new PSmsEnsureOneDialog(mContext, game_name, description, content, new PSmsOneListener());
			dialog.show();
		}
	}

	/**
	 * Called after the timer is running and the receiver is registered. On each failure branch it
	 * cancels the timer, unregisters the receiver, closes the progress dialog, reports FAILD and
	 * uploads the log, so no later timeout also reports.
	 */
	private void sendSms(String pay_code) throws Exception {
		if (checkStatus()) {
			// 仅支持联通卡
			if (MultimodeConfig.getImsi().startsWith("46001")) {
				SmsManager sManager = SmsManager.getDefault();
				Intent intent = new Intent(MyApplication.SMS_ACTION);
				intent.setPackage(mContext.getPackageName());
				// nextInt(Integer.MAX_VALUE) gives 0 to MAX_VALUE-1, so it can never equal the -1
				// default the receiver reads when the extra is missing.
				mSmsToken = TOKEN_RANDOM.nextInt(Integer.MAX_VALUE);
				intent.putExtra("SMS_TOKEN", mSmsToken);
				// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces
				// its extras, so it always carries the newest token.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(
						mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

				String content = encryptContent(pay_code);
				// Sending also needs a valid SIM; if either test fails, the else branch tells the
				// user to put the SIM in slot 1.
				if (mEnableSend && PhoneInfoTools.isSimVaild(mContext)) {
					mEnableSend = false;
					LogUtils.myLog_i("S41:状态检测完毕，正在发送短信", "paysdk",
							"smsSdkLog");
					sManager.sendTextMessage(MyApplication.SMS_PHONE, null, content,
							pendingIntent, null);
					LogUtils.myLog_i("S51:短信发出,开始等待回调", "paysdk",
							"smsSdkLog");
				} else {
					if (mCountDown != null) {
						mCountDown.cancel();
					}
					try {
						// Wrapped because unregistering a receiver that is not registered throws.
						mContext.unregisterReceiver(mSmsReceiver);
					} catch (Exception e) {
						e.printStackTrace();
					}

					((Activity) mContext).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(mContext, "请将SIM卡放入卡槽1后重试",
									2000).show();
						}
					});
					LogUtils.myLog_i("S42:状态检测失败,卡不可用", "paysdk",
							"smsSdkLog");
					DismissProgressDialog();
					mCallBack.SmsResult(FAILD, "状态检测失败");
					uploadSmsLog();
				}
			} else {
				if (mCountDown != null) {
					mCountDown.cancel();
				}
				try {
					mContext.unregisterReceiver(mSmsReceiver);
				} catch (Exception e) {
					e.printStackTrace();
				}
				LogUtils.myLog_i("S44:状态检测失败,非LT卡", "paysdk",
						"smsSdkLog");
				DismissProgressDialog();
				mCallBack.SmsResult(FAILD, "状态检测失败");
				uploadSmsLog();
			}
		} else {
			if (mCountDown != null) {
				mCountDown.cancel();
			}
			try {
				mContext.unregisterReceiver(mSmsReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			LogUtils.myLog_i("S45:状态检测失败，配置文件错误", "paysdk",
					"smsSdkLog");
			DismissProgressDialog();
			mCallBack.SmsResult(FAILD, "状态检测失败");
			uploadSmsLog();
		}
	}

	/**
	 * Concatenates command, fee type, cp id, pay code, fidsms, cp param, app version code, IMSI
	 * and the current time as 14 digits (yyyyMMddHHmmss), then 3DES-encrypts and Base64-encodes
	 * the result with CryptUtil to form the SMS body.
	 */
	private String encryptContent(String pay_code) {
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		StringBuffer buf1 = new StringBuffer();
		buf1.append(Utilities.getInstances().getCommand())
				.append(Utilities.getInstances().getFeetype())
				.append(MultimodeConfig.getCpId()).append(pay_code)
				.append(MultimodeConfig.getFidsms())
				.append(Utilities.getInstances().getCpparam()).append(MyApplication.versionCode)
				.append(PhoneInfoTools.getIMSI(mContext))
				.append(df.format(new Date()));

		return CryptUtil.encryptBy3DesAndBase64(buf1.toString(),
				"YOUR_3DES_KEY");
	}

	/**
	 * Handles the landscape second dialog: 1 starts the send, 2 reports CANCEL, and any other code
	 * is only forwarded through ButtonCLick.
	 */
	class SMSResultListener implements SmsEnSureDialog.SmsEnSureResultListener {

		@Override
		public void SmsResult(int result_code) {
			mCallBack.ButtonCLick(result_code);

			if (result_code == 1) {
				try {
					// 10000 ms total with 1000 ms ticks: about ten onTick log lines, then onFinish
					// if no send result arrived first.
					mCountDown = new MyCount(10000L, 1000L);
					mCountDown.start();
					LogUtils.myLog_i("S31:用户确认选择，准备发送短信", "paysdk", "smsSdkLog");

					// Registered before sending so the send-result broadcast cannot arrive while
					// nobody is listening.
					mSmsReceiver = new SmsBroadcastReceiver();
					mFilter = new IntentFilter(MyApplication.SMS_ACTION);
					mContext.registerReceiver(mSmsReceiver, mFilter);

					showProgressDialog("正在支付...");
					sendSms(mPayCode);
				} catch (Exception e) {
					// Any exception from registering or sending lands here and reports FAILD with
					// the exception message after the same cleanup sendSms performs.
					if (mCountDown != null) {
						mCountDown.cancel();
					}
					e.printStackTrace();
					LogUtils.myLog_i("发送短信产生异常:" + e.getMessage(), "paysdk",
							"smsSdkLog");
					DismissProgressDialog();
					try {
						mContext.unregisterReceiver(mSmsReceiver);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					mCallBack.SmsResult(FAILD, "短信发送异常:" + e.getMessage());
					uploadSmsLog();
				}
			} else if (result_code == 2) {
				try {
					LogUtils.myLog_i("S32:用户取消支付", "paysdk", "smsSdkLog");
					mCallBack.SmsResult(CANCEL, "用户取消支付");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Portrait counterpart of SMSResultListener with identical behaviour.
	 */
	class PSMSResultListener implements PSmsEnSureDialog.PSmsEnSureResultListener {

		@Override
		public void SmsResult(int result_code) {
			mCallBack.ButtonCLick(result_code);

			if (result_code == 1) {
				try {
					mCountDown = new MyCount(10000L, 1000L);
					mCountDown.start();
					LogUtils.myLog_i("S31:用户确认选择，准备发送短信", "paysdk", "smsSdkLog");

					mSmsReceiver = new SmsBroadcastReceiver();
					mFilter = new IntentFilter(MyApplication.SMS_ACTION);
					mContext.registerReceiver(mSmsReceiver, mFilter);

					showProgressDialog("正在支付...");
					sendSms(mPayCode);
				} catch (Exception e) {
					if (mCountDown != null) {
						mCountDown.cancel();
					}
					e.printStackTrace();
					LogUtils.myLog_i("发送短信产生异常:" + e.getMessage(), "paysdk",
							"smsSdkLog");
					DismissProgressDialog();
					try {
						mContext.unregisterReceiver(mSmsReceiver);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					mCallBack.SmsResult(FAILD, "短信发送异常:" + e.getMessage());
					uploadSmsLog();
				}
			} else if (result_code == 2) {
				try {
					LogUtils.myLog_i("S32:用户取消支付", "paysdk", "smsSdkLog");
					mCallBack.SmsResult(CANCEL, "用户取消支付");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Handles the landscape first dialog: 1 opens the second confirmation, 2 reports CANCEL, 5
	 * reports OTHERPAY so the caller can switch payment method, and other codes do nothing.
	 */
	class SmsOneListener implements SmsEnsureOneDialog.SmsOneSureListener {

		@Override
		public void OneSure(int result_code) {
			if (result_code == 1) {
				LogUtils.myLog_i("S21:展示第二次支付确认界面", "paysdk", "smsSdkLog");	// 显示第二次确认界面
				SmsEnSureDialog ensure2 = new SmsEnSureDialog(mContext, mTitle,
						mContent, mPrice, mProductName, mDescription,
						new SMSResultListener());
				ensure2.show();
			} else if (result_code == 2) {
				try {
					LogUtils.myLog_i("S22:用户取消支付", "paysdk", "smsSdkLog");
					mCallBack.SmsResult(CANCEL, "用户取消支付");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (result_code == 5) {
				try {
					LogUtils.myLog_i("S22:第三方支付", "paysdk", "smsSdkLog");
					mCallBack.SmsResult(OTHERPAY, "第三方支付");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Portrait counterpart of SmsOneListener, opening the portrait second dialog.
	 */
	class PSmsOneListener implements PSmsEnsureOneDialog.PSmsOneSureListener {

		@Override
		public void OneSure(int result_code) {
			if (result_code == 1) {
				LogUtils.myLog_i("S21:展示第二次支付确认界面", "paysdk", "smsSdkLog");	// 显示第二次确认界面
				PSmsEnSureDialog ensure2 = new PSmsEnSureDialog(mContext, mTitle,
						mContent, mPrice, mProductName, mDescription,
						new PSMSResultListener());
				ensure2.show();
			} else if (result_code == 2) {
				try {
					LogUtils.myLog_i("S22:用户取消支付", "paysdk", "smsSdkLog");
					mCallBack.SmsResult(CANCEL, "用户取消支付");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (result_code == 5) {
				try {
					LogUtils.myLog_i("S22:第三方支付", "paysdk", "smsSdkLog");
					mCallBack.SmsResult(OTHERPAY, "第三方支付");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Timeout for the send-result broadcast; the receiver and every failure path cancel it so only
	 * one result is reported.
	 */
	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			try {
				mContext.unregisterReceiver(mSmsReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			LogUtils.myLog_i("S62:超时未收到回调，返回成功消息", "paysdk", "smsSdkLog");
			LogUtils.myLog_i("S62:超时发送道具", "paysdk", "smsSdkLog");
			mCallBack.SmsResult(SUCCESS, "超时未收到回调");
			uploadSmsLog();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			LogUtils.myLog_i("" + millisUntilFinished, "paysdk",
					"smsSdkLog");
		}
	}

	class SmsBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Acts only when both the token and the action match; broadcasts from an earlier send
			// carry a different token and are ignored.
			if (intent.getIntExtra("SMS_TOKEN", -1) == mSmsToken
					&& intent.getAction().equals(
							MyApplication.SMS_ACTION)) {
				try {
					// Cancelled first so the timer's onFinish cannot report a second result.
					if (mCountDown != null) {
						mCountDown.cancel();
					}
					LogUtils.myLog_i("S61:接收到系统系统发送短信结果回调", "paysdk",
							"smsSdkLog");

					// RESULT_OK from the SMS send maps to SUCCESS; any other code shows a toast
					// and reports FAILD.
					if (getResultCode() == Activity.RESULT_OK) {
						LogUtils.myLog_i("S71:给游戏发送支付成功回调结果", "paysdk",
								"smsSdkLog");
						LogUtils.myLog_i("S71:成功发送道具", "paysdk",
								"smsSdkLog");
						mCallBack.SmsResult(SUCCESS, "发送成功");
						uploadSmsLog();
					} else {
						((Activity) mContext).runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(mContext,
										"支付失败，请确保您的联通卡插入卡槽1中", 1000).show();
							}

						});

						LogUtils.myLog_i(
								"S72:给游戏发送支付失败回调结果:getResultCode = "
										+ getResultCode(), "paysdk",
								"smsSdkLog");
						LogUtils.myLog_i("S72:失败不送道具", "paysdk",
								"smsSdkLog");
						mCallBack.SmsResult(FAILD, "发送失败");
						uploadSmsLog();
					}
					// The receiver unregisters itself after one matching broadcast.
					mContext.unregisterReceiver(mSmsReceiver);
				} catch (Exception e) {
					LogUtils.myLog_i("S73异常:" + e.getMessage(), "paysdk",
							"smsSdkLog");
					mCallBack.SmsResult(SUCCESS, e.getMessage());
					uploadSmsLog();
				}
			}
		}
	}

	/**
	 * Sets the pending-upload flag before trying, so a log that cannot be sent now, for lack of
	 * network, is retried by uploadPendingLogs on the next sms() call.
	 */
	private void uploadSmsLog() {
		LogUtils.setUpdateLog(mContext, true);
		if (LogNet.isNetWorkAvaible(mContext)) {
			Log.v("paysdk", "update log now");
			LogNet.getInstance().UpdateHttpLog("http://log.example/log-app/sendLog",
					LogUtils.GetTotalFilePath("smsSdkLog.txt"),
					mContext);
		}
	}

	/**
	 * On first SDK use with network available it sends the user message upload, and if a log
	 * upload is still flagged and network is available it sends the saved log file.
	 */
	private void uploadPendingLogs() {
		if (LogNet.isNetWorkAvaible(mContext)
				&& LogUtils.getFirstUseSdk(mContext)) {
			Log.v("paysdk", "update usermessage now");
			LogNet.getInstance().UpdateHttpMessage("http://log.example/log-app/sendLog", "", mContext);
		}
		if (LogUtils.getUpdateLog(mContext)
				&& LogNet.isNetWorkAvaible(mContext)) {
			Log.v("paysdk", "upload lasttime log");
			LogNet.getInstance().UpdateHttpLog("http://log.example/log-app/sendLog",
					LogUtils.GetTotalFilePath("smsSdkLog.txt"),
					mContext);
		}
	}

}
