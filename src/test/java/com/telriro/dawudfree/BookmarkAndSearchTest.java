/*
 * Drives the bookmark list and the search screens as a user would, starting from fresh launches.
 * Bookmarks are made on the first hadith page, then listed, shared and removed one at a time. Each
 * removal answers the dialog and picks up the screen that replaces the old one. Searches fill the
 * form, press Search and read the total line of the result screen. Lookup.DELIMITED_BOOKMARK is
 * polled because bookmark changes land after the click returns.
 */
package com.telriro.dawudfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookmarkAndSearchTest {

	/**
	 * Opens the bookmark list from any screen with the action bar and waits for its loading text
	 * to go.
	 */
	static BookmarkActivity openBookmarks(ActionbarActivity from) throws Exception {
		shadowOf(from).clickMenuItem(R.id.action_bookmark);
		return App.loaded((BookmarkActivity) App.next(from), R.id.bookmark_loading);
	}

	/** Answers Yes to the removal dialog of the first row and returns the screen that reopens. */
	static BookmarkActivity removeFirst(BookmarkActivity bookmarks) throws Exception {
		ReadingTest.row((ListView) bookmarks.findViewById(R.id.bookmark_listview), 0).findViewById(R.id.hadith_bookmark_imagebutton).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Remove Bookmark from this Hadith?", shadowOf(dialog).getMessage().toString());
		// Confirming the removal starts a new BookmarkActivity and finishes this one, so the
		// caller must continue with the returned screen.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		BookmarkActivity reopened = App.loaded((BookmarkActivity) App.next(bookmarks), R.id.bookmark_loading);
		assertTrue(bookmarks.isFinishing());
		return reopened;
	}

	@Test
	public void bookmarksListsRemovesAndShowsTheEmptyText() throws Exception {
		HadithActivity page = ReadingTest.openFirstPage();
		ListView hadiths = (ListView) page.findViewById(R.id.hadith_listview);
		ReadingTest.row(hadiths, 0).findViewById(R.id.hadith_bookmark_imagebutton).performClick();
		ReadingTest.row(hadiths, 2).findViewById(R.id.hadith_bookmark_imagebutton).performClick();
		// Rows 0 and 2 of the first page hold hadith ids 3 and 5; the stored list wraps every id
		// in commas, as in ",3,5,".
		App.waitFor(() -> ",3,5,".equals(Lookup.DELIMITED_BOOKMARK));

		BookmarkActivity bookmarks = openBookmarks(page);
		ListView list = (ListView) bookmarks.findViewById(R.id.bookmark_listview);
		assertEquals(2, list.getAdapter().getCount());
		View first = ReadingTest.row(list, 0);
		// The first row is the bookmark of id 3, shown as Book 1, Hadith 1.
		assertEquals("Sunan Abu Dawood\nBook 1, Hadith 1", ReadingTest.text(first, R.id.hadith_reference_textview));
		ImageButton bookmark = (ImageButton) first.findViewById(R.id.hadith_bookmark_imagebutton);
		assertEquals(R.drawable.bookmark_on, shadowOf(bookmark.getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, bookmarks.findViewById(R.id.bookmark_empty).getVisibility());
		ReadingTest.assertSharesToEachTarget(bookmarks, first, ReadingTest.FIRST_HADITH);
		// a device with no app for the SMS intent
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		first.findViewById(R.id.hadith_share_imagebutton).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("SMS app not Installed", ShadowToast.getTextOfLatestToast());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

		bookmarks = removeFirst(bookmarks);
		assertEquals(",5,", Lookup.DELIMITED_BOOKMARK);
		list = (ListView) bookmarks.findViewById(R.id.bookmark_listview);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Sunan Abu Dawood\nBook 1, Hadith 3", ReadingTest.text(ReadingTest.row(list, 0), R.id.hadith_reference_textview));

		bookmarks = removeFirst(bookmarks);
		// With every bookmark removed only the lone comma remains, and the list gives way to the
		// empty text.
		assertEquals(",", Lookup.DELIMITED_BOOKMARK);
		TextView empty = (TextView) bookmarks.findViewById(R.id.bookmark_empty);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals("No bookmarked hadith yet.", empty.getText().toString());
	}

	/** Fills the search screen, presses Search and returns the loaded results. */
	static SearchResultActivity search(SearchActivity screen, int book, String text, boolean exact) throws Exception {
		((Spinner) screen.findViewById(R.id.search_book_spinner)).setSelection(book);
		((EditText) screen.findViewById(R.id.search_text)).setText(text);
		((CheckBox) screen.findViewById(R.id.exact_search_checkbox)).setChecked(exact);
		screen.findViewById(R.id.search_button).performClick();
		SearchResultActivity results = App.loaded((SearchResultActivity) App.next(screen), R.id.search_result_loading);
		assertEquals(View.VISIBLE, results.findViewById(R.id.search_result_top_summary).getVisibility());
		return results;
	}

	static String total(SearchResultActivity results) {
		return ((TextView) results.findViewById(R.id.search_result_total_textview)).getText().toString();
	}

	@Test
	public void searchFindsPlainAndExactWordsInAllOrOneBook() throws Exception {
		HomeActivity home = App.launch();
		shadowOf(home).clickMenuItem(R.id.action_search);
		SearchActivity screen = (SearchActivity) App.next(home);
		final Spinner books = (Spinner) screen.findViewById(R.id.search_book_spinner);
		App.waitFor(() -> books.getAdapter() != null);
		assertEquals(4, books.getAdapter().getCount());
		assertTrue(books.isEnabled());

		// Spinner position 0 searches all books. Position 2 limits the search to one book, where
		// "pray" finds nothing and "water" finds 23.
		assertEquals("Total 3 hadiths found", total(search(screen, 0, "pray", false)));
		assertEquals("Total 0 hadiths found", total(search(screen, 2, "pray", false)));
		assertEquals("Total 23 hadiths found", total(search(screen, 2, "water", false)));

		SearchResultActivity exact = search(screen, 0, "pray", true);
		// Exact matching narrows "pray" from 3 hits to 1, and the total line switches to the
		// singular.
		assertEquals("Total 1 hadith found", total(exact));
		ListView list = (ListView) exact.findViewById(R.id.search_result_listview);
		View row = ReadingTest.row(list, 0);
		assertEquals("He said: Pray as you have seen me pray.", ReadingTest.text(row, R.id.hadith_details_textview));

		row.findViewById(R.id.hadith_bookmark_imagebutton).performClick();
		// The search hit is hadith id 26, so bookmarking from the result list writes the same
		// comma-wrapped list.
		App.waitFor(() -> ",26,".equals(Lookup.DELIMITED_BOOKMARK));
		ReadingTest.assertSharesToEachTarget(exact, row, "Sunan Abu Dawood, Prayer (Kitab Al-Salat)\nBook 2, Hadith 1\n"
				+ "Narrated 'Malik ibn al-Huwairith:\nHe said: Pray as you have seen me pray.");

		exact.findViewById(R.id.search_result_search_again_button).performClick();
		assertTrue(exact.isFinishing());
	}

	@Test
	public void searchPressedBeforeTheBookListLoadsLooksInAllBooks() throws Exception {
		HomeActivity home = App.launch();
		// A paused executor holds the background task that fills the book spinner, so the screen
		// still has no adapter when Search is pressed. Restoring the executor lets later tasks
		// run.
		ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
		shadowOf(home).clickMenuItem(R.id.action_search);
		SearchActivity screen = (SearchActivity) App.next(home);
		assertNull(((Spinner) screen.findViewById(R.id.search_book_spinner)).getAdapter());
		ShadowPausedAsyncTask.overrideExecutor(null);

		// With no book list yet, the search still covers all books and finds the same 3 hits.
		assertEquals("Total 3 hadiths found", total(search(screen, 0, "pray", false)));
	}
}
