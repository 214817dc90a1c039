/*
 * Startup screen that loads the stored settings on a background AsyncTask and copies the first
 * settings row into Lookup's static fields. It then turns those integer codes into a typeface,
 * color, text size and background drawable, and makes sure a bookmark string exists in shared
 * preferences. Finally it starts HomeActivity and finishes. The db and settings fields are shared:
 * the task writes them, while onDestroy or onCancelled closes the cursor.
 */
package com.telriro.dawudfree;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

public class InitActivity extends Activity{
	private HadithReaderDbHelper db;
	/**
	 * Cursor over the settings row, opened in doInBackground and closed in onDestroy or
	 * onCancelled.
	 */
	private Cursor settings;
	private InitDB initDB;
	/**
	 * Name of the private SharedPreferences file that holds the bookmark string.
	 */
	public static final String HADITH_FILE_NAME = "HadithFileID";
	public static final String DELIMITED_BOOKMARK_ID = "delimitedBookmarkID";
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_init);
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			// getActionBar is available only from API 11, so older devices skip this call.
			getActionBar().hide();
		}
		
		// A new task is built on each onCreate because an AsyncTask instance can be executed only
		// once.
		initDB = new InitDB();
		initDB.execute();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A task still running neither keeps its cursor open nor starts HomeActivity after this.
		initDB.cancel(false);
		//settings is only set once the background task has run
		if(settings != null){
			settings.close();
		}
	}

	/**
	 * doInBackground runs off the main thread, while onPostExecute and onCancelled run on it; once
	 * cancel has been called, onCancelled runs instead of onPostExecute.
	 */
	private class InitDB extends AsyncTask<Void, Void, Void>{
		@Override
		protected Void doInBackground(Void... v) {
			
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			//init db connection
			db = HadithReaderDbHelper.getInstance(InitActivity.this);
			// The settings table must hold at least one row: moveToFirst's result is not checked
			// before cacheSettings reads the current row.
			settings = db.getSettings();
			settings.moveToFirst();
			
			// Order matters: cacheSettings fills the SETTINGS_ codes that initSettingsValues then
			// maps to the SELECTED_ values.
			cacheSettings();
			initSettingsValues(InitActivity.this);
			
			//get saved bookmarks
			boolean clearAllPrefernce = false;
			SharedPreferences prefs = getSharedPreferences(HADITH_FILE_NAME,MODE_PRIVATE);
	    	if(clearAllPrefernce){
				SharedPreferences.Editor prefsEditor = prefs.edit();
				prefsEditor.clear();
				prefsEditor.commit();
	    	}
			// A missing key yields the empty default here.
			String delimitedBookmark = prefs.getString(DELIMITED_BOOKMARK_ID, "");
			// An empty value is replaced by a single comma and saved, so on a first run both the
			// stored and the cached value are ",", never empty; commit writes synchronously, which
			// suits this background thread.
			if(delimitedBookmark.length()==0){
				delimitedBookmark = ",";
				SharedPreferences.Editor prefsEditor = prefs.edit();
				prefsEditor.putString(DELIMITED_BOOKMARK_ID, delimitedBookmark);
				prefsEditor.commit();
			}
			Lookup.DELIMITED_BOOKMARK = delimitedBookmark;
			
			return null;
		}		
		
		@Override
		protected void onCancelled(Void result) {
			// onDestroy may already have closed this cursor before onCancelled runs, hence the
			// isClosed check.
			if(settings != null && !settings.isClosed()){
				settings.close();
			}
		}
		
		@Override
		protected void onPostExecute(Void result) {
			//call home activity and end init
			Intent homeIntent = new Intent(getApplicationContext(), HomeActivity.class);
			// CLEAR_TOP reuses a HomeActivity already in the task and removes activities above it;
			// finish then drops this screen so Back does not return to it.
			homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(homeIntent);
			finish();
		}
		
		/**
		 * Columns are found by name, so their order in the settings table does not matter.
		 */
		private void cacheSettings(){
			Lookup.SETTINGS_LAST_READ_COLLECTION_ID = settings.getInt(settings.getColumnIndex("last_read_collection_id"));
			Lookup.SETTINGS_LAST_READ_BOOK_ID = settings.getInt(settings.getColumnIndex("last_read_book_id"));
			Lookup.SETTINGS_LAST_READ_BOOK_NAME = settings.getString(settings.getColumnIndex("last_read_book_name"));
			Lookup.SETTINGS_LAST_READ_START_HADITH_ID = settings.getInt(settings.getColumnIndex("last_read_start_hadith_id"));
			Lookup.SETTINGS_LAST_READ_TOTAL_HADITH_NUMBER = settings.getInt(settings.getColumnIndex("last_read_total_hadith_number"));
			Lookup.SETTINGS_FONT_TYPE = settings.getInt(settings.getColumnIndex("font_type"));
			Lookup.SETTINGS_FONT_SIZE = settings.getInt(settings.getColumnIndex("font_size"));
			Lookup.SETTINGS_FONT_COLOR = settings.getInt(settings.getColumnIndex("font_color"));
			Lookup.SETTINGS_BACKGROUND_DESIGN = settings.getInt(settings.getColumnIndex("background_design"));
		}
		
	}
	
	/**
	 * Maps each stored code to a concrete value and falls back to Segoe UI, gray text, size 14 and
	 * a gray background for unknown codes. For example, SETTINGS_FONT_SIZE 5 (FONT_SIZE_TABLET)
	 * gives 21, and font code 4 loads segoeui.ttf just as the fallback does. The Context is passed
	 * in rather than taken from an activity.
	 */
	static void initSettingsValues(Context context){
		Typeface selectedTypeface;
		switch(Lookup.SETTINGS_FONT_TYPE){
		case Lookup.FONT_TYPE_ARIAL:
			// Each call loads a new Typeface from the app's assets folder.
			selectedTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/arial.ttf");
			break;	
		case Lookup.FONT_TYPE_SEGOE:
			selectedTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/segoeui.ttf");
			break;	
		case Lookup.FONT_TYPE_HELVETICA:
			selectedTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/helvetica.ttf");
			break;	
		case Lookup.FONT_TYPE_TIMES:
			selectedTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/times.ttf");
			break;
		default:
			selectedTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/segoeui.ttf");
			break;
		}
		Lookup.SELECTED_FONT_TYPEFACE = selectedTypeface;
		
		int selectedFontColor;
		switch(Lookup.SETTINGS_FONT_COLOR){
		case Lookup.COLOR_GRAY:
			selectedFontColor = context.getResources().getColor(R.color.gray);
			break;
		case Lookup.COLOR_GREEN:
			selectedFontColor = context.getResources().getColor(R.color.green);
			break;
		case Lookup.COLOR_MAROON:
			selectedFontColor = context.getResources().getColor(R.color.maroon);
			break;
		case Lookup.COLOR_ORANGE:
			selectedFontColor = context.getResources().getColor(R.color.orange);
			break;
		default:
			selectedFontColor = context.getResources().getColor(R.color.gray);
			break;
		}
		Lookup.SELECTED_FONT_COLOR = selectedFontColor;
		
		float fontSize;
		switch(Lookup.SETTINGS_FONT_SIZE){
		case Lookup.FONT_SIZE_SMALL:
			// The size is stored as a plain float; no unit is chosen here.
			fontSize = 12;
			break;
		case Lookup.FONT_SIZE_MEDIUM:
			fontSize = 14;
			break;
		case Lookup.FONT_SIZE_LARGE:
			fontSize = 16;
			break;
		case Lookup.FONT_SIZE_EXTRA_LARGE:
			fontSize = 18;
			break;
		case Lookup.FONT_SIZE_TABLET:
			fontSize = 21;
			break;
		default:
			fontSize = 14;
			break;
		}
		Lookup.SELECTED_FONT_SIZE = fontSize;
		
		int selectedBackgroundResourceID;
		switch(Lookup.SETTINGS_BACKGROUND_DESIGN){
		case Lookup.BACKGROUND_DESIGN_GRAY:
			// This drawable id is what HomeActivity sets as its background image.
			selectedBackgroundResourceID = R.drawable.bg_gray;
			break;
		case Lookup.BACKGROUND_DESIGN_GREEN:
			selectedBackgroundResourceID = R.drawable.bg_green;
			break;
		case Lookup.BACKGROUND_DESIGN_YELLOW:
			selectedBackgroundResourceID = R.drawable.bg_yellow;
			break;
		default:
			selectedBackgroundResourceID = R.drawable.bg_gray;
			break;
		}
		Lookup.SELECTED_BACKGROUND_RESOURCE_ID = selectedBackgroundResourceID;
	}

}
