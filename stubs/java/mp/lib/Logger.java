package mp.lib;

import android.util.Log;

/**
 * Stand-in for Fortumo's logger (a billing service, not rebuilt).
 */
public class Logger {
	public static final Debug debug = new Debug();

	public static void warn(String msg) {
		Log.w("Fortumo", msg);
	}

	public static void error(Throwable t) {
		Log.e("Fortumo", "error", t);
	}

	public static class Debug {
		public void log(String msg) {
			Log.d("Fortumo", msg);
		}

		public void log(String msg, Throwable t) {
			Log.d("Fortumo", msg, t);
		}
	}
}
