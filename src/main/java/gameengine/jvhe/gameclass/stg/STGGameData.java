/*
 * Lazily created singleton holding the player's running state: score, level index, gold, lives,
 * bombs, and a per-level story-seen array sized from STGData's level count plus one. reset()
 * clears score and level at each new game, while gold, bombs and lives carry over. Lives return to
 * the hero's starting value only through resetLife. Bombs start at 0 rather than the hero's bomb
 * value. Prices come from STGData, and consumeGold checks and deducts a price in one step.
 */
package gameengine.jvhe.gameclass.stg;

import gameengine.jvhe.gameclass.stg.data.STGData;

/**
 * 玩家的游戏数据：分数、关卡、金币、生命、库存炸弹
 */
public class STGGameData {
	private static STGGameData instance;
	private int score;
	private int currentLevel;
	private int goldCount;
	private int life;
	private int bombValue;
	// 每关故事是否已出现（1为出现过）
	// 多一格：超出最后一关时 showMapStory 取到 null 的故事
	private int[] levelStory = new int[STGData.getInstance().getLevelCount() + 1];

	public static STGGameData getInstance() {
		if (instance == null) {
			instance = new STGGameData();
		}
		return instance;
	}

	private STGGameData() {
		reset();
		resetLife();
	}

	/**
	 * 新游戏：分数、关卡归0，生命、库存炸弹和金币保留（游戏外商店买的留给这一局）
	 */
	public void reset() {
		score = 0;
		currentLevel = 0;
	}

	/**
	 * 一局结束：生命回到英雄初始值，此后买的生命加在下一局上
	 */
	public void resetLife() {
		life = STGData.getInstance().getHeroLife();
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getCurrentLevel() {
		return currentLevel;
	}

	public void setCurrentLevel(int level) {
		currentLevel = level;
	}

	public int getGoldCount() {
		return goldCount;
	}

	public void addGoldCount(int gold) {
		goldCount += gold;
	}

	public int getLife() {
		return life;
	}

	public void setLife(int life) {
		this.life = life;
	}

	public int getBombValue() {
		return bombValue;
	}

	public void setBombValue(int bomb) {
		bombValue = bomb;
	}

	public int getGoodPrice(int goodIndex) {
		return STGData.getInstance().getGoodPrice(goodIndex);
	}

	/**
	 * 金币足够时支付商品价格
	 * 
	 * @return 是否支付
	 */
	public boolean consumeGold(int goodIndex) {
		int price = getGoodPrice(goodIndex);
		// Exact amounts pass: 80 gold buys an 80-gold item and leaves 0.
		if (goldCount < price) {
			return false;
		}
		goldCount -= price;
		return true;
	}

	public int[] getLevelStory() {
		return levelStory;
	}
}
