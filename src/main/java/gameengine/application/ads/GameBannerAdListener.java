/*
 * Reacts to banner ad events: every callback logs under the package name of NDKActivity, a failed
 * load also shows a toast, and opening or failing updates the static click flags in
 * GameAdMobHelper.
 */
package gameengine.application.ads;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import gameengine.jvhe.unifyplatform.ndk.yidong.NDKActivity;

public class GameBannerAdListener extends AdListener {
	
	private final Context context;
	
	public GameBannerAdListener(Context context) {
		this.context = context;
	}

	@Override
	public void onAdClosed() {
		Log.e(getLoggerPackageName(), "onAdClosed");
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		String err = "onAdFailedToLoad: " + getErrorReason(errorCode);
		Log.e(getLoggerPackageName(), err);
		Toast.makeText(context, err, Toast.LENGTH_SHORT).show();
		// If at least one can flag is false, all three is flags become true; only when all three
		// can flags are true are the is flags left as they were.
		if(!GameAdMobHelper.canMainAdsClick || !GameAdMobHelper.canGameStartAdsClick || !GameAdMobHelper.canGameOverAdsClick){
			GameAdMobHelper.isMainAdsClick = true;
			GameAdMobHelper.isGameStartAdsClick = true;
			GameAdMobHelper.isGameOverAdsClick = true;
		}
	}

	@Override
	public void onAdLeftApplication() {
		Log.e(getLoggerPackageName(), "onAdLeftApplication");
	}

	@Override
	public void onAdOpened() {
		Log.e(getLoggerPackageName(), "onAdOpened");
		// Each screen's is flag is set only when that screen currently allows the click, so
		// opening an ad elsewhere leaves it unchanged.
		if(GameAdMobHelper.canMainAdsClick){
			GameAdMobHelper.isMainAdsClick = true;
		}
		if(GameAdMobHelper.canGameStartAdsClick){
			GameAdMobHelper.isGameStartAdsClick = true;
		}
		if(GameAdMobHelper.canGameOverAdsClick){
			GameAdMobHelper.isGameOverAdsClick = true;
		}
	}

	@Override
	public void onAdLoaded() {
		Log.e(getLoggerPackageName(), "onAdLoaded");
	}
	
	private String getLoggerPackageName(){
		return NDKActivity.class.getPackage().getName();
	}
	
	/**
	 * Codes other than the four listed map to an empty string, so the message then ends with the
	 * colon and space.
	 */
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
