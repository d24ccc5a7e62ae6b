/*
 * Each call here only logs or records a mode, while Unity's player runs and draws the game's
 * scene.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the Unity engine's player, which is not rebuilt here. Its settings are the app's
 * manifest meta-data; it logs each call under the tag "UnityPlayer" and draws a cleared screen.
 */
public class UnityPlayer implements GLSurfaceView.Renderer {
    private static final String TAG = "UnityPlayer";
    private final Bundle mSettings = new Bundle();
    private int mGlesMode;

    public UnityPlayer(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                mSettings.putAll(metaData);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "no settings", e);
        }
    }

    /**
     * This only logs, unlike Unity, which calls the named method on the named game object.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, "UnitySendMessage " + gameObject + " " + method + " " + message);
    }

    public Bundle getSettings() {
        return mSettings;
    }

    public void init(int glesMode, boolean trueColor) {
        mGlesMode = glesMode;
        Log.i(TAG, "init " + glesMode);
    }

    public void resume() {
        Log.i(TAG, "resume");
    }

    public void pause() {
        Log.i(TAG, "pause");
    }

    public void quit() {
        mGlesMode = 0;
        Log.i(TAG, "quit");
    }

    public boolean onTouchEvent(MotionEvent event) {
        Log.i(TAG, "onTouchEvent " + event.getActionMasked());
        return true;
    }

    /**
     * Keys are taken while the player is initialised and has not quit.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i(TAG, "onKeyDown " + keyCode);
        return mGlesMode != 0;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.i(TAG, "onKeyUp " + keyCode);
        return mGlesMode != 0;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.i(TAG, "onSurfaceCreated");
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // This only clears the colour buffer, where Unity draws the scene.
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
    }
}
