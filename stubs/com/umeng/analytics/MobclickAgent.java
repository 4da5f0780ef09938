// Stand-in for Umeng analytics MobclickAgent: no statistics server; calls are logged while debug mode is on.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	private static boolean debugMode;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	/** There is no online configuration to fetch. */
	public static void updateOnlineConfig(Context context) {
		log("updateOnlineConfig");
	}

	public static void onEvent(Context context, String eventId) {
		log("onEvent " + eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		log("onEvent " + eventId + " " + label);
	}

	public static void onResume(Context context) {
		log("onResume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		log("onPause " + context.getClass().getName());
	}

	public static void onPageStart(String page) {
		log("onPageStart " + page);
	}

	public static void onPageEnd(String page) {
		log("onPageEnd " + page);
	}

	private static void log(String msg) {
		// Nothing is stored or sent, and with debug mode off every call does nothing, while Umeng
		// records and uploads these calls.
		if (debugMode) {
			Log.d(TAG, msg);
		}
	}
}
