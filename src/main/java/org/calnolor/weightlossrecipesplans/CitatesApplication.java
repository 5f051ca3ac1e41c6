/*
 * Holds the app-wide state in static fields, filled once per process in onCreate: the database
 * provider, the categories and recipes loaded through it, a shared Random, the about text and the
 * image loader setup. The recipe list is built from the category list, so each Citate points at
 * the very Category objects in mCategories. Toggling one therefore changes what every recipe
 * reports.
 */
package org.calnolor.weightlossrecipesplans;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Random;

public class CitatesApplication extends Application {
	public static CitatesProvider mProvider;
	public static ArrayList<Category> mCategories;
	/** Ordered by id, with ids 1..N, so a citate's index is its id minus one. */
	public static ArrayList<Citate> mCitates;
	public static Random random;
	public static String about;
	public static DisplayImageOptions imageOptions;

	@Override
	public void onCreate() {
		super.onCreate();
		mProvider = new CitatesProvider(this);
		mCategories = mProvider.getCategories();
		// Must follow the category load, since getCitates finds each recipe's category by its
		// position in that list.
		mCitates = mProvider.getCitates(mCategories);
		about = getString(R.string.about_text);
		random = new Random();
		imageOptions = DisplayImageOptions.createSimple();
		// The shared ImageLoader is set up here, before any activity asks it to display an image.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
