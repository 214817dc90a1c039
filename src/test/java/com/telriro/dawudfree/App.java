package com.telriro.dawudfree;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Runs the app as a user does: from the launcher entry, following each screen it starts. */
final class App {

	private App() {
	}

	/** A new process: Lookup's settings and the database helper's instance are gone. */
	static void restart() throws Exception {
		Lookup.SELECTED_FONT_TYPEFACE = null;
		Lookup.DELIMITED_BOOKMARK = "";
		Field instance = HadithReaderDbHelper.class.getDeclaredField("INSTANCE");
		instance.setAccessible(true);
		HadithReaderDbHelper helper = (HadithReaderDbHelper) instance.get(null);
		if (helper != null) {
			helper.close();
		}
		instance.set(null, null);
	}

	/** Starts the manifest's launcher activity and returns the home screen it hands over to. */
	static HomeActivity launch() throws Exception {
		restart();
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> start = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		return (HomeActivity) next(Robolectric.buildActivity(start, launcher).setup().get());
	}

	/** Lets the main looper and background tasks run until the condition holds. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** The intent of the next screen that the activity starts. */
	static Intent nextIntent(final Activity from) throws InterruptedException {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	/** Opens the next screen that the activity starts, as the system would. */
	static Activity next(Activity from) throws Exception {
		return open(nextIntent(from));
	}

	/** Opens the screen that the intent names. */
	static Activity open(Intent intent) throws Exception {
		assertNotNull(intent.getComponent());
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits until the screen has hidden its loading text, that is, its query has been shown. */
	static <T extends Activity> T loaded(final T activity, final int loadingID) throws InterruptedException {
		waitFor(() -> activity.findViewById(loadingID).getVisibility() == View.GONE);
		return activity;
	}

	/** Every text that the view shows, one a line. */
	static String texts(View view) {
		StringBuilder out = new StringBuilder();
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}
}
