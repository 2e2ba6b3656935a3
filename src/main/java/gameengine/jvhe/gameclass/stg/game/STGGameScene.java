/*
 * Runs one shooter level as a single shared scene: it builds its layers step by step as a loader
 * reports progress, then sends touch input to the enabled layers and turns layers on and off for
 * pause, store, revive, win, lose and level clear. updateProgress has to be called repeatedly, and
 * its layer-creating steps run only at counts 10, 20, 30, 50, 70, 80 and 100. Until the count
 * reaches 100 the touch handlers ignore input. The game layer's update flag acts as the shared
 * pause state across the transition methods. free tears down the global managers and clears the
 * instance so the next getInstance starts fresh.
 */
package gameengine.jvhe.gameclass.stg.game;

import gameengine.application.stg.STGLoadingLayer;
import gameengine.application.stg.achievement.STGAchievementLayer;
import gameengine.application.stg.achievement.STGAchievementMenuLayer;
import gameengine.application.stg.game.STGBuyBombLayer;
import gameengine.application.stg.game.STGGameOverLayer;
import gameengine.application.stg.game.STGGameStoryLayer;
import gameengine.application.stg.game.STGGameThroughLevelLayer;
import gameengine.application.stg.game.STGGameUiLayer;
import gameengine.application.stg.game.STGHeroRebornLayer;
import gameengine.application.stg.game.STGInGameMenuLayer;
import gameengine.application.stg.mainmenu.STGStoreLayer;
import gameengine.jvhe.gameclass.stg.STGGameData;
import gameengine.jvhe.gameclass.stg.achievement.STGAchievement;
import gameengine.jvhe.gameclass.stg.data.STGData;
import gameengine.jvhe.gameclass.stg.data.scene.STGSceneData;
import gameengine.jvhe.gameclass.stg.sprite.bullet.STGBulletPoolManager;
import gameengine.jvhe.gameengine.GEScene;
import gameengine.jvhe.gameengine.gm.frameanimation.GMAnimation;
import gameengine.jvhe.gameengine.gm.frameanimation.GMAnimationManager;
import gameengine.jvhe.gameengine.load.GEProgressObserver;
import gameengine.jvhe.unifyplatform.UPGraphics;
import gameengine.jvhe.unifyplatform.UPImageManager;
import gameengine.jvhe.unifyplatform.sound.UPSoundManager;
import gameengine.jvhe.unifyplatform.touch.UPTouchEvent;
import gameengine.jvhe.unifyplatform.touch.UPTouchInputManager;
import gameengine.jvhe.unifyplatform.touch.UPTouchListener;

/**
 * 游戏场景类，包含单个游戏的所有关卡功能，数据需从外部输入
 * 
 */
