/*
 * Fills each hadith_single_row view from a cursor row. bindView reads the id, reference, narrator
 * and text, styles them with the global font settings in Lookup, and tags the two buttons for
 * HadithActivity. The bookmark button gets an id:favorite string checked against
 * Lookup.DELIMITED_BOOKMARK. The share button gets a HadithTag holding the raw strings that the
 * share methods format.
 */
package com.telriro.dawudfree;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.support.v4.widget.CursorAdapter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

public class HadithAdapter extends CursorAdapter {
	private final LayoutInflater mInflater;
	private final Context mContext;
	
	/**
	 * Raw column values for one row, stored as the share button's tag; narrated and hadithDetails
	 * keep their backslash-n pairs.
	 */
	static class HadithTag {
		String collectionName;
		String bookName;
		String hadithDetails;
		String narrated;
		String bookReference;
	}
	

	public HadithAdapter(Context context, Cursor cursor) {
		// Passing false turns auto-requery off; the cursor's owner is responsible for closing it.
		super(context, cursor, false);

		mInflater = LayoutInflater.from(context);
		mContext = context;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
	    // Inflates the row without attaching it to the parent; the ListView adds the row itself,
	    // and bindView fills it.
	    final View view = mInflater.inflate(R.layout.hadith_single_row, parent, false);
	    
	    return view;
	}
	
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		// retrieve values from cursor
		int id = cursor.getInt(cursor.getColumnIndex(HadithReaderDbHelper.COLUMN_NAME_ID));
		String bookReference = cursor.getString(cursor.getColumnIndex(HadithReaderDbHelper.COLUMN_NAME_BOOK_REFERENCE));
		String narrated = cursor.getString(cursor.getColumnIndex(HadithReaderDbHelper.COLUMN_NAME_NARRATED));
		String hadithDetails = cursor.getString(cursor.getColumnIndex(HadithReaderDbHelper.COLUMN_NAME_HADITH_DETAILS));
		
		// check if hadith is favorite
		int favorite = Lookup.DELIMITED_BOOKMARK.indexOf("," + id + ",") == -1?0:1;
		
		// find views
		TextView hadithReferenceTv = (TextView) view.findViewById(R.id.hadith_reference_textview);
		TextView hadithNarratedTv = (TextView) view.findViewById(R.id.hadith_narrated_textview);
		TextView hadithDetailsTv = (TextView) view.findViewById(R.id.hadith_details_textview);
		ImageButton hadithBookmarkIB = (ImageButton)view.findViewById(R.id.hadith_bookmark_imagebutton);
		ImageButton hadithShareIB = (ImageButton)view.findViewById(R.id.hadith_share_imagebutton);
		
		// set values
		hadithReferenceTv.setText(bookReference);
		// The stored text holds two-character backslash-n pairs, which become real line breaks for
		// display.
		hadithNarratedTv.setText("Narrated '" + narrated.replace("\\n", "\n") + ":");
		hadithDetailsTv.setText(hadithDetails.replace("\\n", "\n"));

		// set the font style for each hadith
		Typeface type = Lookup.SELECTED_FONT_TYPEFACE;
		hadithDetailsTv.setTypeface(type);
		hadithNarratedTv.setTypeface(type);
		
		// set the font size for each hadith
		float fontSize = Lookup.SELECTED_FONT_SIZE;
		hadithDetailsTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
		hadithNarratedTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
		
		// set the font color for each hadith
		hadithDetailsTv.setTextColor(Lookup.SELECTED_FONT_COLOR);
		hadithNarratedTv.setTextColor(Lookup.SELECTED_FONT_COLOR);
		
		// HadithActivity.bookmarkClicked parses and flips this id:favorite tag, so both sides must
		// keep the same format.
		hadithBookmarkIB.setTag(id + ":" + favorite);
		hadithBookmarkIB.setImageDrawable(mContext.getResources().getDrawable((favorite == 1)?R.drawable.bookmark_on:R.drawable.bookmark_off));
		
		// A new tag is built on each bind, so a recycled row view never carries the previous
		// hadith's data.
		HadithTag hadithTag = new HadithTag();
		hadithTag.collectionName = cursor.getString(cursor.getColumnIndex(HadithReaderDbHelper.COLUMN_NAME_COLLECTION_NAME));
		hadithTag.bookName = cursor.getString(cursor.getColumnIndex(HadithReaderDbHelper.COLUMN_NAME_BOOK_NAME));
		hadithTag.hadithDetails = cursor.getString(cursor.getColumnIndex(HadithReaderDbHelper.COLUMN_NAME_HADITH_DETAILS));
		hadithTag.narrated = cursor.getString(cursor.getColumnIndex(HadithReaderDbHelper.COLUMN_NAME_NARRATED));
		hadithTag.bookReference = cursor.getString(cursor.getColumnIndex(HadithReaderDbHelper.COLUMN_NAME_BOOK_REFERENCE));
		hadithShareIB.setTag(hadithTag);
	}
	
}
