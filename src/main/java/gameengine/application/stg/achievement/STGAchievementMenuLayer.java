package gameengine.application.stg.achievement;

import gameengine.jvhe.gameclass.stg.data.STGData;
import gameengine.jvhe.gameclass.stg.data.achievement.STGAchievementData;
import gameengine.jvhe.gameclass.stg.game.STGGameScene;
import gameengine.jvhe.gameengine.GELayer;
import gameengine.jvhe.gameengine.gm.frameanimation.GMAnimation;
import gameengine.jvhe.gameengine.gm.frameanimation.GMAnimationManager;
import gameengine.jvhe.unifyplatform.UPGraphics;
import gameengine.jvhe.unifyplatform.touch.UPTouchEvent;

import java.util.Vector;

/**
 * Achievement list: one cell per achievement row, refreshed each time the layer is shown.
 */
public class STGAchievementMenuLayer extends GELayer
{
	private static final int PANEL = 167772160;
	// 返回键，按下为 BACK + 1
	private static final int BACK = 167772175;
	private static final int BACK_X = 130;
	private static final int BACK_Y = 680;
	// 第一行的中心与行距
	private static final int CELL_X = 240;
	private static final int CELL_Y = 100;
	private static final int CELL_SPACE = 90;

	private STGGameScene gameScene;
	private GMAnimation menuAnimation;
	private Vector<STGAchievementMenuCell> cells = new Vector<STGAchievementMenuCell>();
	// 0 返回暂停菜单，1 返回游戏结束界面
	private int exitType;
	private boolean isBack;// 返回键是否被点中

	public STGAchievementMenuLayer(STGGameScene scene)
	{
		gameScene = scene;
		menuAnimation = GMAnimationManager.getInstance().create("game_menu");
		for (STGAchievementData data : STGData.getInstance().getAchievementDatas())
		{
			cells.add(new STGAchievementMenuCell(data));
		}
	}

	public void setExitType(int type)
	{
		exitType = type;
	}

	@Override
	public void enable()
	{
		super.enable();
		for (STGAchievementMenuCell cell : cells)
		{
			cell.refresh();
		}
	}

	@Override
	public void draw(UPGraphics g)
	{
		menuAnimation.drawStaticModule(g, PANEL, 40, 40, 0);
		// 每行以其中心为原点绘画
		for (int i = 0; i < cells.size(); i++)
		{
			g.push();
			g.translate2D(CELL_X, CELL_Y + i * CELL_SPACE);
			cells.get(i).draw(g);
			g.pop();
		}
		menuAnimation.drawStaticModule(g, isBack ? BACK + 1 : BACK, BACK_X, BACK_Y, 0);
	}

	private boolean isBackTouched(UPTouchEvent event)
	{
		return event.check(BACK_X, BACK_Y, menuAnimation.getStaticWidth(BACK),
				menuAnimation.getStaticHeight(BACK));
	}

	@Override
	public boolean touchDown(UPTouchEvent event)
	{
		isBack = isBackTouched(event);
		return isBack;
	}

	@Override
	public boolean touchUp(UPTouchEvent event)
	{
		isBack = false;
		if (!isBackTouched(event))
		{
			return false;
		}
		STGData.getInstance().playButtonSound();
		if (exitType == 0)
		{
			gameScene.ExitPauseAchievementMenuLayer();
		}
		else
		{
			gameScene.ExitWinAchievementMenuLayer();
		}
		return true;
	}
}
