/*
 * Opens the app's SQLite database, builds it on first creation by running SQL statements from the
 * base.sql asset, and answers queries for categories, phrases and favorites. Phrase queries join
 * phrase with favorite to flag each row as favorite (1) or not (0), and they drop rows whose
 * translation for the chosen voice type is empty. When the schema version changes, the tables are
 * dropped and rebuilt from the asset, and favorites are carried over. They are matched by English
 * text when a favorite table existed, or copied from the old phrase table's favorite column
 * otherwise. Every phrase query maps the same twelve columns, in the same order, into Phrase
 * objects.
 */
package com.galdelin.apps.learn.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galdelin.apps.learn.koreanpro.R;
import com.galdelin.apps.learn.model.Category;
import com.galdelin.apps.learn.model.Phrase;
import com.galdelin.apps.learn.util.log.AppLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class PhraseDatabase extends SQLiteOpenHelper {

	/**
	 * Used to read assets and string resources while the database is created.
	 */
	private Context context;

	/**
	 * Constructor Takes and keeps a reference of the passed context in order to
	 * access to the application assets and resources.
	 * 
	 * @param context
	 */
	public PhraseDatabase(Context context) {
		// Version 20: an installed database with a lower version goes through onUpgrade the next
		// time it is opened.
		super(context, "learnapp.sqlite", null, 20); // create Database
		this.context = context;
	}

	/**
	 * Check whether the favorite table exists.
	 * 
	 * @param db
	 * @return
	 */
	private Boolean favoriteTableExists(SQLiteDatabase db) {
		// Looks the name up in sqlite_master, so the table counts as present whether or not it
		// holds rows.
		String query = "select DISTINCT tbl_name from sqlite_master where tbl_name = 'favorite'";
		Cursor cursor = db.rawQuery(query, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.close();
				return true;
			}
			cursor.close();
		}
		return false;
	}

	/**
	 * Setup database from sql file.
	 * 
	 * @param database
	 * @throws IOException
	 */
	private void loadBaseDataFromAssets(SQLiteDatabase database) throws IOException {
		AppLog.info("Loading phrases...");
		InputStream inputStream = null;
		BufferedReader reader = null;
		try {
			inputStream = context.getAssets().open("base.sql");
			reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
			
			String command="";
			String line="";
			
			// Buffers lines until the buffer contains a semicolon, then runs the whole buffer as
			// one statement. Semicolons in base.sql must therefore appear only at statement ends,
			// and text after the last semicolon is never run.
			while ((line = reader.readLine()) != null) {				
				command += line + "\n";				
				if (command.contains(";")) {
					database.execSQL(command);					
					command = "";
				}
			}			
			
			// the lite edition keeps only the free phrases
			if(context.getString(R.string.app_edition).equalsIgnoreCase("lite")) {
				// Status 1 is the only value kept; this runs after every statement in base.sql has
				// run.
				database.execSQL("DELETE FROM phrase WHERE status <> 1;");				
			}

		} catch (IOException e) {
			// Read errors are logged here and not rethrown, so the IOException the caller catches
			// can only come from closing the streams in finally.
			AppLog.info(e.getMessage());
		} finally {
			reader.close();
			inputStream.close();
		}
		AppLog.info("DONE loading phrases.");
	}

	// ***** methods for CRUD **********************

	public int clearFavorites() {
		// Removes every favorite row and returns the count. The database is closed afterwards, so
		// the next call reopens it through the helper.
		SQLiteDatabase database = this.getWritableDatabase();
		int i = database.delete("favorite", null, null);
		database.close();
		return i;
	}

	public long setFavorite(Integer phraseId, Integer favorite) {
		SQLiteDatabase database = this.getWritableDatabase();
		long i = 0;
		// A favorite value of 0 deletes the phrase's row and any other value inserts one; insert
		// returns the new row id or -1 on error, and delete returns the number of rows removed.
		if (favorite == 0) { // delete
			i = database.delete("favorite", "phrase_id=" + phraseId, null);
		} else {
			ContentValues values = new ContentValues();
			values.put("phrase_id", phraseId);
			i = database.insert("favorite", null, values);
		}
		return i;
	}

	public List<Phrase> getFavoritePhrases(String type) {
		String selectQuery = "";
		// The inner join returns only favorited phrases, ordered by the weight set through
		// updateFavoriteWeight.
		String defaultQuery = "SELECT p._id, p.category_id, p.english, p.tips_male, p.tips_female, p.trans_p_male,"
				+ "p.trans_p_female, p.trans_n_male, p.trans_n_female, " 
				+ "CASE WHEN f.phrase_id IS NOT NULL THEN 1 ELSE 0 END AS favorite, p.voice, p.status "
				+ "FROM phrase p "
				+ "INNER JOIN favorite f ON p._id = f.phrase_id "
				+ "WHERE ";
		// Any type other than "male" (any case) selects the female translation column.
		if (type.equalsIgnoreCase("male")) {
			defaultQuery += "p.trans_n_male <> '' ";
		} else {
			defaultQuery += "p.trans_n_female <> '' ";
		}
		defaultQuery += "ORDER BY f.weight ASC ";
		selectQuery = defaultQuery;
		
		SQLiteDatabase database = this.getReadableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);
		List<Phrase> phraseList = new ArrayList<Phrase>();
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				Phrase phrase = new Phrase();
				phrase.setId(cursor.getInt(0));
				phrase.setCategoryId(cursor.getInt(1));
				phrase.setEnglish(cursor.getString(2));
				phrase.setTipsMale(cursor.getString(3));
				phrase.setTipsFemale(cursor.getString(4));
				phrase.setTransPMale(cursor.getString(5));
				phrase.setTransPFemale(cursor.getString(6));
				phrase.setTransNMale(cursor.getString(7));
				phrase.setTransNFemale(cursor.getString(8));
				phrase.setFavorite(cursor.getInt(9));
				phrase.setVoice(cursor.getString(10));
				phrase.setStatus(cursor.getInt(11));
				// Adding phrase to list
				phraseList.add(phrase);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return phraseList;
	}

	public List<Phrase> getPhrasesByCategory(String category, String type) {
		// The LEFT JOIN keeps every phrase in the category, and the CASE gives 1 when a favorite
		// row matches and 0 otherwise.
		String defaultQuery = "SELECT p._id, p.category_id, p.english, p.tips_male, p.tips_female, p.trans_p_male,"
				+ "p.trans_p_female, p.trans_n_male, p.trans_n_female, "
				+ "CASE WHEN f.phrase_id IS NOT NULL THEN 1 ELSE 0 END AS favorite," 
				+ " p.voice, p.status "
				+ "FROM phrase p "
				+ "LEFT JOIN favorite f ON p._id = f.phrase_id "
				+ "WHERE p.category_id = ? ";
		if (type.equalsIgnoreCase("male")) {
			defaultQuery += "AND p.trans_n_male <> '' ";
		} else {
			defaultQuery += "AND p.trans_n_female <> '' ";
		}
		defaultQuery += "ORDER BY p._id ASC ";

		String selectQuery = defaultQuery;

		AppLog.info("sql---->" + selectQuery);

		SQLiteDatabase database = this.getReadableDatabase();
		// category is bound as a parameter, not spliced into the SQL; a null category becomes the
		// text "null" through String.valueOf.
		Cursor cursor = database.rawQuery(selectQuery, new String[] { String.valueOf(category) });
		List<Phrase> phraseList = new ArrayList<Phrase>();
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {				
				Phrase phrase = new Phrase();
				phrase.setId(cursor.getInt(0));
				phrase.setCategoryId(cursor.getInt(1));
				phrase.setEnglish(cursor.getString(2));
				phrase.setTipsMale(cursor.getString(3));
				phrase.setTipsFemale(cursor.getString(4));
				phrase.setTransPMale(cursor.getString(5));
				phrase.setTransPFemale(cursor.getString(6));
				phrase.setTransNMale(cursor.getString(7));
				phrase.setTransNFemale(cursor.getString(8));
				phrase.setFavorite(cursor.getInt(9));
				phrase.setVoice(cursor.getString(10));
				phrase.setStatus(cursor.getInt(11));

				// Adding phrase to list
				phraseList.add(phrase);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return phraseList;
	}

	/**
	 * Despite its name, the id is compared against phrase_id; returns the number of rows updated.
	 */
	public long updateFavoriteWeight(Integer favoriteId, Integer weight) {
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put("weight", weight);
		return database.update("favorite", values, "phrase_id = ?", new String[] { String.valueOf(favoriteId) });
	}

	public List<Category> getCategories() {
		// Categories with a higher status come first, then ascending weight; every column is read
		// as a string.
		String selectQuery = "SELECT _id,english,thumbnail,status,tips,weight FROM category ORDER BY status DESC, weight ASC";
		SQLiteDatabase database = this.getReadableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);
		List<Category> categoryList = new ArrayList<Category>();
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				Category category = new Category();
				category.setId(cursor.getString(0));
				category.setEnglish(cursor.getString(1));
				category.setThumbnail(cursor.getString(2));
				category.setStatus(cursor.getString(3));
				category.setTips(cursor.getString(4));
				category.setWeight(cursor.getString(5));
				// Adding category to list
				categoryList.add(category);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return categoryList;
	}

	public List<Phrase> searchPhrases(String text, String type) {

		String defaultQuery = "SELECT p._id, p.category_id, p.english, p.tips_male, p.tips_female, p.trans_p_male," 
				+ "p.trans_p_female, p.trans_n_male, p.trans_n_female, "
				+ "CASE WHEN f.phrase_id IS NOT NULL THEN 1 ELSE 0 END AS favorite, p.voice, p.status " 
				+ "FROM phrase p "
				+ "LEFT JOIN favorite f ON p._id = f.phrase_id "
				+ "WHERE p.english LIKE ? ";
		if (type.equalsIgnoreCase("male")) {
			defaultQuery += "AND p.trans_n_male <> '' ";
		} else {
			defaultQuery += "AND p.trans_n_female <> '' ";
		}
		defaultQuery += "ORDER BY p._id ASC ";
		String selectQuery = defaultQuery;
		AppLog.info("sql: " + selectQuery);
		SQLiteDatabase database = this.getReadableDatabase();
		// The text is wrapped in % wildcards and bound, so it matches anywhere in the English
		// text. Under SQLite's default LIKE, ASCII letters match in either case, and a % or _
		// typed by the user acts as a wildcard.
		Cursor cursor = database.rawQuery(selectQuery, new String[] { "%" + text + "%" });
		List<Phrase> phraseList = new ArrayList<Phrase>();
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				Phrase phrase = new Phrase();
				phrase.setId(cursor.getInt(0));
				phrase.setCategoryId(cursor.getInt(1));
				phrase.setEnglish(cursor.getString(2));
				phrase.setTipsMale(cursor.getString(3));
				phrase.setTipsFemale(cursor.getString(4));
				phrase.setTransPMale(cursor.getString(5));
				phrase.setTransPFemale(cursor.getString(6));
				phrase.setTransNMale(cursor.getString(7));
				phrase.setTransNFemale(cursor.getString(8));
				phrase.setFavorite(cursor.getInt(9));
				phrase.setVoice(cursor.getString(10));
				phrase.setStatus(cursor.getInt(11));
				// Adding phrase to list
				phraseList.add(phrase);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return phraseList;
	}

	/**
	 * @return list of favorite phrase ids
	 */
	public List<Integer> getFavoriteIds() {
		// Collects the phrase_id column (index 1), not the favorite row's own _id, in ascending
		// _id order.
		String selectQuery = "SELECT _id, phrase_id, weight FROM favorite ORDER BY _id ASC ";
		SQLiteDatabase database = this.getReadableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);
		List<Integer> favoriteIdList = new ArrayList<Integer>();

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				favoriteIdList.add(cursor.getInt(1));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return favoriteIdList;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// An IOException reaching this point is logged, and creation goes on with whatever
			// statements already ran.
			loadBaseDataFromAssets(db);
		} catch (IOException e) {
			AppLog.info("Can not setupBasedataFromAssets!");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		AppLog.info("Update database from" + oldVersion + " to " + newVersion);
		// Both tables are dropped outright; onCreate below rebuilds the schema from base.sql.
		db.execSQL("DROP TABLE IF EXISTS category");
		db.execSQL("DROP TABLE IF EXISTS playlist");
		
		// Picks the migration path. With a favorite table, favorites are saved along with their
		// English text so they can be relinked to new phrase ids; without one, the old phrase
		// table is kept so its favorite flags can be read later.
		Boolean hasFavoriteTable = favoriteTableExists(db);
		if(hasFavoriteTable) {
			AppLog.info("-----New database structure");
			db.execSQL("DROP TABLE IF EXISTS 'favorite_old'");
			// The UNIQUE phrase_id in the backup table allows each phrase to be saved once.
			db.execSQL("CREATE TABLE 'favorite_old' ('_id' INTEGER PRIMARY KEY  NOT NULL ,"
					+ "'playlist_id' INTEGER NOT NULL  DEFAULT (0) ,'phrase_id' INTEGER UNIQUE NOT NULL DEFAULT (0),"
					+ "'weight' INTEGER DEFAULT (0), 'english' VARCHAR )");
			
			// The inner join drops favorites whose phrase row no longer exists.
			db.execSQL("INSERT INTO favorite_old (playlist_id, phrase_id, weight, english)"
					+ " SELECT f.playlist_id, f.phrase_id, f.weight, p.english"
					+ " FROM favorite f INNER JOIN phrase p ON p._id = f.phrase_id");
			db.execSQL("DROP TABLE IF EXISTS favorite");
		} else {
			AppLog.info("-----Old database structure");
			db.execSQL("DROP TABLE IF EXISTS 'phrase_old'");
			// Renamed rather than dropped, so its favorite column is still there after the
			// rebuild.
			db.execSQL("ALTER TABLE phrase RENAME TO phrase_old");
		}

		// In the old-structure path phrase was already renamed, so this drop only has an effect in
		// the favorite path.
		db.execSQL("DROP TABLE IF EXISTS phrase");
		
		// recreate the tables from the assets
		onCreate(db);
		
		String sql = "";
		// By this point onCreate has reloaded the phrases, and in the lite edition removed those
		// whose status is not 1, so favorites are restored only against the new rows.
		if(hasFavoriteTable) {				
			AppLog.info("INSERT INTO favorite (playlist_id, phrase_id, weight) SELECT playlist_id, phrase_id, weight FROM favorite_old");				
			// New ids come from matching trimmed English text. A favorite whose phrase text
			// changed is not restored, and phrases that share the same text are all favorited.
			db.execSQL("INSERT INTO favorite (playlist_id, phrase_id, weight)"
					+ " SELECT fo.playlist_id, p._id, fo.weight"
					+ " FROM favorite_old fo INNER JOIN phrase p ON trim(p.english) = trim(fo.english)");
			db.execSQL("DROP TABLE IF EXISTS favorite_old");
			
		} else {
			// In the old structure, favorites were a favorite = 1 flag on each phrase row.
			sql = "INSERT INTO favorite (phrase_id) SELECT _id FROM phrase_old WHERE favorite = 1";
			AppLog.info(sql);
			db.execSQL(sql);
			db.execSQL("DROP TABLE IF EXISTS phrase_old");
		}
	}
}
