package mp;

import android.content.Context;

/**
 * Stand-in for Fortumo's utilities (a billing service, not rebuilt).
 */
public class MpUtils {
	/** This stand-in sends no payment broadcasts. */
	public static boolean isPaymentBroadcastEnabled(Context context) {
		return false;
	}
}
