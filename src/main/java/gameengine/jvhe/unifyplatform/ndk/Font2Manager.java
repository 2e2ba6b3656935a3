/*
 * Keeps one process-wide cache of Font2 textures keyed by the text alone, so a later request with
 * the same text returns the cached texture whatever color or size it passes. freeAll releases
 * every cached texture and empties the cache.
 */
package gameengine.jvhe.unifyplatform.ndk;

import gameengine.jvhe.unifyplatform.UPDebugTools;

import java.util.Enumeration;
import java.util.Hashtable;

public class Font2Manager {

	private static Font2Manager instance;
	private Hashtable<String, Font2> fonts;

	private Font2Manager() {
		fonts = new Hashtable<String, Font2>();
	}
	

	public static Font2Manager getInstance() {
		if (null == instance) {
			instance = new Font2Manager();
		}
		return instance;
	}

	public static void release() {
		// Only drops the static reference; the next getInstance starts with a new, empty cache.
		instance = null;
	}

	public Font2 createFont2(String text, int color, int size) {
		Font2 font = null;
		try {
			font = fonts.get(text);
			if (null == font) {
				font = new Font2(text, color, size);
				fonts.put(text, font);
			}
		} catch (Exception e) {
			// A failed construction is logged, nothing is cached, and null is returned.
			UPDebugTools.println("createFont2 error!:"+text);
			e.printStackTrace();
			font = null;
		}

		return font;
	}

	public void freeAll() {
		Enumeration<String> keys = fonts.keys();
		while (keys.hasMoreElements()) {
			String key = keys.nextElement();
			Font2 font = fonts.get(key);
			font.free();
		}
		fonts.clear();
	}
}
