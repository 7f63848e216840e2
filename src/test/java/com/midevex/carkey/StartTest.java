/*
 * Launches the app as a launcher would and follows the splash screen until it opens MainActivity,
 * both offline and online. launch() resolves the manifest's launch intent, builds that activity,
 * and pumps the main looper in 20 ms steps with real sleeps until the splash starts its next
 * activity. goOffline clears the active network, and KeyTest and OnlineTest reuse it to run
 * offline.
 */
package com.midevex.carkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app as a launcher does: the manifest's MAIN/LAUNCHER activity, followed until
 * MainActivity shows. This is also the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Leaves the device with no active network, so the app runs offline. */
    static void goOffline() {
        Context context = RuntimeEnvironment.getApplication();
        // A null active network makes ConnectivityChecker report offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Launches the launcher activity and returns the intent it starts, waiting up to 10 s. */
    static Intent launch(boolean online) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        if (!online) {
            goOffline();
        }
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is loaded by the name in the launch intent, so the test follows whatever
        // activity the manifest marks as launcher.
        Activity splash = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        assertTrue(splash instanceof SplashScreen);
        long start = System.nanoTime();
        // uptimeMillis follows the looper clock that idleFor moves on, while nanoTime measures
        // real waiting.
        long clock = SystemClock.uptimeMillis();
        // Back during the splash must not finish it early.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        Intent next = null;
        // Each round sleeps 20 ms of real time and moves the looper clock on 20 ms, for at most 10
        // s of real time.
        while (next == null && System.nanoTime() - start < 10_000_000_000L) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("MainActivity was not opened", next);
        // At least 2000 ms of looper time must pass before MainActivity opens, and the splash then
        // finishes itself.
        assertTrue(SystemClock.uptimeMillis() - clock >= 2000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return next;
    }

    @Test
    public void offlineSplashOpensMainActivityAfterTwoSeconds() throws Exception {
        Intent next = launch(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.key_two).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.key_one).getVisibility());
        assertNotNull(main.getSupportActionBar());
    }

    @Test
    public void onlineSplashWaitsForTheTenthTickWhenNoAdLoads() throws Exception {
        long start = System.nanoTime();
        launch(true);
        // Online with no ad loaded, at least 4.4 s of real time must pass before MainActivity
        // opens.
        assertTrue(System.nanoTime() - start >= 4_400_000_000L);
    }

    @Test
    public void onlineSplashOpensMainActivityWhenTheMainThreadWasBusyPastTheTenthTick() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Sleeps 5.6 s of real time without pumping the looper. A single idle() afterwards must
        // still open MainActivity.
        Thread.sleep(5600);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("MainActivity was not opened", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
