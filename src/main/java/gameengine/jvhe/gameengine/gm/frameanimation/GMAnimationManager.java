/*
 * A singleton cache mapping names to loaded animations, so each file is parsed once. Names marked
 * resident survive freeAll, while the rest are freed and forgotten.
 */
package gameengine.jvhe.gameengine.gm.frameanimation;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * 按名字缓存动画；常驻的动画不被 freeAll 释放。
 */
public class GMAnimationManager {

	private static GMAnimationManager instance;
	private Hashtable<String, GMAnimation> animations = new Hashtable<String, GMAnimation>();
	private HashSet<String> residents = new HashSet<String>();

	public static GMAnimationManager getInstance() {
		if (instance == null) {
			instance = new GMAnimationManager();
		}
		return instance;
	}

	public GMAnimation create(String name) {
		return create(name, false);
	}

	public GMAnimation create(String name, boolean resident) {
		GMAnimation animation = animations.get(name);
		if (animation == null) {
			animation = new GMAnimation(name);
			animations.put(name, animation);
		}
		// The resident mark is only ever added. create("hero") followed by create("hero", true)
		// makes hero resident, and a later non-resident call does not clear it.
		if (resident) {
			residents.add(name);
		}
		return animation;
	}

	/**
	 * 释放并忘记所有非常驻的动画。
	 */
	public void freeAll() {
		// Removing through the iterator lets entries be deleted during the walk without
		// ConcurrentModificationException.
		Iterator<Map.Entry<String, GMAnimation>> it = animations.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, GMAnimation> e = it.next();
			if (!residents.contains(e.getKey())) {
				e.getValue().free();
				it.remove();
			}
		}
	}
}
