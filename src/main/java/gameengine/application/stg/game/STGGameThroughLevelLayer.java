/*
 * Shows the level-cleared panel with the score and a single next-level button. Pressing it frees
 * the current game scene and advances the level number in STGGameData. It then hands the director
 * the scene singleton, which loads the new level.
 */
package gameengine.application.stg.game;

import gameengine.jvhe.gameclass.stg.STGGameData;
import gameengine.jvhe.gameclass.stg.game.STGGameScene;
import gameengine.jvhe.gameclass.stg.res.Res;
import gameengine.jvhe.gameengine.GEDirector;
import gameengine.jvhe.unifyplatform.UPGraphics;

/**
 * 关卡通关界面
 */
public class STGGameThroughLevelLayer extends STGMenuLayer {
    private static final int TITLE = 167772179;

    /**
     * 构造函数：下一关
     * 
     * @param scene 游戏场景
     */
    public STGGameThroughLevelLayer(STGGameScene scene) {
        super(scene, new int[] {167772173}, new int[] {500});
    }

    @Override
    public void draw(UPGraphics g) {
        drawPanel(g);
        menuAnimation.drawStaticModule(g, TITLE, 90, 80, 0);
        menuAnimation.drawStaticString(g, "SCORE", 0xFFFFFF, 24, 80, 250, 0);
        Res.number.draw(g, gameScene.getScore(), 220, 250);
        drawButtons(g);
    }

    @Override
    protected void onButton(int button) {
        // 载入下一关：新的场景重新加载
        gameScene.free();
        STGGameData gameData = STGGameData.getInstance();
        // Raised before replaceScene, so anything the new scene reads through getCurrentLevel
        // already sees the next level.
        gameData.setCurrentLevel(gameData.getCurrentLevel() + 1);
        GEDirector.getInstance().replaceScene(STGGameScene.getInstance());
    }
}
