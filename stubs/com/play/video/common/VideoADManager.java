// Stand-in for the ad SDK's rewarded video: a dialog in place of the video, watched or closed.
package com.play.video.common;

import android.app.Activity;
import android.app.AlertDialog;

public class VideoADManager {
	private static final VideoADManager instance = new VideoADManager();
	private Activity activity;
	private VideoADListener listener;
	private AlertDialog dialog;

	public static VideoADManager getInstance() {
		return instance;
	}

	public void init(Activity activity) {
		this.activity = activity;
	}

	public void loadVideoAD(VideoADListener listener) {
		this.listener = listener;
		listener.onReady();
	}

	public void show() {
		final VideoADListener shown = listener;
		dialog = new AlertDialog.Builder(activity).setTitle("Video").setMessage("A rewarded video plays here.")
				.setPositiveButton("Watched", (d, which) -> shown.onReward())
				.setNegativeButton("Close", (d, which) -> d.cancel())
				.setOnCancelListener(d -> shown.onNoReward()).show();
	}

	public void onBackPressed() {
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
	}

	public void onResume() {
	}

	public void onPause() {
	}
}
