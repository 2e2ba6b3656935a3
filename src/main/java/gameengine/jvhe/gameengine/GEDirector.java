/*
 * A singleton that drives the running scene by forwarding update, draw and notifications. While a
 * GEProgressObserver scene reports a load count under 100, it only advances loading and is neither
 * drawn nor notified. Coordinates use a fixed 480x800 design size, and toDesignX/Y convert surface
 * pixels once setSurfaceSize is called. isHidden keeps the background state so a hide that arrives
 * during loading is delivered once loading finishes.
 */
package gameengine.jvhe.gameengine;

import gameengine.jvhe.gameengine.load.GEProgressObserver;
import gameengine.jvhe.unifyplatform.UPGraphics;

/**
 * 导演：设计屏幕 480x800，每帧 33 毫秒，更新并绘制当前场景。
 */
public class GEDirector {

	private static GEDirector instance;
	private GEScene runningScene;
	// 渲染表面尺寸，0 表示尚未得知
	private int surfaceWidth;
	private int surfaceHeight;
	// 已转入后台（hideNotify 之后，showNotify 之前）
	private boolean isHidden;

	public static GEDirector getInstance() {
		if (instance == null) {
			instance = new GEDirector();
		}
		return instance;
	}

	public int getScreenWidth() {
		return 480;
	}

	public int getScreenHeight() {
		return 800;
	}

	public int getAnimationInterval() {
		return 33;
	}

	public GEScene getRunningScene() {
		return runningScene;
	}

	public void replaceScene(GEScene scene) {
		runningScene = scene;
	}

	/**
	 * 场景是否仍在载入（载入计数未到 100）。
	 */
	private boolean isLoading(GEScene scene) {
		// A scene that does not implement the observer counts as loaded at once.
		return scene instanceof GEProgressObserver
				&& ((GEProgressObserver) scene).getLoadCount() < 100;
	}

	public void update() {
		GEScene scene = runningScene;
		if (scene == null) {
			return;
		}
		// While loading, each update advances progress instead of running the scene.
		if (isLoading(scene)) {
			((GEProgressObserver) scene).updateProgress(null);
			// 在后台载入完毕：补上载入中跳过的 hideNotify
			if (isHidden && !isLoading(scene)) {
				scene.hideNotify();
			}
		} else {
			scene.update();
		}
	}

	public void draw(UPGraphics g) {
		GEScene scene = runningScene;
		if (scene != null && !isLoading(scene)) {
			scene.draw(g);
		}
	}

	public void showNotify() {
		isHidden = false;
		GEScene scene = runningScene;
		if (scene != null && !isLoading(scene)) {
			scene.showNotify();
		}
	}

	public void hideNotify() {
		isHidden = true;
		GEScene scene = runningScene;
		if (scene != null && !isLoading(scene)) {
			scene.hideNotify();
		}
	}

	public void setSurfaceSize(int w, int h) {
		surfaceWidth = w;
		surfaceHeight = h;
	}

	/**
	 * 表面像素坐标换算为设计坐标。
	 */
	public float toDesignX(float x) {
		if (surfaceWidth == 0) {
			return x;
		} else {
			// On a 1080-wide surface, x 540 maps to 540 * 480 / 1080 = 240. With no size known,
			// coordinates pass through unchanged.
			return x * getScreenWidth() / surfaceWidth;
		}
	}

	public float toDesignY(float y) {
		if (surfaceHeight == 0) {
			return y;
		} else {
			return y * getScreenHeight() / surfaceHeight;
		}
	}
}
