/*
 * Drives the Greetings phrase list through the activity helpers of AppTestBase and checks row
 * texts, tap and play-all playback, favourites, clipboard copy and audio file naming.
 * openGreetings opens the category and returns the visible PhraseFragment, whose currentIndex and
 * dbHelper the playback tests read. Drawables are identified by the resource id Robolectric
 * records when they are created, which is how the star and the play/pause button are checked.
 * Voice choice is stored through AppSettings, and tests that change it go back and reopen the
 * category before reading rows.
 */
package com.galdelin.apps.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ContentValues;
import android.widget.ImageView;

import com.galdelin.apps.learn.koreanpro.R;
import com.galdelin.apps.learn.model.Phrase;
import com.galdelin.apps.learn.store.AppSettings;
import com.galdelin.apps.learn.store.PhraseDatabase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;

public class PhraseListTest extends AppTestBase {

    private PhraseFragment openGreetings() {
        openCategory("Greetings");
        return (PhraseFragment) screen();
    }

    /**
     * Returns the drawable resource id shown by a view of the activity, such as the play button.
     */
    private int icon(int viewId) {
        return shadowOf(((ImageView) activity.findViewById(viewId)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Same lookup as icon, but for the star of one list row.
     */
    private int rowIcon(int position) {
        ImageView star = row(position).findViewById(R.id.imageview_favourite);
        return shadowOf(star.getDrawable()).getCreatedFromResId();
    }

    /**
     * BigInteger with signum 1 keeps the digest positive, and %032x pads to 32 hex digits, so a
     * digest starting with 0x0f still yields 32 characters. getBytes uses the platform default
     * charset.
     */
    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Test
    public void rowsShowTheChosenVoiceAndHideEmptyTexts() {
        openGreetings();
        assertEquals("Thank you", text(row(1), R.id.textview_english));
        assertEquals("고맙습니다", text(row(1), R.id.textview_native));
        assertEquals("gomapseumnida", text(row(1), R.id.textview_phonetic));
        assertEquals("Softer, for friends.", text(row(1), R.id.textview_tips));
        // Row 2 has no tip for the female voice, and the expected null shows its tips view is left
        // without text.
        assertNull(text(row(2), R.id.textview_tips));

        activity.onBackPressed();
        // Set while the list is closed, so the rows built on reopening use the male texts, where
        // row 0 has no tip.
        AppSettings.setVoiceType(activity, "male");
        openCategory("Greetings");
        assertEquals("감사합니다", text(row(1), R.id.textview_native));
        assertNull(text(row(0), R.id.textview_tips));
    }

    @Test
    public void tappingHeaderOrBodyPlaysThatPhraseOnce() {
        openGreetings();
        tap(row(0).findViewById(R.id.header));
        assertTrue(player().isPlaying());
        // Logged play lines carry the phrase key plus a voice suffix, _f for female.
        assertTrue(logged("---->play hello_f"));
        playToEnd();
        assertFalse(player().isPlaying());

        tap(row(1).findViewById(R.id.body));
        assertTrue(logged("---->play thank_you_f"));
        assertTrue(player().isPlaying());
    }

    @Test
    public void playButtonPlaysOnAndStopsAndLeavingStops() {
        PhraseFragment fragment = openGreetings();
        tap(activity.findViewById(R.id.fab));
        assertTrue(player().isPlaying());
        // Play all starts at index 0 and, when a clip ends, moves currentIndex on and keeps
        // playing.
        assertEquals(0, fragment.currentIndex);
        assertEquals(R.drawable.ic_pause, icon(R.id.fab));

        playToEnd();
        assertEquals(1, fragment.currentIndex);
        assertTrue(player().isPlaying());

        tap(activity.findViewById(R.id.fab));
        assertFalse(player().isPlaying());
        assertEquals(R.drawable.ic_play, icon(R.id.fab));

        // Playback is restarted here so that leaving the list has something to stop; the toast
        // confirms the stop.
        tap(activity.findViewById(R.id.fab));
        activity.onBackPressed();
        idle();
        assertFalse(player().isPlaying());
        assertEquals("stop playing!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playAllWrapsFromTheLastPhraseToTheFirst() {
        PhraseFragment fragment = openGreetings();
        List<Phrase> phrases = fragment.dbHelper.getPhrasesByCategory("2", "female");
        // Index 2 is the last of the three Greetings phrases, so after one clip currentIndex wraps
        // to 0 and playback continues.
        fragment.playFrom(2, phrases, (android.support.v7.widget.LinearLayoutManager) list().getLayoutManager());
        playToEnd();
        assertEquals(0, fragment.currentIndex);
        assertTrue(player().isPlaying());
    }

    @Test
    public void audioFileIsTheMd5OfKeyAndVoice() throws Exception {
        PhraseFragment fragment = openGreetings();
        List<Phrase> phrases = fragment.dbHelper.getPhrasesByCategory("2", "female");
        // Row 1 has key thank_you; the female voice adds _f and a fixed suffix follows before
        // hashing.
        assertEquals(md5("thank_you_f_cokefugu") + ".ogg", fragment.getAudioFileName(1, phrases));
        // Upper-case "MALE" still yields _m, so the voice comparison ignores case.
        AppSettings.setVoiceType(activity, "MALE");
        assertEquals(md5("thank_you_m_cokefugu") + ".ogg", fragment.getAudioFileName(1, phrases));
    }

    @Test
    public void starTogglesTheFavouriteAndKeepsIt() {
        openGreetings();
        tap(row(0).findViewById(R.id.imageview_favourite));
        assertEquals(R.drawable.ic_action_favorite, rowIcon(0));
        // Favourites are stored by phrase id; Hello in row 0 has id 1.
        assertEquals(List.of(1), new PhraseDatabase(activity).getFavoriteIds());

        activity.onBackPressed();
        openCategory("Greetings");
        assertEquals(R.drawable.ic_action_favorite, rowIcon(0));
        tap(row(0).findViewById(R.id.imageview_favourite));
        assertEquals(R.drawable.ic_action_favorite_outline, rowIcon(0));
        assertEquals(List.of(), new PhraseDatabase(activity).getFavoriteIds());
    }

    @Test
    public void longPressCopiesThePhrase() {
        openGreetings();
        // performLongClick returns true only when a long-click listener handled the press.
        assertTrue(row(2).findViewById(R.id.body).performLongClick());
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("Goodbye (to someone leaving)", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied: Goodbye (to someone leaving)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingSoundIsLoggedAndNothingPlays() {
        // Adds a fourth Greetings phrase (category 2, status 1 so it is listed) whose voice key
        // has no sound, then taps it as row 3.
        ContentValues phrase = new ContentValues();
        phrase.put("category_id", 2);
        phrase.put("english", "Nice to meet you");
        phrase.put("trans_n_female", "반갑습니다");
        phrase.put("voice", "no_recording");
        phrase.put("status", 1);
        PhraseDatabase db = new PhraseDatabase(activity);
        db.getWritableDatabase().insert("phrase", null, phrase);
        db.close();

        openGreetings();
        tap(row(3).findViewById(R.id.header));
        assertFalse(player().isPlaying());
        assertTrue(logged("can not play"));
    }
}
