/*
 * Lets a user pick files for one of nine document categories chosen in a spinner, upload them
 * together in one multipart request, and see the documents already on the server. The spinner
 * listener stores the chosen index in position. The picker button reads it to choose MIME types,
 * and onActivityResult reads it through insertValuesInList to choose the category a returned file
 * joins. Pending picks live in masterDataList as one ParentFileUpload per title, each mapping file
 * name to path. The delete callback and the submit button both work on that list. After an upload
 * returns 200, OnFetchUploadedDocList reloads the server list and groups its records by document
 * type into fileUploadedListModels for the second RecyclerView.
 */
package in.co.tp.jobwallet;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.gson.Gson;

import in.co.tp.adapter.ChildImageViewAdapterList;
import in.co.tp.adapter.ParentImageViewAdapterList;
import in.co.tp.adapter.ParentUploadedDocumentListAdapter;
import in.co.tp.model.UploadedDocumentListClass;
import in.co.tp.model.documentUpload.ChildFileUpload;
import in.co.tp.model.documentUpload.FileUploadedListModel;
import in.co.tp.model.documentUpload.ParentFileUpload;
import in.co.tp.util.ConnectionUtil;
import in.co.tp.util.FileUploadPath;
import in.co.tp.videoutil.MultipartUtility;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

/**
 * Acts as both the spinner's selection listener and the pending list's delete callback, so UI
 * callbacks and the two AsyncTasks share the fields below.
 */
public class FileUpload extends AppCompatActivity implements AdapterView.OnItemSelectedListener, ChildImageViewAdapterList.OnClickChildItem {
    private Toolbar toolbarUpdate;
    private ImageView uploadButton;
    private ProgressDialog progressDialog;
    private Spinner spin;
    /**
     * Order and exact text matter: the spinner index stored in position indexes this array. The
     * same strings are matched by the switch statements and by the title checks in sendRecordFile,
     * so renaming an entry means changing every one of those matches.
     */
    String[] parentTitle = new String[]{"Batch attendance sheet with center stamp",
            "Manual attendance sheet with center stamp",
            "Feedback form",
            "Annexure M with center stamp",
            "Annexure N with center stamp",
            "Enrollment Form/Candidate Registration Form with center stamp",
            "VTP Declaration Form with center stamp",
            "Assessor Photo",
            "Assessor Video"
    };

    private String documentTitle;

    private ConstraintLayout constraintLayout;

    private RecyclerView rvUploadDoc, rvUploadedDoc;
    private ParentImageViewAdapterList parentImageViewAdapterList;

    /**
     * Pending, not yet uploaded picks, with at most one entry per title because insertValuesInList
     * reuses an existing entry. It is handed to ParentImageViewAdapterList at init and again
     * through setData after deletes.
     */
    private ArrayList<ParentFileUpload> masterDataList;
    private ParentFileUpload parentFileUpload;
    List<ChildFileUpload> layoutPojo;

    private String jrfId, companyId, jobRoleId, userId,assessorTokenId;

    /**
     * Request code passed to startActivityForResult and checked first in onActivityResult.
     */
    int PICK_IMAGE_MULTIPLE = 1;
    String imageEncoded;


    /**
     * Index into parentTitle of the current spinner choice; it is 0 until onItemSelected first
     * runs.
     */
    private int position;
    private ProgressDialog pDialog;
    private Map<String, List<String>> batchList = new HashMap<String, List<String>>();
    public static final String TAG = FileUpload.class.getName();
    private int count = 0;
    /**
     * Rebuilt from masterDataList at the start of each upload's background work, with one File per
     * picked path.
     */
    private ArrayList<File> files = new ArrayList<>();


