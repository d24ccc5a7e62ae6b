/*
 * Supplies EGL contexts: createContext asks EGL for a context that shares with no other context
 * and passes the client version as an attribute only when it is nonzero, and destroyContext
 * releases a context on its display.
 */
package com.evnerix.lwp.free;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

class DefaultContextFactory implements EGLContextFactory {
    private int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config, int eglContextClientVersion) {
	// Key-value pairs end with EGL_NONE. A version of 0 sends null instead, which leaves the
	// version to EGL's default.
	int[] attrib_list = { EGL_CONTEXT_CLIENT_VERSION, eglContextClientVersion, EGL10.EGL_NONE };

	return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, eglContextClientVersion != 0 ? attrib_list
		: null);
    }

    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
	egl.eglDestroyContext(display, context);
    }
}
