/*
 * Singleton touch queue. The touch* methods append events from the input thread, and update drains
 * them in arrival order on the game thread, offering each event to the listeners in registration
 * order until one returns true. Both Vectors are synchronized, so adding and removing from
 * different threads do not corrupt them.
 */
package gameengine.jvhe.unifyplatform.touch;

import java.util.Vector;

import toolset.java.math.geometry.shape.UPPoint;

/**
 * UI 线程排入触摸事件，游戏线程 update 时依次交给监听器，直到有一个返回 true。
 */
public class UPTouchInputManager {

	private static UPTouchInputManager instance;
	private Vector<UPTouchEvent> events = new Vector<UPTouchEvent>();
	private Vector<UPTouchListener> listeners = new Vector<UPTouchListener>();

	public static UPTouchInputManager getInstance() {
		if (null == instance) {
			instance = new UPTouchInputManager();
		}
		return instance;
	}

	/**
	 * Type 0; the ids array is not stored.
	 */
	public void touchBegan(UPPoint[] points, int[] ids, int count) {
		events.add(new UPTouchEvent(0, points, count));
	}

	public void touchMove(UPPoint[] points, int[] ids, int count) {
		events.add(new UPTouchEvent(1, points, count));
	}

	public void touchEnd(UPPoint[] points, int[] ids, int count) {
		events.add(new UPTouchEvent(2, points, count));
	}

	public void update() {
		while (!events.isEmpty()) {
			// Removing from the front keeps the events in FIFO order, and events queued while the
			// loop runs are handled in the same call.
			UPTouchEvent e = events.remove(0);
			// 监听器可能在处理中注册或注销，故按副本分发
			UPTouchListener[] copy = listeners.toArray(new UPTouchListener[0]);
			for (int i = 0; i < copy.length; i++) {
				UPTouchListener l = copy[i];
				boolean isConsume;
				if (e.type == 0) {
					isConsume = l.touchDown(e);
				} else if (e.type == 1) {
					isConsume = l.touchMove(e);
				} else {
					isConsume = l.touchUp(e);
				}
				// Returning true hides the event from every listener registered after this one.
				if (isConsume) {
					break;
				}
			}
		}
	}

	public void registListeners(UPTouchListener listener) {
		// Registering the same listener twice makes it receive each event twice.
		listeners.add(listener);
	}

	public void unRegistListeners(UPTouchListener listener) {
		listeners.remove(listener);
	}
}
