/*
 * Uploads a payment log file or a message to a server as a URL-encoded form POST, each upload on a
 * new thread of its own. initParams fills a shared static map of phone and app details, and post
 * puts those details at the front of every body, so initParams must run before an upload for those
 * fields to be sent. A 200 reply clears the matching pending flag in LogUtils. Any other reply or
 * an exception leaves the flag set, so a later call can try again.
 */
package com.ixrivik.multimode_billig.log;

import android.content.Context;

import com.ixrivik.MultimodeBilling.tools.MyApplication;
import com.ixrivik.MultimodeBilling.tools.PhoneInfoTools;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 上传支付日志和首次使用时的手机、应用信息（表单POST，在子线程中进行）。
 */
public class LogNet {

	private static LogNet instance = null;
	/**
	 * Insertion-ordered, so fields go out in the order initParams put them; it is shared by every
	 * instance and filled only by initParams.
	 */
	private static Map<String, String> params = new LinkedHashMap<String, String>();

	public static LogNet getInstance() {
		if (instance == null) {
			instance = new LogNet();
		}
		return instance;
	}

	public static boolean isNetWorkAvaible(Context context) {
		return PhoneInfoTools.isNetAvailable(context);
	}

	/**
	 * 收集随日志上传的手机和应用信息。
	 */
	public static void initParams(Context context) {
		// If reading the IMSI or IMEI throws, the other fields are still collected; when the IMSI
		// read fails, the IMEI is skipped too.
		try {
			params.put("imsi", PhoneInfoTools.getIMSI(context));
			params.put("imei", PhoneInfoTools.getIMEI(context));
		} catch (Exception e) {
			// 没有读取手机状态的权限
			e.printStackTrace();
		}
		params.put("phone", PhoneInfoTools.getPhoneNum(context));
		params.put("sdk", PhoneInfoTools.getSdkVersion());
		params.put("screen", PhoneInfoTools.getDisplayMetrics(context));
		params.put("apn", PhoneInfoTools.getAPN(context));
		params.put("appVersion", PhoneInfoTools.getVersionName(context));
		params.put("appId", PhoneInfoTools.getAppid(context));
		params.put("cpId", PhoneInfoTools.getCpid(context));
		params.put("fid", PhoneInfoTools.getFidSms(context));
		params.put("sdkVersion", MyApplication.getVersion());
	}

	/**
	 * 上传日志文件，成功后清除待上传标志。
	 */
	public void UpdateHttpLog(final String url, final String path,
			final Context context) {
		new Thread() {
			@Override
			public void run() {
				try {
					// The whole file is read into memory; a missing file throws here, the
					// exception is only printed, and the update-log flag stays set.
					String log = new String(Files.readAllBytes(Paths.get(path)), "UTF-8");
					if (post(url, "log", log)) {
						LogUtils.setUpdateLog(context, false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 上传手机和应用信息，成功后不再是首次使用。
	 */
	public void UpdateHttpMessage(final String url, final String msg,
			final Context context) {
		new Thread() {
			@Override
			public void run() {
				try {
					if (post(url, "msg", msg)) {
						LogUtils.setFirstUseSdk(context, false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Builds one key=value pair per shared param and then the extra field, e.g. params {imsi=X,
	 * phone=Y} with key log give imsi=X&phone=Y&log=..., with each value URL-encoded. Every value
	 * must be non-null, since URLEncoder.encode throws on null and the upload then counts as
	 * failed. Success means exactly response code 200.
	 */
	private boolean post(String url, String key, String value) throws Exception {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			body.append(param.getKey()).append('=')
					.append(URLEncoder.encode(param.getValue(), "UTF-8")).append('&');
		}
		body.append(key).append('=').append(URLEncoder.encode(value, "UTF-8"));

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		// getResponseCode completes the request and waits for the reply, bounded by the 10-second
		// connect and read timeouts set above.
		boolean ok = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		conn.disconnect();
		return ok;
	}
}
