/*
 * Robolectric test of BaseNetwork's connection detection. set registers a shadow NetworkInfo for a
 * type with a state and extra info, and check clears the checked flag, runs checkNetwork and
 * compares the static results. The steps switch Wi-Fi and mobile on and off and vary the extra
 * string.
 */
package cn.telvebex.sdk.e;

import static android.net.ConnectivityManager.TYPE_MOBILE;
import static android.net.ConnectivityManager.TYPE_WIFI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class BaseNetworkTest {
	ShadowConnectivityManager cm;

	/**
	 * on selects CONNECTED for both the detailed and the coarse state; otherwise both are
	 * DISCONNECTED.
	 */
	void set(int type, boolean on, String extra) {
		DetailedState detail = DetailedState.DISCONNECTED;
		NetworkInfo.State state = NetworkInfo.State.DISCONNECTED;
		if (on) {
			detail = DetailedState.CONNECTED;
			state = NetworkInfo.State.CONNECTED;
		}
		NetworkInfo i = ShadowNetworkInfo.newInstance(detail, type, 0, true, state);
		shadowOf(i).setExtraInfo(extra);
		cm.setNetworkInfo(type, i);
	}

	void check(BaseNetwork n, boolean ok, Network.Type net, boolean proxy) {
		// Without this reset, checkNetwork keeps the earlier result, as the bare call further down
		// shows.
		n.setHasCheckedNetwork(false);
		assertEquals(ok, n.checkNetwork());
		assertEquals(net, BaseNetwork.getCurrentNetwork());
		assertEquals(proxy, BaseNetwork.isUseProxy());
		assertEquals(net == Network.Type.WIFI, BaseNetwork.isUseWiFi());
		// The checked flag ends up true only when a network was found.
		assertEquals(ok, n.hasCheckedNetwork());
	}

	@Test
	public void checkNetwork() {
		Context c = RuntimeEnvironment.getApplication();
		cm = shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE));
		BaseNetwork n = new BaseNetwork(c);
		set(TYPE_WIFI, true, null);
		set(TYPE_MOBILE, true, "cmwap");
		// Both networks are connected and Wi-Fi is reported, with no proxy.
		check(n, true, Network.Type.WIFI, false);
		set(TYPE_WIFI, false, null);
		// The flag is still set from the previous check, so Wi-Fi is still reported although it is
		// now off.
		assertTrue(n.checkNetwork());
		assertEquals(Network.Type.WIFI, BaseNetwork.getCurrentNetwork());
		// After the reset, the mobile network with extra "cmwap" gives CMWAP and the proxy flag.
		check(n, true, Network.Type.CMWAP, true);
		set(TYPE_MOBILE, true, "CMWAP");
		// Upper-case "CMWAP" gives CMNET, so the extra string is matched case-sensitively.
		check(n, true, Network.Type.CMNET, false);
		set(TYPE_MOBILE, true, "cmwap");
		check(n, true, Network.Type.CMWAP, true);
		set(TYPE_MOBILE, false, "cmwap");
		// No connected network: the check fails, the type is NONE and the proxy flag is off.
		check(n, false, Network.Type.NONE, false);
	}
}
