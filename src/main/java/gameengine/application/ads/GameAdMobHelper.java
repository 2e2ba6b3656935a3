/*
 * Holds one eagerly created helper that owns the banner and interstitial ad objects and asks the
 * game's NDKActivity to show or remove ads. Each show or remove method only posts a Message with a
 * request code to NDKActivity's Handler, so the view work happens where that Handler processes it,
 * not in the caller. init must run before getAdMobView, which otherwise dereferences a null
 * banner. The static can/is flag pairs are shared with the banner listener, which sets the is
 * flags.
 */
package gameengine.application.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdView;

import gameengine.jvhe.unifyplatform.ndk.yidong.NDKActivity;

public class GameAdMobHelper {
	
	private static final String BANNER_ID = "YOUR_BANNER_AD_UNIT_ID";
	private static final String INTERSTITIAL_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	
	
	public static final boolean isDebug = false;
	/**
	 * Three prompts, indexed 0 to 2, each split into two display lines by an embedded newline.
	 */
	public static final String[] ADS_MESSAGE = {"Click on the ads before \nyou can enter the game",
												"Click on the ads to unlock \nall levels opportunities for once" ,
												"Click on the ads to \nresurrection all time "
												};
	private static GameAdMobHelper instance = new GameAdMobHelper();
	private GameBannerAds bannerAds;
	private GameInterstitialAds interstitialAds;
	

	private GameAdMobHelper(){}
	
	public static GameAdMobHelper getInstance(){
		return instance;
	}
	
	/**
	 * Creating the banner also starts its first load; the interstitial is only configured here and
	 * loads on a later loadInterstitial call.
	 */
	public void init(Context context){
		bannerAds = new GameBannerAds(BANNER_ID, context);
		interstitialAds = new GameInterstitialAds(INTERSTITIAL_ID, context);
	}
	
	public AdView getAdMobView(){
		return bannerAds.getAdMobView();
	}
	
	public GameInterstitialAds getGameInterstitialAds(){
		return interstitialAds;
	}
	
	public void showMiddleAds(){
        android.os.Message msg = new android.os.Message();
        msg.what = NDKActivity.GAME_ADMOB_MIDDLE_SHOW;
        NDKActivity.getInstance().getHandler().sendMessage(msg);
	}

	public void showBottomAds(){
        android.os.Message msg = new android.os.Message();
        msg.what = NDKActivity.GAME_ADMOB_BOTTOM_SHOW;
        NDKActivity.getInstance().getHandler().sendMessage(msg);
	}
	
	public void removeBottomAds(){
        android.os.Message msg = new android.os.Message();
        msg.what = NDKActivity.GAME_ADMOB_BOTTOM_REMOVE;
        NDKActivity.getInstance().getHandler().sendMessage(msg);
	}
	
	public void showInterstitialAds() {
        android.os.Message msg = new android.os.Message();
        msg.what = NDKActivity.GAME_ADMOB_INTERSTITIAL_SHOW;
        NDKActivity.getInstance().getHandler().sendMessage(msg);
	}
	
	/**
	 * 显示需要单独移动的广告
	 * @param offset
	 */
	public void showRelativeAds(int offset) {
        android.os.Message msg = new android.os.Message();
        msg.what = NDKActivity.GAME_ADMOB_RELATIVE_SHOW;
        Bundle data = new Bundle();
        data.putInt("offset", offset);
        msg.setData(data);
        NDKActivity.getInstance().getHandler().sendMessage(msg);
	}
	
	/**
	 * 是点击在主界面上的广告
	 */
	public static boolean canMainAdsClick = false;
	/**
	 * Set true by the banner listener when an ad opens while canMainAdsClick is true, or when a
	 * load fails while any can flag is false.
	 */
	public static boolean isMainAdsClick = false;
	/**
	 * 是点击在开始界面上的广告
	 */
	public static boolean canGameStartAdsClick = false;
	public static boolean isGameStartAdsClick = false;
	/**
	 * 是点击在结束界面上的广告
	 */
	public static boolean canGameOverAdsClick = false;
	public static boolean isGameOverAdsClick = false;

}
