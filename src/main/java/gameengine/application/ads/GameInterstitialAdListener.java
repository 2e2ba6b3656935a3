/*
 * Listens to interstitial events for its owning GameInterstitialAds: it logs loads, reloads
 * through the owner when an ad is closed so the next show has a fresh ad, and logs and toasts load
 * failures.
 */
package gameengine.application.ads;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import gameengine.jvhe.unifyplatform.ndk.yidong.NDKActivity;

public class GameInterstitialAdListener extends AdListener {
	
	private GameInterstitialAds parent;
	private final Context context;
	
	public GameInterstitialAdListener(GameInterstitialAds parent, Context context) {
		this.parent = parent;
		this.context = context;
	}

	@Override
	public void onAdLoaded() {
		Log.d(getLoggerPackageName(), "onAdLoaded");
	}
	
	@Override
	public void onAdClosed() {
		Log.d(getLoggerPackageName(), "onAdClosed");
		// 加载新的广告
		parent.loadInterstitial();
	}
	
	/**
	 * A failure does not reload; a new ad is requested only after a close or an outside
	 * loadInterstitial call. Unknown codes leave empty parentheses in the message.
	 */
	@Override
	public void onAdFailedToLoad(int errorCode) {
		String err = String.format("InterstitialonAdFailedToLoad (%s)", getErrorReason(errorCode));
		Log.d(getLoggerPackageName(), err);
		Toast.makeText(context, err, Toast.LENGTH_SHORT).show();
	}
	
	private String getLoggerPackageName(){
		return NDKActivity.class.getPackage().getName();
	}
	
	private String getErrorReason(int errorCode) {
		String errorReason = "";
		switch(errorCode) {
		case AdRequest.ERROR_CODE_INTERNAL_ERROR:
			errorReason = "Internal error";
			break;
		case AdRequest.ERROR_CODE_INVALID_REQUEST:
			errorReason = "Invalid request";
			break;
		case AdRequest.ERROR_CODE_NETWORK_ERROR:
			errorReason = "Network Error";
			break;
		case AdRequest.ERROR_CODE_NO_FILL:
			errorReason = "No fill";
			break;
		}
		return errorReason;
	}

}
