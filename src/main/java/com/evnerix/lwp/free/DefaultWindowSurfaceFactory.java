/*
 * Creates and destroys the EGL window surface for a native window, retrying creation until it
 * succeeds or the waiting thread is interrupted.
 */
package com.evnerix.lwp.free;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

class DefaultWindowSurfaceFactory implements EGLWindowSurfaceFactory {

    @Override
    public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow) {
	EGLSurface result = null;
	// Any throwable from EGL counts like a null result. Each failed try sleeps 10 ms, so there are
	// about 100 tries a second with no upper limit.
	while (result == null) {
	    try {
		result = egl.eglCreateWindowSurface(display, config, nativeWindow, null);
	    } catch (Throwable t) {
	    }
	    if (result == null) {
		// Wait a bit before retrying, until the thread is interrupted
		try {
		    Thread.sleep(10);
		} catch (InterruptedException e) {
		    // A null return therefore always means the thread was interrupted, never a plain EGL
		    // failure.
		    return null;
		}
	    }
	}
	return result;
    }

    @Override
    public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
	egl.eglDestroySurface(display, surface);
    }
}
