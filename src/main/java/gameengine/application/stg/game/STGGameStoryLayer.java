/*
 * Plays a level's story as a sequence of dialogue entries, and can also switch into a boss-story
 * mode. showMapStory loads a level's story only once, enables the layer, and loads the first
 * entry. Each update then runs three stages in turn: it slides the dialogue box up from below the
 * screen, slides the speaker icon in, and fades the text in. A stage starts only after the one
 * before it has stopped. touchUp moves to the next entry once the box has settled and the text is
 * mostly visible. It disables the layer after the last entry, or at once when the skip icon is
 * hit.
 */
package gameengine.application.stg.game;

import android.util.SparseArray;

import gameengine.jvhe.gameclass.stg.STGGameData;
import gameengine.jvhe.gameclass.stg.data.STGData;
import gameengine.jvhe.gameclass.stg.data.story.STGDialogueData;
import gameengine.jvhe.gameclass.stg.data.story.STGMapStoryData;
import gameengine.jvhe.gameclass.stg.game.STGGameScene;
import gameengine.jvhe.gameclass.stg.res.Res;
import gameengine.jvhe.gameengine.GEDirector;
import gameengine.jvhe.gameengine.GELayer;
import gameengine.jvhe.unifyplatform.UPDebugTools;
import gameengine.jvhe.unifyplatform.UPGraphics;
import gameengine.jvhe.unifyplatform.touch.UPTouchEvent;

import java.util.Vector;

/**
 * 故事信息类
 */
public class STGGameStoryLayer extends GELayer {
    /**
     * Unused, like the name and font constants below it.
     */
    static final int COLOR_BLACK = 0;
    static final int LEFT_OFFSET_NAME_X = 50;
    static final int NAME_FONT_SIZE = 14;
    static final int OFFSET_NAME_Y = 12;
    static final int RIGHT_OFFSET_NAME_X = 38;

    /**
     * Starting alpha for each entry's text. updateText adds 25 per frame up to 255, so from 0 full
     * opacity takes 11 frames (0, 25 … 250, then 255).
     */
    private static final int TEXT_ALPHA = 0;// 文字初始透明度

    /**
     * Added to the box and icon speeds before every move, so both motions speed up. With
     * DIALOG_SPEED 6 the box moves 7.5, 9, 10.5 … pixels per frame.
     */
    private static final float SPEED_ACCELERATION = 1.5f;// 加速度
    private static final float ICON_SPEED = 5.0f;
    private static final float DIALOG_SPEED = 6.0f;

    /**
     * The icon is drawn at screenHeight minus this value, whatever its x position.
     */
    private static final int ICON_OFFSET_Y = 130;

    /**
     * drawStory uses these as fixed screen positions (plus 16 and 4). The text does not follow the
     * box while it slides.
     */
    private static final int TEXT_OFFSET_X = 30;// 文字在对话框内的初始位置
    private static final int TEXT_OFFSET_Y = 690;
    
    /**
     * Where drawStory draws the skip icon. touchUp uses the same point, with the icon's size, as
     * the skip hit area.
     */
    private static final int SKIP_OFFSET_X = 350;// 跳过对话图标位置
    private static final int SKIP_OFFSET_Y = 95;

    /** 图标在资源里的下标 */
    private static final int[] ICON_IMAGE_INDEX = {167772190,
        167772191, 167772192,
        167772193, 167772194,};

    /** 对话图片下标 */
    private static final int[] DIALOGUE_IMAGE_INDEX =
        {167772164, 167772165,
            167772166, 167772167,
            167772168, 167772169,
            167772170, 167772171,
            167772172, 167772173,
            167772174, 167772175,
            167772176, 167772177,
            167772178, 167772179,
            167772180, 167772181,
            167772182, 167772183,
            167772184, 167772185,
            167772186, 167772187,
            167772188,};

