/*
 * Base for the in-game menu panels. Subclasses pass parallel arrays of button module ids and y
 * positions, draw their own content between drawPanel and drawButtons, and implement onButton.
 * touchDown records which button is under the finger so it is drawn pressed. touchUp plays the
 * button sound and reports the button under the release point. All buttons share one x position
 * and are hit-tested with their normal module's size.
 */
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
 * 游戏中的菜单界面：面板和一列按钮，按下的模块为其后一个
 */
public abstract class STGMenuLayer extends GELayer {
    private static final int PANEL = 167772160;
    private static final int BUTTON_X = 130;

    protected STGGameScene gameScene;
    protected GMAnimation menuAnimation;
    private int[] buttons;
    private int[] buttonY;
    private int pressed = -1;// 被按下的按钮，-1 为无

    /**
     * 构造函数
     * 
     * @param scene 游戏场景
     * @param buttons 按钮模块
     * @param buttonY 按钮的y坐标
     */
    protected STGMenuLayer(STGGameScene scene, int[] buttons, int[] buttonY) {
        gameScene = scene;
        menuAnimation = GMAnimationManager.getInstance().create("game_menu");
        this.buttons = buttons;
        this.buttonY = buttonY;
    }

    /**
     * 按钮被点击
     * 
     * @param button 按钮下标
     */
    protected abstract void onButton(int button);

    /**
     * 画面板
     */
    protected void drawPanel(UPGraphics g) {
        menuAnimation.drawStaticModule(g, PANEL, 40, 40, 0);
    }

    /**
     * 画按钮
     */
    protected void drawButtons(UPGraphics g) {
        for (int i = 0; i < buttons.length; i++) {
            int module;
            if (pressed == i) {
                // The held image is the next module id, so a button drawn with module n shows n +
                // 1 while pressed.
                module = buttons[i] + 1;
            } else {
                module = buttons[i];
            }
            menuAnimation.drawStaticModule(g, module, BUTTON_X, buttonY[i], 0);
        }
    }

    /**
     * 被点中的按钮
     * 
     * @return 按钮下标，-1 为无
     */
    private int getButton(UPTouchEvent event) {
        for (int i = 0; i < buttons.length; i++) {
            // If button rectangles overlap, the lowest index wins.
            if (event.check(BUTTON_X, buttonY[i], menuAnimation.getStaticWidth(buttons[i]),
                menuAnimation.getStaticHeight(buttons[i]))) {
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
        // Only the release point decides the button: pressing one button and releasing on another
        // still triggers the second.
        int button = getButton(event);
        // Cleared before onButton, so the next draw shows no held button whatever onButton does.
        pressed = -1;
        if (button == -1) {
            return false;
        }
        STGData.getInstance().playButtonSound();
        onButton(button);
        return true;
    }

    /**
     * 释放游戏场景，回到主菜单
     */
    protected void backMainMenu() {
        // The game scene is freed before the director switches to a fresh main-menu scene.
        gameScene.free();
        GEDirector.getInstance().replaceScene(new STGMainMenuScene());
    }
}
