package in.co.tp.VideoCalling.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.github.ybq.android.spinkit.style.Wave;
import com.google.android.material.snackbar.Snackbar;

import in.co.tp.jobwallet.R;
import in.co.tp.util.ConnectionUtil;
import in.co.tp.util.JOBWALLETUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Waits for an assessor broadcast and checks that its candidate and batch match this screen's. It
 * then asks the backend for a room and opens VideoActivity. A ten-minute timer runs meanwhile; on
 * expiry, or on leaving early, the status is reported and the screen finishes.
 */
public class VivaVideoStartActivity extends AppCompatActivity {

    private String TAG = VivaVideoStartActivity.class.getSimpleName();
    private CountDownTimer countDownTimer;
    private TextView tv_countdown_timer;
    private ProgressBar tvProgress;
    /**
     * Static fields are shared by every instance and outlive recreation of the activity.
     * onChangeCallStatus reads them when reporting.
     */
    private static String roomSid, candidateIdold, candidateName;
    private Wave doubleBounce;


    private TextView tvTotalCandidateOutPut, status;
    private LinearLayout l1Layout;
    private Intent intent;
    private static String jobRoleName, realBatchId, batchIdOld, testName, testTypeId;
    private String userVivaTestCode = "";

    private TextView tvassessorName, tvRollName, tvBatchName;
    private ImageView imAssementDate;
    private TextView tvassessmentDate, tvNote;
    private Button btStartTest;

    private String batchId;
    private String candidateId;
    private String typeOfTest;
    private String name;
    private String userId;
    private String jrfId;
    private static String type;

    public static final String BROADCAST_ACTION = "com.ojastec.broadcastreceiver.";
    private MyBroadCastReceiver myBroadCastReceiver;


