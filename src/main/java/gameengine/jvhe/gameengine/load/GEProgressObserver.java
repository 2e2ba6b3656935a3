/*
 * Contract for a scene that loads in steps: the loader passes progress objects to updateProgress
 * and polls getLoadCount.
 */
package gameengine.jvhe.gameengine.load;

/**
 * 分步载入的场景：计数到 100 时载入完成。
 */
public interface GEProgressObserver {

	void updateProgress(Object parm);

	/**
	 * Loading is complete when this returns 100; ScreensTest waits for exactly that value after
	 * starting a level.
	 */
	int getLoadCount();
}
