package gameengine.jvhe.gameclass.stg.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import gameengine.application.ads.GameAdMobHelper;
import gameengine.application.stg.game.*;
import gameengine.jvhe.gameclass.stg.STGGameData;
import gameengine.jvhe.gameclass.stg.data.STGData;
import gameengine.jvhe.gameclass.stg.data.achievement.STGAchievementData;
import gameengine.jvhe.gameclass.stg.sprite.bullet.STGBullet;
import gameengine.jvhe.gameclass.stg.sprite.bullet.STGBulletPoolManager;
import gameengine.jvhe.gameclass.stg.sprite.hero.STGHero;
import gameengine.jvhe.gameengine.GELayer;
import gameengine.jvhe.gameengine.GameTestBase;
import gameengine.jvhe.unifyplatform.UPGraphics;
import gameengine.jvhe.unifyplatform.UPImage;
import gameengine.jvhe.unifyplatform.sound.UPSoundManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/** Issue 5: play, through the scene the director loads. */
public class PlayTest extends GameTestBase {
	static final int DOWN = 0, UP = 1, MOVE = 2, BACK = KeyEvent.KEYCODE_BACK;
	STGGameScene s;
	STGHero h;
	STGGameData d;
	List<float[]> r = new ArrayList<float[]>();
	String text;
	int ta;

	/** Draws the scene; each image: w, h, x, y, source x, clip width. */
	List<float[]> draw() {
		r.clear();
		director.draw(new UPGraphics() {
			public void drawImage(UPImage i, int sx, int sy, int w, int h, float x, float y, int a) {
				r.add(new float[] { w, h, x, y, sx, clipW });
			}

			public void drawString(String t, int c, int z, float x, float y, int a) {
				text = t;
				ta = alpha;
			}
		});
		return r;
	}

	float[] find(int w, int h) {
		for (float[] e : draw())
			if (e[0] == w && e[1] == h)
				return e;
		return null;
	}

	int count(int w, int h) {
		int n = 0;
		for (float[] e : draw())
			if (e[0] == w && e[1] == h)
				n++;
		return n;
	}

	/** The number the HUD drew from (x, y). */
	String num(int x, int y) {
		String n = "";
		for (float[] e : draw())
			if (e[0] == 14 && e[2] == x && e[3] == y) {
				n += (int) e[4] / 16;
				x += 14;
			}
		return n;
	}

	boolean on(Class<?> c) {
		for (GELayer l : enabledLayers())
			if (c.isInstance(l))
				return true;
		return false;
	}

	boolean shot(boolean hero) {
		for (STGBullet b : STGBulletPoolManager.getInstance().getBullets(hero))
			if (b.isVisable())
				return true;
		return false;
	}

