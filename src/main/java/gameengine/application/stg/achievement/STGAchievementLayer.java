/*
 * Shows a pop-up badge each time STGAchievementEvent hands over an earned achievement, as one
 * shared layer added to whichever scene calls superAddLayer. update drives a state machine one
 * step per call: take the next achievement, slide the icon down, rest, slide back up, wait hidden,
 * then remove the event and poll again. draw places the sprite at aniPos and prints the reward
 * number beside it. Both do nothing, and the state freezes, unless the running scene is the game
 * scene or a main menu whose main layer accepts touch.
 */
package gameengine.application.stg.achievement;

import gameengine.application.stg.mainmenu.STGMainMenuScene;
import gameengine.jvhe.gameclass.stg.achievement.STGAchievementEvent;
import gameengine.jvhe.gameclass.stg.data.achievement.STGAchievementData;
import gameengine.jvhe.gameclass.stg.game.STGGameScene;
import gameengine.jvhe.gameclass.stg.res.Res;
import gameengine.jvhe.gameengine.GEDirector;
import gameengine.jvhe.gameengine.GELayer;
import gameengine.jvhe.gameengine.GEScene;
import gameengine.jvhe.gameengine.GESprite;
import gameengine.jvhe.gameengine.gm.frameanimation.GMAnimationManager;
import gameengine.jvhe.unifyplatform.UPGraphics;
import gameengine.jvhe.unifyplatform.sound.UPSound;
import gameengine.jvhe.unifyplatform.sound.UPSoundManager;

import toolset.java.math.geometry.shape.UPPoint;

public class STGAchievementLayer extends GELayer
{
	private static STGAchievementLayer s_Instance = null;

	// 图标出现移动等待时间
	private static final int ANI_SHOW_SLEEP_TIME = 99;
	// 图标停泊等待时间
	private static final int ANI_HEID_SLEEP_TIME = 66;
	// 图标控制归0
	private int SleepTime;
	// /////////////////////////////////////////////////////////////////////////
	// 音效效果
	private static final String SOUND_ACHIEVEMENT = "achievement";// 成就的音效
	private UPSound soundachievement;
	// /////////////////////////////////////////////////////////////////////////
	// 图标定位坐标
	private GESprite AcmSpr = null;
	// 图标出现移动定位坐标
	private UPPoint aniPos = new UPPoint();
	/**
	 * Start and resting y of the slide: at +2 per update the icon goes from -45 to 45 in 45
	 * updates, and at -3 it returns in 31 updates (45 - 93 = -48, clamped to -45).
	 */
	private static final int SHOW_ANI_INIT_Y = -45;
	static private final int SHOW_ANI_DEFIND_T = 45;
	/**
	 * Read once when the singleton is built; on a 480-pixel-wide screen the icon sits at x 240.
	 */
	private int DEFIND_Posx = GEDirector.getInstance().getScreenWidth() / 2;
	private int DEFIND_Posy = SHOW_ANI_INIT_Y;
	// 快速退出时的终点坐标与移动时长
	private final static float ITEM_END_POSX = 60.0f;
	private final static float ITEM_END_POSY = 708f;
	private final static float ITEM_MOVE_TIME = 1f;
	private float m_tempAniPosx = 0, m_tempAniPosy = 0;
	private int currentModuleID;
	// /////////////////////////////////////////////////////////////////////////
	// 场景状态
	private static final byte STATE_NORMAL = 0;// 正常状态，等待成就数据
	private static final byte STATE_START = 1;// 开始状态，图标准备出现
	private static final byte STATE_BEGIN = 2;// 出现状态，图标移入屏幕
	private static final byte STATE_SLEEP = 3;// 休眠状态，图标停泊的等待时间
	private static final byte STATE_OUT = 4;// 退出状态，图标移出屏幕
	private static final byte STATE_HIDE = 5;// 隐藏状态，图标隐藏后的等待时间
	private static final byte STATE_INGAME_OUT = 6;// 关卡内快速退出的状态
	private byte state = STATE_NORMAL;
	private STGAchievementData currentItem = null;
	private final static int SCENE_TYPE_INGAME = 0;
	private final static int SCENE_TYPE_INMENU = 1;
	int Scene_type;
	private GEScene superNode = null;

	/**
	 * Creates the shared sprite from the Achievement animation with its own updating off, places
	 * it at the start point and loads the sound once for all pop-ups.
	 */
	private STGAchievementLayer()
	{
		AcmSpr = new GESprite();
		GMAnimationManager.getInstance().create("Achievement",true);
		AcmSpr.initAnimation("Achievement");
		AcmSpr.setUpdate(false);
		this.addSprite(AcmSpr);
		currentModuleID = 201326636;
		setDefindPos();
		soundachievement = UPSoundManager.getInstance().createSound(SOUND_ACHIEVEMENT, 0, true);
		AcmSpr.playAnimation(currentModuleID, -1);
	}

	public static STGAchievementLayer getInstance()
	{
		if (s_Instance == null)
		{
			s_Instance = new STGAchievementLayer();
		}
		return s_Instance;
	}

	public void superAddLayer(GEScene node)
	{
		superNode = node;
		superNode.addLayer(this);
	}

	/**
	 * Valid only after superAddLayer, since superNode stays null until then.
	 */
	public void superRemoveLyaer()
	{
		superNode.removeLayer(this);
	}

	private void setDefindPos()
	{
		aniPos.set(DEFIND_Posx, DEFIND_Posy);
		AcmSpr.setPosition(DEFIND_Posx, DEFIND_Posy);
	}

