package com.telriro.dawudfree;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Takes a hadith from the share dialog ("FacebookActivity.BookName", ...) and hands its post text
 * to the Facebook app, as the WhatsApp share does, then closes.
 */
public class FacebookActivity extends Activity {

	protected String extraPrefix = "FacebookActivity.";
	protected String appPackage = "com.facebook.katana";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		String text = intent.getStringExtra(extraPrefix + "CollectionName") + ", " + intent.getStringExtra(extraPrefix + "BookName") + "\n"
				+ intent.getStringExtra(extraPrefix + "BookReference") + "\n"
				+ "Narrated '" + intent.getStringExtra(extraPrefix + "Narrated").replace("\\n", "\n") + ":\n"
				+ intent.getStringExtra(extraPrefix + "HadithDetails").replace("\\n", "\n");

		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.setPackage(appPackage);
		sendIntent.putExtra(Intent.EXTRA_TEXT, text);
		startActivity(Intent.createChooser(sendIntent, "Share with"));
		finish();
	}
}
