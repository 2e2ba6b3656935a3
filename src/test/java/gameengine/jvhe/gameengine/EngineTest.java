/*
 * Checks the engine core apart from gameplay: the wake lock following activity pause and resume, a
 * scene's load counter and the frame on which it joins touch input, the order in which layers
 * update and draw, frame animations that loop or stop, and the animation cache keeping some
 * entries through freeAll. Test scenes, layers and graphics append letters or digits to one shared
 * log, so the order of calls can be asserted as a string.
 */
package gameengine.jvhe.gameengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import gameengine.application.stg.mainmenu.STGMainMenuScene;
import gameengine.jvhe.gameclass.stg.game.STGGameScene;
import gameengine.jvhe.gameengine.gm.frameanimation.GMAnimation;
import gameengine.jvhe.gameengine.gm.frameanimation.GMAnimationManager;
import gameengine.jvhe.gameengine.load.GEProgressObserver;
import gameengine.jvhe.unifyplatform.UPGraphics;
import gameengine.jvhe.unifyplatform.UPImage;
import gameengine.jvhe.unifyplatform.touch.UPTouchInputManager;
import gameengine.jvhe.unifyplatform.touch.UPTouchListener;

import android.os.PowerManager;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

public class EngineTest extends GameTestBase {
	StringBuilder log = new StringBuilder();

	/**
	 * A scene that is also a progress observer; update and draw only log u and d, and n grows by
	 * one on each updateProgress call.
	 */
	class Loader extends GEScene implements GEProgressObserver {
		int n;
		public void updateProgress(Object p) { n++; }
		public int getLoadCount() { return n; }
		public void update() { log.append('u'); }
		public void draw(UPGraphics g) { log.append('d'); }
	}

	/**
	 * A layer that logs u or d followed by its own letter.
	 */
	class Rec extends GELayer {
		char c;
		Rec(char c) { this.c = c; }
		public void update() { log.append('u').append(c); }
		public void draw(UPGraphics g) { log.append('d').append(c); }
	}

	@Test
	public void entryKeepsScreenLit() {
		assertTrue(director.getRunningScene() instanceof STGMainMenuScene);
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		controller.pause();
		assertFalse(lock.isHeld());
		controller.resume();
		assertTrue(lock.isHeld());
	}

	@Test
	public void loadingTicksTo100() {
		// The touch listener list is read by reflection to see when the loading scene registers
		// itself.
		List<?> listeners = ReflectionHelpers.getField(UPTouchInputManager.getInstance(), "listeners");
		tap(240, 460);
		STGGameScene s = (STGGameScene) director.getRunningScene();
		// The load count rises by one per frame and the scene registers for touch only on the
		// frame that reaches 100; later frames keep the count at 100.
		frames(99 - s.getLoadCount());
		assertEquals(99, s.getLoadCount());
		assertFalse(listeners.contains(s));
		frames(1);
		assertEquals(100, s.getLoadCount());
		assertTrue(listeners.contains(s));
		frames(1);
		assertEquals(100, s.getLoadCount());

		// A replacing scene that observes progress gets no update or draw while loading. After 99
		// frames the log is empty; of the next two frames the first reaches 100 and draws, and the
		// second updates and draws, giving dud.
		Loader l = new Loader();
		director.replaceScene(l);
		frames(99);
		assertEquals("", log.toString());
		frames(2);
		assertEquals(100, l.n);
		assertEquals("dud", log.toString());
		// The game scene is put back, so stopGame frees it.
		director.replaceScene(s);
	}

	@Test
	public void framesAndAnimations() {
		GEScene s = new GEScene();
		for (char c = 'a'; c < 'd'; c++) {
			s.addLayer(new Rec(c));
		}
		// Layer b stops updating but still draws, while c is disabled and does neither, so one
		// update and draw log uadadb.
		s.layers.get(1).setUpdate(false);
		s.layers.get(2).unable();
		s.update();
		s.draw(graphics);
		assertEquals("uadadb", log.toString());

		// Graphics that logs each image's source x divided by 64 as a digit.
		UPGraphics g = new UPGraphics() {
			public void drawImage(UPImage i, int sx, int sy, int sw, int sh, float x, float y, int a) {
				log.append(sx / 64);
			}
			public void drawString(String t, int c, int z, float x, float y, int a) {}
		};
		GESprite sp = new GESprite();
		sp.initAnimation("hero");
		// loop is -1, then 1. With -1 each image of fly shows for four frames and the action
		// starts over, giving 0000111100; with 1 it stays on the last image and reports the
		// animation over.
		for (int loop = -1; loop < 2; loop += 2) {
			log.setLength(0);
			sp.playAnimation(sp.getActionId("fly"), loop);
			for (int i = 0; i < 10; i++) {
				sp.draw(g);
				sp.update();
			}
			if (loop < 0) {
				assertEquals("0000111100", log.toString());
			} else {
				assertEquals("0000111111", log.toString());
			}
			assertEquals(loop > 0, sp.isAnimationOver());
		}

		// Animations are cached by name; freeAll drops hero but keeps Achievement and store, which
		// come back as the same objects.
		GMAnimationManager m = GMAnimationManager.getInstance();
		GMAnimation hero = m.create("hero");
		GMAnimation ach = m.create("Achievement");
		GMAnimation store = m.create("store");
		assertSame(hero, m.create("hero"));
		m.freeAll();
		assertSame(ach, m.create("Achievement"));
		assertSame(store, m.create("store"));
		assertNotSame(hero, m.create("hero"));
	}
}
