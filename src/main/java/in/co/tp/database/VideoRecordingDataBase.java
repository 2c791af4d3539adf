/*
 * Stores video recording records in a local SQLite table and reads them back as GalleryData lists.
 * The class defines the schema as an SQLiteOpenHelper that creates the table on first open, and it
 * also offers static insert, update, delete and query helpers. Those helpers open no database
 * themselves: each casts the application context to MyApplication and works on its sdRecording
 * handle, so that handle must be open before they run. Failures are caught and turned into false,
 * 0, or an empty or partial list rather than being thrown.
 */
package in.co.tp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import in.co.tp.jobwallet.GalleryData;
import in.co.tp.util.MyApplication;

import java.util.ArrayList;

public class VideoRecordingDataBase extends SQLiteOpenHelper {
	private static final String DATABASE_NAME="record_video_database.db";
	private static final int DATABASE_VERSION=1;
	public static final String TABLE_RECODING_DATA="record_table";
	public static final String COLUMN_ID="id";
	public static final String COLUMN_UUID="uuid";
	public static final String COLUMN_ACCESS_CODE="access_code";
	public static final String COLUMN_RECORDING_STATUS="recording_status";
	public static final String COLUMN_LOCATION = "location";
	public static final String COLUMN_ASSESSOR_NAME="name";
	public static final String COLUMN_JRFID="jrfid";
	public static final String COLUMN_URI_PATH="uri_path";
	/**
	 * Every column except the autoincrementing id is TEXT, so the status, access code and jrfid
	 * filters below compare strings.
	 */
	public static final String CREATE_VIDEO_RECORDING_TABLE="CREATE TABLE "+TABLE_RECODING_DATA+"(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + COLUMN_UUID + " TEXT,"+COLUMN_ACCESS_CODE + " TEXT," + COLUMN_RECORDING_STATUS +" TEXT,"+COLUMN_LOCATION+" TEXT,"+ COLUMN_ASSESSOR_NAME+" TEXT,"+COLUMN_JRFID+" TEXT,"+COLUMN_URI_PATH+" TEXT"+")";

	public VideoRecordingDataBase(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_VIDEO_RECORDING_TABLE);
		Log.d("VideoRecarding___", "Database tables created");
	}

	/**
	 * This runs only when DATABASE_VERSION rises above the installed version; the body only logs,
	 * so the existing table and its rows stay as they were.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
		Log.d("VideoRecarding___", i1+"Database tables created");

	}

	/**
	 * With CONFLICT_REPLACE and id as the only unique column, a conflict arises only when values
	 * carries an id already present; that row is then replaced by the new one.
	 */
	public static boolean insert(Context context, ContentValues values) {
		if (context != null) {
			try {
				((MyApplication)context.getApplicationContext()).sdRecording.insertWithOnConflict(TABLE_RECODING_DATA, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		// Also reached when context is null, so true does not mean a row was written.
		return true;
	}

	/**
	 * Matches rows whose uuid equals conditionStr, and returns true even when no row matches,
	 * because the count from update is not checked.
	 */
	public static boolean update(Context context, ContentValues values, String conditionStr) {
		if (context != null) {
			try {
				((MyApplication)context.getApplicationContext()).sdRecording.update(TABLE_RECODING_DATA, values, COLUMN_UUID+"=?", new String[] {
						conditionStr });
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * A null where clause removes every row of the named table; tableName is passed as given, so
	 * it need not be record_table.
	 */
	public static boolean delete(Context context, String tableName) {
		if (context != null) {
			try {
				((MyApplication)context.getApplicationContext()).sdRecording.delete(tableName, null,
						null);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * String.valueOf on a null accessCode gives the text "null", so a null argument matches only
	 * rows whose access_code holds that text.
	 */
	public static  ArrayList<GalleryData> query(Context context,String accessCode) {
		ArrayList<GalleryData>list = new ArrayList<>();
		Cursor cursor = null;
		if (context != null) {
			try {
				// The column order fixes the indices read below: index 0 is id, which is fetched
				// but never copied, and indices 1 to 7 fill the GalleryData fields in order.
				cursor = ((MyApplication)context.getApplicationContext()).sdRecording.query(TABLE_RECODING_DATA, new String[]{COLUMN_ID,COLUMN_UUID, COLUMN_ACCESS_CODE, COLUMN_RECORDING_STATUS, COLUMN_LOCATION,COLUMN_ASSESSOR_NAME,COLUMN_JRFID,COLUMN_URI_PATH},  COLUMN_ACCESS_CODE + " =?", new String[]{String.valueOf(accessCode)}, null, null,
						null);
				while (cursor.moveToNext()){
					GalleryData galleryData = new GalleryData();
					galleryData.setUuid(cursor.getString(1));
					galleryData.setAccessCode(cursor.getString(2));
					galleryData.setRecardingStatus(cursor.getString(3));
					galleryData.setLocation(cursor.getString(4));
					galleryData.setAccessName(cursor.getString(5));
					galleryData.setJrfid(cursor.getString(6));
					galleryData.setFile_Name(cursor.getString(7));
					list.add(galleryData);
				}
			} catch (Exception e) {
			} finally {
				// Because the catch is empty, a failure midway returns the rows read so far; the
				// cursor is still closed here either way.
				if (cursor != null) cursor.close();
			}
		}
		return list;
	}

    public static ArrayList<GalleryData> unSynQuery(Context context) {
		// Selects rows whose recording_status is the text "false", with no filter on access code.
		String selection = COLUMN_RECORDING_STATUS + "=?";
		String[] selectionArgs = new String[] {"false" };
		ArrayList<GalleryData> list = new ArrayList<>();
		Cursor cursor = null;
		if (context != null) {
			try {
				cursor = ((MyApplication)context.getApplicationContext()).sdRecording.query(TABLE_RECODING_DATA, new String[]{COLUMN_ID,COLUMN_UUID, COLUMN_ACCESS_CODE, COLUMN_RECORDING_STATUS, COLUMN_LOCATION,COLUMN_ASSESSOR_NAME,COLUMN_JRFID,COLUMN_URI_PATH}, selection, selectionArgs, null, null,
						null);
				while (cursor.moveToNext()){
					GalleryData galleryData = new GalleryData();
					galleryData.setUuid(cursor.getString(1));
					galleryData.setAccessCode(cursor.getString(2));
					galleryData.setRecardingStatus(cursor.getString(3));
					galleryData.setLocation(cursor.getString(4));
					galleryData.setAccessName(cursor.getString(5));
					galleryData.setJrfid(cursor.getString(6));
					galleryData.setFile_Name(cursor.getString(7));
					list.add(galleryData);
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) cursor.close();
			}
		}
		return list;
}

	public static int queryTotalUnSync(Context context, int accessCode, int consilated) {
		String selection = COLUMN_ACCESS_CODE   + "=?" + " AND " + COLUMN_RECORDING_STATUS+"=?";
		// Both ints become strings, e.g. accessCode 12 and consilated 0 give "12" and "0", so only
		// rows whose text columns hold exactly those strings are counted.
		String[] selectionArgs = new String[] { String.valueOf(accessCode), String.valueOf(consilated) };
		Cursor cur = null;
		if (context != null) {
			try {
				cur = ((MyApplication) context.getApplicationContext()).sdRecording.query(TABLE_RECODING_DATA, null,
						selection, selectionArgs, null, null, null, null);
				// An empty result and a failure both yield 0, so a caller cannot tell them apart.
				if(cur.getCount() > 0){
					return cur.getCount();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			} finally {
				if (cur != null) cur.close();
			}
		}
		return 0;
	}


    /**
     * Each call builds a new helper and opens the database file, creating the table through
     * onCreate the first time.
     */
    public static SQLiteDatabase databaseOpenerWritable(Context context) {
		return new VideoRecordingDataBase(context).getWritableDatabase();
	}

	public static SQLiteDatabase databaseOpenerReadable(Context context) {
		return new VideoRecordingDataBase(context).getReadableDatabase();
	}
}
