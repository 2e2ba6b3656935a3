// Stand-in for the billing SDK's GameInterface.
package cn.telvebex.gamebilling.api;

import android.app.Activity;

public class GameInterface {

	private static GameInterface instance;
	private Activity firstActivity;

	public static GameInterface getInstance() {
		if (instance == null)
			instance = new GameInterface();
		return instance;
	}

	public void setFirstActivity(Activity activity) {
		firstActivity = activity;
	}
}
