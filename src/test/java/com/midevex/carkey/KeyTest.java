/*
 * Runs MainActivity offline and checks its two key layouts. Lock and unlock presses start the
 * alarm1 and beep1 sounds, the mute control toggles the stored "mute" preference that silences
 * them, the menu swaps the layouts, and destroy releases the player. Before each test, 300 ms
 * media info is registered for both sounds so that the shadow players know how long each one
 * lasts. press() tells whether a click started a sound by comparing activity.player before and
 * after the click.
 */
package com.midevex.carkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class KeyTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void offlineWithSounds() {
        StartTest.goOffline();
        for (int id : new int[]{R.raw.alarm1, R.raw.beep1}) {
            // MediaInfo(300, 0) gives each raw sound a 300 ms duration and no preparation delay.
            // That is why idling 400 ms after the lock press lets that sound finish.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.midevex.carkey/" + id),
                    new ShadowMediaPlayer.MediaInfo(300, 0));
        }
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Runs only the tasks already queued on the main looper, without moving the clock on, so
        // work the activity posted during setup is done before any assertion.
        idle(0);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Presses the view and returns the sound that the press started, or 0 when none started. */
    private int press(int viewId) {
        // A click that starts a sound is expected to put a new player in activity.player. An
        // unchanged reference means no sound began, and press reports this as 0.
        MediaPlayer before = activity.player;
        activity.findViewById(viewId).performClick();
        if (activity.player == before) {
            return 0;
        }
        // The new player must already be playing, and getSourceResId names the raw sound it was
        // built from.
        assertEquals(State.STARTED, shadowOf(activity.player).getState());
        return shadowOf(activity.player).getSourceResId();
    }

    private boolean soundOn() {
        // Reads "mute" with a default of true, so an absent flag counts as sound on. The tests
        // treat true as sounds playing and false as silent.
        return activity.getSharedPreferences("carkey", Context.MODE_PRIVATE).getBoolean("mute", true);
    }

    private void assertMenuOffers(int shown, int hidden) {
        Menu menu = activity.toolbar.getMenu();
        assertTrue(menu.findItem(shown).isVisible());
        assertFalse(menu.findItem(hidden).isVisible());
    }

    private int icon(int viewId) {
        // The resource the ImageView's drawable was created from, which tells the selector2 and
        // selector3 icons apart.
        return shadowOf(((ImageView) activity.findViewById(viewId)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void keyTwoPlaysLockAndUnlockUntilMuted() {
        start();
        assertEquals(View.VISIBLE, activity.keyTwoLayout.getVisibility());
        assertEquals(View.GONE, activity.keyOneLayout.getVisibility());

        assertEquals(R.raw.alarm1, press(R.id.lock_image));
        MediaPlayer lock = activity.player;
        idle(400);
        // The 300 ms sound has ended within 400 ms, and State.END shows that its player was
        // released, not just stopped.
        assertEquals(State.END, shadowOf(lock).getState());
        assertEquals(R.raw.beep1, press(R.id.unlock_image));

        // Each mute press flips the stored flag. While the flag is false, presses leave
        // activity.player unchanged, so press returns 0.
        press(R.id.mute_image);
        assertFalse(soundOn());
        assertEquals(0, press(R.id.lock_image));
        assertEquals(0, press(R.id.unlock_image));
        press(R.id.mute_image);
        assertTrue(soundOn());
        assertEquals(R.raw.alarm1, press(R.id.lock_image));
    }

    @Test
    public void menuSwitchesLayoutsAndOffersTheOtherOne() {
        start();
        // On start keyTwo is shown, so the menu offers first_key and hides second_key.
        assertMenuOffers(R.id.first_key, R.id.second_key);

        // performIdentifierAction runs the item's handler the way a tap would, and idle(0) lets
        // any posted work finish.
        activity.toolbar.getMenu().performIdentifierAction(R.id.first_key, 0);
        idle(0);
        assertEquals(View.VISIBLE, activity.keyOneLayout.getVisibility());
        assertEquals(View.GONE, activity.keyTwoLayout.getVisibility());
        assertMenuOffers(R.id.second_key, R.id.first_key);

        activity.toolbar.getMenu().performIdentifierAction(R.id.second_key, 0);
        idle(0);
        assertEquals(View.VISIBLE, activity.keyTwoLayout.getVisibility());
        assertEquals(View.GONE, activity.keyOneLayout.getVisibility());
        assertMenuOffers(R.id.first_key, R.id.second_key);
    }

    @Test
    public void keyOneBlinksPlaysAndMutes() {
        start();
        // initKeyOne is called directly, without switching layouts through the menu, to set up
        // keyOne's views.
        activity.initKeyOne();
        AnimationDrawable light = (AnimationDrawable) ((ImageView) activity.findViewById(R.id.imageView5)).getDrawable();
        assertEquals(R.drawable.selector3, icon(R.id.imageView4));

        assertEquals(R.raw.alarm1, press(R.id.imageView2));
        assertTrue(light.isRunning());
        // The lock press starts the light blinking, and 300 ms later it shows frame 1. The unlock
        // press then brings it back to frame 0.
        idle(300);
        assertSame(light.getFrame(1), light.getCurrent());
        assertEquals(R.raw.beep1, press(R.id.imageView3));
        assertSame(light.getFrame(0), light.getCurrent());

        press(R.id.imageView4);
        assertFalse(soundOn());
        assertEquals(R.drawable.selector2, icon(R.id.imageView4));
        // With sound off, the lock press still runs the light but starts no sound.
        assertEquals(0, press(R.id.imageView2));
        assertTrue(light.isRunning());
        press(R.id.imageView4);
        assertTrue(soundOn());
        assertEquals(R.drawable.selector3, icon(R.id.imageView4));
    }

    @Test
    public void storedFalseFlagKeepsBothKeysSilent() {
        RuntimeEnvironment.getApplication().getSharedPreferences("carkey", Context.MODE_PRIVATE)
                .edit().putBoolean("mute", false).commit();
        start();
        assertEquals(0, press(R.id.lock_image));
        activity.initKeyOne();
        // The stored false flag also gives keyOne the selector2 icon as soon as initKeyOne runs.
        assertEquals(R.drawable.selector2, icon(R.id.imageView4));
        assertEquals(0, press(R.id.imageView3));
    }

    @Test
    public void destroyReleasesThePlayer() {
        start();
        press(R.id.lock_image);
        MediaPlayer player = activity.player;
        // Walks the lifecycle in order through destroy. The player from the last press must then
        // be in State.END.
        controller.pause().stop().destroy();
        assertEquals(State.END, shadowOf(player).getState());
    }
}
