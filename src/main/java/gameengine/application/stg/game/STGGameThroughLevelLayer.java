package gameengine.application.stg.game;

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

/**
 * 关卡通关界面
 */
public class STGGameThroughLevelLayer extends GELayer {
    private static final int PANEL = 167772160;
    private static final int TITLE = 167772179;
    private static final int NEXT = 167772173;// 按下为 NEXT + 1
    private static final int NEXT_X = 130;
    private static final int NEXT_Y = 500;

    private STGGameScene gameScene;
    private GMAnimation menuAnimation;
    private boolean isNext;// 下一关键是否被点中

    /**
     * 构造函数
     * 
     * @param scene 游戏场景
     */
    public STGGameThroughLevelLayer(STGGameScene scene) {
        gameScene = scene;
        menuAnimation = GMAnimationManager.getInstance().create("game_menu");
    }

    @Override
    public void draw(UPGraphics g) {
        menuAnimation.drawStaticModule(g, PANEL, 40, 40, 0);
        menuAnimation.drawStaticModule(g, TITLE, 90, 80, 0);
        menuAnimation.drawStaticString(g, "SCORE", 0xFFFFFF, 24, 80, 250, 0);
        Res.number.draw(g, gameScene.getScore(), 220, 250);
        menuAnimation.drawStaticModule(g, isNext ? NEXT + 1 : NEXT, NEXT_X, NEXT_Y, 0);
    }

    private boolean isNextTouched(UPTouchEvent event) {
        return event.check(NEXT_X, NEXT_Y, menuAnimation.getStaticWidth(NEXT),
            menuAnimation.getStaticHeight(NEXT));
    }

    @Override
    public boolean touchDown(UPTouchEvent event) {
        isNext = isNextTouched(event);
        return isNext;
    }

    @Override
    public boolean touchUp(UPTouchEvent event) {
        isNext = false;
        if (!isNextTouched(event)) {
            return false;
        }
        STGData.getInstance().playButtonSound();
        // 载入下一关：新的场景重新加载
        gameScene.free();
        STGGameData gameData = STGGameData.getInstance();
        gameData.setCurrentLevel(gameData.getCurrentLevel() + 1);
        GEDirector.getInstance().replaceScene(STGGameScene.getInstance());
        return true;
    }
}
