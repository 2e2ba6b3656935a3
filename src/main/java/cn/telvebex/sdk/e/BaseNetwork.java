/*
 * Detects the device's active network through ConnectivityManager and keeps the result in static
 * fields shared by every instance and static caller: the network type, whether a WAP proxy is
 * used, whether Wi-Fi is used, the application context and a main Handler. The per-instance
 * hasChecked flag caches a successful check, so checkNetwork probes the system only until it finds
 * a connection, or again after setHasCheckedNetwork(false) clears the flag, as initialize does.
 * The constructors, initialize and setAppContext store the context, and checkNetwork returns false
 * while it is null. initialize also hands the Activity to GameInterface; the receiver and Handler
 * are only stored.
 */
package cn.telvebex.sdk.e;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import cn.telvebex.gamebilling.api.GameInterface;
import cn.telvebex.sdk.network.NetworkChangeReceiver;

/**
 * 基础网络
 */
public class BaseNetwork {

	/**
	 * Set true only when the mobile network's extra info is exactly "cmwap"; checkNetwork resets
	 * it to false before each probe.
	 */
	protected static boolean useProxy = false;

	protected static boolean useWiFi = false;
	
	/**
	 * Per instance, unlike the static network fields: a second instance starts unchecked and
	 * probes again, overwriting the shared results.
	 */
	protected boolean hasChecked = false;
	
	protected static Network.Type currentNetwork;

	protected static Context context;

	protected Activity appActivity;

	protected static Handler mainHandler;
	
	protected NetworkChangeReceiver networkReceiver;
	
	public BaseNetwork(Context context) {
		BaseNetwork.context = context;
	}
	
	public BaseNetwork(Activity appActivity){
	    // Stores the application context in the shared static field, while the Activity itself is
	    // kept per instance.
	    context = appActivity.getApplicationContext();
        this.appActivity = appActivity;
	}
	
	/**
	 * Rebinds this instance to a new Activity and clears the check flag so the next checkNetwork
	 * probes the system again.
	 */
	public void initialize(Activity appActivity) {
        setAppActivity(appActivity);
        BaseNetwork.setAppContext(appActivity.getApplicationContext());
        GameInterface.getInstance().setFirstActivity(appActivity);
        setHasCheckedNetwork(false);
	}

	/**
	 * 检测设备当前使用的网络<br>
	 * 如果设备当前使用的是WiFi，则当前网络设为 WIFI;<br>
	 * 如果设备当前使用的是移动网络，则根据 Extra Info 设为 CMWAP 或 CMNET;<br>
	 * 否则当前网络保持为 NONE。
	 * 
	 * @return 是否有可用的网络
	 */
	public synchronized boolean checkNetwork() {
	    if (context == null)
	        return false;
	    if (hasCheckedNetwork())
	        return true;
		// Reset first, so a check that finds nothing leaves NONE, no proxy and no Wi-Fi.
		setCurrentNetwork(Network.Type.NONE);
		useProxy = false;
		setUseWiFi(false);
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State wifiState = null;
		if (wifiInfo != null)
			wifiState = wifiInfo.getState();
		// Wi-Fi is tested first, so a device connected to both reports WIFI and no proxy.
		if (NetworkUtils.isConnected(wifiState)) {
			NetworkUtils.logInfo("Network", "Network=Wi-Fi");
			setUseWiFi(true);
			setCurrentNetwork(Network.Type.WIFI);
			setHasCheckedNetwork(true);
			return true;
		}
		NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State mobileState = null;
		if (mobileInfo != null)
			mobileState = mobileInfo.getState();
		if (NetworkUtils.isConnected(mobileState)) {
			String extraInfo = null;
			if (mobileInfo != null)
				extraInfo = mobileInfo.getExtraInfo();
			// Exact, case-sensitive match: any other extra info, or none, is treated as CMNET
			// without a proxy.
			if (extraInfo != null && "cmwap".equals(extraInfo)) {
				useProxy = true;
				setCurrentNetwork(Network.Type.CMWAP);
				NetworkUtils.logInfo("Network", "Network=CMWAP");
			} else {
				useProxy = false;
				setCurrentNetwork(Network.Type.CMNET);
				NetworkUtils.logInfo("Network", "Network=CMNET");
			}
			setHasCheckedNetwork(true);
			return true;
		}
		// With no connection the flag stays false, so the next call probes again instead of
		// returning a cached true.
		setHasCheckedNetwork(false);
		return false;
	}
	
	/**
	 * Empty here; subclasses may override it to act on Handler messages.
	 */
	protected void handleMessage(Message msg) {
	}

	/**
	 * 设置是否使用WIFI
	 * @param isUseWiFi
	 */
	public static void setUseWiFi(boolean isUseWiFi) {
		BaseNetwork.useWiFi = isUseWiFi;
	}

	/**
	 * 判断设备当前使用的网络是否是WIFI
	 * 
	 * @return boolean
	 */
	public static boolean isUseWiFi() {
		return useWiFi;
	}
	
	/**
	 * 是否使用WAP代理
	 * 
	 * @return boolean
	 */
	public static boolean isUseProxy() {
		return useProxy;
	}
	
	public static void setUseProxy(boolean useProxy) {
	    BaseNetwork.useProxy = useProxy;
	}
	
	public void setHasCheckedNetwork(boolean hasChecked) {
		this.hasChecked = hasChecked;
	}

	public boolean hasCheckedNetwork() {
		return hasChecked;
	}
	
	public static void setCurrentNetwork(Network.Type network) {
        BaseNetwork.currentNetwork = network;
	}
	
	public static Network.Type getCurrentNetwork() {
		return currentNetwork;
	}

	public static Context getContext() {
		return context;
	}

	public static void setAppContext(Context appContext) {
		BaseNetwork.context = appContext;
	}

	public Activity getAppActivity() {
		return appActivity;
	}

	public void setAppActivity(Activity appActivity) {
		this.appActivity = appActivity;
	}

    public static void setMainHandler(Handler mainHandler) {
        BaseNetwork.mainHandler = mainHandler;
    }

	public static Handler getMainHandler() {
		return mainHandler;
	}
	
	public void setNetworkReceiver(NetworkChangeReceiver networkReceiver) {
	    this.networkReceiver = networkReceiver;
	}
	
	public NetworkChangeReceiver getNetworkReceiver() {
	    return networkReceiver;
	}

}
