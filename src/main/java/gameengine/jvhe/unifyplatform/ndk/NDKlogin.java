/*
 * Stores the device date as three ints in a record named "1945_login" and permits a daily login
 * only when the current date is later than the stored one. The date is captured once, in the
 * constructor, so checking and saving both use that snapshot. checkDailyLogin checks first and
 * then saves, so a second call on the same date is refused.
 */
package gameengine.jvhe.unifyplatform.ndk;

import android.text.format.Time;

import gameengine.jvhe.unifyplatform.UPLogin;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class NDKlogin extends UPLogin
{
	private Time time = new Time();
	
	public NDKlogin()
	{
		time.setToNow();
	}
	
	@Override
	public void saveLoginData()
	{
		int systemY = time.year;
		int systemM = time.month;
		int systemD = time.monthDay;
		
		DataOutputStream dos = file.openWrite("1945_login");
		
		try
		{
			dos.writeInt(systemY);
			dos.writeInt(systemM);
			dos.writeInt(systemD);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			file.close();
		}
	}
	
	/**判断登录是否合法,当前日期必须晚于上次保存的登录日期
	 * @return 返回登录合法,true,否则false登录不合法
	 */
	private boolean checkLoginLegal()
	{
		boolean flag = false;
		int systemY = time.year;
		int systemM = time.month;
		int systemD = time.monthDay;
		
		DataInputStream dis = file.openRead("1945_login");
		if(dis != null){
			try
			{
				int year = dis.readInt();
				int month = dis.readInt();
				int day = dis.readInt();
				// Refuses when the date equals the stored one, the year is earlier, or the year is
				// not later and the month or day is earlier. A later year, or a later month within
				// the same year, passes.
				if(!(systemY == year && systemM == month && systemD == day || systemY < year ||
						(systemY <= year && (systemM < month || systemM <=  month && systemD < day))))
					flag = true;
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				// 记录读不出时按没有记录处理，登录后重写
				flag = true;
			}
			finally
			{
				file.close();
			}
		}else
		{
			// A missing record counts as a first login and is allowed.
			file.close();
			flag = true;
		}
		return flag;
	}
	
	@Override
	public boolean checkDailyLogin()
	{
		boolean flag = false;
		if(checkLoginLegal())
		{
			saveLoginData();//检验并保存登录合法时间
			flag = true;
		}
		return flag;
	}
}
