/*
 * Draws the in-game HUD: pause button, score, gold, life count, bomb count and an hp bar. It also
 * turns touches and the back or menu key into pause and bomb actions. touchDown only records which
 * button is held, so draw can show that button's pressed image. touchUp performs the action for
 * the button it lands on, or clears both pressed flags when it lands elsewhere. Nothing is handled
 * while the hero-reborn or buy-bomb layer is enabled. Every pause goes through pause(), which
 * suspends the scene, opens the in-game menu and plays the button sound.
 */
package gameengine.application.stg.game;

import gameengine.jvhe.gameclass.stg.STGGameData;
import gameengine.jvhe.gameclass.stg.data.STGData;
import gameengine.jvhe.gameclass.stg.game.STGGameScene;
import gameengine.jvhe.gameclass.stg.res.Res;
import gameengine.jvhe.gameclass.stg.sprite.hero.STGHero;
import gameengine.jvhe.gameengine.GEDirector;
import gameengine.jvhe.gameengine.GELayer;
import gameengine.jvhe.unifyplatform.UPGraphics;
import gameengine.jvhe.unifyplatform.key.UPKey;
import gameengine.jvhe.unifyplatform.key.UPKeyManager;
import gameengine.jvhe.unifyplatform.touch.UPTouchEvent;

import toolset.java.math.Geometry2D;
import toolset.java.math.geometry.shape.UPPoint;

/**
 * 游戏中的ui层
 */
public class STGGameUiLayer extends GELayer {
    /**
     * The scene from the constructor. It supplies the menu animation, the game layer and the popup
     * layers. update reaches the popups through STGGameScene.getInstance() instead.
     */
    private STGGameScene gameScene;

    private static final int STOP_BUTTON_X = 16;
    private static final int STOP_BUTTON_Y = 20;

    private static final int SCORE_X = 360;
    private static final int SCORE_Y = 20;

    private static final int GOLD_ICON_X = 200;
    private static final int GOLD_ICON_Y = 10;

    private static final int GOLD_COUNT_X = 240;
    private static final int GOLD_COUNT__Y = 20;

    private static final int LIFE_ICON_X = 16;
    private static final int LIFE_ICON_Y = 663;

    private static final int LIFE_NUMBER_X = 62;
    private static final int LIFE_NUMBER_Y = 682;

    private static final int BOMB_ICON_X = 370;
    private static final int BOMB_ICON_Y = 662;

    private static final int BOMB_NUMBER_X = 418;
    private static final int BOMB_NUMBER_Y = 682;

    private static final int HP_BOX_X = 108;
    private static final int HP_BOX_Y = 721;

    /**
     * The bar fill sits 20 pixels right of and below the box origin, at (128, 741).
     */
    private static final int HP_X = HP_BOX_X + 20;
    private static final int HP_Y = HP_BOX_Y + 20;

    /**
     * Set by touchDown only so draw shows the pressed image. pause() and a release outside both
     * buttons clear it.
     */
    private boolean isSuspendButton;// 暂停键是否被点中
    /**
     * Set by touchDown for the pressed bomb image. Every touchUp outside the popups clears it,
     * except one that lands on neither the pause button nor the bomb button.
     */
    private boolean isBomb;// 炸弹键是否被点中

    /**
     * 构造函数
     * 
     * @param scene 游戏场景
     */
    public STGGameUiLayer(STGGameScene scene) {
        gameScene = scene;
    }

    /**
     * 游戏场景
     * 
     * @return 游戏场景
     */
    public STGGameScene getGameScene() {
        return gameScene;
    }

    @Override
    public void update() {
        super.update();
        // 取消
        if (UPKeyManager.isKeyReleased(UPKey.BACK)
            || UPKeyManager.isKeyReleased(UPKey.MENU)) {
            // Back or menu pauses only when neither popup layer is enabled. The key state is
            // cleared afterwards, so the same release is not handled again.
            if (!STGGameScene.getInstance().getHeroRebornLayer().isEnable()
                && !STGGameScene.getInstance().getBuyBombLayer().isEnable()) {
                pause();
                UPKeyManager.clearKey();
            }

        }
    }

