/*
 * Base for daily-login records; each instance gets its own UPFile from UPFile.create.
 */
package gameengine.jvhe.unifyplatform;

/**
 * 每日登录记录。
 */
public abstract class UPLogin {

	protected UPFile file = UPFile.create();

	public abstract void saveLoginData();

	public abstract boolean checkDailyLogin();
}
