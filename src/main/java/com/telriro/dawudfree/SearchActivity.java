/*
 * Builds the search screen: a background task loads the books of the fixed collection
 * Lookup.DB_DAWOOD, puts an "All Book" row with _id 0 in front, and binds the merged cursor to the
 * book spinner. The spinner is enabled only when real books exist. searchClicked reads the chosen
 * book, the search text and the exact-word checkbox, and passes them with the collection ID as
 * extras to SearchResultActivity. The books cursor is shared by the task and the lifecycle
 * methods, and onDestroy cancels the task and closes it. onStart sends the user back to
 * InitActivity when app state is not set up.
 */
package com.telriro.dawudfree;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends ActionbarActivity {

	private HadithReaderDbHelper db;
	/**
	 * Merged cursor of the "All Book" row and the collection's books. It is written on the task's
	 * background thread, then read and closed on the UI thread.
	 */
	private Cursor books;
	private AsyncTask<Integer, Void, Void> query;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		
		ImageView img_background = (ImageView) findViewById(R.id.activity_background);
		img_background.setImageResource(Lookup.SELECTED_BACKGROUND_RESOURCE_ID);		

		//collection list

		List<String> collectionList = new ArrayList<String>();
		collectionList.add("All Collection");
		collectionList.add(getResources().getString(R.string.sahih_bukhari));
		collectionList.add(getResources().getString(R.string.sahih_muslim));		
		collectionList.add(getResources().getString(R.string.sunan_an_nasai));
		collectionList.add(getResources().getString(R.string.sunan_abu_dawood));
		collectionList.add(getResources().getString(R.string.jami_al_tirmidhi));
		collectionList.add(getResources().getString(R.string.sunan_ibn_majah));		

		//book spinner stays disabled until the book list is loaded
		final Spinner bookSpinner = (Spinner) findViewById(R.id.search_book_spinner);

		ArrayAdapter<String> collectionAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, collectionList);
		collectionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// While disabled, no book can be chosen, so searchClicked sees no selected item and
		// searches all books.
		bookSpinner.setEnabled(false);
		bookSpinner.setClickable(false);

		// The same fixed collection that searchClicked sends, so the book list and the search
		// always refer to one collection.
		final int collectionID = Lookup.DB_DAWOOD;

		query = new AsyncTask<Integer, Void, Void>(){

			@Override
			protected Void doInBackground(Integer... params) {
				db = HadithReaderDbHelper.getInstance(SearchActivity.this);
				// params[0] is the collectionID given to execute below.
				Cursor c = db.getBooksByCollectionID(params[0]);

				// The "_id" column is required by SimpleCursorAdapter, and searchClicked reads it
				// as the book ID.
				MatrixCursor extras = new MatrixCursor(new String[] { "_id", "book_name" });				
				extras.addRow(new String[] { "0", "All Book" });
				// The extra row comes first, so spinner position 0, the default selection, is "All
				// Book".
				Cursor[] cursors = { extras, c };				
				books = new MergeCursor(cursors); 
				return null;				
			}

			@Override
			protected void onCancelled(Void v) {
				// The screen was destroyed before the query ended, so onDestroy found no cursor to close.
				if (books != null && !books.isClosed())
					books.close();
			}

			@Override
			protected void onPostExecute(Void result) {	

				//enable spinner if it has more than "All Books"
				if (books.getCount() > 1){
					bookSpinner.setEnabled(true);
					bookSpinner.setClickable(true);
				}
				else{				
					bookSpinner.setEnabled(false);
					bookSpinner.setClickable(false);
				}

				// Shows each row's book_name in text1. Flags 0 registers no content observer, so
				// the list does not requery itself.
				SimpleCursorAdapter sca = new SimpleCursorAdapter(SearchActivity.this, 
						android.R.layout.simple_spinner_item, 
						books,
						new String[] {"book_name"},
						new int[] {android.R.id.text1},
						0);

				bookSpinner.setAdapter(sca);

			}

		}.execute(collectionID); 

	}

	@Override
	protected void onStart() {
		super.onStart();
		if (Lookup.SELECTED_FONT_TYPEFACE == null){  //app state not initialised, restart from init					
			Intent intent = new Intent(getApplicationContext(), InitActivity.class);
			startActivity(intent);
			finish();
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cancel(false) does not interrupt a running query. If the query is still running,
		// onCancelled runs instead of onPostExecute.
		query.cancel(false);
		if (books != null && !books.isClosed()) {
			books.close();}
	}

	public void searchClicked(View view){
		int collectionID = Lookup.DB_DAWOOD;

		Cursor selectedBook = ((Cursor)((Spinner) findViewById(R.id.search_book_spinner)).getSelectedItem());
		// The selected item is the adapter's cursor moved to the chosen row, so its "_id" is the
		// book ID, or 0 for "All Book". Before the book list has loaded there is none, and all
		// books are searched.
		int bookID = (selectedBook == null) ? 0 : selectedBook.getInt(selectedBook.getColumnIndex("_id"));

		String searchText = ((EditText)findViewById(R.id.search_text)).getText().toString();
		// Sent as 1 or 0, because SearchResultActivity treats only 1 as an exact-word search.
		int exactWord = (((CheckBox)findViewById(R.id.exact_search_checkbox)).isChecked()) ? 1 : 0;

		Intent intent = new Intent(getApplicationContext(), SearchResultActivity.class);
		intent.putExtra(SearchResultActivity.QS_SEARCH_TEXT, searchText);
		intent.putExtra(SearchResultActivity.QS_BOOK_ID, bookID);
		intent.putExtra(SearchResultActivity.QS_COLLECTION_ID, collectionID);
		intent.putExtra(SearchResultActivity.QS_SEARCH_EXACT_WORD, exactWord);		
		startActivity(intent);
	}

}
