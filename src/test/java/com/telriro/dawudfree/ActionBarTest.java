/*
 * Checks the shared action bar from a fresh launch: the four menu entries and their titles, and
 * that Search and Bookmarks start their screens. It also checks that Up shows on the collection
 * screen but not on the home screen, and that Up returns home with the back stack cleared.
 */
package com.telriro.dawudfree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ActionBarTest {

	@Test
	public void menuItemsOpenTheirScreensAndUpGoesHome() throws Exception {
		HomeActivity home = App.launch();
		ShadowActivity shadow = shadowOf(home);

		Menu menu = shadow.getOptionsMenu();
		assertEquals(4, menu.size());
		assertEquals("Search", menu.findItem(R.id.action_search).getTitle());
		assertEquals("Bookmarks", menu.findItem(R.id.action_bookmark).getTitle());
		assertEquals("Last Read", menu.findItem(R.id.action_last_read).getTitle());
		assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle());
		// The home screen shows no Up arrow; the collection screen below it does.
		assertEquals(0, home.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

		shadow.clickMenuItem(R.id.action_search);
		assertEquals(SearchActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		shadow.clickMenuItem(R.id.action_bookmark);
		assertEquals(BookmarkActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

		CollectionActivity collection = ReadingTest.openCollection();
		assertEquals(ActionBar.DISPLAY_HOME_AS_UP, collection.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
		// android.R.id.home is the id the Up arrow reports, so clicking it exercises the CLEAR_TOP
		// branch.
		shadowOf(collection).clickMenuItem(android.R.id.home);
		Intent up = shadowOf(collection).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), up.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}
}
