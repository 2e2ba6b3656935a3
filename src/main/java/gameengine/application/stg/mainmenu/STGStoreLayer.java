/*
 * Store for buying bombs (good 0) and lives (good 1) with gold, reachable from the main menu and
 * from the game. It draws a centred background, a back button, the current gold count, and one row
 * per good with its price and buy button. A failed purchase swaps the rows for a not-enough-gold
 * notice for 60 update ticks, and during that time only the back button responds. The back button
 * returns to the screen chosen by setShopBackState, calling either the menu or the game scene
 * given to the constructor.
 */
package gameengine.application.stg.mainmenu;

import gameengine.jvhe.gameclass.stg.STGGameData;
import gameengine.jvhe.gameclass.stg.data.STGData;
import gameengine.jvhe.gameclass.stg.game.STGGameScene;
import gameengine.jvhe.gameclass.stg.res.Res;
import gameengine.jvhe.gameengine.GEDirector;
import gameengine.jvhe.gameengine.GELayer;
import gameengine.jvhe.gameengine.gm.frameanimation.GMAnimation;
import gameengine.jvhe.gameengine.gm.frameanimation.GMAnimationManager;
import gameengine.jvhe.unifyplatform.UPGraphics;
import gameengine.jvhe.unifyplatform.touch.UPTouchEvent;

import toolset.java.math.Geometry2D;
import toolset.java.math.geometry.shape.UPPoint;

/**
 * 商店图层：购买炸弹与生命
 */
public class STGStoreLayer extends GELayer {
	private static final int EXIT_BUTTON_X = 360;
	private static final int EXIT_BUTTON_Y = 265;

	private static final int GOLD_ICON_X = 70;
	private static final int GOLD_ICON_Y = 268;
	private static final int GOLD_COUNT_X = 110;
	private static final int GOLD_COUNT_Y = 274;

	private static final int GOOD_X = 80;
	private static final int GOOD_Y = 330;
	private static final int GOOD_SPACE = 90;
	private static final int PRICE_X = 230;
	private static final int BUY_X = 300;

	// 商品标签（下标即商品编号：0炸弹 1生命）
	private static final int[] GOOD_MODULES = { 167772405, 167772406 };
	private static final int BUY = 167772407;
	private static final int BUY_PRESSED = 167772408;

	private static final int BUTTON_EXIT = 2;

	private STGMainMenuScene menu;
	private STGGameScene scene;
	private GMAnimation menuAnimation;
	/**
	 * Read by back(): state 0 uses menu and states 2 to 5 use scene, so the matching reference
	 * must be non-null. State 1 and unknown values navigate nowhere.
	 */
	private int shopBackState;
	private int pressButton = -1;// 被点中的按钮
	private int goldLossDelay;// 金币不足字样的显示时间

	public STGStoreLayer(STGMainMenuScene menu, STGGameScene scene) {
		this.menu = menu;
		this.scene = scene;
		menuAnimation = GMAnimationManager.getInstance().create("main_menu", true);
	}

	/**
	 * 设置返回状态：0主菜单 2游戏 3游戏菜单 4复活界面 5游戏结束
	 */
	public void setShopBackState(int state) {
		shopBackState = state;
	}

	private void back() {
		// Clearing the notice here means the next visit opens with the goods showing.
		goldLossDelay = 0;
		switch (shopBackState) {
		case 0:
			menu.backMainMenu();
			break;
		case 2:
			scene.backInGame();
			break;
		case 3:
			scene.backInGameMenu();
			break;
		case 4:
			scene.backRebornLayer();
			break;
		case 5:
			scene.backGameOver();
			break;
		}
	}

	private void buy(int good) {
		STGGameData data = STGGameData.getInstance();
		// consumeGold only charges when the gold covers the price. For example, with 50 gold and a
		// price of 80, nothing is spent and the notice starts.
		if (data.consumeGold(good)) {
			if (good == 0) {
				data.setBombValue(data.getBombValue() + 1);
			} else {
				// Every index other than 0 buys a life.
				data.setLife(data.getLife() + 1);
			}
		} else {
			goldLossDelay = 60;
		}
	}

