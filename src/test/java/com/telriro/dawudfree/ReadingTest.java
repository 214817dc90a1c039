/*
 * Walks the reading path from the home screen through the collection, a book and its hadith pages,
 * and checks bookmarking, last-read and sharing on the way. The static helpers build rows straight
 * from a list's adapter, click them and follow the screen each click starts through App. Other
 * tests reuse them to reach the first hadith page. Every helper that calls App.launch restarts the
 * process first, which clears Lookup's bookmark list and typeface, so later steps see them
 * reloaded from storage.
 */
package com.telriro.dawudfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

	/**
	 * The post text every share target should receive for the first hadith: collection and book
	 * name, reference, narrator and details, one per line.
	 */
	static final String FIRST_HADITH = "Sunan Abu Dawood, Purification (Kitab Al-Taharah)\nBook 1, Hadith 1\n"
			+ "Narrated 'Abu Hurairah:\nSample text 1 of the book of purification.\nWash with clean water.";

	static View row(ListView list, int position) {
		// A null convertView makes the adapter build a new row on each call instead of reusing
		// one.
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static Activity click(Activity from, ListView list, int position) throws Exception {
		// The row view, position and item id are passed as the list itself would, and the screen
		// the click starts is then opened.
		list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
		return App.next(from);
	}

	static CollectionActivity openCollection() throws Exception {
		HomeActivity home = App.launch();
		// goToBook takes a View, as a click handler does; null is passed because only the screen
		// it starts matters here.
		home.goToBook(null);
		return App.loaded((CollectionActivity) App.next(home), R.id.collection_loading);
	}

	/** Home, the collection, the book of purification and its first page. */
	static HadithActivity openFirstPage() throws Exception {
		CollectionActivity collection = openCollection();
		// Collection row 1 is Book 1, since row 0 is the Introduction; book row 0 is its first
		// page of hadiths.
		BookActivity book = App.loaded((BookActivity) click(collection, (ListView) collection.findViewById(R.id.collection_listview), 1), R.id.book_loading);
		return App.loaded((HadithActivity) click(book, (ListView) book.findViewById(R.id.book_listview), 0), R.id.hadith_loading);
	}

	@Test
	public void collectionListsItsBooksByReference() throws Exception {
		CollectionActivity collection = openCollection();
		ListView list = (ListView) collection.findViewById(R.id.collection_listview);

		assertEquals("Sunan Abu Dawood", ((TextView) collection.findViewById(R.id.collection_title_textview)).getText().toString());
		assertEquals(3, list.getAdapter().getCount());
		// The Introduction row has a blank number, while numbered books show "1." and "2.".
		assertEquals("  ", text(row(list, 0), R.id.collection_row_number));
		assertEquals("Introduction", text(row(list, 0), R.id.collection_row_label));
		assertEquals("1.", text(row(list, 1), R.id.collection_row_number));
		assertEquals("2.", text(row(list, 2), R.id.collection_row_number));
		assertEquals("Prayer (Kitab Al-Salat)", text(row(list, 2), R.id.collection_row_label));

		BookActivity book = App.loaded((BookActivity) click(collection, list, 2), R.id.book_loading);
		assertEquals("Prayer", ((TextView) book.findViewById(R.id.book_title_textview)).getText().toString());
		// The clicked row's book id and collection id travel as intent extras.
		assertEquals(2, book.getIntent().getIntExtra(BookActivity.QS_BOOK_ID, 0));
		assertEquals(Lookup.DB_DAWOOD, book.getIntent().getIntExtra(BookActivity.QS_COLLECTION_ID, 0));
	}

	@Test
	public void bookListsItsPagesAndOpensOne() throws Exception {
		CollectionActivity collection = openCollection();
		BookActivity book = App.loaded((BookActivity) click(collection, (ListView) collection.findViewById(R.id.collection_listview), 1), R.id.book_loading);
		ListView list = (ListView) book.findViewById(R.id.book_listview);

		assertEquals(2, list.getAdapter().getCount());
		// Book 1 holds 23 hadiths, split into pages of 20: 1 - 20 and 21 - 23.
		assertEquals("Hadith: 1 - 20", text(row(list, 0), R.id.book_row_label));
		assertEquals("Hadith: 21 - 23", text(row(list, 1), R.id.book_row_label));

		HadithActivity page = App.loaded((HadithActivity) click(book, list, 1), R.id.hadith_loading);
		assertEquals(21, page.getIntent().getIntExtra(HadithActivity.QS_START_HADITH_ID, 0));
		// The second page starts at hadith 21 and carries the total 23, giving its 3 rows (21, 22,
		// 23).
		assertEquals(23, page.getIntent().getIntExtra(HadithActivity.QS_TOTAL_HADITH_NUMBER, 0));
		assertEquals(3, ((ListView) page.findViewById(R.id.hadith_listview)).getAdapter().getCount());
	}

	@Test
	public void hadithPageShowsTwentyWithANextFooterAndIsKeptAsLastRead() throws Exception {
		HadithActivity page = openFirstPage();
		ListView list = (ListView) page.findViewById(R.id.hadith_listview);
		ListAdapter adapter = list.getAdapter();

		assertEquals("Purification", ((TextView) page.findViewById(R.id.hadith_title_textview)).getText().toString());
		// 20 hadith rows plus the footer at position 20.
		assertEquals(21, adapter.getCount());
		View first = row(list, 0);
		assertEquals("Book 1, Hadith 1", text(first, R.id.hadith_reference_textview));
		assertEquals("Narrated 'Abu Hurairah:", text(first, R.id.hadith_narrated_textview));
		TextView details = (TextView) first.findViewById(R.id.hadith_details_textview);
		assertEquals("Sample text 1 of the book of purification.\nWash with clean water.", details.getText().toString());
		assertEquals(Lookup.SELECTED_FONT_TYPEFACE, details.getTypeface());
		assertEquals(Lookup.SELECTED_FONT_COLOR, details.getCurrentTextColor());
		// The default Medium size is 14sp, converted with the display metrics because TextView
		// reports its size in pixels.
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, page.getResources().getDisplayMetrics()), details.getTextSize(), 0.01);

		TextView footer = (TextView) adapter.getView(20, null, list);
		assertEquals("Next 3 Hadiths, Hadith: 21 - 23", footer.getText().toString());
		footer.performClick();
		HadithActivity next = App.loaded((HadithActivity) App.next(page), R.id.hadith_loading);
		// The footer opens the next page in place of this one, which finishes.
		assertTrue(page.isFinishing());
		assertEquals(3, ((ListView) next.findViewById(R.id.hadith_listview)).getAdapter().getCount());
		assertEquals("Book 1, Hadith 21", text(row((ListView) next.findViewById(R.id.hadith_listview), 0), R.id.hadith_reference_textview));

		// a new process opens the same page from the menu
		HomeActivity home = App.launch();
		shadowOf(home).clickMenuItem(R.id.action_last_read);
		HadithActivity lastRead = App.loaded((HadithActivity) App.next(home), R.id.hadith_loading);
		assertEquals("Purification", ((TextView) lastRead.findViewById(R.id.hadith_title_textview)).getText().toString());
		assertEquals("Book 1, Hadith 21", text(row((ListView) lastRead.findViewById(R.id.hadith_listview), 0), R.id.hadith_reference_textview));
	}

	@Test
	public void bookmarkToggleIsKeptInPreferences() throws Exception {
		HadithActivity page = openFirstPage();
		ImageButton bookmark = (ImageButton) row((ListView) page.findViewById(R.id.hadith_listview), 1).findViewById(R.id.hadith_bookmark_imagebutton);
		assertEquals(R.drawable.bookmark_off, shadowOf(bookmark.getDrawable()).getCreatedFromResId());

		bookmark.performClick();
		// Row 1 is hadith id 4; the change lands after the click returns, so the test polls for
		// it.
		App.waitFor(() -> ",4,".equals(Lookup.DELIMITED_BOOKMARK));
		assertEquals(R.drawable.bookmark_on, shadowOf(bookmark.getDrawable()).getCreatedFromResId());

		// after a restart the row shows the bookmark, and a second tap takes it off
		final HadithActivity again = openFirstPage();
		// The restart cleared Lookup.DELIMITED_BOOKMARK, so this value was read back from storage.
		assertEquals(",4,", Lookup.DELIMITED_BOOKMARK);
		bookmark = (ImageButton) row((ListView) again.findViewById(R.id.hadith_listview), 1).findViewById(R.id.hadith_bookmark_imagebutton);
		assertEquals(R.drawable.bookmark_on, shadowOf(bookmark.getDrawable()).getCreatedFromResId());
		bookmark.performClick();
		// The shared preferences file is checked directly to prove the removal was written, not
		// only kept in Lookup.
		App.waitFor(() -> ",".equals(again.getSharedPreferences(HadithActivity.HADITH_FILE_NAME, Context.MODE_PRIVATE)
				.getString(HadithActivity.DELIMITED_BOOKMARK_ID, null)));
		assertEquals(R.drawable.bookmark_off, shadowOf(bookmark.getDrawable()).getCreatedFromResId());
	}

	/** Picks a share target in the dialog of the row's share button; returns the intent that leaves the app. */
	static Intent share(Activity screen, View row, int target) throws Exception {
		row.findViewById(R.id.hadith_share_imagebutton).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Share Hadith", shadowOf(dialog).getTitle().toString());
		// The dialog offers five targets: 0 Facebook, 1 Twitter, 2 SMS, 3 email, 4 WhatsApp.
		assertEquals(5, shadowOf(dialog).getItems().length);
		shadowOf(dialog).clickOnItem(target);
		Intent sent = App.nextIntent(screen);
		if (target < 2) {
			// Facebook and Twitter go through their own screen, which hands on the post
			sent = App.nextIntent(App.open(sent));
		}
		// A chooser is unwrapped to the intent inside it, so every target is compared by the
		// intent that carries the text.
		return Intent.ACTION_CHOOSER.equals(sent.getAction()) ? (Intent) sent.getParcelableExtra(Intent.EXTRA_INTENT) : sent;
	}

	static void assertSharesToEachTarget(Activity screen, View row, String text) throws Exception {
		// Indexes 0 and 1 match the Facebook and Twitter targets of the share dialog.
		String[] packages = { "com.facebook.katana", "com.twitter.android" };
		for (int target = 0; target < 2; target++) {
			Intent post = share(screen, row, target);
			assertEquals(Intent.ACTION_SEND, post.getAction());
			assertEquals(packages[target], post.getPackage());
			assertEquals(text, post.getStringExtra(Intent.EXTRA_TEXT));
		}
		Intent sms = share(screen, row, 2);
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		// SMS carries the text in the sms_body extra of a VIEW intent, not in EXTRA_TEXT.
		assertEquals(text, sms.getStringExtra("sms_body"));
		Intent email = share(screen, row, 3);
		assertEquals("message/rfc822", email.getType());
		assertEquals(text, email.getStringExtra(Intent.EXTRA_TEXT));
		ComponentName whatsAppShare = new ComponentName("com.whatsapp", "com.whatsapp.Share");
		// Before target 4 is picked, the package manager is given a com.whatsapp activity that
		// accepts a plain-text SEND in the default category, so the WhatsApp share can find an app
		// to hand the text to.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(whatsAppShare);
		IntentFilter sendsText = new IntentFilter(Intent.ACTION_SEND, "text/plain");
		sendsText.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(whatsAppShare, sendsText);
		Intent whatsApp = share(screen, row, 4);
		assertEquals("com.whatsapp", whatsApp.getPackage());
		assertEquals(text, whatsApp.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void shareSendsTheHadithToEachTarget() throws Exception {
		HadithActivity page = openFirstPage();
		assertSharesToEachTarget(page, row((ListView) page.findViewById(R.id.hadith_listview), 0), FIRST_HADITH);
	}
}
