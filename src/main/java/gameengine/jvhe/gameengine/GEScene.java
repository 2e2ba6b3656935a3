/*
 * A base scene that updates and draws its layers in insertion order, so later layers draw on top.
 * showNotify and hideNotify are empty hooks for subclasses.
 */
package gameengine.jvhe.gameengine;

import gameengine.jvhe.unifyplatform.UPGraphics;

import java.util.Vector;

/**
 * 场景：按顺序更新和绘制它的图层。
 */
public class GEScene {

	protected Vector<GELayer> layers = new Vector<GELayer>();

	public void addLayer(GELayer layer) {
		layers.addElement(layer);
	}

	/**
	 * Removes only the first occurrence of the layer.
	 */
	public void removeLayer(GELayer layer) {
		layers.removeElement(layer);
	}

	public void update() {
		for (int i = 0; i < layers.size(); i++) {
			GELayer layer = layers.elementAt(i);
			if (layer.isEnable() && layer.isUpdate()) {
				layer.update();
			}
		}
	}

	public void draw(UPGraphics g) {
		for (int i = 0; i < layers.size(); i++) {
			GELayer layer = layers.elementAt(i);
			if (layer.isEnable()) {
				layer.draw(g);
			}
		}
	}

	/**
	 * 释放并移除所有图层。
	 */
	public void free() {
		for (int i = 0; i < layers.size(); i++) {
			layers.elementAt(i).free();
		}
		layers.removeAllElements();
	}

	public void showNotify() {
	}

	public void hideNotify() {
	}
}
