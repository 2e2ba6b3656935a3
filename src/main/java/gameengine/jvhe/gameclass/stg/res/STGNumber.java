/*
 * Draws an integer as a row of digit images, using one animation module per decimal digit.
 */
package gameengine.jvhe.gameclass.stg.res;

import gameengine.jvhe.gameengine.gm.frameanimation.GMAnimation;
import gameengine.jvhe.gameengine.gm.frameanimation.GMAnimationManager;
import gameengine.jvhe.unifyplatform.UPGraphics;

/**
 * 数字绘制，模块 0x0A000000 + 数字
 */
public class STGNumber {
	private GMAnimation animation;

	public STGNumber(String name) {
		animation = GMAnimationManager.getInstance().create(name, true);
	}

	/**
	 * 从(x, y)起自左向右绘制各位数字
	 */
	public void draw(UPGraphics g, int value, int x, int y) {
		String digits = String.valueOf(value);
		for (int i = 0; i < digits.length(); i++) {
			// The module id is the base plus the digit's value, so '7' maps to 0x0A000007.
			int moduleId = 0x0A000000 + digits.charAt(i) - '0';
			animation.drawStaticModule(g, moduleId, x, y, 0);
			// Advances x by each digit's own width, so digits of different widths do not overlap.
			x += animation.getStaticWidth(moduleId);
		}
	}
}
