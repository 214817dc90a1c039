/*
 * Settings screen whose two spinners and two dialog buttons each write one code into Lookup. Each
 * change is saved to the settings row through HadithReaderDbHelper, then
 * InitActivity.initSettingsValues is called so the derived font and background values change at
 * once. The code tables below tie each spinner position or dialog view to its Lookup code, so
 * their order must match the resources. If Lookup holds no typeface, onStart sends the user
 * through InitActivity first.
 */
package com.telriro.dawudfree;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

/**
 * Font type, font size, font colour and background. Each choice is saved in the settings row and
 * applied to Lookup at once.
 */
public class SettingsActivity extends ActionbarActivity {

	// the codes in the order of font_type_array and font_size_array
	private static final int[] FONT_TYPES = {Lookup.FONT_TYPE_ARIAL, Lookup.FONT_TYPE_HELVETICA,
		Lookup.FONT_TYPE_TIMES, Lookup.FONT_TYPE_SEGOE};
	private static final int[] FONT_SIZES = {Lookup.FONT_SIZE_SMALL, Lookup.FONT_SIZE_MEDIUM,
		Lookup.FONT_SIZE_LARGE, Lookup.FONT_SIZE_EXTRA_LARGE, Lookup.FONT_SIZE_TABLET};
	// the views of dialog_color and dialog_background with their codes
	private static final int[] COLOR_VIEWS = {R.id.settings_text_color_gray, R.id.settings_text_color_green,
		R.id.settings_text_color_orange, R.id.settings_text_color_maroon};
	/**
	 * COLOR_VIEWS and COLORS are paired by index, as are the two background arrays. choose reads
	 * codes[i] for every views[i], so a code array shorter than its view array would throw.
	 */
	private static final int[] COLORS = {Lookup.COLOR_GRAY, Lookup.COLOR_GREEN, Lookup.COLOR_ORANGE, Lookup.COLOR_MAROON};
	private static final int[] BACKGROUND_VIEWS = {R.id.settings_background_gray, R.id.settings_background_green,
		R.id.settings_background_yellow};
	private static final int[] BACKGROUNDS = {Lookup.BACKGROUND_DESIGN_GRAY, Lookup.BACKGROUND_DESIGN_GREEN,
		Lookup.BACKGROUND_DESIGN_YELLOW};

	private HadithReaderDbHelper db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		db = HadithReaderDbHelper.getInstance(this);

		Spinner fontType = (Spinner) findViewById(R.id.settings_font_type_spinner);
		// The spinner opens on the stored code's position, e.g. FONT_TYPE_TIMES gives position 2;
		// an unknown code falls back to position 0.
		fontType.setSelection(positionOf(FONT_TYPES, Lookup.SETTINGS_FONT_TYPE));
		fontType.setOnItemSelectedListener(new SpinnerListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes FONT_TYPES directly, so the spinner must not list more
				// entries than the table holds.
				Lookup.SETTINGS_FONT_TYPE = FONT_TYPES[position];
				db.updateSettingsFontType();
				InitActivity.initSettingsValues(SettingsActivity.this);
			}
		});

		Spinner fontSize = (Spinner) findViewById(R.id.settings_font_size_spinner);
		fontSize.setSelection(positionOf(FONT_SIZES, Lookup.SETTINGS_FONT_SIZE));
		fontSize.setOnItemSelectedListener(new SpinnerListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Lookup.SETTINGS_FONT_SIZE = FONT_SIZES[position];
				db.updateSettingsFontSize();
				InitActivity.initSettingsValues(SettingsActivity.this);
			}
		});

		findViewById(R.id.settings_font_color_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				choose(R.layout.dialog_color, COLOR_VIEWS, COLORS, true);
			}
		});
		findViewById(R.id.settings_background_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				choose(R.layout.dialog_background, BACKGROUND_VIEWS, BACKGROUNDS, false);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A null typeface means Lookup's static settings were never loaded in this process, so
		// this screen cannot rely on them and hands over to InitActivity.
		if (Lookup.SELECTED_FONT_TYPEFACE == null) {
			Intent intent = new Intent(getApplicationContext(), InitActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/** Shows the dialog layout; a tap on one of its views saves and applies that code. */
	private void choose(int layout, int[] views, final int[] codes, final boolean fontColor) {
		View content = getLayoutInflater().inflate(layout, null);
		// The listeners are attached to the inflated content after show, and each one dismisses
		// the dialog once its code is applied. fontColor picks whether the code goes to the font
		// colour or to the background design.
		final AlertDialog dialog = new AlertDialog.Builder(this).setView(content).show();
		for (int i = 0; i < views.length; i++) {
			final int code = codes[i];
			content.findViewById(views[i]).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (fontColor) {
						Lookup.SETTINGS_FONT_COLOR = code;
						db.updateSettingsFontColor();
					} else {
						Lookup.SETTINGS_BACKGROUND_DESIGN = code;
						db.updateSettingsBackgroundDesign();
					}
					InitActivity.initSettingsValues(SettingsActivity.this);
					dialog.dismiss();
				}
			});
		}
	}

	private static int positionOf(int[] codes, int code) {
		for (int i = 0; i < codes.length; i++) {
			if (codes[i] == code) return i;
		}
		// A code that is not found yields the first entry rather than an error.
		return 0;
	}

	/**
	 * The empty onNothingSelected lets the anonymous listeners above implement only
	 * onItemSelected.
	 */
	private abstract static class SpinnerListener implements AdapterView.OnItemSelectedListener {
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
}
