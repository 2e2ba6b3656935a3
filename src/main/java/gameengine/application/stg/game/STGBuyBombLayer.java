/*
 * Offers a bomb for gold when the player has run out, with buy, store and close buttons laid out
 * by STGMenuLayer. Buying charges the price of good 0 and adds one bomb before returning to the
 * game. With too little gold nothing is charged, and a warning is drawn for 60 frames instead.
 */
package gameengine.application.stg.game;

import gameengine.jvhe.gameclass.stg.STGGameData;
import gameengine.jvhe.gameclass.stg.game.STGGameScene;
import gameengine.jvhe.gameclass.stg.res.Res;
import gameengine.jvhe.unifyplatform.UPGraphics;

/**
 * 炸弹用完时的购买炸弹界面
 */
public class STGBuyBombLayer extends STGMenuLayer {
    private static final int TITLE = 167772181;
    /**
     * Frames left to show the "not enough gold" message; draw counts it down.
     */
    private int goldLossDelay;

    /**
     * 构造函数：购买、商店、关闭
     * 
     * @param scene 游戏场景
     */
    public STGBuyBombLayer(STGGameScene scene) {
        super(scene, new int[] {167772169, 167772163, 167772171}, new int[] {250, 500, 600});
    }

    @Override
    public void draw(UPGraphics g) {
        drawPanel(g);
        menuAnimation.drawStaticModule(g, TITLE, 90, 80, 0);
        // 价格
        Res.storeAnimation.drawStaticModule(g, 167772179, 180, 170, 0);
        Res.number.draw(g, STGGameData.getInstance().getGoodPrice(0), 240, 180);
        drawButtons(g);
        // 金币不足
        if (goldLossDelay > 0) {
            // The countdown runs inside draw, so the warning lasts 60 drawn frames rather than 60
            // update ticks.
            goldLossDelay--;
            Res.storeAnimation.drawStaticModule(g, 167772209, 110, 340, 0);
            Res.storeAnimation.drawStaticModule(g, 167772214, 190, 390, 0);
        }
    }

    @Override
    protected void onButton(int button) {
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
            // Button 2 (close), and any higher index, returns to the game without buying.
            gameScene.buyBombLayerBackGame();
        }
    }
}
