/*
 * A single shared instance makes itself the process-wide default handler on init and keeps the
 * handler it replaced. On a crash it appends a header line of time, init name and thread name,
 * then the stack trace, to crash.log; it ignores a failed write and passes the same thread and
 * throwable on. init must come first, since the crash path reads the stored context.
 */
package com.game.main;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/** Writes each uncaught exception to files/crash.log, then hands it on to the handler before. */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler before;
	private Context context;
	private String name;

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context, String name) {
		this.context = context;
		this.name = name;
		// Without this check a second init would store this handler as its own predecessor, and a
		// crash would then call uncaughtException on itself without end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			before = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		try (PrintWriter out = new PrintWriter(new FileWriter(new File(context.getFilesDir(), "crash.log"), true))) {
			out.println(new Date() + " " + name + " " + thread.getName());
			e.printStackTrace(out);
		} catch (IOException ignored) {
		}
		if (before != null) {
			before.uncaughtException(thread, e);
		}
	}
}
