/*
 * Shows the revive dialog. It has an exit button that sends the scene to the lose state and a
 * reborn button that starts a purchase through UPPay, sometimes behind a confirmation UI first.
 * Payment results come back through the UPPayListener methods. Success revives the hero through
 * backGame. A cancel or network failure sets buyState, and draw shows a message until isBuyVisable
 * resets it to -1. While buyState is not -1, the buttons and the back key are ignored. enable must
 * run before draw or touchUp, because it creates payConfirmUI.
 */
package gameengine.application.stg.game;

import gameengine.application.ads.GameAdMobHelper;
import gameengine.jvhe.gameclass.stg.STGGameData;
import gameengine.jvhe.gameclass.stg.game.STGGameScene;
import gameengine.jvhe.gameclass.stg.res.Res;
import gameengine.jvhe.gameclass.stg.sprite.hero.STGHero;
import gameengine.jvhe.gameengine.GEDirector;
import gameengine.jvhe.gameengine.GELayer;
import gameengine.jvhe.unifyplatform.UPGraphics;
import gameengine.jvhe.unifyplatform.key.UPKey;
import gameengine.jvhe.unifyplatform.key.UPKeyManager;
import gameengine.jvhe.unifyplatform.pay.UPPay;
import gameengine.jvhe.unifyplatform.pay.UPPayConfirmUI;
import gameengine.jvhe.unifyplatform.pay.UPPayListener;
import gameengine.jvhe.unifyplatform.touch.UPTouchEvent;

import toolset.java.math.Geometry2D;
import toolset.java.math.geometry.shape.UPPoint;

/**
 * 英雄复活界面
 */
public class STGHeroRebornLayer extends GELayer implements UPPayListener {
    /**
     * buyState is -1 when idle, BUY_STATE_FAIL_CANCEL after a cancelled purchase or a timeout in
     * isWaitTime, and BUY_STATE_NET_WORK after a network failure.
     */
    private static final int BUY_STATE_FAIL_CANCEL = 2;
    private static final int BUY_STATE_NET_WORK = 3;

    private static final int EXIT_BUTTON_X = 360;
    private static final int EXIT_BUTTON_Y = 215;

    private static final int REBORN_BUTTON_X = 90;
    private static final int REBORN_BUTTON_Y = 350;

    private static final int GOLD_LOSS_WORD_X = 110;
    private static final int GOLD_LOSS_WORD_Y = 370;

    /**
     * Passed to backGame as the reborn type when a payment succeeds.
     */
    public static final int STATE_BUY_SUCCESS = 0;
    public static final int STATE_BUY_LOSE = 1;

    private STGGameScene gameScene;

    private boolean isReborn = false;// 复活是否被点击
    private boolean isExit = false;// 退出是否被点击

    static final int GOLD_COUNT = 50;// 复活所需金币
    /**
     * Gold total last read by buyRebornType.
     */
    private int goldCount = 0;
    
    /**
     * Countdown used by isBuyVisable. It is reloaded to 60 when it reaches 0.
     */
    private int inStoreDelay = 60;// 每次停留在商店的时间
    /**
     * Countdown used by isWaitTime. It is reloaded to 300 when it reaches 0.
     */
    private int waitDelay = 300;// 在等商店响应的等待时间
    private int buyState = -1;

    /**
     * Created again on every enable. It is null until enable first runs.
     */
    private UPPayConfirmUI payConfirmUI;

    /**
     * 构造函数
     * 
     * @param scene 游戏场景
     */
    public STGHeroRebornLayer(STGGameScene scene) {
        this.gameScene = scene;
    }
    
    @Override
    public void enable() {
        // Registers this layer with both UPPay and the confirmation UI, so results reach
        // paySuccessNotify and payFailNotify.
        UPPay.getInstance().setListener(this);
        payConfirmUI = UPPayConfirmUI.create();
        payConfirmUI.setListener(this);
        payConfirmUI.setConfirmState(1);
        super.enable();
        
        GameAdMobHelper.getInstance().showMiddleAds();
        
    }

    @Override
    public void unable(){
        super.unable();
        GameAdMobHelper.getInstance().removeBottomAds();
    }

    /**
     * 游戏场景
     * 
     * @return 游戏场景
     */
    public STGGameScene getGameScene() {
        return gameScene;
    }