    /** 名字映射图片下标 */
    static SparseArray<Object> NAME_MAPPING = new SparseArray<Object>(5);
    /** 将军和信使姓名 */
    static SparseArray<String> GENERAL_NAMES = new SparseArray<String>(4);

    /**
     * Set by showMapStory for the current level. initMapStoryData and isMapStoryOver read its
     * dialogue list.
     */
    private STGMapStoryData mapStoryData;
    /**
     * Position in mapStoryData's dialogue list. initData resets it to 0 and touchUp increments it.
     */
    private int mapStoryIndex;

    /**
     * The resource id looked up in ICON_IMAGE_INDEX, not the raw icon value from the dialogue
     * data.
     */
    private int currentIconIndex;

    /**
     * Placed off-screen by initMapStoryData. updateIcon moves it until it reaches its stop value.
     */
    private float iconStartX;// 图标起始出现位置,x=0为标准

    private boolean isMoveRight;// 移动方向：true为向右移动，false为向左移动

    private STGDialogueData dialogueData;// 每段对话数据

    /**
     * Starts at screen height plus box height and decreases until it reaches getDialogMoveEndY,
     * which is screen height minus box height.
     */
    private float dialogStartY;// 对话框起始显示位置,y=0为标准

    private float dialogSpeed;// 对话框移动速率

    private String currentText;// 当前文字

    private int textAlpha;// 当前文字的透明度

    private float iconSpeed;// 图标移动速度

    /**
     * Chooses which story runs in update(). showBossStory sets it and showMapStory clears it.
     */
    private boolean isBossStory = false;

    static {
        // Filled once when the class loads. Keys 0 to 4 cover the same range as the icon values
        // accepted by ICON_IMAGE_INDEX.
        GENERAL_NAMES.put(0, "GENERAL HOOD");
        GENERAL_NAMES.put(1, "MESSENGER ANNIE");
        GENERAL_NAMES.put(2, "MESSENGER ANNIE");
        GENERAL_NAMES.put(3, "GENERAL HOOD");
        GENERAL_NAMES.put(4, "ENEMY DR.EVIL");
    }

    /**
     * 构造函数
     */
    public STGGameStoryLayer() {
        // The layer starts disabled. showMapStory or showBossStory enables it.
        unable();
    }

    /**
     * 显示bossStory
     */
    public void showBossStory() {
        STGGameScene scene = STGGameScene.getInstance();
        // Stops the game layer's own updates while the boss story is shown.
        scene.getGameLayer().setUpdate(false);
        isBossStory = true;
        enable();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mapStoryIndex = 0;
        int screenHeight = GEDirector.getInstance().getScreenHeight();
        // Puts the box fully below the bottom edge. For example, a screen height of 800 and a box
        // height of 200 give a start of 1000 and a resting y of 600.
        dialogStartY =
            screenHeight
                + Res.alwaysAnimation
                    .getStaticHeight(167772189);

        // Resets the speed for each new story, so the acceleration from an earlier story does not
        // carry over. Between entries of one story the box has already settled.
        dialogSpeed = DIALOG_SPEED;
    }

    /**
     * 地图数据初始化
     * 
     * @param storyIndex 地图故事下标
     */
    private void initMapStoryData(int storyIndex) {
        Vector<STGDialogueData> dialogueDatas =
            mapStoryData.getDialogueDatas();
        // Throws if storyIndex is past the end of the list. touchUp calls isMapStoryOver before
        // loading an advanced index.
        dialogueData = dialogueDatas.get(storyIndex);
        // getIcon must be 0 to 4, or this array lookup throws ArrayIndexOutOfBoundsException.
        currentIconIndex = ICON_IMAGE_INDEX[dialogueData.getIcon()];
        // 保存对应icon的下标
        NAME_MAPPING.put(currentIconIndex, dialogueData.getIcon());
        currentText = dialogueData.getText();
        // Every entry restarts the text fade and the icon speed, and moves the icon left by
        // default.
        textAlpha = TEXT_ALPHA;
        iconSpeed = ICON_SPEED;
        isMoveRight = false;

        if (dialogueData.getIcon() == 0) {
            // 从图片取出无法判断是谁的图片(这里假设为将军)
            isMoveRight = true;
        }
        // Right movement starts the icon its own width left of x 0. Left movement starts it at
        // screenWidth plus its width. For a 120-wide icon, that is -120 or screenWidth + 120.
        if (isMoveRight) {
            iconStartX =
                -Res.alwaysAnimation.getStaticWidth(currentIconIndex);
        } else {
            int screenWidth = GEDirector.getInstance().getScreenWidth();
            iconStartX = screenWidth + Res.alwaysAnimation
                .getStaticWidth(currentIconIndex);
        }

    }

