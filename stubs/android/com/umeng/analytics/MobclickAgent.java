// Stand-in for the Umeng analytics SDK, written for this project: it keeps the static calls the
// app makes and does nothing with them (no network, no storage).
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {

	private MobclickAgent() {
	}

	public static void setCatchUncaughtExceptions(boolean enabled) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}
}
