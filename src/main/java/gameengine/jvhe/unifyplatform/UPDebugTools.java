/*
 * Static helpers for debug output: one prints to standard output, the others write verbose or
 * error entries to the Android log under a single tag.
 */
package gameengine.jvhe.unifyplatform;

import android.util.Log;

public class UPDebugTools {

	/**
	 * Every log entry from this class uses this tag, so a logcat filter on it shows them all.
	 */
	private static final String TAG = "GameEngine";

	public static void println(String msg) {
		System.out.println(msg);
	}

	public static void logVerbose(String msg) {
		Log.v(TAG, msg);
	}

	public static void logError(String msg) {
		Log.e(TAG, msg);
	}
}
