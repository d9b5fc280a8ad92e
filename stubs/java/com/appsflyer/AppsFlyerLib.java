package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AppsFlyer's tracking (an ad attribution service, not rebuilt): it keeps and logs the
 * events it is sent.
 */
public class AppsFlyerLib {
	/** The events sent, each as {name, value, currency code}. */
	public static final List<String[]> events = new ArrayList<String[]>();
	private static String currencyCode = "USD";

	public static void setCurrencyCode(String code) {
		currencyCode = code;
	}

	public static void sendTrackingWithEvent(Context context, String eventName, String eventValue) {
		Log.i("AppsFlyer", eventName + " " + eventValue + " " + currencyCode);
		events.add(new String[] {eventName, eventValue, currencyCode});
	}
}
