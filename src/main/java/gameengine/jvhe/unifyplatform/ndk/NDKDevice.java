/*
 * Static helpers for the running activity: holding a screen wake lock, reading the display size
 * and ending the process. The lock exists only after setAlwaysLight(true). closeLight and
 * openLight release and re-acquire that same lock, and do nothing before it exists.
 */
package gameengine.jvhe.unifyplatform.ndk;

import android.app.ActivityManager;
import android.content.Context;
import android.os.PowerManager;

import gameengine.jvhe.unifyplatform.ndk.yidong.NDKActivity;

public class NDKDevice {

	
	private static PowerManager.WakeLock wakeLock = null;
	private static boolean isAlwaysLight = false;
	
	
	/**
	 * Only the first true creates and acquires the lock; later calls keep it. False does nothing.
	 */
	public static void setAlwaysLight(boolean isLock) {
		if (isLock && !isAlwaysLight) {
			PowerManager pm = (PowerManager) NDKActivity.getInstance()
					.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
					| PowerManager.ON_AFTER_RELEASE, "My Lock");
			wakeLock.acquire();
			isAlwaysLight = isLock;
		}
	}

	public static void closeLight() {
		if (isAlwaysLight)
			wakeLock.release();
	}

	public static void openLight() {
		if (isAlwaysLight)
			wakeLock.acquire();
	}	
	
	
	public static int getScreenWidth() {
		NDKActivity activity = NDKActivity.getInstance();
		// Size in pixels of the default display, read through the activity singleton.
		return activity.getWindowManager().getDefaultDisplay().getWidth();
	}

	public static int getScreenHeight() {
		NDKActivity activity = NDKActivity.getInstance();
		return activity.getWindowManager().getDefaultDisplay().getHeight();
	}
	
	/**
	 * Asks the activity manager to restart this package, then ends the VM with status 0, so
	 * nothing after this call runs.
	 */
	public static void exit() {
		NDKActivity activity = NDKActivity.getInstance();
		ActivityManager am = (ActivityManager) activity
				.getSystemService(Context.ACTIVITY_SERVICE);
		am.restartPackage(activity.getPackageName());
		System.exit(0);
	}
	
}
