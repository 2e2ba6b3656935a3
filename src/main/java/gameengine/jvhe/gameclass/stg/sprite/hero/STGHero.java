/*
 * The hero sprite holds hp, full hp and built-in bombs from STGData. Life count and stored bombs
 * live in STGGameData, so hurt and releaseSkill read and write that shared state, and they call
 * the STGGameScene singleton for the reborn and buy-bomb screens.
 */
package gameengine.jvhe.gameclass.stg.sprite.hero;

import gameengine.jvhe.gameclass.stg.STGGameData;
import gameengine.jvhe.gameclass.stg.data.STGData;
import gameengine.jvhe.gameclass.stg.game.STGGameScene;
import gameengine.jvhe.gameengine.GESprite;

/**
 * 英雄飞机
 */
public class STGHero extends GESprite {
	private int hp;
	private int fullHp;
	// 英雄自带的炸弹，用完后使用STGGameData中储存的炸弹
	private int bomb;

	public STGHero(float x, float y) {
		STGData data = STGData.getInstance();
		fullHp = data.getHeroHp();
		hp = fullHp;
		bomb = data.getHeroBomb();
		initAnimation("hero");
		playAnimation(getActionId("fly"), -1);
		setPosition(x, y);
	}

	public int getHp() {
		return hp;
	}

	public int getFullHp() {
		return fullHp;
	}

	public int getBomb() {
		return bomb;
	}

	/**
	 * 商店返回后刷新数据：生命和储存的炸弹每次使用时都从STGGameData读取，血量保持不变
	 */
	public void setHeroData() {
	}

	/**
	 * 受到伤害，血量为0时消耗一条命，没有命则进入复活界面
	 */
	public void hurt(int damage) {
		// Once hp is 0 (waiting to be reborn), further damage is ignored, so the reborn layer is
		// not requested again.
		if (hp <= 0) {
			return;
		}
		hp -= damage;
		if (hp <= 0) {
			int life = STGGameData.getInstance().getLife();
			// With 2 lives, hp dropping to 0 or below leaves 1 life and full hp. With 0 lives, hp
			// stays 0 and the reborn layer opens.
			if (life > 0) {
				setLife(life - 1);
				hp = fullHp;
			} else {
				hp = 0;
				STGGameScene.getInstance().goHeroRebornLayer();
			}
		}
	}

	/**
	 * 释放炸弹：先用自带的，再用储存的，都没有则打开购买炸弹界面
	 */
	public void releaseSkill() {
		STGGameData gameData = STGGameData.getInstance();
		STGGameScene scene = STGGameScene.getInstance();
		// Built-in bombs are spent first, then stored ones. The bomb only goes off when one was
		// actually spent.
		if (bomb > 0) {
			bomb--;
		} else if (gameData.getBombValue() > 0) {
			gameData.setBombValue(gameData.getBombValue() - 1);
		} else {
			scene.goBuyBombLayer();
			return;
		}
		scene.getGameLayer().bomb();
	}

	/**
	 * 复活
	 * 
	 * @param type 0满血，1半血
	 */
	public void reborn(int type) {
		// Any type other than 0 gives half, rounded down; full hp 101 gives 50.
		if (type == 0) {
			hp = fullHp;
		} else {
			hp = fullHp / 2;
		}
	}

	/**
	 * Lives are stored in STGGameData, not on the hero.
	 */
	public void setLife(int life) {
		STGGameData.getInstance().setLife(life);
	}
}
