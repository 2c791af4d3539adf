/*
 * Shows one candidate's details in a dialog and sends that candidate's attendance to a servlet.
 * onCreateView fills the labels and the Aadhaar field from the fragment arguments and wires the
 * buttons. Present or absent starts OkHttpAyncForAttendance, whose background step calls
 * getHttpResponseAttendance for a blocking GET. Its result comes back on the UI thread, where a
 * JSON reply with "success" true is passed to the host list's updateAttendance and the dialog
 * closes. The context and callback fields come from the constructor or onAttach, and the access
 * code comes from the arguments.
 */
package in.co.tp.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import in.co.tp.interfaces.UpdateDataAfterCallBack;
import in.co.tp.jobwallet.OnLineCandidateList;
import in.co.tp.jobwallet.R;
import in.co.tp.util.ConnectionUtil;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceDialogBox extends DialogFragment {
    private Context context;
    private Button btn_absent;
    private Button btn_present;
    private ImageView dismiss;
    private TextView dialogName;
    private TextView id;
    private String can_name;
    private String cid;
    private String adhr;
    private String theoryAccessCode;
    private int pos;
    private String type;
    private UpdateDataAfterCallBack callback;
    private EditText userInputDialog;

    /**
     * Keeps the list activity twice: as the Context for toasts and as the callback told about a
     * saved attendance.
     */
    public AttendanceDialogBox(OnLineCandidateList context) {
        this.context = context;
        callback = context;
    }

    /** Android restores the dialog with this one, e.g. after a rotation; onAttach finds the list. */
    public AttendanceDialogBox() {
    }

    /**
     * Replaces both fields with the activity the fragment is attached to; the cast throws
     * ClassCastException if that host is not an OnLineCandidateList.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        callback = (OnLineCandidateList) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_input_dialog_box_for_attendence, container, false);
        getDialog().setTitle("Simple Dialog");
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        btn_present = (Button) view.findViewById(R.id.btn_present);
        btn_absent = (Button) view.findViewById(R.id.btn_absent);
        dismiss = (ImageView) view.findViewById(R.id.dismiss);
        dialogName=(TextView)view.findViewById(R.id.dialogName);
        id=(TextView)view.findViewById(R.id.dialogEnrollMent);
        userInputDialog=(EditText)view.findViewById(R.id.userInputDialog);

        // Without arguments, the labels keep their layout text and theoryAccessCode stays null.
        if (getArguments() != null) {
            type = getArguments().getString("type");
            pos = getArguments().getInt("pos");
            can_name = getArguments().getString("can_name");
            cid = getArguments().getString("can_id");
            adhr = getArguments().getString("adhr");
            theoryAccessCode = getArguments().getString("theoryAccessCode");
            // Upper-cases only the first character, so "abc" shows as "Abc"; an empty name throws
            // StringIndexOutOfBoundsException and a null one NullPointerException.
            String cap = can_name.substring(0, 1).toUpperCase() + can_name.substring(1);
          dialogName.setText("Candidate Name : " +cap );
          id.setText("Enrollment No : " +cid);
          // The prefilled number can be edited before it is sent.
          userInputDialog.setText(adhr);
        }


        btn_present.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connection is checked first; offline, only a toast is shown and nothing is
                // sent.
                if (ConnectionUtil.isNetworkAvailable()) {
                    try {
                        if (!userInputDialog.getText().toString().isEmpty()) {
                            // Only the length is checked, so "123456789012" is sent while an
                            // 11-character entry gets the invalid-number toast.
                            if(userInputDialog.getText().toString().length()==12)
                           {
                                // doInBackground reads indexes 1 to 4: method selector, access
                                // code, ID number and status; index 0, the listener, is not read
                                // there.
                                new OkHttpAyncForAttendance().execute(this, "getTheoryAccessCode",theoryAccessCode,userInputDialog.getText().toString(), "present");
                           }
                            else{
                                Toast.makeText(context, "Please provide valid Aadhaar number", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, "Please provide Aadhaar number", Toast.LENGTH_SHORT).show();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show();
                }

            }
        });

        btn_absent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ConnectionUtil.isNetworkAvailable()) {
                    try {
                        // The absent path applies neither the empty check nor the 12-character
                        // check, so the field's text is sent as it stands.
                        new OkHttpAyncForAttendance().execute(this, "getTheoryAccessCode", theoryAccessCode, userInputDialog.getText().toString(), "absent");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show();
                }

            }
        });

        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        // Tapping outside does not close the dialog; only the dismiss icon or a successful save
        // does.
        getDialog().setCanceledOnTouchOutside(false);

        return view;
    }

    /**
     * Blocking network call, so it runs only from doInBackground. It returns the body as text, or
     * null on IOException. FirebasePerfOkHttpClient runs the call while recording it for Firebase
     * Performance Monitoring.
     */
    private Object getHttpResponseAttendance(String theoryAccessCode, String idCardNumber, String attendanceStatus) {
        OkHttpClient client = new OkHttpClient();
        // HttpUrl.parse returns null for a malformed base URL, which makes newBuilder throw
        // NullPointerException.
        HttpUrl.Builder builder = HttpUrl.parse(ConnectionUtil.CONNECTION_IHIRING_URL + "/MarkCandidateAttendenceServlet").newBuilder();
        // Parameters are encoded and kept in the order added, e.g. code A1, status present and ID
        // 123456789012 give
        // ?uniqueTestAccessCode=A1&attendanceStatus=present&idCardNumber=123456789012.
        builder.addQueryParameter("uniqueTestAccessCode", theoryAccessCode);
        builder.addQueryParameter("attendanceStatus", attendanceStatus);
        builder.addQueryParameter("idCardNumber", idCardNumber);
        Request request = new Request.Builder().url(builder.build()).build();
        Response response = null;
        try {
            response = FirebasePerfOkHttpClient.execute(client.newCall(request));
            String string = response.body().string();
            return string;
        } catch (IOException e) {
            Log.e("TEsts________", "error in getting response get request with query string okhttp");
        }

        return null;
    }

    /**
     * As an inner class it reads the dialog's context, callback and getDialog when the result
     * arrives.
     */
    private class OkHttpAyncForAttendance extends AsyncTask<Object, Void, Object> {
        private String TAG = OkHttpAyncForAttendance.class.getSimpleName();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected Object doInBackground(Object... params) {

            String methodName = (String) params[1];
            String theoryAccessCode = (String) params[2];
            String idCardNumber = (String) params[3];
            String attendanceStatus = (String) params[4];


            Log.e(TAG, "processing http request in async task");
            // Only the "getTheoryAccessCode" selector sends a request; any other returns null,
            // which onPostExecute shows as "Something went wrong".
            if ("getTheoryAccessCode".equals(methodName)) {
                Log.e(TAG, "processing get http request using OkHttp");
                return getHttpResponseAttendance(theoryAccessCode, idCardNumber, attendanceStatus);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // A null result (network failure) and a reply that cannot be read show an error.
            if (result != null) {
                Log.e(TAG, result.toString());

                try {
                    JSONObject json = new JSONObject(result.toString());
                    // "success" is compared as text ignoring case, so "true" and "TRUE" both
                    // count. A missing key throws JSONException.
                    if (json.getString("success").equalsIgnoreCase("true")) {
                        // Passes the reply's own "success" text, in whatever case the server used.
                        callback.updateAttendance(json.getString("success"));
                        Toast.makeText(context, "Candidate attendance saved successfully", Toast.LENGTH_SHORT).show();
                        // The dialog may already be closed by the dismiss icon while the request
                        // was running, so it is checked before dismissing.
                        if (getDialog() != null && getDialog().isShowing())
                            getDialog().dismiss();
                    } else {
                        Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                }


            } else {
                Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
            }

        }
    }


}
