/*
 * Static holder shared across the app. It keeps constants that encode settings choices and
 * collection database ids, plus mutable fields filled at startup. InitActivity writes the
 * SETTINGS_ codes from the database and the SELECTED_ values resolved from them, and screens then
 * read them. Because the fields are static, they last only as long as the process, and
 * HomeActivity tests SELECTED_FONT_TYPEFACE for null to tell whether they are set.
 */
package com.telriro.dawudfree;

import android.graphics.Typeface;

public class Lookup {
	
	//debug
	public static final String TAG = "com.telriro";
	public static final boolean LOG = false;
	
	//app
	public static final int GROUP_DENSITY = 20;
	
	/**
	 * These codes are matched against the stored font_type column in initSettingsValues, so
	 * changing a value changes how saved settings are read; note that Segoe is 4, not 2.
	 */
	public static final int FONT_TYPE_ARIAL = 1;
	public static final int FONT_TYPE_SEGOE = 4;
	public static final int FONT_TYPE_HELVETICA = 2;
	public static final int FONT_TYPE_TIMES = 3;
	
	public static final int FONT_SIZE_SMALL = 1;
	public static final int FONT_SIZE_MEDIUM = 2;
	public static final int FONT_SIZE_LARGE = 3;
	public static final int FONT_SIZE_EXTRA_LARGE = 4;
	public static final int FONT_SIZE_TABLET = 5;
	
	public static final int COLOR_GRAY = 1;
	public static final int COLOR_GREEN = 2;
	public static final int COLOR_ORANGE = 3;
	public static final int COLOR_MAROON = 4;
	
	public static final int BACKGROUND_DESIGN_YELLOW = 3;
	public static final int BACKGROUND_DESIGN_GREEN = 2;
	public static final int BACKGROUND_DESIGN_GRAY = 1;
	
	//bookmarks
    public static String DELIMITED_BOOKMARK = "";
    
    //db
	public static final int DB_TIRMIDHI = 1;
	/**
	 * HomeActivity sends DB_DAWOOD (6) to CollectionActivity as the collection id.
	 */
	public static final int DB_MUSLIM = 4;
	public static final int DB_BUKHARI = 5;
	public static final int DB_DAWOOD = 6;
	public static final int DB_MAJAH = 7;
	public static final int DB_NASA = 8;
	
	//settings 
	public static Typeface SELECTED_FONT_TYPEFACE;
    /**
     * Resolved values that initSettingsValues writes; they stay 0 until then.
     */
    public static int SELECTED_BACKGROUND_RESOURCE_ID;
    public static int SELECTED_FONT_COLOR;
    public static float SELECTED_FONT_SIZE;
    
    /**
     * These defaults apply until cacheSettings overwrites them; resolved as they stand, they give
     * Arial, size 14, green text and the yellow background.
     */
    public static int SETTINGS_LAST_READ_COLLECTION_ID = 0;
    public static int SETTINGS_LAST_READ_BOOK_ID = 0;
    public static String SETTINGS_LAST_READ_BOOK_NAME = "";
    public static int SETTINGS_LAST_READ_START_HADITH_ID = 0;
    public static int SETTINGS_LAST_READ_TOTAL_HADITH_NUMBER = 0;
    public static int SETTINGS_FONT_TYPE = FONT_TYPE_ARIAL;
    public static int SETTINGS_FONT_SIZE = FONT_SIZE_MEDIUM;
    public static int SETTINGS_FONT_COLOR = COLOR_GREEN;
    public static int SETTINGS_BACKGROUND_DESIGN = BACKGROUND_DESIGN_YELLOW;
}
