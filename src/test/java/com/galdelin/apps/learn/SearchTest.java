/*
 * Opens the search screen from the menu and drives its FloatingSearchView by typing, by the
 * keyboard search key and by the microphone item, checking the result rows, the empty view and
 * playback. openSearch must run first because it sets searchView, which box, type and searchFor
 * all use. results reads the English text of every row the adapter reports, so it sees matches in
 * list order. The last test also checks that closing the settings dialog redraws the results.
 */
package com.galdelin.apps.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galdelin.apps.learn.koreanpro.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class SearchTest extends AppTestBase {

    private FloatingSearchView searchView;

    private SearchFragment openSearch() {
        menu(R.id.action_search);
        searchView = activity.findViewById(R.id.floating_search_view);
        return (SearchFragment) screen();
    }

    private EditText box() {
        return searchView.findViewById(com.arlib.floatingsearchview.R.id.search_bar_text);
    }

    /**
     * Sets the box text directly; idling lets the text-change search finish.
     */
    private void type(String text) {
        box().setText(text);
        idle();
    }

    /** Puts text in the box and presses the keyboard's search key. */
    private void searchFor(String text) {
        // Sets the text and then sends an Enter key-down to the box, which runs the search action.
        searchView.setSearchText(text);
        box().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    private List<String> results() {
        List<String> english = new ArrayList<>();
        // Loops over the adapter count, so each row must be laid out for row(i) to find it.
        for (int i = 0; i < list().getAdapter().getItemCount(); i++) {
            english.add(text(row(i), R.id.textview_english));
        }
        return english;
    }

    private boolean emptyShown() {
        return activity.findViewById(R.id.textViewEmpty).getVisibility() == View.VISIBLE;
    }

    @Test
    public void typingAndSearchActionSearchTheTextInTheBox() {
        openSearch();
        assertTrue(emptyShown());
        searchView.setSearchFocused(true);
        idle();
        // "th" matches "Thank you" and "Three" despite their capital T, and the earlier "hre"
        // matched mid-word, so search is a case-insensitive substring match.
        type("th");
        assertEquals(List.of("Thank you", "Three"), results());
        type("tha");
        assertEquals(List.of("Thank you"), results());
        assertFalse(emptyShown());
        type("xyz");
        assertTrue(emptyShown());
        type("");

        searchFor("two");
        assertEquals(List.of("Two"), results());
    }

    @Test
    public void resultsPlayAndPlayButtonNeedsResults() {
        openSearch();
        // With no results yet, play starts nothing.
        tap(activity.findViewById(R.id.fab));
        assertFalse(player().isPlaying());

        // "o" matches several phrases; row 1 is Thank you, as the logged key shows.
        searchFor("o");
        tap(row(1).findViewById(R.id.header));
        assertTrue(logged("---->play thank_you_f"));
        playToEnd();

        SearchFragment fragment = (SearchFragment) screen();
        tap(activity.findViewById(R.id.fab));
        playToEnd();
        // Play all starts at index 0 and has moved to 1 after the first clip.
        assertEquals(1, fragment.currentIndex);
        assertTrue(player().isPlaying());
    }

    @Test
    public void microphoneStartsSpeechRecognitionAndSearchesItsFirstResult() {
        openSearch();
        ViewGroup menuView = searchView.findViewById(com.arlib.floatingsearchview.R.id.menu_view);
        // Child 0 of the search bar's menu view is the microphone item.
        tap(menuView.getChildAt(0));
        ShadowActivity.IntentForResult request = shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.getAction());
        // Only the low 16 bits are compared because the support library packs a fragment index
        // into the upper bits of a fragment's request code.
        assertEquals(1234, request.requestCode & 0xffff);

        // A cancelled result with no data only logs, leaving the search unchanged.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertTrue(logged("can not get text from speech recognizer!"));

        tap(menuView.getChildAt(0));
        request = shadowOf(activity).peekNextStartedActivityForResult();
        // Of the two recognised alternatives only the first, "hello", becomes the query.
        Intent said = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(List.of("hello", "yellow")));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, said);
        idle();
        assertEquals("hello", searchView.getQuery());
        assertEquals(List.of("Hello"), results());
    }

    @Test
    public void settingsDialogRedrawsTheResultsOnClose() {
        openSearch();
        menu(R.id.action_setting);
        // The dialog is first closed with no results, before any search has filled the list.
        ShadowDialog.getLatestDialog().dismiss();
        idle();

        searchFor("one");
        menu(R.id.action_setting);
        // Progress 0 is the smallest text size, 11 sp, so the row text should measure 11 times
        // scaledDensity in pixels.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.seekbar_font_size)).setProgress(0);
        dialog.dismiss();
        idle();
        TextView english = row(0).findViewById(R.id.textview_english);
        assertEquals(11 * activity.getResources().getDisplayMetrics().scaledDensity, english.getTextSize(), 0.01);
    }
}
