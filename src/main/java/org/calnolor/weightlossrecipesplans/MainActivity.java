/*
 * Drives a five-tab screen for browsing quotes (tab 0 list, 1 single quote, 2 favourites, 3
 * categories, 4 about), backed by the shared lists in CitatesApplication and a persisted "current"
 * preference. That preference holds a zero-based index into CitatesApplication.mCitates, while
 * quote ids are one-based, so every read or write converts with id-1 or +1. The list, favourites
 * and navigation buttons all write "current" and then call setCitate to redraw the single-quote
 * tab. Only quotes whose category is checked are shown, and pickedCats records which categories
 * the lists were last built for.
 */
package org.calnolor.weightlossrecipesplans;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabContentFactory;
import android.widget.TabWidget;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.ironsource.mobilcore.MobileCore;
import com.ironsource.mobilcore.MobileCore.AD_UNITS;
import com.ironsource.mobilcore.OnReadyListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;

public class MainActivity extends SherlockActivity {
	
	private TabHost  mTabHost;
	private ImageView favourite;
	private TextView citate;
	private static final String ACTIVE_TAB = "activeTab";
	protected ListView favList;
	protected ListView citates_lst;
	/**
	 * Snapshot of the categories that were checked when setCitatesList last ran; catsChanged
	 * compares against it, and null means no list has been built yet.
	 */
	private HashSet<Category> pickedCats;
	protected ImageView cat_thumb;
	protected TextView cat_name;

	/**
	 * Display-height bucket from 1 to 5, computed once in onCreate and used to size the about-tab
	 * image.
	 */
	private int myImgScale;

	private Activity mActivity;
	private final String DEV_HASH = "YOUR_MOBILECORE_DEV_HASH";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate and setContentView so that inflated views,
		// and the fav_icon/notfav_icon attributes read later in setCitate, resolve against the
		// chosen style.
		setTheme();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mTabHost = (TabHost)findViewById(android.R.id.tabhost);
		mTabHost.setup();	
		final LayoutInflater inflater = LayoutInflater.from(this);


		myImgScale = getImgScale();


		mActivity = this;

		// Registers both STICKEEZ and OFFERWALL units; the stickee itself is shown only later,
		// from the ready listener installed by showStickeezWhenReady at the end of onCreate.
		MobileCore.init(
				mActivity,
				DEV_HASH,
				MobileCore.LOG_TYPE.DEBUG,
				MobileCore.AD_UNITS.STICKEEZ,
				MobileCore.AD_UNITS.OFFERWALL
				);

		TextView header;

