// Stand-in for the Unity engine's way into the game's scripts: prints each message and keeps it.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
	/** What reached the game, each as "gameObject.method message". */
	public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Unity delivers this later, on its game thread; here it is recorded at once.
	 */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		String line = gameObject + "." + method + " " + message;
		System.out.println("UnitySendMessage " + line);
		messages.add(line);
	}
}
