package com.zl.properties;

import android.app.Activity;

/** The result of a payment. */
public interface ICall {
	/**
	 * act may be null, as the test channel passes. Channels here pass "" and 0 for fields they
	 * don't have.
	 */
	void call(Activity act, boolean success, String orderId, int payType, String price, String phone, String smsPort, String smsText);
}
