package gameengine.jvhe.unifyplatform.key;

/**
 * 按键状态(按位)。UI 线程记下按键, 游戏线程每帧 update 一次, 把上一帧以来的按键作为本帧状态。
 */
public class UPKeyManager {

	private static int pressed, released;
	private static int nextPressed, nextReleased;

	public static synchronized void keyPressed(int key) {
		nextPressed |= key;
	}

	public static synchronized void keyReleased(int key) {
		nextReleased |= key;
	}

	public static synchronized void update() {
		pressed = nextPressed;
		released = nextReleased;
		nextPressed = nextReleased = 0;
	}

	public static synchronized boolean isKeyReleased(int key) {
		return (released & key) != 0;
	}

	public static synchronized void clearKey() {
		pressed = released = 0;
	}
}
