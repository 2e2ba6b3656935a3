/*
 * Wraps one InterstitialAd: the constructor only sets the unit id and listener, loadInterstitial
 * requests an ad, and showInterstitial displays it once loading has finished.
 */
package gameengine.application.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import gameengine.jvhe.unifyplatform.ndk.yidong.NDKActivity;

public class GameInterstitialAds {
	
	private InterstitialAd interstitialAd;
	
	/**
	 * No load happens here, so loadInterstitial must be called once before the first show can
	 * succeed; later loads come from the listener after each close.
	 */
	GameInterstitialAds(String id, Context context){
		interstitialAd = new InterstitialAd(context);
		interstitialAd.setAdUnitId(id);
		interstitialAd.setAdListener(new GameInterstitialAdListener(this, context));
	}
	
	/**
	 * 请求新的广告
	 */
	public void loadInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}
	
	/**
	 * 显示广告
	 */
	public void showInterstitial() {
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			Log.d(getLoggerPackageName(), "Interstitial ad was not ready to be shown.");
		}
	}
	
	private String getLoggerPackageName(){
		return NDKActivity.class.getPackage().getName();
	}

}
