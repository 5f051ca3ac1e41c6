/*
 * Reads and writes int values in the app's default shared preferences.
 */
package org.calnolor.weightlossrecipesplans;

import android.content.Context;
import android.preference.PreferenceManager;

public class CitatePreference {
	public static int getPreference(String key, int defValue, Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
	}

	public static void setPreference(String key, int value, Context context) {
		// commit finishes the write before returning, so a value set here is in place before the
		// next activity starts.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
	}
}
