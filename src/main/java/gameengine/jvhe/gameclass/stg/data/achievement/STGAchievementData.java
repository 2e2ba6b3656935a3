/*
 * One achievement parsed from a row of achievement.txt: type, target value, gold reward and two
 * animation names, plus progress and a completed flag. Progress is clamped at the target, and
 * completion is permanent. resetData clears progress only while the achievement is incomplete.
 */
package gameengine.jvhe.gameclass.stg.data.achievement;

/**
 * 成就数据：类型 最大值 奖励金币 弹出框动作名 列表框动作名
 */
public class STGAchievementData {
	private int type;
	private int maxValue;
	private int currentValue;
	private int reward;
	private String itembox;
	private String tipFrame;
	private boolean isPerform;

	public STGAchievementData(String[] f) {
		type = Integer.parseInt(f[0]);
		maxValue = Integer.parseInt(f[1]);
		reward = Integer.parseInt(f[2]);
		itembox = f[3];
		tipFrame = f[4];
	}

	/**
	 * 增加当前值，到达最大值即完成
	 * 
	 * @return 是否因这次增加而完成
	 */
	public boolean addValue(int value) {
		if (isPerform) {
			return false;
		}
		// Clamped at the target: at 4 of 5, adding 3 gives 5, completes the achievement, and
		// returns true just this once.
		currentValue = Math.min(currentValue + value, maxValue);
		isPerform = currentValue == maxValue;
		return isPerform;
	}

	/**
	 * 未完成时当前值归0
	 */
	public void resetData() {
		if (!isPerform) {
			currentValue = 0;
		}
	}

	public int getType() {
		return type;
	}

	public int getMaxValue() {
		return maxValue;
	}

	public int getCurrentValue() {
		return currentValue;
	}

	public int getReward() {
		return reward;
	}

	public String getItembox() {
		return itembox;
	}

	public String getTipFrame() {
		return tipFrame;
	}

	public boolean isPerform() {
		return isPerform;
	}
}
