package com.tencent.msdk.tools;

import android.util.Log;

/**
 * Stand-in for the sign-in SDK's logger (a sign-in service, not rebuilt).
 */
public class Logger {
	public static void d(Object msg) {
		Log.d("MSDK", String.valueOf(msg));
	}

	public static void e(Object msg) {
		Log.e("MSDK", String.valueOf(msg));
	}
}
