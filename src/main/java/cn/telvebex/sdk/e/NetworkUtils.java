/*
 * Small package-private helpers: a connected-state test on an Android NetworkInfo state, and an
 * info-level wrapper around Log.
 */
package cn.telvebex.sdk.e;

import android.net.NetworkInfo;
import android.util.Log;

/**
 * 网络工具
 */
public class NetworkUtils {

	/**
	 * @return 是否已连接
	 */
	static boolean isConnected(NetworkInfo.State s) {
		return s == NetworkInfo.State.CONNECTED;
	}

	static void logInfo(String tag, String msg) {
		Log.i(tag, msg);
	}
}
