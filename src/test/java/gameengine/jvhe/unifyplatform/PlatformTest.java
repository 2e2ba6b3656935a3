/*
 * Exercises the platform layer under the running game: touch points scaled to game coordinates and
 * passed down a chain of listeners, keys seen as released for one frame, graphics state saved and
 * restored, text textures cached by string and measured, the sound cache and looping music, files
 * with external storage removed or mounted, and the daily login check. Robolectric shadows fix the
 * font metrics and record the text baseline, so text layout can be checked by its numbers.
 */
package gameengine.jvhe.unifyplatform;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import gameengine.jvhe.gameengine.GameTestBase;
import gameengine.jvhe.unifyplatform.key.UPKey;
import gameengine.jvhe.unifyplatform.key.UPKeyManager;
import gameengine.jvhe.unifyplatform.ndk.Font2;
import gameengine.jvhe.unifyplatform.ndk.Font2Manager;
import gameengine.jvhe.unifyplatform.ndk.NDKFile;
import gameengine.jvhe.unifyplatform.ndk.NDKGraphics;
import gameengine.jvhe.unifyplatform.ndk.NDKlogin;
import gameengine.jvhe.unifyplatform.sound.UPSound;
import gameengine.jvhe.unifyplatform.sound.UPSoundManager;
import gameengine.jvhe.unifyplatform.touch.UPTouchEvent;
import gameengine.jvhe.unifyplatform.touch.UPTouchInputManager;
import gameengine.jvhe.unifyplatform.touch.UPTouchListener;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.SoundPool;
import android.os.Environment;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.MotionEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowPaint;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

public class PlatformTest extends GameTestBase {

	/**
	 * Listener that logs each event's kind and first point; it returns eat, and a true value keeps
	 * the event from reaching listeners registered later.
	 */
	class Rec implements UPTouchListener {
		String s = "";
		boolean eat;
		boolean add(String k, UPTouchEvent e) {
			s += k + (int) e.getPointAt(0).getX() + "," + (int) e.getPointAt(0).getY() + " ";
			return eat;
		}
		public boolean touchDown(UPTouchEvent e) { return add("d", e); }
		public boolean touchMove(UPTouchEvent e) { return add("m", e); }
		public boolean touchUp(UPTouchEvent e) { return add("u", e); }
	}

	@Test
	public void touchReachesListeners() {
		UPTouchInputManager m = UPTouchInputManager.getInstance();
		// The menu scene is unregistered so that only a and b receive events.
		m.unRegistListeners((UPTouchListener) director.getRunningScene());
		// After resizing to 960 by 1600, points reach listeners halved: a down at (200, 400)
		// arrives as (100, 200).
		graphics.resize(960, 1600);
		Rec a = new Rec();
		Rec b = new Rec();
		a.eat = true;
		m.registListeners(a);
		m.registListeners(b);
		view.onTouchEvent(MotionEvent.obtain(0, 0, ACTION_DOWN, 200, 400, 0));
		// The down waits in the queue until the next frame's update.
		assertEquals("", a.s);
		frames(1);
		touch(ACTION_MOVE, 300, 500);
		touch(ACTION_UP, 300, 500);
		// With a gone, b finally gets the tap at (20, 40), as (10, 20).
		m.unRegistListeners(a);
		tap(20, 40);
		m.unRegistListeners(b);
		assertEquals("d100,200 m150,250 u150,250 ", a.s);
		assertEquals("d10,20 u10,20 ", b.s);
	}

	@Test
	public void keyReleasedForOneFrame() {
		// A key press shows as released in its own frame only; the next frame clears it, and
		// clearKey drops a release even after update has applied it.
		key(KeyEvent.KEYCODE_MENU);
		assertTrue(UPKeyManager.isKeyReleased(UPKey.MENU));
		assertFalse(UPKeyManager.isKeyReleased(UPKey.BACK));
		frames(1);
		assertFalse(UPKeyManager.isKeyReleased(UPKey.MENU));
		UPKeyManager.keyReleased(UPKey.MENU);
		UPKeyManager.update();
		UPKeyManager.clearKey();
		assertFalse(UPKeyManager.isKeyReleased(UPKey.MENU));
	}

