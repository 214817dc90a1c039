/*
 * Lists the books of one collection and opens BookActivity for the tapped book. onCreate reads the
 * collection ID and title from the intent and starts a background query; onPostExecute binds the
 * resulting cursor to a CollectionAdapter and attaches the click handler. The handler reads the
 * book ID and short name from the row view, where CollectionAdapter stored them, and the
 * collection ID from this screen's intent. The cursor is closed in onDestroy, or in onCancelled if
 * the query is still running then.
 */
package com.telriro.dawudfree;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class CollectionActivity extends ActionbarActivity {

	/**
	 * Intent extra keys for the readable title and the database collection ID.
	 */
	public static final String QS_COLLECTION_NAME_READABLE = "CollectionActivity.CollectionNameReadable";
	public static final String QS_COLLECTION_ID_DB = "CollectionActivity.CollectionIDDB";

	private HadithReaderDbHelper db;
	private Cursor books;
	private AsyncTask<Integer, Void, Void> query;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);

		// set selected background
		ImageView background = (ImageView) findViewById(R.id.activity_background);
		background.setImageResource(Lookup.SELECTED_BACKGROUND_RESOURCE_ID);

		/* Get the message from the intent */
		Intent intent = getIntent();
		// A missing collection ID defaults to 0.
		int collectionID = intent.getIntExtra(QS_COLLECTION_ID_DB, 0);
		String collectionNameReadable = intent.getStringExtra(QS_COLLECTION_NAME_READABLE);

		TextView titleTV = (TextView) findViewById(R.id.collection_title_textview);
		titleTV.setText(collectionNameReadable);

		query = new queryDB().execute(collectionID);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Lookup's settings have not been loaded, so this screen hands over to InitActivity and
		// closes.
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
		// A running query is not interrupted; onCancelled closes its cursor when it returns.
		query.cancel(false);
		if (books != null && !books.isClosed())
			books.close();
	}

	// query books of the collection, display results
	private class queryDB extends AsyncTask<Integer, Void, Void> {

		@Override
		protected Void doInBackground(Integer... collectionID) {

			// concurrency management, delay to simulate loading
			try {
				Thread.sleep(100);
			} 
			catch (InterruptedException e) {
				e.printStackTrace();
			}

			db = HadithReaderDbHelper.getInstance(CollectionActivity.this);
			books = db.getBooksByCollectionID(collectionID[0]);

			return null;
		}

		@Override
		protected void onCancelled(Void v) {
			// The screen was destroyed before the query ended, so onDestroy found no cursor to close.
			if (books != null && !books.isClosed())
				books.close();
		}

		protected void onPostExecute(Void v) {

			CollectionAdapter adapter = new CollectionAdapter(CollectionActivity.this, books);
			TextView loadingTV = (TextView) findViewById(R.id.collection_loading);
			loadingTV.setVisibility(View.GONE);
			ListView listview = (ListView) findViewById(R.id.collection_listview);
			listview.setAdapter(adapter);
			// The handler is set only once the adapter exists, so taps can only come from bound
			// rows.
			listview.setOnItemClickListener(mMessageClickedHandler);

		}
	}

	// Create a message handling object as an anonymous class.
	private AdapterView.OnItemClickListener mMessageClickedHandler = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// Do something in response to the click
			int bookID = v.getId();
			String bookNameShort = (String) v.getTag();
			int collectionID = CollectionActivity.this.getIntent().getIntExtra(QS_COLLECTION_ID_DB, 0);

			Intent intent = new Intent(getApplicationContext(), BookActivity.class);
			intent.putExtra(BookActivity.QS_BOOK_NAME_SHORT, bookNameShort);
			intent.putExtra(BookActivity.QS_BOOK_ID, bookID);
			intent.putExtra(BookActivity.QS_COLLECTION_ID, collectionID);
			startActivity(intent);
		}
	};
}
