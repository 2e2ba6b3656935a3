/*
 * Lists every achievement as one cell, stacked down the panel, with a single back button. Cells
 * are built once in the constructor from STGData's achievement list. They are refreshed on every
 * enable, so progress made since construction shows up. The back button returns to the pause menu
 * or to the game-over screen, depending on the exit type set beforehand.
 */
package gameengine.application.stg.achievement;

import gameengine.application.stg.game.STGMenuLayer;
import gameengine.jvhe.gameclass.stg.data.STGData;
import gameengine.jvhe.gameclass.stg.data.achievement.STGAchievementData;
import gameengine.jvhe.gameclass.stg.game.STGGameScene;
import gameengine.jvhe.unifyplatform.UPGraphics;

import java.util.Vector;

/**
 * Achievement list: one cell per achievement row, refreshed each time the layer is shown.
 */
public class STGAchievementMenuLayer extends STGMenuLayer
{
	// 第一行的中心与行距
	private static final int CELL_X = 240;
	private static final int CELL_Y = 100;
	private static final int CELL_SPACE = 90;

	private Vector<STGAchievementMenuCell> cells = new Vector<STGAchievementMenuCell>();
	// 0 返回暂停菜单，1 返回游戏结束界面
	private int exitType;

	public STGAchievementMenuLayer(STGGameScene scene)
	{
		// 返回键
		super(scene, new int[] { 167772175 }, new int[] { 680 });
		Vector<STGAchievementData> datas = STGData.getInstance().getAchievementDatas();
		for (int i = 0; i < datas.size(); i++)
		{
			STGAchievementData data = datas.get(i);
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
		for (int i = 0; i < cells.size(); i++)
		{
			STGAchievementMenuCell cell = cells.get(i);
			cell.refresh();
		}
	}

	@Override
	public void draw(UPGraphics g)
	{
		drawPanel(g);
		// 每行以其中心为原点绘画
		for (int i = 0; i < cells.size(); i++)
		{
			g.push();
			// Row i is centred at (240, 100 + 90·i), so the third row (i = 2) sits at y = 280.
			// push/pop keeps each translation from adding to the next one.
			g.translate2D(CELL_X, CELL_Y + i * CELL_SPACE);
			cells.get(i).draw(g);
			g.pop();
		}
		drawButtons(g);
	}

	@Override
	protected void onButton(int button)
	{
		// Any exit type other than 0 takes the game-over route.
		if (exitType == 0)
		{
			gameScene.ExitPauseAchievementMenuLayer();
		}
		else
		{
			gameScene.ExitWinAchievementMenuLayer();
		}
	}
}
