package gameengine.jvhe.unifyplatform.ndk.yidong;

import static org.junit.Assert.*;

import android.content.Context;
import android.media.AudioManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import gameengine.application.ads.GameAdMobHelper;
import gameengine.jvhe.gameclass.stg.game.STGGameScene;
import gameengine.jvhe.gameengine.GameTestBase;
import gameengine.jvhe.unifyplatform.key.UPKey;
import gameengine.jvhe.unifyplatform.key.UPKeyManager;
import gameengine.jvhe.unifyplatform.ndk.NDKGLSurfaceView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

public class NDKActivityTest extends GameTestBase {

	private FrameLayout.LayoutParams banner(FrameLayout main) {
		AdView ad = GameAdMobHelper.getInstance().getAdMobView();
		assertSame(main, ad.getParent());
		assertEquals(2, main.getChildCount());
		return (FrameLayout.LayoutParams) ad.getLayoutParams();
	}

	@Test
	public void startShowsGameViewAndFailedAdsSetFlags() {
		GameAdMobHelper.canMainAdsClick = GameAdMobHelper.isMainAdsClick = false;
		GameAdMobHelper.canGameStartAdsClick = GameAdMobHelper.canGameOverAdsClick = false;
		ShadowToast.reset();
		NDKActivity a = Robolectric.buildActivity(NDKActivity.class).setup().get();
		idle();
		assertNotEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		FrameLayout main = (FrameLayout) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(1, main.getChildCount());
		assertTrue(main.getChildAt(0) instanceof NDKGLSurfaceView);
		assertNull(GameAdMobHelper.getInstance().getAdMobView().getParent());
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.showedToast("onAdFailedToLoad: Network Error"));
		assertTrue(ShadowToast.showedToast("InterstitialonAdFailedToLoad (Network Error)"));
		assertTrue(GameAdMobHelper.isMainAdsClick);
		assertTrue(GameAdMobHelper.canGameStartAdsClick);
		assertTrue(GameAdMobHelper.canGameOverAdsClick);
		assertFalse(GameAdMobHelper.canMainAdsClick);
		assertFalse(GameAdMobHelper.isGameStartAdsClick);
	}

	@Test
	public void adMessagesPlaceMoveAndRemoveBanner() {
		GameAdMobHelper ads = GameAdMobHelper.getInstance();
		FrameLayout main = (FrameLayout) view.getParent();
		ads.showBottomAds();
		idle();
		FrameLayout.LayoutParams p = banner(main);
		assertEquals(Gravity.BOTTOM, p.gravity);
		assertEquals(0, p.bottomMargin);
		assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, p.width);
		ads.showMiddleAds();
		idle();
		p = banner(main);
		assertEquals(Gravity.CENTER, p.gravity);
		assertEquals(-200, p.bottomMargin);
		ads.showRelativeAds(120);
		idle();
		p = banner(main);
		assertEquals(Gravity.BOTTOM, p.gravity);
		assertEquals(120, p.bottomMargin);
		ads.removeBottomAds();
		idle();
		assertNull(ads.getAdMobView().getParent());
		assertEquals(1, main.getChildCount());
		int toasts = ShadowToast.shownToastCount();
		ads.showInterstitialAds();
		idle();
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertTrue(ShadowLog.getLogsForTag("gameengine.jvhe.unifyplatform.ndk.yidong").stream()
				.anyMatch(l -> l.msg.equals("Interstitial ad was not ready to be shown.")));
	}

	@Test
	public void backReachesEngineForOneFrameAndVolumeKeysSetMusicVolume() {
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(UPKeyManager.isKeyReleased(UPKey.BACK));
		frames(1);
		assertFalse(UPKeyManager.isKeyReleased(UPKey.BACK));
		AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		key(KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(6, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		key(KeyEvent.KEYCODE_VOLUME_DOWN);
		key(KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(4, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertFalse(UPKeyManager.isKeyReleased(UPKey.BACK));
	}

	@Test
	public void pauseOpensInGameMenuAndReleasesWakeLock() {
		// 载入中暂停: 不转给场景, 载入照常完成
		tap(240, 460);
		frames(10);
		controller.pause();
		controller.resume();
		frames(140);
		STGGameScene scene = (STGGameScene) director.getRunningScene();
		assertEquals(100, scene.getLoadCount());
		while (scene.getGameStoryLayer().isEnable()) {
			frames(10);
			tap(240, 740);
		}
		frames(1);
		assertTrue(scene.getGameLayer().isUpdate());
		assertFalse(scene.getInGameMenuLayer().isEnable());
		controller.pause();
		assertTrue(scene.getInGameMenuLayer().isEnable());
		assertFalse(scene.getGameLayer().isUpdate());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		controller.resume();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		frames(5);
		assertTrue(scene.getInGameMenuLayer().isEnable());
		assertFalse(scene.getGameLayer().isUpdate());
	}
}
