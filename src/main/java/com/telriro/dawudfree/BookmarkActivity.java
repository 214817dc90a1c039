/*
 * Lists the hadith whose IDs are in the shared bookmark string Lookup.DELIMITED_BOOKMARK, lets the
 * user remove a row's bookmark and share a row's text. onCreate starts a background query; its
 * onPostExecute binds the cursor to a BookmarkAdapter and shows an empty notice when nothing is
 * bookmarked. Removing a bookmark flips the row button's tag and rewrites the delimited string in
 * both Lookup and the app's shared preferences off the main thread, then restarts the screen so
 * the list is rebuilt. Sharing stores the tapped row's HadithTag in hadithTag before the chosen
 * share method reads it.
 */
package com.telriro.dawudfree;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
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

public class BookmarkActivity extends ActionbarActivity {

	/**
	 * Name of the shared preferences file and the key under which the comma-delimited bookmark IDs
	 * are saved between sessions.
	 */
	public static final String HADITH_FILE_NAME = "HadithFileID";
	public static final String DELIMITED_BOOKMARK_ID = "delimitedBookmarkID";

	private Cursor hadiths;
	private AsyncTask<Void, Void, Void> query;
	private HadithReaderDbHelper db;

	/**
	 * Row data captured by shareClicked and read by whichever share method the dialog calls; it
	 * always holds the most recently tapped row.
	 */
	private HadithAdapter.HadithTag hadithTag;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookmark);

		// set selected background
		ImageView background = (ImageView) findViewById(R.id.activity_background);
		background.setImageResource(Lookup.SELECTED_BACKGROUND_RESOURCE_ID);

		query = new queryDB().execute();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (Lookup.SELECTED_FONT_TYPEFACE == null) {
			Intent intent = new Intent(getApplicationContext(), InitActivity.class);
			startActivity(intent);
			finish();
			return;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling does not stop a running query; onCancelled closes the cursor if the task ends
		// after this point.
		query.cancel(false);
		if (hadiths != null && !hadiths.isClosed())
			hadiths.close();
	}

	/** Called when the user clicks the bookmark button on a row */
	public void bookmarkClicked(View view) {

		final View selectedView = view;

		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setMessage("Remove Bookmark from this Hadith?");
		adb.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// A confirmed removal updates the bookmark, then relaunches this same intent and
				// finishes, so a fresh query builds the list again.
				deleteBookmark(selectedView);
				// recreate activity
				BookmarkActivity.this.startActivity(BookmarkActivity.this.getIntent()); 
				BookmarkActivity.this.finish();
			}
		});
		adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		adb.show();
	}

	private void deleteBookmark(View view) {

		// The button's tag has the form id:state, as set by BookmarkAdapter. For 12:1, hadithID is
		// 12 and favorite is 1, so the tag becomes 12:0 and the off image is shown.
		int hadithID = Integer.parseInt(view.getTag().toString().split(":")[0]);
		int favorite = Integer.parseInt(view.getTag().toString().split(":")[1]);
		view.setTag(hadithID + ":" + (1-favorite));

		((ImageButton) view).setImageDrawable(getResources().getDrawable( 
				(favorite == 1 ? R.drawable.bookmark_off:R.drawable.bookmark_on)));

		new AsyncTask<Integer, Void, Void>() {
			@Override
			protected Void doInBackground(Integer... params) {

				// The string is treated as IDs each followed by a comma after a leading comma.
				// Removing 12 from ",12,35," replaces ",12," with one comma, giving ",35,"; adding
				// 7 appends "7," to give ",35,7,".
				String delimitedBookmarkID = Lookup.DELIMITED_BOOKMARK;
				if (params[1] == 0) { // if remove bookmark
					delimitedBookmarkID = delimitedBookmarkID.replace("," + params[0] + ",", ",");  // remove from current session
				}
				else { // if add bookmark
					delimitedBookmarkID = delimitedBookmarkID + params[0] + ",";  // add to current session
				}

				// udpate app shared preferences (persistent storage between sessions)
				SharedPreferences preferences = getSharedPreferences(HADITH_FILE_NAME, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString(DELIMITED_BOOKMARK_ID, delimitedBookmarkID);
				// commit writes synchronously and returns only when done; this runs on the
				// background thread, so the main thread does not wait. The static copy is updated
				// afterwards so other screens in this session see the new list.
				editor.commit();

				Lookup.DELIMITED_BOOKMARK = delimitedBookmarkID;
				return null;
			}
		}.execute(hadithID, 1 - favorite);
	}

	// onClick listener for share button on each row (invokes share dialogue)
	public void shareClicked(View view) {

		// The share button's tag is the HadithTag that BookmarkAdapter.bindView built for that
		// row.
		hadithTag = (HadithAdapter.HadithTag) view.getTag();

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(R.string.share_hadith);
		builder.setItems(R.array.share_array, 
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int position) {

				// Positions follow the order of the share_array resource; a position above 4 does
				// nothing.
				if(position == 0) {
					shareFacebook();
				}
				else if(position == 1) {
					shareTwitter();
				}
				else if(position == 2) {
					shareSMS();
				} 
				else if(position == 3) {
					shareEmail();
				} 
				else if(position == 4) {
					shareWhatsApp();
				}
			}   
		});

		builder.setNegativeButton(R.string.dialogue_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// User cancelled the dialog
			}
		});
		builder.show();
	}

	private void shareFacebook() {
		Intent intent = new Intent(getApplicationContext(), FacebookActivity.class);
		intent.putExtra("FacebookActivity.BookName", hadithTag.bookName);
		intent.putExtra("FacebookActivity.CollectionName", hadithTag.collectionName);
		intent.putExtra("FacebookActivity.BookReference", hadithTag.bookReference);
		intent.putExtra("FacebookActivity.Narrated", hadithTag.narrated);
		intent.putExtra("FacebookActivity.HadithDetails", hadithTag.hadithDetails);
		startActivity(intent);
	}

	private void shareTwitter() {
		Intent intent = new Intent(getApplicationContext(), TwitterActivity.class);
		intent.putExtra("TwitterActivity.BookName", hadithTag.bookName);
		intent.putExtra("TwitterActivity.CollectionName", hadithTag.collectionName);
		intent.putExtra("TwitterActivity.BookReference", hadithTag.bookReference);
		intent.putExtra("TwitterActivity.Narrated", hadithTag.narrated);
		intent.putExtra("TwitterActivity.HadithDetails", hadithTag.hadithDetails);
		startActivity(intent);
	}

	private void shareSMS() {

		// Literal backslash-n sequences in the stored text are turned into real line breaks before
		// sending.
		String text = hadithTag.collectionName + ", " + hadithTag.bookName + "\n" + hadithTag.bookReference + "\n"
				+ "Narrated '" + hadithTag.narrated.replace("\\n", "\n") + ":\n" 
				+ hadithTag.hadithDetails.replace("\\n", "\n");

		// The SMS composer is chosen by MIME type. If no app handles it, startActivity throws
		// ActivityNotFoundException, and a short message is shown instead.
		Intent sendIntent = new Intent(Intent.ACTION_VIEW);         
		sendIntent.setType("vnd.android-dir/mms-sms");
		sendIntent.putExtra("sms_body", text); 
		try {
			startActivity(sendIntent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "SMS app not Installed", Toast.LENGTH_SHORT).show();
		}
	}


	private void shareEmail() {

		String subject = "A hadith from " + hadithTag.collectionName + ", chapter: " + hadithTag.bookName;		
		String message = hadithTag.collectionName + ", " + hadithTag.bookName + "\n" + hadithTag.bookReference + "\n"
				+ "Narrated '" + hadithTag.narrated.replace("\\n", "\n") + ":\n" 
				+ hadithTag.hadithDetails.replace("\\n", "\n");

		Intent email = new Intent(Intent.ACTION_SEND);
		email.putExtra(Intent.EXTRA_SUBJECT, subject);
		email.putExtra(Intent.EXTRA_TEXT, message);

		// need this to prompts email client only
		email.setType("message/rfc822");

		// The chooser lets the user pick among the apps that accept the rfc822 type.
		startActivity(Intent.createChooser(email, "Choose an Email client :"));
	}


	private void shareWhatsApp() {

		Intent waIntent = new Intent(Intent.ACTION_SEND);
		waIntent.setType("text/plain");
		String text = hadithTag.collectionName + ", " + hadithTag.bookName + "\n" + hadithTag.bookReference + "\n"
				+ "Narrated '" + hadithTag.narrated.replace("\\n", "\n") + ":\n" 
				+ hadithTag.hadithDetails.replace("\\n", "\n");

		// The send intent is bound to one package. resolveActivity returns null when that package
		// has no matching activity, and a toast is then shown instead of starting it.
		waIntent.setPackage("com.whatsapp");

		if (waIntent.resolveActivity(getPackageManager()) != null) {
			waIntent.putExtra(Intent.EXTRA_TEXT, text);
			startActivity(Intent.createChooser(waIntent, "Share with"));
		} else {
			Toast.makeText(this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
		} 
	}


	// query DB
	private class queryDB extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg) {

			// concurrency management, delay to simulate loading
			try {
				Thread.sleep(100);
			} 
			catch (InterruptedException e) {
				e.printStackTrace();
			}

			// query bookmarked hadiths by DELIMITED_BOOKMARK_ID
			String delimitedBookmarkID = Lookup.DELIMITED_BOOKMARK; 
			db = HadithReaderDbHelper.getInstance(BookmarkActivity.this);
			hadiths = db.getHadithsByDelimitedHadithID(delimitedBookmarkID);

			return null;
		}

		@Override
		protected void onCancelled(Void v) {
			// The screen was destroyed before the query ended, so onDestroy found no cursor to close.
			if (hadiths != null && !hadiths.isClosed())
				hadiths.close();
		}

		protected void onPostExecute(Void v) {

			// The adapter is built on the main thread once the query is done, and the loading
			// label is hidden before the list is filled.
			BookmarkAdapter adapter = new BookmarkAdapter(BookmarkActivity.this, hadiths);
			TextView loadingTV = (TextView) findViewById(R.id.bookmark_loading);
			loadingTV.setVisibility(View.GONE);
			ListView listview = (ListView) findViewById(R.id.bookmark_listview);
			listview.setAdapter(adapter);

			// if no bookmarked hadiths
			if (hadiths.getCount() == 0) {
				TextView emptyTV = (TextView) findViewById(R.id.bookmark_empty);
				emptyTV.setVisibility(View.VISIBLE);
			}
		}
	}
}
