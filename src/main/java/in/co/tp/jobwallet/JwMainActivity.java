/*
 * Takes a candidate's access code and sends it down one of two login paths. Codes ending in "_v"
 * or "_p" start a viva or practical flow: it asks for call-related permissions, checks the code at
 * the backend, optionally runs a face check against a captured photo, and then opens the video
 * screen. Any other code asks for a wider set of permissions, looks the code up in a local offline
 * database, and falls back to a backend login that stores the test details in the "user_pref"
 * preferences and opens the activity for the test type id. The flows share userTestCode, testType,
 * jsonObjectViva and the preferences file. The database is opened in onCreate and closed in
 * onDestroy, and jsonObjectViva must be filled by a successful viva response before update() or
 * either face upload callback reads it.
 */
package in.co.tp.jobwallet;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.single.PermissionListener;

import in.co.tp.VideoCalling.activity.VivaVideoStartActivity;
import in.co.tp.dialog.DialogfragmentForCamera;
import in.co.tp.interfaces.UpdateDataAfterCallBack;
import in.co.tp.model.LoginTestData;
import in.co.tp.util.ConnectionUtil;
import in.co.tp.util.ForceUpdateChecker;
import in.co.tp.util.JOBWALLETUtil;
import in.co.tp.util.OfflineAccessCodeDB;
import in.co.tp.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Serves as the listener for ForceUpdateChecker through onUpdateNeeded. It also implements
 * UpdateDataAfterCallBack, where only update(Uri) does any work: it treats the Uri path as a
 * captured image and sends it for face recognition.
 */
public class JwMainActivity extends Activity implements ForceUpdateChecker.OnUpdateNeededListener ,UpdateDataAfterCallBack{

