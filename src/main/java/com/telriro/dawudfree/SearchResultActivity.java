/*
 * Shows hadith search results. onCreate reads the search text, collection, book and exact-word
 * flag from the extras SearchActivity sets, and queryDB runs an exact-word or a plain text search
 * on a background thread. onPostExecute hides the loading view, binds the result cursor to the
 * list through a BookmarkAdapter and shows the count. Row buttons call bookmarkClicked, which
 * flips the button's tag and icon and saves the comma-delimited bookmark list to shared
 * preferences and Lookup. They also call shareClicked, which offers five share targets built from
 * the row's HadithTag.
 */
package com.telriro.dawudfree;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class SearchResultActivity extends ActionbarActivity{

	//query string name
	public static final String QS_BOOK_ID = "SearchResultActivity.BookID";
	/**
	 * SearchActivity writes its extras under these same constants. A missing int extra reads as 0
	 * in onCreate, which means all books.
	 */
	public static final String QS_COLLECTION_ID = "SearchResultActivity.CollectionID";
	public static final String QS_SEARCH_TEXT = "SearchResultActivity.SearchText";
	public static final String QS_SEARCH_EXACT_WORD = "SearchResultActivity.SearchExactWord";	

	private HadithReaderDbHelper db;
	/**
	 * Result cursor, written on the background thread. It is closed in onDestroy, or in
	 * onCancelled when the query ends after destruction.
	 */
	private Cursor hadiths;
	private AsyncTask<Void, Void, Void> query;
	private BookmarkAdapter adapter;
	private ListView listview;
	private String searchText;
	private int collectionID;
	private int bookID;
	private int isExactWord;

	/**
	 * Shared-preferences file and key under which the bookmark ID list is saved.
	 */
	public static final String HADITH_FILE_NAME = "HadithFileID";
	public static final String DELIMITED_BOOKMARK_ID = "delimitedBookmarkID";	 

	/**
	 * Set by shareClicked and read by the share methods, because the dialog's item callback runs
	 * after shareClicked has returned.
	 */
	private HadithAdapter.HadithTag hadithTag;

	@Override   
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_search_result);

		ImageView img_background = (ImageView) findViewById(R.id.activity_background);
		img_background.setImageResource(Lookup.SELECTED_BACKGROUND_RESOURCE_ID);

		Intent intent = getIntent();
		searchText =  intent.getStringExtra(QS_SEARCH_TEXT);
		collectionID = intent.getIntExtra(QS_COLLECTION_ID, 0);
		bookID =  intent.getIntExtra(QS_BOOK_ID, 0);
		isExactWord = intent.getIntExtra(QS_SEARCH_EXACT_WORD, 0);

		query = new queryDB().execute();			
	}

	private class queryDB extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... arg0) {
			// An interrupt only prints the stack trace, and the query below still runs.
			try {	Thread.sleep(100);	} 
			catch (InterruptedException e) {	e.printStackTrace();}
			
			db = HadithReaderDbHelper.getInstance(SearchResultActivity.this);
			// Only the value 1 selects the exact-word query. Any other value, including a missing
			// extra read as 0, uses the plain text search.
			if (isExactWord==1){		
				hadiths = db.getHadithsByCollectionIDBookIDExactHadithText(collectionID, bookID, searchText);
			}
			else{
				hadiths = db.getHadithsByCollectionIDBookIDHadithText(collectionID, bookID, searchText);
			}
			return null;
		}

		@Override
		protected void onCancelled(Void v) {
			// The screen was destroyed before the query ended, so onDestroy found no cursor to close.
			if (hadiths != null && !hadiths.isClosed())
				hadiths.close();
		}

		@Override
		protected void onPostExecute(Void result) {
			adapter = new BookmarkAdapter(SearchResultActivity.this, hadiths);

			//remove loading
			findViewById(R.id.search_result_loading).setVisibility(View.GONE);

			//show the hadith search result
			listview = (ListView) findViewById(R.id.search_result_listview);			
			listview.setAdapter(adapter);

			//set total row found
			TextView totalRowTV = (TextView) findViewById(R.id.search_result_total_textview);
			// Pluralises by count, e.g. 1 gives "Total 1 hadith found" and 0 gives "Total 0
			// hadiths found".
			totalRowTV.setText("Total " + hadiths.getCount() + " hadith" + ((hadiths.getCount() == 1) ? "" : "s") + " found");
			findViewById(R.id.search_result_top_summary).setVisibility(View.VISIBLE);
		}		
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
		// A still-running query is not interrupted, and its cursor is then closed by onCancelled.
		query.cancel(false);
		if (hadiths != null && !hadiths.isClosed()) {
			hadiths.close();}
	}

	public void bookmarkClicked(View view){

		// The tag has the form "hadithID:favorite", e.g. "42:1" gives hadithID 42 and favorite 1.
		int hadithID = Integer.parseInt(view.getTag().toString().split(":")[0]);
		int favorite = Integer.parseInt(view.getTag().toString().split(":")[1]);

		// 1-favorite flips 0 and 1, so "42:1" becomes "42:0" and the next click reverses it.
		view.setTag(hadithID + ":" + (1-favorite));

		//flip the drawable
		((ImageButton)view).setImageDrawable(getResources().getDrawable((favorite==1) ? R.drawable.bookmark_off : R.drawable.bookmark_on));

		//save the new bookmark status in shared preferences and Lookup
		new AsyncTask<Integer, Void, Void>(){

			@Override
			protected Void doInBackground(Integer... params) {
				// The list is read when the task runs on the background thread, not when the
				// button was clicked.
				String delimitedBookmarkID = Lookup.DELIMITED_BOOKMARK;

				// params[0] is the hadith ID and params[1] the new status, in the order passed to
				// execute.
				if (params[1]==0){  //new status is 0, so remove the bookmark
					// Each ID must sit between commas, e.g. removing 42 turns ",3,42,7," into
					// ",3,7,".
					delimitedBookmarkID = delimitedBookmarkID.replace("," + String.valueOf(params[0]) + ",", ",");
				}
				else{
					// Adds "42," to the end, so ",3," becomes ",3,42,". This keeps the comma
					// wrapping only if the list already ends with a comma.
					delimitedBookmarkID += String.valueOf(params[0]) + ",";
				}

				//save at shareprefs
				SharedPreferences prefs = getSharedPreferences(HADITH_FILE_NAME, MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString(DELIMITED_BOOKMARK_ID , delimitedBookmarkID);
				// commit writes synchronously, which here happens on the background thread.
				editor.commit();

				// Keeps the in-memory list equal to the saved one, so later toggles build on it.
				Lookup.DELIMITED_BOOKMARK = delimitedBookmarkID; //update current value too
				return null;
			}

		}.execute(hadithID, (1-favorite));	
	}

	//search again button work
	public void searchAgain(View view){
		// Returns to the screen below in the back stack, which is the search screen when that
		// screen started this one.
		finish(); //this activity end
	}

	public void shareClicked(View view){
		// The button's tag must be a HadithAdapter.HadithTag, or this cast throws.
		hadithTag = (HadithAdapter.HadithTag) view.getTag();

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(R.string.share_hadith);                  
		// Positions follow the order of share_array. A position past 4 does nothing.
		builder.setItems(R.array.share_array, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int position) {			       
				if (position==0){ shareFacebook();  //facebook selected
				}
				else if(position==1){ shareTwitter(); //twitter selected
				}
				else if(position==2){ shareSMS(); //sms selected
				}
				else if(position==3){ shareEmail(); //email selected
				}
				else if(position==4){ shareWhatsApp(); //whatsapp selected
				}			       
			}
		});
		// Empty handler: the button only dismisses the dialog.
		builder.setNegativeButton(R.string.dialogue_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {}
		});		
		builder.show();		
	}	


	private void shareFacebook(){

		// Passes the hadith fields as extras under FacebookActivity-prefixed keys. TwitterActivity
		// gets the same fields below.
		Intent intent = new Intent(getApplicationContext(), FacebookActivity.class);
		intent.putExtra("FacebookActivity.BookName", hadithTag.bookName);
		intent.putExtra("FacebookActivity.CollectionName", hadithTag.collectionName);
		intent.putExtra("FacebookActivity.BookReference", hadithTag.bookReference);
		intent.putExtra("FacebookActivity.Narrated", hadithTag.narrated);
		intent.putExtra("FacebookActivity.HadithDetails", hadithTag.hadithDetails);
		startActivity(intent);

	}

	private void shareTwitter(){
		Intent intent = new Intent(getApplicationContext(), TwitterActivity.class);
		intent.putExtra("TwitterActivity.BookName", hadithTag.bookName);
		intent.putExtra("TwitterActivity.CollectionName", hadithTag.collectionName);
		intent.putExtra("TwitterActivity.BookReference", hadithTag.bookReference);
		intent.putExtra("TwitterActivity.Narrated", hadithTag.narrated);
		intent.putExtra("TwitterActivity.HadithDetails", hadithTag.hadithDetails);
		startActivity(intent);		
	}

	private void shareSMS(){
		// Turns literal backslash-n pairs in the stored text into real line breaks before sending.
		String sms_body = hadithTag.collectionName + ", " + hadithTag.bookName + "\n" + 
				hadithTag.bookReference + "\n" + 
				"Narrated '" 
				+ hadithTag.narrated.replace("\\n", "\n") + ":\n" 
				+ hadithTag.hadithDetails.replace("\\n", "\n");

		Intent sendIntent = new Intent(Intent.ACTION_VIEW);         
		// Targets the messaging app. When no app handles this intent, startActivity throws
		// ActivityNotFoundException and a toast is shown instead.
		sendIntent.setType("vnd.android-dir/mms-sms");
		sendIntent.putExtra("sms_body", sms_body );  
		try {
			startActivity(sendIntent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "SMS app not Installed", Toast.LENGTH_SHORT).show();
		}
	}

	private void shareEmail(){
		String email_title = "A hadith from " + hadithTag.collectionName + ", chapter: " + hadithTag.bookName;

		String email_body = hadithTag.collectionName + ", " + hadithTag.bookName + "\n" + 
				hadithTag.bookReference + "\n" + 
				"Narrated '" 
				+ hadithTag.narrated.replace("\\n", "\n") + ":\n" 
				+ hadithTag.hadithDetails.replace("\\n", "\n");		

		Intent email = new Intent(Intent.ACTION_SEND);
		email.putExtra(Intent.EXTRA_SUBJECT, email_title);
		email.putExtra(Intent.EXTRA_TEXT, email_body);
		// The message/rfc822 type limits the chooser to apps that handle email.
		email.setType("message/rfc822");

		startActivity(Intent.createChooser(email, "Choose an Email client :"));
	}

	private void shareWhatsApp(){

		Intent waIntent = new Intent(Intent.ACTION_SEND);
		waIntent.setType("text/plain");
		String wa_body = hadithTag.collectionName + ", " + hadithTag.bookName + "\n" + 
				hadithTag.bookReference + "\n" + 
				"Narrated '" 
				+ hadithTag.narrated.replace("\\n", "\n") + ":\n" 
				+ hadithTag.hadithDetails.replace("\\n", "\n");

		// Restricts the intent to WhatsApp. resolveActivity returns null when it is not installed,
		// so the toast branch runs instead of startActivity failing.
		waIntent.setPackage("com.whatsapp");

		if (waIntent.resolveActivity(getPackageManager()) != null)
		{
			waIntent.putExtra(Intent.EXTRA_TEXT, wa_body);			
			startActivity(Intent.createChooser(waIntent, "Share with"));
		}
		else
		{
			Toast.makeText(this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();			
		}

	}	

}
