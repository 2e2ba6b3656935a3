/*
 * Maps the Android BACK and MENU key codes to logical codes. Each logical code is a single
 * distinct bit, so they can be combined in UPKeyManager's bit sets.
 */
package gameengine.jvhe.unifyplatform.key;

import android.view.KeyEvent;

/**
 * 逻辑按键码。
 */
public class UPKey {

	public static final int BACK = 524288;
	public static final int MENU = 4194304;

	/**
	 * Android 键码转为逻辑键码，其它键为 0。
	 */
	public static int getKeyAction(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return BACK;
		case KeyEvent.KEYCODE_MENU:
			return MENU;
		}
		// Any other key maps to 0, which sets no bit when it is OR-ed into the released set.
		return 0;
	}
}
