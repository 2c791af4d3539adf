/*
 * Receives Firebase Cloud Messaging data messages and routes each one by the prefix of its "title"
 * entry. "Test Configuration:" records the token in OfflineDataStatus. A background task then
 * downloads the offline test, caches its JSON, stores candidate access codes in OfflineAccessCode,
 * queues image downloads and reports the outcome to the backend. "Test Result:" marks the token
 * row for upload, and a background task posts each stored candidate's answers and photo, then
 * marks the row Success or Failed. Viva, practical, assessor and expiry messages become local
 * broadcasts built from fields split out of the title. After routing, a half-hourly alarm is
 * scheduled once, guarded by the "alarmOn" preference.
 */
package in.co.tp.fcm;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.perf.network.FirebasePerfHttpClient;

import in.co.tp.jobwallet.JwMainActivity;
import in.co.tp.jobwallet.R;
import in.co.tp.model.aptitudetest.AptitudeTestDetailsDO;
import in.co.tp.model.offlineTest.TaskUserDO;
import in.co.tp.services.DownloadImageService;
import in.co.tp.util.AlarmBroadcastReceiver;
import in.co.tp.util.ConnectionUtil;
import in.co.tp.util.OfflineAccessCodeDB;
import in.co.tp.util.SessionManager;
import in.co.tp.util.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

/**
 * The database handle, preferences and session are assigned at the start of every
 * onMessageReceived call and then read by the background tasks and upload helpers. Those helpers
 * therefore depend on a message having been received first. The state is shared between the main
 * thread and AsyncTask worker threads.
 */
public class MyFcmListenerService extends FirebaseMessagingService {

