/*
 * Reports every payment as successful at once; call setListener first.
 */
package gameengine.jvhe.unifyplatform.pay;

public class J2sePay extends UPPay
{
	
	@Override
	public void pay(Object payCode)
	{
		listener.paySuccessNotify();
	}

}
