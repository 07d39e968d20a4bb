/*
 * Converts between dp and pixels for the current screen. Constructing an instance reads the
 * display's densityDpi and stores it, with the derived scale, in static fields. An instance must
 * therefore be created before dip2px or px2dip give meaningful results; until then the scale stays
 * 0.
 */
package com.ixrivik.MultimodeBilling.tools;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 不同分辨率手机的通用单位换算static 。 根据手机的分辨率,用通用单位--DP或DIP(设备独立像素)进行的设置,
 * 不同分辨率下效果相当。 从而解决分辨率不同,所造成的显示不协调问题。
 */
public class DensityUtil {

	/**
	 * 得到的显示器对象 。
	 */
	private static DisplayMetrics dm;

	/**
	 * 屏幕密度DPI(120/160/240/320)
	 */
	private static float dmDensityDpi = 0;

	/**
	 * 获取屏幕密度 。
	 */
	public static float getDmDensityDpi() {
		return dmDensityDpi;
	}

	/**
	 * 设置屏幕密度DPI 。
	 * 
	 * @param dmDensityDpi
	 */
	public static void setDmDensityDpi(float dmDensityDpi) {
		DensityUtil.dmDensityDpi = dmDensityDpi;
	}

	/**
	 * 屏幕的缩放系数 。密度与dpi的密度比
	 */
	private static float densityScale = 0;

	public DensityUtil(Context context) {
		dm = context.getApplicationContext().getResources().getDisplayMetrics();
		setDmDensityDpi(dm.densityDpi);
		// Scale is dpi over the 160 dpi baseline, e.g. 320 dpi gives 2.0.
		densityScale = getDmDensityDpi() / DisplayMetrics.DENSITY_DEFAULT;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(float dipValue) {
		// Adding 0.5 before truncating rounds to nearest: 7 dp at scale 1.5 gives 10.5 + 0.5 = 11
		// px.
		return (int) (dipValue * densityScale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public int px2dip(float pxValue) {
		return (int) (pxValue / densityScale + 0.5f);
	}

	@Override
	public String toString() {

		StringBuffer buffer = new StringBuffer();
		return buffer.append(" dmDensityDpi:" + dmDensityDpi).toString();
	}
}
