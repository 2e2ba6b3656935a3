/*
 * Main-menu scene with a title, start and store buttons, and a store layer shown in place of the
 * menu. The scene itself is the registered touch listener. It routes each touch to the store layer
 * while that layer is enabled, and otherwise to the menu layer. The two layers are swapped with
 * enable/unable. Starting a game resets score and level, unregisters the listener, detaches the
 * achievement layer and frees this scene before the game scene singleton takes over.
 */
package gameengine.application.stg.mainmenu;

import gameengine.application.stg.achievement.STGAchievementLayer;
import gameengine.jvhe.gameclass.stg.STGGameData;
import gameengine.jvhe.gameclass.stg.data.STGData;
import gameengine.jvhe.gameclass.stg.game.STGGameScene;
import gameengine.jvhe.gameengine.GEDirector;
import gameengine.jvhe.gameengine.GELayer;
import gameengine.jvhe.gameengine.GEScene;
import gameengine.jvhe.gameengine.gm.frameanimation.GMAnimation;
import gameengine.jvhe.gameengine.gm.frameanimation.GMAnimationManager;
import gameengine.jvhe.unifyplatform.UPDevice;
import gameengine.jvhe.unifyplatform.UPGraphics;
import gameengine.jvhe.unifyplatform.key.UPKey;
import gameengine.jvhe.unifyplatform.key.UPKeyManager;
import gameengine.jvhe.unifyplatform.touch.UPTouchEvent;
import gameengine.jvhe.unifyplatform.touch.UPTouchInputManager;
import gameengine.jvhe.unifyplatform.touch.UPTouchListener;

import toolset.java.math.Geometry2D;
import toolset.java.math.geometry.shape.UPPoint;

/**
 * 主菜单场景：开始游戏与商店
 */
public class STGMainMenuScene extends GEScene implements UPTouchListener {
	private static final int TITLE_X = 60;
	private static final int TITLE_Y = 150;
	private static final int BUTTON_X = 120;
	private static final int START_Y = 420;
	private static final int STORE_Y = 540;

	private static final int TITLE = 167772400;
	private static final int START = 167772401;
	private static final int START_PRESSED = 167772402;
	private static final int STORE = 167772403;
	private static final int STORE_PRESSED = 167772404;

	private GMAnimation menuAnimation;
	private MainLayer mainLayer;
	private STGStoreLayer storeLayer;

	public STGMainMenuScene() {
		menuAnimation = GMAnimationManager.getInstance().create("main_menu", true);
		mainLayer = new MainLayer();
		addLayer(mainLayer);
		// A null game scene is passed because the store opened from here only uses back state 0,
		// which calls back into this menu.
		storeLayer = new STGStoreLayer(this, null);
		addLayer(storeLayer);
		storeLayer.unable();
		UPTouchInputManager.getInstance().registListeners(this);
		// The shared achievement layer is attached to this scene here and detached again in
		// startGame.
		STGAchievementLayer.getInstance().superAddLayer(this);
	}

	/**
	 * 主菜单显示且商店关闭时可点击
	 */
	public boolean isMainLayerTouchEnable() {
		return mainLayer.isEnable() && !storeLayer.isEnable();
	}

	/**
	 * 主菜单（商店关闭时）按返回键退出游戏
	 */
	@Override
	public void update() {
		super.update();
		// The back key exits only while the menu layer is showing and the store is closed; inside
		// the store it has no effect here.
		if (isMainLayerTouchEnable() && UPKeyManager.isKeyReleased(UPKey.BACK)) {
			UPDevice.exit();
		}
	}

	// 从商店返回主菜单
	public void backMainMenu() {
		storeLayer.unable();
		mainLayer.enable();
	}

	// 开始新游戏
	private void startGame() {
		STGGameData.getInstance().reset();
		// The listener is removed before free and replaceScene, so no further touches reach this
		// scene.
		UPTouchInputManager.getInstance().unRegistListeners(this);
		STGAchievementLayer.getInstance().superRemoveLyaer();
		free();
		GEDirector.getInstance().replaceScene(STGGameScene.getInstance());
	}

	// 进入商店
	private void goStoreLayer() {
		mainLayer.unable();
		storeLayer.enable();
		// State 0 makes the store's back button return here through backMainMenu.
		storeLayer.setShopBackState(0);
	}

	public boolean touchDown(UPTouchEvent e) {
		if (storeLayer.isEnable()) {
			return storeLayer.touchDown(e);
		} else {
			return mainLayer.touchDown(e);
		}
	}

	public boolean touchMove(UPTouchEvent e) {
		// Only the store layer uses moves; with the store closed, moves are never consumed.
		return storeLayer.isEnable() && storeLayer.touchMove(e);
	}

	public boolean touchUp(UPTouchEvent e) {
		if (storeLayer.isEnable()) {
			return storeLayer.touchUp(e);
		} else {
			return mainLayer.touchUp(e);
		}
	}

	/**
	 * 主菜单图层
	 */
	private class MainLayer extends GELayer {
		private boolean isStart;// 开始键是否被点中
		private boolean isStore;// 商店键是否被点中

		private boolean isIn(UPTouchEvent e, int y) {
			UPPoint point = e.getPointAt(0);
			// Both buttons are hit-tested with the start module's width and height.
			return Geometry2D.isPointInRect(point.getX(), point.getY(), BUTTON_X, y,
					menuAnimation.getStaticWidth(START), menuAnimation.getStaticHeight(START));
		}

		@Override
		public void draw(UPGraphics g) {
			menuAnimation.drawStaticModule(g, TITLE, TITLE_X, TITLE_Y, 0);
			int startModule;
			if (isStart) {
				startModule = START_PRESSED;
			} else {
				startModule = START;
			}
			menuAnimation.drawStaticModule(g, startModule, BUTTON_X, START_Y, 0);
			int storeModule;
			if (isStore) {
				storeModule = STORE_PRESSED;
			} else {
				storeModule = STORE;
			}
			menuAnimation.drawStaticModule(g, storeModule, BUTTON_X, STORE_Y, 0);
		}

		@Override
		public boolean touchDown(UPTouchEvent e) {
			isStart = isIn(e, START_Y);
			// Each flag is set only if the press lands on that button, and that button is drawn
			// pressed until touchUp.
			isStore = isIn(e, STORE_Y);
			return isStart || isStore;
		}

		@Override
		public boolean touchUp(UPTouchEvent e) {
			// A button fires only if it was pressed and the finger is still on it when released,
			// so sliding off cancels the press. Start is checked before store.
			boolean start = isStart && isIn(e, START_Y);
			boolean store = isStore && isIn(e, STORE_Y);
			isStart = false;
			isStore = false;
			if (start || store) {
				STGData.getInstance().playButtonSound();
				if (start) {
					startGame();
				} else {
					goStoreLayer();
				}
			}
			return start || store;
		}
	}
}
