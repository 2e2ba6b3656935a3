/*
 * Payment confirmation UI with no interface: the constructor clears isNeedUI, drawing and buying
 * do nothing, and every touch handler returns false.
 */
package gameengine.jvhe.unifyplatform.pay;

import gameengine.jvhe.unifyplatform.UPGraphics;
import gameengine.jvhe.unifyplatform.touch.UPTouchEvent;

/**
 * j2se support
 */
public class J2seConfirmUI extends UPPayConfirmUI
{

	public J2seConfirmUI()
	{
		isNeedUI = false;
	}
	@Override
	public void draw(UPGraphics g)
	{
		
	}

	@Override
	public boolean touchMove(UPTouchEvent e)
	{
		
		return false;
	}

	@Override
	public boolean touchUp(UPTouchEvent e)
	{
		
		return false;
	}

	@Override
	public boolean touchDown(UPTouchEvent e)
	{
		
		return false;
	}
	
	@Override
	public void buy(int code)
	{
		
	}

}