    public static final String TAG = MyFcmListenerService.class.getName();
    /**
     * Writable handle opened from a new OfflineAccessCodeDB on each message. It holds the
     * OfflineDataStatus, OfflineAccessCode and OfflineDataUpload tables used below.
     */
    private SQLiteDatabase db;
    private OfflineAccessCodeDB offlineAccessCodeDB;
    /**
     * The two names differ only by case. sharedPreferences is the company-details file, which
     * supplies gcmKey, companyId, userId and the alarmOn flag. sharedpreferences is the
     * "user_pref" file.
     */
    private SharedPreferences sharedpreferences, sharedPreferences;
    private SharedPreferences.Editor editor;
    private int pictureCounter = 1;
    /**
     * Overwritten for every user row in configureTest, including rows that are skipped. After the
     * loop it holds the last user's value, and that value is attached to every image download
     * request.
     */
    private int jrfId;
    /**
     * Set from TestInfo's testName only when the key is present. Otherwise it keeps whatever value
     * it already had on this instance; if it is still null, every user row is skipped.
     */
    private String testName;
    /**
     * The four option strings of the question currently being scanned. It is rebuilt empty for
     * each question and stays empty when the question has no optionTO.
     */
    private List<String> option;
    private SessionManager sessionManager;
    /**
     * Both are assigned only when the repeating alarm is first scheduled in onMessageReceived.
     */
    private PendingIntent alarmIntent;
    private AlarmManager alarmManager;
    /**
     * Called when message is received.
     * @param message the received FCM message
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.d(TAG, "onMessageReceived: Called");
        // Routing reads only the "title" entry of the data payload. The remaining data keys are
        // ignored here.
        Map<String, String> userData = message.getData();
        sharedPreferences = getSharedPreferences(getResources().getString(R.string.company_details), Context.MODE_PRIVATE);
        sharedpreferences = getSharedPreferences("user_pref", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        // A new helper and writable database are opened for every message and replace the field
        // values left by the previous message.
        offlineAccessCodeDB = new OfflineAccessCodeDB(this);
        db = offlineAccessCodeDB.getWritableDatabase();
        sessionManager = new SessionManager(this);

        String message_data = userData.get("title");

        // The static context is set here because configureTest builds its DownloadImageService
        // intents from ConnectionUtil.context.
        ConnectionUtil.context = this;
        // Branches are tested in order and the first matching prefix wins. The first four compare
        // the raw title, while the later ones compare the trimmed title, so leading spaces only
        // match those later prefixes.
        if (message_data.startsWith("Test Configuration:")) {
            String appendData = "Test Configuration:";
            // replace removes every occurrence of the prefix and the result is not trimmed. For
            // example, "Test Configuration:ABC" gives the token "ABC", and "Test Configuration:
            // ABC" gives " ABC".
            String token = message_data.replace(appendData, "");

            String whereClause = "tokenId=?";
            // Deleting any earlier row for this token before inserting means a repeated
            // configuration message leaves exactly one row, with flowDirection 0 and status
            // Initiated.
            db.delete("OfflineDataStatus", whereClause, new String[]{token});

            ContentValues contentValues = new ContentValues();
            contentValues.put("tokenId", token);
            contentValues.put("flowDirection", 0);
            contentValues.put("time", ConnectionUtil.dateTime());
            contentValues.put("flowStatus", "Initiated");

            db.insert("OfflineDataStatus", null, contentValues);

            // configureTest runs on an AsyncTask, so this method returns before the test is
            // downloaded or its status changes.
            configureTest(token);
        } else if (message_data.startsWith("Test Result:")) {
            String appendData = "Test Result:";
            // After the prefix the title is expected to be "<token>$<testId>". The "$" is escaped
            // because it is a regex anchor. For example, "Test Result: T1 $ 42" splits into " T1 "
            // and " 42", which are trimmed to T1 and 42.
            String message_data_array[] = message_data.replace(appendData, "").split("\\$");

            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("testId", message_data_array[1].trim());
                contentValues.put("flowDirection", 1);
                contentValues.put("flowStatus", "Initiated");
                // The existing token row gets the testId and flowDirection 1. If no row has this
                // token, nothing is updated, but the sync still starts. A title without "$" throws
                // on index 1 before either call, and the catch below only logs it.
                db.update("OfflineDataStatus", contentValues, "tokenId=?", new String[]{message_data_array[0].trim()});
                syncTestData(message_data_array[0].trim(), message_data_array[1].trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if(message_data.startsWith("Viva:")){
            String appendData = "Viva:";
            // The remainder is expected as batchId:candidateId:name:userId:jrfId. With fewer than
            // five parts the helper catches the index error and sends nothing.
            String message_data_array[] = message_data.replace(appendData, "").split(":");
            sendMyBroadCast(message_data_array,"viva");

        }
        else if(message_data.startsWith("Practical:")){
            String appendData = "Practical:";
            String message_data_array[] = message_data.replace(appendData, "").split(":");
            sendMyBroadCast(message_data_array,"practical");
        }
        else if(message_data.trim().startsWith("Initiated Viva :")){
            String appendData = "Initiated Viva :";
            // The remainder is split on ":" into batchId, candidateId and name. Only those first
            // three parts are used by the broadcast helper.
            String message_data_array[] = message_data.replace(appendData, "").split(":");
            sendMyBroadCastForAsse(message_data_array,"viva");
            Log.v("check ____________","geting Initiated viva");

        }
        else if(message_data.trim().startsWith("Initiated Practical :")){
            String appendData = "Initiated Practical :";
            String message_data_array[] = message_data.replace(appendData, "").split(":");
            sendMyBroadCastForAsse(message_data_array,"practical");
            Log.v("check ____________","getting Initiated practical");
        }
        else if(message_data.trim().startsWith("Completed Viva :")){
            String appendData = "Completed Viva :";
            String message_data_array[] = message_data.replace(appendData, "").split(":");
            // Only batchId and candidateId, the first two colon-separated parts, are carried by
            // the completion broadcast.
            sendMyBroadCastForComplition(message_data_array,"viva completed");
        }
        else if(message_data.trim().startsWith("Completed Practical :")){
            String appendData = "Completed Practical :";
            String message_data_array[] = message_data.replace(appendData, "").split(":");
            sendMyBroadCastForComplition(message_data_array,"practical completed");
        }else if (message_data.trim().startsWith("Log out Assessor:")) {
            // The whole title is split, prefix included. So "Log out Assessor:b1:c7:Asha" yields
            // batchId "Log out Assessor", candidateId "b1" and name "c7".
            String message_data_array[] = message_data.split(":");
            sendMyBroadCastForAsse(message_data_array, "duplicate login");
        } else if (message_data.trim().startsWith("Practical Time Expired:")) {
            // Both expiry messages carry no fields and only trigger a candidate-list refresh
            // broadcast.
            sendMyBroadCastForRefreshCandidateList();
        } else if (message_data.trim().startsWith("Viva Time Expired:")) {
            sendMyBroadCastForRefreshCandidateList();
        }
        // Runs after every message, whichever branch matched. Once the flag is true in the company
        // preferences, later messages skip scheduling.
        if(!sharedPreferences.getBoolean("alarmOn",false)) {
            Intent alarmIntent = new Intent(this, AlarmBroadcastReceiver.class);
            alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
            this.alarmIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, 0);
            // The first trigger is now, and it then repeats about every 30 minutes. RTC does not
            // wake the device, and inexact repeating lets the system shift and batch deliveries.
            alarmManager.setInexactRepeating(AlarmManager.RTC,System.currentTimeMillis(),AlarmManager.INTERVAL_HALF_HOUR,this.alarmIntent);
            SharedPreferences.Editor editor=sharedPreferences.edit();
            editor.putBoolean("alarmOn",true);
            editor.apply();
        }
    }

    /**
     * Plain broadcast with no extras, used for both time-expired messages.
     */
    private void sendMyBroadCastForRefreshCandidateList() {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.jobwallet.candidatelist.broadcastreceiver");
        sendBroadcast(broadcastIntent);
    }

