// Stand-in for the ad SDK's icon-game wall: a row of plain icon placeholders.
package com.play.d;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.play.util.Utils;

public class W {
	public static final int CONTAINER_ID = 4342274;

	public static void init(Activity activity, String appKey, String channel) {
	}

	public static void show(Activity activity, ViewGroup layout) {
		LinearLayout icons = new LinearLayout(activity);
		icons.setId(CONTAINER_ID);
		int size = (int) (64 * activity.getResources().getDisplayMetrics().density);
		for (int i = 0; i < 4; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(size / 8, size / 8, 0, 0);
			icons.addView(Utils.placeholder(activity, "Icon", Color.rgb(120, 40, 140)), params);
		}
		layout.addView(icons);
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onDestory(Activity activity) {
	}

	public static void onFinish(Activity activity) {
	}
}
