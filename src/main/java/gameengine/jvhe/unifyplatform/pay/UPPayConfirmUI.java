/*
 * Holds the state of a purchase confirmation screen: the listener, confirm, buy and server state
 * codes, the gold type, and the UI and enable flags that subclasses read while drawing and
 * handling touches. Subclasses provide drawing, touch handling and buy. create builds a new
 * J2seConfirmUI on each call and keeps it in a static field.
 */
package gameengine.jvhe.unifyplatform.pay;

import gameengine.jvhe.unifyplatform.UPGraphics;
import gameengine.jvhe.unifyplatform.touch.UPTouchEvent;

public abstract class UPPayConfirmUI
{
	//选择状态
	public static final int BUY_STATE_FAIL_CANCEL = 0;
	public static final int BUY_STATE_SUCCESS = 1;
	public static final int BUY_STATE_SEND = 2;
	
	//服务器状态码
	public static final int STATE_NEED_UPDATE = 3;
	public static final int STATE_NET_ERROR = 4;
	
	
	
	protected UPPayListener listener;	//回调钩子
	protected int confirmState;			//确认购买状态码
	/**
	 * -1 matches none of the BUY_STATE codes, so it marks a buy state that has not been set yet.
	 */
	protected int buyState = -1;
	protected int goldType;
	protected boolean isNeedUI = false;		//是否需要ui
	/**
	 * Stays false until enable is called; unable clears it.
	 */
	protected boolean isEnable = false;
	private static UPPayConfirmUI ui;
	protected int state;
	
	public void setState(int state)
	{
		this.state = state;
	}
	
	/**
	 * Each call replaces the previously stored instance.
	 */
	public static UPPayConfirmUI create()
	{
		ui = new J2seConfirmUI();
		return ui;
	}
	
	public void setListener(final UPPayListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * 设置确认状态
	 * @param confirmState 状态码
	 */
	public void setConfirmState(int confirmState)
	{
		this.confirmState = confirmState;
	}
	
	/**
	 * 设置购买状态 0失败或者取消,1成功,2发送中
	 * @param buyState 状态
	 */
	public void setBuyState(int buyState)
	{
		this.buyState = buyState;
	}
	
	/**
	 * 设置购买的金币类型
	 * @param goldType 金币类型
	 */
	public void setGoldType(int goldType)
	{
		this.goldType = goldType;
	}
	
	/**
	 * 支付相关操作
	 */
	public abstract void buy(int code);
	
	
	/**
	 * 是否需要ui
	 */
	public boolean isNeedUI()
	{
		return isNeedUI;
	}
	
	/**
	 * 设置需要ui
	 * @param isNeedUI
	 */
	public void setNeedUI(boolean isNeedUI)
	{
		this.isNeedUI = isNeedUI;
	}
	
	/**
	 * 是否激活
	 */
	public boolean isEnable()
	{
		return isEnable;
	}
	
	/**
	 * 激活
	 */
	public void enable()
	{
		isEnable = true;
	}
	
	/**
	 * 取消激活
	 */
	public void unable()
	{
		isEnable = false;
	}
	
	/**
	 * 画ui
	 * @param g
	 */
	public abstract void draw(UPGraphics g);
	
	/**
	 * touch事件
	 * @param e
	 */
	public abstract boolean touchMove(UPTouchEvent e);
	
	public abstract boolean touchUp(UPTouchEvent e);
	
	public abstract boolean touchDown(UPTouchEvent e);
}
