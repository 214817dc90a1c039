package com.telriro.dawudfree;

/**
 * Takes a hadith from the share dialog ("TwitterActivity.BookName", ...) and hands the same post
 * text as FacebookActivity to the Twitter app, then closes.
 */
public class TwitterActivity extends FacebookActivity {

	public TwitterActivity() {
		extraPrefix = "TwitterActivity.";
		appPackage = "com.twitter.android";
	}
}
