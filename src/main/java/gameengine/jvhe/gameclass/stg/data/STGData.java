/*
 * Lazily created singleton that loads the game's configuration from four text files on first use
 * and serves it afterwards. The data covers levels with their enemy lists, per-level story
 * dialogues, achievement definitions, and hero stats, good prices and sound names. Each file is
 * read through NDKFile as UTF-8, skipping blank lines and lines starting with #, and split on
 * whitespace. The button sound is created last, from the name found in game.txt.
 */
package gameengine.jvhe.gameclass.stg.data;

import gameengine.jvhe.gameclass.stg.data.achievement.STGAchievementData;
import gameengine.jvhe.gameclass.stg.data.scene.STGEnemyData;
import gameengine.jvhe.gameclass.stg.data.scene.STGSceneData;
import gameengine.jvhe.gameclass.stg.data.story.STGDialogueData;
import gameengine.jvhe.gameclass.stg.data.story.STGMapStoryData;
import gameengine.jvhe.unifyplatform.ndk.NDKFile;
import gameengine.jvhe.unifyplatform.sound.UPSound;
import gameengine.jvhe.unifyplatform.sound.UPSoundManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * 游戏配置数据，首次使用时从 data/*.txt 读入（一行一条记录，# 开头为注释）
 */
public class STGData {
	private static STGData instance;
	private Vector<STGSceneData> sceneDatas = new Vector<STGSceneData>();
	private Vector<STGMapStoryData> storyDatas = new Vector<STGMapStoryData>();
	private Vector<STGAchievementData> achievementDatas = new Vector<STGAchievementData>();
	// 商品价格，下标为商品编号
	private int[] goodPrices = new int[8];
	private int heroHp;
	private int heroLife;
	private int heroBomb;
	private String popSound;
	private String warnSound;
	private String buttonSoundName;
	private UPSound buttonSound;

	public static STGData getInstance() {
		if (instance == null) {
			instance = new STGData();
		}
		return instance;
	}

	private STGData() {
		// "level" 行开始一关，其后各行为该关的敌人
		Vector<String[]> levelRows = read("level.txt", 0);
		for (int i = 0; i < levelRows.size(); i++) {
			String[] f = levelRows.get(i);
			if (f[0].equals("level")) {
				sceneDatas.add(new STGSceneData(f));
			} else {
				sceneDatas.lastElement().getEnemyDatas().add(new STGEnemyData(f));
			}
		}
		// "story" 行开始一关的故事，其后各行为 头像 对话
		Vector<String[]> storyRows = read("story.txt", 2);
		for (int i = 0; i < storyRows.size(); i++) {
			String[] f = storyRows.get(i);
			if (f[0].equals("story")) {
				storyDatas.add(new STGMapStoryData());
			} else {
				storyDatas.lastElement().getDialogueDatas().add(new STGDialogueData(f));
			}
		}
		Vector<String[]> achievementRows = read("achievement.txt", 0);
		for (int i = 0; i < achievementRows.size(); i++) {
			String[] f = achievementRows.get(i);
			achievementDatas.add(new STGAchievementData(f));
		}
		Vector<String[]> gameRows = read("game.txt", 0);
		for (int i = 0; i < gameRows.size(); i++) {
			String[] f = gameRows.get(i);
			if (f[0].equals("hero")) {
				heroHp = Integer.parseInt(f[1]);
				heroLife = Integer.parseInt(f[2]);
				heroBomb = Integer.parseInt(f[3]);
			} else if (f[0].equals("good")) {
				// The index in column 1 must be 0 to 7 to fit goodPrices; if an index repeats, the
				// last price read is kept.
				goodPrices[Integer.parseInt(f[1])] = Integer.parseInt(f[2]);
			} else if (f[0].equals("sound")) {
				popSound = f[1];
				warnSound = f[2];
				buttonSoundName = f[3];
			}
		}
		// 游戏开始时载入按钮音（常驻），首次点击时已载入完毕
		buttonSound = UPSoundManager.getInstance().createSound(buttonSoundName, 0, true);
	}

	private static Vector<String[]> read(String name, int fields) {
		Vector<String[]> rows = new Vector<String[]>();
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(
					NDKFile.getInputStream("data/" + name), "UTF-8"));
			String s;
			while ((s = r.readLine()) != null) {
				s = s.trim();
				if (s.length() > 0 && s.charAt(0) != '#') {
					// Limit 0 splits into every field and drops trailing empty ones, so "hero 100
					// 3 2" gives four fields.
					rows.add(s.split("\\s+", fields));
				}
			}
			r.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return rows;
	}

	/**
	 * @param level 关卡，从0开始
	 */
	public STGSceneData getCurrentSceneData(int level) {
		// Throws for a level outside 0 to getLevelCount() - 1.
		return sceneDatas.get(level);
	}

	public int getLevelCount() {
		return sceneDatas.size();
	}

	/**
	 * @return 该关的故事，超出最后一关时为null
	 */
	public STGMapStoryData getMapStoryData(int level) {
		// Levels past the last story return null instead of throwing.
		if (level < storyDatas.size()) {
			return storyDatas.get(level);
		} else {
			return null;
		}
	}

	public Vector<STGAchievementData> getAchievementDatas() {
		return achievementDatas;
	}

	public int getGoodPrice(int goodIndex) {
		return goodPrices[goodIndex];
	}

	public int getHeroHp() {
		return heroHp;
	}

	public int getHeroLife() {
		return heroLife;
	}

	public int getHeroBomb() {
		return heroBomb;
	}

	public String getPopSoundPath() {
		return popSound;
	}

	public String getWarnSoundPath() {
		return warnSound;
	}

	/**
	 * 播放按钮音
	 */
	public void playButtonSound() {
		UPSoundManager.getInstance().play(buttonSound, 0);
	}
}
