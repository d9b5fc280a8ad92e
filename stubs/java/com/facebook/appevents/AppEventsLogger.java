package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

/**
 * Stand-in for Facebook's app events (an analytics service, not rebuilt): it keeps and logs the
 * events it is sent.
 */
public class AppEventsLogger {
	/** The events sent: their parameters, with the name under "event". */
	public static final List<Bundle> events = new ArrayList<Bundle>();

	public static AppEventsLogger newLogger(Context context, String applicationId) {
		return new AppEventsLogger();
	}

	public void logEvent(String eventName, Bundle parameters) {
		Bundle event = new Bundle(parameters);
		event.putString("event", eventName);
		Log.i("AppEvents", event.toString());
		events.add(event);
	}

	public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
		Bundle event = new Bundle();
		event.putString("amount", purchaseAmount.toString());
		event.putString("currency", currency.getCurrencyCode());
		logEvent("purchase", event);
	}
}
