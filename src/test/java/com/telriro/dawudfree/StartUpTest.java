/*
 * Robolectric tests for app startup. The first test checks that launching fills the static Lookup
 * fields and opens a HomeActivity that shows the yellow background. The second checks that setting
 * codes of zero fall back to the gray colour, size 14 and the gray background. The third checks
 * that a HomeActivity built directly forwards to InitActivity and finishes.
 */
package com.telriro.dawudfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

	@Test
	public void startUpFillsLookupFromTheSettingsRowAndOpensHome() throws Exception {
		HomeActivity home = App.launch();

		assertNotNull(Lookup.SELECTED_FONT_TYPEFACE);
		// Lookup fields are static, so these checks read whatever the launch path stored there.
		assertEquals(home.getResources().getColor(R.color.green), Lookup.SELECTED_FONT_COLOR);
		assertEquals(14f, Lookup.SELECTED_FONT_SIZE, 0);
		assertEquals(R.drawable.bg_yellow, Lookup.SELECTED_BACKGROUND_RESOURCE_ID);
		assertEquals(",", Lookup.DELIMITED_BOOKMARK);
		// The bookmark string must also be saved in the preferences file under its key, not only
		// in Lookup.
		assertEquals(",", home.getSharedPreferences(InitActivity.HADITH_FILE_NAME, Context.MODE_PRIVATE)
				.getString(InitActivity.DELIMITED_BOOKMARK_ID, null));
		ImageView background = (ImageView) home.findViewById(R.id.activity_background);
		assertEquals(R.drawable.bg_yellow, shadowOf(background.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void unknownSettingCodesFallBack() {
		// No setting matches code zero, so each field below comes from the fallback branch.
		Lookup.SETTINGS_FONT_TYPE = 0;
		Lookup.SETTINGS_FONT_SIZE = 0;
		Lookup.SETTINGS_FONT_COLOR = 0;
		Lookup.SETTINGS_BACKGROUND_DESIGN = 0;
		InitActivity.initSettingsValues(RuntimeEnvironment.getApplication());

		assertNotNull(Lookup.SELECTED_FONT_TYPEFACE);
		assertEquals(RuntimeEnvironment.getApplication().getResources().getColor(R.color.gray), Lookup.SELECTED_FONT_COLOR);
		assertEquals(14f, Lookup.SELECTED_FONT_SIZE, 0);
		assertEquals(R.drawable.bg_gray, Lookup.SELECTED_BACKGROUND_RESOURCE_ID);
	}

	@Test
	public void aScreenOpenedWithoutSettingsGoesBackToStartUp() throws Exception {
		App.restart();
		// HomeActivity is built directly here rather than through App.launch, so InitActivity has
		// not run first.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

		Intent intent = App.nextIntent(home);
		assertEquals(InitActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(home.isFinishing());
	}
}
