/*
 * Shared base for the app's screens. It turns on the Up arrow where the action bar exists and maps
 * each item of the action bar menu to the screen it starts. Up returns to HomeActivity with the
 * activities above it cleared. Last Read reopens the hadith page described by Lookup's last-read
 * values.
 */
package com.telriro.dawudfree;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Base of every screen after start-up: the action bar with Up (back to HomeActivity) and the
 * menu R.menu.actionbar.
 */
public class ActionbarActivity extends Activity {

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getActionBar and setDisplayHomeAsUpEnabled exist only from Honeycomb on, hence the
		// version check and the NewApi suppression.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.actionbar, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		switch (item.getItemId()) {
		case android.R.id.home:
			intent = new Intent(getApplicationContext(), HomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			break;
		case R.id.action_search:
			intent = new Intent(getApplicationContext(), SearchActivity.class);
			break;
		case R.id.action_bookmark:
			intent = new Intent(getApplicationContext(), BookmarkActivity.class);
			break;
		case R.id.action_last_read:
			intent = new Intent(getApplicationContext(), HadithActivity.class);
			// The extras are read from Lookup at the moment of the tap, so the page opened is
			// whatever was last stored there.
			intent.putExtra(HadithActivity.QS_COLLECTION_ID, Lookup.SETTINGS_LAST_READ_COLLECTION_ID);
			intent.putExtra(HadithActivity.QS_BOOK_ID, Lookup.SETTINGS_LAST_READ_BOOK_ID);
			intent.putExtra(HadithActivity.QS_BOOK_NAME, Lookup.SETTINGS_LAST_READ_BOOK_NAME);
			intent.putExtra(HadithActivity.QS_START_HADITH_ID, Lookup.SETTINGS_LAST_READ_START_HADITH_ID);
			intent.putExtra(HadithActivity.QS_TOTAL_HADITH_NUMBER, Lookup.SETTINGS_LAST_READ_TOTAL_HADITH_NUMBER);
			break;
		case R.id.action_settings:
			intent = new Intent(getApplicationContext(), SettingsActivity.class);
			break;
		// Items not listed here are left to the base Activity; only the listed ones start a screen
		// here and report the tap as handled.
		default:
			return super.onOptionsItemSelected(item);
		}
		startActivity(intent);
		return true;
	}
}
