/*
 * Manages the local SQLite file with four tables: saved login credentials, a pending assessment
 * with its answers, and voice and video recording assessments keyed by the same ids. Each static
 * helper builds a new helper, opens a writable connection, does one insert, read or delete, and
 * closes it, keeping the handle in a shared static field. Fetch methods return only the row with
 * the highest id, or null when the table is empty, and delete methods clear the whole table.
 * Raising DATABASE_VERSION drops and recreates all four tables, so stored rows are lost.
 */
package in.co.tp.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import in.co.tp.model.AssessmentData;
import in.co.tp.model.User;

public class MySQLiteHelper extends SQLiteOpenHelper {

    public static final String TABLE_USER = "user";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_USERNAME = "username";
    public static final String COLUMN_PASSWORD = "password";


    public static final String TABLE_ASSESSMENT = "assessment";
    public static final String TEST_ANSWERS = "testanswers";
    public static final String USER_ID = "userId";
    public static final String TEST_ID = "testId";
    public static final String CANDIDATE_ID = "candidateId";
    public static final String TOKEN_ID = "tokenId";
    public static final String BATCH_ID = "batchId";
    public static final String JRF_ID = "jrfId";

    /**
     * Every static method overwrites this with its own fresh connection before use and closes it
     * before returning.
     */
    private static SQLiteDatabase database;
    public static final String DATABASE_NAME = "jobwallet.db";

    //Recoding table
    public static final String TABLE_VOICE_ASSESSMENT = "voiceassessment";
    public static final String TABLE_VIDEO_ASSESSMENT = "videoassessment";

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, and onUpgrade
     * discards all stored rows.
     */
    private static final int DATABASE_VERSION = 2;

    private static final String DATABASE_CREATE = "create table " + TABLE_USER
            + "(" + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_USERNAME + " text not null,"
            + COLUMN_PASSWORD + " text not null" + " );";

    /**
     * Every column here is not null, so insertAssessmentData stores nothing if any getter returns
     * null: SQLiteDatabase.insert then returns -1 instead of throwing.
     */
    private static final String DATABASE_CREATE_ASSESSMENT = "create table " + TABLE_ASSESSMENT
            + "(" + COLUMN_ID + " integer primary key autoincrement, "
            + TEST_ANSWERS + " text not null,"
            + TEST_ID + " text not null,"
            + USER_ID + " text not null,"
            + CANDIDATE_ID + " text not null,"
            + JRF_ID + " text not null,"
            + TOKEN_ID + " text not null,"
            + BATCH_ID + " text not null"
            + " );";

    /**
     * Has no answers column. Only userId and jrfId are required, so the other ids may be stored as
     * null.
     */
    private static final String DATABASE_CREATE_ASSESSMENT_VOICE = "create table " + TABLE_VOICE_ASSESSMENT
            + "(" + COLUMN_ID + " integer primary key autoincrement, "
            + TEST_ID + " text ,"
            + USER_ID + " text not null,"
            + CANDIDATE_ID + " text ,"
            + JRF_ID + " text not null,"
            + TOKEN_ID + " text ,"
            + BATCH_ID + " text "
            + " );";

    /**
     * Same layout and constraints as the voice table.
     */
    private static final String DATABASE_CREATE_ASSESSMENT_VIDEO = "create table " + TABLE_VIDEO_ASSESSMENT
            + "(" + COLUMN_ID + " integer primary key autoincrement, "
            + TEST_ID + " text ,"
            + USER_ID + " text not null,"
            + CANDIDATE_ID + " text ,"
            + JRF_ID + " text not null,"
            + TOKEN_ID + " text ,"
            + BATCH_ID + " text "
            + " );";


