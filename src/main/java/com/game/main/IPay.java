package com.game.main;

import android.app.Activity;
import android.content.Intent;

import com.zl.properties.ICall;

/** A pay channel, handed in by the game's own activity. */
public abstract class IPay {
	/** The action that a task unlock buys; -1 until a channel sets it. */
	protected static int taskActionId = -1;

	/**
	 * Stays -1 until a channel sets it. BaseMain3DTest expects a task unlock to send nothing while
	 * it is -1.
	 */
	public static int getTaskActionId() {
		return taskActionId;
	}

	public abstract int getPayType();

	public abstract String getPrice(int action);

	public abstract void action(int action, ICall call);

	/**
	 * This and the lifecycle hooks below do nothing by default. A channel overrides only those it
	 * needs.
	 */
	public void init() {
	}

	public void more(Activity activity) {
	}

	/** A channel with no exit screen of its own goes on to the listener. */
	public void exit(ExitListener listener) {
		if (listener != null) {
			listener.exit();
		}
	}

	public void onAttachedToWindow() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
