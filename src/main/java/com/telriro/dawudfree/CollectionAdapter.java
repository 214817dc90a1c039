/*
 * Binds each book row of the cursor into collection_single_row, showing the book name and its
 * reference number. The view's ID and tag carry the book's _id and short name, which
 * CollectionActivity's click handler reads back.
 */
package com.telriro.dawudfree;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class CollectionAdapter extends CursorAdapter {

	private final LayoutInflater mInflater;

	public CollectionAdapter(Context context, Cursor c) {
		super(context, c, false);

		mInflater = LayoutInflater.from(context);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		// book row number serves as ID
		int rowID = cursor.getInt(cursor.getColumnIndex("_id"));
		// Using _id as the view ID lets the click handler find the book without going back to the
		// cursor.
		view.setId(rowID);

		// set tag
		String bookNameShort = cursor.getString(cursor.getColumnIndex("book_name_short")).trim();
		view.setTag(bookNameShort);

		TextView bookName = (TextView) view.findViewById(R.id.collection_row_label);
		bookName.setText(cursor.getString(cursor.getColumnIndex("book_name")).trim());	 
		TextView bookSerial = (TextView) view.findViewById(R.id.collection_row_number);
		int reference = cursor.getInt(cursor.getColumnIndex("book_reference"));
		// A reference of 0 shows two spaces in place of a number; any other value is shown with a
		// dot, so 3 appears as "3.".
		if (reference == 0)
			bookSerial.setText("  ");
		else
			bookSerial.setText(reference + ".");
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Inflate the view 
		final View view = mInflater.inflate(R.layout.collection_single_row, parent, false);

		return view;
	}
}
