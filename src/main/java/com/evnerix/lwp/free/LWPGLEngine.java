package com.evnerix.lwp.free;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * A wallpaper engine that draws a renderer on a GL thread of its own. EGL is touched only on that
 * thread, and only while the engine is visible and has a surface.
 */
public class LWPGLEngine extends WallpaperService.Engine {
    private int mEGLContextClientVersion;
    final GLThread mGLThread = new GLThread();

    public LWPGLEngine(GLWallpaperService wallpaper, Context context) {
	wallpaper.super();
    }

    /**
     * Must come before setRenderer(). 0 lets EGL choose.
     */
    public void setEGLContextClientVersion(int version) {
	mEGLContextClientVersion = version;
    }

    /**
     * Starts the GL thread that draws the renderer.
     */
    public void setRenderer(GLSurfaceView.Renderer renderer) {
	mGLThread.mRenderer = renderer;
	mGLThread.start();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
	super.onVisibilityChanged(visible);
	mGLThread.setPaused(!visible);
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
	super.onSurfaceCreated(holder);
	mGLThread.surfaceCreated();
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	super.onSurfaceChanged(holder, format, width, height);
	mGLThread.surfaceChanged(width, height);
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
	mGLThread.surfaceDestroyed();
	super.onSurfaceDestroyed(holder);
    }

    @Override
    public void onDestroy() {
	super.onDestroy();
	mGLThread.requestExitAndWait();
    }

    /**
     * Draws while it is not paused and has a surface, and waits otherwise. Its own monitor guards
     * the state that the engine's callbacks set.
     */
    class GLThread extends Thread {
	private final EGLContextFactory mContextFactory = new DefaultContextFactory();
	private final EGLWindowSurfaceFactory mSurfaceFactory = new DefaultWindowSurfaceFactory();
	private GLSurfaceView.Renderer mRenderer;
	// The engine starts hidden and with no surface.
	boolean mPaused = true;
	private boolean mHasSurface, mSizeChanged, mExit, mUsingSurface;
	private int mWidth, mHeight;
	private EGL10 mEgl;
	private EGLDisplay mEglDisplay;
	private EGLConfig mEglConfig;
	private EGLContext mEglContext;
	private EGLSurface mEglSurface;
	private GL10 mGl;

	GLThread() {
	    super("GLThread");
	}

	synchronized void setPaused(boolean paused) {
	    mPaused = paused;
	    notifyAll();
	}

	synchronized void surfaceCreated() {
	    mHasSurface = true;
	    notifyAll();
	}

	synchronized void surfaceChanged(int width, int height) {
	    mWidth = width;
	    mHeight = height;
	    mSizeChanged = true;
	    notifyAll();
	}

	/**
	 * Returns once this thread no longer uses the surface. A thread that ends wakes the wait; the
	 * interrupt ends a surface creation that keeps failing.
	 */
	synchronized void surfaceDestroyed() {
	    mHasSurface = false;
	    notifyAll();
	    interrupt();
	    try {
		while (mUsingSurface && isAlive()) {
		    wait();
		}
	    } catch (InterruptedException e) {
		Thread.currentThread().interrupt();
	    }
	}

	void requestExitAndWait() {
	    synchronized (this) {
		mExit = true;
		notifyAll();
	    }
	    interrupt();
	    try {
		join();
	    } catch (InterruptedException e) {
		Thread.currentThread().interrupt();
	    }
	}

	@Override
	public void run() {
	    try {
		while (true) {
		    boolean sizeChanged;
		    int width, height;
		    synchronized (this) {
			while (!mExit && (mPaused || !mHasSurface)) {
			    if (!mHasSurface) {
				releaseSurface();
			    }
			    try {
				wait();
			    } catch (InterruptedException e) {
				// Only wakes the thread; mExit ends it.
			    }
			}
			if (mExit) {
			    return;
			}
			mUsingSurface = true;
			sizeChanged = mSizeChanged;
			mSizeChanged = false;
			width = mWidth;
			height = mHeight;
		    }
		    if (mEglSurface == null) {
			createSurface();
			if (mEglSurface == null) {
			    continue;
			}
			sizeChanged = true;
		    }
		    if (sizeChanged) {
			mRenderer.onSurfaceChanged(mGl, width, height);
		    }
		    mRenderer.onDrawFrame(mGl);
		    mEgl.eglSwapBuffers(mEglDisplay, mEglSurface);
		}
	    } finally {
		synchronized (this) {
		    releaseSurface();
		}
		if (mEgl != null) {
		    mContextFactory.destroyContext(mEgl, mEglDisplay, mEglContext);
		    mEgl.eglTerminate(mEglDisplay);
		}
	    }
	}

	private void createSurface() {
	    if (mEgl == null) {
		mEgl = (EGL10) EGLContext.getEGL();
		mEglDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		mEgl.eglInitialize(mEglDisplay, new int[2]);
		mEglConfig = new DefaultConfigChooser(mEGLContextClientVersion).chooseConfig(mEgl, mEglDisplay);
		mEglContext = mContextFactory.createContext(mEgl, mEglDisplay, mEglConfig, mEGLContextClientVersion);
		mGl = (GL10) mEglContext.getGL();
	    }
	    mEglSurface = mSurfaceFactory.createWindowSurface(mEgl, mEglDisplay, mEglConfig, getSurfaceHolder());
	    if (mEglSurface == null) {
		return;
	    }
	    mEgl.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext);
	    mRenderer.onSurfaceCreated(mGl, mEglConfig);
	}

	/**
	 * Called holding this thread's monitor.
	 */
	private void releaseSurface() {
	    if (mEglSurface != null) {
		mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
		mSurfaceFactory.destroySurface(mEgl, mEglDisplay, mEglSurface);
		mEglSurface = null;
	    }
	    mUsingSurface = false;
	    notifyAll();
	}
    }
}