    /**
     * 复活并返回游戏
     * 
     * @param rebornType 复活方式
     */
    public void backGame(int rebornType) {
        STGHero hero = gameScene.getGameLayer().getHero();
        // Revives with the given type, sets life to 0, then returns the scene to play. Type 0
        // comes from a paid revive or gold type 6; type 1 comes from gold type 7.
        hero.reborn(rebornType);
        hero.setLife(0);
        gameScene.backGame();
    }

    public boolean isWaitTime() {
        boolean result = true;
        // Returns true while waiting. Starting from 300, the 300th call sets the cancel message
        // state, reloads the counter and returns false.
        waitDelay--;
        if (waitDelay <= 0) {
            buyState = BUY_STATE_FAIL_CANCEL;
            waitDelay = 300;
            result = false;
        }
        return result;
    }

    /**
     * 购买成功或失败的字样是否显示
     * 
     * @return 是否显示
     */
    public boolean isBuyVisable() {
        boolean result = true;
        // Starting from 60, calls 1 to 59 return true. The 60th call reloads the counter, returns
        // false and sets buyState back to -1.
        inStoreDelay--;
        if (inStoreDelay <= 0) {
            inStoreDelay = 60;
            result = false;
            buyState = -1;
        }

        return result;
    }

    /**
     * 购买复活类型
     * 
     * @param rebornType 复活类型
     */
    public void buyRebornType(int rebornType) {
        goldCount = STGGameData.getInstance().getGoldCount();
        // Gold is spent only when the total covers the price. Types other than 6 and 7 do nothing,
        // even when the player can afford them.
        if (goldCount >= STGGameData.getInstance().getGoodPrice(rebornType)) {
            if (rebornType == 6) {
                STGGameData.getInstance().consumeGold(rebornType);
                backGame(0);
            } else if (rebornType == 7) {
                STGGameData.getInstance().consumeGold(rebornType);
                backGame(1);
            }
        }
    }

    private void buyReborn() {
        UPPay pay = UPPay.getInstance();
        // The result arrives later through paySuccessNotify or payFailNotify.
        pay.pay(3);
    }

    @Override
    public void update() {
        super.update();
        // 取消
        if (UPKeyManager.isKeyReleased(UPKey.BACK)
            && buyState == -1) {
            // Back goes straight to the lose state, but only when no purchase message is showing.
            gameScene.goGameLose();
            isExit = false;
            UPKeyManager.clearKey();
        }
    }

    @Override
    public void draw(UPGraphics g) {
        // While the confirmation UI is enabled, it replaces all of the dialog's drawing.
        if (payConfirmUI.isEnable()) {
            payConfirmUI.draw(g);
        } else {
            int screenWidth =
                GEDirector.getInstance().getScreenWidth();
            int screenHeight =
                GEDirector.getInstance().getScreenHeight();
            // 选项界面
            int buyBoxWidth = Res.storeAnimation
                .getStaticWidth(167772177);
            int buyBoxHeight = Res.storeAnimation
                .getStaticHeight(167772177);
            // Centers the box. For example, a screen width of 480 and a box width of 400 give x =
            // 40.
            Res.storeAnimation.drawStaticModule(g,
                167772177, (screenWidth - buyBoxWidth) / 2,
                (screenHeight - buyBoxHeight) / 2, 0);
            if (!isExit) {
                Res.storeAnimation.drawStaticModule(g,
                    167772170, EXIT_BUTTON_X,
                    EXIT_BUTTON_Y, 0);
            } else {// press
                // The pressed exit image is drawn 2 pixels further right.
                Res.storeAnimation.drawStaticModule(g,
                    167772169, EXIT_BUTTON_X + 2,
                    EXIT_BUTTON_Y, 0);
            }
            // Message states take the reborn button's place. isBuyVisable counts down once per
            // draw and brings the button back when it resets buyState.
            if (buyState == BUY_STATE_FAIL_CANCEL) {
                if (isBuyVisable()) {
                    Res.storeAnimation.drawStaticModule(g,
                        167772209, GOLD_LOSS_WORD_X,
                        360, 0);
                    Res.storeAnimation.drawStaticModule(g,
                        167772214, 190, 410,
                        0);
                }
            } else if (buyState == BUY_STATE_NET_WORK) {
                if (isBuyVisable()) {
                    Res.storeAnimation.drawStaticModule(g,
                        167772212, 120, 380,
                        0);
                }
            } else {
                if (!isReborn) {
                    Res.storeAnimation.drawStaticModule(g,
                        167772207,
                        REBORN_BUTTON_X, REBORN_BUTTON_Y, 0);
                } else {
                    Res.storeAnimation.drawStaticModule(g,
                        167772206,
                        REBORN_BUTTON_X, REBORN_BUTTON_Y - 1, 0);
                }
            }
        }
    }

