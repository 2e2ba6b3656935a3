/*
 * A base layer owning a list of sprites. The scene updates it only when it is both enabled and
 * updatable, and draws it when enabled. Touch handlers return false by default, meaning the event
 * is not consumed.
 */
package gameengine.jvhe.gameengine;

import gameengine.jvhe.unifyplatform.UPGraphics;
import gameengine.jvhe.unifyplatform.touch.UPTouchEvent;

import java.util.Vector;

/**
 * 图层：持有精灵，可显示/隐藏、更新/暂停。
 */
public class GELayer {

	/**
	 * Both flags start true, so a new layer is drawn and updated.
	 */
	private boolean enable = true;
	private boolean update = true;
	private Vector<GESprite> sprites = new Vector<GESprite>();

	public void enable() {
		enable = true;
	}

	public void unable() {
		enable = false;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}

	public boolean isUpdate() {
		return update;
	}

	public void addSprite(GESprite sprite) {
		sprites.addElement(sprite);
	}

	/**
	 * Calls every sprite; each sprite checks its own update flag inside GESprite.update.
	 */
	public void update() {
		for (int i = 0; i < sprites.size(); i++) {
			sprites.elementAt(i).update();
		}
	}

	public void draw(UPGraphics g) {
		for (int i = 0; i < sprites.size(); i++) {
			sprites.elementAt(i).draw(g);
		}
	}

	public boolean touchDown(UPTouchEvent event) {
		return false;
	}

	public boolean touchMove(UPTouchEvent event) {
		return false;
	}

	public boolean touchUp(UPTouchEvent event) {
		return false;
	}

	/**
	 * Frees each sprite and then empties the list, leaving the layer reusable.
	 */
	public void free() {
		for (int i = 0; i < sprites.size(); i++) {
			sprites.elementAt(i).free();
		}
		sprites.removeAllElements();
	}
}
