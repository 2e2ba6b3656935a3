/*
 * Lazily created singleton that turns game events into achievement progress. Each event adds 1 to
 * every achievement of the matching type. An achievement completed by that step pays its gold
 * reward into STGGameData and is queued in STGAchievementEvent for display. Played level IDs are
 * remembered for the life of the instance, so replaying a level does not count again. The
 * per-level types 3 and 7 are cleared at each level start unless already completed.
 */
package gameengine.jvhe.gameclass.stg.achievement;

import gameengine.jvhe.gameclass.stg.STGGameData;
import gameengine.jvhe.gameclass.stg.data.STGData;
import gameengine.jvhe.gameclass.stg.data.achievement.STGAchievementData;

import java.util.Vector;

/**
 * 成就系统。类型：0 玩过的不同关卡数，1 胜利次数，2 失败次数，3 单关内胜利，7 单关内失败
 */
public class STGAchievement {
	private static STGAchievement instance;
	private Vector<String> playLevelIDs = new Vector<String>();

	public static STGAchievement getInstance() {
		if (instance == null) {
			instance = new STGAchievement();
		}
		return instance;
	}

	/**
	 * 每关开始时重置单关成就
	 */
	public void initLevelAchievement() {
		resetData();
	}

	/**
	 * 记录当前关卡ID（即场景将载入的关卡）
	 */
	public void addPlayLevelIDs() {
		// 场景在读入sceneData之前调用这里，故按当前关卡直接取ID
		String id = STGData.getInstance()
				.getCurrentSceneData(STGGameData.getInstance().getCurrentLevel()).getID();
		if (!playLevelIDs.contains(id)) {
			playLevelIDs.add(id);
			add(0);
		}
	}

	public void updateGameWin() {
		add(1);
		add(3);
	}

	public void updateGameLose() {
		add(2);
		add(7);
	}

	public void resetData() {
		Vector<STGAchievementData> datas = STGData.getInstance().getAchievementDatas();
		for (int i = 0; i < datas.size(); i++) {
			STGAchievementData data = datas.get(i);
			if (data.getType() == 3 || data.getType() == 7) {
				data.resetData();
			}
		}
	}

	private void add(int type) {
		Vector<STGAchievementData> datas = STGData.getInstance().getAchievementDatas();
		for (int i = 0; i < datas.size(); i++) {
			STGAchievementData data = datas.get(i);
			// addValue returns true only on the completing step, so each achievement pays its
			// reward once.
			if (data.getType() == type && data.addValue(1)) {
				STGGameData.getInstance().addGoldCount(data.getReward());
				STGAchievementEvent.getInstance().addACMEvent(data);
			}
		}
	}
}
