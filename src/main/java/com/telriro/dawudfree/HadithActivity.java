/*
 * Shows one page of hadiths from one book. onCreate reads the collection, the book, the starting
 * hadith number and the total from the launching intent. A background queryDB task then fetches
 * that page through HadithReaderDbHelper and saves it as the last-read position. When the task
 * ends, the cursor is bound to a HadithAdapter, and if more hadiths follow, a footer button
 * relaunches this activity for the next page. The row buttons call bookmarkClicked and
 * shareClicked, which read the tags bindView set; the activity owns the page cursor and closes it
 * when destroyed.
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
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class HadithActivity extends ActionbarActivity {
	
	public static final String QS_COLLECTION_ID = "HadithActivity.CollectionID";
	public static final String QS_BOOK_NAME = "HadithActivity.BookName";
	public static final String QS_BOOK_ID = "HadithActivity.BookID";
	public static final String QS_START_HADITH_ID = "HadithActivity.HadithID";
	public static final String QS_TOTAL_HADITH_NUMBER = "HadithActivity.TotalHadithNumber";

	public static final String HADITH_FILE_NAME = "HadithFileID";
	/**
	 * Key under which the comma-wrapped list of bookmarked ids is stored in the HADITH_FILE_NAME
	 * preferences.
	 */
	public static final String DELIMITED_BOOKMARK_ID = "delimitedBookmarkID";
	
	private String bookName;
	private int collectionID;
	private int bookID;
	private int startHadithID;
	private int totalHadith;
	private HadithReaderDbHelper db;
	/**
	 * Page cursor, written by queryDB on the background thread and read by onPostExecute,
	 * onDestroy and onCancelled; it stays null until the query returns.
	 */
	private Cursor hadiths;
	private AsyncTask<Void, Void, Void> query;
	private HadithAdapter.HadithTag hadithTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hadith);
		
		ImageView mainBackground = (ImageView) findViewById(R.id.activity_background);
		mainBackground.setImageResource(Lookup.SELECTED_BACKGROUND_RESOURCE_ID);
		
		// Get the book parameters from the intent
	    Intent intent = getIntent();
	    bookName = intent.getStringExtra(QS_BOOK_NAME);
	    // Missing extras default to 0; startHadithID and totalHadith then drive both the page
	    // query and the footer arithmetic.
	    collectionID = intent.getIntExtra(QS_COLLECTION_ID, 0);
	    bookID = intent.getIntExtra(QS_BOOK_ID, 0);
	    startHadithID = intent.getIntExtra(QS_START_HADITH_ID, 0);
	    totalHadith = intent.getIntExtra(QS_TOTAL_HADITH_NUMBER, 0);
	    
	    TextView title = (TextView) findViewById(R.id.hadith_title_textview);
	    title.setText(bookName);
		
	    // Runs the query off the main thread; the handle is kept so onDestroy can cancel it.
	    query = new queryDB().execute();
		
	}
	
    @Override
    protected void onStart() {
        super.onStart();
        
        // A null typeface means the global display settings that HadithAdapter.bindView reads are
        // not loaded, so control passes to InitActivity and this screen closes.
        if (Lookup.SELECTED_FONT_TYPEFACE == null) {
        	Intent intent = new Intent(getApplicationContext(), InitActivity.class);
        	startActivity(intent);
        	finish();
        }
    }
    
    @Override
	protected void onDestroy() {
    	
    	super.onDestroy();
    	// cancel(false) lets a running doInBackground finish, but the task then calls onCancelled
    	// instead of onPostExecute, so the list is never built on a destroyed screen.
    	query.cancel(false);
    	// This activity owns the cursor handed to the adapter and closes it here, or in the query's
    	// onCancelled when the query ends after this.
    	if(hadiths != null && !hadiths.isClosed())
    		hadiths.close();
	}
    
    public void bookmarkClicked(View v) {
    	
    	// retrieve the id of the row
    	final int hadithID = Integer.parseInt(v.getTag().toString().split(":")[0]);
    	// The tag set by bindView has the form id:favorite, so the tag 12:1 gives hadithID 12 and
    	// favorite 1.
    	final int favorite = Integer.parseInt(v.getTag().toString().split(":")[1]);

    	// onclick switch the favorite tag and switch bookmark image
    	v.setTag(hadithID + ":" + (1-favorite));
    	((ImageButton)v).setImageDrawable(this.getResources().getDrawable((favorite == 1)?R.drawable.bookmark_off:R.drawable.bookmark_on));
    	
    	new AsyncTask<Integer, Void, Void>() {
    		@Override
			protected Void doInBackground(Integer... params) {
    			
    			// 1. store the data in the shared preference
    	    	String delimitedBookmarkID = Lookup.DELIMITED_BOOKMARK;
    	    	// params holds hadithID and the new favorite value. The list wraps each id in
    	    	// commas, the form bindView searches with indexOf. Unbookmarking 12 in ,12,40,
    	    	// replaces ,12, with one comma, giving ,40,. Bookmarking 7 appends 7, giving
    	    	// ,12,40,7,.
    	    	if (params[1] == 0) delimitedBookmarkID = delimitedBookmarkID.replace("," + params[0] + ",", ",");
    	    	else delimitedBookmarkID = delimitedBookmarkID + params[0] + ",";
    	    	
    			SharedPreferences settings = getSharedPreferences(HADITH_FILE_NAME, Context.MODE_PRIVATE);
    			SharedPreferences.Editor editor = settings.edit();
    			editor.putString(DELIMITED_BOOKMARK_ID, delimitedBookmarkID);
    			// commit blocks until the write is done, which is acceptable on this background
    			// thread; the global copy is updated afterwards, so rows bound later show the new
    			// state.
    			editor.commit();
    			
    			// in addition copy it to the global variable (faster access)
    			Lookup.DELIMITED_BOOKMARK = delimitedBookmarkID;
    			
    			return null;
    		}
    	}.execute(hadithID, (1-favorite));
    }
    
    public void shareClicked(View v) {
    	// The share button's tag is the HadithTag that HadithAdapter.bindView built for that row.
    	// It is kept in a field because the share methods run later, from the dialog callback.
    	hadithTag = (HadithAdapter.HadithTag)v.getTag();
    	
    	final AlertDialog.Builder builder = new AlertDialog.Builder(HadithActivity.this);
    	
    	builder.setTitle(R.string.share_hadith);
    	
    	builder.setItems(R.array.share_array, new DialogInterface.OnClickListener() {
    	    public void onClick(DialogInterface dialog, int position) {
    	    	// Positions follow the item order of R.array.share_array; a position past 4 does
    	    	// nothing.
    	    	if (position == 0) shareFacebook();
    	    	else if (position == 1) shareTwitter();
    	    	else if (position == 2) shareSMS();
    	    	else if (position == 3) shareEmail();
    	    	else if (position == 4) shareWhatsApp();
    	    	
    	    }
    	});
    	
    	// The empty handler still shows a cancel button, and tapping it only dismisses the dialog.
    	builder.setNegativeButton(R.string.dialogue_cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int id) {
	        	// do nothing
	        }
	    });
    	
    	builder.show();
    	
    }
    
    private void shareFacebook() {
    	Intent intent = new Intent(getApplicationContext(), FacebookActivity.class);
		
		// The five raw cursor strings are passed under keys prefixed with the target activity's
		// name; unlike the text shares, stored backslash-n pairs are not turned into line breaks
		// here.
		intent.putExtra("FacebookActivity.BookName", hadithTag.bookName);
		intent.putExtra("FacebookActivity.CollectionName", hadithTag.collectionName);
	    intent.putExtra("FacebookActivity.BookReference", hadithTag.bookReference);
	    intent.putExtra("FacebookActivity.Narrated", hadithTag.narrated);
	    intent.putExtra("FacebookActivity.HadithDetails", hadithTag.hadithDetails);
	    
		startActivity(intent);
    }

    private void shareTwitter() {
    	Intent intent = new Intent(getApplicationContext(), TwitterActivity.class);
		
		// Same five fields as shareFacebook, under keys prefixed with TwitterActivity.
		intent.putExtra("TwitterActivity.BookName", hadithTag.bookName);
		intent.putExtra("TwitterActivity.CollectionName", hadithTag.collectionName);
	    intent.putExtra("TwitterActivity.BookReference", hadithTag.bookReference);
	    intent.putExtra("TwitterActivity.Narrated", hadithTag.narrated);
	    intent.putExtra("TwitterActivity.HadithDetails", hadithTag.hadithDetails);
	    
		startActivity(intent);
    }
    
    /**
     * Builds an SMS draft from the collection and book, the reference, the Narrated line and the
     * details, turning each stored backslash-n pair into a real line break as bindView does.
     */
    private void shareSMS() {
    	// content
    	String shareString = new StringBuilder()
			.append(hadithTag.collectionName).append(", ").append(hadithTag.bookName)
			.append("\n").append(hadithTag.bookReference)
			.append("\n").append("Narrated '").append(hadithTag.narrated.replace("\\n", "\n")).append(":\n")
			.append(hadithTag.hadithDetails.replace("\\n", "\n")).toString();
    	
    	Intent sendIntent = new Intent(Intent.ACTION_VIEW);
    	// ACTION_VIEW with this MIME type asks for a messaging app with sms_body prefilled; if no
    	// app can handle it, startActivity throws and a toast is shown instead.
    	sendIntent.setType("vnd.android-dir/mms-sms");
    	sendIntent.putExtra("sms_body", shareString); 
    	try {
    		startActivity(sendIntent);
    	} catch (ActivityNotFoundException e) {
    		Toast.makeText(this, "SMS app not Installed", Toast.LENGTH_SHORT).show();
    	}
    }
    
    /**
     * Sends the same text as shareSMS by email, with a subject naming the collection and chapter.
     */
    private void shareEmail() {
    	// subject
    	String subject = "A hadith from " + hadithTag.collectionName + ", chapter: " + hadithTag.bookName;
    	// content
    	String shareString = new StringBuilder()
			.append(hadithTag.collectionName).append(", ").append(hadithTag.bookName)
			.append("\n").append(hadithTag.bookReference)
			.append("\n").append("Narrated '").append(hadithTag.narrated.replace("\\n", "\n")).append(":\n")
			.append(hadithTag.hadithDetails.replace("\\n", "\n")).toString();
    	
    	Intent email = new Intent(Intent.ACTION_SEND);
        email.putExtra(Intent.EXTRA_SUBJECT, subject);
        email.putExtra(Intent.EXTRA_TEXT, shareString);

        //need this to prompts email client only
        email.setType("message/rfc822");

        // createChooser makes the user pick a client each time instead of using a saved default.
        startActivity(Intent.createChooser(email, "Choose an Email client :"));
        
    }
    
    private void shareWhatsApp(){
    	Intent waIntent = new Intent(Intent.ACTION_SEND);

    	waIntent.setType("text/plain");
    	
    	String shareString = new StringBuilder()
			.append(hadithTag.collectionName).append(", ").append(hadithTag.bookName)
			.append("\n").append(hadithTag.bookReference)
			.append("\n").append("Narrated '").append(hadithTag.narrated.replace("\\n", "\n")).append(":\n")
			.append(hadithTag.hadithDetails.replace("\\n", "\n")).toString();
    	
    	// Limiting the intent to one package makes resolveActivity return null when that app is
    	// absent, so the check below takes the place of the try/catch used in shareSMS.
    	waIntent.setPackage("com.whatsapp");                

    	if (waIntent.resolveActivity(getPackageManager()) != null){
    		waIntent.putExtra(Intent.EXTRA_TEXT, shareString);
    		startActivity(Intent.createChooser(waIntent, "Share with"));                
    	}  else {                    
    		Toast.makeText(this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();                
    	} 

    }

	/**
	 * Fetches the page cursor and records the last-read position off the main thread, then builds
	 * the list on the main thread.
	 */
	private class queryDB extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected Void doInBackground(Void... param) {
			
			try {
			    // Waits 100 ms before touching the database; an interrupt only prints the stack
			    // trace, and the query still runs.
			    Thread.sleep(100);
			} catch(InterruptedException e) {
			    e.printStackTrace();
			}
			
			db = HadithReaderDbHelper.getInstance(HadithActivity.this);
			
			// The cursor is stored in an activity field; onPostExecute reads it later, or
			// onCancelled or onDestroy closes it.
			hadiths = db.getGroupOfHadithByCollectionIDBookIDStartingHadithID(collectionID, bookID, startHadithID);
			
			// Saves this page as the last-read position; the Lookup copies also change when
			// exactly one settings row is updated.
			db.updateSettingsLastRead(collectionID, bookID, bookName, startHadithID, totalHadith);
			
			return null;
		}

		@Override
		protected void onCancelled(Void v) {
			// The screen was destroyed before the query ended, so onDestroy found no cursor to close.
			if (hadiths != null && !hadiths.isClosed())
				hadiths.close();
		}

		@Override
		protected void onPostExecute(Void v) {
			// The adapter is built with auto-requery off; the activity, not the adapter, closes
			// the cursor.
			HadithAdapter adapter = new HadithAdapter(HadithActivity.this, hadiths);
			
			final TextView loading = (TextView) findViewById(R.id.hadith_loading);
			loading.setVisibility(View.GONE);
			
			ListView listview = (ListView) findViewById(R.id.hadith_listview);
			
			// hadiths are shown in pages of 20
			final int nextHadithID = startHadithID + Lookup.GROUP_DENSITY;
			
			// Example with GROUP_DENSITY 20, startHadithID 21 and totalHadith 45: nextHadithID is
			// 41, which is at most 45, so a button is added. The end is min(60, 45) = 45, and the
			// label reads Next 5 Hadiths, Hadith: 41 - 45. The s is dropped when the next page
			// holds one hadith, and with a total of 40 no button appears.
			if(nextHadithID <= totalHadith) {
				Button btnMore = new Button(HadithActivity.this);
				btnMore.setBackgroundColor(getResources().getColor(R.color.clear));
				btnMore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				btnMore.setTextColor(getResources().getColor(R.color.gray));
				int nextHadithEndID = Math.min(nextHadithID + Lookup.GROUP_DENSITY - 1, totalHadith);
				btnMore.setText(new StringBuilder()
					.append("Next ").append(nextHadithEndID - nextHadithID + 1).append(" Hadith")
					.append((nextHadithEndID>nextHadithID)?"s":"")
					.append(", Hadith: ").append(nextHadithID).append(" - ").append(nextHadithEndID)
					.toString());
				
				btnMore.setOnClickListener(new View.OnClickListener() { 
			        public void onClick(View v) { 
			        	// Reuses the launching intent with only the start id changed, starts a new
			        	// copy of this activity and finishes this one, so each page runs its own
			        	// query and the back stack does not grow.
			        	Intent intent = getIntent();
			    		intent.putExtra(HadithActivity.QS_START_HADITH_ID, nextHadithID);
			    		
			    		startActivity(intent);
			    		finish();
			        } 
			    }); 

				// The footer is added before setAdapter, an order that older Android versions
				// require.
				listview.addFooterView(btnMore);
			}
			
			listview.setAdapter(adapter);
		}

	}
	
	
}
