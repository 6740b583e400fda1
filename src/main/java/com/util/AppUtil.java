/*
 * Two static helpers: one reads a whole asset as UTF-8 text, and one moves a file into the shared
 * Pictures folder under a new name and asks the media scanner to index it.
 */
package com.util;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class AppUtil {
	/** An asset's text, "" when it is missing. */
	public static String getData(Context context, String name) {
		try (InputStream in = context.getAssets().open(name)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			// Any read failure, a missing asset included, gives "" rather than an exception, so a
			// caller can't tell an absent asset from an empty one.
			return "";
		}
	}

	/** Moves the game's file into the public Pictures folder and has the media scanner index it. */
	public static boolean moveFileToAlbum(Activity activity, String fileName, String ext) {
		File album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// The name is IMG_ plus the current milliseconds plus a dot and ext, so ext is given
		// without its dot: "png" gives a .png file.
		File picture = new File(album, "IMG_" + System.currentTimeMillis() + "." + ext);
		try {
			album.mkdirs();
			// If mkdirs failed or the source is missing, the move throws and the method answers
			// false; REPLACE_EXISTING lets a name that already exists be overwritten.
			Files.move(new File(fileName).toPath(), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			return false;
		}
		// The scan is only requested after a successful move; its result is not waited for.
		MediaScannerConnection.scanFile(activity, new String[] { picture.getPath() }, null, null);
		return true;
	}
}
