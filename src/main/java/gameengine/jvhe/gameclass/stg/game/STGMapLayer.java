/*
 * Draws a background image tiled vertically and scrolled down by verticalSpeed on each update.
 * initMapLayer must supply the image before update or draw runs.
 */
package gameengine.jvhe.gameclass.stg.game;

import gameengine.jvhe.gameengine.GEDirector;
import gameengine.jvhe.gameengine.GELayer;
import gameengine.jvhe.unifyplatform.UPGraphics;
import gameengine.jvhe.unifyplatform.UPImage;

/**
 * 地图背景图层：背景图垂直平铺并向下滚动
 */
public class STGMapLayer extends GELayer {
	private UPImage image;
	private int verticalSpeed;
	private int offsetY;

	public void initMapLayer(UPImage image) {
		this.image = image;
	}

	public void setVerticalSpeed(int speed) {
		verticalSpeed = speed;
	}

	public void update() {
		// The modulo keeps the offset inside one image height; height 300, offset 290 and speed 20
		// give 10.
		offsetY = (offsetY + verticalSpeed) % image.getHeight();
	}

	public void draw(UPGraphics g) {
		int width = image.getWidth();
		int height = image.getHeight();
		int screenHeight = GEDirector.getInstance().getScreenHeight();
		// Starts one tile above the offset so the gap at the top is covered, then stacks tiles
		// down to the screen bottom.
		for (int y = offsetY - height; y < screenHeight; y += height) {
			g.drawImage(image, 0, 0, width, height, 0, y, 0);
		}
	}
}