    /**
     * 暂停游戏
     */
    private void suspendGame() {
        gameScene.setGameSuspend(true);
        gameScene.goInGameMenuLayer();
    }

    @Override
    public void draw(UPGraphics g) {
        // 游戏中界面ui
        if (!isSuspendButton) {
            // Chooses the pressed or normal pause image from the flag touchDown sets.
            gameScene.inGameMenuAnimation.drawStaticModule(g,
                167772174, STOP_BUTTON_X,
                STOP_BUTTON_Y, 0);
        } else {
            gameScene.inGameMenuAnimation.drawStaticModule(g,
                167772175, STOP_BUTTON_X,
                STOP_BUTTON_Y, 0);
        }
        Res.number.draw(g, STGGameData.getInstance().getScore(), SCORE_X,
            SCORE_Y);
        Res.storeAnimation.drawStaticModule(g,
            167772179, GOLD_ICON_X, GOLD_ICON_Y,
            0);
        int goldCount = STGGameData.getInstance().getGoldCount();
        Res.number.draw(g, goldCount, GOLD_COUNT_X, GOLD_COUNT__Y);
        // 生命数
        gameScene.inGameMenuAnimation.drawStaticModule(g,
            167772167, LIFE_ICON_X, LIFE_ICON_Y,
            0);
        int life = STGGameData.getInstance().getLife();
        // A negative life count is shown as 0.
        if (life < 0) {
            life = 0;
        }
        // Values of 10 or more are drawn 7 pixels further left. For example, life 12 draws at x 55
        // instead of 62.
        if (life < 10) {
            Res.number.draw(g, life, LIFE_NUMBER_X, LIFE_NUMBER_Y);
        } else {
            Res.number.draw(g, life, LIFE_NUMBER_X - 7, LIFE_NUMBER_Y);
        }
        // 炸弹数
        if (!isBomb) {
            gameScene.inGameMenuAnimation.drawStaticModule(g,
                167772160, BOMB_ICON_X, BOMB_ICON_Y,
                0);
        } else {
            gameScene.inGameMenuAnimation.drawStaticModule(g,
                167772161, BOMB_ICON_X, BOMB_ICON_Y,
                0);
        }
        // The count shown is the hero's bombs plus STGGameData's bomb value; for example, 2 + 3
        // shows 5. The same 7-pixel shift applies from 10 up.
        int bombValue = gameScene.getGameLayer().getHero().getBomb()
            + STGGameData.getInstance().getBombValue();
        if (bombValue < 10) {
            Res.number.draw(g, bombValue, BOMB_NUMBER_X, BOMB_NUMBER_Y);

        } else {
            Res.number.draw(g, bombValue, BOMB_NUMBER_X - 7, BOMB_NUMBER_Y);

        }

        // 绘画血格子和血数
        drawBlood(g);
    }

    /**
     * 绘画血格子和血数
     * 
     * @param g 绘画画布
     */
    private void drawBlood(UPGraphics g) {
        int screenWidth = GEDirector.getInstance().getScreenWidth();
        int screenHeight = GEDirector.getInstance().getScreenHeight();
        int hpBarWidth = gameScene.inGameMenuAnimation
            .getStaticWidth(167772166);
        int hpBarHeight = gameScene.inGameMenuAnimation
            .getStaticHeight(167772166);
        STGHero hero = gameScene.getGameLayer().getHero();
        // Multiplies before dividing, so a 200-wide bar with hp 37 of 100 gives 7400 / 100 = 74
        // pixels. getFullHp must be non-zero.
        int clipWidth =
            (hpBarWidth * hero.getHp()) / hero.getFullHp();
        // The clip cuts the bar image to the fill width. It is reset to the full screen before the
        // box is drawn, so later drawing is not cut.
        g.setClip(HP_X, HP_Y, clipWidth, hpBarHeight);
        gameScene.inGameMenuAnimation.drawStaticModule(g,
            167772166, HP_X, HP_Y,
            0);
        g.setClip(0, 0, screenWidth, screenHeight);
        // The box is drawn after the fill so it appears over it.
        gameScene.inGameMenuAnimation.drawStaticModule(g,
            167772164, HP_BOX_X, HP_BOX_Y,
            0);
    }

