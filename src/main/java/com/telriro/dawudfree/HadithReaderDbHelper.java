/*
 * Reads and writes the app's bundled SQLite database through SQLiteAssetHelper, using one shared
 * instance. The hadith queries join hadidth to collection and book and return cursors that the
 * caller owns and closes. They cover one page of a book, a list of bookmarked ids, and substring
 * or whole-word text searches, where an id of 0 means any collection or book. The settings methods
 * update the settings table from values held in Lookup, and updateSettingsLastRead also copies the
 * saved position back into Lookup when the update touches exactly one row.
 */
package com.telriro.dawudfree;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class HadithReaderDbHelper extends SQLiteAssetHelper {
	private static final String DATABASE_NAME = "hadidthdb";
	private static final int DATABASE_VERSION = 1;
	public static final String TABLE_HADIDTH = "hadidth";
	private static final String TABLE_COLLECTION = "collection";
	private static final String TABLE_BOOK = "book";
	private static final String TABLE_SETTINGS = "settings";
	
	public static final String COLUMN_NAME_ID = "_id";		
	public static final String COLUMN_NAME_COLLECTION_ID = "collection_id";		
	public static final String COLUMN_NAME_COLLECTION_NAME = "collection_name";		
	public static final String BOOK_COLUMN_NAME_HADITH_COUNT = "hadith_count";		
	public static final String COLUMN_NAME_BOOK_NAME = "book_name";		
	public static final String COLUMN_NAME_NARRATED = "narrated";		
	public static final String COLUMN_NAME_HADITH_DETAILS = "hadith_details";		
	public static final String COLUMN_NAME_BOOK_REFERENCE = "book_reference";		
	public static final String COLUMN_NAME_REFERENCE = "reference";		
	public static final String COLUMN_NAME_BOOK_NAME_SHORT = "book_name_short";		
	public static final String COLUMN_NAME_HADITH_NUMBER = "hadith_number";		
	public static final String COLUMN_NAME_BOOK_ID = "book_id";
	
	public static final String SETTINGS_COLUMN_NAME_FONT_COLOR = "font_color";		
	public static final String SETTINGS_COLUMN_NAME_FONT_SIZE = "font_size";		
	public static final String SETTINGS_COLUMN_NAME_FONT_TYPE = "font_type";		
	public static final String SETTINGS_COLUMN_NAME_BACKGROUND_DESIGN = "background_design";
	
	public static final String SETTINGS_COLUMN_NAME_LAST_READ_COLLECTION_ID = "last_read_collection_id";
	public static final String SETTINGS_COLUMN_NAME_LAST_READ_BOOK_ID = "last_read_book_id";
	public static final String SETTINGS_COLUMN_NAME_LAST_READ_BOOK_NAME = "last_read_book_name";
	public static final String SETTINGS_COLUMN_NAME_LAST_READ_START_HADITH_ID = "last_read_start_hadith_id";
	public static final String SETTINGS_COLUMN_NAME_LAST_READ_TOTAL_HADITH_NUMBER = "last_read_total_hadith_number";
	
	// HadithReaderDbHelper is a Singleton
	private static HadithReaderDbHelper INSTANCE = null;
	
    private HadithReaderDbHelper(Context context) {
        // A null factory means the default cursor type; DATABASE_NAME and DATABASE_VERSION name
        // the database that SQLiteAssetHelper opens from the app's assets.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    
    /**
     * The first call creates the helper with the context it receives; later calls return that same
     * instance and ignore their context.
     */
    public static HadithReaderDbHelper getInstance(Context context) {
    	// is INSTANCE created?
        if (INSTANCE == null) {
        	// create it in case it does not exist
            INSTANCE = new HadithReaderDbHelper(context);
        }
        // return it
        return INSTANCE;
    }
	
	public Cursor getBooksByCollectionID(int collectionID) {

		// Gets the data repository in read mode
	    SQLiteDatabase db = getReadableDatabase();

	    String[] columns = {COLUMN_NAME_ID, COLUMN_NAME_BOOK_NAME, COLUMN_NAME_BOOK_REFERENCE, COLUMN_NAME_BOOK_NAME_SHORT};
	    // Returns the books of one collection, ordered by book_reference.
	    Cursor c = db.query(TABLE_BOOK, columns, COLUMN_NAME_COLLECTION_ID + "=?",
	    	new String[] { String.valueOf(collectionID) }, null, null, COLUMN_NAME_BOOK_REFERENCE, null);
	    
	    return c;
	}
	
	public Cursor getHadithsCountByCollectionIDBookID(int collectionID, int bookID) {

		// Gets the data repository in read mode
	    SQLiteDatabase db = getReadableDatabase();
	    
	    // GROUP BY splits the hadiths per collection and book, and HAVING keeps only the requested
	    // pair. The cursor therefore holds one row with the count, or no row when that book has no
	    // hadiths.
	    Cursor c = db.rawQuery("SELECT COUNT(*)" + 
	    	" FROM " + TABLE_HADIDTH +
	    	" GROUP BY " + COLUMN_NAME_COLLECTION_ID + ", " + COLUMN_NAME_BOOK_ID +
	    	" HAVING " + 
	    	COLUMN_NAME_COLLECTION_ID + "=? AND " + 
	    	COLUMN_NAME_BOOK_ID + "=?",
	    	new String[] { String.valueOf(collectionID),  String.valueOf(bookID)});
	    
	    return c;
	}
	
	public Cursor getGroupOfHadithByCollectionIDBookIDStartingHadithID(int collectionID, int bookID, int startHadithID) {
		
		// Gets the data repository in read mode
		SQLiteDatabase db = getReadableDatabase();

		// _id and book_reference are qualified with the hadidth table because the joined tables
		// carry columns of the same names; book has both, as getBooksByCollectionID shows.
		String[] columns = {TABLE_HADIDTH + "." + COLUMN_NAME_ID, COLUMN_NAME_BOOK_NAME, COLUMN_NAME_COLLECTION_NAME,
			COLUMN_NAME_HADITH_DETAILS, TABLE_HADIDTH + "." + COLUMN_NAME_BOOK_REFERENCE, COLUMN_NAME_NARRATED};
		
		// book_id is left unqualified, so it must exist in only one of the joined tables, or
		// SQLite rejects the ON clause as ambiguous.
		String tables = TABLE_HADIDTH + 
			" JOIN " + TABLE_COLLECTION + 
			" ON " + TABLE_HADIDTH + "." + COLUMN_NAME_COLLECTION_ID + " = " + TABLE_COLLECTION + "." + COLUMN_NAME_ID +
			" JOIN " + TABLE_BOOK +
			" ON " + COLUMN_NAME_BOOK_ID + " = " + TABLE_BOOK + "." + COLUMN_NAME_ID;
		
		// a page holds 20 hadiths
		Cursor c = db.query(tables, columns, TABLE_HADIDTH + "." + COLUMN_NAME_COLLECTION_ID + "=? AND " + COLUMN_NAME_BOOK_ID + "=? AND " + 
			COLUMN_NAME_HADITH_NUMBER + ">=? AND " + COLUMN_NAME_HADITH_NUMBER + "<?",
			new String[] { String.valueOf(collectionID),  String.valueOf(bookID), String.valueOf(startHadithID), String.valueOf(startHadithID + Lookup.GROUP_DENSITY)}, 
			null, null, null, null);
		
		return c;
	}
	

	public Cursor getHadithsByDelimitedHadithID(String delimitedHadithID) {
		
		// Gets the data repository in read mode
		SQLiteDatabase db = getReadableDatabase();

		
		// A row is kept when removing ,id, from the comma-wrapped list changes the list, that is,
		// when the id is in it. For ,12,40, the id 12 gives 40, which differs, so that row is
		// kept; the id 4 leaves the list unchanged, so that row is dropped. The list is placed in
		// the SQL text inside double quotes.
		String query = "SELECT " + TABLE_HADIDTH + "." + COLUMN_NAME_ID +
				"," + COLUMN_NAME_BOOK_NAME + 
				"," + COLUMN_NAME_COLLECTION_NAME +
				"," + COLUMN_NAME_HADITH_DETAILS + 
				"," + TABLE_HADIDTH + "." + COLUMN_NAME_BOOK_REFERENCE + 
				"," + COLUMN_NAME_NARRATED + 
				" FROM " + TABLE_HADIDTH +
				" JOIN " + TABLE_COLLECTION + 
				" ON " + TABLE_HADIDTH + "." + COLUMN_NAME_COLLECTION_ID + " = " + TABLE_COLLECTION + "." + COLUMN_NAME_ID +
				" JOIN " + TABLE_BOOK +
				" ON " + COLUMN_NAME_BOOK_ID + " = " + TABLE_BOOK + "." + COLUMN_NAME_ID +
				" WHERE replace(\"" + delimitedHadithID + "\", \",\"||" +
				TABLE_HADIDTH + "." + COLUMN_NAME_ID + "||\",\", \"\") != \"" + delimitedHadithID + "\"";
		
	    Cursor c = db.rawQuery(query, null);
	    
	    return c;
	}
	
	/**
	 * Substring search: the text is wrapped in % wildcards, so pray also matches prayer, and
	 * SQLite's LIKE ignores case for ASCII letters.
	 */
	public Cursor getHadithsByCollectionIDBookIDHadithText(int collectionID, int bookID, String searchText) {
		
		// Gets the data repository in read mode
		SQLiteDatabase db = getReadableDatabase();
		
		// An id of 0 turns that filter off, so collection 0 with book 0 searches every hadith; the
		// integer ids are concatenated into the SQL.
		String query = "SELECT " + TABLE_HADIDTH + "." + COLUMN_NAME_ID +
				"," + COLUMN_NAME_COLLECTION_NAME +
				"," + COLUMN_NAME_BOOK_NAME + 
				"," + COLUMN_NAME_HADITH_DETAILS + 
				"," + TABLE_HADIDTH + "." + COLUMN_NAME_BOOK_REFERENCE + 
				"," + COLUMN_NAME_NARRATED + 
				" FROM " + TABLE_HADIDTH +
				" JOIN " + TABLE_COLLECTION + 
				" ON " + TABLE_HADIDTH + "." + COLUMN_NAME_COLLECTION_ID + " = " + TABLE_COLLECTION + "." + COLUMN_NAME_ID +
				" JOIN " + TABLE_BOOK +
				" ON " + COLUMN_NAME_BOOK_ID + " = " + TABLE_BOOK + "." + COLUMN_NAME_ID +
				" WHERE (" + TABLE_HADIDTH + "." + COLUMN_NAME_COLLECTION_ID + "=" + collectionID + " OR " + collectionID +"=0)" +
				" AND (" + COLUMN_NAME_BOOK_ID + "=" + bookID + " OR " + bookID + "=0)" +
				" AND " + COLUMN_NAME_HADITH_DETAILS + " LIKE ?";
		
		// the search text is bound as an argument, not spliced into the SQL
	    Cursor c = db.rawQuery(query, new String[] { "%" + searchText + "%" });
	    
	    return c;
		
	}
	
	/**
	 * Whole-word search. The three GLOB tests find the text with a delimiter from the bracket set
	 * (space, period, comma, semicolon, colon, quote marks, exclamation mark) on both sides, at
	 * the very start followed by a delimiter, or at the very end after one. Both sides are
	 * upper-cased because GLOB is case-sensitive, so a search for pray finds I PRAY, then but not
	 * prayer.
	 */
	public Cursor getHadithsByCollectionIDBookIDExactHadithText(int collectionID, int bookID, String searchText) {
		
		// Gets the data repository in read mode
		SQLiteDatabase db = getReadableDatabase();
		
		String query = "SELECT " + TABLE_HADIDTH + "." + COLUMN_NAME_ID +
				"," + COLUMN_NAME_COLLECTION_NAME +
				"," + COLUMN_NAME_BOOK_NAME + 
				"," + COLUMN_NAME_HADITH_DETAILS + 
				"," + TABLE_HADIDTH + "." + COLUMN_NAME_BOOK_REFERENCE + 
				"," + COLUMN_NAME_NARRATED + 
				" FROM " + TABLE_HADIDTH +
				" JOIN " + TABLE_COLLECTION + 
				" ON " + TABLE_HADIDTH + "." + COLUMN_NAME_COLLECTION_ID + " = " + TABLE_COLLECTION + "." + COLUMN_NAME_ID +
				" JOIN " + TABLE_BOOK +
				" ON " + COLUMN_NAME_BOOK_ID + " = " + TABLE_BOOK + "." + COLUMN_NAME_ID +
				" WHERE (" + TABLE_HADIDTH + "." + COLUMN_NAME_COLLECTION_ID + "=" + collectionID + " OR " + collectionID +"=0)" +
				" AND (" + COLUMN_NAME_BOOK_ID + "=" + bookID + " OR " + bookID + "=0)" +
				" AND ( UPPER(" + COLUMN_NAME_HADITH_DETAILS + ") GLOB UPPER('*[ .,;:''\"!]' || ? || '[ .,;:''\"!]*') OR UPPER(" + COLUMN_NAME_HADITH_DETAILS + ") GLOB UPPER(? || '[ .,;:''\"!]*') OR UPPER(" + COLUMN_NAME_HADITH_DETAILS + ") GLOB UPPER('*[ .,;:''\"!]' || ?))";
		
		// the search text is bound as an argument, not spliced into the SQL
		String text = String.valueOf(searchText);
	    // The same text fills all three placeholders, one for each GLOB test.
	    Cursor c = db.rawQuery(query, new String[] { text, text, text });
	    
	    return c;
		
	}
	
	/**
	 * Uses a null WHERE clause, so every settings row is updated; the Lookup copies change only
	 * when exactly one row was affected, and the count of affected rows is returned.
	 */
	public int updateSettingsLastRead(int collectionID, int bookID, String bookName, int startingHadithID, int totalHadithNumber) {
		// Gets the data repository in write mode
		SQLiteDatabase db = getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put(SETTINGS_COLUMN_NAME_LAST_READ_COLLECTION_ID, collectionID);
		values.put(SETTINGS_COLUMN_NAME_LAST_READ_BOOK_ID, bookID);
		values.put(SETTINGS_COLUMN_NAME_LAST_READ_BOOK_NAME, bookName);
		values.put(SETTINGS_COLUMN_NAME_LAST_READ_START_HADITH_ID, startingHadithID);
		values.put(SETTINGS_COLUMN_NAME_LAST_READ_TOTAL_HADITH_NUMBER, totalHadithNumber);
		
		// Update the settings row, returning the number of affected rows
		int numOfRow = db.update(TABLE_SETTINGS, values, null, null);
		
		// if succeed update the settings
		if (numOfRow == 1) {
			Lookup.SETTINGS_LAST_READ_COLLECTION_ID = collectionID;
			Lookup.SETTINGS_LAST_READ_BOOK_ID = bookID;
			Lookup.SETTINGS_LAST_READ_BOOK_NAME = bookName;
			Lookup.SETTINGS_LAST_READ_START_HADITH_ID = startingHadithID;
			Lookup.SETTINGS_LAST_READ_TOTAL_HADITH_NUMBER = totalHadithNumber;
		}
			
		return numOfRow;
	}
	
	/**
	 * Saves Lookup.SETTINGS_FONT_COLOR, so the caller must set that field first; like the other
	 * setters below, it updates every settings row.
	 */
	public void updateSettingsFontColor() {

		// Gets the data repository in write mode
		SQLiteDatabase db = getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(SETTINGS_COLUMN_NAME_FONT_COLOR, Lookup.SETTINGS_FONT_COLOR);

		// Update the settings row
		db.update(TABLE_SETTINGS, values, null, null);

	}
	
	/**
	 * Saves Lookup.SETTINGS_FONT_TYPE, which must be set before the call.
	 */
	public void updateSettingsFontType() {

		// Gets the data repository in write mode
		SQLiteDatabase db = getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(SETTINGS_COLUMN_NAME_FONT_TYPE, Lookup.SETTINGS_FONT_TYPE);

		// Update the settings row
		db.update(TABLE_SETTINGS, values, null, null);

	}
	
	/**
	 * Saves Lookup.SETTINGS_FONT_SIZE, which must be set before the call.
	 */
	public void updateSettingsFontSize() {

		// Gets the data repository in write mode
		SQLiteDatabase db = getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(SETTINGS_COLUMN_NAME_FONT_SIZE, Lookup.SETTINGS_FONT_SIZE);

		// Update the settings row
	    db.update(TABLE_SETTINGS, values, null, null);

	}
	
	/**
	 * Saves Lookup.SETTINGS_BACKGROUND_DESIGN, which must be set before the call.
	 */
	public void updateSettingsBackgroundDesign() {

		// Gets the data repository in write mode
		SQLiteDatabase db = getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(SETTINGS_COLUMN_NAME_BACKGROUND_DESIGN, Lookup.SETTINGS_BACKGROUND_DESIGN);

		// Update the settings row
		db.update(TABLE_SETTINGS, values, null, null);

	}
	
	
	/**
	 * Returns every column of every settings row; the caller closes the cursor.
	 */
	public Cursor getSettings() {

		// Gets the data repository in read mode
		SQLiteDatabase db = getReadableDatabase();

		Cursor c = db.query(TABLE_SETTINGS, null,  null, null, null, null, null, null);
		
		return c;
	}
	
	
}
