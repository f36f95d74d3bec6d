/*
 * Checks the favourites screen against PhraseDatabase. Each test stars phrases with weights 0, 1,
 * 2 in the order given and opens the screen from the menu. It then checks the list, playback,
 * dragging, clearing and the settings dialog, reading the stored order back from the database.
 * Phrases 1, 2, 4 and 5 have the English texts Hello, Thank you, One and Two.
 */
package com.galdelin.apps.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galdelin.apps.learn.koreanpro.R;
import com.galdelin.apps.learn.model.Phrase;
import com.galdelin.apps.learn.store.PhraseDatabase;
import com.galdelin.apps.learn.wordlist.FavouriteAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class FavouritesTest extends AppTestBase {

    /** Stars the phrases in this order, as the list's stored order. */
    private FavouriteFragment openFavourites(int... phraseIds) {
        PhraseDatabase db = new PhraseDatabase(activity);
        for (int i = 0; i < phraseIds.length; i++) {
            db.setFavorite(phraseIds[i], 1);
            db.updateFavoriteWeight(phraseIds[i], i);
        }
        db.close();
        menu(R.id.action_favorite);
        return (FavouriteFragment) screen();
    }

    private List<String> stored() {
        List<String> english = new ArrayList<>();
        // Reads the favourites in stored order with the female voice's texts, and keeps only the
        // English.
        for (Phrase phrase : new PhraseDatabase(activity).getFavoritePhrases("female")) {
            english.add(phrase.getEnglish());
        }
        return english;
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private void touch(RecyclerView list, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Events go to the list itself, with x and y in the list's own coordinates, since
        // ItemTouchHelper reads touches there.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle();
    }

    @Test
    public void noFavouritesShowsTheEmptyViewAndHidesPlay() {
        openFavourites();
        assertEquals(View.VISIBLE, visibility(R.id.imageViewEmpty));
        assertEquals(View.VISIBLE, visibility(R.id.textViewEmpty));
        assertEquals(View.GONE, visibility(R.id.fab));
    }

    @Test
    public void favouritesAreListedInStoredOrderAndPlay() {
        // Phrase 5 is stored first, so it heads the list even though its id is larger.
        FavouriteFragment fragment = openFavourites(5, 2);
        assertEquals(View.GONE, visibility(R.id.textViewEmpty));
        assertEquals("Two", text(row(0), R.id.textview_english));
        assertEquals("고맙습니다", text(row(1), R.id.textview_native));

        tap(row(1).findViewById(R.id.header));
        // Tapping the header plays the phrase at once, and the test expects a log line naming its
        // sound.
        assertTrue(logged("---->play thank_you_f"));
        assertTrue(player().isPlaying());
        playToEnd();

        tap(activity.findViewById(R.id.fab));
        playToEnd();
        // The play button played the first row's sound; when that sound completed it moved to
        // index 1 and started the next.
        assertEquals(1, fragment.currentIndex);
        assertTrue(player().isPlaying());
    }

    @Test
    public void draggingTheHandleReordersAndStoresTheOrder() {
        openFavourites(1, 2);
        RecyclerView list = list();
        View handle = row(0).findViewById(R.id.imageview_move);
        int[] at = new int[2], origin = new int[2];
        handle.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // Centre of the move handle, made relative to the list by subtracting the two window
        // locations.
        float x = at[0] - origin[0] + handle.getWidth() / 2f, y = at[1] - origin[1] + handle.getHeight() / 2f;

        touch(list, MotionEvent.ACTION_DOWN, x, y);
        for (int step = 1; step <= 10; step++) {
            // Ten steps of a fifth of a row each carry the handle two rows down, giving the helper
            // several moves in which to swap the rows.
            touch(list, MotionEvent.ACTION_MOVE, x, y + step * row(0).getHeight() / 5f);
        }
        touch(list, MotionEvent.ACTION_UP, x, y + 2 * row(0).getHeight());
        assertTrue(logged("-----item selected-----"));
        assertTrue(logged("-----item clear-----"));
        assertEquals(List.of("Thank you", "Hello"), stored());

        // Leaving and reopening rebuilds the list from the database, so the new order is the
        // stored one.
        activity.onBackPressed();
        menu(R.id.action_favorite);
        assertEquals("Thank you", text(row(0), R.id.textview_english));
    }

    @Test
    public void aMoveStoresEveryRowsPositionAsItsWeight() {
        // Moving row 0 to 2 in Hello, Thank you, One gives Thank you, One, Hello, stored with
        // weights 0, 1, 2.
        openFavourites(1, 2, 4);
        ((FavouriteAdapter) list().getAdapter()).onItemMove(0, 2);
        assertEquals(List.of("Thank you", "One", "Hello"), stored());
    }

    @Test
    public void deleteAllAsksAndEmptiesOnlyOnYes() {
        openFavourites(1);
        menu(R.id.action_clear);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.txt_confirm_to_delete), dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        // The negative button leaves the favourites unchanged.
        assertEquals(List.of("Hello"), stored());

        menu(R.id.action_clear);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals(List.of(), stored());
        assertEquals(0, list().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, visibility(R.id.textViewEmpty));
    }

    @Test
    public void settingsDialogRedrawsTheListOnClose() {
        openFavourites(1);
        menu(R.id.action_setting);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.seekbar_font_size)).setProgress(100);
        dialog.dismiss();
        idle();
        TextView english = row(0).findViewById(R.id.textview_english);
        // Progress 100 on the font size bar gives 24 sp for the English text, which shows once
        // dismissing the dialog has redrawn the list.
        assertEquals(24 * activity.getResources().getDisplayMetrics().scaledDensity, english.getTextSize(), 0.01);
        assertFalse(dialog.isShowing());
    }
}