    @Override
    public boolean touchDown(UPTouchEvent event) {
        boolean isConsumed = false;
        // Only the first touch point is used.
        UPPoint point = event.getPointAt(0);
        float x = point.getX();
        float y = point.getY();
        // While either popup is enabled, the touch is not consumed and false is returned.
        if (gameScene.getHeroRebornLayer().isEnable()
            || gameScene.getBuyBombLayer().isEnable()) {
            // 其他弹出层打开时不处理
        } else {
            // 点击暂停按钮
            int suspendButtonWidth = gameScene.inGameMenuAnimation
                .getStaticWidth(167772174);
            int suspendButtonHeight = gameScene.inGameMenuAnimation
                .getStaticHeight(167772174);
            // 点击暂停键
            if (Geometry2D.isPointInRect(x, y, STOP_BUTTON_X, STOP_BUTTON_Y,
                suspendButtonWidth, suspendButtonHeight)) {
                // Pause is tested before bomb, so a point inside both areas counts as pause.
                isConsumed = true;
                isSuspendButton = true;
            } else {
                // 点击炸弹键
                int bombWidth = gameScene.inGameMenuAnimation
                    .getStaticWidth(167772160);
                int bombHeight = gameScene.inGameMenuAnimation
                    .getStaticHeight(167772160);
                if (Geometry2D.isPointInRect(x, y, BOMB_ICON_X, BOMB_ICON_Y,
                    bombWidth, bombHeight)) {
                    isConsumed = true;
                    isBomb = true;
                }
            }
        }
        return isConsumed;
    }

    @Override
    public boolean touchMove(UPTouchEvent event) {
        // Moves are never consumed. A finger dragged off a button keeps its pressed image until
        // touchUp.
        return false;
    }

    /**
     * Shared by the key path and the touch path. It clears the pressed pause image, suspends the
     * game and opens the in-game menu, then plays the button sound.
     */
    private void pause() {
        isSuspendButton = false;
        // 游戏暂停
        suspendGame();
        // 只播放按钮音
        STGData stgData = STGData.getInstance();
        stgData.playButtonSound();
    }

    @Override
    public boolean touchUp(UPTouchEvent event) {
        boolean isConsumed = false;
        UPPoint point = event.getPointAt(0);
        float x = point.getX();
        float y = point.getY();
        if (gameScene.getHeroRebornLayer().isEnable()
            || gameScene.getBuyBombLayer().isEnable()) {
            // 其他弹出层打开时不处理
        } else {
            int suspendButtonWidth = gameScene.inGameMenuAnimation
                .getStaticWidth(167772174);
            int suspendButtonHeight = gameScene.inGameMenuAnimation
                .getStaticHeight(167772174);
            if (Geometry2D.isPointInRect(x, y, STOP_BUTTON_X, STOP_BUTTON_Y,
                suspendButtonWidth, suspendButtonHeight)) {
                // 松开暂停键
                isConsumed = true;
                isBomb = false;
                // The release alone triggers the pause, wherever the touch started.
                pause();
            } else {
                int bombWidth = gameScene.inGameMenuAnimation
                    .getStaticWidth(167772160);
                int bombHeight = gameScene.inGameMenuAnimation
                    .getStaticHeight(167772160);
                if (Geometry2D.isPointInRect(x, y, BOMB_ICON_X, BOMB_ICON_Y,
                    bombWidth, bombHeight)) {
                    isConsumed = true;
                    // 发动技能
                    gameScene.getGameLayer().getHero().releaseSkill();
                    STGData stgData = STGData.getInstance();
                    stgData.playButtonSound();
                    isBomb = false;
                } else {
                    // A release anywhere else clears both pressed images without any action.
                    isSuspendButton = false;
                    isBomb = false;

                }
            }
        }
        return isConsumed;
    }

}
