/*
 * Robolectric tests drive the settings activity through its lifecycle, using a static loaded flag
 * and an interstitial ad whose loads can be set to fill. They then check what the activity starts,
 * what it shows and what it sends, by reading the gathered log lines and the next started intent.
 * Committed shared preference edits trigger the Unity messages and the store launches, and reset
 * puts the static state back after each test.
 */
package com.evnerix.lwp.free;

import static com.evnerix.lwp.free.HippieLWPTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class HippieLWPSettingsTest {
    /**
     * Same file name the activity's preference manager uses (asserted in
     * withNoAdItShowsThePreferences), so commits here reach the activity's change handling.
     */
    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences(HippieLWP.SHARED_PREFS_NAME, Context.MODE_PRIVATE);

    /**
     * The flag must be set before setup, because setup runs create, start and resume in one go.
     */
    private ActivityController<HippieLWPSettings> open(boolean loaded) {
        HippieLWP.loaded = loaded;
        return Robolectric.buildActivity(HippieLWPSettings.class).setup();
    }

    /**
     * Each call takes one intent off the queue and returns null once none is left, which the null
     * check after the toggle relies on.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void assertOpensStore() {
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.unity.lwp", store.getDataString());
    }

    /**
     * Log lines pile up over a test, so this count is cumulative: 1 after pause, then 2 after back
     * in pauseAndBackShowALoadedAd.
     */
    private static long shows() {
        return logs("InterstitialAd").stream().filter("show"::equals).count();
    }

    /**
     * Static fields outlive each test instance, so without this one test's fill mode or flag would
     * leak into the next.
     */
    @After
    public void reset() {
        HippieLWP.loaded = false;
        InterstitialAd.fillLoads(false);
    }

    @Test
    public void withoutTheWallpaperLoadedItOpensTheChooser() {
        open(false);
        assertEquals("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER", nextStarted().getAction());
    }

    @Test
    public void withNoAdItShowsThePreferences() {
        HippieLWPSettings settings = open(true).get();
        assertTrue(logs("InterstitialAd").contains("loadAd for test devices [emulator, 0000000000000000]"));
        assertEquals(0, shows());
        assertEquals(HippieLWP.SHARED_PREFS_NAME, settings.getPreferenceManager().getSharedPreferencesName());
        assertNotNull(settings.findPreference("list_preference_color21"));
    }

    @Test
    public void withAnAdLoadedItShowsTheAdInstead() {
        InterstitialAd.fillLoads(true);
        HippieLWPSettings settings = open(true).get();
        assertEquals(1, shows());
        assertNull(settings.findPreference("col_changer"));
    }

    @Test
    public void changesReachUnityAndChoicesOpenTheStore() {
        open(true);
        prefs.edit().putBoolean("col_changer", false).commit();
        // Clearing the switch must reach all four particle objects.
        for (String object : new String[] {"PS1", "PSs1", "PS2", "Particle System 2"}) {
            assertTrue(logs("UnityPlayer").contains("UnitySendMessage " + object + " colActivator false"));
        }
        assertNull(nextStarted());
        prefs.edit().putBoolean("col_changer", true).commit();
        assertTrue(logs("UnityPlayer").contains("UnitySendMessage PS2 colActivator true"));

        prefs.edit().putString("list_preference", "Medium").commit();
        assertOpensStore();
        // Each store check consumes one started intent, so the colour choice must launch the store
        // a second time.
        prefs.edit().remove("list_preference").putString("list_preference_color2", "Blue").commit();
        assertOpensStore();
    }

    @Test
    public void pauseAndBackShowALoadedAd() {
        ActivityController<HippieLWPSettings> controller = open(true);
        HippieLWPSettings settings = controller.get();
        // Filling is turned on only after setup, so the load made during creation stays empty and
        // this explicit reload is the one that fills.
        InterstitialAd.fillLoads(true);
        settings.mInterstitialAd.loadAd(new AdRequest.Builder().build());

        controller.pause();
        assertEquals(1, shows());
        // While paused, preference changes send nothing to Unity; after resume they do again.
        prefs.edit().putBoolean("col_changer", false).commit();
        assertFalse(logs("UnityPlayer").contains("UnitySendMessage PS1 colActivator false"));
        controller.resume();
        prefs.edit().putBoolean("col_changer", true).commit();
        assertTrue(logs("UnityPlayer").contains("UnitySendMessage PS1 colActivator true"));

        // Back shows the still-loaded ad a second time and finishes the activity.
        settings.onBackPressed();
        assertEquals(2, shows());
        assertTrue(settings.isFinishing());
    }
}
