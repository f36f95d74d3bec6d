/*
 * Checks the phrase store under Robolectric: a first open fills it from its bundled data, and an
 * open over a version-19 file written by oldDatabase upgrades it and carries favourites across.
 * oldDatabase must run before PhraseDatabase is constructed, because it writes straight to the
 * learnapp.sqlite file that the later open is expected to find. Each test then reads back through
 * PhraseDatabase query methods or raw row counts. The expected counts, titles and texts describe
 * the bundled data, so they move whenever that data changes.
 */
package com.galdelin.apps.learn;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.galdelin.apps.learn.model.Category;
import com.galdelin.apps.learn.model.Phrase;
import com.galdelin.apps.learn.store.PhraseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhraseDatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** A database of an older app version, built from the given statements. */
    private void oldDatabase(String... statements) {
        // Opening the file directly, without the app's helper, leaves exactly the given tables
        // with no create or upgrade logic applied.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("learnapp.sqlite"), null);
        for (String sql : statements) {
            db.execSQL(sql);
        }
        // The tests rely on version 19 being older than the current schema, so that constructing
        // PhraseDatabase afterwards takes its upgrade path instead of creating a fresh database.
        db.setVersion(19);
        db.close();
    }

    /**
     * Keeps list order so results can be compared with List.of.
     */
    private List<String> english(List<Phrase> phrases) {
        List<String> english = new ArrayList<>();
        for (Phrase phrase : phrases) {
            english.add(phrase.getEnglish());
        }
        return english;
    }

    @Test
    public void firstStartLoadsBaseSqlAndKeepsOnlyFreePhrasesInLite() {
        SQLiteDatabase db = new PhraseDatabase(context).getReadableDatabase();
        assertEquals(4, DatabaseUtils.queryNumEntries(db, "category"));
        assertEquals(6, DatabaseUtils.queryNumEntries(db, "phrase"));
        // Zero rows with a status other than 1 means this build keeps only the free phrases, as
        // the test name states.
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "phrase", "status <> 1"));
        db.close();
    }

    @Test
    public void upgradeKeepsFavouritesByEnglishTextWithTheirWeights() {
        // Favourites are matched on English text: ' Thank you ' with spaces comes back as "Thank
        // you", so matching trims, and 'Gone' (weight 3) is absent, so a favourite with no
        // matching text is dropped. The expected order Thank you, Two, Hello follows ascending
        // weights 0, 1, 2.
        oldDatabase("CREATE TABLE category (_id INTEGER PRIMARY KEY)",
                "CREATE TABLE phrase (_id INTEGER PRIMARY KEY, english VARCHAR)",
                "INSERT INTO phrase VALUES (11, 'Hello'), (12, 'Two'), (13, ' Thank you '), (14, 'Gone')",
                "CREATE TABLE favorite (_id INTEGER PRIMARY KEY, playlist_id INTEGER DEFAULT 0, phrase_id INTEGER, weight INTEGER)",
                "INSERT INTO favorite (phrase_id, weight) VALUES (11, 2), (12, 1), (13, 0), (14, 3)");
        PhraseDatabase db = new PhraseDatabase(context);
        assertEquals(List.of("Thank you", "Two", "Hello"), english(db.getFavoritePhrases("female")));
        // Categories 2 and 4 together still hold all six phrases, so the old phrase rows did not
        // replace or duplicate the new data.
        assertEquals(6, db.getPhrasesByCategory("2", "female").size() + db.getPhrasesByCategory("4", "female").size());
        db.close();
    }

    @Test
    public void upgradeOfTheOlderLayoutKeepsFavouritesById() {
        // In this layout a favourite is a column on phrase: rows 2 and 4 have 1 and row 5 has 0,
        // so ids [2, 4] are expected.
        oldDatabase("CREATE TABLE category (_id INTEGER PRIMARY KEY)",
                "CREATE TABLE phrase (_id INTEGER PRIMARY KEY, english VARCHAR, favorite INTEGER)",
                "INSERT INTO phrase VALUES (2, 'Thanks', 1), (4, 'One', 1), (5, 'Two', 0)");
        PhraseDatabase db = new PhraseDatabase(context);
        assertEquals(List.of(2, 4), db.getFavoriteIds());
        db.close();
    }

    @Test
    public void categoriesAreFreeFirstAndSearchNeedsTheVoicesTranslation() {
        PhraseDatabase db = new PhraseDatabase(context);
        List<String> titles = new ArrayList<>();
        for (Category category : db.getCategories()) {
            titles.add(category.getTitle());
        }
        // Numbers comes first, which is the free-first order the test name describes.
        assertEquals(List.of("Numbers", "Greetings", "Travel", "Food"), titles);

        // "hre" matches inside "Three" for the female voice, but the same search for male returns
        // nothing, so a phrase is found only when it has text for the chosen voice.
        assertEquals(List.of("Three"), english(db.searchPhrases("hre", "female")));
        assertEquals(List.of(), english(db.searchPhrases("hre", "male")));
        db.close();
    }
}
