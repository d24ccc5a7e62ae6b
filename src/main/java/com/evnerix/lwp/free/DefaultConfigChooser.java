/*
 * Asks EGL for one config with at least a 16-bit depth buffer that can render the given OpenGL ES
 * version, for LWPGLEngine's GL thread.
 */
package com.evnerix.lwp.free;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks a config with a depth buffer that can render the given EGL client version.
 */
class DefaultConfigChooser implements EGLConfigChooser {
    private static final int EGL_OPENGL_ES_BIT = 1;
    private static final int EGL_OPENGL_ES2_BIT = 4;
    private final int mEGLContextClientVersion;

    DefaultConfigChooser(int eglContextClientVersion) {
	mEGLContextClientVersion = eglContextClientVersion;
    }

    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
	// Version 2 or more asks for the ES 2 bit; 0 or 1 asks for the ES 1 bit.
	int[] attrib_list = { EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_RENDERABLE_TYPE,
		mEGLContextClientVersion >= 2 ? EGL_OPENGL_ES2_BIT : EGL_OPENGL_ES_BIT, EGL10.EGL_NONE };
	EGLConfig[] configs = new EGLConfig[1];
	egl.eglChooseConfig(display, attrib_list, configs, 1, new int[1]);
	// With no matching config EGL writes nothing into the array, so this returns null.
	return configs[0];
    }
}
