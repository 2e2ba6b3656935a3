package gameengine.application.stg.game;

import gameengine.application.stg.mainmenu.STGMainMenuScene;
import gameengine.jvhe.gameclass.stg.data.STGData;
import gameengine.jvhe.gameclass.stg.data.achievement.STGAchievementData;
import gameengine.jvhe.gameclass.stg.game.STGGameScene;
import gameengine.jvhe.gameclass.stg.res.Res;
import gameengine.jvhe.gameengine.GEDirector;
import gameengine.jvhe.gameengine.GELayer;
import gameengine.jvhe.gameengine.GESprite;
import gameengine.jvhe.gameengine.gm.frameanimation.GMAnimation;
import gameengine.jvhe.gameengine.gm.frameanimation.GMAnimationManager;
import gameengine.jvhe.unifyplatform.UPGraphics;
import gameengine.jvhe.unifyplatform.touch.UPTouchEvent;

/**
 * 游戏结束界面（胜利或失败）
 */
public class STGGameOverLayer extends GELayer {
    private static final int PANEL = 167772160;
    private static final int WIN = 167772177;
    private static final int LOSE = 167772178;
    /** 商店、成就、主菜单，按下的模块为其后一个 */
    private static final int[] BUTTONS = {167772163, 167772165, 167772167};
    private static final int[] BUTTON_Y = {520, 600, 680};
    private static final int BUTTON_X = 130;
    private static final int TEXT_COLOR = 0xFFFFFF;

    private STGGameScene gameScene;
    private GMAnimation menuAnimation;
    private int pressed = -1;// 被按下的按钮，-1 为无

    /**
     * 构造函数
     * 
     * @param scene 游戏场景
     */
    public STGGameOverLayer(STGGameScene scene) {
        gameScene = scene;
        menuAnimation = GMAnimationManager.getInstance().create("game_menu");
    }

    /**
     * 显示已完成的成就：每个一个图标，自上而下排列
     */
    public void initAchievementSpr() {
        int count = 0;
        for (STGAchievementData data : STGData.getInstance().getAchievementDatas()) {
            if (data.isPerform()) {
                GESprite spr = new GESprite();
                spr.initAnimation("Achievement");
                spr.playAnimation(spr.getActionId(data.getItembox()), -1);
                spr.setPosition(240, 270 + 48 * count);
                addSprite(spr);
                count++;
            }
        }
    }

    @Override
    public void draw(UPGraphics g) {
        menuAnimation.drawStaticModule(g, PANEL, 40, 40, 0);
        menuAnimation.drawStaticModule(g, gameScene.isWin() ? WIN : LOSE, 90, 60, 0);
        menuAnimation.drawStaticString(g, "SCORE", TEXT_COLOR, 24, 80, 150, 0);
        Res.number.draw(g, gameScene.getScore(), 220, 150);
        menuAnimation.drawStaticString(g, "GOLD " + gameScene.getGoldNum() + "  SILVER "
            + gameScene.getSilverNum() + "  COPPER " + gameScene.getCopperNum(), TEXT_COLOR,
            20, 240, 200, 17);
        // 成就图标
        super.draw(g);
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
            gameScene.goGameOverStoreLayer();
        } else if (button == 1) {
            gameScene.goWinAchievementMenuLayer();
        } else {
            // 回到主菜单
            gameScene.free();
            GEDirector.getInstance().replaceScene(new STGMainMenuScene());
        }
        return true;
    }
}