	@Override
	public void update() {
		super.update();
		if (goldLossDelay > 0) {
			// Counts down once per update tick, unlike STGBuyBombLayer, which counts down in draw.
			goldLossDelay--;
		}
	}

	@Override
	public void draw(UPGraphics g) {
		GEDirector director = GEDirector.getInstance();
		Res.storeAnimation.drawStaticModule(g, 167772177,
				(director.getScreenWidth() - Res.storeAnimation.getStaticWidth(167772177)) / 2,
				(director.getScreenHeight() - Res.storeAnimation.getStaticHeight(167772177)) / 2, 0);
		if (pressButton != BUTTON_EXIT) {
			Res.storeAnimation.drawStaticModule(g, 167772170, EXIT_BUTTON_X, EXIT_BUTTON_Y, 0);
		} else {// press
			// The held back button uses a different module, shifted 2 pixels to the right.
			Res.storeAnimation.drawStaticModule(g, 167772169, EXIT_BUTTON_X + 2, EXIT_BUTTON_Y, 0);
		}
		Res.storeAnimation.drawStaticModule(g, 167772179, GOLD_ICON_X, GOLD_ICON_Y, 0);
		Res.number.draw(g, STGGameData.getInstance().getGoldCount(), GOLD_COUNT_X, GOLD_COUNT_Y);
		// 金币不足的字样代替商品显示
		if (goldLossDelay > 0) {
			Res.storeAnimation.drawStaticModule(g, 167772209, 110, 360, 0);
			Res.storeAnimation.drawStaticModule(g, 167772214, 190, 410, 0);
		} else {
			for (int i = 0; i < GOOD_MODULES.length; i++) {
				// Rows sit 90 apart, with good 0 at y = 330 and good 1 at y = 420, and each price
				// is drawn 20 lower than its row.
				int y = GOOD_Y + i * GOOD_SPACE;
				menuAnimation.drawStaticModule(g, GOOD_MODULES[i], GOOD_X, y, 0);
				Res.number.draw(g, STGGameData.getInstance().getGoodPrice(i), PRICE_X, y + 20);
				int buyModule;
				if (pressButton == i) {
					buyModule = BUY_PRESSED;
				} else {
					buyModule = BUY;
				}
				menuAnimation.drawStaticModule(g, buyModule, BUY_X, y, 0);
			}
		}
	}

	/**
	 * 触点所在的按钮：商品编号为购买键，BUTTON_EXIT为返回键，-1为无
	 */
	private int getButton(UPTouchEvent event) {
		UPPoint point = event.getPointAt(0);
		float x = point.getX();
		float y = point.getY();
		// Back is tested first and stays active while the notice hides the goods.
		if (Geometry2D.isPointInRect(x, y, EXIT_BUTTON_X, EXIT_BUTTON_Y,
				Res.storeAnimation.getStaticWidth(167772170),
				Res.storeAnimation.getStaticHeight(167772170))) {
			return BUTTON_EXIT;
		}
		// 金币不足字样显示时不可购买
		if (goldLossDelay <= 0) {
			for (int i = 0; i < GOOD_MODULES.length; i++) {
				if (Geometry2D.isPointInRect(x, y, BUY_X, GOOD_Y + i * GOOD_SPACE,
						menuAnimation.getStaticWidth(BUY), menuAnimation.getStaticHeight(BUY))) {
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	public boolean touchDown(UPTouchEvent event) {
		pressButton = getButton(event);
		return pressButton != -1;
	}

	@Override
	public boolean touchUp(UPTouchEvent event) {
		int button = getButton(event);
		// A tap counts only if it is released on the same button it went down on.
		boolean isConsume = button != -1 && button == pressButton;
		pressButton = -1;
		if (isConsume) {
			STGData.getInstance().playButtonSound();
			if (button == BUTTON_EXIT) {
				back();
			} else {
				buy(button);
			}
		}
		return isConsume;
	}
}
