/*
 * Tests of game rules below the screens: map and boss stories, achievement counting, rewards and
 * the slide-in popup, the progress bar in an achievement cell, reborn purchases and coin counting.
 * Rec is a canvas that only counts draws and records the width passed to clipRect; row looks up
 * the shared achievement data by type.
 */
package gameengine.jvhe.gameclass.stg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import gameengine.application.stg.achievement.STGAchievementLayer;
import gameengine.application.stg.achievement.STGAchievementMenuCell;
import gameengine.application.stg.game.STGGameStoryLayer;
import gameengine.application.stg.game.STGHeroRebornLayer;
import gameengine.jvhe.gameclass.stg.achievement.STGAchievement;
import gameengine.jvhe.gameclass.stg.achievement.STGAchievementEvent;
import gameengine.jvhe.gameclass.stg.data.STGData;
import gameengine.jvhe.gameclass.stg.data.achievement.STGAchievementData;
import gameengine.jvhe.gameclass.stg.game.STGGameScene;
import gameengine.jvhe.gameclass.stg.sprite.hero.STGHero;
import gameengine.jvhe.gameengine.GameTestBase;
import gameengine.jvhe.unifyplatform.UPGraphics;
import gameengine.jvhe.unifyplatform.UPImage;
import gameengine.jvhe.unifyplatform.sound.UPSoundManager;

import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import toolset.java.math.geometry.shape.UPPoint;

public class GameDataTest extends GameTestBase {

	/** Counts draws, keeps the last clip width. */
	static class Rec extends UPGraphics {
		int draws;
		/**
		 * -1 until clipRect is called; later calls overwrite it, and nothing is intersected.
		 */
		int clip = -1;

		public void clipRect(int x, int y, int w, int h) {
			clip = w;
		}

		public void drawImage(UPImage i, int sx, int sy, int sw, int sh, float x, float y, int a) {
			draws++;
		}

		public void drawString(String t, int c, int s, float x, float y, int a) {
			draws++;
		}
	}

