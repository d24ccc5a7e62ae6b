/*
 * Makes and releases EGL contexts. The version argument is the requested client version, and
 * DefaultContextFactory treats 0 as no request.
 */
package com.evnerix.lwp.free;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

interface EGLContextFactory {

    EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config, int version);

    void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context);

}
