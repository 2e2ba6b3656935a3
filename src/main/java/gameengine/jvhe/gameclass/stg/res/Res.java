/*
 * Loads animations and digit fonts that stay for the whole run into static fields. load must run
 * before any field is read, and the resident flag keeps them out of GMAnimationManager.freeAll.
 */
package gameengine.jvhe.gameclass.stg.res;

import gameengine.jvhe.gameengine.gm.frameanimation.GMAnimation;
import gameengine.jvhe.gameengine.gm.frameanimation.GMAnimationManager;

/**
 * 常驻资源
 */
public class Res {
	public static GMAnimation storeAnimation;
	public static GMAnimation alwaysAnimation;
	public static STGNumber number;
	public static STGNumber achievementNumber;

	public static void load() {
		GMAnimationManager manager = GMAnimationManager.getInstance();
		storeAnimation = manager.create("store", true);
		alwaysAnimation = manager.create("always", true);
		// STGNumber also creates its animation as resident.
		number = new STGNumber("number");
		achievementNumber = new STGNumber("achievement_number");
	}
}
