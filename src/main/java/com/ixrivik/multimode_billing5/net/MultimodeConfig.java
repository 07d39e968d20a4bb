/*
 * Keeps the static billing settings AppId, cpId, fid and IMSI, each an empty string until it is
 * set. It also holds a table from numeric return codes to user-facing failure text.
 */
package com.ixrivik.multimode_billing5.net;

import java.util.HashMap;
import java.util.Map;

/**
 * 计费配置：AppId、cpId、fid、IMSI，以及返回码对应的提示文字。
 */
public class MultimodeConfig {

	private static String appId = "";
	private static String cpId = "";
	private static String fidsms = "";
	private static String imsi = "";

	/**
	 * 返回码 -> 提示文字，由 initMessage() 填充，MyHandler 读取。
	 */
	public static Map<Integer, String> map = new HashMap<Integer, String>();

	/**
	 * Codes 101, 103, 104, 105, 202 and 204 map to the phone-check failure text with the code
	 * appended, e.g. 104 gives 手机信息检测失败(104). 102 maps to the config-read failure, and 303 to 502
	 * to the number-lookup failure. A second call overwrites the same entries, and codes not
	 * listed give null from map.get.
	 */
	public static void initMessage() {
		// 判断手机信息类型返回码
		for (int code : new int[] { 101, 103, 104, 105, 202, 204 }) {
			map.put(code, "手机信息检测失败(" + code + ")");
		}
		map.put(102, "配置文件读取失败(102)");
		// 查询手机号返回码
		for (int code : new int[] { 303, 304, 305, 401, 402, 501, 502 }) {
			map.put(code, "查询手机号失败(" + code + ")");
		}
	}

	public static String getAppId() {
		return appId;
	}

	public static void setAppId(String appId) {
		MultimodeConfig.appId = appId;
	}

	public static String getCpId() {
		return cpId;
	}

	public static void setCpId(String cpId) {
		MultimodeConfig.cpId = cpId;
	}

	public static String getFidsms() {
		return fidsms;
	}

	public static void setFidsms(String fidsms) {
		MultimodeConfig.fidsms = fidsms;
	}

	public static String getImsi() {
		return imsi;
	}

	public static void setImsi(String imsi) {
		MultimodeConfig.imsi = imsi;
	}
}
