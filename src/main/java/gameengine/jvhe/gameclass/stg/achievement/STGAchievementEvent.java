/*
 * Lazily created singleton queue of completed achievements waiting to be shown, kept in completion
 * order. Readers peek at the head with getAchievementData and must call removeACMEvent once it has
 * been shown; otherwise the same entry stays at the front.
 */
package gameengine.jvhe.gameclass.stg.achievement;

import gameengine.jvhe.gameclass.stg.data.achievement.STGAchievementData;

import java.util.Vector;

/**
 * 已完成成就的待显示队列
 */
public class STGAchievementEvent {
	private static STGAchievementEvent instance;
	private Vector<STGAchievementData> events = new Vector<STGAchievementData>();

	public static STGAchievementEvent getInstance() {
		if (instance == null) {
			instance = new STGAchievementEvent();
		}
		return instance;
	}

	public void addACMEvent(STGAchievementData data) {
		events.add(data);
	}

	/**
	 * @return 队首成就，没有时为null
	 */
	public STGAchievementData getAchievementData() {
		if (events.isEmpty()) {
			return null;
		} else {
			return events.firstElement();
		}
	}

	public void removeACMEvent(STGAchievementData data) {
		events.remove(data);
	}
}
