/*
 * Opens PresentationActivity from the Greetings list's present menu item and checks the card view:
 * card width, snapping after a fling, tap playback, favourites, play-all, rotation and going back.
 * present builds a second activity controller from the intent the list activity started, so tests
 * reach both the list and the presentation. cards, card and screenWidth read from that controller
 * and are only valid after present has run. settle advances the main looper two seconds so fling
 * and snap animations can finish before positions are read.
 */
package com.galdelin.apps.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.galdelin.apps.learn.koreanpro.R;
import com.galdelin.apps.learn.store.PhraseDatabase;
import com.galdelin.apps.learn.widget.SnappyRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

public class PresentationTest extends AppTestBase {

    private ActivityController<PresentationActivity> presentation;

    /**
     * Robolectric records a started activity instead of launching it, so the intent is taken here
     * and started by present.
     */
    private Intent presentFromGreetings() {
        openCategory("Greetings");
        menu(R.id.action_present);
        return shadowOf(activity).getNextStartedActivity();
    }

    private PresentationActivity present() {
        // setup carries the activity through create, start, resume and becoming visible.
        presentation = Robolectric.buildActivity(PresentationActivity.class, presentFromGreetings()).setup();
        idle();
        return presentation.get();
    }

    private SnappyRecyclerView cards() {
        // Idling first lets pending layout passes run, so card positions exist.
        idle();
        return presentation.get().findViewById(R.id.recycler_view);
    }

    private View card(int position) {
        // findViewByPosition gives null for cards not laid out, so only cards on or near the
        // screen can be read.
        return cards().getLayoutManager().findViewByPosition(position);
    }

    private int screenWidth() {
        return presentation.get().getResources().getDisplayMetrics().widthPixels;
    }

    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void presentStopsPlaybackAndOpensTheCategoryAtTheListPosition() {
        openCategory("Greetings");
        tap(activity.findViewById(R.id.fab));
        menu(R.id.action_present);
        assertFalse(player().isPlaying());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PresentationActivity.class.getName(), intent.getComponent().getClassName());
        // id "2" is the Greetings category id, and currentIndex 0 is the list position reached by
        // the play button before presenting.
        assertEquals("2", intent.getStringExtra("id"));
        assertEquals("Greetings", intent.getStringExtra("title"));
        assertEquals(0, intent.getIntExtra("currentIndex", -1));
    }

    @Test
    public void cardsAreFullWidthAndAFlingSettlesOnOneCard() {
        present();
        // Each card spans the whole display width.
        assertEquals(screenWidth(), card(0).getWidth());
        assertEquals("Hello", text(card(0), R.id.textview_english));
        assertEquals("안녕하세요", text(card(0), R.id.textview_native));
        assertEquals("The polite everyday greeting.", text(card(0), R.id.textview_tips));

        // A fling of 3000 px/s to the left side should, once settled, leave card 1 fully visible
        // with its left edge at 0 rather than stopped partway.
        cards().fling(3000, 0);
        settle();
        LinearLayoutManager layout = (LinearLayoutManager) cards().getLayoutManager();
        assertEquals(1, layout.findFirstCompletelyVisibleItemPosition());
        assertEquals(0, card(1).getLeft());
    }

    @Test
    public void cardsPlayStarAndPlayAllLoops() {
        PresentationActivity activity = present();
        tap(card(0).findViewById(R.id.view));
        assertTrue(logged("---->play hello_f"));
        assertTrue(player().isPlaying());
        settle();

        ImageView star = card(0).findViewById(R.id.imageview_favourite);
        tap(star);
        assertEquals(R.drawable.ic_action_favorite, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertEquals(List.of(1), new PhraseDatabase(activity).getFavoriteIds());

        // The fragment is found in content_frame to read its currentIndex during play-all.
        PresentationFragment fragment = (PresentationFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        tap(activity.findViewById(R.id.fab));
        assertTrue(player().isPlaying());
        playToEnd();
        assertEquals(1, fragment.currentIndex);
        tap(activity.findViewById(R.id.fab));
        assertFalse(player().isPlaying());
    }

    @Test
    public void turningRebuildsCardsAtTheNewWidthOnTheSameCard() {
        PresentationActivity activity = present();
        cards().scrollToPosition(2);
        int portraitWidth = screenWidth();
        // "+land" adds the landscape qualifier, and configurationChange delivers the new
        // configuration to the running activity.
        RuntimeEnvironment.setQualifiers("+land");
        presentation.configurationChange(new Configuration(presentation.get().getResources().getConfiguration()));
        // The same activity object means it handles the change itself rather than being recreated,
        // yet still rebuilds card 2 at the new width.
        assertEquals(activity, presentation.get());
        assertTrue(screenWidth() > portraitWidth);
        assertEquals(2, cards().getFirstVisiblePosition());
        assertEquals(screenWidth(), card(2).getWidth());
        assertEquals("Goodbye (to someone leaving)", text(card(2), R.id.textview_english));
    }

    @Test
    public void backReturnsToThePhraseList() {
        present().onBackPressed();
        // Back finishes the presentation while the list activity still shows PhraseFragment.
        assertTrue(presentation.get().isFinishing());
        assertTrue(screen() instanceof PhraseFragment);
    }
}