    /**
     * Expects at least three parts: batchId, candidateId and name, each trimmed. Any exception,
     * such as a short array, is logged and no broadcast is sent.
     */
    private void sendMyBroadCastForAsse(String [] message_data_array,String type){
        try {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("com.jobwallet.vivaact.broadcastreceiver");
            broadcastIntent.putExtra("type", type);
            broadcastIntent.putExtra("batchId", message_data_array[0].trim());
            broadcastIntent.putExtra("candidateId", message_data_array[1].trim());
            broadcastIntent.putExtra("name", message_data_array[2].trim());
            sendBroadcast(broadcastIntent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Needs five parts, stored as batchId, candidateId, name, userId and jrfId. An index error
     * from a shorter array is caught, so a malformed title sends nothing.
     */
    private void sendMyBroadCast(String [] message_data_array,String type){
        try {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("com.ojastec.broadcastreceiver.");
            broadcastIntent.putExtra("type", type);
            broadcastIntent.putExtra("batchId", message_data_array[0].trim());
            broadcastIntent.putExtra("candidateId", message_data_array[1].trim());
            broadcastIntent.putExtra("name", message_data_array[2].trim());
            broadcastIntent.putExtra("userId", message_data_array[3].trim());
            broadcastIntent.putExtra("jrfId", message_data_array[4].trim());
            sendBroadcast(broadcastIntent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Needs two parts, batchId and candidateId. The type extra distinguishes viva from practical
     * completion.
     */
    private void sendMyBroadCastForComplition(String [] message_data_array,String type){
        try {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("com.jobwallet.completed.broadcastreceiver");
            broadcastIntent.putExtra("type", type);
            broadcastIntent.putExtra("batchId", message_data_array[0].trim());
            broadcastIntent.putExtra("candidateId", message_data_array[1].trim());
            sendBroadcast(broadcastIntent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Filled by Jackson from the first TestInfo entry during configuration. Its GPS flag is copied
     * into the session, and uploadResult later reads that flag to decide whether to send a
     * location.
     */
    AptitudeTestDetailsDO aptitudeTestDetailsDO;

    /**
     * Runs the whole configuration on one worker thread: fetch the test for the token, cache the
     * raw JSON, refresh access codes, queue image downloads, then report to the backend via
     * updateStatus. Any exception marks the token row Failed. The two server error replies instead
     * show a notification and leave the row as Initiated.
     */
    private void configureTest(final String token) {
        new AsyncTask<Void, Void, String>() {
            private String testId = "";

            @Override
            protected String doInBackground(Void... aVoid) {
                String testResponse = null;
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("tokenId", token);
                    // The stored gcmKey is sent with the token, or an empty string if none is
                    // stored. The "success" text checked below reports a key mismatch.
                    params.put("gcmRegkey", sharedPreferences.getString("gcmKey", ""));

                    testResponse = ConnectionUtil.connectToBackEnd(params, "loadOfflineTestInfoServlet");
                    // connectToBackEnd signals failure with the sentinel strings "No_Internet" or
                    // "Exception". Throwing here routes those cases to the catch, which marks the
                    // row Failed.
                    if ("No_Internet".equalsIgnoreCase(testResponse) || "Exception".equalsIgnoreCase(testResponse)) {
                        throw new Exception();
                    }
                    JSONObject jsonObject = new JSONObject(testResponse);
                    if (jsonObject.has("success") && "false".equalsIgnoreCase(jsonObject.getString("success"))) {
                        sendNotification("GCM key didn't match");
                        return null;
                    }
                    if (jsonObject.has("success") && "Error while loading test information".equalsIgnoreCase(jsonObject.getString("success"))) {
                        sendNotification("Error while loading test information");
                        return null;
                    }
                    // Only the first TestInfo entry is used. A missing or empty array throws and
                    // fails the configuration.
                    testId = jsonObject.getJSONArray("TestInfo").getJSONObject(0).getString("testId");
                    // Stays empty when the key is absent. A JSON null read through getString
                    // arrives as the text "null", which the insert below filters out.
                    String accessor_code = "";
                    if (jsonObject.has("accessorInfo")) {
                        accessor_code = jsonObject.getString("accessorInfo");
                    }
                    // The full response is saved as <testId>.txt in the cache directory, and
                    // FileWriter overwrites any earlier copy. fileInDir rejects a testId that
                    // would resolve outside that directory.
                    File file = fileInDir(getCacheDir(), testId + ".txt");
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    FileWriter fileWriter = new FileWriter(file);
                    fileWriter.write(testResponse);
                    fileWriter.flush();
                    fileWriter.close();

                    JSONArray users_array = jsonObject.getJSONArray("UserInfo");
                    JSONObject testData = jsonObject.getJSONArray("TestInfo").getJSONObject(0);
                    aptitudeTestDetailsDO = new ObjectMapper().readValue(jsonObject.getJSONArray("TestInfo").getJSONObject(0).toString(), AptitudeTestDetailsDO.class);

                    sessionManager.setGpsConfig(aptitudeTestDetailsDO.isGpsConfig());

                    if (testData.has("testName")) {
                        testName = testData.getString("testName");
                    }

                    // Only unused codes (status 0) for this test are removed before reinserting.
                    // Codes already used (status 1) survive a reconfiguration.
                    String whereClause_del = "testId=? AND accessCodeStatus=0";
                    db.delete("OfflineAccessCode", whereClause_del, new String[]{testId});

                    for (int i = 0; i < users_array.length(); i++) {

                        // Each user entry is mapped by Jackson. jrfId is taken before the
                        // completeness check, so skipped users still change it.
                        TaskUserDO taskUserDO = new ObjectMapper().readValue(users_array.getJSONObject(i).toString(), TaskUserDO.class);
                        jrfId = taskUserDO.getJrfID();

                        // skip users with incomplete details
                        if (taskUserDO.getTestID() == null ||
                                taskUserDO.getUniqueTestAccessCode() == null ||
                                taskUserDO.getName() == null ||
                                taskUserDO.getCompanyID() <= 0 ||
                                taskUserDO.getJrfID() <= 0 ||
                                taskUserDO.getEmail() == null ||
                                testName == null ||
                                accessor_code == null) {
                            continue;
                        }
                        // A code already marked used for this test is not inserted again. Because
                        // unused rows were just deleted, every other complete user gets one fresh
                        // row.
                        Cursor cursor = db.query("OfflineAccessCode", new String[]{"accessCode"}, "testId=? AND accessCode=? AND accessCodeStatus=1", new String[]{taskUserDO.getTestID(), taskUserDO.getUniqueTestAccessCode()}, null, null, null);

                        if (cursor.getCount() < 1) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("testId", taskUserDO.getTestID());
                            contentValues.put("accessCode", taskUserDO.getUniqueTestAccessCode());
                            contentValues.put("candidateName", taskUserDO.getName());
                            contentValues.put("companyId", taskUserDO.getCompanyID());
                            contentValues.put("jrfId", taskUserDO.getJrfID());
                            contentValues.put("candidateEmail", taskUserDO.getEmail());
                            // When the accessor code is empty or the text "null", the accessorCode
                            // column is left unset; otherwise the value is stored untrimmed.
                            if (!"null".equalsIgnoreCase(accessor_code.trim())) {
                                contentValues.put("accessorCode", accessor_code);
                            }
                            contentValues.put("testName", testName);

                            db.insert("OfflineAccessCode", null, contentValues);
                        }
                    }
                    /****************Downloading images ihiring and jw**************/
                    JSONArray question = testData.getJSONArray("questionTOsList");
                    // For each question, image URLs are collected from the question HTML and from
                    // its four options, and DownloadImageService is started once per URL.
                    for (int j = 0; j < question.length(); j++) {
                        JSONObject optionTO = null;
                        String opt1 = null;
                        // Reset per question so that a question without optionTO does not rescan
                        // the previous question's options.
                        option = new ArrayList<>();
                        /**************get options**********/
                        JSONObject jsonObject1 = question.getJSONObject(j);
                        if (jsonObject1.has("optionTO")) {
                            optionTO = jsonObject1.getJSONObject("optionTO");
                            option = new ArrayList<>();
                            // getString throws if any of option1 to option4 is missing. That ends
                            // the whole configuration through the catch below, marking it Failed.
                            opt1 = optionTO.getString("option1");
                            option.add(opt1);
                            opt1 = optionTO.getString("option2");
                            option.add(opt1);
                            opt1 = optionTO.getString("option3");
                            option.add(opt1);
                            opt1 = optionTO.getString("option4");
                            option.add(opt1);
                        }
                        /**************get options**********/

                        Intent intent = new Intent(ConnectionUtil.context, DownloadImageService.class);
                        // One Intent is reused for the question and its options. Each startService
                        // call sends the extras current at that moment, with EXTRA_URL overwritten
                        // per image.
                        intent.setAction(DownloadImageService.ACTION_DOWNLOAD);
                        // The options loop sits inside this check, so options are scanned only
                        // when the question object has a "question" key.
                        if(jsonObject1.has("question")) {
                            if (jsonObject1.getString("question").contains("<img src=")) {
                                if (question.getJSONObject(j).getString("question").contains("<br>")) {
                                    String[] br_img = question.getJSONObject(j).getString("question").split("<br>");
                                    for (int b = 0; b < br_img.length; b++) {
                                        if (br_img[b].contains("https:")) {
                                            // Only the first img element of the segment is used. A
                                            // segment containing "https:" but no img makes
                                            // getFirstImageURL throw, which fails the
                                            // configuration.
                                            String url_ques_br = getFirstImageURL(br_img[b]);
                                            Log.d("FCM ", "position: ques HTTPS:url: " + url_ques_br);
                                            intent.putExtra(DownloadImageService.EXTRA_URL, url_ques_br);
                                            intent.putExtra("Technic", testName);
                                            intent.putExtra("jrfId", jrfId);
                                            startService(intent);
                                        } else {
                                            Log.d("FCM ", "position: ques url not found: " + br_img[b]);
                                        }
                                    }
                                } else if (question.getJSONObject(j).getString("question").contains("https:")) {
                                    // Without <br>, only the first image of the whole question
                                    // text is downloaded.
                                    String url_ques = getFirstImageURL(question.getJSONObject(j).getString("question"));
                                    Log.d("FCM ", "position: ques HTTPS:url:else: " + url_ques);
                                    intent.putExtra(DownloadImageService.EXTRA_URL, url_ques);
                                    intent.putExtra("Technic", testName);
                                    intent.putExtra("jrfId", jrfId);
                                    startService(intent);
                                } else {
                                    Log.d("FCM ", "position: ques url not found:else22 " + question.getJSONObject(j).getString("question"));
                                }
                            }
                            // Options follow the same rules as the question: split on <br> when
                            // present, otherwise take the first image, and require "https:" in the
                            // text.
                            for (int l = 0; option.size() > l; l++) {
                                if (option.get(l).contains("<img src=")) {
                                    if (option.get(l).contains("<br>")) {
                                        String[] op1_img = option.get(l).split("<br>");
                                        for (int i = 0; i < op1_img.length; i++) {
                                            if (op1_img[i].contains("https:")) {
                                                String url_opt1 = getFirstImageURL(op1_img[i]);
                                                Log.d("FCM ", "position: ques HTTPS:url: " + url_opt1);
                                                intent.putExtra(DownloadImageService.EXTRA_URL, url_opt1);
                                                intent.putExtra("Technic", testName);
                                                intent.putExtra("jrfId", jrfId);
                                                startService(intent);
                                            } else {
                                                Log.d("FCM ", "position: option url not found: " + op1_img[i]);
                                            }
                                        }
                                    } else if (option.get(l).contains("https:")) {
                                        String url_opt1 = getFirstImageURL(option.get(l));
                                        Log.d("FCM ", "position: ques HTTPS:url:else: 0 " + url_opt1);
                                        intent.putExtra(DownloadImageService.EXTRA_URL, url_opt1);
                                        intent.putExtra("Technic", testName);
                                        intent.putExtra("jrfId", jrfId);
                                        startService(intent);
                                    } else {
                                        Log.d("FCM ", "position: ques HTTPS:url:else:22 " + option.get(l));
                                    }
                                }
                            }
                        }
                    }
                    // Called on this same worker thread after the downloads are queued. Queuing
                    // does not wait for them to finish, so success is reported regardless of image
                    // download results.
                    updateStatus("success", testId, token);

                } catch (Exception e) {
                    e.printStackTrace();
                    // The Failed mark is written only for a non-empty token.
                    if (token != null && token.length() > 0) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("flowStatus", "Failed");
                        db.update("OfflineDataStatus", contentValues, "tokenId=?", new String[]{token});
                    }

                }
                // The task's result is always null and is not read.
                return null;
            }
        }.execute();
    }
    /**
     * Compares canonical paths so that names like "../x" or symlinks resolving outside dir throw
     * an IOException. The appended separator stops a sibling directory such as "cache2" from
     * passing as a prefix of "cache".
     */
    private static File fileInDir(File dir, String name) throws IOException {
        File file = new File(dir, name);
        String base = dir.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(base)) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }

    /**
     * Jsoup parses the fragment and the first img element's src is resolved by absUrl. With no
     * base URI an absolute https URL comes back unchanged, while a relative src yields an empty
     * string. If there is no img element, first() returns null and the call throws.
     */
    public String getFirstImageURL(final String html) {
        final org.jsoup.nodes.Document document = Jsoup.parse(html);
        final Elements img = document.select("img");
        final String url = img.first().absUrl("src");
        return url;
    }

    /**
     * Reports the configuration outcome with testSubmit=false. Any reply other than the two
     * sentinel strings counts as success: it marks the token row Success and shows a notification.
     * A sentinel or exception marks the row Failed and shows no notification. Missing companyId or
     * userId are sent as "0".
     */
    private void updateStatus(String syncStatus, String testId, String token) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("syncStatus", syncStatus);
            params.put("gcmKey", sharedPreferences.getString("gcmKey", ""));
            params.put("testId", testId);
            params.put("companyId", sharedPreferences.getInt("companyId", 0) + "");
            params.put("userId", sharedPreferences.getInt("userId", 0) + "");
            params.put("testSubmit", "false");

            String response = ConnectionUtil.connectToBackEnd(params, "offlineSyncResponseServlet");

            if ("No_Internet".equalsIgnoreCase(response) || "Exception".equalsIgnoreCase(response)) {
                throw new Exception();
            } else {
                ContentValues contentValues = new ContentValues();
                contentValues.put("flowStatus", "Success");
                db.update("OfflineDataStatus", contentValues, "tokenId=?", new String[]{token});

            }
            sendNotification("Test Configured Successfully.");
        } catch (Exception e) {
            e.printStackTrace();
            if (token != null && token.length() > 0) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("flowStatus", "Failed");
                db.update("OfflineDataStatus", contentValues, "tokenId=?", new String[]{token});

            }
        }
    }

    Handler handler = new Handler(Looper.getMainLooper()) {
        /*
         * handleMessage() defines the operations to perform when
         * the Handler receives a new Message to process.
         */
        @Override
        public void handleMessage(Message inputMessage) {
            super.handleMessage(inputMessage);
        }
    };

    /**
     * Uploads every OfflineDataUpload row for testId, first the answers and then the photo if its
     * file exists. The helpers return true on failure, and the first failure aborts the loop and
     * marks the token Failed. Rows already finished were deleted by updateStatusSync, so a later
     * retry resends only what remains.
     */
    private void syncTestData(String token, final String testId) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Cursor cursor = db.query("OfflineDataUpload", new String[]{"accessCode", "picCount", "jrfId", "offlineImage"}, "testId=?", new String[]{String.valueOf(testId)}, null, null, null);
                    // With no stored rows the user is notified, but the token row keeps its
                    // Initiated status.
                    if (cursor.getCount() == 0) {
                        sendNotification("No Test Data Found");
                    } else {
                        while (cursor.moveToNext()) {
                            // The cursor columns are 0 accessCode, 1 picCount, 2 jrfId and 3
                            // offlineImage, in the order of the projection above.
                            if (uploadResult(testId, cursor.getString(0), cursor.getInt(2) + "", token)) {
                                throw new Exception();
                            }
                            // The photo is uploaded only when a path is stored and the file still
                            // exists. uploadImage1 deletes it after success, so a retried sync
                            // does not resend it.
                            if(cursor != null &&  cursor.getString(3) != null
                                    && new File(cursor.getString(3)).exists() ) {
                                if (uploadImage(cursor.getString(0), cursor.getInt(1), token, cursor.getString(3), cursor.getInt(2) + "")) {
                                    throw new Exception();
                                }
                            }
                        }
                        // Reached only after every row succeeded. The status update and
                        // notification mark the whole result upload as done.
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("flowStatus", "Success");
                        db.update("OfflineDataStatus", contentValues, "tokenId=?", new String[]{token});
                        sendNotification("Test Data Uploaded");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("flowStatus", "Failed");
                    db.update("OfflineDataStatus", contentValues, "tokenId=?", new String[]{token});
                }
                return null;
            }
        }.execute();
    }

    /**
     * Returns true on failure and false on success, matching the other upload helpers. The
     * compressed photo is posted first as an attendance snapshot, then uploadImage1 posts it again
     * as a non-attendance snapshot. When the cache directory does not exist it returns false,
     * which the caller treats as success.
     */
    private Boolean uploadImage(String accessCode, int picCount, String token, String path, String jrfId) {
        try {
            if (!getCacheDir().exists()) {
                return false;
            }
            File img = new File(path);
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            String serverAddress;
            serverAddress = ConnectionUtil.CONNECTION_IHIRING_URL + "/offlineMobileImageUpload?" + "tokenId=" + token + "&uniqueTestAccessCode=" + accessCode + "&snapshotNumber=1&isAttendanceSnapShot=true";
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpContext localContext = new BasicHttpContext();
            HttpPost httpPost = new HttpPost(serverAddress);

            // A null from Util.saveBitmapToFile is turned into an exception by requireNonNull, so
            // the method reports failure.
            File compressedImg = Util.saveBitmapToFile(img);
            Objects.requireNonNull(compressedImg);
            FileBody fileBody = new FileBody(compressedImg);
            builder.addPart("candidateImage", fileBody);
            httpPost.setEntity(builder.build());
            HttpResponse httpResponse = FirebasePerfHttpClient.execute(httpClient, httpPost, localContext);
            HttpEntity httpEntity = httpResponse.getEntity();

            InputStream inputStream = httpEntity.getContent();
            String response = ConnectionUtil.convertStreamToString(inputStream);
            JSONObject jsonObject = new JSONObject(response);
            // Success requires a boolean success of true in the reply and the original image file
            // still being present. The second upload in uploadImage1 is attempted only then.
            if (!jsonObject.has("success") || !jsonObject.getBoolean("success") || !img.exists()) {
                throw new Exception();
            }
            if (uploadImage1(accessCode, picCount, token, path, jrfId)) {
                throw new Exception();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return false;
    }

    /**
     * Second upload of the same image, with isAttendanceSnapShot=false. Only a true success in the
     * reply deletes the original file at path; anything else returns true (failure).
     */
    private Boolean uploadImage1(String accessCode, int picCount, String token, String path, String jrfId) {
        try {
            File cacheDir = getCacheDir();
            if (!cacheDir.exists()) {
                return false;
            }
            cacheDir = new File(cacheDir, "JobWallet");
            if (!cacheDir.exists()) {
                cacheDir.mkdir();
            }
            File img = new File(path);
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            String serverAddress;
            serverAddress = ConnectionUtil.CONNECTION_IHIRING_URL + "/offlineMobileImageUpload?" + "tokenId=" + token + "&uniqueTestAccessCode=" + accessCode + "&snapshotNumber=1&isAttendanceSnapShot=false";
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpContext localContext = new BasicHttpContext();
            HttpPost httpPost = new HttpPost(serverAddress);

            File compressedImg = Util.saveBitmapToFile(img);
            Objects.requireNonNull(compressedImg);
            FileBody fileBody = new FileBody(compressedImg);
            builder.addPart("candidateImage", fileBody);
            httpPost.setEntity(builder.build());
            HttpResponse httpResponse = FirebasePerfHttpClient.execute(httpClient, httpPost, localContext);
            HttpEntity httpEntity = httpResponse.getEntity();

            InputStream inputStream = httpEntity.getContent();
            String response = ConnectionUtil.convertStreamToString(inputStream);
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
                img.delete();
            } else {
                throw new Exception();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return false;
    }

    /**
     * Sends one candidate's saved answers. A missing cache directory or a missing
     * <accessCode>_ans.txt returns false, so a candidate without an answer file counts as success
     * and only their photo is tried. Returns true on any failure.
     */
    private Boolean uploadResult(String testId, String accessCode, String jrfId, String token) {
        try {
            File cacheDir = getCacheDir();
            if (!cacheDir.exists()) {
                return false;
            }
            File file = fileInDir(cacheDir, accessCode + "_ans.txt");
            if (!file.exists()) {
                return false;
            }
            FileReader fileReader = new FileReader(file);
            BufferedReader bufferedReader = new BufferedReader(fileReader);

            StringBuilder stringBuilder = new StringBuilder();
            String content;

            // Lines are joined without separators, so line breaks in the file are dropped before
            // splitting.
            while ((content = bufferedReader.readLine()) != null) {
                stringBuilder.append(content);
            }
            // The text is split on "~#~" into answers and timer count. For example,
            // "1:A,2:C~#~00:12:30" gives testanswers "1:A,2:C" and timercount "00:12:30". Without
            // the separator, data[1] throws and the upload fails.
            String data[] = stringBuilder.toString().split("\\~\\#\\~");
            String testanswers = data[0];
            String timercount = data[1];

            Map<String, String> params = new HashMap<>();
            params.put("testanswers", testanswers);
            params.put("testId", testId);
            params.put("userAccessCode", accessCode);
            params.put("jrfId", jrfId);
            params.put("suspiciousCount", "0");
            params.put("tokenId", token);
            params.put("clientIpAddress", "mobile");
            params.put("batchId", "");
            params.put("practice", "false");
            params.put("timerCountString", timercount);
            params.put("submitType", "NORMAL");
            params.put("definedTime", "");
            params.put("userTotalTimediff", "");
            params.put("autotestSubmitDiff", "");
            params.put("remarks", "");
            // The stored location is sent as both start and end only when GPS is configured and a
            // location exists; otherwise both are sent empty.
            if(sessionManager.getLocation() != null && sessionManager.isGpsConfig()) {
                params.put("startLocation",sessionManager.getLocation());
                params.put("endLocation",sessionManager.getLocation());
            }
            else {
                params.put("startLocation","");
                params.put("endLocation","");
            }
            // The save counts only if the reply equals "success", ignoring case. Any other reply
            // fails this candidate and aborts the sync loop.
            String response = ConnectionUtil.connectToiAssessmentEnd(params, "saveOfflineTestAnswers");
            Log.d("tag:", "saveOfflineTestAnswers" +response);
            if ("success".equalsIgnoreCase(response)) {
                // The location is cleared before the status call. If that call then fails, a retry
                // sends empty locations.
                sessionManager.clearLocation();
                if (updateStatusSync("success", testId, accessCode, file)) {
                    throw new Exception();
                }
            } else {
                throw new Exception();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return false;
    }

    /**
     * Confirms a submitted result with testSubmit=true. Any non-sentinel reply deletes the answer
     * file and all OfflineDataUpload rows with that access code, whatever their testId. Returns
     * true on failure, keeping both the file and the rows for a retry.
     */
    private Boolean updateStatusSync(String syncStatus, String testId, String accessCode, File file) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("syncStatus", syncStatus);
            params.put("gcmKey", sharedPreferences.getString("gcmKey", ""));
            params.put("testId", testId);
            params.put("companyId", sharedPreferences.getInt("companyId", 0) + "");
            params.put("userId", sharedPreferences.getInt("userId", 0) + "");
            params.put("testSubmit", "true");

            String response = ConnectionUtil.connectToBackEnd(params, "offlineSyncResponseServlet");
            if ("No_Internet".equalsIgnoreCase(response) || "Exception".equalsIgnoreCase(response)) {
                throw new Exception();
            } else {
                // Removing the file and rows here keeps a retried sync from uploading this
                // candidate's answers again.
                file.delete();
                db.delete("OfflineDataUpload", "accessCode=?", new String[]{accessCode});
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return false;
    }

    /**
     * Shows a notification that opens JwMainActivity. The fixed id 0 makes each call replace the
     * previous notification, so only the latest status text stays visible. On Android O and later,
     * the CHANNEL_1 channel is created before posting.
     */
    private void sendNotification(String desc) {
        Intent intent = new Intent(this, JwMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent be used only once. Request code 0 means every
        // notification shares the same slot.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        NotificationChannel mChannel = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            mChannel = new NotificationChannel("CHANNEL_1", name, NotificationManager.IMPORTANCE_HIGH);
        }
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.welcome)
                .setContentTitle("JobWallet")
                .setContentText(desc)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setChannelId("CHANNEL_1")
                .setContentIntent(pIntent);
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(mChannel);
        }
        notificationManager.notify(0, mBuilder.build());
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
