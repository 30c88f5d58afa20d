/*
 * Holds a mutable static string field and getters returning fixed string constants.
 */
package com.dalmeria.i.a;

public class I {

	public static String APK_PACKAGE_NAME = "";

	public static final String getIApkSize() {
		return "20985933";
	}
	public static final String getITotalSize() {
		return "71256045";
	}
	public static final String getHanHuaInfo() {return "";}

}
