/*
 * Binds each bookmarked hadith from the cursor into a hadith_single_row view: reference, narrator
 * line and text, styled with the font, size and colour held in Lookup. It tags the bookmark button
 * with id:state, where state is 1 when the row's ID appears in Lookup.DELIMITED_BOOKMARK. It tags
 * the share button with a HadithTag; BookmarkActivity reads both tags back in bookmarkClicked and
 * shareClicked.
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

public class BookmarkAdapter extends CursorAdapter {

	private final LayoutInflater mInflater;

	public BookmarkAdapter(Context context, Cursor c) {
		// This flag registers an observer on the cursor, so changes to its content notify the
		// adapter.
		super(context, c, FLAG_REGISTER_CONTENT_OBSERVER);

		mInflater = LayoutInflater.from(context);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		int rowID = cursor.getInt(cursor.getColumnIndex("_id"));
		String collectionName = cursor.getString(cursor.getColumnIndex("collection_name"));
		String hadithReference = cursor.getString(cursor.getColumnIndex("book_reference"));
		String hadithNarrated = cursor.getString(cursor.getColumnIndex("narrated"));
		String hadithDetails = cursor.getString(cursor.getColumnIndex("hadith_details"));

		// determine if row is in DELIMITED_BOOKMARK
		int favorite = (Lookup.DELIMITED_BOOKMARK.indexOf("," + rowID + ",") == -1 ? 0:1);

		// format static elements
		TextView hadithReferenceTv = (TextView)view.findViewById(R.id.hadith_reference_textview);
		TextView hadithNarratedTv = (TextView) view.findViewById(R.id.hadith_narrated_textview);
		TextView hadithDetailsTv = (TextView) view.findViewById(R.id.hadith_details_textview);
		ImageButton hadithBookmarkIB = (ImageButton) view.findViewById(R.id.hadith_bookmark_imagebutton);
		ImageButton hadithShareIB = (ImageButton) view.findViewById(R.id.hadith_share_imagebutton);

		// populate static elements with text
		hadithReferenceTv.setText(collectionName.trim() + "\n" + hadithReference);
		// The stored text holds literal backslash-n sequences; they become real line breaks here.
		hadithNarratedTv.setText("Narrated '" + hadithNarrated.replace("\\n", "\n") + ":");
		hadithDetailsTv.setText(hadithDetails.replace("\\n", "\n"));

		// set fonts
		Typeface type = Lookup.SELECTED_FONT_TYPEFACE;
		hadithDetailsTv.setTypeface(type);	
		hadithNarratedTv.setTypeface(type);

		// set font size
		float fontSize = Lookup.SELECTED_FONT_SIZE;
		hadithDetailsTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
		hadithNarratedTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize); 

		// set font color
		hadithDetailsTv.setTextColor(Lookup.SELECTED_FONT_COLOR);
		hadithNarratedTv.setTextColor(Lookup.SELECTED_FONT_COLOR);

		// inject (row ID + on/off state) and favorite image to respective buttons 
		hadithBookmarkIB.setTag(rowID + ":" + favorite);
		hadithBookmarkIB.setImageDrawable(mContext.getResources().getDrawable( 
				(favorite == 1? R.drawable.bookmark_on:R.drawable.bookmark_off)));

		// hadith share: retrieve each element once and save in tag (store as hadithTag object)
		HadithAdapter.HadithTag hadithTag = new HadithAdapter.HadithTag();
		hadithTag.collectionName = cursor.getString(cursor.getColumnIndex("collection_name"));
		hadithTag.bookName = cursor.getString(cursor.getColumnIndex("book_name"));
		hadithTag.hadithDetails = cursor.getString(cursor.getColumnIndex("hadith_details"));
		hadithTag.narrated = cursor.getString(cursor.getColumnIndex("narrated"));
		hadithTag.bookReference = cursor.getString(cursor.getColumnIndex("book_reference"));	
		hadithShareIB.setTag(hadithTag);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Inflate the view 
		final View view = mInflater.inflate(R.layout.hadith_single_row, parent, false);

		return view;
	}
}