    /**
     * 显示地图的故事
     * 
     * @param currentLevel 当前系卷
     */
    public void showMapStory(int currentLevel) {
        STGGameData gameData = STGGameData.getInstance();
        // This is STGGameData's array, so writing 1 into it marks the story as shown for later
        // calls. currentLevel must be a valid index into it.
        int[] levelStory = gameData.getLevelStory();
        // 如果其值是1则表示该关卡的信息已经出现过了
        if (levelStory[currentLevel] != 1) {
            STGData stgData = STGData.getInstance();
            mapStoryData = stgData.getMapStoryData(currentLevel);
            // A missing story is only logged. The layer is not enabled and the level is not
            // marked.
            if (mapStoryData == null) {
                UPDebugTools.logError("currentLevel==" + currentLevel
                    + " is out of max level!");
            } else {
                // initData must run first because it resets mapStoryIndex to 0, which
                // initMapStoryData then reads.
                initData();
                initMapStoryData(mapStoryIndex);
                isBossStory = false;
                enable();
                // The level is marked only after its story loaded, so a level with no data is
                // checked again on later calls.
                levelStory[currentLevel] = 1;
            }
        }
    }

    /**
     * 更新对话框
     * 
     * @return 是否更新完毕
     */
    private boolean updateDialog() {
        boolean result = false;
        // Returns true once the box has reached its resting y, snapping it there exactly. Until
        // then it accelerates upward. From 1000 to 600, 20 moves reach 565, and the next call
        // snaps to 600.
        if (isDialogMoveOver()) {
            dialogStartY = getDialogMoveEndY();
            result = true;
        } else {
            dialogSpeed += SPEED_ACCELERATION;
            dialogStartY -= dialogSpeed;
        }
        return result;
    }

    /**
     * 更新图标
     * 
     * @return 是否更新完毕
     */
    private boolean updateIcon() {
        boolean result = false;
        // Each direction is clamped at its stop value (x 0 for right, screen width for left) and
        // returns true from then on. A 120-wide icon moving right moves 6.5, 8 … and stops on the
        // 10th call.
        if (isMoveRight) {
            iconSpeed += SPEED_ACCELERATION;
            iconStartX += iconSpeed;
            if (iconStartX >= 0) {
                iconStartX = 0;
                result = true;
            }
        } else {
            int screenWidth = GEDirector.getInstance().getScreenWidth();
            iconSpeed += SPEED_ACCELERATION;
            iconStartX -= iconSpeed;
            if (iconStartX <= screenWidth) {
                iconStartX = screenWidth;
                result = true;
            }
        }
        return result;
    }

    /**
     * 更新文字
     */
    private void updateText() {
        // Clamped at 255, so calls that keep coming after the fade hold the text at full opacity.
        textAlpha += 25;
        if (textAlpha >= 255) {
            textAlpha = 255;
        }
    }

