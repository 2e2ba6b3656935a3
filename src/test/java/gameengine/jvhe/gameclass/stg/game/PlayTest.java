/*
 * Drives whole levels of the shooting game through the director and checks them by what gets
 * drawn. A recording graphics object captures every image and string of one frame, and helpers
 * look images up by their width and height or read HUD digits from them. Game state is read from
 * the scene, its hero and the shared game data, which play() fetches after startLevel has loaded a
 * level and a tap has skipped the story. Tests cover the story dialog, moving and scoring, bombs,
 * death and rebirth, finishing levels, and pausing when the app goes to the background.
 */
package gameengine.jvhe.gameclass.stg.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import gameengine.application.ads.GameAdMobHelper;
import gameengine.application.stg.game.STGGameOverLayer;
import gameengine.application.stg.game.STGGameThroughLevelLayer;
import gameengine.application.stg.game.STGHeroRebornLayer;
import gameengine.application.stg.game.STGInGameMenuLayer;
import gameengine.jvhe.gameclass.stg.STGGameData;
import gameengine.jvhe.gameclass.stg.data.STGData;
import gameengine.jvhe.gameclass.stg.data.achievement.STGAchievementData;
import gameengine.jvhe.gameclass.stg.sprite.bullet.STGBullet;
import gameengine.jvhe.gameclass.stg.sprite.bullet.STGBulletPoolManager;
import gameengine.jvhe.gameclass.stg.sprite.hero.STGHero;
import gameengine.jvhe.gameengine.GameTestBase;
import gameengine.jvhe.unifyplatform.UPGraphics;
import gameengine.jvhe.unifyplatform.UPImage;
import gameengine.jvhe.unifyplatform.sound.UPSoundManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.Test;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/** Play, through the scene the director loads. */
public class PlayTest extends GameTestBase {
	/**
	 * Action codes passed to touch, with the same values as MotionEvent's down, up and move.
	 */
	static final int DOWN = 0;
	static final int UP = 1;
	static final int MOVE = 2;
	static final int BACK = KeyEvent.KEYCODE_BACK;
	/**
	 * Scene, hero and game data of the current level, filled in by play() or by a test before use.
	 */
	STGGameScene s;
	STGHero h;
	STGGameData d;
	/**
	 * One frame's images as recorded by Rec; text and ta hold the last string drawn and the alpha
	 * in force when it was drawn.
	 */
	List<float[]> r = new ArrayList<float[]>();
	String text;
	int ta;
	// 一帧画完后的透明度
	int endAlpha;

	/** Each image: w, h, x, y, source x, clip width; the text and its alpha. */
	class Rec extends UPGraphics {
		/**
		 * Keeps the clip width with each image, so the visible part of a clipped image can be read
		 * back in column 5.
		 */
		public void drawImage(UPImage i, int sx, int sy, int w, int h, float x, float y, int a) {
			r.add(new float[] { w, h, x, y, sx, clipW });
		}

		public void drawString(String t, int c, int z, float x, float y, int a) {
			text = t;
			// Takes the graphics' current alpha field, not the last argument, so a test sees the
			// alpha the text was really drawn with.
			ta = alpha;
		}

		int getAlpha() {
			return alpha;
		}
	}

	/**
	 * Draws the running scene once without advancing it and returns the recorded images; r is
	 * cleared first, so each call holds only this frame, and endAlpha keeps the alpha left on the
	 * graphics after the whole scene drew.
	 */
	List<float[]> draw() {
		r.clear();
		Rec g = new Rec();
		director.draw(g);
		endAlpha = g.getAlpha();
		return r;
	}

	/**
	 * Returns the first image of exactly w by h in a freshly drawn frame, or null; callers index
	 * the result at once, so an image that is not drawn fails the test there.
	 */
	float[] find(int w, int h) {
		List<float[]> images = draw();
		for (int i = 0; i < images.size(); i++) {
			if (images.get(i)[0] == w && images.get(i)[1] == h) {
				return images.get(i);
			}
		}
		return null;
	}

	/**
	 * Counts the w by h images in a freshly drawn frame; 0 when none is on screen.
	 */
	int count(int w, int h) {
		int n = 0;
		List<float[]> images = draw();
		for (int i = 0; i < images.size(); i++) {
			if (images.get(i)[0] == w && images.get(i)[1] == h) {
				n++;
			}
		}
		return n;
	}

