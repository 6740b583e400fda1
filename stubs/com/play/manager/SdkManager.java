// Stand-in for the ad SDK's manager: interstitials, banner and splash are plain placeholders.
package com.play.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.play.sdk.Configure;
import com.play.util.Utils;

public class SdkManager {
	private static final SdkManager instance = new SdkManager();
	private Activity activity;
	private boolean spotReady;
	private View banner;

	public static SdkManager getInstance() {
		return instance;
	}

	public void init(Activity activity) {
		this.activity = activity;
		banner = null;
	}

	public void loadSpot() {
		spotReady = true;
	}

	public boolean showSpot(String tag) {
		if (!spotReady) {
			return false;
		}
		new AlertDialog.Builder(activity).setTitle("Interstitial").setMessage(tag).setPositiveButton("Close", null).show();
		return true;
	}

	public void showBanner() {
		if (banner == null) {
			banner = Utils.placeholder(activity, "Banner", Color.rgb(0, 90, 160));
			activity.addContentView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					(int) (50 * activity.getResources().getDisplayMetrics().density), Gravity.BOTTOM));
		}
	}

	public void closeBanner() {
		if (banner != null) {
			((ViewGroup) banner.getParent()).removeView(banner);
			banner = null;
		}
	}

	public void showSplash(final ViewGroup container) {
		final View splash = Utils.placeholder(container.getContext(), "Splash", Color.rgb(150, 60, 0));
		splash.setOnClickListener(view -> container.removeView(splash));
		splash.postDelayed(() -> container.removeView(splash), 3000);
		container.addView(splash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public String getTagStr(String award) {
		return activity == null ? "" : Configure.getConfigParams(activity, "tag_" + award);
	}

	public void onDestory() {
		activity = null;
		spotReady = false;
		banner = null;
	}
}
