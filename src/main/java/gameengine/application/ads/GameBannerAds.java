/*
 * Builds one smart-banner AdView for the given unit id, attaches GameBannerAdListener to it and
 * requests an ad at once, painting an opaque light-gray background behind it.
 */
package gameengine.application.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class GameBannerAds {
	
	private final AdView adView;
	
	GameBannerAds(String id, Context context) {
	    adView = new AdView(context);
	    adView.setAdUnitId(id);		    
	    adView.setAdSize(AdSize.SMART_BANNER);
	    adView.setAdListener(new GameBannerAdListener(context));
	    loadAdd();
	}
	
	private void loadAdd(){
		AdRequest req = new AdRequest.Builder().build();
	  	adView.loadAd(req);
	  	adView.setBackgroundColor(0xffcccccc);
	  	
	}
	
	public AdView getAdMobView(){
		return adView;
	}

}
