/*
 * Pause menu with continue, store, achievements and main-menu buttons. Continue hides this layer,
 * re-enables the game UI layer and clears the suspend flag. The store and achievements buttons
 * hand over to the game scene. The last button restores lives before leaving the game.
 */
package gameengine.application.stg.game;

import gameengine.jvhe.gameclass.stg.STGGameData;
import gameengine.jvhe.gameclass.stg.game.STGGameScene;
import gameengine.jvhe.unifyplatform.UPGraphics;

/**
 * 游戏暂停菜单
 */
public class STGInGameMenuLayer extends STGMenuLayer {
    private static final int TITLE = 167772180;

    /**
     * 构造函数：继续、商店、成就、主菜单
     * 
     * @param scene 游戏场景
     */
    public STGInGameMenuLayer(STGGameScene scene) {
        super(scene, new int[] {167772161, 167772163, 167772165, 167772167},
            new int[] {200, 300, 400, 500});
    }

    @Override
    public void draw(UPGraphics g) {
        drawPanel(g);
        menuAnimation.drawStaticModule(g, TITLE, 90, 80, 0);
        drawButtons(g);
    }

    @Override
    protected void onButton(int button) {
        if (button == 0) {
            // 继续游戏
            unable();
            gameScene.getGameUiLayer().enable();
            gameScene.setGameSuspend(false);
        } else if (button == 1) {
            gameScene.goStopGameInStoreLayer();
        } else if (button == 2) {
            gameScene.goPauseAchievementMenuLayer();
        } else {
            // 中途退出也结束这一局
            STGGameData.getInstance().resetLife();
            backMainMenu();
        }
    }
}
