package com.util;

import com.play.util.Utils;

/** The bridge for games whose scripts run in JavaScript (Cocos2d-x); absent in this Unity shell. */
public class JsUtil {
	private static final String BRIDGE = "org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge";

	public static boolean isSuportJs() {
		return Utils.cClass(BRIDGE);
	}

	public static void callJs(int action, int result) {
		evalString("payResult(" + action + "," + result + ")");
	}

	public static void callJs(int action) {
		evalString("payLost(" + action + ")");
	}

	private static void evalString(String js) {
		try {
			// Reflection keeps the bridge out of the compile. When the bridge class is missing, or
			// evalString throws, the trace is printed and the call is dropped.
			Class.forName(BRIDGE).getMethod("evalString", String.class).invoke(null, js);
		} catch (ReflectiveOperationException e) {
			e.printStackTrace();
		}
	}
}