    public MySQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * SQLiteOpenHelper calls this only when the database file does not exist yet, on the first
     * request for a connection.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
        db.execSQL(DATABASE_CREATE_ASSESSMENT);
        db.execSQL(DATABASE_CREATE_ASSESSMENT_VOICE);
        db.execSQL(DATABASE_CREATE_ASSESSMENT_VIDEO);
    }

    /**
     * Drops the tables whatever oldVersion is, so going from version 1 to 2 discards saved users
     * and assessments, then rebuilds empty tables through onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ASSESSMENT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_VOICE_ASSESSMENT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_VIDEO_ASSESSMENT);

        onCreate(db);
    }


    /**
     * Appends a new row instead of replacing one. Earlier rows stay until deleteUser, but
     * fetchUser only reads the newest.
     */
    public static void insertUser(User user, Context context) {
        MySQLiteHelper dbOpenHelper = new MySQLiteHelper(context);
        database = dbOpenHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(COLUMN_USERNAME, user.getUserName());
        values.put(COLUMN_PASSWORD, user.getPassword());

        database.insert(MySQLiteHelper.TABLE_USER, null, values);
        database.close();
    }

    public static User fetchUser(Context context) {
        MySQLiteHelper dbOpenHelper = new MySQLiteHelper(context);
        database = dbOpenHelper.getWritableDatabase();

        User user = null;

        // Sorting by the autoincrement id in descending order with limit 1 picks the newest row:
        // with ids 1, 2 and 3 stored, row 3 is returned.
        Cursor cursor = database.rawQuery("SELECT * FROM user order by " + COLUMN_ID + " desc limit 1", null);

        // The break leaves after the first row, and limit 1 gives at most one row anyway. An empty
        // table leaves user null.
        if (cursor.moveToFirst()) {
            do {
                user = new User();
                user.setUserName(cursor.getString(cursor.getColumnIndex(COLUMN_USERNAME)));
                user.setPassword(cursor.getString(cursor.getColumnIndex(COLUMN_PASSWORD)));
                break;
            } while (cursor.moveToNext());
        }

        cursor.close();
        database.close();
        return user;
    }

    /**
     * Removes every saved user, not just the newest.
     */
    public static void deleteUser(Context context) {

        MySQLiteHelper dbOpenHelper = new MySQLiteHelper(context);
        database = dbOpenHelper.getWritableDatabase();
        database.execSQL("DELETE FROM " + TABLE_USER+" ");
        database.close();

    }

    /**
     * Appends a row. fetchAssessmentData returns the newest one, and deleteAssessment clears them
     * all.
     */
    public static void insertAssessmentData(AssessmentData assessmentData, Context context) {
        MySQLiteHelper dbOpenHelper = new MySQLiteHelper(context);
        database = dbOpenHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(TEST_ANSWERS, assessmentData.getTestanswers());
        values.put(USER_ID, assessmentData.getUserId());
        values.put(TEST_ID, assessmentData.getTestId());
        values.put(CANDIDATE_ID, assessmentData.getCandidateId());
        values.put(JRF_ID, assessmentData.getJrfId());
        values.put(TOKEN_ID, assessmentData.getTokenId());
        values.put(BATCH_ID, assessmentData.getBatchId());

        database.insert(TABLE_ASSESSMENT, null, values);
        database.close();

    }

    /**
     * Reads the newest row by column name and returns null when the table is empty.
     */
    public static AssessmentData fetchAssessmentData(Context context) {
        MySQLiteHelper dbOpenHelper = new MySQLiteHelper(context);
        database = dbOpenHelper.getWritableDatabase();
        AssessmentData assessmentData = null;

        Cursor cursor = database.rawQuery("SELECT * FROM assessment order by " + COLUMN_ID + " desc limit 1", null);
        if (cursor.moveToFirst()) {
            assessmentData = new AssessmentData();
            assessmentData.setTestanswers(cursor.getString(cursor.getColumnIndex(TEST_ANSWERS)));
            assessmentData.setTestId(cursor.getString(cursor.getColumnIndex(TEST_ID)));
            assessmentData.setUserId(cursor.getString(cursor.getColumnIndex(USER_ID)));
            assessmentData.setTokenId(cursor.getString(cursor.getColumnIndex(TOKEN_ID)));
            assessmentData.setJrfId(cursor.getString(cursor.getColumnIndex(JRF_ID)));
            assessmentData.setBatchId(cursor.getString(cursor.getColumnIndex(BATCH_ID)));
            assessmentData.setCandidateId(cursor.getString(cursor.getColumnIndex(CANDIDATE_ID)));
        }

        cursor.close();
        database.close();
        return assessmentData;
    }


    //delete assessment  data from data base


    public static void deleteAssessment(Context context) {
        // Clears every pending assessment row at once.
        MySQLiteHelper dbOpenHelper = new MySQLiteHelper(context);
        database = dbOpenHelper.getWritableDatabase();
        database.execSQL("DELETE FROM " + TABLE_ASSESSMENT+" ");
        database.close();
    }






    //Voice Recoding Table Data
    public static void insertVoiceAssessmentData(AssessmentData assessmentData, Context context) {
        // Stores the same ids as the assessment table but no answers; testId, candidateId, tokenId
        // and batchId may be null here.
        MySQLiteHelper dbOpenHelper = new MySQLiteHelper(context);
        database = dbOpenHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(USER_ID, assessmentData.getUserId());
        values.put(TEST_ID, assessmentData.getTestId());
        values.put(CANDIDATE_ID, assessmentData.getCandidateId());
        values.put(JRF_ID, assessmentData.getJrfId());
        values.put(TOKEN_ID, assessmentData.getTokenId());
        values.put(BATCH_ID, assessmentData.getBatchId());
        database.insert(TABLE_VOICE_ASSESSMENT, null, values);
        database.close();

    }

    /**
     * Returns the newest voice row, or null when the table is empty. The result's answers are left
     * unset because this table has no such column.
     */
    public static AssessmentData fetchVoiceAssessmentData(Context context) {
        MySQLiteHelper dbOpenHelper = new MySQLiteHelper(context);
        database = dbOpenHelper.getWritableDatabase();
        AssessmentData assessmentData = null;
        Cursor cursor = database.rawQuery("SELECT * FROM voiceassessment order by " + COLUMN_ID + " desc limit 1", null);
        if (cursor.moveToFirst()) {
            assessmentData = new AssessmentData();
            assessmentData.setTestId(cursor.getString(cursor.getColumnIndex(TEST_ID)));
            assessmentData.setUserId(cursor.getString(cursor.getColumnIndex(USER_ID)));
            assessmentData.setTokenId(cursor.getString(cursor.getColumnIndex(TOKEN_ID)));
            assessmentData.setJrfId(cursor.getString(cursor.getColumnIndex(JRF_ID)));
            assessmentData.setBatchId(cursor.getString(cursor.getColumnIndex(BATCH_ID)));
            assessmentData.setCandidateId(cursor.getString(cursor.getColumnIndex(CANDIDATE_ID)));

        }

        cursor.close();
        database.close();
        return assessmentData;
    }

    //delete voice assessment  data from data base


    public static void deleteVoiceAssessment(Context context) {
        // Clears every voice assessment row.
        MySQLiteHelper dbOpenHelper = new MySQLiteHelper(context);
        database = dbOpenHelper.getWritableDatabase();
        database.execSQL("DELETE FROM " + TABLE_VOICE_ASSESSMENT+" ");
        database.close();
    }

    //Video Recoding Table Data
    public static void insertVideoAssessmentData(AssessmentData assessmentData, Context context) {
        // Same fields as the voice insert, written to the video table.
        MySQLiteHelper dbOpenHelper = new MySQLiteHelper(context);
        database = dbOpenHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(USER_ID, assessmentData.getUserId());
        values.put(TEST_ID, assessmentData.getTestId());
        values.put(CANDIDATE_ID, assessmentData.getCandidateId());
        values.put(JRF_ID, assessmentData.getJrfId());
        values.put(TOKEN_ID, assessmentData.getTokenId());
        values.put(BATCH_ID, assessmentData.getBatchId());
        database.insert(TABLE_VIDEO_ASSESSMENT, null, values);
        database.close();

    }

    /**
     * Returns the newest video row, or null when the table is empty. Answers are not read because
     * the table has no such column.
     */
    public static AssessmentData fetchVideoAssessmentData(Context context) {
        MySQLiteHelper dbOpenHelper = new MySQLiteHelper(context);
        database = dbOpenHelper.getWritableDatabase();
        AssessmentData assessmentData = null;
        Cursor cursor = database.rawQuery("SELECT * FROM videoassessment order by " + COLUMN_ID + " desc limit 1", null);
        if (cursor.moveToFirst()) {
            assessmentData = new AssessmentData();
            assessmentData.setTestId(cursor.getString(cursor.getColumnIndex(TEST_ID)));
            assessmentData.setUserId(cursor.getString(cursor.getColumnIndex(USER_ID)));
            assessmentData.setTokenId(cursor.getString(cursor.getColumnIndex(TOKEN_ID)));
            assessmentData.setJrfId(cursor.getString(cursor.getColumnIndex(JRF_ID)));
            assessmentData.setBatchId(cursor.getString(cursor.getColumnIndex(BATCH_ID)));
            assessmentData.setCandidateId(cursor.getString(cursor.getColumnIndex(CANDIDATE_ID)));

        }

        cursor.close();
        database.close();
        return assessmentData;
    }

    //delete video assessment  data from data base


    public static void deleteVideoAssessment(Context context) {
        // Clears every video assessment row.
        MySQLiteHelper dbOpenHelper = new MySQLiteHelper(context);
        database = dbOpenHelper.getWritableDatabase();
        database.execSQL("DELETE FROM " + TABLE_VIDEO_ASSESSMENT+" ");
        database.close();
    }
}
