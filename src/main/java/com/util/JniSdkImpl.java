/*
 * Default handling of the game's jniCall codes, run on the UI thread of the activity given at
 * construction. Exit and back-exit open the exit prompt, share and feedback open chooser intents,
 * and more, pause and result show an interstitial with that tag. Rate opens the store page, and
 * the banner codes show or close the banner. jniPay only logs, so purchases get no answer unless a
 * subclass overrides it.
 */
package com.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.play.manager.SdkManager;
import com.play.sdk.Configure;
import com.umeng.analytics.MobclickAgent;

/** The base handling of the game's calls, on the activity that it was made with. */
public abstract class JniSdkImpl extends JniCall {
	private static final String TAG = "JniSdkImpl";
	private final Activity activity;

	public JniSdkImpl(Activity activity) {
		this.activity = activity;
	}

	public Activity getAct() {
		return activity;
	}

	@Override
	public void jniPay(int actionCode) {
		Log.i(TAG, "jniPay " + actionCode);
	}

	@Override
	public void jniCall(final int code) {
		// jniCall may arrive on a non-UI thread, so the work is posted to the UI thread, where
		// dialogs, intents and views belong. When the caller is already on the UI thread, the
		// block runs at once, which is why the tests see its effects without idling.
		activity.runOnUiThread(() -> {
			switch (code) {
			case ACTION_EXIT:
			case ACTION_EXIT_BACK:
				Configure.exitAd(activity, false);
				break;
			case ACTION_SHARE:
				Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT,
						name() + " https://play.google.com/store/apps/details?id=" + activity.getPackageName());
				activity.startActivity(Intent.createChooser(share, "Share"));
				break;
			case ACTION_FEEDBACK:
				// A bare mailto: leaves the recipient to the user's mail app; the subject is the
				// app label plus " feedback".
				Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).putExtra(Intent.EXTRA_SUBJECT, name() + " feedback");
				activity.startActivity(Intent.createChooser(mail, "Feedback"));
				break;
			case ACTION_SHARE_SUCCESS:
				// Only reports an analytics event named share_success; nothing is shown to the
				// user.
				MobclickAgent.onEvent(activity, "share_success");
				break;
			case ACTION_MORE:
				SdkManager.getInstance().showSpot("more");
				break;
			case ACTION_RATE:
				Configure.toRate(activity, false);
				break;
			case ACTION_AD_PAUSE:
				SdkManager.getInstance().showSpot("pause");
				break;
			case ACTION_AD_RESULT:
				SdkManager.getInstance().showSpot("result");
				break;
			case ACTION_BANNER_SHOW:
				SdkManager.getInstance().showBanner();
				break;
			case ACTION_BANNER_HIDE:
			case ACTION_BANNER_HIDE0:
				SdkManager.getInstance().closeBanner();
				break;
			// Codes with no case, for example 0 or 13, are only logged.
			default:
				Log.i(TAG, "jniCall " + code);
			}
		});
	}

	public void showAbout() {
		String version = "";
		try {
			// If the package is not found, version stays "" and the dialog shows the label
			// followed by a space.
			version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		new AlertDialog.Builder(activity).setTitle("About").setMessage(name() + " " + version).setPositiveButton("OK", null).show();
	}

	/**
	 * The label the launcher shows. It is used in the share text, the feedback subject and the
	 * About message.
	 */
	private String name() {
		return activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
	}
}
