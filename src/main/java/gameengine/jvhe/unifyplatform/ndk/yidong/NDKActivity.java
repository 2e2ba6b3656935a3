/*
 * Hosts the native game engine on Android. It loads the ge-jni library, fills a full-screen window
 * with a frame holding the GL surface view, and sets up the ad helper. A Handler on the main
 * thread turns message codes into the engine start and ad placement, so other threads post to
 * getHandler instead of touching views. Lifecycle calls switch the device light and the engine
 * notification, and key events are mapped into the engine's key manager. A static instance lets
 * static callers reach the activity.
 */
package gameengine.jvhe.unifyplatform.ndk.yidong;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdView;

import gameengine.application.ads.GameAdMobHelper;
import gameengine.application.ads.GameInterstitialAds;
import gameengine.jvhe.gameengine.GEDirector;
import gameengine.jvhe.gameengine.GEEntry;
import gameengine.jvhe.unifyplatform.UPDevice;
import gameengine.jvhe.unifyplatform.key.UPKey;
import gameengine.jvhe.unifyplatform.key.UPKeyManager;
import gameengine.jvhe.unifyplatform.ndk.NDKGLSurfaceView;
import gameengine.jvhe.unifyplatform.sound.UPSoundManager;

@SuppressLint("HandlerLeak")
public class NDKActivity extends Activity{
	//引擎相关消息
	public final static int MSG_EGL_CREATE_COMPLETE = 0;
	
	/**
	 * Ad message codes handled by the Handler; GAME_ADMOB_RELATIVE_SHOW also expects an "offset"
	 * int in the message data.
	 */
	public final static int GAME_ADMOB_BOTTOM_SHOW = 2001;
	public final static int GAME_ADMOB_BOTTOM_REMOVE = 2002;
	public final static int GAME_ADMOB_MIDDLE_SHOW = 2003;
	public final static int GAME_ADMOB_MIDDLE_REMOVE = 2004;
	public final static int GAME_ADMOB_INTERSTITIAL_SHOW = 2005;
	public final static int GAME_ADMOB_RELATIVE_SHOW = 2006;
	
	//系统相关消息
	public final static int MSG_EXIT = 99999;
	public final static int MSG_NONE = -1;

	/**
	 * Set in onCreate; the static methods below depend on it and fail until then.
	 */
	private static NDKActivity instance;
	private NDKGLSurfaceView gameView;
	private Handler handle;
	/**
	 * True only between onResume and onPause.
	 */
	private boolean isResumeBack;
	private FrameLayout mainLayout;
	public KeyguardManager keyguardManager;
	ToggleButton muteButton;
	
	public boolean isResumeBack()
	{
		return isResumeBack;
	}
	
	
	public static NDKActivity getInstance()
	{
		return instance;
	}
	
	
	static
	{
		System.loadLibrary("ge-jni");
	}

	public Handler getHandler()
	{
		return handle;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		//资源加载兼容性处理
		try
		{
			// Loads and initializes AsyncTask on the thread running onCreate; any throwable is
			// swallowed so startup goes on.
			Class.forName("android.os.AsyncTask");   
		}
		catch(Throwable ignored)
		{
			
		}
		//全屏化，without title.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before setContentView adds content.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		//获取实例
		instance = this;
		
		//创建主布局，FrameLayout类用于放置需要显示的内容
		FrameLayout.LayoutParams adLayoutParams = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		mainLayout = new FrameLayout(this);
		mainLayout.setLayoutParams(adLayoutParams);  
		setContentView(mainLayout);
		//获取锁屏管理器
        keyguardManager = (KeyguardManager) this.getSystemService(Context.KEYGUARD_SERVICE);
        //增加surfaceview.
        gameView = new NDKGLSurfaceView(this);
        
		// getHandler returns null until this runs.
		initNDKActivityHandler();
		//加入自己的surfaceView
		mainLayout.addView(gameView);
		
        //初始化admob
		GameAdMobHelper.getInstance().init(this);
		GameAdMobHelper.getInstance().getGameInterstitialAds().loadInterstitial();
	}
	
