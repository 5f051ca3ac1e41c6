/*
 * Robolectric tests that drive MainActivity through its tab host as a user would. They cover the
 * recipe view, stepping and random picks, favourites, category filtering, sharing, tab restoring,
 * the about tab and theme choice. Static state in CitatesApplication and the database are checked
 * directly. restartApplication reruns onCreate to prove changes were stored rather than only held
 * in memory. Expectations rest on the bundled recipe file: 12 recipes in four categories, with
 * Salads second, holding indices 3 to 5.
 */
package org.calnolor.weightlossrecipesplans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Set by start or by tests that build the activity themselves; every view helper looks up
	 * views through it.
	 */
	private MainActivity activity;

	private MainActivity start() {
		// setup runs the activity through create, start and resume, so the tab host exists when
		// this returns.
		return activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private TabHost tabs() {
		return (TabHost) activity.findViewById(android.R.id.tabhost);
	}

	/** Switches to a tab as a user does and returns its view with the given id. */
	private <T> T view(int tab, int id) {
		// Tab content is reached only through getCurrentView, so the tab is switched before the
		// lookup.
		tabs().setCurrentTab(tab);
		return (T) tabs().getCurrentView().findViewById(id);
	}

	private void click(int tab, int id) {
		this.<View>view(tab, id).performClick();
	}

	/** The index in mCitates of the recipe the citate tab shows. */
	private int shown() {
		// Matches on the exact text, returning the first recipe with that text, or -1 if the shown
		// text is no recipe.
		String text = ((TextView) view(1, R.id.txt)).getText().toString();
		for (int i = 0; i < CitatesApplication.mCitates.size(); i++)
			if (CitatesApplication.mCitates.get(i).text.equals(text))
				return i;
		return -1;
	}

	private void setCategoryChecked(int position, boolean checked) {
		ListView list = view(3, R.id.cat_list);
		// Builds the row straight from the adapter, since the ListView's children need not be laid
		// out. Checking it runs the adapter's listener, which updates the Category and the
		// database.
		CheckBox box = (CheckBox) list.getAdapter().getView(position, null, list);
		// Guards that the position maps to the expected category before it is toggled.
		assertEquals(CitatesApplication.mCategories.get(position).name, box.getText().toString());
		box.setChecked(checked);
	}

	/**
	 * Reloads categories and recipes from the database, so only stored state survives.
	 */
	private static void restartApplication() {
		((CitatesApplication) RuntimeEnvironment.getApplication()).onCreate();
	}

	private static int iconResId(ImageView image) {
		// Robolectric records which resource a drawable was created from, so icon checks compare
		// resource ids instead of pixels.
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void startsWithFiveTabsAndTheFirstRecipe() {
		start();
		assertEquals(0, tabs().getCurrentTab());
		List<String> tags = new ArrayList<String>();
		for (int i = 0; i < 5; i++) {
			tabs().setCurrentTab(i);
			tags.add(tabs().getCurrentTabTag());
		}
		assertEquals(Arrays.asList("citates_list", "citate", "favourites", "categories", "about"), tags);
		assertTrue(((TextView) view(1, R.id.txt)).getText().toString().startsWith("Oat porridge"));
		assertEquals("Breakfast", ((TextView) view(1, R.id.catname)).getText().toString());
	}

	@Test
	public void nextAndPrevStepThroughCheckedRecipesAndWrap() {
		start();
		setCategoryChecked(1, false); // Salads: recipes 3, 4, 5
		List<Integer> forward = new ArrayList<Integer>();
		// With Salads off, next from index 0 skips 3 to 5 and wraps from 11 back to 0. Nine
		// presses walk the whole cycle of nine checked recipes.
		for (int i = 0; i < 9; i++) {
			click(1, R.id.next);
			forward.add(shown());
		}
		assertEquals(Arrays.asList(1, 2, 6, 7, 8, 9, 10, 11, 0), forward);
		List<Integer> back = new ArrayList<Integer>();
		// prev walks the same cycle backwards, from 0 round through 11.
		for (int i = 0; i < 9; i++) {
			click(1, R.id.prev);
			back.add(shown());
		}
		assertEquals(Arrays.asList(11, 10, 9, 8, 7, 6, 2, 1, 0), back);
	}

	@Test
	public void randomStaysAmongCheckedAndNothingMovesWithNoneChecked() {
		start();
		// Only the second and fourth categories stay checked, so every random pick must fall in
		// one of them.
		setCategoryChecked(0, false);
		setCategoryChecked(2, false);
		for (int i = 0; i < 20; i++) {
			click(1, R.id.random);
			assertTrue(CitatesApplication.mCitates.get(shown()).category.checked);
		}
		// With all four unchecked no recipe qualifies, so next, prev and random must each leave
		// the shown recipe in place.
		setCategoryChecked(1, false);
		setCategoryChecked(3, false);
		int before = shown();
		click(1, R.id.next);
		click(1, R.id.prev);
		click(1, R.id.random);
		assertEquals(before, shown());
	}

	@Test
	public void listClickOpensTheRecipeWithItsCategoryAndThumbnail() throws InterruptedException {
		start();
		ListView list = view(0, R.id.lst);
		assertEquals(12, list.getAdapter().getCount());
		// A null view still reaches the activity's item listener. Position 7 is the eighth recipe,
		// which is in Soups.
		list.performItemClick(null, 7, 0);
		assertEquals(1, tabs().getCurrentTab());
		assertEquals(7, shown());
		assertEquals("Soups", ((TextView) view(1, R.id.catname)).getText().toString());
		ImageView thumb = view(1, R.id.thumb);
		// The thumbnail arrives asynchronously through the image loader, so the main looper is
		// idled for up to five seconds until a drawable appears.
		for (int i = 0; i < 50 && thumb.getDrawable() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(48, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void favouriteIsStoredShownAndListed() {
		start();
		click(1, R.id.next);
		// Index 1 starts unmarked, since seeding sets every favourite to 0.
		assertEquals(R.drawable.notfav, iconResId(view(1, R.id.favourite)));
		click(1, R.id.favourite);
		assertEquals(R.drawable.fav, iconResId(view(1, R.id.favourite)));
		// After the reload the flag can only have come from the database.
		restartApplication();
		assertTrue(CitatesApplication.mCitates.get(1).favourite);
		ListView favs = view(2, R.id.lst);
		assertEquals(1, favs.getAdapter().getCount());
		// Stepping away first shows that the favourites list click, not the current position,
		// selects index 1.
		click(1, R.id.next);
		favs = view(2, R.id.lst);
		favs.performItemClick(null, 0, 0);
		assertEquals(1, tabs().getCurrentTab());
		assertEquals(1, shown());
		// Unmarking from the citate tab must also empty the favourites list.
		click(1, R.id.favourite);
		assertEquals(R.drawable.notfav, iconResId(view(1, R.id.favourite)));
		assertEquals(0, ((ListView) view(2, R.id.lst)).getAdapter().getCount());
	}

	@Test
	public void shareSendsTheRecipeText() {
		start();
		click(1, R.id.share);
		// Sharing goes through a chooser that wraps an ACTION_SEND intent.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(CitatesApplication.mCitates.get(0).text, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void uncheckedCategoryIsStoredAndLeftOutOfListsAndSteps() {
		start();
		// Three steps from index 0 reach index 3, the first Salads recipe.
		click(1, R.id.next);
		click(1, R.id.next);
		click(1, R.id.next);
		click(1, R.id.favourite); // the first Salads recipe
		assertEquals(1, ((ListView) view(2, R.id.lst)).getAdapter().getCount());
		setCategoryChecked(1, false);
		ListView list = view(0, R.id.lst);
		// The 12 recipes less Salads' three.
		assertEquals(9, list.getAdapter().getCount());
		for (int i = 0; i < 9; i++)
			assertFalse("Salads".equals(((Citate) list.getAdapter().getItem(i)).category.name));
		// The favourite lies in Salads, so it drops out of the favourites list too.
		assertEquals(0, ((ListView) view(2, R.id.lst)).getAdapter().getCount());
		// Database ids are list indices plus one, so Salads' ids 4 to 6 are the ones absent.
		assertEquals(Arrays.asList(1, 2, 3, 7, 8, 9, 10, 11, 12), CitatesApplication.mProvider.getCheckedCitatesIds());
		restartApplication();
		assertFalse(CitatesApplication.mCategories.get(1).checked);
	}

	@Test
	public void startsOnTheRequestedTabAndKeepsItWhenRecreated() {
		// The activeTab extra picks the opening tab. After recreate, the tab chosen later must win
		// over that extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("activeTab", 4);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		activity = controller.get();
		assertEquals(4, tabs().getCurrentTab());
		tabs().setCurrentTab(2);
		activity = controller.recreate().get();
		assertEquals(2, tabs().getCurrentTab());
	}

	@Test
	public void aboutShowsTheTextAndTheBioScaledByTheScreenBucket() {
		start();
		assertEquals(activity.getString(R.string.about_text), ((TextView) view(4, R.id.about)).getText().toString());
		int bioWidth = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bio).getWidth();
		// Robolectric's default screen is 470 px high: bucket 2, so half the size.
		ImageView image = view(4, R.id.aboutImage);
		// Integer arithmetic: a 200 px wide bio gives 100 px.
		assertEquals(2 * bioWidth / 4, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void themePreferencePicksTheThemeAndItsIcons() {
		// Each pair is a stored theme value and its expected style. Value 9 lies beyond 0 to 4 and
		// is expected to give AppTheme6.
		int[][] cases = { { 0, R.style.AppTheme1 }, { 4, R.style.AppTheme5 }, { 9, R.style.AppTheme6 } };
		for (int[] c : cases) {
			// Stored before start so the new activity reads it while being created.
			CitatePreference.setPreference("theme", c[0], RuntimeEnvironment.getApplication());
			start();
			assertEquals(c[1], activity.getThemeResId());
			TypedValue icon = new TypedValue();
			// The favourite icon must come from the theme's notfav_icon attribute, so each theme
			// can supply its own.
			activity.getTheme().resolveAttribute(R.attr.notfav_icon, icon, true);
			assertEquals(icon.resourceId, iconResId(view(1, R.id.favourite)));
		}
	}
}