	/**
	 * Returns the first row of that type, or null if there is none.
	 */
	static STGAchievementData row(int type) {
		Vector<STGAchievementData> rows = STGData.getInstance().getAchievementDatas();
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).getType() == type) {
				return rows.get(i);
			}
		}
		return null;
	}

	static STGAchievementData data(String row) {
		// Fields are separated by single spaces; the first is the type and the second the maximum,
		// as the tests use them.
		return new STGAchievementData(row.split(" "));
	}

	@Test
	public void storyShowsOnceAndNonePastTheLastLevel() {
		STGGameScene scene = startLevel();
		STGGameStoryLayer story = scene.getGameStoryLayer();
		assertTrue(story.isEnable());
		story.unable();
		// 该关卡的故事已经出现过
		story.showMapStory(0);
		assertFalse(story.isEnable());
		int n = STGData.getInstance().getLevelCount();
		// There is no story data at index n (the level count), and showing it does nothing.
		assertNull(STGData.getInstance().getMapStoryData(n));
		story.showMapStory(n);
		assertFalse(story.isEnable());
		// boss故事之后的地图故事仍然滑入
		story.showBossStory();
		story.showMapStory(1);
		float y = ReflectionHelpers.getField(story, "dialogStartY");
		frames(1);
		// After one frame the dialog's start y is smaller than before.
		assertTrue((Float) ReflectionHelpers.getField(story, "dialogStartY") < y);
	}

	@Test
	public void achievementsAdvancePayAndPopUp() {
		STGAchievement a = STGAchievement.getInstance();
		STGAchievementEvent ev = STGAchievementEvent.getInstance();
		STGGameData gd = STGGameData.getInstance();
		STGAchievementLayer layer = STGAchievementLayer.getInstance();
		// The popup position and the SoundPool's record of played sounds are read through
		// reflection.
		UPPoint p = ReflectionHelpers.getField(layer, "aniPos");
		SoundPool pool = ReflectionHelpers.getField(UPSoundManager.getInstance(), "pool");
		List<?> played = ReflectionHelpers.getField(shadowOf(pool), "playedSounds");

		tap(240, 580); // STORE: the main layer takes no touches
		int gold = gd.getGoldCount();
		a.updateGameLose();
		a.updateGameLose();
		// Two losses: the type-2 row counts 2, the type-7 row is completed and its reward is paid
		// once.
		STGAchievementData lost = row(7);
		assertEquals(2, row(2).getCurrentValue());
		assertTrue(lost.isPerform());
		assertEquals(gold + lost.getReward(), gd.getGoldCount()); // paid once
		assertSame(lost, ev.getAchievementData());
		frames(30);
		// The popup stays at -45 for 30 frames while the store is open.
		assertEquals(-45, p.getY(), 0); // still waiting
		tap(370, 280); // BACK to the menu
		frames(20);
		Rec g = new Rec();
		layer.draw(g);
		assertTrue(g.draws > 0);
		tap(240, 580);
		float y = p.getY();
		// Once the store opens, the popup moves from -45 but then does not move for 30 frames, and
		// nothing of it is drawn.
		assertTrue(y > -45); // sliding in
		frames(30);
		assertEquals(y, p.getY(), 0);
		g = new Rec();
		layer.draw(g);
		assertEquals(0, g.draws);
		tap(370, 280);
		played.clear();
		String s = "";
		int hold = 0;
		// Each frame records u when y grows, d when it shrinks and h when it stays at 45; equal
		// values elsewhere add nothing, and repeats are merged. The loop stops once the event
		// moves past this row, with a limit of 400 frames.
		for (int n = 0; ev.getAchievementData() == lost; n++) {
			assertTrue(n < 400);
			frames(1);
			String c = "";
			if (p.getY() > y) {
				c = "u";
			} else if (p.getY() < y) {
				c = "d";
			} else if (p.getY() == 45) {
				c = "h";
				hold++;
			}
			if (!s.endsWith(c)) {
				s += c;
			}
			y = p.getY();
		}
		assertEquals("uhd", s); // slides in, holds, slides out
		assertTrue(hold > 90);
		assertEquals(1, played.size()); // its sound, once
		// loop 0 passes repeat 0 to SoundPool.
		assertEquals(0, ((ShadowSoundPool.Playback) played.get(0)).loop);

		STGGameScene scene = startLevel();
		assertEquals(1, row(0).getCurrentValue());
		// Reaching the same level again does not raise the type-0 count.
		a.addPlayLevelIDs(); // the same level counts once
		assertEquals(1, row(0).getCurrentValue());
		gold = gd.getGoldCount();
		// A win counts one type-1 point, completes the type-3 row, pays it, and makes that row the
		// current event.
		scene.goGameWin();
		assertEquals(1, row(1).getCurrentValue());
		assertTrue(row(3).isPerform());
		assertEquals(gold + row(3).getReward(), gd.getGoldCount());
		assertSame(row(3), ev.getAchievementData());
		frames(10);
		assertTrue(p.getY() > -45); // taken in the game
	}

	@Test
	public void achievementCellProgress() {
		Rec g = new Rec();
		STGAchievementData d = data("1 50 5 box_victor tip_victor");
		// 20 of a maximum of 50 gives a bar width of 87.
		d.addValue(20);
		new STGAchievementMenuCell(d).draw(g);
		assertEquals(87, g.clip);
		assertEquals(20, d.getCurrentValue());
		d = data("3 2 5 box_ace tip_ace");
		d.addValue(1);
		new STGAchievementMenuCell(d).draw(g);
		// For this type-3 row, adding 1 leaves the value at 0 and the bar width at 0.
		assertEquals(0, d.getCurrentValue());
		assertEquals(0, g.clip);
		d = data("7 9 5 box_fallen tip_fallen"); // max 9 by percent gives 217
		d.addValue(9);
		new STGAchievementMenuCell(d).draw(g);
		assertEquals(9, d.getCurrentValue());
		// A completed row gets the full width of 218.
		assertEquals(218, g.clip);
	}

	@Test
	public void goldPaysForReborn() {
		STGGameScene scene = startLevel();
		STGGameData gd = STGGameData.getInstance();
		STGHero hero = scene.getGameLayer().getHero();
		STGHeroRebornLayer reborn = scene.getHeroRebornLayer();
		int full = hero.getFullHp();
		int p7 = gd.getGoodPrice(7);
		gd.addGoldCount(p7 - 1 - gd.getGoldCount());
		// One gold short of price 7, consumeGold fails.
		assertFalse(gd.consumeGold(7));
		hero.hurt(full - 1);
		scene.goHeroRebornLayer();
		// The failed purchase leaves gold, hp and the reborn layer unchanged and the game paused.
		reborn.buyRebornType(7);
		assertEquals(p7 - 1, gd.getGoldCount());
		assertEquals(1, hero.getHp());
		assertTrue(reborn.isEnable());
		assertFalse(scene.getGameLayer().isUpdate());
		gd.addGoldCount(1);
		// At the exact price gold drops to 0, hp becomes full/2 (integer division, e.g. 101 gives
		// 50), the layer closes and updates resume.
		reborn.buyRebornType(7);
		assertEquals(0, gd.getGoldCount());
		assertEquals(full / 2, hero.getHp());
		assertFalse(reborn.isEnable());
		assertTrue(scene.getGameLayer().isUpdate());
		gd.addGoldCount(gd.getGoodPrice(6));
		// Type 6 at its exact price restores full hp.
		reborn.buyRebornType(6);
		assertEquals(0, gd.getGoldCount());
		assertEquals(full, hero.getHp());
	}

	@Test
	public void coinTypesCount() {
		STGGameScene scene = startLevel();
		// B is the only letter given twice and silver the only count of 2; D and lower-case a
		// raise none of the three counts.
		String[] types = "A B B C D a".split(" ");
		for (int i = 0; i < types.length; i++) {
			scene.addGold(types[i]);
		}
		assertEquals(1, scene.getGoldNum());
		assertEquals(2, scene.getSilverNum());
		assertEquals(1, scene.getCopperNum());
	}
}
