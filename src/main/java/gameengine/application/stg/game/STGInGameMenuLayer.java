package gameengine.application.stg.game;

import gameengine.application.stg.mainmenu.STGMainMenuScene;
import gameengine.jvhe.gameclass.stg.data.STGData;
import gameengine.jvhe.gameclass.stg.game.STGGameScene;
import gameengine.jvhe.gameengine.GEDirector;
import gameengine.jvhe.gameengine.GELayer;
import gameengine.jvhe.gameengine.gm.frameanimation.GMAnimation;
import gameengine.jvhe.gameengine.gm.frameanimation.GMAnimationManager;
import gameengine.jvhe.unifyplatform.UPGraphics;
import gameengine.jvhe.unifyplatform.touch.UPTouchEvent;

/**
 * 游戏暂停菜单
 */
public class STGInGameMenuLayer extends GELayer {
    private static final int PANEL = 167772160;
    private static final int TITLE = 167772180;
    /** 继续、商店、成就、主菜单，按下的模块为其后一个 */
    private static final int[] BUTTONS = {167772161, 167772163, 167772165, 167772167};
    private static final int[] BUTTON_Y = {200, 300, 400, 500};
    private static final int BUTTON_X = 130;

    private STGGameScene gameScene;
    private GMAnimation menuAnimation;
    private int pressed = -1;// 被按下的按钮，-1 为无

    /**
     * 构造函数
     * 
     * @param scene 游戏场景
     */
    public STGInGameMenuLayer(STGGameScene scene) {
        gameScene = scene;
        menuAnimation = GMAnimationManager.getInstance().create("game_menu");
    }

    @Override
    public void draw(UPGraphics g) {
        menuAnimation.drawStaticModule(g, PANEL, 40, 40, 0);
        menuAnimation.drawStaticModule(g, TITLE, 90, 80, 0);
        for (int i = 0; i < BUTTONS.length; i++) {
            menuAnimation.drawStaticModule(g, BUTTONS[i] + (pressed == i ? 1 : 0),
                BUTTON_X, BUTTON_Y[i], 0);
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
            // 继续游戏
            unable();
            gameScene.getGameUiLayer().enable();
            gameScene.setGameSuspend(false);
        } else if (button == 1) {
            gameScene.goStopGameInStoreLayer();
        } else if (button == 2) {
            gameScene.goPauseAchievementMenuLayer();
        } else {
            // 回到主菜单
            gameScene.free();
            GEDirector.getInstance().replaceScene(new STGMainMenuScene());
        }
        return true;
    }
}