	/**
	 * Translation, clip rectangle and alpha as one string, for comparing state before and after
	 * push and pop.
	 */
	String state(UPGraphics g) {
		return g.tx + "," + g.ty + " " + g.clipX + "," + g.clipY + "," + g.clipW + "," + g.clipH + " " + g.alpha;
	}

	/** 固定的字体度量：top -20，descent 8.5。 */
	@Implements(Paint.class)
	public static class Metrics extends ShadowPaint {
		@Implementation
		protected float getFontMetrics(Paint.FontMetrics m) {
			// The returned 28.5 is the line spacing from these numbers: descent 8.5 minus top -20.
			m.top = -20;
			m.descent = 8.5f;
			return 28.5f;
		}
	}

	/** 记下最后画的文字的基线。 */
	@Implements(Canvas.class)
	public static class Baseline extends ShadowLegacyCanvas {
		/**
		 * Static, so the test can read the baseline after the engine has drawn text through its
		 * own canvas.
		 */
		static float y;

		@Implementation
		protected void drawText(String t, float x, float y, Paint p) {
			Baseline.y = y;
		}
	}

	@Test
	@Config(shadows = { Metrics.class, Baseline.class })
	public void drawingStateAndText() {
		UPGraphics g = UPGraphics.create();
		assertTrue(g instanceof NDKGraphics);
		((NDKGraphics) g).render();
		// Translation (10, 20), clip (0, 0, 100, 100) and alpha 128 are saved. After push,
		// translating by (5, 5) gives 15, 25; clipRect (50, 50, 100, 100) shifts to (65, 75) and
		// is cut by the saved clip, which ends at 110 and 120, to 45 by 45.
		g.translate2D(10, 20);
		g.setClip(0, 0, 100, 100);
		g.setAlpha(128);
		String saved = state(g);
		g.push();
		g.translate2D(5, 5);
		g.clipRect(50, 50, 100, 100);
		g.setAlpha(0);
		assertEquals("15.0,25.0 65.0,75.0,45.0,45.0 0", state(g));
		g.pop();
		assertEquals(saved, state(g));

		Font2Manager fm = Font2Manager.getInstance();
		Map<?, ?> fonts = ReflectionHelpers.getField(fm, "fonts");
		// Fonts are cached by string: two draws of the same text with different second and third
		// arguments leave one entry, and createFont2 with yet another size returns that same
		// entry.
		fm.freeAll();
		graphics.drawString("a\nb", -1, 20, 0, 0, 0);
		graphics.drawString("a\nb", 0, 30, 0, 0, 0);
		assertEquals(1, fonts.size());
		Font2 f = (Font2) fonts.get("a\nb");
		assertSame(f, fm.createFont2("a\nb", 0, 40));
		fm.freeAll();
		assertTrue(fonts.isEmpty());
		// 最后一行的下伸部分留在纹理内
		assertTrue(Baseline.y + 8.5f <= fm.createFont2("a\ng", 0, 20).getHeight());
		// substringByNewline splits at each newline and drops the space after it, keeping a
		// trailing empty part; a string without a newline comes back whole, its spaces kept.
		assertEquals("[ab, cd, ]", f.substringByNewline("ab\n cd\n").toString());
		assertEquals("[ x ]", f.substringByNewline(" x ").toString());
		Paint p = new Paint() {
			public int getTextWidths(String t, float[] w) {
				Arrays.fill(w, 16);
				return w.length;
			}
			public FontMetrics getFontMetrics() {
				FontMetrics m = new FontMetrics();
				m.top = -20;
				m.descent = 8.5f;
				return m;
			}
		};
		// With every character 16 wide, 4 characters measure 64, 5 measure 128 and an empty string
		// 2. Height 28.5 from the metrics gives 32, and two lines, 57, give 64.
		assertEquals(64, f.getStringWidth("abcd", p));
		assertEquals(128, f.getStringWidth("abcde", p));
		assertEquals(2, f.getStringWidth("", p));
		assertEquals(32, f.getStringHeight(p));
		assertEquals(64, f.getMaxTextHeight(f.substringByNewline("a\nb"), p));

		// 居中的文字按其本身的宽度居中，而不是纹理的2的幂宽度
		final int[] width = new int[1];
		// Subclass that records the source width passed to the low-level draw, so it can be
		// compared with the text's measured width.
		NDKGraphics t = new NDKGraphics() {
			protected void draw(int id, int tw, int th, int sx, int sy, int sw, int sh, float x, float y,
					int anchor, int color) {
				width[0] = sw;
			}
		};
		String line = "GOLD 0  SILVER 0  COPPER 0";
		t.drawString(line, 0xffffff, 20, 240, 200, 17);
		// The drawn width is the measured text width rounded up, not the texture's width.
		assertEquals((int) Math.ceil(new Paint().measureText(line)), width[0]);
		assertNotEquals(fm.createFont2(line, 0, 20).getWidth(), width[0]);
	}