	/**
	 * 初始化handler 
	 */
	private void initNDKActivityHandler()
	{
		// The no-argument Handler binds to the looper of the thread creating it (here the main
		// thread), so every branch changes views on that thread.
		handle = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				if(msg.what == MSG_EGL_CREATE_COMPLETE)
				{
					//surfaceview已经创建, 开始调用引擎入口
					GEEntry.gameEngineEntry();
				}
				else if(msg.what == GAME_ADMOB_BOTTOM_SHOW)
				{
					showBottomAds();
				}
				else if(msg.what == GAME_ADMOB_MIDDLE_SHOW)
				{
					showMiddleAds();
				}
				else if(msg.what == GAME_ADMOB_BOTTOM_REMOVE)
				{
					removeBottomAds();
				}
				else if(msg.what == GAME_ADMOB_INTERSTITIAL_SHOW)
				{
					GameInterstitialAds ads = GameAdMobHelper.getInstance().getGameInterstitialAds();
					ads.showInterstitial();
				}
				else if(msg.what == GAME_ADMOB_RELATIVE_SHOW)
				{
					showRelativeAds(msg);
				}
			}
		};
	}
	
	/**
	 * 显示距底端有偏移的广告
	 */
	public void showRelativeAds(Message msg)
	{
		// The view is detached first because a view with a parent cannot be added again. getInt
		// returns 0 when "offset" is absent; an offset of 100 places the banner 100 pixels above
		// the bottom edge.
		AdView adView = GameAdMobHelper.getInstance().getAdMobView();
		if(mainLayout.indexOfChild(adView) >-1)
		{
			mainLayout.removeView(adView);
		}
		FrameLayout.LayoutParams adViewParams = new FrameLayout.LayoutParams
			(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		int offset = msg.getData().getInt("offset");
		adViewParams.gravity = Gravity.BOTTOM;
		adViewParams.setMargins(0, 0, 0, offset);
		mainLayout.addView(adView,adViewParams);
	}
	
	/**
	 * 显示底端广告
	 */
	public  void showBottomAds()
	{
		AdView adView = GameAdMobHelper.getInstance().getAdMobView();
		if(mainLayout.indexOfChild(adView) >-1)
		{
			mainLayout.removeView(adView);
		}
		FrameLayout.LayoutParams adViewParams = new FrameLayout.LayoutParams
			(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		adViewParams.gravity = Gravity.BOTTOM;
		adViewParams.bottomMargin = 0;
		mainLayout.addView(adView,adViewParams);
	}
	
	/**
	 * 显示中部广告
	 */
	public void showMiddleAds()
	{
		AdView adView = GameAdMobHelper.getInstance().getAdMobView();
		if(mainLayout.indexOfChild(adView) >-1)
		{
			mainLayout.removeView(adView);
		}
		FrameLayout.LayoutParams adViewParams = new FrameLayout.LayoutParams
			(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		adViewParams.gravity = Gravity.CENTER;
		adViewParams.bottomMargin = -200;
		mainLayout.addView(adView,adViewParams);
	}
	
	/**
	 * 删除广告
	 */
	public void removeBottomAds()
	{
		mainLayout.removeView(GameAdMobHelper.getInstance().getAdMobView());
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		UPDevice.openLight();
		// The notification is shown only when the lock screen is not restricting input.
		if(!keyguardManager.inKeyguardRestrictedInputMode())
			GEDirector.getInstance().showNotify();
		isResumeBack = true;
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		UPDevice.closeLight();
		GEDirector.getInstance().hideNotify();
		isResumeBack = false;
	};
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	};
	
	/**
	 * Back is passed to the engine as a key press, and super is not called, so Back does not close
	 * the activity by itself.
	 */
	@Override  
	public void onBackPressed()
	{
		UPKeyManager.keyPressed(UPKey.getKeyAction(KeyEvent.KEYCODE_BACK));
	}
	
	/**
	 * Opens the URL in any app that can view it; always returns false.
	 */
	public static boolean platformRequest(String URL)
	{
		Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
		instance.startActivity(it);
		return false;
	}

	/**
	 * Volume keys change the game sound; every other key is mapped to an engine action.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		UPSoundManager soundManager = UPSoundManager.getInstance();
		if(keyCode == KeyEvent.KEYCODE_VOLUME_UP)
		{
			soundManager.setVolumeUp();
		}
		else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
		{
			soundManager.setVolumeDown();
		}
		else
		{
			int key = UPKey.getKeyAction(keyCode);
			UPKeyManager.keyPressed(key);	
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Every key release is forwarded, including volume keys, which have no matching press.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		int key = UPKey.getKeyAction(keyCode);
		UPKeyManager.keyReleased(key);
		return super.onKeyUp(keyCode, event);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
