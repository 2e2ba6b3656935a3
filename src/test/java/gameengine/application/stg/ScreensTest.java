/*
 * End-to-end screen tests that tap design coordinates and press keys on the running scene, then
 * check the enabled layers, the game data and the modules drawn in one frame. The helpers set gold
 * exactly, assert that taps leave the layers unchanged, capture draws by source size, and turn a
 * System.exit call into a return value.
 */
package gameengine.application.stg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import gameengine.application.stg.achievement.STGAchievementMenuLayer;
import gameengine.application.stg.game.STGBuyBombLayer;
import gameengine.application.stg.game.STGGameOverLayer;
import gameengine.application.stg.game.STGInGameMenuLayer;
import gameengine.application.stg.mainmenu.STGMainMenuScene;
import gameengine.application.stg.mainmenu.STGStoreLayer;
import gameengine.jvhe.gameclass.stg.STGGameData;
import gameengine.jvhe.gameclass.stg.data.STGData;
import gameengine.jvhe.gameclass.stg.data.achievement.STGAchievementData;
import gameengine.jvhe.gameclass.stg.game.STGGameScene;
import gameengine.jvhe.gameclass.stg.sprite.hero.STGHero;
import gameengine.jvhe.gameengine.GameTestBase;
import gameengine.jvhe.unifyplatform.UPImage;
import gameengine.jvhe.unifyplatform.ndk.NDKGraphics;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/** Every screen's buttons by taps from the running scene. */
public class ScreensTest extends GameTestBase {
	/**
	 * Game data singleton, taken again before each test.
	 */
	private STGGameData d;

	/** Draws of w x h modules in one frame: {x, y, clip width}. */
	private List<float[]> drawn(final int w, final int h) {
		final List<float[]> r = new ArrayList<float[]>();
		// drawImage is overridden, so no native drawing runs; only the position after translation
		// (before anchoring) and the current clip width are recorded.
		NDKGraphics g = new NDKGraphics() {
			@Override
			public void drawImage(UPImage i, int sx, int sy, int sw, int sh, float x, float y, int a) {
				// Only draws whose source rectangle is exactly w x h are kept, which is how a test
				// picks out one kind of module.
				if (sw == w && sh == h) {
					r.add(new float[] { x + tx, y + ty, clipW });
				}
			}
		};
		// Clip set to the whole 480x800 design screen before the frame is drawn.
		g.setClip(0, 0, 480, 800);
		director.draw(g);
		return r;
	}

	private boolean on(Class<?> c) {
		// True if any enabled layer is an instance of c, subclasses included.
		Vector<?> layers = enabledLayers();
		for (int i = 0; i < layers.size(); i++) {
			if (c.isInstance(layers.get(i))) {
				return true;
			}
		}
		return false;
	}

	private void gold(int n) {
		// Sets gold to exactly n by adding the difference; example: holding 12, gold(70) adds 58.
		d.addGoldCount(n - d.getGoldCount());
	}

	/** Taps that must change no layer. */
	private void beside(float... xy) {
		// The pairs are x,y; the assertion compares the enabled layers element by element, in
		// order.
		Vector<?> before = enabledLayers();
		for (int i = 0; i < xy.length; i += 2) {
			tap(xy[i], xy[i + 1]);
		}
		assertEquals(before, enabledLayers());
	}

