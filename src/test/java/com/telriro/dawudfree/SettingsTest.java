/*
 * Changes every setting on the settings screen of a fresh launch and checks that Lookup's derived
 * values change at once. It then restarts and opens a hadith page to see the settings read back
 * and applied.
 */
package com.telriro.dawudfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** Opens the settings dialog of the button and taps one of its choices. */
	static void pick(SettingsActivity settings, int buttonID, int choiceID) {
		settings.findViewById(buttonID).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(choiceID).performClick();
		// Each choice dismisses its dialog, so a dialog that is still showing means the tap was
		// not handled.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void choicesAreAppliedAtOnceSavedAndShownOnTheNextPage() throws Exception {
		HomeActivity home = App.launch();
		shadowOf(home).clickMenuItem(R.id.action_settings);
		SettingsActivity settings = (SettingsActivity) App.next(home);
		Spinner fontType = (Spinner) settings.findViewById(R.id.settings_font_type_spinner);
		Spinner fontSize = (Spinner) settings.findViewById(R.id.settings_font_size_spinner);
		// The first launch of the test shows Arial and Medium.
		assertEquals("Arial", fontType.getSelectedItem());
		assertEquals("Medium", fontSize.getSelectedItem());

		// Position 2 is Times; the spinner's listener runs on the main looper, hence the wait.
		fontType.setSelection(2);
		App.waitFor(() -> Lookup.SETTINGS_FONT_TYPE == Lookup.FONT_TYPE_TIMES);
		// Position 4 is the last entry, FONT_SIZE_TABLET, which the settings turn into 21f.
		fontSize.setSelection(4);
		App.waitFor(() -> Lookup.SELECTED_FONT_SIZE == 21f);
		pick(settings, R.id.settings_font_color_button, R.id.settings_text_color_maroon);
		// The colour code becomes the resource colour value, and the background code becomes a
		// drawable id.
		int maroon = settings.getResources().getColor(R.color.maroon);
		assertEquals(maroon, Lookup.SELECTED_FONT_COLOR);
		pick(settings, R.id.settings_background_button, R.id.settings_background_gray);
		assertEquals(R.drawable.bg_gray, Lookup.SELECTED_BACKGROUND_RESOURCE_ID);

		// a restart reads them back from the settings row, and the hadith page shows them
		HadithActivity page = ReadingTest.openFirstPage();
		assertEquals(Lookup.FONT_TYPE_TIMES, Lookup.SETTINGS_FONT_TYPE);
		ImageView background = (ImageView) page.findViewById(R.id.activity_background);
		// The saved background is applied to the page's background image view.
		assertEquals(R.drawable.bg_gray, shadowOf(background.getDrawable()).getCreatedFromResId());
		TextView details = (TextView) ReadingTest.row((ListView) page.findViewById(R.id.hadith_listview), 0)
				.findViewById(R.id.hadith_details_textview);
		assertEquals(maroon, details.getCurrentTextColor());
		// 21sp is checked in pixels, as 14sp is in ReadingTest.
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 21, page.getResources().getDisplayMetrics()), details.getTextSize(), 0.01);
	}
}
