package com.evnerix.lwp.free;

import android.service.wallpaper.WallpaperService;

/**
 * A wallpaper service whose engines, LWPGLEngine, draw with OpenGL ES.
 */
public abstract class GLWallpaperService extends WallpaperService {
}
