/*
 * Static helpers that collect device, SIM, network, screen and package details as strings, plus
 * builders for rounded GradientDrawable backgrounds. Most getters turn a null or failed lookup
 * into an empty string or a fixed default; the telephony getters other than getPhoneNum let
 * exceptions through. Manifest values flow through getMetaInfo into getAppid and getCpid, and
 * getFidVac, wrapped by getFidSms, reads an asset file's first line. The drawable builders share
 * the defaultCornerRadius fallback for a zero radius.
 */
package com.ixrivik.MultimodeBilling.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class PhoneInfoTools {
	// 默认的圆角半径
	private static final float defaultCornerRadius = 10;

	/**
	 * 获取APP的版本号。
	 * 
	 * @return int
	 * */
	public static final int getVersionCode(Context context) {
		PackageManager packageManager = context.getPackageManager();
		// getPackageName()是当前应用的包名，0代表是获取版本信息。
		String packageName = context.getPackageName();
		try {
			PackageInfo packInfo = packageManager
					.getPackageInfo(packageName, 0);
			return packInfo.versionCode;
		} catch (NameNotFoundException e) {
			// A missing package falls back to version code 1 rather than failing.
			return 1;
		}

	}

	/**
	 * 获取APP的版本名称。
	 * 
	 * @return String
	 * */
	public static final String getVersionName(Context context) {
		PackageManager packageManager = context.getPackageManager();
		// getPackageName()是当前应用的包名，0代表是获取版本信息。
		String packageName = context.getPackageName();
		try {
			PackageInfo packInfo = packageManager
					.getPackageInfo(packageName, 0);
			return packInfo.versionName;
		} catch (NameNotFoundException e) {
			return "1.0.0";
		}

	}

	/**
	 * 获取手机号码
	 * */
	public static final String getPhoneNum(Context context) {
		// Any exception from the telephony lookup, such as a SecurityException when the phone
		// permission is absent, is reported the same as an unknown number: as "".
		try {
			String phoneNum = ((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE))
					.getLine1Number();
			if (phoneNum != null) {
				return phoneNum;
			} else {
				return "";
			}
		} catch (Exception e) {
			return "";
		}

	}

	public static final String getIMSI(Context context) {
		// No catch here, so exceptions reach the caller; only a null subscriber ID is mapped to
		// "".
		String IMSI = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE))
				.getSubscriberId();
		if (IMSI != null) {
			return IMSI;
		} else {
			return "";
		}
	}

	public static final boolean isSimVaild(Context context) {
		// Only SIM_STATE_READY counts; absent, locked or unknown states all return false.
		if (((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE)).getSimState() == TelephonyManager.SIM_STATE_READY) {
			return true;
		} else {
			return false;
		}
	}

	public static final String getIMEI(Context context) {
		String IMEI = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		if (IMEI != null) {
			return IMEI;
		} else {
			return "";
		}

	}

	public static final String getMSISDN(Context context) {
		// Reads the same line-1 number as getPhoneNum but without its exception handling.
		String MSISDN = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
		if (MSISDN != null) {
			return MSISDN;
		} else {
			return "";
		}

	}

	public static final String getDisplayMetrics(Context context) {
		DisplayMetrics dm = context.getApplicationContext().getResources()
				.getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// Formats as width*height, e.g. 720 by 1280 pixels gives "720*1280".
		return new StringBuffer().append(screenWidth).append("*")
				.append(screenHeight).toString();
	}

	/**
	 * density换算比例
	 * */
	public static final String getDensity(Context context) {
		DisplayMetrics dm = context.getApplicationContext().getResources()
				.getDisplayMetrics();
		float Density = dm.density;
		// Appending "" only converts the float to text, e.g. density 1.5 becomes "1.5".
		return new StringBuffer().append(Density).append("").toString();
	}

	/**
	 * 横向分辨率
	 * */
	public static final String getWidth(Context context) {
		DisplayMetrics dm = context.getApplicationContext().getResources()
				.getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		return new StringBuffer().append(screenWidth).append("").toString();
	}

	/**
	 * 纵向分辨率
	 * */
	public static final String getHeight(Context context) {
		DisplayMetrics dm = context.getApplicationContext().getResources()
				.getDisplayMetrics();
		int screenHeight = dm.heightPixels;
		return new StringBuffer().append(screenHeight).append("").toString();
	}

	/**
	 * 获取手机浏览器版本信息
	 * */
	public static final String getUA(Context context) {
		String ua = new WebView(context).getSettings().getUserAgentString();
		// "zh-cn;" is 6 characters, so +7 also skips the character after the semicolon. Without
		// the marker the whole user agent is returned.
		int index = ua.indexOf("zh-cn;");
		return index < 0 ? ua : ua.substring(index + 7);
	}

	/**
	 * 获取手机APN信息
	 * */
	public static String getAPN(Context context) {
		NetworkInfo mNetworkInfo;
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null result means no active network; both that and a network without extra info
		// produce the same placeholder message.
		mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		String apn = "";
		if (mNetworkInfo != null) {
			apn = mNetworkInfo.getExtraInfo();
			if (apn == null) {
				apn = "手机未取到网络信息";
			}
		} else {
			apn = "手机未取到网络信息";
		}
		return apn;
	}

	/**
	 * 获取手机系统版本；
	 * */
	public static final String getSdkVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * 判断是否有SD卡
	 * */
	public static final boolean isExistSdCard() {
		boolean existSdCard = false;
		// 判断sd卡是否存在
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			existSdCard = true;
		}
		return existSdCard;
	}

	/**
	 * 判断是否有网络。
	 * */
	public static final boolean isNetAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A non-null active network still counts only if it reports itself available.
		if (info != null && info.isAvailable()) {
			return true;
		}
		return false;
	}

	/**
	 * 根据一个key读取配置文件中的meta_info。
	 * */
	public static final Object getMetaInfo(Context context, String key)
			throws Exception {
		Object value = null;
		// If the manifest declares no meta-data, metaData is null and the resulting exception
		// propagates through the throws clause.
		ApplicationInfo appInfo = context.getPackageManager()
				.getApplicationInfo(context.getPackageName(),
						PackageManager.GET_META_DATA);
		value = appInfo.metaData.get(key);
		// A missing key becomes "", so callers can call toString on the result without a null
		// check.
		if (value == null) {
			value = "";
		}
		return value;
	}

	// 通过getFidVac从assets中读取fid
	public static final String getFidSms(Context context)
 {

		try {
			return getFidVac(context);

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 读取AndroidManifest中的AppId配置，去掉前6个字符。
	 * */
	public static final String getAppid(Context context) {
		try {
			String appid = getMetaInfo(context, "AppId").toString();
			// Drops the first six characters, e.g. "abcdef123" gives "123"; a value shorter than
			// six, including the "" for a missing key, throws an index exception that the catch
			// turns into "".
			return appid.substring(6, appid.length());
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

	}

	/**
	 * 读取AndroidManifest中的cpId配置，去掉前5个字符。
	 * */
	public static final String getCpid(Context context) {
		try {
			String cpid = getMetaInfo(context, "cpId").toString();
			// Drops the first five characters; shorter values, missing keys and lookup failures
			// all end in "" via the catch.
			return cpid.substring(5, cpid.length());
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

	}

	/**
	 * 圆角处理。通过radius进行传入。radius为0时使用默认10像素为圆角半径。
	 * */
	public static void toCorner(View v, float radius) {
		// Zero selects the 10-pixel default; any other value, including a negative one, is used as
		// given.
		if (radius == 0) {
			radius = defaultCornerRadius;
		}
		GradientDrawable gd = new GradientDrawable();
		// The eight values are x/y radius pairs for top-left, top-right, bottom-right and
		// bottom-left, so the top corners get radius + 2 and the bottom ones radius; with the
		// default, 12 on top and 10 below.
		gd.setCornerRadii(new float[] { radius + 2, radius + 2, radius + 2,
				radius + 2, radius, radius, radius, radius });
		gd.setColor(Color.rgb(240, 240, 240));
		v.setBackgroundDrawable(gd);
	}

	/**
	 * Builds the same shape as toCorner but with the caller's fill colour, returning it instead of
	 * setting it on a view.
	 */
	public static GradientDrawable GetCorner(float radius, int color) {
		if (radius == 0) {
			radius = defaultCornerRadius;
		}
		GradientDrawable gd = new GradientDrawable();
		gd.setCornerRadii(new float[] { radius + 2, radius + 2, radius + 2,
				radius + 2, radius, radius, radius, radius });
		gd.setColor(color);
		return gd;
	}

	public static void toCornerTop(View v, float radius) {
		if (radius == 0) {
			radius = defaultCornerRadius;
		}
		// Fills from a lighter blue at the top to a darker blue at the bottom.
		int[] mColor = new int[] { Color.rgb(24, 162, 255), Color.rgb(0, 125, 231) };
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, mColor);
		// A linear gradient, here running top to bottom.
		gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		// Only the top-left and top-right corners are rounded; the bottom corners stay square.
		gd.setCornerRadii(new float[] { radius, radius, radius, radius, 0, 0, 0, 0 });
		v.setBackgroundDrawable(gd);
	}

	/**
	 * Same top-rounded gradient as toCornerTop, with caller-chosen start (top) and end (bottom)
	 * colours, returned rather than applied.
	 */
	public static GradientDrawable GetCornerGradientDrawable(float radius, int startColor, int endColor) {
		if (radius == 0) {
			radius = defaultCornerRadius;
		}
		int[] mColor = new int[] {startColor, endColor};
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, mColor);
		gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		gd.setCornerRadii(new float[] { radius, radius, radius, radius, 0, 0, 0, 0 });
		return gd;
	}

	/**
	 * 从assets中的premessable.txt读取第一行。
	 * */
	public static final String getFidVac(Context context) {
		try {
			BufferedReader bf = new BufferedReader(new InputStreamReader(
					context.getAssets().open("premessable.txt")));
			// readLine returns null for an empty file, so the result may be null rather than "";
			// only the first line is used.
			String FIDvac = bf.readLine();

			bf.close();
			return FIDvac;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

	}

}
