package gameengine.application.stg.game;

import gameengine.jvhe.gameclass.stg.STGGameData;
import gameengine.jvhe.gameclass.stg.data.STGData;
import gameengine.jvhe.gameclass.stg.game.STGGameScene;
import gameengine.jvhe.gameclass.stg.res.Res;
import gameengine.jvhe.gameengine.GELayer;
import gameengine.jvhe.gameengine.gm.frameanimation.GMAnimation;
import gameengine.jvhe.gameengine.gm.frameanimation.GMAnimationManager;
import gameengine.jvhe.unifyplatform.UPGraphics;
import gameengine.jvhe.unifyplatform.touch.UPTouchEvent;

/**
 * 炸弹用完时的购买炸弹界面
 */
public class STGBuyBombLayer extends GELayer {
    private static final int PANEL = 167772160;
    private static final int TITLE = 167772181;
    /** 购买、商店、关闭，按下的模块为其后一个 */
    private static final int[] BUTTONS = {167772169, 167772163, 167772171};
    private static final int[] BUTTON_Y = {250, 500, 600};
    private static final int BUTTON_X = 130;

    private STGGameScene gameScene;
    private GMAnimation menuAnimation;
    private int pressed = -1;// 被按下的按钮，-1 为无
    /**
     * Frames left to show the "not enough gold" message; draw counts it down.
     */
    private int goldLossDelay;

    /**
     * 构造函数
     * 
     * @param scene 游戏场景
     */
    public STGBuyBombLayer(STGGameScene scene) {
        gameScene = scene;
        menuAnimation = GMAnimationManager.getInstance().create("game_menu");
    }

    @Override
    public void draw(UPGraphics g) {
        menuAnimation.drawStaticModule(g, PANEL, 40, 40, 0);
        menuAnimation.drawStaticModule(g, TITLE, 90, 80, 0);
        // 价格
        Res.storeAnimation.drawStaticModule(g, 167772179, 180, 170, 0);
        Res.number.draw(g, STGGameData.getInstance().getGoodPrice(0), 240, 180);
        for (int i = 0; i < BUTTONS.length; i++) {
            menuAnimation.drawStaticModule(g, BUTTONS[i] + (pressed == i ? 1 : 0),
                BUTTON_X, BUTTON_Y[i], 0);
        }
        // 金币不足
        if (goldLossDelay > 0) {
            goldLossDelay--;
            Res.storeAnimation.drawStaticModule(g, 167772209, 110, 340, 0);
            Res.storeAnimation.drawStaticModule(g, 167772214, 190, 390, 0);
        }
    }

    /**
     * 被点中的按钮
     * 
     * @return 按钮下标，-1 为无
     */
    private int getButton(UPTouchEvent event) {
        for (int i = 0; i < BUTTONS.length; i++) {
            if (event.check(BUTTON_X, BUTTON_Y[i], menuAnimation.getStaticWidth(BUTTONS[i]),
                menuAnimation.getStaticHeight(BUTTONS[i]))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean touchDown(UPTouchEvent event) {
        pressed = getButton(event);
        return pressed != -1;
    }

    @Override
    public boolean touchUp(UPTouchEvent event) {
        int button = getButton(event);
        pressed = -1;
        if (button == -1) {
            return false;
        }
        STGData.getInstance().playButtonSound();
        if (button == 0) {
            STGGameData gameData = STGGameData.getInstance();
            if (gameData.consumeGold(0)) {
                gameData.setBombValue(gameData.getBombValue() + 1);
                gameScene.buyBombLayerBackGame();
            } else {
                goldLossDelay = 60;
            }
        } else if (button == 1) {
            gameScene.gameInStoreLayer();
        } else {
            gameScene.buyBombLayerBackGame();
        }
        return true;
    }
}
