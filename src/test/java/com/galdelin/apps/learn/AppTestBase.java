/*
 * Base for Robolectric tests that start MainActivity on a tall screen and drive it through taps,
 * menu clicks and looper idling. Before each test it clears the AudioPlayer singleton, since each
 * test gets a new application and the old instance would keep the previous context. It also gives
 * every sound a 500 ms length with no preparation delay. The helpers read the visible screen: list
 * finds the current RecyclerView, row gives its laid-out rows, and text gives the shown text of a
 * view.
 */
package com.galdelin.apps.learn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galdelin.apps.learn.koreanpro.R;
import com.galdelin.apps.learn.store.AudioPlayer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * Starts MainActivity and drives it as a user would. Sounds get media info as the host's decoder
 * would give it, and each test starts with a new AudioPlayer, since each has a new application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public abstract class AppTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startApp() {
        ReflectionHelpers.setStaticField(AudioPlayer.class, "instance", null);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the sound that plays now come to its end. */
    protected void playToEnd() {
        // 600 ms of looper time runs past the 500 ms length set in startApp, so the player's
        // completion callback fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    protected RecyclerView list() {
        idle();
        return activity.findViewById(R.id.recycler_view);
    }

    /** The row at position, laid out. */
    protected View row(int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, and the
        // tall-screen qualifier lays out more rows.
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    protected String text(View row, int id) {
        TextView view = row.findViewById(id);
        // A view that is hidden or gone reads as null, so tests can assert that a text is absent.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    protected void tap(View view) {
        // performClick returns false when the view has no click listener, so the assertion catches
        // a view with no listener.
        assertTrue(view.performClick());
        idle();
    }

    protected void menu(int id) {
        assertTrue(shadowOf(activity).clickMenuItem(id));
        idle();
    }

    protected void openCategory(String title) {
        RecyclerView grid = list();
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (text(grid.getChildAt(i), R.id.textview_title).equals(title)) {
                tap(grid.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no category " + title);
    }

    protected Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    protected AudioPlayer player() {
        return AudioPlayer.getInstance(activity);
    }

    protected boolean logged(String text) {
        // Tag and message are joined, so a search text may match either one.
        return ShadowLog.getLogs().stream().anyMatch(item -> (item.tag + item.msg).contains(text));
    }
}
