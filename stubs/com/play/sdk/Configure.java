// Stand-in for the ad SDK's online config: the online params live in the app's SharedPreferences
// file "online_params" (string values), which a user or a test edits; nothing is fetched.
package com.play.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

public class Configure {
	public static final String PARAMS = "online_params";

	public static void init(Context context) {
	}

	public static String getConfigParams(Context context, String key) {
		return context.getSharedPreferences(PARAMS, Context.MODE_PRIVATE).getString(key, "");
	}

	public static boolean isOpen(Context context, String key) {
		return "true".equals(getConfigParams(context, key));
	}

	public static int getInt(Context context, String key) {
		try {
			return Integer.parseInt(getConfigParams(context, key).trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public static String getAwards(Context context) {
		return getConfigParams(context, "awards");
	}

	public static boolean isOpenExitAd(Context context) {
		return isOpen(context, "exitAd");
	}

	public static boolean isOpenIconAd(Context context) {
		return isOpen(context, "iconAd");
	}

	public static String getMetaByKey(Context context, String key) {
		try {
			Bundle meta = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			Object value = meta == null ? null : meta.get(key);
			return value == null ? "" : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getChannel(Context context) {
		return getMetaByKey(context, "UMENG_CHANNEL");
	}

	public static void toRate(Activity activity, boolean inApp) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
		} catch (ActivityNotFoundException e) {
			System.out.println("no store app to rate in");
		}
	}

	public static void exitAd(final Activity activity, boolean inApp) {
		new AlertDialog.Builder(activity).setMessage("Exit the game?")
				.setPositiveButton("Exit", (dialog, which) -> activity.finish())
				.setNegativeButton("Cancel", null).show();
	}
}
