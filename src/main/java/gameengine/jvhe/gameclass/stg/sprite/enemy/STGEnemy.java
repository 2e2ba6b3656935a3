/*
 * An enemy sprite moving straight down at its row's speed, tracking its own remaining hp and a
 * fire countdown. It keeps its row for score, experience and coin type when destroyed.
 */
package gameengine.jvhe.gameclass.stg.sprite.enemy;

import gameengine.jvhe.gameclass.stg.data.scene.STGEnemyData;
import gameengine.jvhe.gameengine.GESprite;

/**
 * 敌人，按其数据行向下飞行并开火
 */
public class STGEnemy extends GESprite {
	private STGEnemyData data;
	private int hp;
	private int fireDelay;

	public STGEnemy(STGEnemyData data, float y) {
		this.data = data;
		hp = data.getHp();
		// The countdown starts at the full interval, so the first shot comes on the interval-th
		// isFire call.
		fireDelay = data.getFireInterval();
		initAnimation("enemy");
		playAnimation(getActionId("fly"), -1);
		setPosition(data.getX(), y);
	}

	public STGEnemyData getData() {
		return data;
	}

	/**
	 * 受到伤害
	 * 
	 * @return 是否被击毁
	 */
	public boolean hurt(int damage) {
		hp -= damage;
		// hp may go below zero; any hit that brings it to zero or less reports destruction.
		return hp <= 0;
	}

	/**
	 * 每帧调用一次
	 * 
	 * @return 这一帧是否开火（间隔为0则从不开火）
	 */
	public boolean isFire() {
		// With interval 3, calls see 2, 1 and then 0, so the third call fires and resets to 3.
		// Interval 1 fires on every call.
		if (data.getFireInterval() <= 0 || --fireDelay > 0) {
			return false;
		}
		fireDelay = data.getFireInterval();
		return true;
	}

	public void update() {
		super.update();
		setPosition(getX(), getY() + data.getSpeed());
	}
}
