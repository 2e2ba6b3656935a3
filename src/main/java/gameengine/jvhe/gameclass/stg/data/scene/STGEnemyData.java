/*
 * Parses one enemy spawn row of seven string fields into typed values that the game layer uses for
 * spawning, movement, scoring, coin drops and firing.
 */
package gameengine.jvhe.gameclass.stg.data.scene;

/**
 * 敌人数据：出现帧 x 血量 速度 分数 金币类型 开火间隔
 */
public class STGEnemyData {
	private int time;
	private int x;
	private int hp;
	private int speed;
	private int score;
	private String coinType;
	private int fireInterval;

	/**
	 * Needs at least seven fields in the order shown. A missing field throws
	 * ArrayIndexOutOfBoundsException, and a non-numeric one throws NumberFormatException.
	 */
	public STGEnemyData(String[] f) {
		time = Integer.parseInt(f[0]);
		x = Integer.parseInt(f[1]);
		hp = Integer.parseInt(f[2]);
		speed = Integer.parseInt(f[3]);
		score = Integer.parseInt(f[4]);
		coinType = f[5];
		fireInterval = Integer.parseInt(f[6]);
	}

	/**
	 * @return 关卡开始后的帧数
	 */
	public int getTime() {
		return time;
	}

	public int getX() {
		return x;
	}

	public int getHp() {
		return hp;
	}

	/**
	 * @return 每帧向下移动的像素
	 */
	public int getSpeed() {
		return speed;
	}

	public int getScore() {
		return score;
	}

	/**
	 * @return "A" "B" "C"
	 */
	public String getCoinType() {
		return coinType;
	}

	/**
	 * @return 开火间隔帧数，0为不开火
	 */
	public int getFireInterval() {
		return fireInterval;
	}
}