	private boolean isSceneEnable()
	{
		GEScene curScene = GEDirector.getInstance().getRunningScene();
		if (curScene instanceof STGGameScene)
		{
			Scene_type = SCENE_TYPE_INGAME;
			return true;
		}
		else if (curScene instanceof STGMainMenuScene)
		{
			if (((STGMainMenuScene) curScene).isMainLayerTouchEnable())
			{
				Scene_type = SCENE_TYPE_INMENU;
				return true;
			}
		}
		return false;
	}

	@Override
	public void update()
	{
		if (isSceneEnable())
		{
			super.update();
			if (soundachievement != null)
			{
				soundachievement.update();
			}
			switch (state)
			{
			case STATE_NORMAL:
				// 等待获取成就数据
				currentItem = STGAchievementEvent.getInstance().getAchievementData();
				if (currentItem != null)
				{
					state = STATE_START;
				}
				break;

			case STATE_START:
				// 重置位置并播放对应的动画
				setDefindPos();
				// The icon rests for 100 updates: SLEEP counts down from 99 and leaves only when
				// the counter drops below 0.
				SleepTime = ANI_SHOW_SLEEP_TIME;
				state = STATE_BEGIN;

				// The item's box id picks which action of the Achievement animation plays for this
				// pop-up.
				currentModuleID = AcmSpr.getActionId(currentItem.getItembox());
				AcmSpr.playAnimation(currentModuleID, -1);
				break;

			case STATE_BEGIN:
				// 图标移入屏幕
				aniPos.setY(aniPos.getY() + 2);
				// Clamped so the resting point is exactly 45 whatever the step; the sound plays
				// once, on arrival.
				if (aniPos.getY() >= SHOW_ANI_DEFIND_T)
				{
					aniPos.setY(SHOW_ANI_DEFIND_T);
					state = STATE_SLEEP;
					UPSoundManager soundManager=UPSoundManager.getInstance();
					soundManager.play(soundachievement, 1);
				}
				break;
			case STATE_SLEEP:
				// 停泊状态
				SleepTime--;
				if (SleepTime < 0)
				{
					state = STATE_OUT;
				}
				break;
			case STATE_OUT:
				// 图标移出屏幕
				aniPos.setY(aniPos.getY() - 3);
				if (aniPos.getY() < DEFIND_Posy)
				{
					aniPos.setY(DEFIND_Posy);
					state = STATE_HIDE;
					SleepTime = ANI_HEID_SLEEP_TIME;
				}
				break;
			case STATE_HIDE:
				// 隐藏后的等待
				SleepTime--;
				// After 67 hidden updates (66 down to -1) the shown item is passed to
				// removeACMEvent and NORMAL polls for the next one.
				if (SleepTime < 0)
				{
					state = STATE_NORMAL;
					STGAchievementEvent.getInstance().removeACMEvent(currentItem);
				}
				break;

			case STATE_INGAME_OUT:
				if (updateAniMove() == true)
				{
					state = STATE_HIDE;
					// With SleepTime 0 the HIDE state lasts a single update before the event is
					// removed.
					SleepTime = 0;
				}
				break;
			}
		}
	}

	/**
	 * Captures the current position as the start of the fast move; updateAniMove derives its speed
	 * from these values, so this must run before that move begins.
	 */
	void initAniMove()
	{
		m_tempAniPosx = aniPos.getX();
		m_tempAniPosy = aniPos.getY();
	}

	/**
	 * Moves aniPos by a fixed step each call: the distance from the captured start to (60, 708)
	 * divided by 33. From (240, 45), x falls about 5.45 and y rises about 20.09 per call, so y
	 * reaches 708 after about 33 calls and true is returned. The direction on each axis follows
	 * which end is larger; if the start y already equals 708, the first call returns true.
	 */
	private boolean updateAniMove()
	{
		// 从开始位置按固定帧数移向终点
		float framecount = ITEM_MOVE_TIME * 33;
		float maxx = Math.max(ITEM_END_POSX, m_tempAniPosx);
		float minx = Math.min(ITEM_END_POSX, m_tempAniPosx);
		float maxy = Math.max(ITEM_END_POSY, m_tempAniPosy);
		float miny = Math.min(ITEM_END_POSY, m_tempAniPosy);
		float mx = maxx - minx;
		float my = maxy - miny;
		float velx = mx / framecount;
		float vely = my / framecount;
		if (maxx == ITEM_END_POSX)
		{
			aniPos.setX(aniPos.getX() + velx);
		}
		else
		{
			aniPos.setX(aniPos.getX() - velx);
		}
		if (maxy == ITEM_END_POSY)
		{
			aniPos.setY(aniPos.getY() + vely);
			if (aniPos.getY() >= ITEM_END_POSY)
			{
				return true;
			}
		}
		else
		{
			aniPos.setY(aniPos.getY() - vely);
			if (aniPos.getY() < ITEM_END_POSY)
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public void draw(UPGraphics g)
	{
		if (isSceneEnable())
		{
			super.draw(g);
			switch (state)
			{
			case STATE_START:
			case STATE_BEGIN:
			case STATE_SLEEP:
			case STATE_OUT:
			case STATE_INGAME_OUT:
				// Apart from setDefindPos, the sprite follows aniPos only here, so update moves
				// aniPos but not the drawn sprite.
				AcmSpr.setPosition(aniPos.getX(), aniPos.getY());
				AcmSpr.setVisable(true);
				g.push();
				g.translate2D(AcmSpr.getX(), AcmSpr.getY());
				// After the translate, the reward number is drawn 10 right and 6 down from the
				// sprite; pop restores the transform for later drawing.
				Res.achievementNumber.draw(g, 
						currentItem.getReward(),
						10,
						6);
				g.pop();
				break;
			case STATE_NORMAL:
			case STATE_HIDE:
				AcmSpr.setVisable(false);
				break;
			}
		}
	}

}
