/*
 * Stores categories and recipes in SQLite, seeding both tables from a bundled text file when the
 * database is created and rebuilding them on upgrade. Callers read whole tables into Category and
 * Citate objects, or only the ids of recipes in checked categories. They write back single flags
 * as the user changes them. getCitates relies on categories holding ids 1..K in order, which the
 * seeding gives.
 */
package org.calnolor.weightlossrecipesplans;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class CitatesProvider extends SQLiteDbProvider {
	private final Context mContext;

	/**
	 * The context is used both to open the seed asset and in every getDatabase call.
	 */
	public CitatesProvider(Context context) {
		mContext = context;
	}

	@Override
	public String getDatabaseName() {
		return "citates.db";
	}

	@Override
	public int getDatabaseVersion() {
		return 1;
	}

	/**
	 * Fills the tables from assets/recipes.txt, where a line "#Name" starts a category and each
	 * other line is a recipe of it. Both get ids 1, 2, ... in the file's order.
	 */
	@Override
	public void onCreateDb(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE categories (_id INTEGER PRIMARY KEY, name TEXT, checked INTEGER)");
		db.execSQL("CREATE TABLE citates (_id INTEGER PRIMARY KEY, text TEXT, category INTEGER REFERENCES categories(_id), favourite INTEGER)");
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(mContext.getAssets().open("recipes.txt"), "UTF-8"));
			// Counts the headers seen so far, so it is also the id of the category the following
			// lines belong to.
			int category = 0;
			for (String line; (line = reader.readLine()) != null;) {
				// For example, "#Breakfast" followed by a recipe line stores category 1 and a
				// recipe with category 1. Empty lines are skipped, and every category starts
				// checked.
				if (line.startsWith("#"))
					db.execSQL("INSERT INTO categories (_id, name, checked) VALUES (?, ?, 1)", new Object[] { ++category, line.substring(1) });
				else if (line.length() > 0)
					db.execSQL("INSERT INTO citates (text, category, favourite) VALUES (?, ?, 0)", new Object[] { line, category });
			}
			reader.close();
		} catch (IOException e) {
			// A missing or unreadable asset is rethrown unchecked, because onCreateDb declares no
			// checked exceptions.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgradeDb(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Both tables are dropped and reseeded, so stored favourites and unchecked categories are
		// not carried over.
		db.execSQL("DROP TABLE IF EXISTS citates");
		db.execSQL("DROP TABLE IF EXISTS categories");
		onCreateDb(db);
	}

	public ArrayList<Category> getCategories() {
		ArrayList<Category> categories = new ArrayList<Category>();
		// Ordering by _id keeps each list position equal to id minus one, which getCitates depends
		// on.
		Cursor c = getDatabase(mContext).rawQuery("SELECT _id, name, checked FROM categories ORDER BY _id", null);
		while (c.moveToNext()) {
			Category cat = new Category();
			cat.id = c.getInt(0);
			cat.name = c.getString(1);
			// Flags are stored as integers; any non-zero value reads as true.
			cat.checked = c.getInt(2) != 0;
			categories.add(cat);
		}
		c.close();
		return categories;
	}

	/** The citates in id order, each pointing at its category in categories (ids 1..K in order). */
	public ArrayList<Citate> getCitates(ArrayList<Category> categories) {
		ArrayList<Citate> citates = new ArrayList<Citate>();
		Cursor c = getDatabase(mContext).rawQuery("SELECT _id, text, category, favourite FROM citates ORDER BY _id", null);
		while (c.moveToNext()) {
			Citate citate = new Citate();
			citate.id = c.getInt(0);
			citate.text = c.getString(1);
			// Category id 2 maps to categories.get(1). The lookup assumes the list passed in came
			// from getCategories.
			citate.category = categories.get(c.getInt(2) - 1);
			citate.favourite = c.getInt(3) != 0;
			citates.add(citate);
		}
		c.close();
		return citates;
	}

	/** The ids of the citates whose category is checked, ascending. */
	public ArrayList<Integer> getCheckedCitatesIds() {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		// Joins each recipe to its category and keeps those whose checked column is 1. With
		// Salads, category 2, unchecked, the tests expect ids 1 to 3 and 7 to 12.
		Cursor c = getDatabase(mContext).rawQuery("SELECT citates._id FROM citates JOIN categories ON citates.category = categories._id"
				+ " WHERE checked = 1 ORDER BY citates._id", null);
		while (c.moveToNext())
			ids.add(c.getInt(0));
		c.close();
		return ids;
	}

	public void setFavourite(Citate citate) {
		// Stores the flag the caller has already set on the object, and nothing is read back, so
		// object and row must be changed together.
		getDatabase(mContext).execSQL("UPDATE citates SET favourite = ? WHERE _id = ?", new Object[] { citate.favourite ? 1 : 0, citate.id });
	}

	public void setChecked(Category category) {
		// As with setFavourite, the caller sets category.checked first; this only copies it to the
		// row.
		getDatabase(mContext).execSQL("UPDATE categories SET checked = ? WHERE _id = ?", new Object[] { category.checked ? 1 : 0, category.id });
	}
}
