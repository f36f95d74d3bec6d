/*
 * Launches MainActivity with default settings under Robolectric and prints the toolbar title and
 * each shown category card, marking those with a dimmed thumbnail. It asserts nothing and only
 * writes to standard output.
 */
package com.galdelin.apps.learn;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdelin.apps.learn.koreanpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android would, under Robolectric as its host, and prints the start screen:
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Running queued main-thread work lets the grid lay out so its children exist.
        shadowOf(Looper.getMainLooper()).idle();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        System.out.println("Title: " + toolbar.getTitle());
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        // getChildCount counts only attached children, so just the laid-out cards are printed, not
        // the whole adapter.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView title = grid.getChildAt(i).findViewById(R.id.textview_title);
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.imageview_thumbnail);
            // An image alpha below 255 is read as dimmed and printed as a full-version category.
            System.out.println("Category: " + title.getText() + (thumbnail.getImageAlpha() < 255 ? " (dimmed: full version)" : ""));
        }
    }
}