    /**
     * 地图故事结束
     * 
     * @return 是否结束
     */
    private boolean isMapStoryOver() {
        Vector<STGDialogueData> dialogueDatas =
            mapStoryData.getDialogueDatas();
        // True once the index has passed the last entry. With 3 entries it turns true when
        // mapStoryIndex reaches 3.
        if (mapStoryIndex > (dialogueDatas.size() - 1)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 更新地图故事
     */
    private void updateMapStory() {
        // Each call advances only the earliest unfinished stage. A finished stage keeps returning
        // true, which lets the next stage run.
        if (updateDialog()) {
            if (updateIcon()) {
                updateText();
            }
        }
    }

    /**
     * 更新bossStory
     */
    private void updateBossStory() {

    }

    @Override
    public void update() {
        super.update();
        // isBossStory, set by showBossStory and cleared by showMapStory, chooses which story
        // advances each frame.
        if (isBossStory) {
            updateBossStory();
        } else {
            updateMapStory();
        }
    }

    @Override
    public boolean touchUp(UPTouchEvent event) {
        boolean isConsume = false;
        int skipWidth =
            Res.alwaysAnimation
                .getStaticWidth(167772196);
        int skipHeight =
            Res.alwaysAnimation
                .getStaticHeight(167772196);
        // The skip area works at any stage and disables the layer without touching the story
        // index.
        if (event.check(SKIP_OFFSET_X, SKIP_OFFSET_Y, skipWidth, skipHeight)) {
            // 跳过剧情
            unable();
            isConsume = true;
        } else {
            // Taps on the box count only after it has settled and the alpha is past 150. With
            // steps of 25, that is from 175, the seventh fade frame.
            if (isDialogMoveOver()) {
                if (textAlpha > 150) {
                    int width = Res.alwaysAnimation
                        .getStaticWidth(167772189);
                    int height = Res.alwaysAnimation
                        .getStaticHeight(167772189);
                    // Hit area is the box's full size at x 0 and its resting y.
                    if (event.check(0, getDialogMoveEndY(), width, height)) {
                        // Loading the next entry restarts the icon slide and text fade. The box
                        // stays in place because dialogStartY is not reset.
                        mapStoryIndex++;
                        if (isMapStoryOver()) {
                            unable();
                        } else {
                            initMapStoryData(mapStoryIndex);
                        }
                        isConsume = true;
                    }
                }
            }
        }
        return isConsume;
    }

    /**
     * 是否移动完毕
     * 
     * @return 是否移动完毕
     */
    private boolean isDialogMoveOver() {
        return dialogStartY <= getDialogMoveEndY();
    }

    /**
     * 获取对话框移动的结束位置
     * 
     * @return 获取对话框移动的结束位置
     */
    private int getDialogMoveEndY() {
        int screenHeight =
            GEDirector.getInstance().getScreenHeight();
        // Recomputed on every call from the current screen height and box height.
        return screenHeight
            - Res.alwaysAnimation
                .getStaticHeight(167772189);
    }

    /**
     * 绘制剧情
     * 
     * @param g 绘制画布
     */
    private void drawStory(UPGraphics g) {
        int screenHeight =
            GEDirector.getInstance().getScreenHeight();
        if (isMoveRight) {
            Res.alwaysAnimation.drawStatic(g, currentIconIndex, iconStartX,
                screenHeight - ICON_OFFSET_Y,
                36);
        } else {
            Res.alwaysAnimation.drawStatic(g, currentIconIndex, iconStartX,
                screenHeight - ICON_OFFSET_Y, 40);
        }
        Res.alwaysAnimation.drawStatic(g,
            167772189, 0,
            dialogStartY, 20);
        
        Res.alwaysAnimation.drawStatic(g,
            167772196,
            SKIP_OFFSET_X, SKIP_OFFSET_Y, 20);

        // push and pop limit the alpha change to the text, so drawing that comes after it is not
        // faded.
        g.push();
        g.setAlpha(textAlpha);
        Res.alwaysAnimation.drawStaticString(g, currentText, 0xffffff,
            16, TEXT_OFFSET_X + 16, TEXT_OFFSET_Y + 4,
            20);
        g.pop();
    }

    @Override
    public void draw(UPGraphics g) {
        super.draw(g);
        // The story is drawn after the base layer's own drawing, so it appears on top.
        drawStory(g);
    }

}
