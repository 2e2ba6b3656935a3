/*
 * Lazily created singleton that caches images by asset path. The first request for a path loads
 * the image; later requests return the same object until freeAll frees every texture and empties
 * the cache.
 */
package gameengine.jvhe.unifyplatform;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * 按路径缓存图片。
 */
public class UPImageManager {

	private static UPImageManager instance;
	private Hashtable<String, UPImage> images = new Hashtable<String, UPImage>();

	public static UPImageManager getInstance() {
		if (null == instance) {
			instance = new UPImageManager();
		}
		return instance;
	}

	public UPImage createImage(String assetPath) {
		UPImage image = images.get(assetPath);
		if (null == image) {
			// A path that is not in the cache is loaded at once, so callers must be on the thread
			// that can create textures.
			image = new UPImage(assetPath);
			images.put(assetPath, image);
		}
		return image;
	}

	public void freeAll() {
		Iterator<UPImage> it = images.values().iterator();
		while (it.hasNext()) {
			UPImage image = it.next();
			image.free();
		}
		// Images handed out earlier still hold their freed texture ids; after this, callers must
		// request them again.
		images.clear();
	}
}
