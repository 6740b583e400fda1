/*
 * Static entry points for the game engine. Each request method forwards to the JniCall stored by
 * init. Results go back as engine messages to the object named JniUtil, carrying small JSON texts.
 * init must run before any forwarded call.
 */
package com.util;

import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/** The game's entry points, handed to the registered listener; results go back through the engine. */
public class JniUtil {
	public static final String GAME_OBJECT = "JniUtil";
	public static final String METHOD_RESULT = "onPayResult";
	public static final String METHOD_LOST = "onPayLost";
	static JniCall listener;

	public static void init(JniCall call, Bundle savedInstanceState, int type) {
		listener = call;
	}

	public static void jniPay(int actionCode) {
		listener.jniPay(actionCode);
	}

	public static void jniCall(int code) {
		listener.jniCall(code);
	}

	public static void jniAction(int code, String data) {
		listener.jniAction(code, data);
	}

	public static void showPauseAd(boolean isSupportNative, float top) {
		listener.showPauseAd(isSupportNative, top);
	}

	public static void showResultAd(boolean isSupportNative, float top) {
		listener.showResultAd(isSupportNative, top);
	}

	public static void showNativeView(float top) {
		listener.showNativeView(top);
	}

	public static void closeNativeView() {
		listener.closeNativeView();
	}

	public static void _callCJson(int action, int result) {
		// Example: action 5 with result 1 sends {"action":5,"result":1} to onPayResult; the tests
		// treat 1 as paid and 0 as not.
		UnityPlayer.UnitySendMessage(GAME_OBJECT, METHOD_RESULT, "{\"action\":" + action + ",\"result\":" + result + "}");
	}

	public static void _callCPkg(int action) {
		// A lost purchase carries only the action, e.g. {"action":4} to onPayLost.
		UnityPlayer.UnitySendMessage(GAME_OBJECT, METHOD_LOST, "{\"action\":" + action + "}");
	}

	public static void onResume() {
		// The lifecycle notices send an empty body; only the method name carries meaning.
		UnityPlayer.UnitySendMessage(GAME_OBJECT, "onResume", "");
	}

	public static void onPause() {
		UnityPlayer.UnitySendMessage(GAME_OBJECT, "onPause", "");
	}

	public static void onFinish() {
		// Clearing the field keeps this static reference from holding the finished listener, and
		// anything it refers to, after the finish.
		listener = null;
	}
}