	/** The number the HUD drew from (x, y). */
	String num(int x, int y) {
		// Scans the list once for 14-wide images at (x, y), adding source x divided by 16 as a
		// digit and moving x 14 to the right on each match. Images at source x 16 and 48, drawn at
		// x and x + 14, read as "13"; digits drawn out of left-to-right order end the number
		// early, and no match gives an empty string.
		String n = "";
		List<float[]> images = draw();
		for (int i = 0; i < images.size(); i++) {
			float[] e = images.get(i);
			if (e[0] == 14 && e[2] == x && e[3] == y) {
				n += (int) e[4] / 16;
				x += 14;
			}
		}
		return n;
	}

	/**
	 * True when an enabled layer of the running scene is an instance of c; disabled layers do not
	 * count.
	 */
	boolean on(Class<?> c) {
		Vector<?> layers = enabledLayers();
		for (int i = 0; i < layers.size(); i++) {
			if (c.isInstance(layers.get(i))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when any pooled bullet of the side picked by hero is visible.
	 */
	boolean shot(boolean hero) {
		STGBullet[] bullets = STGBulletPoolManager.getInstance().getBullets(hero);
		for (int i = 0; i < bullets.length; i++) {
			if (bullets[i].isVisable()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Runs single frames until a layer of class c is enabled, giving up after 3000 frames and then
	 * failing the assertion.
	 */
	void until(Class<?> c) {
		for (int i = 0; i < 3000 && !on(c); i++) {
			frames(1);
		}
		assertTrue(on(c));
	}

	/** A level started and its story skipped. */
	void play() {
		s = startLevel();
		d = STGGameData.getInstance();
		h = s.getGameLayer().getHero();
		tap(400, 115);
	}

	float mapY() {
		return find(480, 800)[3];
	}

	@Test
	public void storyTakesTapsAdvancesAboveAlpha150AndHoldsTheLevel() {
		s = startLevel();
		h = s.getGameLayer().getHero();
		assertTrue(s.getGameStoryLayer().isEnable());
		// The 480 by 150 image starts below 650 and slides up until it rests at 650.
		assertTrue(find(480, 150)[3] > 650);
		// 对话框滑入时点炸弹键和暂停键：点击只属于剧情
		tap(392, 684);
		tap(56, 38);
		assertEquals(STGData.getInstance().getHeroBomb(), h.getBomb());
		assertFalse(on(STGInGameMenuLayer.class));
		// Runs frames, at most 99, until the story text is drawn with alpha 125.
		for (int i = 0; i < 99 && ta != 125; i++) {
			frames(1);
			draw();
		}
		assertEquals(650, find(480, 150)[3], 0);
		// 文字的透明度不影响其后的绘画
		assertEquals(255, endAlpha);
		// Each tap at (240, 740) moves the dialog on to its next line, seen by how the text
		// starts.
		tap(240, 740);
		draw();
		assertTrue(text.startsWith("Pilot"));
		tap(240, 740);
		draw();
		assertTrue(text.startsWith("Report"));
		// While the story is up, 80 frames leave the map and the 8 by 20 image where they were and
		// draw no 60 by 50 image; only skipping the story lets both move.
		float y = mapY();
		float b = find(8, 20)[3];
		frames(80);
		assertEquals(y, mapY(), 0);
		assertEquals(b, find(8, 20)[3], 0);
		assertEquals(0, count(60, 50));
		tap(400, 115);
		assertFalse(s.getGameStoryLayer().isEnable());
		assertNotEquals(y, mapY(), 0);
		assertNotEquals(b, find(8, 20)[3], 0);
	}

	@Test
	public void dragShootScoreCoinsScrollAndHud() {
		play();
		int gold = d.getGoldCount();
		// After a drag 120 to the left the hero stands at x 120.
		touch(DOWN, 240, 600);
		touch(MOVE, 120, 600);
		touch(UP, 120, 600);
		assertEquals(120, h.getX(), 0);
		float y = mapY();
		frames(1);
		// One frame scrolls the map by the scene move speed. floorMod over 800 takes in the jump
		// when the 800-high image wraps: from 790 to 2 at speed 12 the raw difference is -788, and
		// floorMod gives 12.
		assertEquals(s.getSceneMoveSpeed(), Math.floorMod((int) (mapY() - y), 800));
		frames(100);
		// 子弹击毁第一行敌人
		assertEquals(100, d.getScore());
		assertEquals(h.getFullHp(), h.getHp());
		frames(240);
		assertEquals(gold + 1, d.getGoldCount());
		assertEquals(1, s.getCopperNum());
		assertTrue(h.getHp() < h.getFullHp());
		// The 224 by 12 image is clipped in proportion to HP, using integer arithmetic: at 75 of
		// 100 HP the clip width is 224 * 75 / 100 = 168.
		assertEquals(224 * h.getHp() / h.getFullHp(), find(224, 12)[5], 0);
		// Lives and stored bombs are set to known values before the HUD is read; the bomb figure
		// shown is the hero's bombs plus the stored ones.
		d.setLife(7);
		d.setBombValue(5);
		assertEquals("" + d.getScore(), num(360, 20));
		assertEquals("" + d.getGoldCount(), num(240, 20));
		assertEquals("" + d.getLife(), num(62, 682));
		assertEquals("" + (h.getBomb() + d.getBombValue()), num(418, 682));
	}

	@Test
	public void bombButtonSpendsHeroThenStoredBombs() {
		play();
		d.setBombValue(1);
		// Waits, at most 600 frames, until bullets not of the hero are visible and at least one 60
		// by 50 image is drawn, so the bomb has something to clear.
		for (int i = 0; i < 600 && !(shot(false) && count(60, 50) > 0); i++) {
			frames(1);
		}
		int score = d.getScore();
		// The first press lowers the hero's bombs to 1, clears the other side's bullets and every
		// 60 by 50 image, and raises the score.
		tap(392, 684);
		assertEquals(1, h.getBomb());
		assertFalse(shot(false));
		assertEquals(0, count(60, 50));
		assertTrue(d.getScore() > score);
		// Once the hero has no bombs left, a press takes one from the stored bomb value instead.
		tap(392, 684);
		assertEquals(0, h.getBomb());
		assertEquals(1, d.getBombValue());
		tap(392, 684);
		assertEquals(0, d.getBombValue());
	}

	/**
	 * Returns the achievement row of type 2, whose current value lose() expects to grow by one per
	 * lost game; null when there is none.
	 */
	STGAchievementData lost() {
		Vector<STGAchievementData> rows = STGData.getInstance().getAchievementDatas();
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).getType() == 2) {
				return rows.get(i);
			}
		}
		return null;
	}

	/**
	 * Kills the hero with its whole HP, expects the reborn layer, then declines rebirth with the
	 * tap at (395, 235) when exit is true or with the back key otherwise. It checks that the game
	 * is over, not won, and counted. Lives must already be 0, since with a life left the same hurt
	 * spends it instead.
	 */
	void lose(boolean exit) {
		int n = lost().getCurrentValue();
		h.hurt(h.getHp());
		assertTrue(on(STGHeroRebornLayer.class));
		// 复活键不显示为按下
		assertEquals(350, find(300, 80)[3], 0);
		if (exit) {
			tap(395, 235);
		} else {
			key(BACK);
		}
		assertTrue(on(STGGameOverLayer.class));
		assertFalse(s.isWin());
		assertEquals(n + 1, lost().getCurrentValue());
	}

	@Test
	public void deathSpendsLivesThenRebornPaysOrTheGameIsLost() {
		play();
		// Moving toward y 0 and holding for 70 frames leaves the hero at three quarters of full
		// HP.
		touch(DOWN, 240, 600);
		touch(MOVE, 120, 0);
		frames(70);
		// 撞上第一行敌人
		assertEquals(h.getFullHp() * 3 / 4, h.getHp());
		// With one life, a fatal hurt spends that life and restores full HP instead of ending the
		// game.
		d.setLife(1);
		h.hurt(h.getHp());
		assertEquals(0, d.getLife());
		assertEquals(h.getFullHp(), h.getHp());
		// With no lives left, the next fatal hurt brings up the reborn layer, stops the game
		// layer's updates and shows the banner ad centred.
		h.hurt(h.getHp());
		idle();
		assertTrue(on(STGHeroRebornLayer.class));
		assertFalse(s.getGameLayer().isUpdate());
		View ad = GameAdMobHelper.getInstance().getAdMobView();
		assertNotNull(ad.getParent());
		assertEquals(Gravity.CENTER, ((FrameLayout.LayoutParams) ad.getLayoutParams()).gravity);
		// Pausing and resuming the activity over the reborn layer must not open the in-game menu.
		controller.pause().resume();
		assertFalse(on(STGInGameMenuLayer.class));
		// 商店中买的命也不留下；复活由UPPay支付，不花金币
		d.setLife(2);
		int gold = d.getGoldCount();
		tap(240, 390);
		assertEquals(gold, d.getGoldCount());
		assertFalse(on(STGHeroRebornLayer.class));
		assertEquals(h.getFullHp(), h.getHp());
		assertEquals(0, d.getLife());
		assertTrue(s.getGameLayer().isUpdate());
		lose(false);
		// After the game-over tap a level is started again, so the other way of declining can be
		// checked from a fresh game.
		tap(240, 710);
		play();
		d.setLife(0);
		lose(true);
	}

	@Test
	public void levelEndsThroughToTheNextAndTheLastWins() {
		play();
		// A bomb after 100 frames, followed by 5 more frames, must not yet end the level.
		frames(100);
		tap(392, 684);
		frames(5);
		// 第一行已消灭，其余未出场
		assertFalse(on(STGGameThroughLevelLayer.class));
		until(STGGameThroughLevelLayer.class);
		// 敌人和掉落的货币都已离场
		assertEquals(0, count(60, 50));
		assertEquals(0, count(28, 28));
		assertFalse(on(STGGameOverLayer.class));
		int score = d.getScore();
		// The tap on the through-level layer leads on to level index 1, whose scene starts from
		// the score carried over.
		tap(240, 530);
		play();
		assertEquals(1, d.getCurrentLevel());
		assertEquals(score, s.getScore());
		// Letting that level run on ends in the game-over layer with isWin true.
		until(STGGameOverLayer.class);
		assertTrue(s.isWin());
	}

	/**
	 * Checks the three signs of a pause together: the game layer not updating, the in-game menu
	 * enabled and the UI layer disabled; false expects all three the other way round.
	 */
	void paused(boolean p) {
		assertEquals(p, !s.getGameLayer().isUpdate());
		assertEquals(p, on(STGInGameMenuLayer.class));
		assertEquals(p, !s.getGameUiLayer().isEnable());
	}

	@Test
	public void backgroundPausesTheGameAndResumePlaysOneMusicLoop() {
		UPSoundManager m = UPSoundManager.getInstance();
		// The sound manager's private maps and Robolectric's SoundPool shadow are read by
		// reflection to see the live streams and what was played.
		Map<?, ?> streams = ReflectionHelpers.getField(m, "streams");
		ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(m, "pool"));
		List<ShadowSoundPool.Playback> played = ReflectionHelpers.getField(pool, "playedSounds");
		// 载入中转入后台：载入完毕时暂停，音乐停止
		tap(240, 460);
		frames(10);
		controller.pause();
		frames(140);
		s = (STGGameScene) director.getRunningScene();
		assertEquals(100, s.getLoadCount());
		paused(true);
		assertTrue(streams.isEmpty());
		// Resuming keeps the pause but plays exactly one sound, the level's music, with loop -1,
		// which SoundPool treats as endless.
		pool.clearPlayed();
		controller.resume();
		paused(true);
		assertEquals(1, played.size());
		assertEquals(m.getSoundResId(s.getSceneData().getGameSound()), played.get(0).soundId);
		assertEquals(-1, played.get(0).loop);
		// 游戏中转入后台：菜单盖住HUD，其下点炸弹键无效
		tap(240, 230);
		frames(50);
		tap(400, 115);
		paused(false);
		controller.pause();
		paused(true);
		h = s.getGameLayer().getHero();
		// With the menu over the HUD, the bomb tap leaves the hero at its starting bomb count, and
		// resuming the activity keeps the game paused.
		tap(392, 684);
		assertEquals(STGData.getInstance().getHeroBomb(), h.getBomb());
		controller.resume();
		paused(true);
	}
}
