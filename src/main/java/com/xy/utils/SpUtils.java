/*
 * Stores single int or string values in the private sp_utils file; commit writes each one
 * synchronously before the put returns.
 */
package com.xy.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's own preferences, file "sp_utils". */
public class SpUtils {
	/**
	 * A fresh editor per call, so each put commits only its own key.
	 */
	private static SharedPreferences.Editor edit(Context context) {
		return context.getSharedPreferences("sp_utils", Context.MODE_PRIVATE).edit();
	}

	public static void put(Context context, String key, int value) {
		edit(context).putInt(key, value).commit();
	}

	public static void put(Context context, String key, String value) {
		edit(context).putString(key, value).commit();
	}
}
