/*
 * Lets a caller replace a GL interface with a wrapping one.
 */
package com.evnerix.lwp.free;

import javax.microedition.khronos.opengles.GL;

interface GLWrapper {

    GL wrap(GL gl);
    
}
