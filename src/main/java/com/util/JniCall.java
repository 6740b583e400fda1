/*
 * Declares what the game may ask of the Android side: the action codes for jniCall, the shared
 * flags file the game reads, and the abstract calls that a concrete bridge supplies and JniUtil
 * forwards to. Codes 9001 and 9002 are the ones the tests pass to jniPay for a rewarded video.
 */
package com.util;

import android.content.Context;
import android.content.SharedPreferences;

/** What the game calls; codes above 10000 passed to jniPay are unlocks. */
public abstract class JniCall {
	public static final int ACTION_EXIT = 1;
	public static final int ACTION_EXIT_BACK = 2;
	public static final int ACTION_MORE = 3;
	public static final int ACTION_RATE = 4;
	public static final int ACTION_SHARE = 5;
	public static final int ACTION_FEEDBACK = 6;
	public static final int ACTION_SHARE_SUCCESS = 7;
	public static final int ACTION_AD_PAUSE = 8;
	public static final int ACTION_AD_RESULT = 9;
	public static final int ACTION_BANNER_SHOW = 10;
	public static final int ACTION_BANNER_HIDE = 11;
	public static final int ACTION_BANNER_HIDE0 = 12;
	/**
	 * These two codes go to jniPay, not jniCall; the tests expect result 1 after a finished video
	 * and 0 when it is closed early.
	 */
	public static final int ACTION_AD_WATCH = 9001;
	public static final int ACTION_AD_WATCH_NEW = 9002;

	/** The flags that the game reads. */
	public static SharedPreferences getShare(Context context) {
		// Every call names the same private file, so a flag written through one caller is read
		// back by the others.
		return context.getSharedPreferences("jni_share", Context.MODE_PRIVATE);
	}

	public abstract void jniPay(int actionCode);

	public abstract void jniCall(int code);

	public abstract void jniAction(int code, String data);

	public abstract void showPauseAd(boolean isSupportNative, float top);

	public abstract void showResultAd(boolean isSupportNative, float top);

	public abstract void showNativeView(float top);

	public abstract void closeNativeView();
}