    @Override
    public boolean touchDown(UPTouchEvent event) {
        UPPoint point = event.getPointAt(0);
        float x = point.getX();
        float y = point.getY();

        boolean isConsume = false;
        // Same rectangles as touchUp, except that touchUp widens and heightens the exit area by 10
        // pixels.
        int exitBTNWidth =
            Res.storeAnimation.getStaticWidth(167772170);
        int exitBTNHeight =
            Res.storeAnimation
                .getStaticHeight(167772170);
        int rebornBTNWidth =
            Res.storeAnimation
                .getStaticWidth(167772194);
        int rebornBTNHeight =
            Res.storeAnimation
                .getStaticHeight(167772194);
        // 退出按钮
        if (Geometry2D.isPointInRect(x, y, EXIT_BUTTON_X, EXIT_BUTTON_Y,
            exitBTNWidth, exitBTNHeight)) {
            // While a message is showing, presses are ignored and not consumed.
            if (buyState != -1) {
                // 等待user确定

            } else {
                isConsume = true;
                isExit = true;
            }

        } else if (Geometry2D.isPointInRect(x, y, REBORN_BUTTON_X,
            REBORN_BUTTON_Y, rebornBTNWidth, rebornBTNHeight)) {
            if (buyState != -1) {
                // 等待user确定

            } else {
                isReborn = true;
                isConsume = true;
            }
        }
        return isConsume;
    }

    @Override
    public boolean touchMove(UPTouchEvent event) {
        return false;
    }

    @Override
    public boolean touchUp(UPTouchEvent event) {
        boolean isConsume = false;
        if (payConfirmUI.isEnable()) {
            // While the confirmation UI is up, it takes the release and this method returns false.
            payConfirmUI.touchUp(event);
        } else {
            UPPoint point = event.getPointAt(0);
            float x = point.getX();
            float y = point.getY();

            int exitBTNWidth =
                Res.storeAnimation
                    .getStaticWidth(167772170);
            int exitBTNHeight =
                Res.storeAnimation
                    .getStaticHeight(167772170);
            int rebornBTNWidth =
                Res.storeAnimation
                    .getStaticWidth(167772194);
            int rebornBTNHeight =
                Res.storeAnimation
                    .getStaticHeight(167772194);
            // 退出按钮
            if (Geometry2D.isPointInRect(x, y, EXIT_BUTTON_X, EXIT_BUTTON_Y,
                exitBTNWidth + 10, exitBTNHeight + 10)) {
                // The exit release is accepted in an area 10 pixels wider and taller than the
                // touchDown area.
                if (buyState != -1) {
                    // 等待user确定

                } else {
                    gameScene.goGameLose();
                    isExit = false;
                    isConsume = true;
                }

            } else if (Geometry2D.isPointInRect(x, y, REBORN_BUTTON_X,
                REBORN_BUTTON_Y, rebornBTNWidth, rebornBTNHeight)) {
                // The pressed image is cleared on release whether or not the purchase can start.
                isReborn = false;
                if (buyState != -1) {
                    // 等待user确定

                } else {
                    // Shows the confirmation UI first when payConfirmUI says one is needed.
                    // Otherwise the payment starts at once.
                    if (payConfirmUI.isNeedUI()) {
                        payConfirmUI.enable();
                    } else {
                        buyReborn();
                    }
                    isConsume = true;
                }

            } else {
                // A release outside both buttons clears both pressed images.
                isExit = false;
                isReborn = false;
            }
        }

        return isConsume;
    }

    @Override
    public void paySuccessNotify() {
        // Revives with type 0, clears any message state and hides the confirmation UI.
        backGame(STATE_BUY_SUCCESS);
        buyState = -1;
        payConfirmUI.unable();
    }

    @Override
    public void payFailNotify(int failIndex) {
        // NONE returns to idle without closing the confirmation UI. Cancel and network errors
        // close it and set the message draw will show. Any other value leaves the state unchanged.
        if (failIndex == NONE) {
            buyState = -1;
        } else if (failIndex == FAIL_CANCEL) {
            buyState = BUY_STATE_FAIL_CANCEL;
            payConfirmUI.unable();
        } else if (failIndex == FAIL_NET_ERROR) {
            buyState = BUY_STATE_NET_WORK;
            payConfirmUI.unable();
        }

    }

}