	void until(Class<?> c) {
		for (int i = 0; i < 3000 && !on(c); i++)
			frames(1);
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
	public void storyAdvancesAboveAlpha150AndHoldsTheLevel() {
		s = startLevel();
		assertTrue(s.getGameStoryLayer().isEnable());
		assertTrue(find(480, 150)[3] > 650);
		for (int i = 0; i < 99 && ta != 125; i++) {
			frames(1);
			draw();
		}
		assertEquals(650, find(480, 150)[3], 0);
		tap(240, 740);
		draw();
		assertTrue(text.startsWith("Pilot"));
		tap(240, 740);
		draw();
		assertTrue(text.startsWith("Report"));
		float y = mapY(), b = find(8, 20)[3];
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
		touch(DOWN, 240, 600);
		touch(MOVE, 120, 600);
		touch(UP, 120, 600);
		assertEquals(120, h.getX(), 0);
		float y = mapY();
		frames(1);
		assertEquals(s.getSceneMoveSpeed(), Math.floorMod((int) (mapY() - y), 800));
		frames(100);
		// 子弹击毁第一行敌人
		assertEquals(100, d.getScore());
		assertEquals(h.getFullHp(), h.getHp());
		frames(240);
		assertEquals(gold + 1, d.getGoldCount());
		assertEquals(1, s.getCopperNum());
		assertTrue(h.getHp() < h.getFullHp());
		assertEquals(224 * h.getHp() / h.getFullHp(), find(224, 12)[5], 0);
		d.setLife(7);
		d.setBombValue(5);
		assertEquals("" + d.getScore(), num(360, 20));
		assertEquals("" + d.getGoldCount(), num(240, 20));
		assertEquals("" + d.getLife(), num(62, 682));
		assertEquals("" + (h.getBomb() + d.getBombValue()), num(418, 682));
	}

	@Test
	public void bombButtonSpendsHeroThenStoredBombsThenOffersToBuy() {
		play();
		d.setBombValue(1);
		for (int i = 0; i < 600 && !(shot(false) && count(60, 50) > 0); i++)
			frames(1);
		int score = d.getScore();
		tap(392, 684);
		assertEquals(1, h.getBomb());
		assertFalse(shot(false));
		assertEquals(0, count(60, 50));
		assertTrue(d.getScore() > score);
		tap(392, 684);
		assertEquals(0, h.getBomb());
		assertEquals(1, d.getBombValue());
		tap(392, 684);
		assertEquals(0, d.getBombValue());
		assertFalse(on(STGBuyBombLayer.class));
		tap(392, 684);
		assertTrue(on(STGBuyBombLayer.class));
		assertFalse(s.getGameLayer().isUpdate());
		// 弹窗下暂停键和返回键无效
		tap(56, 38);
		key(BACK);
		assertFalse(on(STGInGameMenuLayer.class));
	}

	STGAchievementData lost() {
		for (STGAchievementData a : STGData.getInstance().getAchievementDatas())
			if (a.getType() == 2)
				return a;
		return null;
	}

	void lose(boolean exit) {
		int n = lost().getCurrentValue();
		h.hurt(h.getHp());
		assertTrue(on(STGHeroRebornLayer.class));
		if (exit)
			tap(395, 235);
		else
			key(BACK);
		assertTrue(on(STGGameOverLayer.class));
		assertFalse(s.isWin());
		assertEquals(Math.min(n + 1, 3), lost().getCurrentValue());
	}

	@Test
	public void deathSpendsLivesThenRebornPaysOrTheGameIsLost() {
		play();
		touch(DOWN, 240, 600);
		touch(MOVE, 120, 0);
		frames(70);
		// 撞上第一行敌人
		assertEquals(h.getFullHp() * 3 / 4, h.getHp());
		d.setLife(1);
		h.hurt(h.getHp());
		assertEquals(0, d.getLife());
		assertEquals(h.getFullHp(), h.getHp());
		h.hurt(h.getHp());
		idle();
		assertTrue(on(STGHeroRebornLayer.class));
		assertFalse(s.getGameLayer().isUpdate());
		View ad = GameAdMobHelper.getInstance().getAdMobView();
		assertNotNull(ad.getParent());
		assertEquals(Gravity.CENTER, ((FrameLayout.LayoutParams) ad.getLayoutParams()).gravity);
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
		tap(240, 710);
		play();
		d.setLife(0);
		lose(true);
	}

	@Test
	public void levelEndsThroughToTheNextAndTheLastWins() {
		play();
		frames(100);
		tap(392, 684);
		frames(5);
		// 第一行已消灭，其余未出场
		assertFalse(on(STGGameThroughLevelLayer.class));
		until(STGGameThroughLevelLayer.class);
		assertEquals(0, count(60, 50));
		assertFalse(on(STGGameOverLayer.class));
		tap(240, 530);
		play();
		assertEquals(1, d.getCurrentLevel());
		until(STGGameOverLayer.class);
		assertTrue(s.isWin());
	}

	void paused(boolean p) {
		assertEquals(p, !s.getGameLayer().isUpdate());
		assertEquals(p, on(STGInGameMenuLayer.class));
	}

	@Test
	public void pauseButtonBackKeyOrBackgroundOpenTheMenu() {
		play();
		tap(56, 38);
		paused(true);
		tap(240, 230);
		paused(false);
		key(BACK);
		paused(true);
		tap(240, 230);
		paused(false);
		controller.pause();
		paused(true);
		ShadowSoundPool p = shadowOf(
				(android.media.SoundPool) ReflectionHelpers.getField(UPSoundManager.getInstance(), "pool"));
		p.clearPlayed();
		controller.resume();
		paused(true);
		List<ShadowSoundPool.Playback> l = ReflectionHelpers.getField(p, "playedSounds");
		assertEquals(UPSoundManager.getInstance().getSoundResId(s.getSceneData().getGameSound()), l.get(0).soundId);
		assertEquals(-1, l.get(0).loop);
	}
}
