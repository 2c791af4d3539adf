/*
 * Drives an assessor's entry screen: it logs the assessor in with an access code, shows the batch
 * details, can verify the assessor's face, and then either posts a photo with location to the
 * server or opens the candidate list. Launch extras fill shared static fields, and the
 * JobWalletAssessorLogin reply handled by OkHttpAync overwrites most of them and sets the start
 * button's label. When pre-face-detection is "true", onResume asks for camera permission and opens
 * the camera dialog; a photo arriving through update goes to ValidateAssessorPhoto, and a failed
 * check clears isCalled so onResume asks again. A photo arriving through updateAssessor is posted
 * by sendFile with GetLocation's coordinates, and a true result opens the candidate list.
 * GetLocation runs from onStart until onStop.
 */
package in.co.tp.jobwallet;

import android.Manifest;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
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

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import in.co.tp.dialog.DialogfragmentForCamera;
import in.co.tp.interfaces.UpdateDataAfterCallBack;
import in.co.tp.util.ConnectionUtil;
import in.co.tp.util.GPSTracker;
import in.co.tp.util.GetLocation;
import in.co.tp.util.JOBWALLETUtil;
import in.co.tp.util.Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Of the UpdateDataAfterCallBack methods overridden here, only update and updateAssessor start
 * uploads; updateList, updateAttendance and updateViva have empty bodies.
 */