		header = (TextView)inflater.inflate(R.layout.tab_header, (TabWidget) findViewById(android.R.id.tabs), false);	
		header.setText(R.string.list);
		mTabHost.addTab(mTabHost.newTabSpec("citates_list").setIndicator(header).setContent(new TabContentFactory() {
			@Override
			public View createTabContent(String text) {
				View ret = inflater.inflate(R.layout.citates_list_tab, (ViewGroup) findViewById(android.R.id.tabcontent), false);
				citates_lst = (ListView) ret.findViewById(R.id.lst);

				citates_lst.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Citate  citate = (Citate)parent.getAdapter().getItem(position);				
						// Converts the one-based quote id to the zero-based index stored in
						// "current".
						CitatePreference.setPreference("current", citate.id-1, MainActivity.this);
						Log.d("Debug", "Citate num: "+citate.id+" position: "+position);
						setCitate();
						// Jumps to the single-quote tab so the quote just picked is visible.
						mTabHost.setCurrentTab(1);
					}
				});
				setCitatesList();
				return ret;
			}
		}));
		TextView header1;

		header1 = (TextView)inflater.inflate(R.layout.tab_header, (TabWidget) findViewById(android.R.id.tabs), false);	
		header1.setText(R.string.citate);
		mTabHost.addTab(mTabHost.newTabSpec("citate").setIndicator(header1).setContent(new TabContentFactory() {
			@Override
			public View createTabContent(String text) {
				View ret = inflater.inflate(R.layout.citate_tab, (ViewGroup) findViewById(android.R.id.tabcontent), false);

				citate = (TextView) ret.findViewById(R.id.txt);
				favourite = (ImageView) ret.findViewById(R.id.favourite);
				cat_thumb = (ImageView) ret.findViewById(R.id.thumb);
				cat_name = (TextView)ret.findViewById(R.id.catname);		

				setCitate();

				View next = ret.findViewById(R.id.next);
				next.setOnClickListener(new OnClickListener() {							
					@Override
					public void onClick(View v) {
						ArrayList<Integer>  ids = CitatesApplication.mProvider.getCheckedCitatesIds();
						if(ids.isEmpty())
							return;
						int curcitate =  CitatePreference.getPreference("current", 0, MainActivity.this);
						// The provider ids are one-based, so the current index is shifted by one
						// before lookup. Example: ids [3,5,9] and current 4 (id 5) give index 1,
						// advance to 2, id 9, new current 8; from id 9 the modulo wraps to id 3. A
						// current quote not in the list restarts at the first id.
						int index = ids.indexOf(curcitate+1);
						if(index == -1)
							index = 0;
						else{
							index++;
							index %= ids.size();
						}
						Log.d("FACTS", "Index -> "+index);
						curcitate  = ids.get(index)-1;
						CitatePreference.setPreference("current",curcitate, MainActivity.this);
						setCitate();			
					}
				});

				View prev = ret.findViewById(R.id.prev);
				prev.setOnClickListener(new OnClickListener() {							
					@Override
					public void onClick(View v) {
						ArrayList<Integer>  ids = CitatesApplication.mProvider.getCheckedCitatesIds();
						if(ids.isEmpty())
							return;
						int curcitate =  CitatePreference.getPreference("current", 0, MainActivity.this);
						int index = ids.indexOf(curcitate+1);
						// A quote missing from the list starts from the last id. Otherwise adding
						// size before the modulo keeps the result non-negative: at index 0 of
						// [3,5,9], -1+3=2, so it wraps to id 9.
						if(index == -1)
							index = ids.size()-1;
						else{
							index--;
							index += ids.size();
							index %= ids.size();
						}
						Log.d("FACTS", "Index -> "+index);
						curcitate  = ids.get(index)-1;
						CitatePreference.setPreference("current",curcitate, MainActivity.this);
						setCitate();		

					}
				});



				View random = ret.findViewById(R.id.random);
				random.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						ArrayList<Integer>  ids = CitatesApplication.mProvider.getCheckedCitatesIds();
						if(ids.isEmpty())
							return;

						// Picks a uniform position from 0 to size-1 among the checked quotes, so
						// repeats of the current quote are possible.
						int position = CitatesApplication.random.nextInt(ids.size());
						int curcitate  = ids.get(position)-1;
						Log.d("FACTS", "position -> "+position+", curcitate -> "+curcitate);
						CitatePreference.setPreference("current",curcitate, MainActivity.this);
						setCitate();						
					}
				});

				favourite.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {

						int curcitate =  CitatePreference.getPreference("current", 0, MainActivity.this);
						// Flips the in-memory flag first, then passes the same object to the
						// provider to persist it, then redraws the star and rebuilds the
						// favourites list so both tabs agree.
						CitatesApplication.mCitates.get(curcitate).favourite = !CitatesApplication.mCitates.get(curcitate).favourite;
						CitatesApplication.mProvider.setFavourite(CitatesApplication.mCitates.get(curcitate));

						setCitate();
						setFavouritesAdapter();

					}
				});

				View share = ret.findViewById(R.id.share);
				share.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {

						// Sends the current quote as plain text through the system chooser, titled
						// with the share string.
						Intent intent=new Intent(android.content.Intent.ACTION_SEND);
						intent.setType("text/plain"); 

						int curcitate =  CitatePreference.getPreference("current", 0, MainActivity.this);

						String text = CitatesApplication.mCitates.get(curcitate).text;

						intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
						startActivity(Intent.createChooser(intent, getResources().getString(R.string.share)));								

					}
				});


				return ret;
			}
		}));
		TextView header2;

		header2 = (TextView)inflater.inflate(R.layout.tab_header, (TabWidget) findViewById(android.R.id.tabs), false);	
		header2.setText(R.string.favourites);
		mTabHost.addTab(mTabHost.newTabSpec("favourites").setIndicator(header2).setContent(new TabContentFactory() {
			@Override
			public View createTabContent(String text) {
				View ret = inflater.inflate(R.layout.citates_list_tab, (ViewGroup) findViewById(android.R.id.tabcontent), false);
				favList = (ListView) ret.findViewById(R.id.lst);
				setFavouritesAdapter();
				favList.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Citate  citate = (Citate)parent.getAdapter().getItem(position);						
						CitatePreference.setPreference("current", citate.id-1, MainActivity.this);
						setCitate();
						mTabHost.setCurrentTab(1);
					}
				});

				return ret;
			}
		}));	

		addCategoryTab(inflater);
		TextView header3;

		header3 = (TextView)inflater.inflate(R.layout.tab_header, (TabWidget) findViewById(android.R.id.tabs), false);	
		header3.setText(R.string.about);
		mTabHost.addTab(mTabHost.newTabSpec("about").setIndicator(header3).setContent(new TabContentFactory() {
			@Override
			public View createTabContent(String text) {
				View ret = inflater.inflate(R.layout.about, (ViewGroup) findViewById(android.R.id.tabcontent), false);
				TextView about = (TextView) ret.findViewById(R.id.about);
				about.setText(CitatesApplication.about);
				ImageView aboutImg = (ImageView) ret.findViewById(R.id.aboutImage);
				Bitmap bmOriginal = BitmapFactory.decodeResource(getResources(), R.drawable.bio);
				int width = bmOriginal.getWidth();
				int height = bmOriginal.getHeight();


				// Multiplying before dividing keeps integer precision: a 400-pixel-wide image at
				// scale 3 gives 1200/4 = 300, while 3/4*400 would be 0. Scale 4 keeps the original
				// size.
				int scaledWidth = myImgScale*width/4;
				int scaledHeight = myImgScale*height/4;


				Bitmap bmScaled = Bitmap.createScaledBitmap(bmOriginal, scaledWidth, scaledHeight, false);
				aboutImg.setImageBitmap(bmScaled);
								
				return ret;
			}
		}));	
		// Visiting every tab makes each content factory run now, so fields such as citate,
		// favourite and favList are assigned before any listener or setFavouritesAdapter call
		// relies on them. Tab 0 is then made current again.
		mTabHost.setCurrentTab(1);
		mTabHost.setCurrentTab(2);
		mTabHost.setCurrentTab(3);
		mTabHost.setCurrentTab(4);
		mTabHost.setCurrentTab(0);


		mTabHost.setOnTabChangedListener(new OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// Both lists share the snapshot, so both are rebuilt when it is found out of date.
				if(("citates_list".equals(tabId) || "favourites".equals(tabId)) && catsChanged()){
					setCitatesList();
					setFavouritesAdapter();
				}					
			}
		});
		// A saved state wins over the launching intent; with neither, the list tab (0) is shown.
		if (savedInstanceState != null) {
			// set the current tab based on activeTab
			mTabHost.setCurrentTab(savedInstanceState.getInt(ACTIVE_TAB));
		}
		else{
			mTabHost.setCurrentTab(getIntent().getIntExtra(ACTIVE_TAB, 0));
		}
		showStickeezWhenReady();  
	}	
	/**
	 * Returns true when no snapshot exists yet, or when the checked categories differ from
	 * pickedCats in either direction. Example: snapshot {A,B} and now only A checked leaves B in
	 * tmp, so the result is true; checking a new C returns true as soon as C is met.
	 */
	protected boolean catsChanged() {
		if(pickedCats!=null){
			// Works on a copy so that removing matched categories does not disturb the snapshot
			// itself.
			HashSet<Category> tmp = (HashSet<Category>) pickedCats.clone();
			for (Category cat : CitatesApplication.mCategories) {
				if(cat.checked){
					if(tmp.contains(cat))
						tmp.remove(cat);
					else
						return true;
				}
			}
			return tmp.size()>0;
		}
		return true;
	}
	private void setCitatesList() {
		ArrayList<Citate> citates = new ArrayList<Citate>();
		for (Citate citate : CitatesApplication.mCitates) {
			if(citate.category.checked)
				citates.add(citate);
		}
		citates_lst.setAdapter(new CitatesAdapter(MainActivity.this, citates));
		// The snapshot is rebuilt only here, so the favourites list is refreshed only together
		// with a call to this method, as the tab listener does.
		pickedCats = new HashSet<Category> ();
		for (Category cat : CitatesApplication.mCategories) {
			if(cat.checked)
				pickedCats.add(cat);
		}				
	}


	private void addCategoryTab(final LayoutInflater inflater) {
		TextView header;
		header = (TextView)inflater.inflate(R.layout.tab_header, (TabWidget) findViewById(android.R.id.tabs), false);	
		header.setText(R.string.categories);
		mTabHost.addTab(mTabHost.newTabSpec("categories").setIndicator(header).setContent(new TabContentFactory() {
			@Override
			public View createTabContent(String text) {
				View ret = inflater.inflate(R.layout.categories_tab, (ViewGroup) findViewById(android.R.id.tabcontent), false);
				ListView lst = (ListView) ret.findViewById(R.id.cat_list);				
				CategoriesAdapter adapt = new CategoriesAdapter(MainActivity.this, CitatesApplication.mCategories);
				lst.setAdapter(adapt);
				return ret;
			}
		}));
	}


	/**
	 * Stored values 0 to 4 select AppTheme1 to AppTheme5; any other value falls back to AppTheme6.
	 */
	public void setTheme(){

		int curtheme =  CitatePreference.getPreference("theme", 0, this);
		if(curtheme == 0){
			this.setTheme(R.style.AppTheme1);
		}
		else if(curtheme == 1){
			this.setTheme(R.style.AppTheme2);
		}
		else if(curtheme == 2){
			this.setTheme(R.style.AppTheme3);
		}
		else if(curtheme == 3){
			this.setTheme(R.style.AppTheme4);
		}
		else if(curtheme == 4){
			this.setTheme(R.style.AppTheme5);
		}
		else
			this.setTheme(R.style.AppTheme6);

	}

	/**
	 * A favourite whose category is unchecked is hidden here, matching the filter used by the main
	 * list.
	 */
	private void setFavouritesAdapter(){

		ArrayList<Citate> favs  = new ArrayList<Citate>();
		for (Citate citate : CitatesApplication.mCitates) {
			if(citate.favourite && citate.category.checked)
				favs.add(citate);
		}
		favList.setAdapter(new CitatesAdapter(MainActivity.this, favs));


	}
	private void setCitate() {		
		int curcitate =  CitatePreference.getPreference("current", 0, MainActivity.this);
		Citate cur = CitatesApplication.mCitates.get(curcitate);
		citate.setText(cur.text);
		cat_name.setText(cur.category.name);
		ImageLoader.getInstance().displayImage("assets://files/"+cur.category.name+".png", cat_thumb, CitatesApplication.imageOptions);


		int[] attrs;
		if(cur.favourite){
			attrs = new int[] { R.attr.fav_icon };
		}
		else {
			attrs = new int[] { R.attr.notfav_icon };
		}

		// The icon is looked up through the activity theme, so each theme can supply its own star;
		// the TypedArray must be recycled once the drawable is read.
		TypedArray attributes = obtainStyledAttributes(attrs);	
		Drawable icon = attributes.getDrawable(0);
		favourite.setImageDrawable(icon);



		attributes.recycle();					

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so onCreate can return to the same tab after the activity is recreated.
		outState.putInt(ACTIVE_TAB, mTabHost.getCurrentTab());
	}

	private int getImgScale() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		int heightD = metrics.heightPixels;

		// Set suitable image scale:
		int imgscl;
		// Buckets by pixel height: for example, 800 pixels falls in 700 to 1099 and gives 3, while
		// 1700 or more gives 5.
		if(heightD < 460) 
			imgscl = 1;
		else if(heightD >= 460 && heightD < 700)
			imgscl = 2;
		else if(heightD >= 700 && heightD < 1100)
			imgscl = 3;
		else if(heightD >= 1100 && heightD < 1700)
			imgscl = 4;
		else
			imgscl = 5;
		return imgscl;
	}    
	private void showStickeezWhenReady() {
		MobileCore.setStickeezReadyListener(new OnReadyListener() {

			@Override
			public void onReady(AD_UNITS adUnit) {                
				// The listener may fire for other units such as the offerwall; only the stickee
				// unit is shown.
				if (adUnit == MobileCore.AD_UNITS.STICKEEZ)
					MobileCore.showStickee(mActivity);



			}
		});
	}

	

}