	@Test
	public void sound() {
		UPSoundManager m = UPSoundManager.getInstance();
		Map<?, ?> sounds = ReflectionHelpers.getField(m, "sounds");
		Map<?, ?> streams = ReflectionHelpers.getField(m, "streams");
		// 按钮音在游戏开始时载入，首次点击时已可播放
		assertTrue(sounds.containsKey("button"));
		SoundPool pool = ReflectionHelpers.getField(m, "pool");
		List<ShadowSoundPool.Playback> played = ReflectionHelpers.getField(shadowOf(pool), "playedSounds");
		// Starting a level must play at least one sound with loop -1, the music.
		played.clear();
		startLevel();
		boolean music = false;
		for (int i = 0; i < played.size(); i++) {
			music |= played.get(i).loop == -1;
		}
		assertTrue(music);
		// 跳过剧情，暂停后回主菜单：释放声音时停止循环的音乐
		tap(400, 115);
		tap(50, 38);
		tap(240, 530);
		// Skipping the story, pausing and going back to the menu empties the live streams.
		assertTrue(streams.isEmpty());
		// Sounds are cached by name and an unknown name gives null; freeAll drops pop but keeps
		// the button sound created with a true third argument.
		UPSound pop = m.createSound("pop");
		UPSound button = m.createSound("button", 0, true);
		assertNotNull(pop);
		assertNull(m.createSound("none"));
		m.freeAll();
		assertSame(button, m.createSound("button", 0, true));
		assertNotSame(pop, m.createSound("pop"));
	}

	@Test
	public void files() throws Exception {
		// Each round runs with external storage removed, then mounted: written data can be read
		// only after close, and reading a missing file gives null.
		String[] states = { Environment.MEDIA_REMOVED, Environment.MEDIA_MOUNTED };
		for (int s = 0; s < states.length; s++) {
			ShadowEnvironment.setExternalStorageState(states[s]);
			UPFile f = UPFile.create();
			DataOutputStream o = f.openWrite("t3");
			o.writeInt(7);
			o.writeInt(-2);
			assertNull(f.openRead("t3"));
			f.close();
			DataInputStream i = f.openRead("t3");
			assertEquals(7, i.readInt());
			assertEquals(-2, i.readInt());
			f.close();
			assertNull(f.openRead("none"));
		}
		// Asset paths are found with or without a leading slash.
		assertNotNull(NDKFile.getInputStream("data/game.txt"));
		assertNotNull(NDKFile.getInputStream("/data/game.txt"));
	}

	@Test
	public void dailyLogin() throws Exception {
		UPLogin l = new NDKlogin();
		// The first check returns true and a second check right after returns false.
		assertTrue(l.checkDailyLogin());
		assertFalse(l.checkDailyLogin());
		Time t = new Time();
		t.setToNow();
		// The stored record is overwritten with the year before, then the year after, followed by
		// 11 and 31: the past date counts as a new daily login, the future one does not.
		for (int y = t.year - 1; y <= t.year + 1; y += 2) {
			UPFile f = UPFile.create();
			DataOutputStream o = f.openWrite("1945_login");
			o.writeInt(y);
			o.writeInt(11);
			o.writeInt(31);
			f.close();
			assertEquals(y < t.year, l.checkDailyLogin());
		}
	}
}