public class OnLineAssessorActivity extends AppCompatActivity implements UpdateDataAfterCallBack{
    /**
     * Static, so these values outlive any one instance of the activity in this process. onCreate
     * sets them from the launch extras, and a successful login reply overwrites all of them except
     * accessCode with the server's assessorInfo values.
     */
    private static String  assessmentDate,batchName,assessorName,jrfId,jobRoleName,noOfInvites,assessorId,accessCode,emailsentStatus,emailEnabled;
    /**
     * Read only from the launch intent; the login reply never changes them. The first three go
     * into the photo validation URL, and the last decides in onResume whether the camera step
     * runs.
     */
    private String companyId,userId,emailId,enableAssessorPreFaceDetection;
    private TextView tvassessmentDate,tvassessorName,tvTotalCandidateOutPut,tvRollName,tvBatchName,tvRefresh,tvNote;
    /**
     * Set once the camera permission request has been made, so later onResume calls do not ask
     * again; sendAssessorImage clears it when verification fails so the next onResume prompts for
     * a new photo.
     */
    private boolean isCalled;
    private Intent intent;
    private Button btStartTest;
    private GPSTracker gpsTracker;
    private LinearLayout l1Layout;
    private ImageView imAssementDate;
    /**
     * Shared by the login request and sendFile; both pair it with FLAG_NOT_TOUCHABLE on the
     * window, and that flag has to be cleared on every exit path or the screen stops taking
     * touches.
     */
    private ProgressBar tvProgress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_line_assessor);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogOutDialog("Do you want to exit ?");

            }
        });
        l1Layout=(LinearLayout)findViewById(R.id.l1Layout);
        tvassessmentDate=(TextView)findViewById(R.id.tvAssementDateOutPut);
        tvNote=(TextView)findViewById(R.id.tvNote);
        tvassessorName=(TextView)findViewById(R.id.tvAssessorOutPut);
        tvTotalCandidateOutPut=(TextView)findViewById(R.id.tvTotalCandidateOutPut);
        tvProgress=(ProgressBar)findViewById(R.id.tvProgress);
        tvRollName=(TextView)findViewById(R.id.tvRollName);
        tvBatchName=(TextView)findViewById(R.id.tvBatchName);
        imAssementDate=(ImageView)findViewById(R.id.imAssementDate);
        btStartTest=(Button)findViewById(R.id.btStartTest);
        // Used only to show the location-settings prompt when the start button is pressed with
        // location turned off.
        gpsTracker=new GPSTracker(this);
        intent=getIntent();
        // getStringExtra returns null for any absent key; enableAssessorPreFaceDetection,
        // emailEnabled and emailsentStatus later have methods called on them, so the launching
        // screen must supply them.
        assessmentDate=intent.getStringExtra("assessmentDate");
        batchName=intent.getStringExtra("batchName");
        assessorName=intent.getStringExtra("assessorName");

        jrfId=intent.getStringExtra("jrfId");
        userId=intent.getStringExtra("userId");

        emailId=intent.getStringExtra("emailId");
        companyId=intent.getStringExtra("companyId");
        enableAssessorPreFaceDetection=intent.getStringExtra("enableAssessorPreFaceDetection");
        batchName=intent.getStringExtra("batchName");
        jobRoleName=intent.getStringExtra("jobRoleName");
        emailEnabled=intent.getStringExtra("emailEnabled");
        noOfInvites=intent.getStringExtra("noOfInvites");
        assessorId=intent.getStringExtra("assessorId");
        accessCode=intent.getStringExtra("accessCode");
        emailsentStatus=intent.getStringExtra("emailsentStatus");
        // Sent only with a network and a non-null access code; onStart sends the same request
        // again, so a fresh launch issues it twice.
        if (ConnectionUtil.isNetworkAvailable()) {
            if(accessCode!=null)new OkHttpAync().execute(this,"getquery",accessCode);
        }
    }
    @Override
    public void update(Uri uri_data) {
        // Only a non-empty path is uploaded; the blocking progress shown here is closed at the
        // start of sendAssessorImage's onPostExecute whatever the reply.
        if (uri_data.getPath() != null && !uri_data.getPath().isEmpty()) {
            JOBWALLETUtil.showProgressBar(this);
            sendAssessorImage(uri_data.getPath());
        }
    }
    private void sendAssessorImage(final String fileUri) {
        Log.v("testDya==___", fileUri);
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... args) {
                try {
                    // For assessorName "A B" and jrfId "42", fileName is "A B42.png" and nfile,
                    // with every space stripped, is "AB42.png".
                    String fileName = assessorName + jrfId + ".png";
                    String nfile=fileName.replaceAll(" ","");
                    String path = args[0];
                    File fileToSend = new File(path);
                    // Identifiers travel in the query string, with emailId and the file name
                    // percent-encoded by Uri.encode; batchNotify is always the text true.
                    String urlTemp = ConnectionUtil.CONNECTION_IHIRING_URL + "/ValidateAssessorPhoto?" +
                            "companyId=" + companyId +
                            "&userId=" + userId +
                            "&jrfId=" + jrfId +
                            "&emailId=" + Uri.encode(emailId) +
                            "&batchNotify=" + true +
                            "&fileName=" + Uri.encode(nfile);
                    final MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                    final BasicHttpContext localContext = new BasicHttpContext();
                    final HttpPost httpPost = new HttpPost(urlTemp);
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    // Util.saveBitmapToFile supplies the file actually sent; a null result makes
                    // requireNonNull throw, which the catch below turns into the failure reply.
                    fileToSend = Util.saveBitmapToFile(fileToSend);
                    Objects.requireNonNull(fileToSend);
                    File sendfile = (File) fileToSend;
                    FileBody fileBody_assessor = new FileBody(sendfile);
                    entity.addPart("assessorImage", fileBody_assessor);
                    httpPost.setEntity(entity);
                    // Runs the blocking POST through Firebase Performance's wrapper around the
                    // Apache client, then reads the whole reply body into a string for
                    // onPostExecute.
                    HttpResponse response = FirebasePerfHttpClient.execute(httpClient,httpPost, localContext);
                    HttpEntity resEntity = response.getEntity();
                    InputStream is = resEntity.getContent();
                    return ConnectionUtil.convertStreamToString(is);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "null";
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                JOBWALLETUtil.closeProgressBar();
                try {
                    // doInBackground returns the literal string "null" on any failure, and parsing
                    // it throws JSONException. The assessor is then told and asked for a retake.
                    JSONObject jObj = new JSONObject(result.toString());
                    // Only a success value of true enables the start button; a reply without a
                    // success key throws JSONException and takes the catch path.
                    if (jObj.getBoolean("success") == true) {
                        btStartTest.setEnabled(true);
                        Toast.makeText(OnLineAssessorActivity.this, "Assessor verified successfully", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        displayMessage(String.valueOf(Html.fromHtml(jObj.getString("message"))));
                        // Disabling the button, clearing isCalled and calling onResume directly
                        // re-runs the camera permission check and dialog, so the start button
                        // stays off until a new photo passes.
                        btStartTest.setEnabled(false);
                        isCalled = false;
                        onResume();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    JOBWALLETUtil.closeProgressBar();
                    displayMessage("Something went wrong");
                    btStartTest.setEnabled(false);
                    isCalled = false;
                    onResume();
                }
            }
        }.execute(fileUri);
    }
    /**
     * Shows a long Snackbar on the content view, reaching into Material's snackbar_text view to
     * recolour its text white and centre it.
     */
    public void displayMessage(String toastString) {
        Snackbar snackbar=Snackbar.make(findViewById(android.R.id.content), toastString, Snackbar.LENGTH_LONG);
        View view=snackbar.getView();
        TextView textView=(TextView) view.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(OnLineAssessorActivity.this,android.R.color.white));
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        snackbar.show();
    }
    @Override
    public void updateList(String values) {}

    @Override
    public void updateAssessor(String path) {

        // Nothing is posted without a resolved address from GetLocation; the assessor only sees
        // the toast.
        if(GetLocation.address!=null)
        {
            sendFile(path,1,"true");
        }
        else
        {
            Toast.makeText(getApplicationContext(),"Sorry i am not getting your location",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void updateAttendance(String values) {

    }

    @Override
    public void updateViva(String values, int count, String imagePath) {

    }
    /**
     * Posts the photo, access code, coordinates and address to NotifyToSscJobWallet; a result of
     * true switches the button to PROCEED, hides the note and opens the candidate list.
     */
    public void sendFile(final String fileUri,final int count,final String keyForImage) {
        Log.v("testAsser==___", fileUri);
        tvProgress.setVisibility(View.VISIBLE);
        tvProgress.setIndeterminate(false);
        // block touches while the upload is running
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... args) {
                try {
                    String urlTemp = ConnectionUtil.CONNECTION_IHIRING_URL + "/NotifyToSscJobWallet";
                    String path = args[0];
                    File fileToSend = new File(path);
                    final MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                    final HttpPost httpPost = new HttpPost(urlTemp);
                    final DefaultHttpClient httpClient = new DefaultHttpClient();
                    final BasicHttpContext localContext = new BasicHttpContext();
                    Log.v("testAsser==___",fileToSend.toString());
                    // The photo part's field name is the raw assessorName followed by jrfId,
                    // spaces kept: "A B" and "42" give "A B42".
                    entity.addPart(assessorName+jrfId, new FileBody(fileToSend.getAbsoluteFile()));
                    entity.addPart("assessorAccesscode", new StringBody(accessCode));
                    // GetLocation sets lastLocation before address, so the address updateAssessor
                    // checked means a known location.
                    entity.addPart("latitude",new StringBody(String.valueOf(GetLocation.lastLocation.getLatitude())));
                    entity.addPart("longitude",new StringBody(String.valueOf(GetLocation.lastLocation.getLongitude())));
                    // String.valueOf would turn a null address into the text "null", but
                    // updateAssessor calls this only after checking the address is non-null.
                    entity.addPart("assessorLocation",new StringBody(String.valueOf(GetLocation.address)));
                    httpPost.setEntity(entity);
                    final HttpResponse response = FirebasePerfHttpClient.execute(httpClient,httpPost, localContext);
                    final HttpEntity resEntity = response.getEntity();
                    final InputStream is = resEntity.getContent();
                    final String responseString = ConnectionUtil.convertStreamToString(is);
                    Log.v("testAsser==___",GetLocation.address);
                    Log.v("testAsser==___",String.valueOf(GetLocation.lastLocation.getLatitude()));
                    Log.v("testAsser==___",String.valueOf(GetLocation.lastLocation.getLongitude()));
                    // The local photo is deleted only after a reply has been read; when an
                    // exception is thrown the file stays on disk.
                    fileToSend.delete();
                    return responseString;
                } catch (Exception e) {
                    e.printStackTrace();
                    // doInBackground runs off the main thread, so restoring the progress bar and
                    // touch input is posted to the UI thread; onPostExecute repeats the same
                    // reset.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvProgress.setVisibility(View.GONE);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                    });
                }
                return "null";
            }
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    tvProgress.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    // After a failure, result is the text "null", which org.json rejects, so the
                    // catch below shows the exception text in a toast.
                    JSONObject jsonObj1 = new JSONObject(result);
                    String status=jsonObj1.getString("result");
                    // getString throws when result is absent, so status is never null here; any
                    // value other than true, in any letter case, leaves the screen as it is with
                    // touches enabled again.
                    if(status!=null&&status.equalsIgnoreCase("true"))
                    {
                        btStartTest.setText(" PROCEED ");
                        tvNote.setVisibility(View.GONE);
                        // Same extras as the start button's direct navigation, so
                        // OnLineCandidateList gets the login-updated assessorId, jrfId,
                        // assessorName and batchName.
                        Intent intent=new Intent(getApplicationContext(), OnLineCandidateList.class);
                        intent.putExtra("assessorAccesscode",accessCode);
                        intent.putExtra("assessorId", assessorId);
                        intent.putExtra("jrfId", jrfId);
                        intent.putExtra("assessorName", assessorName);
                        intent.putExtra("batchName", batchName);
                        startActivity(intent);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    tvProgress.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    Toast.makeText(getApplicationContext(),e.toString(),Toast.LENGTH_LONG).show();
                }
            }
        }.execute(fileUri,""+count);
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Stops the location service whenever the activity is no longer visible; onStart starts it
        // again on return.
        stopService(new Intent(this, GetLocation.class));
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The isCalled check limits the camera prompt to once per activity instance, unless a
        // failed verification clears the flag.
        if (enableAssessorPreFaceDetection.equals("true") && isCalled == false) {
            requestFirstTimeCameraPermission();
            isCalled = true;
        }
    }
    private void requestFirstTimeCameraPermission() {
        // Granted opens the camera dialog, permanent denial offers the app settings, and a plain
        // denial does nothing; isCalled is already true by then, so onResume will not ask again.
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.CAMERA)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        takePictureFirstTime();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {

                        if (response.isPermanentlyDenied()) {
                            showSettingsDialogForCamera();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Continues straight to the system prompt without showing a rationale of
                        // its own.
                        token.continuePermissionRequest();
                    }
                }).check();
    }
    private void takePictureFirstTime(){
            FragmentManager fragmentManager = getFragmentManager();
            // The dialog receives this activity, which implements UpdateDataAfterCallBack, and is
            // non-cancelable, so back presses and outside touches do not dismiss it.
            DialogfragmentForCamera dialogfragmentForCamera = new DialogfragmentForCamera(OnLineAssessorActivity.this);
            dialogfragmentForCamera.setCancelable(false);
            Bundle b = new Bundle();
            // This call passes type "test" in the arguments Bundle, while the start button passes
            // "testAssessor".
            b.putString("type", "test");
            dialogfragmentForCamera.setArguments(b);
            dialogfragmentForCamera.show(fragmentManager, "Sample Fragment");
    }
    private void showSettingsDialogForCamera() {
        // Shown only after a permanent denial, when the system prompt can no longer appear.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission for Camera to use this feature. You can grant them in app settings.");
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
    private void openSettings() {
        // Builds a package: URI for this app so the system details page opens, where the camera
        // permission can be granted by hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }
    @Override
    protected void onStart() {
        super.onStart();
        if (ConnectionUtil.isNetworkAvailable()) {
            // Runs on every start, including returns from the candidate list or settings, so the
            // shown details are refreshed from the server each time.
            new OkHttpAync().execute(this,"getquery",accessCode);
        }
        if (ConnectionUtil.isGooglePlayServicesAvailable(this)) {
            startService(new Intent(this, GetLocation.class));
        }
        btStartTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Location services must be on first; otherwise only the GPSTracker settings
                // prompt is shown.
                if((ConnectionUtil.isLocationEnabled(getApplicationContext())))
                {
                    // Compared ignoring case: emailEnabled "TRUE" with emailsentStatus "false"
                    // opens the camera dialog with type testAssessor, while every other pair, even
                    // values that are neither true nor false, goes to the candidate list with the
                    // same extras.
                    if(emailEnabled.equalsIgnoreCase("true")&&emailsentStatus.equalsIgnoreCase("false"))
                    {
                        FragmentManager fragmentManager = getFragmentManager();
                        DialogfragmentForCamera dialogfragmentForCamera = new DialogfragmentForCamera(OnLineAssessorActivity.this);
                        Bundle b = new Bundle();
                        b.putString("type", "testAssessor");
                        dialogfragmentForCamera.setArguments(b);
                        dialogfragmentForCamera.show(fragmentManager, "Sample Fragment");
                    }
                    else if(emailEnabled.equalsIgnoreCase("true")&&emailsentStatus.equalsIgnoreCase("true")) {
                        Intent intent = new Intent(getApplicationContext(), OnLineCandidateList.class);
                        intent.putExtra("assessorAccesscode", accessCode);
                        intent.putExtra("assessorId", assessorId);
                        intent.putExtra("jrfId", jrfId);
                        intent.putExtra("assessorName", assessorName);
                        intent.putExtra("batchName", batchName);
                        startActivity(intent);
                    }
                    else if(emailEnabled.equalsIgnoreCase("false")) {
                        Intent intent = new Intent(getApplicationContext(), OnLineCandidateList.class);
                        intent.putExtra("assessorAccesscode", accessCode);
                        intent.putExtra("assessorId", assessorId);
                        intent.putExtra("jrfId", jrfId);
                        intent.putExtra("assessorName", assessorName);
                        intent.putExtra("batchName", batchName);
                        startActivity(intent);
                    }
                    else
                    {
                        Intent intent = new Intent(getApplicationContext(), OnLineCandidateList.class);
                        intent.putExtra("assessorAccesscode", accessCode);
                        intent.putExtra("assessorId", assessorId);
                        intent.putExtra("jrfId", jrfId);
                        intent.putExtra("assessorName", assessorName);
                        intent.putExtra("batchName", batchName);
                        startActivity(intent);
                    }
                }
                else
                {
                    gpsTracker.showSettingsAlert();
                }
            }
        });
        // A second startService on a running service does not create another instance; Android
        // delivers one more start command to the existing one.
        if(ConnectionUtil.isGooglePlayServicesAvailable(this)) {
            startService(new Intent(this, GetLocation.class));
        }
    }
    @Override
    public void onBackPressed() {
        showLogOutDialog("Do you want to exit ?");

    }
    /**
     * Runs the assessor login off the main thread. It expects the request type at index 1 and the
     * access code at index 2 of its arguments, and only the type "getquery" does any work.
     */
    private class OkHttpAync extends AsyncTask<Object, Void, Object> {
        private String TAG = OkHttpAync.class.getSimpleName();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Touches stay blocked from here until hideProgress runs in onPostExecute, which both
            // of its branches call.
            showProgress();
        }

        @Override
        protected Object doInBackground(Object... params) {

            String requestType = (String) params[1];
            String query = (String) params[2];

            Log.e(TAG, "processing http request in async task");

            // get request with query parameters using OkHTTP
            if ("getquery".equals(requestType)) {
                Log.e(TAG, "processing get http request with query parameters using OkHttp");
                return getQueryHttpResponse(query);
            }


            // no request type was specified so null is returned to onPostExecute
            return null;
        }

        @Override
        protected void onPostExecute(Object httpResponse) {
            super.onPostExecute(httpResponse);
            // A null result comes from an unknown request type or an IOException in
            // getQueryHttpResponse; both are reported as no internet.
            if (httpResponse != null) {
                hideProgress();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(httpResponse.toString());
                    // Only result true counts as a valid login; any other value shows the
                    // invalid-code toast and leaves the layout as it was.
                    if(jsonObject.getString("result").equalsIgnoreCase("true")) {
                        l1Layout.setVisibility(View.VISIBLE);
                        JSONObject jsonObj = jsonObject.getJSONObject("assessorInfo");

                        // These overwrite the launch values, so the start button and sendFile use
                        // the server's data from now on; a missing key throws and ends in the
                        // catch below with the layout hidden.
                        assessmentDate = jsonObj.getString("assessmentDate");
                        assessorName = jsonObj.getString("assessorName");
                        jobRoleName = jsonObj.getString("jobRoleName");
                        noOfInvites = jsonObj.getString("noOfInvites");
                        assessorId = jsonObj.getString("assessorId");
                        jrfId = jsonObj.getString("jrfId");
                        emailsentStatus = jsonObj.getString("emailsentStatus");
                        emailEnabled = jsonObj.getString("emailEnabled");
                        batchName = jsonObj.getString("batchName");
                        // A null or empty date hides both the date text and its icon.
                        if(assessmentDate!=null&&!assessmentDate.isEmpty())
                        {
                            tvassessmentDate.setText(assessmentDate);
                            tvassessmentDate.setVisibility(View.VISIBLE);
                            imAssementDate.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            tvassessmentDate.setVisibility(View.GONE);
                            imAssementDate.setVisibility(View.GONE);
                        }
                        // Mirrors the start button's branches: only email enabled with no email
                        // sent yet shows Start Test and the notification note; every other pair
                        // shows PROCEED with the note hidden.
                        if(emailEnabled.equalsIgnoreCase("true")&&emailsentStatus.equalsIgnoreCase("false"))
                        {
                            btStartTest.setText("Start Test");
                            tvNote.setVisibility(View.VISIBLE);
                            tvNote.setText("Note : By clicking the Start Test button, an email notification will be sent to the SSC configured email ID");
                        }
                        else if(emailEnabled.equalsIgnoreCase("true")&&emailsentStatus.equalsIgnoreCase("true"))
                        {
                            btStartTest.setText(" PROCEED ");
                            tvNote.setVisibility(View.GONE);
                        }
                        else if(emailEnabled.equalsIgnoreCase("false")) {
                            btStartTest.setText(" PROCEED ");
                            tvNote.setVisibility(View.GONE);
                        }
                        else
                        {
                            btStartTest.setText(" PROCEED ");
                            tvNote.setVisibility(View.GONE);
                        }
                        tvassessorName.setText(Html.fromHtml("Hello "+"<b>"+assessorName+"</b>"+", Welcome to <b>JobWallet.</b>"));
                        tvRollName.setText(Html.fromHtml("Job Role Name "+"<b>"+": "+jobRoleName+"</b>"));
                        tvBatchName.setText(Html.fromHtml("Batch Name "+"<b>"+": "+batchName+"</b>"));
                        // For noOfInvites "12" the text reads "12 Candidate(s)".
                        tvTotalCandidateOutPut.setText(noOfInvites+" Candidate(s)");

                    }
                    else
                    {
                        Toast.makeText(OnLineAssessorActivity.this,"Invalid Assessor Code",Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    l1Layout.setVisibility(View.GONE);
                    Toast.makeText(OnLineAssessorActivity.this,"Something went wrong",Toast.LENGTH_LONG).show();
                }

            } else {
                hideProgress();
                l1Layout.setVisibility(View.GONE);
                Toast.makeText(OnLineAssessorActivity.this,"No Internet Connection",Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Performs a blocking GET to JobWalletAssessorLogin and returns the body text, or null on an
     * IOException, so it has to run off the main thread as OkHttpAync does.
     */
    public static Object getQueryHttpResponse(String value) {

        OkHttpClient client = new OkHttpClient();
        HttpUrl.Builder httpBuider = HttpUrl.parse(ConnectionUtil.CONNECTION_IHIRING_URL + "/JobWalletAssessorLogin").newBuilder();
        httpBuider.addQueryParameter("assessorAccesscode", value);
        // The Firebase instance token goes with the access code as assessorGcmKey;
        // addQueryParameter encodes both values.
        String gcmKey = FirebaseInstanceId.getInstance().getToken();
        httpBuider.addQueryParameter("assessorGcmKey",gcmKey);
        Request request = new Request.Builder()
                .url(httpBuider.build())
                .build();
        try {
            Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));
            // string() reads the whole body and closes it; the body is returned whatever the HTTP
            // status, so a non-2xx reply is still parsed as JSON in onPostExecute.
            return response.body().string();
        } catch (IOException e) {
            Log.e("Test_______", "error in getting response get request with query string okhttp");
            return null;
        }
    }

    public void showProgress()
    {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        tvProgress.setIndeterminate(false);
        tvProgress.setVisibility(View.VISIBLE);

    }
    public void hideProgress()
    {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // INVISIBLE keeps the bar's space in the layout, unlike the GONE used after sendFile.
        tvProgress.setVisibility(View.INVISIBLE);
    }
    /**
     * Used by both the toolbar arrow and the back key: Yes opens AssessorLoginActivity and
     * finishes this screen, while No only closes the dialog.
     */
    public void showLogOutDialog(String msg)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(OnLineAssessorActivity.this);
        builder.setMessage(msg)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(getApplicationContext(), AssessorLoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }
}
