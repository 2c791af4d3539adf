/*
 * Sets up the local SQLite store for offline access-code data. It holds three tables: access
 * codes, data-flow status and pending uploads. The public column constants give table and column
 * names to code that reads or writes these tables. testId appears in all three tables, and
 * accessCode, jrfId and picCount each appear in two. On a version change in either direction, all
 * three tables are dropped and created again, so every stored row is lost.
 */
package in.co.tp.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OfflineAccessCodeDB extends SQLiteOpenHelper {

    /**
     * Main access-code table. Its column set is the SQL_CREATE_ENTRIES string below.
     */
    public static final String TABLE_NAME = "OfflineAccessCode";

    public static final String COLUMN_ID = "id";

    public static final String COLUMN_TEST_ID = "testId";

    public static final String COLUMN_ACCESSOR_CODE = "accessorCode";

    public static final String COLUMN_ACCESS_CODE = "accessCode";

    public static final String COLUMN_ACCESS_CODE_STATUS = "accessCodeStatus";

    public static final String COLUMN_CANDIDATE_NAME = "candidateName";

    public static final String COLUMN_COMPANY_ID = "companyId";

    public static final String COLUMN_JRFID = "jrfId";

    public static final String COLUMN_PIC_COUNT = "picCount";

    public static final String COLUMN_CANDIDATE_EMAIL = "candidateEmail";

    public static final String COLUMN_TEST_NAME = "testName";

    public static final String COLUMN_START_LOCATION = "startLocation";

    public static final String COLUMN_END_LOCATION = "endLocation";

    /**
     * Status table. It has no primary key, so nothing stops duplicate rows for the same token and
     * test.
     */
    public static final String TABLE_DATA_STATUS = "OfflineDataStatus";

    public static final String COLUMN_TOKEN_ID = "tokenId";

    public static final String COLUMN_DATA_FLOW = "flowDirection";

    public static final String COLUMN_DATA_STATUS = "flowStatus";

    public static final String COLUMN_TIME = "time";

    /**
     * Upload table. Like the status table, it has no key column.
     */
    public static final String TABLE_DATA_UPLOAD = "OfflineDataUpload";

    public static final String COLUMN_OFFLINE_IMAGE = "offlineImage";

    public static final String COLUMN_OFFLINE_IS_TEST_TAKEN = "isTestTaken";

    public static final String COLUMN_OFFLINE_TOTAL_TIME = "totalTimeTaken";

    /**
     * Raising or lowering this number makes the next open run onUpgrade or onDowngrade, and both
     * wipe all three tables.
     */
    public static final int DATABASE_VERSION = 2;
    public static final String DATABASE_NAME = "OfflineAccessCode.db";

    /**
     * The INTEGER PRIMARY KEY id column is SQLite's rowid alias, so an insert without an id gets
     * the next number. The integer columns read 0 when an insert leaves them out.
     */
    private static final String SQL_CREATE_ENTRIES ="CREATE TABLE " + TABLE_NAME + " (" +
            COLUMN_ID + " INTEGER PRIMARY KEY," +
            COLUMN_TEST_ID + " TEXT," +
            COLUMN_ACCESSOR_CODE + " TEXT," +
            COLUMN_ACCESS_CODE + " TEXT," +
            COLUMN_ACCESS_CODE_STATUS + " INTEGER DEFAULT 0," +
            COLUMN_CANDIDATE_NAME + " TEXT," +
            COLUMN_COMPANY_ID + " INTEGER DEFAULT 0," +
            COLUMN_JRFID + " INTEGER DEFAULT 0," +
            COLUMN_PIC_COUNT + " INTEGER DEFAULT 0," +
            COLUMN_CANDIDATE_EMAIL + " TEXT," +
            COLUMN_TEST_NAME + " TEXT," +
            COLUMN_START_LOCATION + " TEXT," +
            COLUMN_END_LOCATION + " TEXT)";

    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * flowDirection defaults to 0. Status and time are free text, so no format is enforced here.
     */
    private static final String SQL_CREATE_DATA_STATUS ="CREATE TABLE " + TABLE_DATA_STATUS + " (" +
            COLUMN_TOKEN_ID + " TEXT," +
            COLUMN_TEST_ID + " TEXT," +
            COLUMN_DATA_FLOW + " INTEGER DEFAULT 0," +
            COLUMN_TIME + " TEXT," +
            COLUMN_DATA_STATUS + " TEXT )";

    private static final String SQL_DELETE_DATA_STATUS = "DROP TABLE IF EXISTS " + TABLE_DATA_STATUS;

    /**
     * jrfId and picCount default to 0. The test-taken flag and total time are stored as text, not
     * numbers.
     */
    private static final String SQL_CREATE_UPLOAD ="CREATE TABLE " + TABLE_DATA_UPLOAD + " (" +
            COLUMN_TEST_ID + " TEXT," +
            COLUMN_ACCESS_CODE + " TEXT," +
            COLUMN_JRFID + " INTEGER DEFAULT 0," +
            COLUMN_PIC_COUNT + " INTEGER DEFAULT 0," +
            COLUMN_OFFLINE_IMAGE + " TEXT," +
            COLUMN_OFFLINE_TOTAL_TIME + " TEXT," +
            COLUMN_OFFLINE_IS_TEST_TAKEN + " TEXT)";

    private static final String SQL_DELETE_DATA_UPLOAD = "DROP TABLE IF EXISTS " + TABLE_DATA_UPLOAD;

    public OfflineAccessCodeDB(Context context) {
        // A null cursor factory means the default one is used. Tables are not created here but on
        // the first getReadableDatabase or getWritableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet, and creates all three tables in one
        // pass.
        db.execSQL(SQL_CREATE_ENTRIES);
        db.execSQL(SQL_CREATE_DATA_STATUS);
        db.execSQL(SQL_CREATE_UPLOAD);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS lets the drops succeed even if a table is missing. With no foreign keys
        // between the tables, the drop order does not matter.
        db.execSQL(SQL_DELETE_ENTRIES);
        db.execSQL(SQL_DELETE_DATA_STATUS);
        db.execSQL(SQL_DELETE_DATA_UPLOAD);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Without this override, SQLiteOpenHelper throws on a downgrade. Here a downgrade, say
        // from 2 to 1, wipes and recreates the tables just like an upgrade.
        onUpgrade(db, oldVersion, newVersion);
    }
}
