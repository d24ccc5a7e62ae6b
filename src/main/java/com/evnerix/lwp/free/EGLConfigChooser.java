/*
 * Picks the EGL configuration for a display; context and surface factories take its result as
 * input.
 */
package com.evnerix.lwp.free;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

interface EGLConfigChooser {

    EGLConfig chooseConfig(EGL10 egl, EGLDisplay display);

}
