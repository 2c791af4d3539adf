/*
 * Shows the candidates of one assessment batch in a swipe-to-refresh list, loaded over HTTP with
 * the assessor access code taken from the launching intent, and offers viva snapshot upload,
 * offline data sync, file upload and recorded-video screens. A reload is started from onStart,
 * from update, from updateAttendance and ShareClicked when their flag is "true", and from the
 * broadcast receiver; each one runs OkHttpAync, which fetches on a background thread and appends
 * parsed rows to canList in onPostExecute. The last parsed response stays in jsonObject and later
 * supplies the ids and tokens for the sync and upload menu items, so those act only after a
 * successful load. Offline sync walks cached rows for the test, posting answers and then images,
 * and its helpers return true to signal failure.
 */
package in.co.tp.jobwallet;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import in.co.tp.adapter.onLineCandidateListAdapter;
import in.co.tp.data.OnLineCandidateListData;
import in.co.tp.interfaces.OnShareClickedListener;
import in.co.tp.interfaces.UpdateDataAfterCallBack;
import in.co.tp.util.ConnectionUtil;
import in.co.tp.util.OfflineAccessCodeDB;
import in.co.tp.util.SessionManager;
import in.co.tp.util.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both adapter callback interfaces so list rows can ask the activity to reload or to
 * upload a viva snapshot; updateAssessor and updateList have empty bodies and do nothing.
 */
public class OnLineCandidateList extends AppCompatActivity implements UpdateDataAfterCallBack, OnShareClickedListener {

    public static final String TAG = OnLineCandidateList.class.getName();
    private RecyclerView recyclerView;
    private onLineCandidateListAdapter onLineCandidateListAdapter;
    private ArrayList<OnLineCandidateListData> canList;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Intent intent;

    /**
     * Static, so the value set by the latest onCreate is shared by every instance; getHttpResponse
     * puts it in the list URL and requestStoragePermission forwards it to the video screen.
     */
    private static String assessorAccesscode;
    private ProgressDialog progressDialog;