	public static final String TAG = "in.co.tp.jobwallet.JwMainActivity";
	private EditText testCodeView;
	private String accessCode;
	private Button enter;
	/**
	 * Recomputed on every backend login in accessCode(). True means the code cannot start a test
	 * and one of the "not available" or "already taken" messages is shown instead.
	 */
	private boolean isTestTaken = true;
	/**
	 * The trimmed field text, read on each Enter press and again in loginAutoCandidate. Every
	 * backend request, the offline lookup and the video screen extras use this value, so it must
	 * be set before those run.
	 */
	private String userTestCode = "";
	private TextInputLayout enterCodeLabel;
	private OfflineAccessCodeDB offlineAccessCodeDB;
	/**
	 * A readable handle opened in onCreate. The lookup in loginAutoCandidate queries it on a
	 * background thread, and onDestroy closes it.
	 */
	private SQLiteDatabase db;
	private ProgressBar progressBar;
	private TextView help, version;
	/**
	 * The latest store version, set only by VersionChecker.onPostExecute. While it is null, the
	 * version comparisons on Enter and in loginAutoCandidate are skipped.
	 */
	private String currentVersion, latestVersion,versionName;
	private PackageInfo pInfo;
	private SharedPreferences sharedpreferences = null;
	/**
	 * The last viva/practical response whose "success" was "true". update() reads its face
	 * detection flags and onVivaVideoCall reads its fields, so both depend on it having been set
	 * first.
	 */
	private JSONObject jsonObjectViva = null;
	/**
	 * Either "Viva" or "Practical", set from the code suffix before the permissions are requested.
	 * Both face upload URLs send it as testTypeName, and it stays empty for codes without a
	 * suffix.
	 */
	private String testType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jw_main_screen);
		// Hands this activity to ConnectionUtil through a static field on every creation, so the
		// backend calls below run with a live context.
		ConnectionUtil.context=this;
		// Resets a static flag shared through JOBWALLETUtil each time this screen is created.
		JOBWALLETUtil.disConnectIncomingCall=false;
		// Every login result in this class is written to this private preferences file, and the
		// face upload requests read their ids back from it.
		sharedpreferences = getSharedPreferences("user_pref", Context.MODE_PRIVATE);

		testCodeView = (EditText) findViewById(R.id.code);
		enter = (Button) findViewById(R.id.enter);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		help = (TextView) findViewById(R.id.help);
		version = (TextView) findViewById(R.id.version);
		enterCodeLabel = (TextInputLayout) findViewById(R.id.code_label);
		enterCodeLabel.setHint("ACCESS CODE");
		// If the package lookup throws, pInfo stays null and every version comparison in this
		// class is skipped.
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version.setText("Version: "+pInfo.versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		offlineAccessCodeDB = new OfflineAccessCodeDB(this);
		db = offlineAccessCodeDB.getReadableDatabase();


		progressBar.setVisibility(View.GONE);
		// When the activity is launched with a "text" extra, that text is shown once as a
		// snackbar.
		if (getIntent().getStringExtra("text") != null) {
			displayMessage(getIntent().getStringExtra("text"));
		}

		help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				help(view);
			}
		});
		/* Add text change listener for the test code field */
		testCodeView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Triggers clearing the error message displayed in the input layout for the test code field
				enterCodeLabel.setError(null);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		enter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// The update dialog opens here, but the click does not stop at it: the code
					// handling below still runs.
					if(versionName!=null&&pInfo != null) {
						if(!pInfo.versionName.equals(versionName)) {
							showVersionDialog();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				userTestCode = testCodeView.getText().toString().trim();

				String code = null;

				// the last two characters mark viva ("_v") and practical ("_p") access codes
				if(userTestCode.length() > 2) {
					// For "AB12345_v" this keeps "_v". A code of two characters or fewer is
					// compared whole, so a bare "_v" still takes the viva branch and then fails
					// the length check.
					code  = userTestCode.substring(userTestCode.length()-2);
				} else {
					code = userTestCode;
				}
				if (code.equalsIgnoreCase("_v")) {
					// Hides the soft keyboard before either the error appears or the request
					// starts.
					View view = getCurrentFocus();
					if (view != null) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
					// Suffixed codes need at least 7 characters including the suffix. For example,
					// "ABCDE_v" passes, while "ABC_v" (5 characters) shows the error.
					if (userTestCode.length() < 7) {
						enterCodeLabel.setError("Access Code is required");
					} else {
						// testType is recorded before the permission request so that a later face
						// upload carries the right testTypeName.
						testType="Viva";
						requestPermissionForViva();
					}
				}else if (code.equalsIgnoreCase("_p")) {
					View view = getCurrentFocus();
					if (view != null) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
					if (userTestCode.length() < 7) {
						enterCodeLabel.setError("Access Code is required");
					} else {
						testType="Practical";
						requestPermissionForViva();
					}
				} else {
					/* request for all permission here */
					requestMultipelPermission();
				}
			}
		});
	}

	/**
	 * Asks for the four permissions the viva/practical flow needs and runs loginForViva only when
	 * all of them are granted. Both report checks run independently, so a plain (not permanent)
	 * denial does nothing, and the user has to press Enter again.
	 */
	private void requestPermissionForViva() {
		Dexter.withActivity(this)
				.withPermissions(
						Manifest.permission.CAMERA,
						Manifest.permission.RECORD_AUDIO,
						Manifest.permission.WAKE_LOCK,
						Manifest.permission.READ_PHONE_STATE
				).withListener(new MultiplePermissionsListener() {
			@Override
			public void onPermissionsChecked(MultiplePermissionsReport report) {
				// check if all permissions are granted
				if (report.areAllPermissionsGranted()) {
					loginForViva();
				}

				// check for permanent denial of any permission
				if (report.isAnyPermissionPermanentlyDenied()) {
					// permission is denied permanently, navigate user to app settings
					showSettingsDialog();
				}
			}

			@Override
			public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
				// Asks again straight away instead of showing a rationale first.
				token.continuePermissionRequest();
			}
		})
				.withErrorListener(new PermissionRequestErrorListener() {
					@Override
					public void onError(DexterError error) {
						Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
					}
				})
				.onSameThread()
				.check();
	}

	/**
	 * Sends the code and the current Firebase messaging token to TestAccessServlet on a background
	 * thread. The Enter button is hidden while the request runs, so it cannot be submitted twice.
	 */
	private void loginForViva() {
		new AsyncTask<Void, String, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressBar.setVisibility(View.VISIBLE);
				enter.setVisibility(View.GONE);
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> urlParameters = new HashMap<>();
					urlParameters.put("uniqueTestAccessCode", userTestCode.trim());
					urlParameters.put("gcmKeyVivaPrac", FirebaseInstanceId.getInstance().getToken());
					return ConnectionUtil.connectToBackEnd(urlParameters, "TestAccessServlet");

				} catch (Exception e) {
					e.printStackTrace();
					// A null result is passed on to getVivaPracticalResponse, which reports it as
					// an invalid code.
					return null;
				}
			}

			@Override
			protected void onPostExecute(String s) {
				super.onPostExecute(s);

				progressBar.setVisibility(View.GONE);
				enter.setVisibility(View.VISIBLE);
				// "No_Internet" and "Exception" are result strings from ConnectionUtil that stand
				// for failures, not server replies.
				if ("No_Internet".equalsIgnoreCase(s)) {
					displayMessage("No Internet Connection");
				} else if ("Exception".equalsIgnoreCase(s)) {
					displayMessage("Something Went Wrong");
				} else {
					getVivaPracticalResponse(s);
				}
			}
		}.execute(null, null);
	}


	/**
	 * Parses the viva/practical login reply. Only a "success" of exactly "true" or "false" leads
	 * anywhere; any other value, or a JSONException from a missing key, ends the flow with no
	 * message.
	 */
	private void getVivaPracticalResponse(String response) {
		if ((response != null) && (response != "")) {
			try {
				jsonObjectViva = new JSONObject(response);
				if (jsonObjectViva.getString("success").equals("true")) {

					// If either face detection flag is set, the ids the upload requests need are
					// saved first and the camera flow starts. Otherwise the video screen opens at
					// once. Both flags must be present, because getBoolean throws on a missing
					// key.
					if (jsonObjectViva.getBoolean("enablePreFaceDetection") ||
							jsonObjectViva.getBoolean("enableFaceDetection")) {
						SharedPreferences.Editor editor = sharedpreferences.edit();
						// The integer ids are stored as strings, because the upload methods read
						// them back with getString.
						editor.putString("candidateId", String.valueOf(jsonObjectViva.getInt("candidateId")));
						editor.putString("tokenId", jsonObjectViva.getString("testToken"));
						editor.putString("jrfId", String.valueOf(jsonObjectViva.getInt("jrfId")));
						editor.putString("userId", String.valueOf(jsonObjectViva.getInt("userId")));
						editor.apply();
						requestFirstTimeCameraPermission();
					} else {
						onVivaVideoCall(jsonObjectViva);
					}

				} else if (jsonObjectViva.getString("success").equals("false")) {
					displayMessage(jsonObjectViva.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			enterCodeLabel.setError("Invalid access code.");
		}
	}

	/**
	 * Copies the response fields into extras for VivaVideoStartActivity. If any key is missing,
	 * getString or getInt throws and the activity is not started. The field is cleared only after
	 * a successful start.
	 */
	public void onVivaVideoCall(JSONObject jsonObjectViva) {
		Intent intent = new Intent(getApplicationContext(), VivaVideoStartActivity.class);

		try {
			intent.putExtra("jobRoleName", jsonObjectViva.getString("jobRoleName"));
			intent.putExtra("type", jsonObjectViva.getString("type"));
			intent.putExtra("testName", jsonObjectViva.getString("testName"));
			intent.putExtra("testTypeId", jsonObjectViva.getString("testTypeId"));
			intent.putExtra("candidateId", jsonObjectViva.getString("candidateId"));
			intent.putExtra("candidateName", jsonObjectViva.getString("candidateName"));
			intent.putExtra("batchId", jsonObjectViva.getString("batchId"));
			intent.putExtra("realBatchId", jsonObjectViva.getString("realBatchId"));

			intent.putExtra("jrfId", String.valueOf(jsonObjectViva.getInt("jrfId")));
			intent.putExtra("userId", String.valueOf(jsonObjectViva.getInt("userId")));
			intent.putExtra("userVivaTestCode", userTestCode);

			startActivity(intent);
			testCodeView.setText("");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The offline-first login for codes without a suffix. A matching row in the local
	 * OfflineAccessCode table decides the outcome before any network call is made. No match falls
	 * through to the backend login.
	 */
	private void loginAutoCandidate() {
		try {

			if (versionName != null && pInfo != null) {
				if (!pInfo.versionName.equals(versionName)) {
					showVersionDialog();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		userTestCode = testCodeView.getText().toString().trim();
		View view = getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// Unsuffixed codes need at least 5 characters, compared with the 7 required for viva and
		// practical codes.
		if (userTestCode.length() < 5) {
			enterCodeLabel.setError("Access Code is required");
		} else {
			new AsyncTask<Void, Void, Boolean>() {
				// These fields are written by the query in doInBackground and read only afterwards
				// in onPostExecute, on the UI thread.
				private Boolean alreadyGiven = false;

				private String testId;
				private String accessCode;
				private String candidateName;
				private int jrfId;
				private String assessmentTest;
				private Integer accessCodeStatus;

				protected void onPreExecute() {
					super.onPreExecute();
					progressBar.setVisibility(View.VISIBLE);
					enter.setVisibility(View.GONE);
				}

				@Override
				protected Boolean doInBackground(Void... params) {
					Cursor cursor = db.query(
							"OfflineAccessCode",
							new String[]{"testId", "accessCode",
									"accessCodeStatus", "candidateName",
									"jrfId", "testName"
							},
							"accessCode=? ",
							new String[]{userTestCode}, null, null, null);
					// Stops at the first matching row whose status is 0 (available) or 1 (already
					// taken). Rows with any other status are skipped, and if none qualifies the
					// result is false.
					while (cursor.moveToNext()) {
						testId = cursor.getString(0);
						accessCode = cursor.getString(1);
						accessCodeStatus = cursor.getInt(2);
						candidateName = cursor.getString(3);
						jrfId = cursor.getInt(4);

						// Status 0 means the test is still open offline, so the row's values are
						// kept for the redirect.
						if (userTestCode.equals(accessCode) && accessCodeStatus == 0) {
							cursor.close();
							return true;
						} else if (userTestCode.equals(accessCode) && accessCodeStatus == 1) {
							alreadyGiven = true;
							cursor.close();
							return false;
						}
					}
					cursor.close();
					return false;

				}

				@Override
				protected void onPostExecute(Boolean aBoolean) {
					super.onPostExecute(aBoolean);
					progressBar.setVisibility(View.GONE);
					enter.setVisibility(View.VISIBLE);
					// An already-used offline code ends the flow here and is never retried online.
					if (alreadyGiven) {
						displayMessage("You have already taken this test.");
						return;
					}

					// With a usable offline row and a network connection, the user chooses the
					// mode. With no network, the offline test opens directly.
					if (aBoolean) {
						if (ConnectionUtil.isNetworkAvailable()) {
							offlineAlertDialog(testId, accessCode, candidateName, jrfId);
						} else {
							redirectToTestActivity(testId, accessCode, candidateName, jrfId);
						}
					} else {
						login();
					}
				}
			}.execute();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs the update check on every start, with this activity registered to receive
		// onUpdateNeeded.
		ForceUpdateChecker.with(this).onUpdateNeeded(this).check();
	}

	/**
	 * Sends the same request as loginForViva but passes the reply to accessCode(). It is also
	 * reached from the offline lookup when no row matches, and from the "Online Mode" button.
	 */
	private void login() {
		new AsyncTask<Void, String, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressBar.setVisibility(View.VISIBLE);
				enter.setVisibility(View.GONE);
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> urlParameters = new HashMap<>();
					urlParameters.put("uniqueTestAccessCode", userTestCode.trim());
					urlParameters.put("gcmKeyVivaPrac", FirebaseInstanceId.getInstance().getToken());
					return ConnectionUtil.connectToBackEnd(urlParameters, "TestAccessServlet");

				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(String s) {
				super.onPostExecute(s);

				progressBar.setVisibility(View.GONE);
				enter.setVisibility(View.VISIBLE);
				if ("No_Internet".equalsIgnoreCase(s)) {
					displayMessage("No Internet Connection");
				} else if ("Exception".equalsIgnoreCase(s)) {
					displayMessage("Something Went Wrong");
				} else {
					accessCode(s);
				}
			}
		}.execute(null, null);
	}

	/**
	 * Reads the reply twice. org.json first checks "success" and an optional date message, and if
	 * that parse throws, the flow still continues. Jackson then maps the whole reply into
	 * LoginTestData for the stored fields and the routing.
	 */
	public void accessCode(String s) {

		if ((s != null) && (!s.isEmpty())) {
			try {
				JSONObject jsonObject = new JSONObject(s.toString());
				if (jsonObject.getString("success").equalsIgnoreCase("false")) {
					enterCodeLabel.setError("Invalid access code.");
					return;
				} else if (jsonObject.getString("success").equalsIgnoreCase("true")) {
					// The date message may contain HTML, which Html.fromHtml turns into plain text
					// for the snackbar.
					if (jsonObject.has("testDateInvalidMsg")) {
						displayMessage(String.valueOf(Html.fromHtml(jsonObject.getString("testDateInvalidMsg"))));
						return;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ObjectMapper mapper = new ObjectMapper();

			try {
				LoginTestData loginTestData = mapper.readValue(s, LoginTestData.class);

				if (loginTestData.isUnPublished()) {
					displayMessage("Access code Expired. Try Another Access Code.");
					return;
				}

				// Newlines are removed from the token before it is stored.
				String tokenId = loginTestData.getTestToken().replaceAll("\n", "");
				// The company value is "name~logo". For "Acme~logo.png" both parts are stored;
				// with no "~" only the name is written and any earlier companyLogo entry stays in
				// place.
				String[] companyLogo = loginTestData.getCompanyName().split("\\~");

				SharedPreferences.Editor editor = sharedpreferences.edit();

				editor.putString("users_Name", loginTestData.getUserName());
				editor.putString("companyName", companyLogo[0]);
				editor.putString("userEmailId", loginTestData.getEmailId());
				editor.putString("testName", loginTestData.getTestName());
				editor.putString("userId", loginTestData.getUserId());
				editor.putString("candidateId", loginTestData.getCandidateId());
				// contest and batch are reset on every login, so values from an earlier session do
				// not carry over.
				editor.putString("contest", "false");
				editor.putString("tokenId", tokenId);
				editor.putString("batch", "");
				editor.putString("jrfId", loginTestData.getJrfId());
				editor.putString("testType", loginTestData.getTestType());
				editor.putInt("jrfReqId", loginTestData.getJrfReqId());

				if (companyLogo.length == 2) {
					editor.putString("companyLogo", companyLogo[1]);
				}
				// A test type id of "2" is labelled as a technical test with recId "2". Every
				// other id, including "1", is labelled as an aptitude test with recId "1".
				if ("2".equals(loginTestData.getTestTypeId())) {
					editor.putString("heading", "Technical Test");
					editor.putString("recId", "2");
				} else {
					editor.putString("recId", "1");
					editor.putString("heading", "Aptitude Test");
				}
				editor.apply();

				//true if test is taken else false
				isTestTaken = true;
				// A test can start only when isUrlActive and isUrlExpired are both true and
				// isAlreadyTaken is false. Any other mix leaves isTestTaken true.
				if (loginTestData.isUrlActive() && loginTestData.isUrlExpired() && !loginTestData.isAlreadyTaken()) {
					isTestTaken = false;
				}

				if (isTestTaken) {
					// The chain picks which message explains why the test cannot start, with
					// "already taken" as the last case.
					if (!loginTestData.isUrlActive())
						displayMessage("Assessment not available.");
					else if (!loginTestData.isUrlExpired())
						displayMessage("Assessment not available.");
					else if ("false".equals(loginTestData.getSuccess()) || loginTestData.getCandidateId() == null ||
							"".equals(loginTestData.getCandidateId())) {
						displayMessage("Assessment not available");
					} else {
						displayMessage("You have already taken the Assessment.");
					}

				} else {
					// Type ids map to screens: "1" and "2" go to aptitude, "9" to video, "8" to
					// voice, "4" to psychometric and "3" to written analysis. Any exception while
					// mapping or reading these values is printed, and nothing is shown.
					if (loginTestData.getTestTypeId().equals("1") || loginTestData.getTestTypeId().equals("2")) {
						startActivity(new Intent(this, AptitudeTestActivity.class));
					} else if (loginTestData.getTestTypeId().equals("9")) {
						startActivity(new Intent(this, VideoTestActivity.class));
					} else if (loginTestData.getTestTypeId().equals("8")) {
						startActivity(new Intent(this, VoiceTestActivity.class));
					} else if (loginTestData.getTestTypeId().equals("4")) {
						startActivity(new Intent(this, PsychometricTestDetails.class));
					} else if (loginTestData.getTestTypeId().equals("3")) {
						startActivity(new Intent(this, WrittenAnalysisActivity.class));
					} else {
						displayMessage("Assessment not available.");
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			enterCodeLabel.setError("Invalid access code.");
		}
	}

	/**
	 * Shows a long Snackbar on the content root, with the app colour as background and white,
	 * centred text. Every message on this screen goes through here.
	 */
	public void displayMessage(String message) {
		Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
		View sbView = snackbar.getView();
		TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
		sbView.setBackgroundColor(getResources().getColor(R.color.jobwallet_color));
		textView.setTextColor(ContextCompat.getColor(this, android.R.color.white));
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		snackbar.show();
	}

	public void help(View view) {
		startActivity(new Intent(this, Login.class));
	}
	/**
	 * Takes a View so it can serve as a click handler. It opens the assessor login screen.
	 */
	public void accessorLogin(View view) {
		startActivity(new Intent(this, AssessorLoginActivity.class));
	}

	/**
	 * Shown only when the code exists offline and a network is available. "Online Mode" reruns the
	 * backend login and "Offline Mode" opens the offline test. Dismissing the dialog does neither.
	 */
	private void offlineAlertDialog(final String testId, final String accessCode, final String candidate_name, final int jrf_id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage("You are connected to internet. The test is available for Online as well as Offline mode. You may choose to take the test Online mode or Offline mode. ");
		builder.setNegativeButton("Online Mode", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				login();
			}
		});

		builder.setPositiveButton("Offline Mode", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				redirectToTestActivity(testId, accessCode, candidate_name, jrf_id);
			}
		});

		builder.show();
	}

	/**
	 * jrfId is sent as a string extra, matching how the other flows pass it.
	 */
	private void redirectToTestActivity(String testId, String accessCode, String candidate_name, int jrf_id) {
		Intent intent = new Intent(this, AptitudeTestActivityOffline.class);
		intent.putExtra("accessCode", accessCode);
		intent.putExtra("testId", testId);
		intent.putExtra("candidateName", candidate_name);
		intent.putExtra("jrfId", jrf_id + "");
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with getReadableDatabase in onCreate.
		db.close();
	}

	@Override
	public void onUpdateNeeded(final String updateUrl) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.version_dialog, null, false);
		TextView update = (TextView) dialogView.findViewById(R.id.update);

		final AlertDialog dialog =builder.create();

		dialog.setView(dialogView);
		dialog.setCancelable(false);
		dialog.show();

		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				redirectStore(updateUrl);
				dialog.dismiss();
			}
		});
	}

	private void redirectStore(String updateUrl) {
		final Uri marketUri = Uri.parse(updateUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
		// NEW_TASK lets the store open as its own task, separate from this screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/* Show app update dialog if any version update is available */
	private void showVersionDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.version_dialog, null, false);
		TextView update = (TextView) dialogView.findViewById(R.id.update);

		final AlertDialog dialog =builder.create();

		dialog.setView(dialogView);
		dialog.setCancelable(false);
		dialog.show();



		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String appPackageName = getPackageName();
				// Tries the store app's URI scheme first. If no activity handles it, the catch
				// opens the same listing in a browser instead.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + appPackageName)));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
				}
				dialog.dismiss();
			}
		});
	}
	/**
	 * Loads the app's public store page with Jsoup and reads the text of the first element whose
	 * itemprop is softwareVersion. If the network fails or no such element exists (first() then
	 * gives null), the result is null.
	 */
	class VersionChecker extends AsyncTask<Void, String, String> {

		@Override
		protected String doInBackground(Void... voids) {

			try {
				Document doc = Jsoup.connect("https://play.google.com/store/apps/details?id=in.co.tp.jobwallet&hl=en").get();
				latestVersion = doc.getElementsByAttributeValue("itemprop", "softwareVersion").first().text();

				return latestVersion;
			} catch ( IOException ex) {
				ex.printStackTrace();

			} catch(NullPointerException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String versionList) {
			try {
				// Storing the value here also turns on the version comparisons in the Enter click
				// and in loginAutoCandidate.
				versionName = versionList;
				if(versionName != null && pInfo != null) {
					if(!pInfo.versionName.equals(versionList)) {
						showVersionDialog();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Asks for the eight permissions needed by unsuffixed codes and calls loginAutoCandidate only
	 * when all of them are granted. A permanent denial opens the settings dialog.
	 */
	private void requestMultipelPermission() {
		Dexter.withActivity(this)
				.withPermissions(
						Manifest.permission.CAMERA,
						Manifest.permission.RECORD_AUDIO,
						Manifest.permission.WAKE_LOCK,
						Manifest.permission.READ_PHONE_STATE,
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.ACCESS_COARSE_LOCATION,
						Manifest.permission.ACCESS_FINE_LOCATION
				).withListener(new MultiplePermissionsListener() {
			@Override
			public void onPermissionsChecked(MultiplePermissionsReport report) {
				// check if all permissions are granted
				if (report.areAllPermissionsGranted()) {
					loginAutoCandidate();
				}

				// check for permanent denial of any permission
				if (report.isAnyPermissionPermanentlyDenied()) {
					// permission is denied permanently, navigate user to app settings
					showSettingsDialog();
				}
			}

			@Override
			public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
				token.continuePermissionRequest();
			}
		})
				.withErrorListener(new PermissionRequestErrorListener() {
					@Override
					public void onError(DexterError error) {
						Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
					}
				})
				.onSameThread()
				.check();
	}

	/**
	 * Showing Alert Dialog with Settings option
	 * Navigates user to app settings
	 */
	private void showSettingsDialog() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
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

	// navigating user to app settings
	private void openSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", getPackageName(), null);
		intent.setData(uri);
		// Opens this app's system settings page so that permanently denied permissions can be
		// granted by hand.
		startActivityForResult(intent, 101);
	}

	/***************************  For first time face detection check ********************************/
	private void requestFirstTimeCameraPermission() {
		Dexter.withActivity(this).withPermission(Manifest.permission.CAMERA).withListener(new PermissionListener() {
			@Override
			public void onPermissionGranted(PermissionGrantedResponse response) {
				takePictureFirstTime();
			}

			@Override
			public void onPermissionDenied(PermissionDeniedResponse response) {
				// check for permanent denial of permission
				if (response.isPermanentlyDenied()) {
					showSettingsDialogForCamera();
				}
			}

			@Override
			public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
				token.continuePermissionRequest();
			}
		}).check();
	}

	private void showSettingsDialogForCamera() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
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

	/**
	 * Opens the camera dialog with this activity passed to its constructor and the argument "type"
	 * set to "test". A failed live face match calls it again so a new photo can be taken.
	 */
	public void takePictureFirstTime() {
		FragmentManager fm = getFragmentManager();
		DialogfragmentForCamera dialogfragment = new DialogfragmentForCamera(this);
		Bundle bundle = new Bundle();
		bundle.putString("type", "test");
		dialogfragment.setArguments(bundle);
		dialogfragment.show(fm, "Sample Fragment");
	}

	/*********************************** Back to JwMainActivity Screen Call ****************************/
	@Override
	public void update(Uri uri) {
		// An empty or null path does nothing. If both flags are set, the pre-uploaded image check
		// runs rather than the live upload.
		if (uri.getPath() != null && !uri.getPath().isEmpty()) {
			JOBWALLETUtil.showProgressBar(this);
			try {
				if (jsonObjectViva.getBoolean("enablePreFaceDetection")) {
					sendFileForFaceRecognitionPreUploadedImage(uri.getPath());
				} else if (jsonObjectViva.getBoolean("enableFaceDetection")) {
					sendFileForFaceRecognition(uri.getPath(), 0);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void updateAttendance(String list) {

	}

	@Override
	public void updateAssessor(String list) {

	}

	@Override
	public void updateViva(String score, int totalQuestions, String questions) {

	}

	@Override
	public void updateList(String index) {

	}

	/***************************************** Face detection using Pre-uploaded image ************************************/
	private void sendFileForFaceRecognitionPreUploadedImage(final String photoUrl) {
		Log.v("testDya==___", photoUrl);
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				try {
					String photoUrl = params[0];
					File fileTest = new File(photoUrl);
					HttpClient httpClient;
					HttpContext httpContext;
					HttpPost httpPost;
					MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
					String responseStr;

					String tokenId = sharedpreferences.getString("tokenId", "");
					String jrfId = sharedpreferences.getString("jrfId", "");
					String candidateId = sharedpreferences.getString("candidateId", "");

					// The ids, the test type and the messaging token all go into the query string,
					// and the multipart body carries only the image.
					String urlCamera = ConnectionUtil.CONNECTION_IHIRING_URL + "/PreAvailableFaceRecogintion?candidateId=" + candidateId + "&tokenId=" + tokenId + "&jrfId=" + jrfId + "&testTypeName=" + testType + "&gcmKeyVivaPrac="+FirebaseInstanceId.getInstance().getToken();

					// the query string carries the test token and the messaging token, so only the endpoint is logged
					Log.v("AttentestDya==___", ConnectionUtil.CONNECTION_IHIRING_URL + "/PreAvailableFaceRecogintion");
					httpClient = new DefaultHttpClient();
					httpContext = new BasicHttpContext();
					httpPost = new HttpPost(urlCamera);

					// The file actually sent is the one returned by Util.saveBitmapToFile, not the
					// photo at the given path.
					File f = Util.saveBitmapToFile(fileTest);
					entity.addPart("candidateImage", new FileBody(f));

					httpPost.setEntity(entity);
					HttpResponse responsePost = FirebasePerfHttpClient.execute(httpClient, httpPost, httpContext);

					HttpEntity resEntity = responsePost.getEntity();
					responseStr = ConnectionUtil.convertStreamToString(resEntity.getContent());

					fileTest.delete();
					return responseStr;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// On failure this returns the text "null", which JSONObject cannot parse.
				// onPostExecute then lands in its catch, which closes the progress bar.
				return "null";
			}

			@Override
			protected void onPostExecute(String s) {
				super.onPostExecute(s);
				JOBWALLETUtil.closeProgressBar();
				try {
					JSONObject jsonObject = new JSONObject(s.toString());
					// This endpoint reports through "result", while the live upload below reports
					// through "success".
					if (jsonObject.getString("result").equalsIgnoreCase("true")) {
						String messageFromJson = jsonObject.getString("message");
						Toast.makeText(JwMainActivity.this, messageFromJson, Toast.LENGTH_SHORT).show();
						onVivaVideoCall(jsonObjectViva);
					} else if (jsonObject.getString("result").equalsIgnoreCase("false")) {
						displayMessage(jsonObject.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					JOBWALLETUtil.closeProgressBar();
				}
			}
		}.execute(photoUrl);
	}

	/**
	 * Uploads the photo for live face detection, with the count sent as snapshotNumber; the only
	 * call here passes 0. On a "false" reply the message is shown and the camera opens again, so
	 * the user can keep retrying until the match succeeds.
	 */
	private void sendFileForFaceRecognition(final String photoUrl, final int count) {
		Log.v("testDya==___", photoUrl);
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				try {

					String photoUrl = params[0];
					File fileTest = new File(photoUrl);
					HttpClient httpClient;
					HttpContext httpContext;
					HttpPost httpPost;
					MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
					String responseStr;

					String userId = sharedpreferences.getString("userId", "");
					String tokenId = sharedpreferences.getString("tokenId", "");
					String jrfId = sharedpreferences.getString("jrfId", "");

					// The query string marks this upload as attendance with face detection
					// enabled, and it sends userId where the pre-uploaded check sends candidateId.
					String urlCamera = ConnectionUtil.CONNECTION_IHIRING_URL + "/MobileImageUpload?userId=" + userId + "&attendance=true"+"&tokenId=" + tokenId + "&enableFaceDetection=true"+"&jrfId=" + jrfId + "&snapshotNumber=" + params[1] + "&testTypeName=" + testType + "&gcmKeyVivaPrac="+FirebaseInstanceId.getInstance().getToken();

					// the query string carries the test token and the messaging token, so only the endpoint is logged
					Log.v("AttentestDya==___", ConnectionUtil.CONNECTION_IHIRING_URL + "/MobileImageUpload");
					httpClient = new DefaultHttpClient();
					httpContext = new BasicHttpContext();
					httpPost = new HttpPost(urlCamera);

					File f = Util.saveBitmapToFile(fileTest);
					entity.addPart("candidateImage", new FileBody(f));

					httpPost.setEntity(entity);
					HttpResponse responsePost = FirebasePerfHttpClient.execute(httpClient, httpPost, httpContext);

					HttpEntity resEntity = responsePost.getEntity();
					responseStr = ConnectionUtil.convertStreamToString(resEntity.getContent());

					fileTest.delete();
					return responseStr;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				return "null";
			}

			@Override
			protected void onPostExecute(String s) {
				super.onPostExecute(s);
				try {
					JOBWALLETUtil.closeProgressBar();
					JSONObject jsonObject = new JSONObject(s.toString());
					// A "true" reply opens the video screen using the response stored in
					// jsonObjectViva.
					if (jsonObject.getString("success").equalsIgnoreCase("true")) {
						onVivaVideoCall(jsonObjectViva);
					} else if (jsonObject.getString("success").equalsIgnoreCase("false")) {
						displayMessage(jsonObject.getString("message"));
						takePictureFirstTime();
						JOBWALLETUtil.closeProgressBar();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					JOBWALLETUtil.closeProgressBar();
				}
			}
		}.execute(photoUrl, count + "");
	}

}
