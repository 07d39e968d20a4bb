/*
 * Writes timestamped payment-step lines to text files on external storage. It also keeps three
 * values in the app's shared preferences: a use count, a pending-log-upload flag and a first-use
 * flag. Each setter uses commit, so the value is written before the call returns. deleteFile
 * removes a log file and resets the count in one call.
 */
package com.ixrivik.multimode_billig.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.ixrivik.MultimodeBilling.tools.MyApplication;
import com.ixrivik.MultimodeBilling.tools.PhoneInfoTools;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 支付日志：写入SD卡上的日志文件，并在 MyApplication.SHARED_NAME 中记录使用次数、待上传标志和首次使用标志。
 */
public class LogUtils {

	private static final String KEY_COUNTS = "counts";
	private static final String KEY_UPDATE_LOG = "updateLog";
	private static final String KEY_FIRST_USE = "firstUseSdk";

	private static SharedPreferences getShared(Context context) {
		return context.getSharedPreferences(MyApplication.SHARED_NAME,
				Context.MODE_PRIVATE);
	}

	/**
	 * 打印日志，并在有SD卡时追加一行带时间的记录到 name + ".txt"。
	 */
	public static void myLog_i(String msg, String tag, String name) {
		// Logcat output appears only in debug builds; the file line is written whatever the debug
		// flag says.
		if (MyApplication.debug) {
			Log.i(tag, msg);
		}
		if (PhoneInfoTools.isExistSdCard()) {
			try {
				// Append mode: each call adds one line made of the local time as yyyy-MM-dd
				// HH:mm:ss, a space, then msg; write failures are printed and dropped.
				FileWriter writer = new FileWriter(GetTotalFilePath(name + ".txt"), true);
				writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.format(new Date()) + " " + msg + "\n");
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 日志文件的完整路径。
	 */
	public static String GetTotalFilePath(String fileName) {
		return new File(Environment.getExternalStorageDirectory(), fileName)
				.getPath();
	}

	/**
	 * 删除 name + ".txt"，使用次数重新计数。
	 */
	public static void deleteFile(String name, Context context) {
		// The delete result is ignored, so the count is reset even when the file did not exist or
		// could not be removed.
		new File(GetTotalFilePath(name + ".txt")).delete();
		getShared(context).edit().putInt(KEY_COUNTS, 0).commit();
	}

	public static void setCounts(Context context) {
		// Adds one to the stored count; with nothing stored, the default 0 makes the first call
		// store 1.
		getShared(context).edit().putInt(KEY_COUNTS, getCounts(context) + 1)
				.commit();
	}

	public static int getCounts(Context context) {
		return getShared(context).getInt(KEY_COUNTS, 0);
	}

	public static void setUpdateLog(Context context, boolean update) {
		getShared(context).edit().putBoolean(KEY_UPDATE_LOG, update).commit();
	}

	public static boolean getUpdateLog(Context context) {
		// Defaults to false, so nothing is pending until a caller sets the flag.
		return getShared(context).getBoolean(KEY_UPDATE_LOG, false);
	}

	public static void setFirstUseSdk(Context context, boolean first) {
		getShared(context).edit().putBoolean(KEY_FIRST_USE, first).commit();
	}

	public static boolean getFirstUseSdk(Context context) {
		// Defaults to true, so a fresh install counts as first use until setFirstUseSdk(false)
		// runs.
		return getShared(context).getBoolean(KEY_FIRST_USE, true);
	}
}
