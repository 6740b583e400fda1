/*
 * Unlocks by offering a download link. The index picks one comma-separated entry of the
 * downloadList param, and the ICall hears true only once Download is tapped and the link is
 * opened.
 */
package com.game.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.play.sdk.Configure;
import com.zl.properties.ICall;

/** Unlock by download: entry index of the online param "downloadList" (links separated by commas). */
public class PayMy {
	private final Activity activity;

	public PayMy(Activity activity) {
		this.activity = activity;
	}

	public void action(int index, final ICall call) {
		String[] links = Configure.getConfigParams(activity, "downloadList").split(",");
		// Example: "a.apk, b.apk" with index 1 gives "b.apk" after trim. Index 2, or an empty
		// param (one empty entry), gives "" and answers false with no dialog.
		final String link = index < links.length ? links[index].trim() : "";
		if (link.isEmpty()) {
			call.call(activity, false, "", 0, "", "", "", "");
			return;
		}
		// The dialog is not cancelable, so it closes only through one of its two buttons, and each
		// button answers the ICall.
		new AlertDialog.Builder(activity).setMessage("Download to unlock:\n" + link).setCancelable(false)
				.setPositiveButton("Download", (dialog, which) -> {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
					call.call(activity, true, "", 0, "", "", "", "");
				})
				.setNegativeButton("Cancel", (dialog, which) -> call.call(activity, false, "", 0, "", "", "", ""))
				.show();
	}
}
