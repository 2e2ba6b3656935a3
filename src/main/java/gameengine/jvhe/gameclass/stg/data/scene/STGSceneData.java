/*
 * Holds one level's settings parsed from a row, plus that level's enemy rows, which start empty
 * and are filled through the live vector returned by getEnemyDatas.
 */
package gameengine.jvhe.gameclass.stg.data.scene;

import java.util.Vector;

/**
 * 关卡数据：level ID 音乐 垂直速度 [背景图]
 */
public class STGSceneData {
	private String id;
	private String gameSound;
	private int verticalMoveSpeed;
	private String backgroundPath;
	private Vector<STGEnemyData> enemyDatas = new Vector<STGEnemyData>();

	/**
	 * Field 0 is skipped. The background path is read only when a fifth field exists, so a
	 * four-field row leaves it null and no background gets loaded.
	 */
	public STGSceneData(String[] f) {
		id = f[1];
		gameSound = f[2];
		verticalMoveSpeed = Integer.parseInt(f[3]);
		if (f.length > 4) {
			backgroundPath = f[4];
		}
	}

	public String getID() {
		return id;
	}

	public String getGameSound() {
		return gameSound;
	}

	public int getSceneVerticalMoveSpeed() {
		return verticalMoveSpeed;
	}

	/**
	 * @return 背景图路径，没有时为null
	 */
	public String getBackgroundPath() {
		return backgroundPath;
	}

	public Vector<STGEnemyData> getEnemyDatas() {
		return enemyDatas;
	}
}
