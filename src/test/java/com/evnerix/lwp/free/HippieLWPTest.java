/*
 * Builds the HippieLWP wallpaper service under Robolectric with a faked device GL ES version,
 * takes one engine, and checks it through the UnityPlayer stub's log lines, started intents and
 * fields read by reflection. Every test calls start() first; it clears HippieLWP.loaded and leaves
 * controller and engine set. endGLThread() destroys the engine afterwards so its GL thread does
 * not outlive the test. logs() is shared with HippieLWPSettingsTest.
 */
package com.evnerix.lwp.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HippieLWPTest {
    private ServiceController<HippieLWP> controller;
    private HippieLWP.ES2GLEngine engine;

    /**
     * reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 is ES 2.0 and
     * 0x10000 is ES 1.0.
     */
    private void start(int reqGlEsVersion) {
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = reqGlEsVersion;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
        HippieLWP.loaded = false;
        controller = Robolectric.buildService(HippieLWP.class).create();
        // Taking the engine runs HippieLWP's engine setup, which the tests read back through
        // loaded, the logs and reflection.
        engine = (HippieLWP.ES2GLEngine) controller.get().onCreateEngine();
    }

    /**
     * Gives the message text of each line logged under the tag, oldest first.
     */
    static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @After
    public void endGLThread() {
        if (engine != null) {
            engine.onDestroy();
        }
    }

    @Test
    public void startSetsUpUnityAsRendererInTheEs2Branch() {
        start(0x20000);
        assertTrue(HippieLWP.loaded);
        // The engine must leave touches enabled, since touches are forwarded to the player.
        assertEquals(0, (int) ReflectionHelpers.getField(engine, "mWindowFlags")
                & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        assertTrue(logs("UnityPlayer").contains("init 2"));
        assertEquals(2, (int) ReflectionHelpers.getField(engine, "mEGLContextClientVersion"));
        // The service's player is itself the renderer that the GL thread draws.
        assertSame(controller.get().mUnityPlayer, ReflectionHelpers.getField(engine.mGLThread, "mRenderer"));
        assertTrue(engine.mGLThread.isAlive());
        assertTrue(logs("Wallpaper").contains("Render_2_Ok"));
    }

    @Test
    public void withoutEs2TheSettingIsUsedInTheOtherBranch() {
        start(0x10000);
        // On an ES 1.0 device the engine logs the Render_1 branch, yet the player is still
        // initialised with 2.
        assertTrue(logs("Wallpaper").contains("Render_1_Ok"));
        assertTrue(logs("UnityPlayer").contains("init 2"));
    }

    @Test
    public void engineCreationFollowsVisibilityAndCommandsWaitForThePlayer() {
        start(0x20000);
        // mReportedVisible is what onCreate reads: visible resumes the player and hidden pauses
        // it, so the last two calls are resume and then pause.
        ReflectionHelpers.setField(engine, "mReportedVisible", true);
        engine.onCreate(engine.getSurfaceHolder());
        ReflectionHelpers.setField(engine, "mReportedVisible", false);
        engine.onCreate(engine.getSurfaceHolder());
        List<String> calls = logs("UnityPlayer");
        assertEquals(List.of("resume", "pause"), calls.subList(calls.size() - 2, calls.size()));

        controller.get().mUnityPlayer = null;
        // With no player, a command returns null instead of failing.
        assertNull(engine.onCommand("android.wallpaper.tap", 1, 2, 3, new Bundle(), true));
    }

    @Test
    public void doubleTapOpensSettingsAndTouchesReachUnity() {
        start(0x20000);
        long t = android.os.SystemClock.uptimeMillis();
        engine.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        engine.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        // A second down 100 ms after the first counts as a double tap and opens settings, while
        // the up event (action 1) still reaches the player.
        engine.onTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(logs("UnityPlayer").contains("onTouchEvent 1"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HippieLWPSettings.class.getName(), started.getComponent().getClassName());
        // Starting an activity from a service context needs a new task.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void keysReturnThePlayersAnswer() {
        start(0x20000);
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
        assertTrue(controller.get().onKeyDown(KeyEvent.KEYCODE_MENU, key));
        assertTrue(controller.get().onKeyUp(KeyEvent.KEYCODE_MENU, key));
        // The stub takes no keys after quit, so the service passes on the false answer.
        controller.get().mUnityPlayer.quit();
        assertFalse(controller.get().onKeyUp(KeyEvent.KEYCODE_MENU, key));
        controller.get().mUnityPlayer = null;
        // With no player, keys are reported as not handled.
        assertFalse(controller.get().onKeyDown(KeyEvent.KEYCODE_MENU, key));
    }

    @Test
    public void destroyingTheServiceQuitsUnity() {
        start(0x20000);
        controller.destroy();
        List<String> calls = logs("UnityPlayer");
        // The service's destruction ends by quitting the player.
        assertEquals("quit", calls.get(calls.size() - 1));
    }

    @Test
    public void aSecondEngineLeavesTheFirstPlayerToBeQuitWithItsEngine() {
        start(0x20000);
        HippieLWP.ES2GLEngine preview = engine;
        // A second engine brings a second player; destroying the first engine quits its own
        // player, and destroying the service quits the other, making two quits.
        engine = (HippieLWP.ES2GLEngine) controller.get().onCreateEngine();
        preview.onDestroy();
        controller.destroy();
        assertEquals(2, logs("UnityPlayer").stream().filter("quit"::equals).count());
    }

    @Test
    public void glThreadPausesWithVisibilityAndEndsWithTheEngine() {
        start(0x20000);
        LWPGLEngine.GLThread thread = engine.mGLThread;
        // The GL thread starts paused because the engine starts hidden.
        assertTrue(thread.mPaused);
        engine.onVisibilityChanged(true);
        assertFalse(thread.mPaused);
        engine.onVisibilityChanged(false);
        assertTrue(thread.mPaused);
        // Hidden, the thread makes no surface, so its destruction does not wait.
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        engine.onDestroy();
        // onDestroy joins the thread, so it has ended by the time this check runs.
        assertFalse(thread.isAlive());
    }

    @Test
    public void anInterruptEndsTheRetriesOfAWindowSurfaceThatCannotBeMade() throws Exception {
        // With no EGL, each try throws, as it does once the window is gone.
        Thread retrying = new Thread(() -> new DefaultWindowSurfaceFactory().createWindowSurface(null, null, null, null));
        retrying.start();
        retrying.interrupt();
        // The join waits at most 5 seconds, so a thread that keeps retrying fails the test instead
        // of hanging it.
        retrying.join(5000);
        assertFalse(retrying.isAlive());
    }
}
