/*
 * Starts the game in a fixed order. It creates the STGData singleton, loads resident resources,
 * keeps the screen on and makes the main menu the running scene, so resources exist before any
 * scene uses them.
 */
package gameengine.jvhe.gameengine;

import gameengine.application.stg.mainmenu.STGMainMenuScene;
import gameengine.jvhe.gameclass.stg.data.STGData;
import gameengine.jvhe.gameclass.stg.res.Res;
import gameengine.jvhe.unifyplatform.UPDevice;

/**
 * 引擎入口：载入数据与资源，保持屏幕常亮，进入主菜单。
 */
public class GEEntry {

	public static void gameEngineEntry() {
		STGData.getInstance();
		Res.load();
		UPDevice.setAlwaysLight(true);
		GEDirector.getInstance().replaceScene(new STGMainMenuScene());
	}
}