    private Toolbar toolbar;
    private MyBroadCastReceiver myBroadCastReceiver;
    /**
     * Any broadcast with this action reaches MyBroadCastReceiver and reloads the list.
     */
    public static final String BROADCAST_ACTION_CANDIDATE_LIST = "com.jobwallet.candidatelist.broadcastreceiver";
    /**
     * Static like assessorAccesscode; jrfId, assessorName and batchName come from the intent and
     * are forwarded by the feedback and video menu actions.
     */
    private static String jrfId;
    private static String assessorName;
    private static String batchName;
    private SQLiteDatabase db;
    private OfflineAccessCodeDB offlineAccessCodeDB;
    /**
     * Holds the whole last response that parsed as JSON, assigned before its result flag is
     * checked; stays null until the first such response, and the sync and upload menu items test
     * for that.
     */
    private JSONObject jsonObject;
    private SessionManager sessionManager;
    private SharedPreferences sharedPreferences;
    /**
     * Inline progress bar used by showProgress and hideProgress while a viva snapshot uploads,
     * separate from the dialog used for list loading and sync.
     */
    private ProgressBar tvProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_line_candidate_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        offlineAccessCodeDB = new OfflineAccessCodeDB(this);
        // One writable handle opened per activity and used from background threads by
        // syncTestData, uploadResult and updateStatusSync.
        db = offlineAccessCodeDB.getWritableDatabase();
        sessionManager = new SessionManager(this);
        // Read by updateStatusSync for gcmKey, companyId and userId.
        sharedPreferences = getSharedPreferences(getResources().getString(R.string.company_details), Context.MODE_PRIVATE);
        progressDialog=new ProgressDialog(this);
        // showProgressDialog sets this back to non-cancelable before every show, so this setting
        // is overridden on first use.
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getResources().getString(R.string.pleaseWait));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnLineCandidateList.this.finish();
            }
        });
        tvProgress = (ProgressBar) findViewById(R.id.progress_bar_viva);
        intent = getIntent();
        if (intent != null) {
            assessorAccesscode = intent.getStringExtra("assessorAccesscode");
            jrfId = intent.getStringExtra("jrfId");
            assessorName = intent.getStringExtra("assessorName");
            batchName = intent.getStringExtra("batchName");
            // Capitalises only the first character, so "batch a" becomes "Batch a"; the intent
            // must carry a non-empty batchName because substring(0, 1) needs at least one
            // character.
            String str = batchName.substring(0, 1).toUpperCase() + batchName.substring(1);
            getSupportActionBar().setTitle(str);
        }
        // The adapter is given this same list object, so rows appended in onPostExecute become
        // visible after notifyDataSetChanged.
        canList = new ArrayList<>();
        onLineCandidateListAdapter = new onLineCandidateListAdapter(getApplicationContext(), canList);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        recyclerView.setAdapter(onLineCandidateListAdapter);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setAddDuration(1000);
        itemAnimator.setRemoveDuration(1000);
        recyclerView.setLayoutManager(layoutManager);
        onLineCandidateListAdapter.setOnShareClickedListener(this);
        myBroadCastReceiver = new MyBroadCastReceiver();
        // Registered here and unregistered in onDestroy, which ties the receiver to the activity's
        // lifetime.
        registerMyReceiver();

    }

    private void registerMyReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BROADCAST_ACTION_CANDIDATE_LIST);
            registerReceiver(myBroadCastReceiver, intentFilter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
            // Runs on every return to the foreground, reinstalling the pull-to-refresh handler and
            // posting an immediate reload so the list is refreshed each time the screen starts.
            swipeRefreshLayout.setColorSchemeResources(R.color.actionbar_color, R.color.cardview_shadow_end_color);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The first argument is the listener itself and is never read; only the
                    // second, "get", decides what doInBackground does.
                    new OkHttpAync().execute(this, "get","");
                }
            });
            // Posting defers the call until the view is attached and laid out, so the refresh
            // spinner can be shown while the first load starts.
            swipeRefreshLayout.post(new Runnable() {
                       @Override
                       public void run() {
                           swipeRefreshLayout.setRefreshing(true);
                           if (swipeRefreshLayout != null)
                               new OkHttpAync().execute(this, "get", "");

                       }
                   }
            );
    }


    @Override
    public void update(Uri uri) {
        // Ignores the uri and repeats the same setup and reload as onStart.
        swipeRefreshLayout.setColorSchemeResources(R.color.actionbar_color, R.color.cardview_shadow_end_color);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new OkHttpAync().execute(this, "get","");
            }
        });
        swipeRefreshLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        swipeRefreshLayout.setRefreshing(true);
                                        if (swipeRefreshLayout != null)
                                            new OkHttpAync().execute(this, "get", "");

                                    }
                                }
        );

    }

    @Override
    public void updateViva(String imagePath, int pos, String testType) {
        // The adapter passes the captured image path and the row position; the snapshot number is
        // fixed at 1, which becomes part of the uploaded file's part name.
        sendFile(imagePath, 1, pos, testType);

    }

    @Override
    public void updateAttendance(String flag) {
        // flag must be non-null, since equalsIgnoreCase is called on it.
        if (flag.equalsIgnoreCase("true")) {
            swipeRefreshLayout.setColorSchemeResources(R.color.actionbar_color, R.color.cardview_shadow_end_color);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    new OkHttpAync().execute(this, "get","");
                }
            });
            swipeRefreshLayout.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            swipeRefreshLayout.setRefreshing(true);
                                            if (swipeRefreshLayout != null)
                                                new OkHttpAync().execute(this, "get", "");

                                        }
                                    }
            );
        }
    }

    @Override
    public void updateAssessor(String flag) {

    }

    @Override
    public void updateList(String flag) {

    }

    @Override
    public void ShareClicked(String clickFlag) {
        // Same reload as updateAttendance, gated on a case-insensitive "true".
        if (clickFlag.equalsIgnoreCase("true")) {
            swipeRefreshLayout.setColorSchemeResources(R.color.actionbar_color, R.color.cardview_shadow_end_color);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    new OkHttpAync().execute(this, "get","");
                }
            });
            swipeRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(true);
                            if (swipeRefreshLayout != null)
                                new OkHttpAync().execute(this, "get", "");

                        }
                    }
            );
        }

    }

    /**
     * Matches by substring, not equality: if canList holds candidateId "A10", a check for "A1"
     * returns true. onPostExecute calls this before appending each row, so a row is compared
     * against whatever rows canList already holds.
     */
    public boolean isDuplicate(String val) {
        for (int a = 0; a < canList.size(); a++) {
            OnLineCandidateListData activity = canList.get(a);
            if (activity.getCandidateId().contains(val)) {
                return true;
            }
        }
        return false;
    }

    private class OkHttpAync extends AsyncTask<Object, Void, Object> {

        private String TAG = OkHttpAync.class.getSimpleName();


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the blocking, non-cancelable dialog on the main thread before the request
            // starts.
            showProgressDialog();
        }

        @Override
        protected Object doInBackground(Object... param) {
            // Expects the argument layout used by every caller: index 1 is the method type and
            // index 2 a user name.
            String methodType = (String) param[1];
            String userName = (String) param[2];

            Log.e(TAG, "processing http request in async task");
            if ("get".equals(methodType)) {
                Log.e(TAG, "processing get http request using OkHttp");
                return getHttpResponse();
            }
            // Any other method type yields null, and onPostExecute then does nothing beyond hiding
            // the dialog.
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            hideProgressDialog();
            if (result != null) {
                Log.e(TAG, result.toString());
                try {
                    // Stored in the field so the sync and upload menu items can later read
                    // tokenId, testId and the other ids.
                    jsonObject = new JSONObject(result.toString());
                    if (jsonObject.getString("result").equalsIgnoreCase("true")){
                        onLineCandidateListAdapter.swap(canList);
                        JSONArray jsonArray1=jsonObject.getJSONArray("candidateList");
                        for (int b = 0; b < jsonArray1.length(); b++) {
                            // This local shadows the field: per-candidate values come from the
                            // array element, while batch-wide values such as jrfId, testId and the
                            // config flags are read from the outer response through
                            // OnLineCandidateList.this.jsonObject.
                            JSONObject jsonObject=jsonArray1.getJSONObject(b);
                            OnLineCandidateListData onLineCandidateListData = new OnLineCandidateListData();
                            onLineCandidateListData.setJrfId(OnLineCandidateList.this.jsonObject.getString("jrfId"));
                            onLineCandidateListData.setJobRoleId(OnLineCandidateList.this.jsonObject.getString("jobRoleId"));
                            onLineCandidateListData.setCompanyId(OnLineCandidateList.this.jsonObject.getString("companyId"));
                            onLineCandidateListData.setUserId(OnLineCandidateList.this.jsonObject.getString("userId"));
                            onLineCandidateListData.setIssnapShotConfig(OnLineCandidateList.this.jsonObject.getString("issnapShotConfig"));
                            onLineCandidateListData.setTestId(OnLineCandidateList.this.jsonObject.getString("testId"));
                            onLineCandidateListData.setCandidateId(jsonObject.getString("candidateId"));
                            // Read with get and String.valueOf so that either a number or a string
                            // works, for example 42 becomes "42".
                            onLineCandidateListData.setCId(String.valueOf(jsonObject.get("cId")));
                            onLineCandidateListData.setCandidateName(jsonObject.getString("candidateName"));
                            onLineCandidateListData.setTheoryStatus(jsonObject.getString("theoryStatus"));
                            onLineCandidateListData.setTheoryAccessCode(jsonObject.getString("theoryAccessCode"));
                            onLineCandidateListData.setPracticalTestStatus(jsonObject.getString("practicalTestStatus"));
                            onLineCandidateListData.setVivaTestStatus(jsonObject.getString("vivaTestStatus"));
                            onLineCandidateListData.setAdharEnabled(OnLineCandidateList.this.jsonObject.getString("aadhaarEnabled"));
                            onLineCandidateListData.setVivaPracConfigured(OnLineCandidateList.this.jsonObject.getString("vivaPracConfigured"));
                            onLineCandidateListData.setVivaTestConfigured(OnLineCandidateList.this.jsonObject.getString("vivaTestConfigured"));
                            onLineCandidateListData.setPracTestConfigured(OnLineCandidateList.this.jsonObject.getString("pracTestConfigured"));
                            onLineCandidateListData.setAttendanceStatus(jsonObject.getString("attendanceStatus"));
                            onLineCandidateListData.setAttendanceMarkStatus(jsonObject.getString("attendanceMarkStatus"));
                            onLineCandidateListData.setFeedBack(jsonObject.getString("feedBack"));
                            onLineCandidateListData.setAadhaarCardNo(jsonObject.getString("aadhaarCardNo"));
                            onLineCandidateListData.setCandidateBaseImage(jsonObject.getString("candidateBaseImage"));
                            onLineCandidateListData.setCandidatePhotoUploadedStatus(jsonObject.getString("candidatePhotoUploadedStatus"));
                            onLineCandidateListData.setIsPreUploadedConfigStatus(OnLineCandidateList.this.jsonObject.getString("isPreUploadedConfigStatus"));
                            onLineCandidateListData.setVivaVideoCallConfigStatus(OnLineCandidateList.this.jsonObject.getString("vivaVideoCallConfigStatus"));
                            onLineCandidateListData.setVivaTestAccessCode(jsonObject.getString("vivaTestAccessCode"));
                            onLineCandidateListData.setPracticalTestAccessCode(jsonObject.getString("practicalTestAccessCode"));
                            onLineCandidateListData.setVivaVideoTestStatus(jsonObject.getString("vivaVideoTestStatus"));
                            onLineCandidateListData.setPracticalVideoTestStatus(jsonObject.getString("practicalVideoTestStatus"));
                            Log.v("Duplcate", String.valueOf((OnLineCandidateList.this.canList.equals(jsonObject.getString("candidateId").trim()
                                    .toString()))));
                            // Both branches append the row; only the duplicate flag differs, which
                            // the adapter can use to mark repeated candidates.
                            if (isDuplicate(jsonObject.getString("candidateId").trim().toString())) {
                                onLineCandidateListData.setDuplicateFlag("true");
                                canList.add(onLineCandidateListData);
                            }else {
                                onLineCandidateListData.setDuplicateFlag("false");
                                canList.add(onLineCandidateListData);
                            }
                        }
                        // A single notification after all rows are appended, rather than one per
                        // row.
                        onLineCandidateListAdapter.notifyDataSetChanged();
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }else {
                        onLineCandidateListAdapter.swap(canList);
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }

        }
    }

    /**
     * Blocking call made from OkHttpAync.doInBackground; it builds a fresh client with 30-second
     * connect, read and write timeouts and returns the body as a string, or null after an
     * IOException.
     */
    public Object getHttpResponse() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();
        // The access code is appended to the query as it is, with no encoding.
        String url = ConnectionUtil.CONNECTION_IHIRING_URL + "/AssessorCandiadateList?assessorAccesscode=" + assessorAccesscode;
        Request request = new Request.Builder().url(url).build();
        try {
            // FirebasePerfOkHttpClient.execute runs the call synchronously and records it for
            // Firebase Performance Monitoring.
            okhttp3.Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));
            return response.body().string();
        } catch (IOException e) {
            Log.e("Error", "error in getting response get request okhttp");
        }
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_online_candidatelist, menu);
        return true;
    }
    private CharSequence menuIconWithText(Drawable r, String s) {

        r.setBounds(0, 0, r.getIntrinsicWidth(), r.getIntrinsicHeight());
        SpannableString sb = new SpannableString("    " + s);
        ImageSpan imageSpan = new ImageSpan(r, ImageSpan.ALIGN_BOTTOM);
        sb.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return sb;
    }
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Acts only on the action bar's menu and only when a menu is present.
        if ((featureId & Window.FEATURE_ACTION_BAR) == Window.FEATURE_ACTION_BAR && menu != null) {
            // The class is matched by simple name, and setOptionalIconsVisible is reached by
            // reflection; a missing method is silently ignored, while any other reflective failure
            // is rethrown as a RuntimeException.
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    // Show icons in the overflow menu
                    Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (NoSuchMethodException e) {
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case R.id.action_feedback:
                Intent intent1 = new Intent(getApplicationContext(), WebFeedBack.class);
                // Opens WebFeedBack with a form address whose prefilled entries carry the company
                // name from OtpForAssessorValidation, the batch name and the assessor name.
                intent1.putExtra("url", "https://docs.google.com/forms/d/e/YOUR_FORM_ID/viewform?usp=sf_link&entry.2022300278="+OtpForAssessorValidation.companyName+"&entry.380355924="+batchName+"&entry.2076317440="+assessorName);
                startActivity(intent1);
                return true;
            case R.id.menu_refresh_list:
                OnLineCandidateList.this.recyclerView.smoothScrollToPosition(0);
                // Calling onStart directly reuses its listener setup and posted reload after
                // scrolling back to the top.
                OnLineCandidateList.this.onStart();

                return true;
            case R.id.menu_sync_data:
                try {
                    // Needs a prior successful load; before it the menu does nothing.
                    if (jsonObject != null)
                        syncTestData(jsonObject.getString("tokenId"), jsonObject.getString("testId"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return true;
            case R.id.menu_upload:
                // Needs a prior successful load; before it the menu does nothing.
                if (jsonObject == null)
                    return true;
                // Upload screen receives ids and the assessor token from the last response; if a
                // key is missing, the bundle keeps the keys put before it and the screen still
                // opens.
                Intent intent = new Intent(getApplicationContext(), FileUpload.class);
                Bundle bundle = new Bundle();
                try {
                    bundle.putString("userId",jsonObject.getString("userId"));
                    bundle.putString("jobRoleId",jsonObject.getString("jobRoleId"));
                    bundle.putString("jrfId",jsonObject.getString("jrfId"));
                    bundle.putString("companyId",jsonObject.getString("companyId"));
                    bundle.putString("assessorTokenId",jsonObject.getString("assessorTokenId"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                intent.putExtras(bundle);
                startActivity(intent);
                return true;

            case R.id.menu_video:
                // Goes through the permission check first; the video list opens only when every
                // requested permission is granted.
                requestStoragePermission();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Matches the registration in onCreate.
        unregisterReceiver(myBroadCastReceiver);
    }

    class MyBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Calls onStart directly, so a broadcast triggers the same reload as returning to the
            // screen.
            OnLineCandidateList.this.onStart();
        }
    }


    /**
     * Uploads the image at data for the row at pos, then opens VivaActivity for that row on
     * success. Example: with cId 42, testId 7, jrfId 9 and takePhoto 1, the file part is named
     * "42_7_9_ImageViva_1.png". pos is read again in onPostExecute, so it refers to whatever row
     * holds that position when the upload finishes.
     */
    public void sendFile(String data, int takePhoto, final int pos, final String testType) {
        Log.v ( "testAsser==___",data );
        // Shows the inline bar and blocks touches until hideProgress runs on either the success or
        // the error path.
        showProgress();
        new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... params) {
                try {
                    String url = ConnectionUtil.CONNECTION_IHIRING_URL+"/JobwalletVivaSnapshotUpload";
                    File sourceFile1 = new File(params[0]);

                    // BROWSER_COMPATIBLE mode writes the multipart headers in the form browsers
                    // use for file uploads.
                    MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

                    org.apache.http.impl.client.DefaultHttpClient httpClient = new org.apache.http
                            .impl.client.DefaultHttpClient();
                    org.apache.http.protocol.HttpContext localContext = new org.apache.http
                            .protocol.BasicHttpContext();
                    HttpPost httpPostRequest = new HttpPost(url);
                    Log.v ( "viva________",canList.get(pos).getCId() + canList.get(pos).getTestId() );
                    reqEntity.addPart(canList.get(pos).getCId() + "_" + canList.get(pos).getTestId() + "_" +
                            canList.get(pos).getJrfId() + "_ImageViva_" + takePhoto + ".png",
                            new FileBody(sourceFile1.getAbsoluteFile()));
                    reqEntity.addPart("candidateId", new StringBody(canList.get(pos).getCId()));
                    reqEntity.addPart("testId", new StringBody(canList.get(pos).getTestId()));
                    reqEntity.addPart("jrfId", new StringBody(canList.get(pos).getJrfId()));
                    httpPostRequest.setEntity(reqEntity);

                    String sResponse = ConnectionUtil.convertStreamToString(FirebasePerfHttpClient.execute(httpClient,
                            httpPostRequest, localContext).getEntity().getContent());
                    // The local image is deleted only after a response is read; on any exception
                    // the file stays on disk.
                    sourceFile1.delete();
                    return sResponse;

                } catch (Exception e) {
                    e.printStackTrace();
                    OnLineCandidateList.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                        }
                    });
                    // Returns the text "null", which does not parse as a JSON object, so
                    // onPostExecute catches a JSONException and opens no screen.
                    return "null";
                }

            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                hideProgress();
                try {
                    JSONObject jsonObject1 = new JSONObject(result);
                    if (jsonObject1.getString("result").equalsIgnoreCase("true")) {
                        // Passes the row's ids, access codes and video setting;
                        // uniqueTestAccessCode is the theory access code, while vta and pta carry
                        // the viva and practical access codes.
                        Intent intent = new Intent(getApplicationContext(), VivaActivity.class);
                        intent.putExtra("candidateId", canList.get(pos).getCId());
                        intent.putExtra("companyId", canList.get(pos).getCompanyId());
                        intent.putExtra("jobRoleId", canList.get(pos).getJobRoleId());
                        intent.putExtra("jrfId", canList.get(pos).getJrfId());
                        intent.putExtra("userId", canList.get(pos).getUserId());
                        intent.putExtra("testId", canList.get(pos).getTestId());
                        intent.putExtra("uniqueTestAccessCode", canList.get(pos).getTheoryAccessCode());
                        intent.putExtra("video_setting", canList.get(pos).getVivaVideoCallConfigStatus());
                        intent.putExtra("name", canList.get(pos).getCandidateName());
                        intent.putExtra("vta", canList.get(pos).getVivaTestAccessCode());
                        intent.putExtra("pta", canList.get(pos).getPracticalTestAccessCode());
                        intent.putExtra("testType", testType);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.execute(data);
    }


    public void showProgress() {
        // FLAG_NOT_TOUCHABLE makes the window ignore all touches until hideProgress clears it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        tvProgress.setIndeterminate(false);
        tvProgress.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        tvProgress.setVisibility(View.INVISIBLE);
    }

    /**
     * Requests location, storage read and write, and camera together; when all are granted it
     * opens RecordedVideoListActivity with the same four values this screen received, and a
     * permanent denial of any one shows the settings dialog instead.
     */
    private void requestStoragePermission() {
        Dexter.withActivity(this)
                .withPermissions(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE
                        , Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
                ))
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {
                            Intent intent = new Intent(getApplicationContext(), RecordedVideoListActivity.class);
                            intent.putExtra("assessorAccesscode", assessorAccesscode);
                            intent.putExtra("jrfId", jrfId);
                            intent.putExtra("assessorName", assessorName);
                            intent.putExtra("batchName", batchName);
                            startActivity(intent);
                        }

                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // show alert dialog navigating to Settings
                            showSettingsDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues the request straight away without showing any rationale of its
                        // own.
                        token.continuePermissionRequest();
                    }
                }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
                Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
            }
        })
                .onSameThread()
                .check();
    }

    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openSettings();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();

    }

    /**
     * Opens this app's system details page, where permissions denied permanently can still be
     * granted.
     */
    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    /**
     * Skipped when already showing or when the activity is finishing; otherwise each show is made
     * non-cancelable.
     */
    public void showProgressDialog() {
        if (progressDialog != null) {
            if (!progressDialog.isShowing() && !isFinishing()) {
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }
    }

    /**
     * Dismisses only while the activity is not finishing.
     */
    public void hideProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing() && !isFinishing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Uploads cached offline results for testId, row by row: answers first, then the image if its
     * file exists. The first failure abandons the remaining rows and marks the token's
     * OfflineDataStatus as "Failed"; finishing all rows marks it "Success"; no rows gives only a
     * toast with no status change. Each path hides the dialog on the main thread.
     */
    private void syncTestData(final String tokenId, final String testId) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressDialog();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // Column order matters: indexes 0 to 3 below are accessCode, picCount, jrfId
                    // and offlineImage.
                    Cursor cursor = db.query("OfflineDataUpload", new String[]{"accessCode",
                                    "picCount", "jrfId", "offlineImage"}, "testId=?",
                            new String[]{String.valueOf(testId)}, null, null, null);
                    if (cursor.getCount() == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressDialog();
                                Toast.makeText(OnLineCandidateList.this, "No Test Data Found", Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        while (cursor.moveToNext()) {
                            // The helpers return true on failure, so throwing here sends control
                            // to the catch block, which records the failure.
                            if (uploadResult(testId, cursor.getString(0), cursor.getInt(2) + "",
                                    tokenId))
                                throw new Exception();
                            // The image step runs only when a path is stored and the file is still
                            // on disk; uploadImage1 deletes it after a successful upload, so a
                            // later sync skips it.
                            if (cursor != null && cursor.getString(3) != null
                                    && new File(cursor.getString(3)).exists()) {
                                if (uploadImage(cursor.getString(0), cursor.getInt(1), tokenId, cursor.getString(3),
                                        cursor.getInt(2) + ""))
                                    throw new Exception();
                            }
                        }
                        // Reached only after every row passed both steps.
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("flowStatus", "Success");
                        db.update("OfflineDataStatus", contentValues, "tokenId=?",
                                new String[]{tokenId});
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressDialog();
                                Toast.makeText(OnLineCandidateList.this, "Test Data Uploaded", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    // Also catches query and cursor errors, which are recorded as a failed sync in
                    // the same way.
                    e.printStackTrace();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("flowStatus", "Failed");
                    db.update("OfflineDataStatus", contentValues, "tokenId=?",
                            new String[]{tokenId});
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                        }
                    });
                }
                return null;
            }
        }.execute();
    }

    /**
     * Returns true on failure and false on success, or when the cache dir is absent. It first
     * sends the image as the attendance snapshot. Only if that succeeds and the file still exists
     * does it send the same file again through uploadImage1 as a non-attendance snapshot, whose
     * failure is a failure here too.
     */
    private Boolean uploadImage(String accessCode, int picCount, String tokenId, String path,
                                String jrfId) {
        String url = null;
        try {
            if (getCacheDir().exists()) {
                File file = null;
                org.apache.http.protocol.HttpContext httpContext1 = null;
                HttpPost httpPost = null;
                File file1 = new File(path);
                MultipartEntityBuilder builder = MultipartEntityBuilder
                        .create();
                builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
                // snapshotNumber is fixed at 1 whatever picCount holds, and
                // isAttendanceSnapShot=true marks this first post as the attendance image.
                url = ConnectionUtil.CONNECTION_IHIRING_URL+"/offlineMobileImageUpload?tokenId="+tokenId+"&uniqueTestAccessCode="+accessCode+"&snapshotNumber=1&isAttendanceSnapShot=true";
                DefaultHttpClient httpClient1 = new DefaultHttpClient();
                httpContext1 = new BasicHttpContext();
                httpPost = new HttpPost(url);
                // The file actually posted is the one returned by Util.saveBitmapToFile, while the
                // original path is still checked afterwards.
                file = Util.saveBitmapToFile(file1);
                builder.addPart("candidateImage",new FileBody((File) file));
                httpPost.setEntity(builder.build());
                String sResponse = ConnectionUtil.convertStreamToString(FirebasePerfHttpClient.execute(httpClient1,
                        httpPost, httpContext1).getEntity().getContent());
                JSONObject jsonObject = new JSONObject(sResponse);
                // A response without a success key counts as failure, as does success set to
                // false.
                if (jsonObject.has("success") && jsonObject.getBoolean("success") &&
                        file1.exists()) {
                    if (uploadImage1(accessCode,picCount,tokenId,path,jrfId)) throw new Exception();
                } else throw new Exception();
            } else return false;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        // Reached only after both uploads succeeded.
        return false;
    }
    /**
     * Returns true on failure and false on success or when the cache dir is absent. It posts the
     * same image with isAttendanceSnapShot=false and, on success, deletes the original file at
     * path.
     */
    private Boolean uploadImage1(String accessCode, int picCount, String tokenId, String path,
                                 String jrfId) {
        String url = null;
        try {
            File file1;
            File cacheDir = getCacheDir();
            if (cacheDir.exists()) {
                File file = new File(cacheDir, "JobWallet");
                if (!file.exists()) {
                    file.mkdir();
                }
                file1 = new File(path);
                MultipartEntityBuilder builder = MultipartEntityBuilder
                        .create();
                builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
                url = ConnectionUtil.CONNECTION_IHIRING_URL+"/offlineMobileImageUpload?tokenId="+tokenId+"&uniqueTestAccessCode="+accessCode+"&snapshotNumber=1&isAttendanceSnapShot=false";
                DefaultHttpClient httpClient1 = new DefaultHttpClient();
                BasicHttpContext httpContext1 = new BasicHttpContext();
                HttpPost httpPost = new HttpPost(url);
                File file2 = Util.saveBitmapToFile(file1);
                builder.addPart("candidateImage",new FileBody((File) file2));
                httpPost.setEntity(builder.build());
                String sResponse = ConnectionUtil.convertStreamToString(FirebasePerfHttpClient.execute(httpClient1,
                        httpPost, httpContext1).getEntity().getContent());
                JSONObject jsonObject = new JSONObject(sResponse);
                // Only a response with success set to true deletes the source image; any other
                // response keeps it for a later sync.
                if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
                    file1.delete();
                } else throw new Exception();
            } else return false;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return false;
    }

    /**
     * Returns true on failure; a missing cache dir or a missing answer file counts as success, so
     * the row still goes on to its image step. The answer file is read line by line with no
     * separators kept and split on "~#~": "A1,B2~#~00:12:30" gives testanswers "A1,B2" and
     * timerCountString "00:12:30". Content without "~#~" has no split[1], and the resulting
     * exception is returned as a failure.
     */
    private Boolean uploadResult(String testId, String accessCode, String jrfId, String tokenId) {
        try {
            File cacheDir = getCacheDir();
            if (cacheDir.exists()) {
                File file = new File(cacheDir, accessCode + "_ans.txt");
                if (file.exists()) {
                    FileReader fileReader = new FileReader(file);
                    BufferedReader bufferedReader = new BufferedReader(fileReader);
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    Map<String, String> map = new HashMap<>();
                    String[] split = stringBuilder.toString().split("\\~\\#\\~");
                    map.put("testanswers", split[0]);
                    map.put("testId", testId);
                    map.put("userAccessCode", accessCode);
                    map.put("jrfId", jrfId);
                    map.put("suspiciousCount", "0");
                    map.put("tokenId", tokenId);
                    map.put("clientIpAddress", "mobile");
                    map.put("batchId", "");
                    map.put("practice", "false");
                    map.put("timerCountString", split[1]);
                    map.put("submitType", "NORMAL");
                    map.put("definedTime", "");
                    map.put("userTotalTimediff", "");
                    map.put("autotestSubmitDiff", "");
                    map.put("remarks", "");
                    // A location is sent, as both start and end, only when GPS is configured and
                    // one is stored; otherwise both are sent empty.
                    if (sessionManager.getLocation() != null && sessionManager.isGpsConfig()) {
                        map.put("startLocation", sessionManager.getLocation());
                        map.put("endLocation", sessionManager.getLocation());
                    } else {
                        map.put("startLocation", "");
                        map.put("endLocation", "");
                    }
                    String result = ConnectionUtil.connectToiAssessmentEnd(map, "saveOfflineTestAnswers");
                    Log.d("tag:", "saveOfflineTestAnswers" + result);
                    // Only a "success" reply, compared case-insensitively, counts; the stored
                    // location is cleared only then, so it is kept for a retry after a failure.
                    if ("success".equalsIgnoreCase(result)) {
                        sessionManager.clearLocation();
                        if (updateStatusSync("success", testId, accessCode, file))
                            throw new Exception();
                    } else throw new Exception();
                } else return false;
            } else return false;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return false;
    }

    /**
     * Returns true on failure. The picNum argument is sent as testId, and companyId and userId
     * fall back to "0" when absent. Only "No_Internet" or "Exception" replies count as failure;
     * any other reply deletes the answer file and every OfflineDataUpload row with this
     * accessCode.
     */
    private Boolean updateStatusSync(String status, String picNum, String accessCode, File file) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("syncStatus", status);
            map.put("gcmKey", sharedPreferences.getString("gcmKey", ""));
            map.put("testId", picNum);
            map.put("companyId", sharedPreferences.getInt("companyId", 0) + "");
            map.put("userId", sharedPreferences.getInt("userId", 0) + "");
            map.put("testSubmit", "true");
            String response = ConnectionUtil.connectToBackEnd(map, "offlineSyncResponseServlet");
            if ("No_Internet".equalsIgnoreCase(response) || "Exception".equalsIgnoreCase(response))
                throw new Exception();
            else {
                file.delete();
                db.delete("OfflineDataUpload", "accessCode=?",
                        new String[]{accessCode});
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return false;
    }
}
