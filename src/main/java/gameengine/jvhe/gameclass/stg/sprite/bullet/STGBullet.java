/*
 * A pooled bullet whose visibility marks it as in flight. fire places and shows it, and update
 * moves it by a fixed per-update velocity, hiding it once it is more than 20 pixels past any
 * screen edge.
 */
package gameengine.jvhe.gameclass.stg.sprite.bullet;

import gameengine.jvhe.gameengine.GEDirector;
import gameengine.jvhe.gameengine.GESprite;

/**
 * 子弹池中的子弹，不可见即空闲
 */
public class STGBullet extends GESprite {
	private float vx;
	private float vy;

	/**
	 * @param isHero 英雄子弹或敌人子弹
	 */
	public STGBullet(boolean isHero) {
		initAnimation("bullet");
		String action;
		if (isHero) {
			action = "hero";
		} else {
			action = "enemy";
		}
		// Loops the action forever (-1), and starts hidden so a new bullet counts as free in the
		// pool.
		playAnimation(getActionId(action), -1);
		setVisable(false);
	}

	/**
	 * 从(x, y)以每帧(vx, vy)的速度发射
	 */
	public void fire(float x, float y, float vx, float vy) {
		this.vx = vx;
		this.vy = vy;
		setPosition(x, y);
		setVisable(true);
	}

	public void update() {
		super.update();
		float x = getX() + vx;
		float y = getY() + vy;
		setPosition(x, y);
		// 飞出屏幕后回到池中
		GEDirector director = GEDirector.getInstance();
		// The 20-pixel margin lets the bullet fully leave the screen before it is freed.
		if (x < -20 || y < -20 || x > director.getScreenWidth() + 20
				|| y > director.getScreenHeight() + 20) {
			setVisable(false);
		}
	}
}
