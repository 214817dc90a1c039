/*
 * Shows the home screen over the background drawable chosen in settings and opens the Sunan Abu
 * Dawood collection when asked. It depends on InitActivity having filled Lookup's static settings
 * first, and sends the user back there in onStart whenever the cached typeface is missing.
 */
package com.telriro.dawudfree;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class HomeActivity extends ActionbarActivity {
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
				
		ImageView activityBackground = (ImageView) findViewById(R.id.activity_background);
		// The id comes from InitActivity.initSettingsValues; until that has run, the field still
		// holds the int default 0.
		activityBackground.setImageResource(Lookup.SELECTED_BACKGROUND_RESOURCE_ID);
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			// getActionBar exists only from Honeycomb (API 11), hence the version check; the up
			// arrow is turned off on this screen.
			getActionBar().setDisplayHomeAsUpEnabled(false);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		//If typeface not set, go back to init
		if(Lookup.SELECTED_FONT_TYPEFACE == null){
			Intent initIntent = new Intent(this.getApplicationContext(), InitActivity.class);
			startActivity(initIntent);
			finish();
		}
	}

	/**
	 * Passes the collection's database id, 6 from DB_DAWOOD, together with its readable name from
	 * resources to CollectionActivity as extras.
	 */
	public void goToBook(View view){
		Intent collectionIntent = new Intent(this.getApplicationContext(), CollectionActivity.class);
		collectionIntent.putExtra(CollectionActivity.QS_COLLECTION_ID_DB, Lookup.DB_DAWOOD);
		collectionIntent.putExtra(CollectionActivity.QS_COLLECTION_NAME_READABLE, getResources().getString(R.string.sunan_abu_dawood));
		startActivity(collectionIntent);
	}
}
