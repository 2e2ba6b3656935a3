// Stand-in for the billing SDK's NetworkChangeReceiver.
package cn.telvebex.sdk.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkChangeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {}
}
