/*
 * Hosts the game's rendering in a SurfaceView whose surface callbacks start and stop a dedicated
 * GL thread, and forwards touches to the engine. On surfaceCreated the thread builds an EGL
 * display, context and window surface, initialises and sizes NDKGraphics, and runs the engine
 * entry once per view. It then loops through input update, director update, render, draw and
 * buffer swap, sleeping to hold the director's frame interval. surfaceDestroyed clears isRun and
 * joins the thread, which leaves the loop and tears EGL down.
 */
package gameengine.jvhe.unifyplatform.ndk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import gameengine.jvhe.gameengine.GEDirector;
import gameengine.jvhe.gameengine.GEEntry;
import gameengine.jvhe.unifyplatform.UPDebugTools;
import gameengine.jvhe.unifyplatform.UPGraphics;
import gameengine.jvhe.unifyplatform.key.UPKeyManager;
import gameengine.jvhe.unifyplatform.ndk.yidong.NDKActivity;
import gameengine.jvhe.unifyplatform.touch.UPTouchInputManager;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import toolset.java.math.geometry.shape.UPPoint;

@SuppressLint("NewApi")
public class NDKGLSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	// ===========================================================
	// Constants
	// ===========================================================

	private static final String TAG = "GameEngine";
	private static final boolean DEBUG = true;

	// ===========================================================
	// Fields
	// ===========================================================

	private Message message;
	private SurfaceHolder surfaceHolder = null;
	/**
	 * Last positive size reported by surfaceChanged, 0 until then; the GL thread reads it once,
	 * before its loop.
	 */
	private int surfaceWidth = 0;
	private int surfaceHeight = 0;
	
	/**
	 * surfaceCreated sets this to true before starting the thread, whatever DEBUG is, and
	 * surfaceDestroyed sets it to false to end the thread's loop.
	 */
	private volatile boolean isRun = DEBUG;
	/**
	 * Created anew on each surfaceCreated and joined in surfaceDestroyed.
	 */
	private Thread thread;
	/**
	 * True from construction until the first GL thread has called GEEntry.gameEngineEntry, so a
	 * recreated surface does not run the engine entry again.
	 */
	public boolean isFirstStart = false;
	
	private EGL10 egl;
	private EGLContext eglContext;
	private EGLSurface eglSurface;
	private EGLConfig eglConfig;
	private EGLDisplay eglDisplay;
	private UPGraphics graphics;
	private GEDirector director;
	private UPTouchInputManager touchInputManager;
	Context context;
	public NDKGLSurfaceView(Context context) {
		super(context);

		message = new Message();
		this.context = context;
		surfaceHolder = this.getHolder();
		surfaceHolder.addCallback(this);
		
		graphics = UPGraphics.create();
		director = GEDirector.getInstance();
    	touchInputManager = UPTouchInputManager.getInstance();
    	// Only one touch point is tracked; onTouchEvent uses the same limit and reuses these point
    	// objects.
    	int maxPoints = 1; 
    	currentPoints = new UPPoint[maxPoints];
		for(int i=0;i<maxPoints;i++)
			currentPoints[i] = new UPPoint();
		surfaceHolder.setFormat(PixelFormat.RGBA_8888);
		
		isFirstStart = true;
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder surfaceholder, int format, int w,
			int h) {
		// Zero sizes and unchanged sizes are ignored; both branches store the same values and
		// differ only in their log line.
		if (w > 0 && h > 0 && (w != surfaceWidth || h != surfaceHeight)) {
			if (surfaceWidth == 0 && surfaceHeight == 0) {
				surfaceWidth = w;
				surfaceHeight = h;
				if (DEBUG)
					Log.d(TAG, "Surface ready: w = " + w + ", h = " + h);
			} else {
				surfaceWidth = w;
				surfaceHeight = h;
				if (DEBUG)
					Log.d(TAG, "Surface resize: w = " + w + ", h = " + h);
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceholder) {
		isRun = true;
		thread = new Thread(this);
		thread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		System.out.println("surfaceDestroyed!!!");
		// The thread stops drawing and tears down its EGL before the surface goes away.
		isRun = false;
		try {
			// Blocks the calling thread until run returns, which happens after the current frame
			// finishes and EGLDestroy has run.
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Gets the default display, picks a window config with 8-bit RGB and a 16-bit depth buffer,
	 * then creates a context and a window surface on the holder. Finally it makes them current on
	 * the calling thread, so it must run on the thread that renders. Any failing step tears down
	 * what was built and returns false.
	 */
	private boolean EGLCreate() {
		int[] num_config = new int[1];
		int[] major_minor = new int[2];
		EGLConfig[] configs = new EGLConfig[1];

		final int[] configAttribs = new int[] {
				EGL10.EGL_SURFACE_TYPE, EGL10.EGL_WINDOW_BIT, EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_NONE };
		
		egl = (EGL10) EGLContext.getEGL();

		eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

		if (!egl.eglInitialize(eglDisplay, major_minor)) {
			if (DEBUG)
				Log.e(TAG, "eglInitialize() failed");
			EGLDestroy();
			return false;
		}

		if (DEBUG)
			Log.d(TAG, "EGL version = " + major_minor[0] + "."
					+ major_minor[1]);

		egl.eglChooseConfig(eglDisplay, configAttribs, configs, 1, num_config);

		// Only one matching config is asked for, and that first one is used.
		eglConfig = configs[0];

		eglContext = egl.eglCreateContext(eglDisplay, eglConfig,
				EGL10.EGL_NO_CONTEXT, null);

		if (EGL10.EGL_NO_CONTEXT == eglContext) {
			if (DEBUG)
				Log.e(TAG, "eglCreateContext() failed");
			EGLDestroy();
			return false;
		}

		eglSurface = egl.eglCreateWindowSurface(eglDisplay, eglConfig,
				surfaceHolder, null);

		if (EGL10.EGL_NO_SURFACE == eglSurface) {
			if (DEBUG)
				Log.e(TAG, "eglCreateWindowSurface() failed");
			EGLDestroy();
			return false;
		}
		
		if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
			if (DEBUG)
				Log.e(TAG, "eglMakeCurrent() failed");
			EGLDestroy();
			return false;
		}

		return true;
	}

	/**
	 * Unbinds and destroys just the window surface and keeps context and display; createNewSurface
	 * builds a replacement on the same config and binds it again.
	 */
	public void destroySurface() {
		if (eglSurface != null) {
			egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE,
					EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			egl.eglDestroySurface(eglDisplay, eglSurface);
			eglSurface = null;
		}
	}
	
	/**
	 * Needs egl, display, config and context from a successful EGLCreate; on failure it tears down
	 * all of EGL, not only the surface.
	 */
	public boolean createNewSurface() {
		eglSurface = egl.eglCreateWindowSurface(eglDisplay, eglConfig,
				surfaceHolder, null);
		if (EGL10.EGL_NO_SURFACE == eglSurface) {
			if (DEBUG)
				Log.e(TAG, "eglCreateWindowSurface() failed");
			EGLDestroy();
			return false;
		}
		if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
			if (DEBUG)
				Log.e(TAG, "eglMakeCurrent() failed");
			EGLDestroy();
			return false;
		}
		return true;
	}

	/**
	 * Unbinds, destroys the surface, destroys the context and terminates the display, in that
	 * order; each step runs only if its handle is set, so it works after a partial EGLCreate.
	 */
	private void EGLDestroy() {
		if (eglSurface != null) {
			egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE,
					EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			egl.eglDestroySurface(eglDisplay, eglSurface);
			eglSurface = null;
		}

		if (eglContext != null) {
			egl.eglDestroyContext(eglDisplay, eglContext);
			eglContext = null;
		}

		if (eglDisplay != null) {
			egl.eglTerminate(eglDisplay);
			eglDisplay = null;
		}
	}

	void sendEglCreateCompleteMesssag() {
		// Sets the code on the single Message built in the constructor and posts it to the
		// activity's handler.
		message.what = NDKActivity.MSG_EGL_CREATE_COMPLETE;
		NDKActivity.getInstance().getHandler().sendMessage(message);
	}
	
	
	@Override
	public void run() {
		if (EGLCreate()) {

			if (DEBUG)
				Log.d(TAG, "EGL initialized");

			// init runs while the new context is current on this thread, so any GL calls it makes
			// target that context.
			if (graphics != null) {
				((NDKGraphics) graphics).init();
			}

			try {
				if (DEBUG)
					Log.d(TAG,
							"Surface ready. Resizing GL scene then entering main loop...");

				// The surface size is passed to the graphics only here; values surfaceChanged
				// records later are not read again by this thread.
				if (graphics != null) {
					((NDKGraphics) graphics)
							.resize(surfaceWidth, surfaceHeight);
				}

			} catch (Exception e) {

				if (DEBUG)
					Log.d(TAG,
							"GL Thread interrupted on waiting for surface ready");

				EGLDestroy();

				return;
			}
			if (isFirstStart) {
				GEEntry.gameEngineEntry();
				isFirstStart = false;
			}
			
			long takenTime = 0;
			long startTime = 0;
			// isRun is volatile, so the false written by surfaceDestroyed on the UI thread is seen
			// at the next check.
			while (isRun) {

				startTime = System.currentTimeMillis();
				
				UPKeyManager.update();
				touchInputManager.update();
				director.update();
				
				// Render, draw and swap hold the holder's monitor, so they do not interleave with
				// other code that locks the same holder.
				synchronized (surfaceHolder) {					
					((NDKGraphics) graphics).render();					
					director.draw(graphics);
					egl.eglSwapBuffers(eglDisplay, eglSurface);
				}				
				takenTime = System.currentTimeMillis() - startTime;
				// With an interval of 33 and a frame taking 20 ms, the thread sleeps 13 ms; a
				// frame at or over the interval starts the next one at once.
				if (takenTime < director.getAnimationInterval()) {
					try {
						Thread.sleep(director.getAnimationInterval() - takenTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			// Runs on this thread when the loop ends, so the context is released by the thread
			// that made it current.
			EGLDestroy();
		} else {
			Log.e(TAG, "initEGL() failed. GL Thread exiting...");
		}
	}
	
	/**
	 * Reused for every event; holds the coordinates of the tracked pointers.
	 */
	UPPoint[] currentPoints;
	@Override
    public boolean onTouchEvent(MotionEvent e){
    	int nPoints = e.getPointerCount();
    	int maxPoints = 1;
    	// Pointers beyond the first are dropped.
    	if(nPoints>maxPoints)
    		nPoints = maxPoints;
		for (int i = 0; i < nPoints; i++) {
			currentPoints[i].setX(e.getX(i));
			currentPoints[i].setY(e.getY(i));
		}				
    	
		// The action is compared without masking, so only these three plain actions are forwarded;
		// others, such as a second pointer going down, match no case.
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchInputManager.touchBegan(currentPoints, null, nPoints);
			UPDebugTools.logVerbose("ACTION_DOWN");
			break;
		case MotionEvent.ACTION_UP:
			touchInputManager.touchEnd(currentPoints, null, nPoints);
			UPDebugTools.logVerbose("ACTION_UP");
			break;
		case MotionEvent.ACTION_MOVE:		
			touchInputManager.touchMove(currentPoints, null, nPoints);
			UPDebugTools.logVerbose("ACTION_MOVE");
			break;
		}
		// Returning true consumes every touch event, including those that no case handles.
		return true;
    }
}
