/*
 * Callbacks a payment uses to report its result to the game; on failure it passes one of the codes
 * below.
 */
package gameengine.jvhe.unifyplatform.pay;

public interface UPPayListener
{
	// 取消类型
	public static final int NONE = -1;
	/**
	 * NONE means no failure type; the other codes give the reason for failure.
	 */
	public static final int FAIL_NOT_THIS_CODE = 0;
	public static final int FAIL_NET_ERROR = 1;
	public static final int FAIL_CANCEL = 2;
	public static final int FAIL_NOT_INSTALL = 3;
	/**
	 * 支付失败回调,转入相应得失败处理
	 */
	public abstract void payFailNotify(int cancelType);
	
	/**
	 * 支付成功回调,做相应得成功处理
	 */
	public abstract void paySuccessNotify();
}
