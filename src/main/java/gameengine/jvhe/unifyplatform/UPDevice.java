/*
 * Static device controls (light, keep-screen-on, exit) that pass each call straight to NDKDevice.
 */
package gameengine.jvhe.unifyplatform;

import gameengine.jvhe.unifyplatform.ndk.NDKDevice;

public class UPDevice {

	public static void openLight() {
		NDKDevice.openLight();
	}

	public static void closeLight() {
		NDKDevice.closeLight();
	}

	/**
	 * 保持屏幕常亮。
	 */
	public static void setAlwaysLight(boolean isLock) {
		// The flag is passed through unchanged; true asks for the screen to stay lit.
		NDKDevice.setAlwaysLight(isLock);
	}

	/**
	 * 退出游戏。
	 */
	public static void exit() {
		NDKDevice.exit();
	}
}
