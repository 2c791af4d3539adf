package in.co.tp.jobwallet;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.StrictMode;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;

import in.co.tp.util.ConnectionUtil;
import in.co.tp.util.Constants;
import in.co.tp.util.OfflineAccessCodeDB;
import in.co.tp.util.SessionManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The online aptitude or technical test. It loads the signed-in candidate's test by the test
 * token, runs it as the offline test does, keyed by that token, and sends the answers as soon as
 * they are submitted.
 */
public class AptitudeTestActivity extends AptitudeTestActivityOffline {

    private SharedPreferences userPreferences;
    private String tokenId;
    private boolean loaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        ConnectionUtil.context = this;
        Constants.VIOLATION_COUNT = 0;
        userPreferences = getSharedPreferences("user_pref", MODE_PRIVATE);
        tokenId = userPreferences.getString("tokenId", "");
        Map<String, String> params = new HashMap<>();
        params.put("tokenId", tokenId);
        params.put("gcmRegkey", FirebaseInstanceId.getInstance().getToken());
        try {
            String test = ConnectionUtil.connectToBackEnd(params, "loadOfflineTestInfoServlet");
            String testId = new JSONObject(test).getJSONArray("TestInfo").getJSONObject(0).getString("testId");
            FileWriter writer = new FileWriter(new File(getCacheDir(), testId + ".txt"));
            writer.write(test);
            writer.close();
            SQLiteDatabase db = new OfflineAccessCodeDB(this).getWritableDatabase();
            db.delete("OfflineAccessCode", "accessCode=?", new String[]{tokenId});
            ContentValues row = new ContentValues();
            row.put("testId", testId);
            row.put("accessCode", tokenId);
            row.put("candidateName", userPreferences.getString("users_Name", ""));
            row.put("testName", userPreferences.getString("testName", ""));
            db.insert("OfflineAccessCode", null, row);
            getIntent().putExtra("accessCode", tokenId)
                    .putExtra("testId", testId)
                    .putExtra("jrfId", userPreferences.getString("jrfId", ""))
                    .putExtra("candidateName", userPreferences.getString("users_Name", ""));
            loaded = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        if (!loaded) {
            Toast.makeText(this, "Assessment not available.", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /** The company the candidate's sign-in returned. */
    @Override
    protected SharedPreferences companyPreferences() {
        return userPreferences;
    }

    @Override
    protected void onAnswersSaved(File answers) {
        try {
            StringBuilder text = new StringBuilder();
            BufferedReader reader = new BufferedReader(new FileReader(answers));
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line);
            }
            reader.close();
            String[] parts = text.toString().split("\\~\\#\\~");
            SessionManager sessionManager = new SessionManager(this);
            String location = aptitudeTestDetailsDO.isGpsConfig() && sessionManager.getLocation() != null ? sessionManager.getLocation() : "";
            Map<String, String> params = new HashMap<>();
            params.put("testanswers", parts[0]);
            params.put("testId", getIntent().getStringExtra("testId"));
            params.put("userAccessCode", tokenId);
            params.put("jrfId", userPreferences.getString("jrfId", ""));
            params.put("suspiciousCount", String.valueOf(Constants.VIOLATION_COUNT));
            params.put("tokenId", tokenId);
            params.put("clientIpAddress", "mobile");
            params.put("batchId", userPreferences.getString("batch", ""));
            params.put("practice", "false");
            params.put("timerCountString", parts[1]);
            params.put("submitType", "NORMAL");
            params.put("definedTime", "");
            params.put("userTotalTimediff", parts.length > 2 ? parts[2].trim() : "");
            params.put("autotestSubmitDiff", "");
            params.put("remarks", "");
            params.put("startLocation", location);
            params.put("endLocation", location);
            if ("success".equalsIgnoreCase(ConnectionUtil.connectToiAssessmentEnd(params, "saveOfflineTestAnswers"))) {
                answers.delete();
                new OfflineAccessCodeDB(this).getWritableDatabase().delete("OfflineDataUpload", "accessCode=?", new String[]{tokenId});
            } else {
                Toast.makeText(this, ConnectionUtil.CONNECTION_SERVER_DOWN_MESSAGE, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startTimer() {
        Constants.isTimerStarted = true;
        super.startTimer();
    }

    @Override
    public void stoptimertask() {
        Constants.isTimerStarted = false;
        super.stoptimertask();
    }

    @Override
    protected void onDestroy() {
        Constants.isTimerStarted = false;
        super.onDestroy();
    }

    public static Bitmap rotate(Bitmap src, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }
}
