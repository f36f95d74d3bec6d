/*
 * Checks the category screen: the grid's order, thumbnails and column count, the styled title, and
 * what a tap on a free or a paid category does. A free category opens its phrase screen, and the
 * tips show only when it has some; up and back both return to the grid. A paid category shows the
 * offer dialog instead. The dialog's negative button closes it without leaving the grid, and its
 * positive button opens the store while the grid stays in place.
 */
package com.galdelin.apps.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galdelin.apps.learn.koreanpro.R;
import com.galdelin.apps.learn.store.CustomTypefaceSpan;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class CategoryScreenTest extends AppTestBase {

    /**
     * Reads only the rows now laid out in the grid, in child order.
     */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        RecyclerView grid = list();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(text(grid.getChildAt(i), R.id.textview_title));
        }
        return titles;
    }

    private ImageView thumbnail(int position) {
        return row(position).findViewById(R.id.imageview_thumbnail);
    }

    private boolean backArrow() {
        return (activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    @Test
    public void startShowsCategoriesOfBaseSqlFreeFirst() {
        // The two free categories come before the two paid ones.
        assertEquals(List.of("Numbers", "Greetings", "Travel", "Food"), titles());
    }

    @Test
    public void gridShowsThumbnailsDimsPaidAndTurnsToFiveColumns() {
        assertEquals(3, ((GridLayoutManager) list().getLayoutManager()).getSpanCount());
        assertNotNull(thumbnail(0).getDrawable());
        // A free category's thumbnail is drawn fully opaque, and a paid one's at alpha 70 of 255.
        assertEquals(255, thumbnail(1).getImageAlpha());
        assertEquals(70, thumbnail(2).getImageAlpha());

        CharSequence title = activity.getSupportActionBar().getTitle();
        assertEquals("Learn Korean", title.toString());
        assertEquals(1, ((Spanned) title).getSpans(0, title.length(), CustomTypefaceSpan.class).length);
        assertFalse(backArrow());

        // Adding the land qualifier and sending the configuration change makes the grid use five
        // columns instead of three.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
        assertEquals(5, ((GridLayoutManager) list().getLayoutManager()).getSpanCount());
    }

    @Test
    public void freeCategoryOpensPhrasesWithTipsAndUpAndBackReturn() {
        openCategory("Greetings");
        assertTrue(screen() instanceof PhraseFragment);
        assertEquals("Greetings", activity.getSupportActionBar().getTitle().toString());
        assertTrue(backArrow());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.collapsing_toolbar_layout).getVisibility());
        assertEquals("Bow slightly when you greet someone older than you.",
                ((TextView) activity.findViewById(R.id.textview_tips)).getText().toString());
        // recreate gives a new activity instance, and the field is replaced so later lookups use
        // it; the phrase screen must survive the recreation.
        activity = controller.recreate().get();
        assertTrue(screen() instanceof PhraseFragment);

        menu(android.R.id.home);
        assertTrue(screen() instanceof CategoryFragment);
        assertFalse(backArrow());

        openCategory("Numbers");
        // Numbers has no tips, so the collapsing toolbar is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.collapsing_toolbar_layout).getVisibility());
        activity.onBackPressed();
        idle();
        assertTrue(screen() instanceof CategoryFragment);
    }

    @Test
    public void paidCategoryOffersTheFullVersionAndStaysClosed() {
        openCategory("Travel");
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.promote_proversion),
                ((TextView) dialog.findViewById(R.id.textview)).getText().toString());
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // No activity was started, so the negative button only closes the dialog.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(screen() instanceof CategoryFragment);

        openCategory("Food");
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.galdelin.apps.learn.koreanpropro", store.getDataString());
        // Opening the store leaves the category screen in place.
        assertTrue(screen() instanceof CategoryFragment);
    }
}
