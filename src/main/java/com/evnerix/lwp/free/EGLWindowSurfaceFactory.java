/*
 * Makes and frees the EGL window surface that LWPGLEngine's GL thread creates when it draws and
 * destroys when it releases.
 */
package com.evnerix.lwp.free;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

interface EGLWindowSurfaceFactory {

    EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow);

    void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface);

}
