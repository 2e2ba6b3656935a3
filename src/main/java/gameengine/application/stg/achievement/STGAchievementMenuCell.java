/*
 * Draws one row of the achievement menu for a single STGAchievementData: its background frame, the
 * reward number, a progress bar clipped to the progress fraction, a marker at the bar's end and,
 * once completed, a completion mark. refresh computes the bar width from the data and runs in the
 * constructor; draw only reads the stored width, so refresh must be called again for the row to
 * show changed progress.
 */
package gameengine.application.stg.achievement;

import gameengine.jvhe.gameclass.stg.data.achievement.STGAchievementData;
import gameengine.jvhe.gameclass.stg.res.Res;
import gameengine.jvhe.gameengine.GESprite;
import gameengine.jvhe.gameengine.gm.frameanimation.GMAnimation;
import gameengine.jvhe.gameengine.gm.frameanimation.GMAnimationManager;
import gameengine.jvhe.unifyplatform.UPGraphics;

public class STGAchievementMenuCell extends GESprite {
	private GESprite itemback;
	private STGAchievementData cellData;
	private GMAnimation Perform;
	private GMAnimation exp_bar;
	private GMAnimation exp_icon;
	private int m_exp_clip_w;
	// /////////////////////////////////////////////////////////////////////////
		//按键中内容的坐标
	// 进度条 长度
	private int EXP_BAR_WIDTH = 218;
	// 进度条 高度
	private int EXP_BAR_HEIGHT = 6; 
	private int CLIP_BAR_X = -111;
	private int CLIP_BAR_Y = 24;
	private int PERFORM_POS_X=2;
	private int PERFORM_POS_Y=-37;
	private int REWARD_POS_X=131;
	private int REWARD_POS_Y=-1;
	
	public STGAchievementMenuCell(STGAchievementData celldata){
		cellData = celldata;
		// itembox
		itemback=new GESprite();
		itemback.initAnimation("Achievement");
		int moudleitembox=itemback.getActionId(cellData.getTipFrame());
		itemback.playAnimation(moudleitembox,0);
		// perform
		Perform=GMAnimationManager.getInstance().create("Achievement");
		// box
		exp_bar = GMAnimationManager.getInstance().create("Achievement");
		// icon 
		exp_icon = GMAnimationManager.getInstance().create("Achievement");
		
		refresh();
	}
	public void refresh(){
		if(cellData.getType()==7 ||
			cellData.getType()==3)
		{
			cellData.resetData();
		}
		// The width is current/max of 218 pixels: max 50 and current 20 give basevalue 0.5,
		// percent 40 and 40 × 2.18 = 87. A completed item always fills the bar.
		float basevalue=cellData.getMaxValue()/100.0f;
		float percent=cellData.getCurrentValue()/basevalue;
		m_exp_clip_w=(int)(percent*(EXP_BAR_WIDTH/100.0f));
		if(cellData.isPerform()==true)
		{
			m_exp_clip_w=EXP_BAR_WIDTH;
		}
	}
	
	public void update(){
	    super.update();
	}
	public void draw(UPGraphics grap)
	{
		itemback.draw(grap);
		int offsetx=0;
		// Shifts the number by its digit count: a one-digit reward is drawn at x 138, a
		// three-digit one at 125, and a two-digit one at 131.
		if(cellData.getReward()<10)
		{
			offsetx+=7;
		}else if(cellData.getReward()>99)
		{
			offsetx-=6;
		}
		 Res.achievementNumber.draw(grap,cellData.getReward(),REWARD_POS_X+offsetx,REWARD_POS_Y-2);
		 // The clip limits the bar image to the filled width; push and pop keep the clip from
		 // affecting the marker and later drawing.
		 grap.push();
         grap.clipRect(CLIP_BAR_X,CLIP_BAR_Y,m_exp_clip_w, EXP_BAR_HEIGHT);
		 exp_bar.drawStaticModule(grap, 167772168, CLIP_BAR_X,CLIP_BAR_Y, 0);
		 grap.pop();
		 exp_icon.drawStaticModule(grap, 167772166,  CLIP_BAR_X+m_exp_clip_w, CLIP_BAR_Y+4, 3);
		 
		 
		 if(cellData.isPerform()==true)
		 {
			 Perform.drawStaticModule(grap, 167772167, PERFORM_POS_X, PERFORM_POS_Y, 0);
		 }
	}
	public void free()
	{
		super.free();
		cellData = null;
		itemback.free();
		itemback=null;
	}
}