public class STGGameScene extends GEScene implements UPTouchListener,
		GEProgressObserver {

	// 分数
	private int score = 0;
	// 经验值
	private int empirical = 0;
	/**
	 * addGold compares its argument against these three strings to choose the counter: A for gold,
	 * B for silver, C for copper.
	 */
	private static final String TYPE_A = "A";
	private static final String TYPE_B = "B";
	private static final String TYPE_C = "C";
	// 当前场景数据类
	private STGSceneData sceneData;
	// 游戏运行层
	public STGGameLayer gameLayer;
	// 游戏图层
	private STGGameUiLayer gameUiLayer;
	// 游戏入场故事板图层
	private STGGameStoryLayer gameStoryLayer;
	// 游戏菜单图层
	private STGInGameMenuLayer inGameMenuLayer;
	// 游戏菜单动画
	public GMAnimation inGameMenuAnimation;
	// 游戏结束图层
	private STGGameOverLayer gameOverLayer;
	// 游戏复活图层
	private STGHeroRebornLayer heroRebornLayer;
	// 游戏通关图层
	private STGGameThroughLevelLayer throughLevelLayer;
	// 游戏商店图层
	private STGStoreLayer storeLayer;
	// 地图背景图层
	public STGMapLayer mapLayer;
	// 金币银币铜币
	private int goldNum;
	private int silverNum;
	private int copperNum;

	// 成就菜单图层
	private STGAchievementMenuLayer achievementMenlayer;
	// 购买炸弹图层
	private STGBuyBombLayer buyBombLayer;
	// 游戏是否胜利
	private boolean isWin = false;

	/**
	 * Shared scene reference; free and release both set it to null.
	 */
	private static STGGameScene instance;

	// 获得菜单图层
	public STGInGameMenuLayer getInGameMenuLayer() {
		return inGameMenuLayer;
	}

	// 获取游戏入场故事板图层
	public STGGameStoryLayer getGameStoryLayer() {
		return gameStoryLayer;
	}

	// 获得游戏图层
	public STGGameUiLayer getGameUiLayer() {
		return gameUiLayer;
	}

	// 获取游戏复活图层
	public STGHeroRebornLayer getHeroRebornLayer() {
		return heroRebornLayer;
	}

	// 获取购买炸弹图层
	public STGBuyBombLayer getBuyBombLayer() {
		return buyBombLayer;
	}

	/**
	 * 获得当前场景数据类
	 * 
	 * @return
	 */
	public STGSceneData getSceneData() {
		return sceneData;
	}

	/**
	 * 获得当前场景实例
	 * 
	 * @return
	 */
	public static STGGameScene getInstance() {
		// Created lazily; a new instance has null layers and zero counters until updateProgress
		// builds it up.
		if (instance == null) {
			instance = new STGGameScene();
		}
		return instance;
	}

	/**
	 * 游戏场景的构造函数
	 */
	private STGGameScene() {
	}

	/**
	 * Taken when the instance is created and used by loadSound.
	 */
	private UPSoundManager soundManager = UPSoundManager.getInstance();

	private void loadSound(String path) {
		// Null or empty paths are skipped, so no sound is created when none is configured.
		if (path == null || "".equals(path)) {
			return;
		}

		soundManager.createSound(path);
	}

	/**
	 * 播放游戏背景音乐
	 */
	public void playGameSound() {
		UPSoundManager soundManager = UPSoundManager.getInstance();

		String path = sceneData.getGameSound();
		// Looks up the sound that initSceneData loaded from the same scene data, so sceneData must
		// be set (progress count 10) before this runs; play with -1 loops it.
		int soundId = soundManager.getSoundResId(path);
		// -1 为循环播放
		soundManager.play(soundId, -1);
	}

	/**
	 * 释放游戏场景
	 */
	public void free() {

		// Removes the achievement layer before the scene's own free, then empties the image,
		// animation and sound managers and unregisters touch; clearing instance makes getInstance
		// build a new scene.
		STGAchievementLayer.getInstance().superRemoveLyaer();
		// 游戏场景退出时候，废除自己
		super.free();
		inGameMenuAnimation = null;
		// 清空所有的图片
		UPImageManager.getInstance().freeAll();
		// 清空所有的动画
		GMAnimationManager.getInstance().freeAll();
		// 清空所有的声音
		UPSoundManager.getInstance().freeAll();
		// 释放该场景监听器
		UPTouchInputManager.getInstance().unRegistListeners(this);
		// 将instance赋为null
		instance = null;
	}

	/**
	 * 释放该场景实例
	 */
	public static void release() {
		// Only drops the shared reference and, unlike free, releases nothing.
		instance = null;
	}

	/**
	 * 该场景是暂停 or 继续
	 * 
	 * @param isSuspend
	 *            为true则暂停，为false则进行中
	 */
	public void setGameSuspend(boolean isSuspend) {
		// Pausing only toggles the game layer's update flag; no layer is hidden or removed.
		if (isSuspend) {
			gameLayer.setUpdate(false);
		} else {
			gameLayer.setUpdate(true);
		}
	}

	/**
	 * 获取该场景分数
	 * 
	 * @return
	 */
	public int getScore() {
		return score;
	}

	/**
	 * 增加分数
	 * 
	 * @param score
	 */
	public void addScore(int score) {
		this.score += score;
		// The running total is mirrored into the global game data, and initSceneData reads it back
		// for the next level: with 500 stored, addScore(20) leaves 520 in both places.
		STGGameData.getInstance().setScore(this.score);
	}

	/**
	 * 获取当前经验值
	 * 
	 * @return
	 */
	public int getEmpirical() {
		return empirical;
	}

	/**
	 * 增加经验值
	 * 
	 * @param empirical
	 */
	public void addEmpirical(int empirical) {
		// Kept only in this scene; nothing here copies it to the global game data.
		this.empirical += empirical;
	}

	/**
	 * 增加货币
	 * 
	 * @param type
	 */
	public void addGold(String type) {
		// Example: addGold("B") raises silverNum by one; a string matching none of the three types
		// changes nothing.
		if (type.equals(TYPE_A)) {
			goldNum++;
		} else if (type.equals(TYPE_B)) {
			silverNum++;
		} else if (type.equals(TYPE_C)) {
			copperNum++;
		}
	}

	public int getGoldNum() {
		return goldNum;
	}

	public int getSilverNum() {
		return silverNum;
	}

	public int getCopperNum() {
		return copperNum;
	}

	/**
	 * 游戏是否胜利
	 * 
	 * @return true为胜利，false为失败
	 */
	public boolean isWin() {
		return isWin;
	}

	// 暂停时候显示游戏菜单
	public void goInGameMenuLayer() {
		// Shows the menu and hides the UI layer but does not stop updates; hideNotify calls
		// setGameSuspend first for that.
		inGameMenuLayer.enable();
		gameUiLayer.unable();
	}

	// 暂停时进入商店 游戏暂停
	public void goStopGameInStoreLayer() {
		storeLayer.enable();
		inGameMenuLayer.unable();
		// Each store entry passes its own number: 2 from play, 3 from the pause menu, 4 from
		// revive, 5 from game over. Each entry point has its own return method.
		storeLayer.setShopBackState(3);
	}

	// 游戏内商店返回游戏菜单
	public void backInGameMenu() {
		storeLayer.unable();
		inGameMenuLayer.enable();
		// Refreshes the hero from its data after leaving the store.
		gameLayer.getHero().setHeroData();
	}

	// 进入游戏 商店暂停 点击购买炸弹
	public void goBuyBombLayer() {
		buyBombLayer.enable();
		// Freezes play through the update flag while the bomb dialog is open; buyBombLayerBackGame
		// undoes both steps.
		gameLayer.setUpdate(false);
	}

	//清除图层，进入游戏
	public void buyBombLayerBackGame() {
		buyBombLayer.unable();
		gameLayer.setUpdate(true);
	}

	// 游戏暂停 进入商店商店可购买炸弹 飞机等项目(游戏商店)
	public void gameInStoreLayer() {
		storeLayer.enable();
		// Unlike the pause-menu path, this disables the game and UI layers outright and closes the
		// bomb dialog; backInGame re-enables both and restarts updates.
		gameLayer.unable();
		gameUiLayer.unable();
		buyBombLayer.unable();
		storeLayer.setShopBackState(2);
	}

	// 从商店返回游戏 游戏继续
	public void backInGame() {
		storeLayer.unable();
		gameUiLayer.enable();
		gameLayer.enable();
		gameLayer.setUpdate(true);
	}

	// 显示英雄复活
	public void goHeroRebornLayer() {
		heroRebornLayer.enable();
		gameLayer.setUpdate(false);
	}

	// 进入成就图层--暂停时
	public void goPauseAchievementMenuLayer() {
		inGameMenuLayer.unable();
		achievementMenlayer.enable();
		// Exit type 0 marks entry from the pause menu, 1 from the game-over screen; each Exit
		// method re-enables the layer that was hidden here.
		achievementMenlayer.setExitType(0);
	}

	// 退出成就图层--暂停时
	public void ExitPauseAchievementMenuLayer() {
		inGameMenuLayer.enable();
		achievementMenlayer.unable();
	}

	// 进入成就图层--胜利时
	public void goWinAchievementMenuLayer() {
		gameOverLayer.unable();
		achievementMenlayer.enable();
		achievementMenlayer.setExitType(1);
	}

	// 退出成就图层--胜利时
	public void ExitWinAchievementMenuLayer() {
		gameOverLayer.enable();
		achievementMenlayer.unable();
	}

	// 返回游戏(取消英雄复活界面)
	public void backGame() {
		// goHeroRebornLayer stopped updates, so cancelling the revive resumes them.
		gameLayer.setUpdate(true);
		heroRebornLayer.unable();
	}

	// 英雄复活 进入游戏商店
	public void rebornInStore() {
		storeLayer.enable();
		// Updates stay off from goHeroRebornLayer, so backRebornLayer re-enables the game and UI
		// layers without restarting play.
		storeLayer.setShopBackState(4);
		heroRebornLayer.unable();
		gameLayer.unable();
		gameUiLayer.unable();

	}

	// 从复活界面 商店返回复活界面
	public void backRebornLayer() {
		heroRebornLayer.enable();
		gameLayer.enable();
		gameUiLayer.enable();
		storeLayer.unable();
	}

	// 游戏结束 进入游戏商店
	public void goGameOverStoreLayer() {
		storeLayer.enable();
		storeLayer.setShopBackState(5);
		gameOverLayer.unable();
	}


	// 从游戏商店返回游戏结束或者游戏胜利界面
	public void backGameOver() {
		storeLayer.unable();
		gameOverLayer.enable();
	}

	// 游戏胜利
	public void goGameWin() {
		// 返回gameover后刷新成就显示
		STGAchievement.getInstance().updateGameWin();
		// Win and lose both reset lives, freeze the game layer and show the game-over layer. isWin
		// is set before initAchievementSpr runs.
		STGGameData.getInstance().resetLife();
		gameOverLayer.enable();
		gameUiLayer.unable();
		gameLayer.setUpdate(false);
		isWin = true;
		gameOverLayer.initAchievementSpr();
	}

	// 游戏失败
	public void goGameLose() {
		// 返回gameover后刷新成就显示
		STGAchievement.getInstance().updateGameLose();
		STGGameData.getInstance().resetLife();
		gameUiLayer.unable();
		// Unlike the win path, losing also hides the revive layer.
		heroRebornLayer.unable();
		gameOverLayer.enable();
		gameLayer.setUpdate(false);
		isWin = false;
		gameOverLayer.initAchievementSpr();
	}

	// 关卡通关
	public void goThroughLevel() {
		throughLevelLayer.enable();
		gameUiLayer.unable();
		// Play stops here while the level-clear layer takes over.
		gameLayer.setUpdate(false);
	}

	public void update() {
		if (mapLayer != null) {
			// Each frame the map scroll speed is copied from the game layer before the child
			// layers update; mapLayer stays null when the level has no background image.
			mapLayer.setVerticalSpeed(gameLayer.getSceneVerticalMoveSpeed());
		}

		super.update();
	}

	public void draw(UPGraphics g) {
		super.draw(g);
	}

	/**
	 * 初始化关卡数据
	 */
	public void initSceneData() {
		STGData data = STGData.getInstance();
		STGGameData gameData = STGGameData.getInstance();
		// The current level number from the global game data selects the scene data, and the score
		// is restored from there so it carries over between levels.
		sceneData = data.getCurrentSceneData(gameData.getCurrentLevel());
		loadSound(sceneData.getGameSound());
		score = gameData.getScore();
	}

	/**
	 * 获得该场景ID
	 * 
	 * @return 场景ID
	 */
	public String getSceneID() {
		return sceneData.getID();
	}

	/**
	 * 获得当前场景背景移动速度
	 * 
	 * @return 垂直移动速度
	 */
	public int getSceneMoveSpeed() {
		return sceneData.getSceneVerticalMoveSpeed();
	}


	/**
	 * 获得游戏逻辑运行层
	 * 
	 * @return 游戏运行层
	 */
	public STGGameLayer getGameLayer() {
		return gameLayer;
	}

	public boolean touchDown(UPTouchEvent e) {
		// 加载未完成时不处理触屏
		if (loadCount < 100) {
			return false;
		}

		// Layers are tried in a fixed order, and the first that handles the event ends the search.
		// The game layer takes touches only while it is enabled and updating, so a paused game
		// passes them on to the overlays.
		if (gameLayer.isEnable() && gameLayer.isUpdate()
				&& gameLayer.touchDown(e)) {
			return true;
		} else if (gameUiLayer.isEnable() && gameUiLayer.touchDown(e)) {
			return true;
		} else if (inGameMenuLayer.isEnable() && inGameMenuLayer.touchDown(e)) {
			return true;
		} else if (gameOverLayer.isEnable() && gameOverLayer.touchDown(e)) {
			return true;
		} else if (storeLayer.isEnable() && storeLayer.touchDown(e)) {
			return true;
		} else if (heroRebornLayer.isEnable() && heroRebornLayer.touchDown(e)) {
			return true;
		} else if (buyBombLayer.isEnable() && buyBombLayer.touchDown(e)) {
			return true;
		} else if (throughLevelLayer.isEnable() && throughLevelLayer.touchDown(e)) {
			return true;
		} else if (achievementMenlayer.isEnable()
				&& achievementMenlayer.touchDown(e)) {
			return true;
		}
		return false;
	}

	public boolean touchMove(UPTouchEvent e) {
		if (loadCount < 100) {
			return false;
		}

		// The same chain as touchDown, except that the level-clear layer is not offered move
		// events.
		if (gameLayer.isEnable() && gameLayer.isUpdate()
				&& gameLayer.touchMove(e)) {
			return true;
		} else if (gameUiLayer.isEnable() && gameUiLayer.touchMove(e)) {
			return true;
		} else if (inGameMenuLayer.isEnable() && inGameMenuLayer.touchMove(e)) {
			return true;
		} else if (gameOverLayer.isEnable() && gameOverLayer.touchMove(e)) {
			return true;
		} else if (storeLayer.isEnable() && storeLayer.touchMove(e)) {
			return true;
		} else if (heroRebornLayer.isEnable() && heroRebornLayer.touchMove(e)) {
			return true;
		} else if (buyBombLayer.isEnable() && buyBombLayer.touchMove(e)) {
			return true;
		} else if (achievementMenlayer.isEnable()
				&& achievementMenlayer.touchMove(e)) {
			return true;
		}
		return false;
	}

	public boolean touchUp(UPTouchEvent e) {
		if (loadCount < 100) {
			return false;
		}

		// The same order as touchDown, including the level-clear layer.
		if (gameLayer.isEnable() && gameLayer.isUpdate()
				&& gameLayer.touchUp(e)) {
			return true;
		} else if (gameUiLayer.isEnable() && gameUiLayer.touchUp(e)) {
			return true;
		} else if (inGameMenuLayer.isEnable() && inGameMenuLayer.touchUp(e)) {
			return true;
		} else if (gameOverLayer.isEnable() && gameOverLayer.touchUp(e)) {
			return true;
		} else if (storeLayer.isEnable() && storeLayer.touchUp(e)) {
			return true;
		} else if (heroRebornLayer.isEnable() && heroRebornLayer.touchUp(e)) {
			return true;
		} else if (buyBombLayer.isEnable() && buyBombLayer.touchUp(e)) {
			return true;
		} else if (throughLevelLayer.isEnable() && throughLevelLayer.touchUp(e)) {
			return true;
		} else if (achievementMenlayer.isEnable()
				&& achievementMenlayer.touchUp(e)) {
			return true;
		}

		return false;
	}

	public void hideNotify() {
		// All sound stops. If play was running, it is paused and the pause menu is shown; if it
		// was already paused, nothing else changes.
		UPSoundManager.getInstance().stopAll();

		if (gameLayer.isUpdate()) {
			setGameSuspend(true);
			goInGameMenuLayer();
		}

	}

	public void showNotify() {
		// Background music restarts whenever the scene is shown again.
		playGameSound();
	}

	private boolean isStop = false;

	/**
	 * Zeroing loadCount makes updateProgress replay the loading steps and blocks touch handling
	 * until it reaches 100 again.
	 */
	public void reset() {
		isStop = false;
		loadCount = 0;

	}

	private int loadCount = 0;

	public void setStopped(boolean isStopped) {
		isStop = isStopped;
	}

	public int getLoadCount() {
		return loadCount;
	}

	public boolean isStopped() {
		return isStop;
	}

	private STGLoadingLayer loadingLayer;

	/**
	 * 初始化成就系统
	 */
	private void initAchievement() {
		// 初始化每关成就系统的数据
		STGAchievement.getInstance().initLevelAchievement();
		// 添加成就系统中所有的levelID号
		STGAchievement.getInstance().addPlayLevelIDs();
	}

	public void updateProgress(Object parm) {
		// Each call advances the count by one, and only counts 10, 20, 30, 50, 70, 80 and 100 do
		// work. The steps depend on earlier ones: the UI, mist effects and menus need the game
		// layer from step 20, so at least 100 calls are needed to finish loading.
		loadCount++;

		switch (loadCount) {
		case 10:
			initAchievement();
			initSceneData();
			break;
		case 20:
			// 进行游戏时的选项初始化（控制整个游戏的运行）
			gameLayer = new STGGameLayer(this);
			// 将子弹池按照当前层的需要进行建立
			STGBulletPoolManager.getInstance().initBulletPool();
			// The bullet pool is set up before the game layer initialises and loads its resources.
			gameLayer.init();
			gameLayer.loadResource();

			// The map layer is added before the game layer, and only if the game layer supplied a
			// background image.
			if (gameLayer.getBackgroundImage() != null) {
				mapLayer = new STGMapLayer();
				mapLayer.initMapLayer(gameLayer.getBackgroundImage());
				addLayer(mapLayer);
			}
			addLayer(gameLayer);

			break;
		case 30:
			// 游戏信息图层
			gameUiLayer = new STGGameUiLayer(this);
			addLayer(gameUiLayer);

			break;

		case 50:
			inGameMenuAnimation = GMAnimationManager.getInstance().create(
					"in_game_menu");
			// Needs the game layer created at step 20.
			gameLayer.loadMistEffectResource();

			break;

		case 70:
			// 菜单图层
			inGameMenuLayer = new STGInGameMenuLayer(this);
			addLayer(inGameMenuLayer);
			// Overlay layers are added and disabled at once, so they start hidden until a
			// transition method enables them.
			inGameMenuLayer.unable();

			// 商店图层
			storeLayer = new STGStoreLayer(null, this);
			addLayer(storeLayer);
			storeLayer.unable();

			// 购买炸弹图层
			buyBombLayer = new STGBuyBombLayer(this);
			addLayer(buyBombLayer);
			buyBombLayer.unable();

			break;

		case 80:
			gameOverLayer = new STGGameOverLayer(this);
			addLayer(gameOverLayer);
			gameOverLayer.unable();

			heroRebornLayer = new STGHeroRebornLayer(this);
			addLayer(heroRebornLayer);
			heroRebornLayer.unable();

			// 关卡过关图层
			throughLevelLayer = new STGGameThroughLevelLayer(this);
			addLayer(throughLevelLayer);
			throughLevelLayer.unable();

			// 故事板图层
			gameStoryLayer = new STGGameStoryLayer();
			// The story and loading layers are added without being disabled.
			addLayer(gameStoryLayer);

			//load图层
			loadingLayer = new STGLoadingLayer();
			addLayer(loadingLayer);

			// 成就图层
			achievementMenlayer = new STGAchievementMenuLayer(this);
			addLayer(achievementMenlayer);
			achievementMenlayer.unable();

			// Paired with superRemoveLyaer in free.
			STGAchievementLayer.getInstance().superAddLayer(this);
			// 载入游戏声音
			STGData data = STGData.getInstance();
			// Empty or null paths are skipped by loadSound.
			loadSound(data.getPopSoundPath());
			loadSound(data.getWarnSoundPath());

			break;
		case 100:
			// 播放游戏背景音乐
			playGameSound();

			// 注册触屏监听器
			UPTouchInputManager.getInstance().registListeners(this);

			// Touch is registered and the loading layer is enabled only at the final step, after
			// all layers exist.
			loadingLayer.enable();
			loadingLayer.playSound();
			break;
		default:
			break;
		}
	}
}
