/*
 * Checks the activity's shell around the game: a fullscreen window whose main layout holds only
 * the GL view at start, ad callbacks under Robolectric where loading fails with a network error,
 * banner placement through the ad helper's show and remove calls, and volume keys stepping the
 * music stream. Ad calls post their work, so each call is followed by idle before the layout is
 * checked.
 */
package gameengine.jvhe.unifyplatform.ndk.yidong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import gameengine.application.ads.GameAdMobHelper;
import gameengine.jvhe.gameengine.GameTestBase;
import gameengine.jvhe.unifyplatform.ndk.NDKGLSurfaceView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class NDKActivityTest extends GameTestBase {

	/**
	 * Asserts that the banner sits in main as the second child next to the GL view and returns its
	 * layout params.
	 */
	private FrameLayout.LayoutParams banner(FrameLayout main) {
		AdView ad = GameAdMobHelper.getInstance().getAdMobView();
		assertSame(main, ad.getParent());
		assertEquals(2, main.getChildCount());
		return (FrameLayout.LayoutParams) ad.getLayoutParams();
	}

	@Test
	public void startShowsGameViewAndFailedAdsSetFlags() {
		assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		FrameLayout main = (FrameLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(1, main.getChildCount());
		assertTrue(main.getChildAt(0) instanceof NDKGLSurfaceView);
		assertNull(GameAdMobHelper.getInstance().getAdMobView().getParent());
		// Both the banner load and the interstitial load fail, each with a toast, and the failures
		// leave the three click flags set and canGameStartAdsClick clear.
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.showedToast("onAdFailedToLoad: Network Error"));
		assertTrue(ShadowToast.showedToast("InterstitialonAdFailedToLoad (Network Error)"));
		assertTrue(GameAdMobHelper.isMainAdsClick);
		assertTrue(GameAdMobHelper.isGameStartAdsClick);
		assertTrue(GameAdMobHelper.isGameOverAdsClick);
		assertFalse(GameAdMobHelper.canGameStartAdsClick);
		// 画面销毁时绘制线程停下
		view.surfaceCreated(view.getHolder());
		view.surfaceDestroyed(view.getHolder());
		assertFalse((Boolean) ReflectionHelpers.getField(view, "isRun"));
	}

	@Test
	public void adMessagesPlaceMoveAndRemoveBanner() {
		GameAdMobHelper ads = GameAdMobHelper.getInstance();
		FrameLayout main = (FrameLayout) view.getParent();
		// Bottom places the banner at the bottom at full width with no margin; middle centres it
		// with a bottom margin of -200; relative keeps bottom gravity and uses the given margin;
		// remove detaches it.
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
		// Showing an interstitial that never loaded adds no toast and only logs under the package
		// tag.
		int toasts = ShadowToast.shownToastCount();
		ads.showInterstitialAds();
		idle();
		assertEquals(toasts, ShadowToast.shownToastCount());
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("gameengine.jvhe.unifyplatform.ndk.yidong");
		assertEquals("Interstitial ad was not ready to be shown.", logs.get(logs.size() - 1).msg);
	}

	@Test
	public void volumeKeysSetMusicVolume() {
		AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// Starting from 5, each volume key steps the music stream by one: up to 6, then down twice
		// to 4.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		key(KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(6, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		key(KeyEvent.KEYCODE_VOLUME_DOWN);
		key(KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(4, am.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
