/*
 * Keeps two fixed arrays of reusable bullets in a lazily created singleton: 30 for the hero and 80
 * for enemies. A bullet is free while invisible, and fire reuses the first free one.
 */
package gameengine.jvhe.gameclass.stg.sprite.bullet;

/**
 * 子弹池管理器：英雄和敌人的子弹各一个池
 */
public class STGBulletPoolManager {
	private static final int HERO_BULLET_COUNT = 30;
	private static final int ENEMY_BULLET_COUNT = 80;

	private static STGBulletPoolManager instance;

	private STGBullet[] heroBullets;
	private STGBullet[] enemyBullets;

	public static STGBulletPoolManager getInstance() {
		if (instance == null) {
			instance = new STGBulletPoolManager();
		}
		return instance;
	}

	/**
	 * 为当前关卡建立新的子弹池
	 */
	public void initBulletPool() {
		heroBullets = createPool(HERO_BULLET_COUNT, true);
		enemyBullets = createPool(ENEMY_BULLET_COUNT, false);
	}

	private static STGBullet[] createPool(int count, boolean isHero) {
		STGBullet[] pool = new STGBullet[count];
		for (int i = 0; i < count; i++) {
			pool[i] = new STGBullet(isHero);
		}
		return pool;
	}

	/**
	 * 获得池中所有子弹（可见的正在飞行）
	 */
	public STGBullet[] getBullets(boolean isHero) {
		// Returns the live arrays, not copies; callers move and hide bullets through them.
		if (isHero) {
			return heroBullets;
		} else {
			return enemyBullets;
		}
	}

	/**
	 * 取一颗空闲子弹发射，池满时不发射
	 */
	public void fire(boolean isHero, float x, float y, float vx, float vy) {
		STGBullet[] bullets = getBullets(isHero);
		// A linear scan picks the lowest-index free bullet. If all 30, or all 80, are flying, the
		// shot is dropped.
		for (int i = 0; i < bullets.length; i++) {
			STGBullet bullet = bullets[i];
			if (!bullet.isVisable()) {
				bullet.fire(x, y, vx, vy);
				return;
			}
		}
	}
}
