// Stand-in for Umeng's game analytics: calls are printed, nothing is sent.
package com.umeng.analytics.game;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UMGameAgent {
	public static void init(Context context) {
		System.out.println("Umeng game init");
	}

	public static void setScenarioType(Context context, MobclickAgent.EScenarioType type) {
		System.out.println("Umeng scenario " + type);
	}

	public static void onEvent(Context context, String event) {
		MobclickAgent.onEvent(context, event);
	}

	/**
	 * Umeng measures each session between onResume and onPause; here both only print, so no
	 * session is timed.
	 */
	public static void onResume(Context context) {
		System.out.println("Umeng resume");
	}

	public static void onPause(Context context) {
		System.out.println("Umeng pause");
	}

	public static void onKillProcess(Context context) {
		System.out.println("Umeng kill process");
	}
}
