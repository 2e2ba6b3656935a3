/*
 * Base for payment channels, with one shared instance and a listener that subclasses notify.
 */
package gameengine.jvhe.unifyplatform.pay;

/**
 * 支付基类，各渠道实现子类
 */
public abstract class UPPay
{
	private static UPPay instance;
	protected UPPayListener listener;
	
	public static final boolean IS_MM_PAY = true;	//是否是mm支付
	public static final boolean IS_DEBUG = false;	//是否是测试支付
	/**
	 * Always hands out a J2sePay, created on the first call and reused afterwards.
	 */
	public static UPPay getInstance()
	{
		if(instance == null)
		{
			instance = new J2sePay();
		}
		return instance;
	}

	/**
	 * 设置支付监听器
	 * @param listener 监听器
	 */
	public void setListener(final UPPayListener listener)
	{
		this.listener = listener;
	}
	
	public UPPayListener getListener()
	{
		return listener;
	}
	
	/**
	 * 支付相关操作
	 */
	public abstract void pay(Object payCode);
}
