// Stand-in for the ad SDK's native ads: a plain placeholder placed by fractions of the screen.
package com.play.nativead.common;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.play.util.Utils;

public class ADManager {
	private static final ADManager instance = new ADManager();
	private Activity activity;
	private View nativeView;

	public static ADManager getInstance() {
		return instance;
	}

	public void init(Activity activity) {
		this.activity = activity;
		nativeView = null;
	}

	public void loadNativeAD(float top, float width) {
		close();
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (width * metrics.widthPixels), metrics.heightPixels / 4);
		params.topMargin = (int) (top * metrics.heightPixels);
		nativeView = Utils.placeholder(activity, "Native ad", Color.rgb(0, 120, 60));
		activity.addContentView(nativeView, params);
	}

	public void close() {
		if (nativeView != null) {
			((ViewGroup) nativeView.getParent()).removeView(nativeView);
			nativeView = null;
		}
	}
}
