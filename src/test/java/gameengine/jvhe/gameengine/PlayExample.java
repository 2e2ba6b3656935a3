/*
 * Walks through one session step by step and, after each step, prints the running scene, its
 * enabled layers, the score, gold, lives and bombs, without asserting anything.
 */
package gameengine.jvhe.gameengine;

import android.view.KeyEvent;
import android.view.MotionEvent;

import gameengine.jvhe.gameclass.stg.STGGameData;
import gameengine.jvhe.gameclass.stg.game.STGGameScene;

import java.util.Vector;

import org.junit.Test;

/**
 * The README's start: the game from the main menu through START, the load, the story, play,
 * pause and back, printing what runs after each step. Run by name only.
 */
public class PlayExample extends GameTestBase {

	/**
	 * The bomb figure is the stored value, plus the hero's own bombs only when the running scene
	 * is a game scene whose load count has reached 100.
	 */
	private void show(String step) {
		StringBuilder names = new StringBuilder();
		Vector<GELayer> layers = enabledLayers();
		for (int i = 0; i < layers.size(); i++) {
			names.append(' ').append(layers.get(i).getClass().getSimpleName());
		}
		STGGameData data = STGGameData.getInstance();
		GEScene scene = director.getRunningScene();
		int bombs = data.getBombValue();
		if (scene instanceof STGGameScene && ((STGGameScene) scene).getLoadCount() >= 100) {
			bombs += ((STGGameScene) scene).getGameLayer().getHero().getBomb();
		}
		System.out.println("== " + step + ": " + scene.getClass().getSimpleName() + " [" + names.toString().trim()
				+ "] score " + data.getScore() + ", gold " + data.getGoldCount() + ", lives " + data.getLife()
				+ ", bombs " + bombs);
	}

	@Test
	public void play() {
		frames(1);
		show("started");
		tap(240, 460);
		show("START tapped, loading");
		frames(100);
		show("loaded, READY banner");
		frames(50);
		show("story");
		STGGameScene scene = (STGGameScene) director.getRunningScene();
		// Taps through the dialog every 10 frames until the story layer is disabled; this loop has
		// no frame limit.
		while (scene.getGameStoryLayer().isEnable()) {
			frames(10);
			tap(240, 740);
		}
		show("story read");
		// 拖动英雄左右移动, 一边射击
		touch(MotionEvent.ACTION_DOWN, 240, 600);
		for (int i = 0; i < 600; i++) {
			// 600 move events, one frame each, sway the hero between x 90 and 390 along a sine
			// whose period is about 251 frames.
			touch(MotionEvent.ACTION_MOVE, 240 + (float) (150 * Math.sin(i / 40.0)), 600);
		}
		touch(MotionEvent.ACTION_UP, 240, 600);
		show("after 20 s of play");
		tap(50, 38);
		show("pause button");
		tap(240, 230);
		show("RESUME");
		key(KeyEvent.KEYCODE_BACK);
		frames(1);
		show("back key");
		tap(240, 530);
		show("MENU");
	}
}
