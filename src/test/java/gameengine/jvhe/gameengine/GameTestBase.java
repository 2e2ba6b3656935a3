/*
 * Gives each test a running game and the input helpers to drive it. frames advances keys, touch,
 * the director and rendering in lock step, while touch, tap and key feed Android events through
 * the view or activity and then run frames. startLevel brings the main menu to a playable level,
 * and stopGame frees the running game scene or unregisters a listening scene, so no listener stays
 * registered for the next test.
 */
package gameengine.jvhe.gameengine;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import gameengine.application.stg.achievement.STGAchievementLayer;
import gameengine.jvhe.gameclass.stg.STGGameData;
import gameengine.jvhe.gameclass.stg.achievement.STGAchievement;
import gameengine.jvhe.gameclass.stg.achievement.STGAchievementEvent;
import gameengine.jvhe.gameclass.stg.data.STGData;
import gameengine.jvhe.gameclass.stg.game.STGGameScene;
import gameengine.jvhe.unifyplatform.UPGraphics;
import gameengine.jvhe.unifyplatform.key.UPKeyManager;
import gameengine.jvhe.unifyplatform.ndk.NDKDevice;
import gameengine.jvhe.unifyplatform.ndk.NDKGLSurfaceView;
import gameengine.jvhe.unifyplatform.ndk.NDKGraphics;
import gameengine.jvhe.unifyplatform.ndk.yidong.NDKActivity;
import gameengine.jvhe.unifyplatform.sound.UPSoundManager;
import gameengine.jvhe.unifyplatform.touch.UPTouchInputManager;
import gameengine.jvhe.unifyplatform.touch.UPTouchListener;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts NDKActivity under Robolectric, then does what the render thread does once EGL is up:
 * the engine entry, resize, and frames as NDKGLSurfaceView.run runs them. Each test starts with
 * new game data, achievements, sounds and wake lock, so no test depends on another's.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	protected ActivityController<NDKActivity> controller;
	protected NDKActivity activity;
	protected NDKGLSurfaceView view;
	protected NDKGraphics graphics;
	protected final GEDirector director = GEDirector.getInstance();

	@Before
	public void startGame() {
		// Singletons are cleared by reflection before the activity starts, so the activity and the
		// engine entry build them afresh; isAlwaysLight is reset to false as well.
		ReflectionHelpers.setStaticField(STGGameData.class, "instance", null);
		ReflectionHelpers.setStaticField(STGData.class, "instance", null);
		ReflectionHelpers.setStaticField(STGAchievement.class, "instance", null);
		ReflectionHelpers.setStaticField(STGAchievementEvent.class, "instance", null);
		ReflectionHelpers.setStaticField(STGAchievementLayer.class, "s_Instance", null);
		ReflectionHelpers.setStaticField(UPSoundManager.class, "instance", null);
		ReflectionHelpers.setStaticField(NDKDevice.class, "isAlwaysLight", false);
		// setup runs the activity through create, start and resume; idle then runs the tasks
		// posted to the main looper before the view is looked up.
		controller = Robolectric.buildActivity(NDKActivity.class).setup();
		activity = controller.get();
		idle();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The GL view is the first child of the content view's first child.
		view = (NDKGLSurfaceView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		// Graphics are sized 480 by 800, the screen the tests' coordinates are given in, before
		// the engine entry brings up the first scene.
		graphics = (NDKGraphics) UPGraphics.create();
		graphics.init();
		graphics.resize(480, 800);
		GEEntry.gameEngineEntry();
	}

	@After
	public void stopGame() {
		// A game scene frees itself, and any other running scene that listens to touch is
		// unregistered from the shared input manager; STGGameScene.release is called in every
		// case.
		GEScene scene = director.getRunningScene();
		if (scene instanceof STGGameScene) {
			((STGGameScene) scene).free();
		} else if (scene instanceof UPTouchListener) {
			UPTouchInputManager.getInstance().unRegistListeners((UPTouchListener) scene);
		}
		STGGameScene.release();
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** One frame as NDKGLSurfaceView.run runs it. */
	protected void frames(int count) {
		// Per frame: key state, then the touch queue, then the director's update, render and draw,
		// so input queued before a frame is handled in that frame's update.
		for (int i = 0; i < count; i++) {
			UPKeyManager.update();
			UPTouchInputManager.getInstance().update();
			director.update();
			graphics.render();
			director.draw(graphics);
		}
	}

	protected void touch(int action, float x, float y) {
		// The event is built with down and event time 0 at screen coordinates; the view queues it,
		// and the frame run right after hands it to listeners.
		view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		frames(1);
	}

	protected void tap(float x, float y) {
		// Down and up each get their own frame, so a tap costs two frames.
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	protected void key(int keyCode) {
		// Both down and up are dispatched before the single frame, so the key shows as released in
		// that frame.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		frames(1);
	}

	/**
	 * Layers of the running scene whose isEnable is true, in the scene's order.
	 */
	protected Vector<GELayer> enabledLayers() {
		Vector<GELayer> result = new Vector<GELayer>();
		Vector<GELayer> layers = director.getRunningScene().layers;
		for (int i = 0; i < layers.size(); i++) {
			if (layers.get(i).isEnable()) {
				result.add(layers.get(i));
			}
		}
		return result;
	}

	/** START on the main menu, then the whole load and the READY banner. */
	protected STGGameScene startLevel() {
		// The tap starts loading; then 100 frames for the load and 50 for the READY banner.
		tap(240, 460);
		frames(100 + 50);
		return (STGGameScene) director.getRunningScene();
	}
}