    /**
     * isTimerStarted stops onResume from starting a second timer. isTimerCompleted tells expiry
     * apart from leaving early.
     */
    private boolean isTimerCompleted = false, isTimerStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viva_video_start);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        JOBWALLETUtil.disConnectIncomingCall = true;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        status = (TextView) findViewById(R.id.status);
        tvassessorName = (TextView) findViewById(R.id.tvAssessorOutPut);
        tv_countdown_timer = (TextView) findViewById(R.id.tv_countdown_timer);
        tvProgress = (ProgressBar) findViewById(R.id.tvProgress);
        tvRollName = (TextView) findViewById(R.id.tvRollName);
        tvBatchName = (TextView) findViewById(R.id.tvBatchName);
        l1Layout = (LinearLayout) findViewById(R.id.l1Layout);
        intent = getIntent();
        if (intent != null) {
            l1Layout.setVisibility(View.VISIBLE);
            jobRoleName = intent.getStringExtra("jobRoleName");
            candidateIdold = intent.getStringExtra("candidateId");
            candidateName = intent.getStringExtra("candidateName");
            userId = intent.getStringExtra("userId");
            realBatchId = intent.getStringExtra("realBatchId");
            userVivaTestCode = intent.getStringExtra("userVivaTestCode");
            batchIdOld = intent.getStringExtra("batchId");
            type = intent.getStringExtra("type");
            jrfId = intent.getStringExtra("jrfId");
            testName = intent.getStringExtra("testName");
            testTypeId = intent.getStringExtra("testTypeId");

            tvassessorName.setText(Html.fromHtml("Hello <b>" + candidateName));
            tvRollName.setText(Html.fromHtml("Job Role Name <b>: " + jobRoleName + "</b>"));
            tvBatchName.setText(Html.fromHtml("Batch Name <b>: " + realBatchId + "</b>"));
            // type must be non-null and non-empty or substring throws. For example, "viva" becomes
            // "Viva Assessment".
            getSupportActionBar().setTitle(type.substring(0, 1).toUpperCase() + type.substring(1) + " Assessment");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        doubleBounce = new Wave();
        // Registered here in onStart and unregistered in onDestroy.
        myBroadCastReceiver = new MyBroadCastReceiver();
        registerMyReceiver();
        tvProgress = (ProgressBar) findViewById(R.id.tvProgress);
        doubleBounce.setColor(Color.parseColor("#0399c9"));
        tvProgress.setIndeterminateDrawable(doubleBounce);
        tvProgress.setVisibility(View.VISIBLE);
        status.setVisibility(View.VISIBLE);
        status.setTextColor(Color.parseColor("#0099CC"));
        status.setText("Wait for Assessor to start...");
        Log.v("text_____", "onStart");
    }


    private void loginForViva(final String batchId, final String candidateId, final String name, final String userId, final String typeOfTest, final String jrfId) {
        new AsyncTask<Void, String, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Stops the expiry report once the assessor connects. This relies on startTimer
                // having already run, otherwise countDownTimer is null.
                countDownTimer.cancel();
            }

            @Override
            protected String doInBackground(Void... params) {
                try {
                    Map<String, String> postDataParams = new HashMap<>();
                    postDataParams.put("batchId", batchId);
                    postDataParams.put("candidateId", candidateId);
                    postDataParams.put("candidateName", name);
                    postDataParams.put("testType", typeOfTest);
                    return ConnectionUtil.connectToBackEnd(postDataParams, "ConnectCandidateToAssessorRoom");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);
                // ConnectionUtil signals failure with the strings "No_Internet" and "Exception".
                // Any other response is treated as JSON.
                if ("No_Internet".equalsIgnoreCase(response)) {
                    displayMessage("No Internet Connection");
                } else if ("Exception".equalsIgnoreCase(response)) {
                    displayMessage("Something Went Wrong");
                } else {
                    sendResponseToTheTwillio(response);
                }
            }
        }.execute(null, null);
    }

    private void sendResponseToTheTwillio(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Expects the keys result, token and roomSid. A missing key throws JSONException,
            // which is handled below.
            if (jsonObject.getString("result").equalsIgnoreCase("true")) {
                tvProgress.setVisibility(View.GONE);
                Intent intent = new Intent(getApplicationContext(), VideoActivity.class);
                intent.putExtra("token", jsonObject.getString("token"));
                // These are the values from the assessor broadcast, not the ones the screen was
                // launched with.
                intent.putExtra("batchId", batchId);
                intent.putExtra("candidateId", candidateId);
                intent.putExtra("userId", userId);
                intent.putExtra("typeOfTest", typeOfTest);
                intent.putExtra("jrfId", jrfId);
                intent.putExtra("name", name);
                intent.putExtra("roomSid", jsonObject.getString("roomSid"));
                intent.putExtra("userVivaTestCode", userVivaTestCode);
                roomSid = jsonObject.getString("roomSid");
                // Joined: leaving this screen now is no expiry to report.
                countDownTimer = null;
                startActivity(intent);
                // Finishing after the start means Back does not return to the waiting screen.
                finish();
            } else {
                tvProgress.setVisibility(View.GONE);
                status.setTextColor(Color.parseColor("#d22d2d"));
                status.setText("Not able to connect");
                Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_LONG).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            tvProgress.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_LONG).show();
        }
    }


    private void registerMyReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BROADCAST_ACTION);
            // Not exported, so only broadcasts from this app reach the receiver.
            ContextCompat.registerReceiver(this, myBroadCastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class MyBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Log.d(TAG, "onReceive() called");
                if (intent != null) {
                    // Overwrites the instance fields that sendResponseToTheTwillio later forwards.
                    batchId = intent.getStringExtra("batchId");
                    candidateId = intent.getStringExtra("candidateId");
                    typeOfTest = intent.getStringExtra("type");
                    name = intent.getStringExtra("name");
                    userId = intent.getStringExtra("userId");
                    jrfId = intent.getStringExtra("jrfId");
                    // The ids from the launching intent must match the broadcast, ignoring case.
                    // If either launch id is null this throws, and the catch below only prints it.
                    if (candidateIdold.equalsIgnoreCase(candidateId) && batchIdOld.equalsIgnoreCase(batchId)) {
                        loginForViva(batchId, candidateId, name, userId, typeOfTest, jrfId);
                        status.setTextColor(Color.parseColor("#006400"));
                        status.setText("Connecting Assessor...");
                    } else {
                        status.setTextColor(Color.parseColor("#d22d2d"));
                        status.setText("Authentication Failed");
                        Toast.makeText(getApplicationContext(), "Authentication Failed", Toast.LENGTH_LONG).show();
                    }
                } else {
                    status.setTextColor(Color.parseColor("#d22d2d"));
                    status.setText("Authentication Failed");
                    Toast.makeText(getApplicationContext(), "Authentication Failed", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isTimerStarted) {
            startTimer();
        }
        Log.v("text_____", "onREsume");
    }

    @Override
    protected void onPause() {
        // Leaving before expiry cancels the timer and reports status. Once the timer has
        // completed, nothing is reported again here.
        if (!isTimerCompleted && countDownTimer != null) {
            countDownTimer.cancel();
            onChangeCallStatus();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myBroadCastReceiver);
    }

    private void startTimer() {
        isTimerStarted = true;
        // 10 minutes is 600000 ms, with a tick every second.
        countDownTimer = new CountDownTimer(1000 * 60 * 10, 1000) {
            public void onTick(long millisUntilFinished) {
                // Shows the remaining time as mm:ss. For example, 125000 ms is 2 minutes, and 125
                // - 120 = 5 seconds, giving "02:05". The hour subtraction stays zero within ten
                // minutes.
                String text = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                tv_countdown_timer.setText(text);

            }

            public void onFinish() {
                tv_countdown_timer.setText("Time Up!");
                isTimerCompleted = true;
                // Expiry report. The screen finishes only if the server answers result "true",
                // otherwise errorMsg is shown.
                onChangeCallStatus();
            }
        }.start();
    }


    private void onChangeCallStatus() {
        new AsyncTask<Void, String, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected String doInBackground(Void... params) {
                try {
                    Map<String, String> postDataParams = new HashMap<>();
                    postDataParams.put("jrfId", jrfId);
                    postDataParams.put("vivaPracTestAccessCode", userVivaTestCode);
                    postDataParams.put("testType", type);
                    postDataParams.put("candidateId", candidateIdold);
                    postDataParams.put("candidateName", candidateName);
                    postDataParams.put("userId", userId);
                    postDataParams.put("batchId", batchIdOld);
                    return ConnectionUtil.connectToBackEnd(postDataParams, "UpdateVideoTestStatusOnTimeExpiry");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);
                // On an early leave the screen finishes whatever the server answered, including
                // null.
                if (!isTimerCompleted) {
                    finish();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("result").equalsIgnoreCase("true")) {
                            finish();
                        } else {
                            displayMessage(jsonObject.getString("errorMsg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }.execute();
    }


    public void displayMessage(String toastString) {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), toastString, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(com.karumi.dexter.R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        snackbar.show();
    }

    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setMessage("Do you want to terminate the Assessment?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reuses onPause's cancel-and-report path. The activity finishes when that
                        // request returns. If the timer has already completed, onPause does
                        // nothing.
                        onPause();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }
}
