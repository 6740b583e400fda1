/*
 * Keeps a local record of payment attempts. Each call appends one tab-separated line of time,
 * success flag, order id, pay type, price, phone, SMS port and SMS text; a failed write is only
 * printed.
 */
package com.util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/** Appends one line for each payment to files/pay.log. */
public class PaySave {
	private final Context context;

	public PaySave(Context context) {
		this.context = context;
	}

	public void savePayLog(boolean success, String orderId, int payType, String price, String phone, String smsPort, String smsText) {
		try (FileWriter out = new FileWriter(new File(context.getFilesDir(), "pay.log"), true)) {
			// String.join writes a null field as the text "null", so the line keeps all eight
			// columns.
			out.write(String.join("\t", new Date().toString(), String.valueOf(success), orderId, String.valueOf(payType),
					price, phone, smsPort, smsText) + "\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
