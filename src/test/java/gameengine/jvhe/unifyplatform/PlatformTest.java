package gameengine.jvhe.unifyplatform;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import gameengine.jvhe.gameengine.GameTestBase;
import gameengine.jvhe.unifyplatform.key.UPKey;
import gameengine.jvhe.unifyplatform.key.UPKeyManager;
import gameengine.jvhe.unifyplatform.ndk.*;
import gameengine.jvhe.unifyplatform.pay.*;
import gameengine.jvhe.unifyplatform.sound.*;
import gameengine.jvhe.unifyplatform.touch.*;

import android.graphics.Paint;
import android.media.AudioManager;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

public class PlatformTest extends GameTestBase {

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
		m.unRegistListeners((UPTouchListener) director.getRunningScene());
		graphics.resize(960, 1600);
		Rec a = new Rec(), b = new Rec();
		a.eat = true;
		m.registListeners(a);
		m.registListeners(b);
		view.onTouchEvent(MotionEvent.obtain(0, 0, ACTION_DOWN, 200, 400, 0));
		assertEquals("", a.s);
		frames(1);
		touch(ACTION_MOVE, 300, 500);
		touch(ACTION_UP, 300, 500);
		m.unRegistListeners(a);
		tap(20, 40);
		m.unRegistListeners(b);
		assertEquals("d100,200 m150,250 u150,250 ", a.s);
		assertEquals("d10,20 u10,20 ", b.s);
	}

	@Test
	public void keyReleasedForOneFrame() {
		key(KeyEvent.KEYCODE_MENU);
		assertTrue(UPKeyManager.isKeyReleased(UPKey.MENU));
		assertFalse(UPKeyManager.isKeyReleased(UPKey.BACK));
		frames(1);
		assertFalse(UPKeyManager.isKeyReleased(UPKey.MENU));
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(UPKeyManager.isKeyReleased(UPKey.BACK));
		UPKeyManager.clearKey();
		assertFalse(UPKeyManager.isKeyReleased(UPKey.BACK));
	}

	String state(UPGraphics g) {
		return g.tx + "," + g.ty + " " + g.clipX + "," + g.clipY + "," + g.clipW + "," + g.clipH + " " + g.alpha;
	}

	@Test
	public void drawingStateAndText() {
		UPGraphics g = UPGraphics.create();
		assertTrue(g instanceof NDKGraphics);
		((NDKGraphics) g).render();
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
		fm.freeAll();
		graphics.drawString("a\nb", -1, 20, 0, 0, 0);
		graphics.drawString("a\nb", 0, 30, 0, 0, 0);
		assertEquals(1, fonts.size());
		Font2 f = (Font2) fonts.get("a\nb");
		assertSame(f, fm.createFont2("a\nb", 0, 40));
		fm.freeAll();
		assertTrue(fonts.isEmpty());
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
		assertEquals(64, f.getStringWidth("abcd", p));
		assertEquals(128, f.getStringWidth("abcde", p));
		assertEquals(2, f.getStringWidth("", p));
		assertEquals(32, f.getStringHeight(p));
		assertEquals(64, f.getMaxTextHeight(f.substringByNewline("a\nb"), p));
	}

	@Test
	public void sound() {
		UPSoundManager m = UPSoundManager.getInstance();
		SoundPool pool = ReflectionHelpers.getField(m, "pool");
		List<ShadowSoundPool.Playback> played = ReflectionHelpers.getField(shadowOf(pool), "playedSounds");
		played.clear();
		startLevel();
		boolean music = false;
		for (ShadowSoundPool.Playback p : played) {
			music |= p.loop == -1;
		}
		assertTrue(music);
		UPSound pop = m.createSound("pop"), button = m.createSound("button", 0, true);
		assertNotNull(pop);
		assertNull(m.createSound("none"));
		m.freeAll();
		assertSame(button, m.createSound("button", 0, true));
		assertNotSame(pop, m.createSound("pop"));

		AudioManager am = activity.getSystemService(AudioManager.class);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(6, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(5, am.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void files() throws Exception {
		for (String st : new String[] { Environment.MEDIA_REMOVED, Environment.MEDIA_MOUNTED }) {
			ShadowEnvironment.setExternalStorageState(st);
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
		assertNotNull(NDKFile.getInputStream("data/game.txt"));
		assertNotNull(NDKFile.getInputStream("/data/game.txt"));
	}

	@Test
	public void dailyLogin() throws Exception {
		UPLogin l = new NDKlogin();
		assertTrue(l.checkDailyLogin());
		assertFalse(l.checkDailyLogin());
		Time t = new Time();
		t.setToNow();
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

	@Test
	public void payReportsSuccess() {
		final boolean[] ok = { false };
		UPPay pay = UPPay.getInstance();
		pay.setListener(new UPPayListener() {
			public void payFailNotify(int type) {}
			public void paySuccessNotify() { ok[0] = true; }
		});
		pay.pay(3);
		assertTrue(ok[0]);
		assertFalse(UPPayConfirmUI.create().isNeedUI());
	}

	@Test
	public void deviceReadsDisplay() {
		shadowOf(activity.getWindowManager().getDefaultDisplay()).setWidth(720);
		shadowOf(activity.getWindowManager().getDefaultDisplay()).setHeight(1280);
		assertEquals(720, NDKDevice.getScreenWidth());
		assertEquals(1280, NDKDevice.getScreenHeight());
	}
}