	/** BACK on the main menu: the exit it asks the system for, or null. */
	private String back() {
		// Allows every permission but turns System.exit(status) into a SecurityException whose
		// message is "exit " followed by status.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission p) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			key(KeyEvent.KEYCODE_BACK);
			return null;
		} catch (SecurityException e) {
			return e.getMessage();
		} finally {
			// The manager is removed even when the key throws, so later tests can exit normally.
			System.setSecurityManager(null);
		}
	}

	@Before
	public void data() {
		d = STGGameData.getInstance();
	}

	private STGGameScene play() {
		// The story layer starts enabled; the tap closes it so play can begin.
		STGGameScene s = startLevel();
		tap(400, 115);// skip
		assertFalse(s.getGameStoryLayer().isEnable());
		return s;
	}

	@Test
	public void mainMenuStoreBackAndStart() {
		STGMainMenuScene m = (STGMainMenuScene) director.getRunningScene();
		// Taps at these three points change no layer.
		beside(110, 460, 370, 580, 240, 510);
		assertTrue(m.isMainLayerTouchEnable());
		// Taking touches away from the main layer is how the test sees that the store opened.
		tap(240, 580);
		assertFalse(m.isMainLayerTouchEnable());
		int b = d.getBombValue();
		int l = d.getLife();
		gold(19);
		// With 19 gold the purchase fails: gold and bombs are unchanged, one 260x40 module is
		// drawn and no 100x60 one.
		tap(350, 360);
		assertEquals(19, d.getGoldCount());
		assertEquals(b, d.getBombValue());
		assertEquals(1, drawn(260, 40).size());
		assertTrue(drawn(100, 60).isEmpty());
		// Sixty frames pass before the next purchase.
		frames(60);
		gold(70);
		// 70 gold buys one bomb and leaves 50.
		tap(350, 360);
		assertEquals(50, d.getGoldCount());
		assertEquals(b + 1, d.getBombValue());
		// The remaining 50 gold buys one life.
		tap(350, 450);
		assertEquals(0, d.getGoldCount());
		assertEquals(l + 1, d.getLife());
		beside(290, 360, 350, 405, 355, 285);
		// 商店打开时返回键不退出
		assertNull(back());
		// Closing the store gives touches back to the main layer, and BACK then asks for exit
		// status 0.
		tap(395, 285);
		assertTrue(m.isMainLayerTouchEnable());
		assertEquals("exit 0", back());
		// A level and score set before starting are reset: after loading, the scene is "L1", level
		// 0 and score 0.
		d.setCurrentLevel(1);
		d.setScore(5);
		tap(240, 460);
		frames(100);
		STGGameScene s = (STGGameScene) director.getRunningScene();
		assertEquals(100, s.getLoadCount());
		assertEquals(0, d.getCurrentLevel());
		assertEquals("L1", s.getSceneID());
		assertEquals(0, s.getScore());
		// 主菜单商店买的炸弹和生命留给新的一局
		assertEquals(b + 1, d.getBombValue());
		assertEquals(l + 1, d.getLife());
	}

	@Test
	public void inGameMenu() {
		STGGameScene s = play();
		// Opening the menu disables the UI layer and stops the game layer updating; closing it
		// with (240,230) restores both.
		tap(50, 38);
		assertTrue(on(STGInGameMenuLayer.class));
		assertFalse(s.getGameUiLayer().isEnable() || s.getGameLayer().isUpdate());
		beside(100, 230, 240, 280, 240, 580);
		tap(240, 230);
		assertFalse(on(STGInGameMenuLayer.class));
		assertTrue(s.getGameUiLayer().isEnable() && s.getGameLayer().isUpdate());
		// BACK opens the same menu.
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(on(STGInGameMenuLayer.class));
		assertFalse(s.getGameUiLayer().isEnable() || s.getGameLayer().isUpdate());
		// The store and the achievements screen each replace the menu, and closing either brings
		// the menu back.
		tap(240, 330);
		assertTrue(on(STGStoreLayer.class));
		assertFalse(on(STGInGameMenuLayer.class));
		tap(395, 285);
		assertTrue(on(STGInGameMenuLayer.class));
		assertFalse(on(STGStoreLayer.class));
		tap(240, 430);
		assertTrue(on(STGAchievementMenuLayer.class));
		assertFalse(on(STGInGameMenuLayer.class));
		tap(240, 710);
		assertTrue(on(STGInGameMenuLayer.class));
		assertFalse(on(STGAchievementMenuLayer.class));
		// 中途退出也结束这一局：生命回到英雄初始值
		d.setLife(0);
		// Quitting returns to the main menu, and the next game scene is a new instance.
		tap(240, 530);
		assertTrue(director.getRunningScene() instanceof STGMainMenuScene);
		assertNotSame(s, STGGameScene.getInstance());
		assertEquals(STGData.getInstance().getHeroLife(), d.getLife());
	}

	@Test
	public void buyBomb() {
		STGGameScene s = play();
		STGHero h = s.getGameLayer().getHero();
		gold(0);
		// Bombs are used one tap at a time until the hero has none.
		while (h.getBomb() > 0) {
			tap(392, 684);
		}
		assertFalse(on(STGBuyBombLayer.class));
		// With no bombs the bomb button opens the buy popup and pauses the game layer.
		tap(392, 684);
		assertTrue(on(STGBuyBombLayer.class));
		assertFalse(s.getGameLayer().isUpdate());
		// 弹窗下暂停键、炸弹键和返回键无效
		beside(100, 280, 240, 400, 50, 38, 392, 684);
		// BACK does not open the in-game menu while the popup is shown.
		key(KeyEvent.KEYCODE_BACK);
		assertFalse(on(STGInGameMenuLayer.class));
		// With 0 gold, buying keeps the popup open and one 260x40 module is drawn.
		tap(240, 280);
		assertTrue(on(STGBuyBombLayer.class));
		assertEquals(0, d.getBombValue());
		assertEquals(1, drawn(260, 40).size());
		gold(20);
		// 20 gold buys one bomb, closes the popup and resumes updates.
		tap(240, 280);
		assertFalse(on(STGBuyBombLayer.class));
		assertTrue(s.getGameLayer().isUpdate());
		assertEquals(1, d.getBombValue());
		assertEquals(0, d.getGoldCount());
		tap(392, 684);
		assertEquals(0, d.getBombValue());
		assertFalse(on(STGBuyBombLayer.class));
		// The popup opens again; (240,530) then goes to the store and hides the game layer.
		tap(392, 684);
		tap(240, 530);
		assertTrue(on(STGStoreLayer.class));
		assertFalse(on(STGBuyBombLayer.class) || s.getGameLayer().isEnable());
		// Closing that store returns straight to play, not to the popup.
		tap(395, 285);
		assertFalse(on(STGStoreLayer.class));
		assertTrue(s.getGameLayer().isEnable() && s.getGameLayer().isUpdate() && s.getGameUiLayer().isEnable());
		tap(392, 684);
		// (240,630) closes the popup without buying.
		tap(240, 630);
		assertFalse(on(STGBuyBombLayer.class));
		assertTrue(s.getGameLayer().isUpdate());
	}

	@Test
	public void rebornStoreAndGameOver() {
		STGGameScene s = play();
		s.goHeroRebornLayer();
		// The store opens only after a frame has passed.
		s.rebornInStore();
		frames(1);
		assertTrue(on(STGStoreLayer.class));
		// Closing the store returns to the reborn layer with the game still paused.
		tap(395, 285);
		assertFalse(on(STGStoreLayer.class));
		assertTrue(s.getHeroRebornLayer().isEnable() && s.getGameLayer().isEnable());
		assertFalse(s.getGameLayer().isUpdate());
		d.setLife(1);
		// With one life, this tap ends the game as a loss and closes the reborn layer.
		tap(380, 230);
		assertTrue(on(STGGameOverLayer.class));
		assertFalse(s.isWin() || s.getHeroRebornLayer().isEnable());
		// Taps at these points do nothing on the game-over layer.
		beside(240, 590, 100, 550, 240, 420);
		tap(240, 550);
		assertTrue(on(STGStoreLayer.class));
		assertFalse(on(STGGameOverLayer.class));
		gold(50);
		// 50 gold buys a life, which the assertion after the next new game counts.
		tap(350, 450);
		tap(395, 285);
		assertTrue(on(STGGameOverLayer.class));
		assertFalse(on(STGStoreLayer.class));
		// The achievements screen replaces the game-over layer, and (240,710) first returns to it
		// and then goes to the main menu.
		tap(240, 630);
		assertTrue(on(STGAchievementMenuLayer.class));
		assertFalse(on(STGGameOverLayer.class));
		tap(240, 710);
		assertTrue(on(STGGameOverLayer.class));
		assertFalse(on(STGAchievementMenuLayer.class));
		tap(240, 710);
		assertTrue(director.getRunningScene() instanceof STGMainMenuScene);
		// 新的一局：英雄初始的生命加上游戏结束后买的一条
		tap(240, 460);
		assertEquals(STGData.getInstance().getHeroLife() + 1, d.getLife());
	}

	@Test
	public void achievementListRefreshes() {
		Vector<STGAchievementData> rows = STGData.getInstance().getAchievementDatas();
		// An extra achievement row is added to the shared data before the game starts, so the list
		// must show it.
		STGAchievementData row = new STGAchievementData(new String[] { "9", "4", "0", "box_ace", "tip_ace" });
		rows.add(row);
		play();
		tap(50, 38);
		tap(240, 430);
		// One 218x6 bar per row, each 90 apart from y=124; example: the third row is at 304.
		List<float[]> bars = drawn(218, 6);
		assertEquals(rows.size(), bars.size());
		for (int i = 0; i < bars.size(); i++) {
			assertEquals(124 + 90 * i, bars.get(i)[1], 0);
		}
		// The new row has no progress yet, so its bar's clip width is 0.
		assertEquals(0, bars.get(bars.size() - 1)[2], 0);
		tap(240, 710);
		// After progress is added and the screen reopened, the bar is no longer empty, so the list
		// reads the data each time it opens.
		row.addValue(2);
		tap(240, 430);
		bars = drawn(218, 6);
		assertNotEquals(0, bars.get(bars.size() - 1)[2], 0);
	}
}
