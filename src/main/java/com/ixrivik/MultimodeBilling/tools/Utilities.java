/*
 * Holds the fixed pieces of a billing SMS instruction: the command, the fee type and the cp
 * parameter. They sit behind one lazily created shared instance, whose getters return constant
 * strings.
 */
package com.ixrivik.MultimodeBilling.tools;

/**
 * 计费短信指令的固定部分：指令、计费类型放在 cpId、计费点、fid 之前，cpparam 放在其后。
 */
public class Utilities {

	private static Utilities instance = null;

	private final String command = "ZF";
	private final String feetype = "01";
	private final String cpparam = "0000";

	public static Utilities getInstances() {
		if (instance == null) {
			instance = new Utilities();
		}
		return instance;
	}

	public String getCommand() {
		return command;
	}

	public String getFeetype() {
		return feetype;
	}

	public String getCpparam() {
		return cpparam;
	}
}