    private ParentUploadedDocumentListAdapter parentUploadedDocumentListAdapter;
    /**
     * Raw server records, filled on the fetch task's background thread and read in its
     * onPostExecute.
     */
    private ArrayList<UploadedDocumentListClass> masterUploadedDocumentListClass = new ArrayList<>();
    /**
     * Grouped records shown by ParentUploadedDocumentListAdapter; they are cleared and refilled
     * only on the main thread in onPostExecute.
     */
    private ArrayList<FileUploadedListModel> fileUploadedListModels = new ArrayList<>();
    private List<String> documentTitleList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_upload);
        init();
    }

    /**
     * Reads the session identifiers from the launching intent; without extras they stay null and
     * go out that way in the upload fields and fetch URL.
     */
    void init() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            userId = extras.getString("userId");
            jobRoleId = extras.getString("jobRoleId");
            jrfId = extras.getString("jrfId");
            companyId = extras.getString("companyId");
            assessorTokenId=extras.getString("assessorTokenId");
        }
        // A single dialog shared by the upload and fetch tasks; showProgressDialog overrides its
        // cancelability and message each time it is shown.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getResources().getString(R.string.pleaseWaitWhileUploading));

        toolbarUpdate = findViewById(R.id.file_upload_toolbar);
        uploadButton = findViewById(R.id.uploadBtn);
        spin = findViewById(R.id.uploadSpinnerId);
        constraintLayout = findViewById(R.id.mainLayout);
        setSupportActionBar(toolbarUpdate);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarUpdate.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);


        // The adapter's item indices equal parentTitle indices, which lets onItemSelected store
        // its index directly as position.
        ArrayAdapter aa = new ArrayAdapter(this, android.R.layout.simple_spinner_item, parentTitle);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin.setAdapter(aa);
        spin.setOnItemSelectedListener(this);


        // Created before the adapter below, because the adapter receives this list in its
        // constructor.
        masterDataList = new ArrayList<>();

        rvUploadDoc = findViewById(R.id.rvUploadDoc);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rvUploadDoc.setLayoutManager(linearLayoutManager);
        parentImageViewAdapterList = new ParentImageViewAdapterList(this, masterDataList, this);
        rvUploadDoc.setAdapter(parentImageViewAdapterList);


        rvUploadedDoc = findViewById(R.id.rvUploadedDoc);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rvUploadedDoc.setLayoutManager(linearLayoutManager1);
        // Receives fileUploadedListModels itself, so that list is cleared and refilled in place on
        // each fetch rather than replaced.
        parentUploadedDocumentListAdapter = new ParentUploadedDocumentListAdapter(this, fileUploadedListModels, this);
        rvUploadedDoc.setAdapter(parentUploadedDocumentListAdapter);


        rvUploadDoc.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        //fetch uploaded document list
        OnFetchUploadedDocList();


        toolbarUpdate.setNavigationOnClickListener(v ->
        {
            finish();
        });


        // upload button code
        uploadButton.setOnClickListener(v -> {

            String[] mimetypes = {"application/msword",
                    "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                    "application/vnd.ms-powerpoint",
                    "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                    "application/vnd.ms-excel",
                    "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                    "text/plain",
                    "application/pdf",
                    "application/zip",
                    "image/*"
            };

            Intent intent = new Intent();
            // Allowing multiple selection means the result can come back as ClipData instead of a
            // single getData() URI; onActivityResult handles both.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE,true);
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


                switch (parentTitle[position]){
                    case "Assessor Photo": {
                        intent.setType("image/*");
                    }
                    ;break;
                    case "Assessor Video": {
                        intent.setType("video/*");
                    }
                    ;break;
                    case "Batch attendance sheet with center stamp": {
                        intent.setType("*/*");
                        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
                    }
                    ;break;
                    case "Manual attendance sheet with center stamp": {
                        intent.setType("*/*");
                        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
                    }
                    ;break;
                    case "Feedback form": {
                        intent.setType("*/*");
                        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
                    }
                    ;break;
                    case "Annexure M with center stamp": {
                        intent.setType("*/*");
                        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
                    }
                    ;break;
                    case "Annexure N with center stamp": {
                        intent.setType("*/*");
                        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
                    }
                    ;break;
                case "Enrollment Form/Candidate Registration Form with center stamp": {
                    intent.setType("*/*");
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
                }
                ;break;
                case "VTP Declaration Form with center stamp": {
                    intent.setType("*/*");
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
                }
                ;break;
                }

                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_MULTIPLE);

        });



        //submit button code
        Button submitBtn = findViewById(R.id.submitBtn);

        // Uploads only when a network is available and something is pending. With no network the
        // click does nothing at all, and with an empty list it shows a toast.
        submitBtn.setOnClickListener(v -> {
            if (ConnectionUtil.isNetworkAvailable()) {
                if (masterDataList.size() > 0) {
                    sendRecordFile("");
                } else {
                    Toast.makeText(FileUpload.this, getResources().getString(R.string.selectFileInfo), Toast.LENGTH_LONG).show();
                }

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            if (requestCode == PICK_IMAGE_MULTIPLE) {
                if (resultCode == RESULT_OK) {
                    if (null != data) {

                        //add multiple image path name to arraylist
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        List<String> imagesEncodedList = new LinkedList<>();

                        if (data.getData() != null) {
                            String fileName = "";
                            String path = "";
                            Uri mImageUri = data.getData();
                            // All nine cases resolve the path the same way. The category matters
                            // only later, when insertValuesInList uses position to choose the
                            // entry.
                            switch (parentTitle[position]) {
                                case "Batch attendance sheet with center stamp":
                                    path = FileUploadPath.getPath(this, mImageUri);
                                    fileName = path.substring(path.lastIndexOf('/') + 1);
                                    break;
                                case "Manual attendance sheet with center stamp":
                                    path = FileUploadPath.getPath(this, mImageUri);
                                    fileName = path.substring(path.lastIndexOf('/') + 1);
                                    break;
                                case "Feedback form":
                                    path = FileUploadPath.getPath(this, mImageUri);
                                    fileName = path.substring(path.lastIndexOf('/') + 1);
                                    break;
                                case "Annexure M with center stamp":
                                    path = FileUploadPath.getPath(this, mImageUri);
                                    fileName = path.substring(path.lastIndexOf('/') + 1);
                                    break;
                                case "Annexure N with center stamp":
                                    path = FileUploadPath.getPath(this, mImageUri);
                                    fileName = path.substring(path.lastIndexOf('/') + 1);
                                    break;
                                case "Enrollment Form/Candidate Registration Form with center stamp":
                                    path = FileUploadPath.getPath(this, mImageUri);
                                    fileName = path.substring(path.lastIndexOf('/') + 1);
                                    break;
                                case "Assessor Photo":
                                    path = FileUploadPath.getPath(this, data.getData());
                                    fileName = path.substring(path.lastIndexOf('/') + 1);
                                    break;
                                case "Assessor Video":
                                    path = FileUploadPath.getPath(this, data.getData());
                                    fileName = path.substring(path.lastIndexOf('/') + 1);
                                    break;
                                case "VTP Declaration Form with center stamp":
                                    path = FileUploadPath.getPath(this, mImageUri);
                                    fileName = path.substring(path.lastIndexOf('/') + 1);
                                    break;
                            }
                            insertValuesInList(fileName, path);
                        } else {
                            if (data.getClipData() != null) {
                                ClipData mClipData = data.getClipData();

                                // This local holds the clip item count and hides the count field.
                                int count = mClipData.getItemCount();
                                for (int i = 0; i < count; i++) {
                                    String path = FileUploadPath.getPath(this, mClipData.getItemAt(i).getUri());
                                    String fileName = path.substring(path.lastIndexOf('/') + 1);
                                    insertValuesInList(fileName, path);
                                }
                            }
                        }
                        // Redraws the pending list after either the single-pick or multi-pick
                        // branch has added its entries.
                        parentImageViewAdapterList.notifyDataSetChanged();

                    } else {
                        Toast.makeText(FileUpload.this, "You haven't picked Image", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(FileUpload.this, "You haven't picked Image", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(FileUpload.this, "You haven't picked Image", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(FileUpload.this, "Something went wrong", Toast.LENGTH_LONG).show();
        }


        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Files the pick under the currently selected title, appending to that title's entry or
     * creating one when none exists. A file name already in that entry is ignored, so the first
     * path wins: choosing a.pdf from two different folders in one category keeps only the first.
     * The empty-list branch and the not-found branch build the same new entry.
     */
    private void insertValuesInList(String fileName, String paths) {
        if (masterDataList.size() > 0) {
            boolean isInsert = false;
            for (ParentFileUpload parentFileUpload : masterDataList) {
                if (parentFileUpload.getDocumentTitle().equals(parentTitle[position])) {
                    isInsert = true;
                    if (!parentFileUpload.getFileInfoMap().containsKey(fileName)) {
                        parentFileUpload.getFileInfoMap().put(fileName, paths);
                    }
                    break;
                }
            }
            if (isInsert == false) {
                ParentFileUpload parentFileUpload = new ParentFileUpload();
                parentFileUpload.setDocumentTitle(parentTitle[position]);
                parentFileUpload.getFileInfoMap().put(fileName, paths);
                masterDataList.add(parentFileUpload);
            }
        } else {
            ParentFileUpload parentFileUpload = new ParentFileUpload();
            parentFileUpload.setDocumentTitle(parentTitle[position]);
            parentFileUpload.getFileInfoMap().put(fileName, paths);
            masterDataList.add(parentFileUpload);

            Log.d(TAG, "onActivityResult: " + masterDataList);
        }
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The only place position changes, so a later pick result joins whichever category was
        // selected when it returns.
        position = i;
        documentTitle = parentTitle[position];

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onDeleteChildItem(int parentPositionItem, int childPositionItem, String file_name) {
        Log.d(TAG, "onDeleteChildItem: " + "parentPositionItem " + parentPositionItem + "" + "childPositionItem " + childPositionItem);

        if (childPositionItem < masterDataList.get(parentPositionItem).getFileInfoMap().size()) {
            if (masterDataList.get(parentPositionItem).getFileInfoMap().size() == 1) {
                masterDataList.remove(parentPositionItem);
                parentImageViewAdapterList.setData(masterDataList);
                parentImageViewAdapterList.notifyDataSetChanged();
            } else {
                Log.d(TAG, "onDeleteChildItem: " + file_name);
                masterDataList.get(parentPositionItem).getFileInfoMap().remove(file_name);
                parentImageViewAdapterList.setData(masterDataList);
                parentImageViewAdapterList.notifyItemChanged(parentPositionItem);
            }
        }
    }

    public void showProgressDialog(String message) {
        // Does nothing if the dialog is already showing, so when the fetch dialog is up as an
        // upload starts, the fetch message stays. It refuses to show on a finishing activity and
        // makes the dialog non-cancelable while work runs.
        if (progressDialog != null && !progressDialog.isShowing() && !isFinishing()) {
            progressDialog.setCancelable(false);
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    public void hideProgressDialog() {
        // Whichever task finishes first dismisses the shared dialog.
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * Uploads every pending file in one multipart request. The request carries the identity
     * fields, one comma-joined file-name list per category, and then each file as its own part.
     * Pending picks are cleared when the request returns; the uploaded list is refetched only on a
     * 200 status.
     */
    public void sendRecordFile(final String file_name) {

        Log.d("response", "response ******** sendRecordFile");


        new AsyncTask<Void, Integer, Integer>() {
            String charset = "UTF-8";

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressDialog(getResources().getString(R.string.pleaseWaitWhileUploading));
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                Log.d(TAG, "onProgressUpdate: " + values[0]);
            }

            @Override
            protected Integer doInBackground(Void... params) {

                try {


                    // Cleared first so a later submit does not resend files from an earlier one.
                    files.clear();
                    for (int i = 0; i < masterDataList.size(); i++) {
                        for (String path : masterDataList.get(i).getFileInfoMap().values()) {
                            File file = new File(path);
                            files.add(file);
                        }
                    }


                    // The assessor token travels as the t query parameter rather than as a form
                    // field.
                    String requestURL = ConnectionUtil.CONNECTION_DOCUMENT_UPLOAD_URL + "?t=" + assessorTokenId;

                    // The listener never asks to cancel and ignores progress, so the request runs
                    // until it finishes or throws.
                    MultipartUtility multipart = new MultipartUtility(requestURL, charset, new MultipartUtility.FileUploadListener() {
                        @Override
                        public boolean isCanceled() {
                            return false;
                        }

                        @Override
                        public void onUpdateProgress(int progress, long total) {
                        }
                    });

                    multipart.addFormField("userId", userId);
                    multipart.addFormField("jobRoleId", jobRoleId);
                    multipart.addFormField("jrfId", jrfId);
                    multipart.addFormField("companyId", companyId);
                    multipart.addFormField("uploadedby", "Assessor");


                    // A category with no pending entry keeps its initial value and is still sent
                    // as a field.
                    String battendence = "", mattendence = "", feedback = "", annexureM = "", annexureN = "", enrollment = "", vtp = "", assessorPhoto = "", assessorVideo = "";


                    // Each title appears at most once in masterDataList, so each variable is
                    // assigned at most once. For example, Feedback form holding a.pdf and b.jpg
                    // gives feedback as a.pdf,b.jpg, in the key iteration order of that entry's
                    // map.
                    for (ParentFileUpload parentFileUpload : masterDataList) {
                        if (parentFileUpload.getDocumentTitle().equals("Batch attendance sheet with center stamp")) {
                            battendence = StringUtil.join(parentFileUpload.getFileInfoMap().keySet(), ",");
                        }

                        if (parentFileUpload.getDocumentTitle().equals("Manual attendance sheet with center stamp")) {
                            mattendence = StringUtil.join(parentFileUpload.getFileInfoMap().keySet(), ",");
                        }

                        if (parentFileUpload.getDocumentTitle().equals("Feedback form")) {
                            feedback = StringUtil.join(parentFileUpload.getFileInfoMap().keySet(), ",");
                        }

                        if (parentFileUpload.getDocumentTitle().equals("Annexure M with center stamp")) {
                            annexureM = StringUtil.join(parentFileUpload.getFileInfoMap().keySet(), ",");
                        }

                        if (parentFileUpload.getDocumentTitle().equals("Annexure N with center stamp")) {
                            annexureN = StringUtil.join(parentFileUpload.getFileInfoMap().keySet(), ",");
                        }

                        if (parentFileUpload.getDocumentTitle().equals("Enrollment Form/Candidate Registration Form with center stamp")) {
                            enrollment = StringUtil.join(parentFileUpload.getFileInfoMap().keySet(), ",");
                        }

                        if (parentFileUpload.getDocumentTitle().equals("VTP Declaration Form with center stamp")) {
                            vtp = StringUtil.join(parentFileUpload.getFileInfoMap().keySet(), ",");
                        }

                        if (parentFileUpload.getDocumentTitle().equals("Assessor Photo")) {
                            assessorPhoto = StringUtil.join(parentFileUpload.getFileInfoMap().keySet(), ",");
                        }

                        if (parentFileUpload.getDocumentTitle().equals("Assessor Video")) {
                            assessorVideo = StringUtil.join(parentFileUpload.getFileInfoMap().keySet(), ",");
                        }

                    }

                    multipart.addFormField("battendence", battendence);
                    multipart.addFormField("mattendence", mattendence);
                    multipart.addFormField("feedback", feedback);
                    multipart.addFormField("annexureM", annexureM);
                    multipart.addFormField("annexureN", annexureN);
                    multipart.addFormField("enrollment", enrollment);
                    multipart.addFormField("vtp", vtp);
                    multipart.addFormField("assessorphoto", assessorPhoto);
                    multipart.addFormField("assessorvideo", assessorVideo);


                    for (int i = 0; i < files.size(); i++) {
                        // File.getName() gives the same last path segment that insertValuesInList
                        // stored as the map key, so part names match the names in the category
                        // lists above.
                        multipart.addFilePart(files.get(i).getName(), files.get(i));
                    }


                    // The returned status is compared with 200 in onPostExecute.
                    int status = multipart.finish();
                    return status;
                } catch (IOException e) {
                    // An IOException leads to a null result, which onPostExecute reports as an
                    // upload failure.
                    System.err.println(e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Integer status) {
                super.onPostExecute(status);

                // Pending picks are dropped whether or not the upload succeeded, so after a
                // failure the user must pick the files again.
                masterDataList.clear();
                parentImageViewAdapterList.notifyDataSetChanged();
                hideProgressDialog();
                if (status != null && status == 200) {
                    Toast.makeText(FileUpload.this, getResources().getString(R.string.uploadSuccess), Toast.LENGTH_LONG).show();
                    // Refreshes the uploaded list only after a 200 response, so it includes the
                    // new files.
                    OnFetchUploadedDocList();
                } else {
                    Toast.makeText(FileUpload.this, getResources().getString(R.string.uploadFail), Toast.LENGTH_LONG).show();
                }
            }
        }.execute();

    }


    /**
     * Loads the uploaded-document records for jrfId on a background thread and parses the
     * assessordocsList array into masterUploadedDocumentListClass. It returns the shared
     * fileUploadedListModels only as a non-null success signal. The grouping itself happens in
     * onPostExecute on the main thread. A non-200 response, a JSON error or any other exception
     * returns null, leaving the displayed list as it was.
     */
    private void OnFetchUploadedDocList() {

        new AsyncTask<Void, Void, ArrayList<FileUploadedListModel>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressDialog("Please Wait While We Fetching Uploaded Document List!");
            }

            @Override
            protected ArrayList<FileUploadedListModel> doInBackground(Void... voids) {
                try {
                    String url = ConnectionUtil.CONNECTION_IHIRING_URL + "/AssessorDocumentDetailList?jrfId=" + jrfId;
                    URL url1 = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url1.openConnection());
                    conn.setReadTimeout(10000); // milliseconds
                    conn.setConnectTimeout(15000); // milliseconds
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.connect();

                    int response_code = conn.getResponseCode();

                    Log.d(TAG, "doInBackground: " + response_code);
                    //check request status code

                    if (response_code == HttpURLConnection.HTTP_OK) {
                        // Get Response
                        InputStream input = conn.getInputStream();

                        // The whole body is read into one string before JSON parsing.
                        String res = convertStreamToString(input);

                        try {
                            JSONObject jsonObject = new JSONObject(res);

                            JSONArray jArr = new JSONArray(jsonObject.getString("assessordocsList"));

                            // Cleared before refilling so repeated fetches do not pile up records.
                            masterUploadedDocumentListClass.clear();

                            for (int i = 0; i < jArr.length(); i++) {

                                JSONObject jsonObject1 = jArr.getJSONObject(i);

                                // Gson maps each array element onto UploadedDocumentListClass by
                                // matching JSON keys to its fields.
                                UploadedDocumentListClass uploadedDocumentListClass = new Gson().fromJson(jsonObject1.toString(), UploadedDocumentListClass.class);

                                masterUploadedDocumentListClass.add(uploadedDocumentListClass);

                            }



                            Log.d(TAG, "doInBackground: " + String.valueOf(masterUploadedDocumentListClass));

                            input.close();
                            conn.disconnect();
                            // The caller never reads this list's contents from here; only the
                            // non-null value matters.
                            return fileUploadedListModels;

                        } catch (JSONException e) {
                            Log.d("Error", e.toString());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(ArrayList<FileUploadedListModel> fileUploadedListModelList) {
                super.onPostExecute(fileUploadedListModelList);
                if (fileUploadedListModelList != null) {
                    // Rebuilt from the server list on each fetch, on the main thread that lays the
                    // list out, so entries are not duplicated across fetches.
                    fileUploadedListModels.clear();
                    // Records with a null document name are skipped, so they never create or
                    // extend a group.
                    for (UploadedDocumentListClass uploadedDocumentListClass : masterUploadedDocumentListClass) {
                        if (uploadedDocumentListClass.getDocumentName() == null) {
                        } else {
                            insertValues(uploadedDocumentListClass);
                        }
                    }
                }
                // Runs even when the fetch failed, and hides the dialog in every case.
                parentUploadedDocumentListAdapter.notifyDataSetChanged();
                hideProgressDialog();
            }
        }.execute();
    }

    /**
     * Appends the record's document name to the group whose title equals its document type,
     * creating the group when none exists. For example, records (Feedback, a), (Photo, b),
     * (Feedback, c) give Feedback [a, c] and Photo [b]. Unlike insertValuesInList, repeated names
     * are kept.
     */
    void insertValues(UploadedDocumentListClass uploadedDocumentListClass) {
        if (fileUploadedListModels.size() > 0) {
            boolean isInsert = false;
            for (FileUploadedListModel fileUploadedListModel : fileUploadedListModels) {
                if (fileUploadedListModel.getDocumentTitle().equals(uploadedDocumentListClass.getDocumentType())) {
                    isInsert = true;
                    fileUploadedListModel.getFileName().add(uploadedDocumentListClass.getDocumentName());
                    break;
                }
            }
            if (isInsert == false) {
                FileUploadedListModel fileUploadedListModel = new FileUploadedListModel();
                fileUploadedListModel.setDocumentTitle(uploadedDocumentListClass.getDocumentType());
                fileUploadedListModel.getFileName().add(uploadedDocumentListClass.getDocumentName());
                fileUploadedListModels.add(fileUploadedListModel);
            }
        } else {
            FileUploadedListModel fileUploadedListModel = new FileUploadedListModel();
            fileUploadedListModel.setDocumentTitle(uploadedDocumentListClass.getDocumentType());
            fileUploadedListModel.getFileName().add(uploadedDocumentListClass.getDocumentName());
            fileUploadedListModels.add(fileUploadedListModel);
        }
    }


    public static String convertStreamToString(InputStream is)

    {
        // lines are concatenated without separators
        StringBuilder builder = new StringBuilder();
        // InputStreamReader without a charset uses the platform default. A read failure is
        // printed, and whatever was read up to that point is returned as is.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.toString();
    }
}
