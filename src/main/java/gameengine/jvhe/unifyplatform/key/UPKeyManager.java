/*
 * Two static bit sets shared across threads, all access synchronized: keyReleased adds a key's bit
 * to nextReleased on the UI thread, update moves that set into released once per frame, and
 * isKeyReleased tests released.
 */
package gameengine.jvhe.unifyplatform.key;

/**
 * 按键状态（按位）。UI 线程记下松开的键，游戏线程每帧 update 一次，把上一帧以来松开的键作为本帧状态。
 */
public class UPKeyManager {

	private static int released;
	private static int nextReleased;

	/**
	 * 按下不记录：各层只读松开的键。
	 */
	public static synchronized void keyPressed(int key) {
	}

	public static synchronized void keyReleased(int key) {
		// A key released twice within one frame still counts once, because OR-ing the same bit
		// changes nothing.
		nextReleased |= key;
	}

	public static synchronized void update() {
		// Swapping the sets and then clearing means each release is visible for exactly one frame.
		released = nextReleased;
		nextReleased = 0;
	}

	public static synchronized boolean isKeyReleased(int key) {
		return (released & key) != 0;
	}

	public static synchronized void clearKey() {
		// Only the current frame's set is cleared, so later checks in the same frame see no key,
		// while releases that are still queued survive.
		released = 0;
	}
}
