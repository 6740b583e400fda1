// Stand-in for Umeng analytics: events are printed, nothing is sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public enum EScenarioType { E_UM_GAME }

	public static void onEvent(Context context, String event) {
		System.out.println("Umeng event " + event);
	}
}
