package com.telriro.dawudfree;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric, from the manifest's launcher entry and prints the screen
 * that shows with its texts. Not part of the test run: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		HomeActivity home = App.launch();
		System.out.println("Showing " + home.getClass().getSimpleName() + " (" + home.getTitle() + "):");
		System.out.print(App.texts(home.getWindow().getDecorView()));
	}
}
