/*
 * Shows the end-of-game panel for a win or a loss: title, score, coin counts, icons for completed
 * achievements, and store, achievements and main-menu buttons. initAchievementSpr adds one sprite
 * per completed achievement to this layer. draw renders those sprites through super.draw, between
 * the text and the buttons, so they appear only after initAchievementSpr has run.
 */
package gameengine.application.stg.game;

import gameengine.jvhe.gameclass.stg.data.STGData;
import gameengine.jvhe.gameclass.stg.data.achievement.STGAchievementData;
import gameengine.jvhe.gameclass.stg.game.STGGameScene;
import gameengine.jvhe.gameclass.stg.res.Res;
import gameengine.jvhe.gameengine.GESprite;
import gameengine.jvhe.unifyplatform.UPGraphics;

import java.util.Vector;

/**
 * 游戏结束界面（胜利或失败）
 */
public class STGGameOverLayer extends STGMenuLayer {
    private static final int WIN = 167772177;
    private static final int LOSE = 167772178;
    private static final int TEXT_COLOR = 0xFFFFFF;

    /**
     * 构造函数：商店、成就、主菜单
     * 
     * @param scene 游戏场景
     */
    public STGGameOverLayer(STGGameScene scene) {
        super(scene, new int[] {167772163, 167772165, 167772167}, new int[] {520, 600, 680});
    }

    /**
     * 显示已完成的成就：每个一个图标，自上而下排列
     */
    public void initAchievementSpr() {
        // count rises only for completed achievements, so the icons stack without gaps: the first
        // at y = 270, the second at 318 and the third at 366.
        int count = 0;
        Vector<STGAchievementData> datas = STGData.getInstance().getAchievementDatas();
        for (int i = 0; i < datas.size(); i++) {
            STGAchievementData data = datas.get(i);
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
        drawPanel(g);
        int title;
        if (gameScene.isWin()) {
            title = WIN;
        } else {
            title = LOSE;
        }
        menuAnimation.drawStaticModule(g, title, 90, 60, 0);
        menuAnimation.drawStaticString(g, "SCORE", TEXT_COLOR, 24, 80, 150, 0);
        Res.number.draw(g, gameScene.getScore(), 220, 150);
        menuAnimation.drawStaticString(g, "GOLD " + gameScene.getGoldNum() + "  SILVER "
            + gameScene.getSilverNum() + "  COPPER " + gameScene.getCopperNum(), TEXT_COLOR,
            20, 240, 200, 17);
        // 成就图标
        super.draw(g);
        drawButtons(g);
    }

    @Override
    protected void onButton(int button) {
        if (button == 0) {
            gameScene.goGameOverStoreLayer();
        } else if (button == 1) {
            // Opens the achievement list in the mode whose back button returns here.
            gameScene.goWinAchievementMenuLayer();
        } else {
            // Index 2, and anything higher, frees the game scene and goes back to the main menu.
            backMainMenu();
        }
    }
}
