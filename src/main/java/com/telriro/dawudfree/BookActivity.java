/*
 * Shows one book of a collection as a list of hadith number ranges and opens HadithActivity at the
 * start of the range the user taps. onCreate reads the book name, collection ID and book ID from
 * the launching intent, sets the title and starts a background task that fetches the book's hadith
 * count. onPostExecute turns that count into range labels and attaches the click handler. The
 * count is kept in numberOfHadith so the handler can pass it on. The cursor in book is closed in
 * onDestroy, or in onCancelled if the task is still running then.
 */
package com.telriro.dawudfree;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class BookActivity extends ActionbarActivity {

	/**
	 * Intent extra keys; CollectionActivity fills these when it opens this screen, and the click
	 * handler reads them back from the same intent.
	 */
	public static final String QS_BOOK_NAME_SHORT = "BookActivity.BookName";
	public static final String QS_COLLECTION_ID = "BookActivity.CollectionID";
	public static final String QS_BOOK_ID = "BookActivity.BookID";

	private HadithReaderDbHelper db;
	private Cursor book;
	private AsyncTask<Integer, Void, Void> query;
	/**
	 * Total hadith in the book, set in onPostExecute; it stays 0 until the query has finished.
	 */
	int numberOfHadith;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_book);

		// set selected background
		ImageView background = (ImageView) findViewById(R.id.activity_background);
		background.setImageResource(Lookup.SELECTED_BACKGROUND_RESOURCE_ID);

		/* Get the message from the intent */
		Intent intent = getIntent();
		String bookName = intent.getStringExtra(QS_BOOK_NAME_SHORT);
		int collectionID = intent.getIntExtra(QS_COLLECTION_ID, 0);
		int bookID = intent.getIntExtra(QS_BOOK_ID, 0);

		TextView titleTV = (TextView) findViewById(R.id.book_title_textview);
		titleTV.setText(bookName);

		query = new queryDB().execute(collectionID, bookID);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Lookup's settings have not been loaded, so control is handed to InitActivity and this
		// screen is closed instead of being shown.
		if (Lookup.SELECTED_FONT_TYPEFACE==null) {
			Intent intent = new Intent(getApplicationContext(), InitActivity.class);
			startActivity(intent);
			finish();
			return;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cancel(false) does not interrupt a running query. If the query was still running,
		// onCancelled closes the cursor when it returns; otherwise the check below closes it.
		query.cancel(false);
		if (book != null && !book.isClosed())
			book.close();
	}

	/** Shows the ID of the clicked view */
	public void bookmarkClicked(View view) {
		Toast.makeText(getApplicationContext(), view.getId() + "", Toast.LENGTH_SHORT).show();
	}

	// query hadith count of the book, display hadith ranges
	private class queryDB extends AsyncTask<Integer, Void, Void> {

		@Override
		protected Void doInBackground(Integer... paramID) {

			// concurrency management, delay to simulate loading
			try {
				Thread.sleep(100);
			} 
			catch (InterruptedException e) {
				e.printStackTrace();
			}

			db = HadithReaderDbHelper.getInstance(BookActivity.this);

			book = db.getHadithsCountByCollectionIDBookID(paramID[0], paramID[1]);
			return null;
		}

		@Override
		protected void onCancelled(Void v) {
			// The screen was destroyed before the query ended, so onDestroy found no cursor to close.
			if (book != null && !book.isClosed())
				book.close();
		}

		protected void onPostExecute(Void v) {

			TextView loadingTV = (TextView) findViewById(R.id.book_loading); 
			loadingTV.setVisibility(View.GONE);

			// set listview	
			ListView listview = (ListView) findViewById(R.id.book_listview);

			// The query's first column is read as the count. Rows are the count divided by
			// GROUP_DENSITY, rounded up: with a group size of 10 and 45 hadith, 45 / 10 is 4 with
			// a remainder, so there are 5 rows.
			book.moveToFirst();
			numberOfHadith = book.getInt(0);
			int numberOfRows;
			if (numberOfHadith % Lookup.GROUP_DENSITY == 0)
				numberOfRows = (numberOfHadith / Lookup.GROUP_DENSITY);
			else
				numberOfRows = (int)(Math.floor(numberOfHadith / Lookup.GROUP_DENSITY) + 1);
			String[] values = new String[numberOfRows];

			for (int i=0; i<numberOfRows; i++) {
				// Each label runs from i*GROUP_DENSITY+1 to the smaller of (i+1)*GROUP_DENSITY and
				// the total, so with 45 hadith and groups of 10 the last row reads Hadith: 41 -
				// 45.
				values[i] = "Hadith: " + (i*Lookup.GROUP_DENSITY + 1) + " - " + Math.min((i+1)*Lookup.GROUP_DENSITY, numberOfHadith);
			}

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(BookActivity.this, R.layout.book_single_row, R.id.book_row_label, values);
			listview.setAdapter(adapter);
			// The click handler is attached only here, after the count is known, so a tap always
			// passes a loaded numberOfHadith.
			listview.setOnItemClickListener(mMessageClickedHandler);
		}
	}
	// Create a message handling object as an anonymous class.
	private AdapterView.OnItemClickListener mMessageClickedHandler = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// Do something in response to the click

			String bookName = BookActivity.this.getIntent().getStringExtra(QS_BOOK_NAME_SHORT);
			int collectionID = BookActivity.this.getIntent().getIntExtra(QS_COLLECTION_ID, 0);
			int bookID = BookActivity.this.getIntent().getIntExtra(QS_BOOK_ID, 0);
			
			// The list position maps back to the first hadith of its range; with groups of 10,
			// position 2 opens at hadith 21.
			int startHadithID = position * Lookup.GROUP_DENSITY + 1;
			
			Intent intent = new Intent(getApplicationContext(), HadithActivity.class);
			intent.putExtra(HadithActivity.QS_COLLECTION_ID, collectionID);
			intent.putExtra(HadithActivity.QS_BOOK_ID, bookID);
			intent.putExtra(HadithActivity.QS_BOOK_NAME, bookName);
			intent.putExtra(HadithActivity.QS_START_HADITH_ID, startHadithID);
			intent.putExtra(HadithActivity.QS_TOTAL_HADITH_NUMBER, numberOfHadith);
			startActivity(intent);
		}
	};
}
