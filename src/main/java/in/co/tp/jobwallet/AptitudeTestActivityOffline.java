/*
 * Runs a timed assessment from a test definition cached as JSON under the test ID, and keeps the
 * candidate's answers, per-question times and clock in cache files and a local SQLite database.
 * onCreate reads the access code's status from OfflineAccessCode and loads the questions either
 * fresh (aptitudeQuestions) or together with earlier saved answers (alreadyTakenTest), then shows
 * an instruction screen. Proceed leads through an optional location check, a camera permission and
 * a first picture into startTest, which swaps to the question layout, fills the question spinner
 * and starts a one-second countdown. Moving between questions saves the current views into
 * answerMap, changes position, redraws with createQuestion, then refills saved answers with
 * setTestAnswer. Every other tick, onPause and final submission rewrite the answers file and add a
 * row to OfflineDataUpload; submission also marks the access code and returns to the main screen.
 */
package in.co.tp.jobwallet;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import androidx.exifinterface.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.Spannable;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import org.codehaus.jackson.type.TypeReference;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import in.co.tp.data.GPSPoint;
import in.co.tp.dialog.DialogfragmentForCamera;
import in.co.tp.interfaces.UpdateDataAfterCallBack;
import in.co.tp.model.QuestionTimeCountDO;
import in.co.tp.model.aptitudetest.AptitudeTestDetailsDO;
import in.co.tp.model.aptitudetest.CompQuestion;
import in.co.tp.model.aptitudetest.CompQuestionOption;
import in.co.tp.model.aptitudetest.OptionTO;
import in.co.tp.model.aptitudetest.QuestionTO;
import in.co.tp.model.aptitudetest.SubQuestionAnswerTO;
import in.co.tp.model.aptitudetest.TestAnswerTO;
import in.co.tp.services.Wherebouts;
import in.co.tp.util.ConnectionUtil;
import in.co.tp.util.JOBWALLETUtil;
import in.co.tp.util.OfflineAccessCodeDB;
import in.co.tp.util.SessionManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

public class AptitudeTestActivityOffline extends Activity implements UpdateDataAfterCallBack
{
	public static final String TAG = "in.co.tp.jobwallet.AptitudeTestActivityOffline";
    /**
     * Parsed from the first object of the "TestInfo" array in the cached test file. It stays null
     * until one of the loaders succeeds, and after that nearly every method reads it, including
     * the Proceed handler and every timer tick.
     */
    AptitudeTestDetailsDO aptitudeTestDetailsDO = null;
	/**
	 * 1-based. It indexes tempQuestionList, the questions in the order shown, with 1 subtracted.
	 */
	int currentQuestionNumber=1;
	TextView Instruction;
	RadioButton radioButton1 = null;
	RadioButton radioButton2 = null;
	RadioButton radioButton3 = null;
    RadioButton radioButton4 = null;
	RadioButton radioButton5 = null;
	CheckBox checkBox1 = null;
	CheckBox checkBox2 = null;
	CheckBox checkBox3 = null;
	CheckBox checkBox4 = null;
	CheckBox checkBox5 = null;
	TextView  clearButton = null;
	public int count = 0;
	TextView  prevButton = null;
	ImageView prevImg = null;
	ImageView nextImg = null;
	TextView  nextButton = null;
	private Button proceed;
	/**
	 * Size of the full question list, first entry included, set when the spinner is filled. The
	 * last reachable position is questionCount - 1, so an 11-entry list gives positions 1 to 10.
	 */
	int questionCount = 0;
	Spinner   questionNumberSpinner = null;
	/**
	 * Answers by 1-based position. saveAnswerInMap fills an entry when the candidate leaves a
	 * question, and setTestAnswer, saveCheck and the two file writers read them back. A position
	 * with no entry counts as unanswered everywhere.
	 */
	Map<Integer,TestAnswerTO> answerMap = new HashMap<Integer,TestAnswerTO>();
	/**
	 * Time spent per position. A value starts as a plain count of seconds, gets
	 * secondsQuestionCount added whenever the candidate leaves that position, and is rewritten as
	 * "m:s" each time the answers file is written; seconds() reads both forms, so the sums keep
	 * working after a save.
	 */
	Map<Integer,QuestionTimeCountDO> questionsCount = new HashMap<Integer,QuestionTimeCountDO>();
	Map<String,OptionTO> optionsToMap = new HashMap<String, OptionTO>();
	final Handler handler = new Handler();
    /**
     * The option numbers 1 to 5, filled by the loaders and shuffled in place per question when
     * ShuffleOptions is "true". createOptions walks it to pick which option to draw in turn; each
     * option number has its own fixed radio button and checkbox.
     */
    private List<Integer> optionsList = new ArrayList<>();
	/**
	 * Set to this activity in onCreate; being static, it outlives the activity object.
	 */
	public static Context mContext;
	private List<String> tempOptionList = new ArrayList<>();
	/**
	 * True until startTest puts the question layout in place. onBackPressed lets the back key
	 * through only while it is true, and onPause saves nothing while it is true.
	 */
	boolean superBackActivated = true;
	TextView submit;
	/**
	 * Counts the snapshots mPicture has saved. It numbers their files (accessCode_1.jpg,
	 * accessCode_2.jpg and so on) and is written as picCount into both tables.
	 */
	private int pictureCounter =0;
	private CollapsingToolbarLayout collapsingToolbarLayout;
	private ImageView companyLogo = null;
	/**
	 * Entry count of the full question list. The header shows one less, since entry 0 is never
	 * displayed.
	 */
	private int testQuestionSize = 0;
	private WebView insWebView;
	private String accessCode = "";
	private String testId = "";
	String jrfId;
	private String candidateName="";
	public static boolean isPracticeTest = false;
	public static Map<String,String> answersubmitMap = new HashMap<>();
	public int suspiciousCount = 0;
	private int durationMin = 0;
	private int durationSecs = 0;
	/**
	 * Holds only entry 0 of the loaded question list, which is kept out of tempQuestionList and so
	 * is never shown, answered or submitted.
	 */
	private List<QuestionTO> firstPositionList;
	/**
	 * The questions shown, in display order: entries 1 onward of the loaded list, shuffled on a
	 * fresh load when ShuffleQuestions is "true". Position p is element p - 1, and every method
	 * that maps a position to a question relies on that.
	 */
	private List<QuestionTO> tempQuestionList;
	/**
	 * Read from the isTestTaken column of OfflineDataUpload when the timer is built. True means an
	 * earlier run saved the clock, so the countdown resumes from the saved label instead of the
	 * full duration.
	 */
	private boolean isPause = false;
	private int totalseconds = 0;
	private int minSec = 0;
	private int remainingSeconds = 0;
	private int remainingSecond = 0;
	private int takeHours =0;
	Timer timer;
	TimerTask timerTask;
	public File audioFile;
	private SessionManager sessionManager;
	private TextView welcomeText;
	private TextView noOfQuestions;
	private TextView minuteCountText;
	TextView micInstruction;
	/**
	 * One ContentValues reused for every OfflineDataUpload insert. Each insert first puts all
	 * seven keys again, so no value from an earlier call is left over.
	 */
	ContentValues values = new ContentValues();
	/**
	 * "latitude@longitude" of the last fix StartTestWithLocation saw.
	 */
	public String startLocation;
	private TextView time;
	private ArrayList<TestAnswerTO> testAnswerTOS;
	/**
	 * True while the first-picture dialog is open; onPause saves nothing then. update(Uri) clears
	 * it when the dialog hands back the picture.
	 */
	private boolean isCameraEnable = false;
	/**
	 * Set when Proceed finds the test needs GPS. onResume then retries Proceed after the candidate
	 * returns from the location settings; it is cleared once location is on.
	 */
	private boolean isLocationEnabled;
	private SharedPreferences companyPreferences;
	public String endLocation;
	/**
	 * The "user_pref" preferences, where this class keeps the face-detection switch, the
	 * spent-time counters and the first picture path.
	 */
	public static SharedPreferences sharedpreferences = null;
    private SharedPreferences.Editor editor;
	private boolean isDataInsertInDB;
	/**
	 * The countdown label as of the last saving tick, for example " 7:30". It is written as
	 * totalTimeTaken and parsed by initializeTimerTask to resume the clock.
	 */
	private String  totalTime;
	/**
	 * Becomes "true" on the first saving tick and is written as isTestTaken, so the next start of
	 * this access code resumes the clock.
	 */
	private String isTestTaken;
	private String currentTimer;
	private int durationInSec;
	private int picInterval;
	/**
	 * Path of the first picture taken in the dialog, set by update(Uri). It is stored as
	 * offlineImage in every OfflineDataUpload row and as "image" in preferences.
	 */
	private String file;
	private int accessCodeStatus;
	private OfflineAccessCodeDB offlineAccessCodeDB;
	/**
	 * Writable handle to the local database, opened in onCreate and used for every query, insert
	 * and update in this class.
	 */
	private SQLiteDatabase sd;

	/**
	 * Sets up a secure full-screen window and the instruction screen, reads the test identifiers
	 * from the intent, then loads the test by the access code's stored status. Only the welcome,
	 * question-count and duration texts are drawn from the test here; the questions themselves
	 * come later, in startTest.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// FLAG_SECURE keeps the test out of screenshots and screen recordings; the keep-screen-on
		// flag just above stops the display sleeping during a long question.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
		mContext = this;
        ConnectionUtil.context = this;
        JOBWALLETUtil.disConnectIncomingCall = true;
		offlineAccessCodeDB = new OfflineAccessCodeDB(this);
		sd = offlineAccessCodeDB.getWritableDatabase();
		sessionManager = new SessionManager(this);
		// The company name in the welcome line comes from these preferences.
		companyPreferences = companyPreferences();
		sharedpreferences = getSharedPreferences("user_pref", Context.MODE_PRIVATE);
		editor = sharedpreferences.edit();
		setContentView(R.layout.alltest_activity_scrolling);
		insWebView = (WebView)findViewById(R.id.inst_webView);
		if (getIntent() != null) {
			accessCode = getIntent().getStringExtra("accessCode");
			testId = getIntent().getStringExtra("testId");
			jrfId = getIntent().getStringExtra("jrfId");
			candidateName = getIntent().getStringExtra("candidateName");
		}
		firstPositionList = new ArrayList<>();
		tempQuestionList = new ArrayList<>();
		companyLogo = (ImageView) findViewById(R.id.companyLogoInsAll);
		noOfQuestions = (TextView) findViewById(R.id.no_of_questions);
		welcomeText = (TextView) findViewById(R.id.welcome_text);
		time = (TextView) findViewById(R.id.total_time);
		proceed = (Button) findViewById(R.id.proceed);
		// For a GPS test the flag is set before checking, so that if location is off and the
		// settings prompt sends the candidate away, onResume can retry this same path on return.
		// When location is already on, the flag is cleared at once and the flow moves to
		// startProceed under a progress bar that startProceed closes.
		proceed.setOnClickListener(view -> {
			if (aptitudeTestDetailsDO.isGpsConfig()) {
				isLocationEnabled = true;
                if (ConnectionUtil.isLocationEnabled(this)) {
                    JOBWALLETUtil.showProgressBar(this);
                    isLocationEnabled = false;
                    startProceed();
                } else {
                    ConnectionUtil.showSettingsAlert(this);
                }
			} else {
                JOBWALLETUtil.showProgressBar(this);
                isLocationEnabled = false;
                startProceed();
			}

		});

		collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
		collapsingToolbarLayout.setTitle("JobWallet");
		collapsingToolbarLayout.setExpandedTitleColor(ContextCompat.getColor(this, android.R.color.transparent));
		collapsingToolbarLayout.setCollapsedTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
		superBackActivated = true;
		// Status 0 resumes with earlier answers; any other value loads the test fresh. When the
		// access code has no row, neither loader runs and aptitudeTestDetailsDO stays null.
		Cursor cursor = sd.query("OfflineAccessCode", new String[]{"accessCodeStatus"}, "accessCode=? ", new String[]{accessCode}, null, null, null);
		while (cursor.moveToNext()) {
			accessCodeStatus = cursor.getInt(0);
			if (accessCodeStatus == 0) {
				alreadyTakenTest();
			} else {
				aptitudeQuestions();
			}
		}
		cursor.close();
	}

	/**
	 * Loads the test like aptitudeQuestions but never shuffles the questions, so positions keep
	 * file order. It then reads the answers file that saveAnswer or submitAptitudeTest wrote and
	 * puts its entries into answerMap by position and into testAnswerTOS, which createQuestion and
	 * setTestAnswer fall back to.
	 */
	private void alreadyTakenTest() {
		try {
			optionsList.add(1);
			optionsList.add(2);
			optionsList.add(3);
			optionsList.add(4);
			optionsList.add(5);

			// Without the cached test file the method returns before the answers file is read, and
			// the instruction screen keeps its layout texts.
			File checkPath = new File(getCacheDir(),testId+".txt");
			if (!checkPath.exists()) {
				return;
			}

			FileReader fr = new FileReader(checkPath);
			BufferedReader br = new BufferedReader(fr);
			StringBuilder sb = new StringBuilder();
			String temp;
			while ((temp = br.readLine()) != null) {
				sb.append(temp);
			}
			// A parse failure is only printed; with aptitudeTestDetailsDO still null, the next
			// statement throws and the outer catch ends this first block.
			try {
				String ans = sb.toString();
				JSONObject jsonObject = new JSONObject(ans);
				aptitudeTestDetailsDO = new ObjectMapper().readValue(jsonObject.getJSONArray("TestInfo").getJSONObject(0).toString(), AptitudeTestDetailsDO.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			SharedPreferences.Editor editor = sharedpreferences.edit();
			editor.putString("enableFaceDetection", aptitudeTestDetailsDO.getEnableFaceDetection());
			editor.apply();

			// Entry 0 goes to firstPositionList and the rest to tempQuestionList, so an 11-entry
			// list shows 10 questions numbered 1 to 10.
			if (aptitudeTestDetailsDO.getQuestionTOsList() != null) {
				testQuestionSize = aptitudeTestDetailsDO.getQuestionTOsList().size();
				for (int i = 0; aptitudeTestDetailsDO.getQuestionTOsList().size() > i; i++) {
					if (i == 0) {
						firstPositionList.add(aptitudeTestDetailsDO.getQuestionTOsList().get(0));
					} else {
						tempQuestionList.add(aptitudeTestDetailsDO.getQuestionTOsList().get(i));
					}
				}
			}
			// Html.fromHtml renders the b tags as bold; the company name is empty when none is
			// stored in the company preferences.
			welcomeText.setText(Html.fromHtml("Hello " + "<b>" + candidateName + "</b>,"
					+ " Welcome to your " + "<b>" + aptitudeTestDetailsDO.getTestName() + "</b> " + "assessment with the " + "<b>" + companyPreferences.getString("companyName", "") + ".</b>"));

			noOfQuestions.setText(Html.fromHtml("<b>" + (aptitudeTestDetailsDO.getQuestionTOsList().size() - 1) + "</b> " + "Questions"));
			time.setText(Html.fromHtml("<b>" + aptitudeTestDetailsDO.getTestDuration() + "</b> " + "Minutes"));

			// Only these three exact language values change the button and microphone texts; any
			// other value leaves the layout's defaults.
			if ("Marathi".equals(aptitudeTestDetailsDO.getLanguage())) {
				proceed.setText(R.string.continue_button_mr);
				micInstruction.setText(R.string.mic_instruction_mr);
			} else if ("Hindi".equals(aptitudeTestDetailsDO.getLanguage())) {
				proceed.setText(R.string.continue_button_hi);
				micInstruction.setText(R.string.mic_instruction_hi);
			} else if ("English".equals(aptitudeTestDetailsDO.getLanguage())) {
				proceed.setText(R.string.continue_button);
				micInstruction.setText(R.string.mic_instruction);
			}


		} catch (Exception e) {
			e.printStackTrace();
		}
		// read the previously saved answers
		try {
			File BASE_PATH = getCacheDir();
			File checkPath = new File(BASE_PATH,accessCode+"_ans.txt");
			FileReader fr = new FileReader(checkPath);
			BufferedReader br = new BufferedReader(fr);
			StringBuilder sb = new StringBuilder();
			String temp;
			while ((temp = br.readLine()) != null) {
				sb.append(temp);
			}
			String ans = sb.toString();
			String[] textData = ans.split("\\~\\#\\~");
			String answerData = textData[0];
			String timerTime = textData[2];
			// The TypeReference keeps the element type, so Jackson builds TestAnswerTO objects
			// rather than plain maps.
			testAnswerTOS = new ObjectMapper().readValue(answerData, new TypeReference<ArrayList<TestAnswerTO>>(){});
			// The saved list is in position order, so element 0 becomes position 1.
			for (int i = 0; i < testAnswerTOS.size(); i++) {
				answerMap.put(i + 1, testAnswerTOS.get(i));
			}
            Log.d("testAnswerTOS", "366"+testAnswerTOS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Where the welcome line finds the company's name: the company details kept on this device. */
	protected SharedPreferences companyPreferences() {
		return getSharedPreferences(getResources().getString(R.string.company_details), Context.MODE_PRIVATE);
	}

	/**
	 * Closes the progress bar Proceed opened. When the test wants a candidate picture, the flow
	 * goes through the camera permission and the picture dialog, whose update(Uri) callback later
	 * reaches proceedForWeb; otherwise proceedForWeb runs now.
	 */
	private void startProceed() {
		JOBWALLETUtil.closeProgressBar();
		if (aptitudeTestDetailsDO.isCandidatePic()) {
			requestFirstTimeCameraPermission();
		} else {
			proceedForWeb();
		}

	}

	/**
	 * A grant opens the first-picture dialog and a permanent denial offers the app settings. Any
	 * other denial does nothing here, and pressing Proceed asks again.
	 */
	private void requestFirstTimeCameraPermission() {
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
						// Continues the request at once, with no explanation shown first.
						token.continuePermissionRequest();
					}
				}).check();
	}

	/**
	 * Moves from the instruction screen into the test. A GPS test starts a location tracker and
	 * goes straight to startTest; any other test asks for the camera permission first, and
	 * startTest follows the grant. The picture path from update(Uri), when there is one, is then
	 * stored under "image".
	 */
	private void proceedForWeb() {
		if (aptitudeTestDetailsDO != null && aptitudeTestDetailsDO.isGpsConfig()) {
			Wherebouts mLocationService = new Wherebouts(this);
			startTest();
		} else {
			requestCameraPermission();
		}
		if (file != null) {
			editor.putString("image", file);
			editor.apply();
		}
	}

	private void requestCameraPermission() {
		Dexter.withActivity(this)
				.withPermission(Manifest.permission.CAMERA)
				.withListener(new PermissionListener() {
					@Override
					public void onPermissionGranted(PermissionGrantedResponse response) {
						StartTestWithCamera(AptitudeTestActivityOffline.this);
					}

					@Override
					public void onPermissionDenied(PermissionDeniedResponse response) {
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

	/**
	 * Asks for fine location and, once granted, hands over to StartTestWithLocation; a permanent
	 * denial offers the app settings.
	 */
	private void requestLocationPermission() {
		Dexter.withActivity(this)
				.withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
				.withListener(new PermissionListener() {
					@Override
					public void onPermissionGranted(PermissionGrantedResponse response) {
						StartTestWithLocation(AptitudeTestActivityOffline.this);
					}

					@Override
					public void onPermissionDenied(PermissionDeniedResponse response) {
						if (response.isPermanentlyDenied()) {
							showSettingsDialog();
						}
					}

					@Override
					public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
						token.continuePermissionRequest();
					}
				}).check();
	}

	/**
	 * Listens for location fixes and stores each as "latitude@longitude". Only a fix with both
	 * coordinates non-zero stops the tracker, destroys the instruction web view and goes on to the
	 * camera permission; until then each fix shows a waiting toast.
	 */
	private void StartTestWithLocation(AptitudeTestActivityOffline aptitudeTestActivity) {
		Wherebouts mLocationService = new Wherebouts(this);
		mLocationService.onChange((GPSPoint point) -> {

				startLocation = String.valueOf(point.getLatitude()) + "@" + String.valueOf(point.getLongitude());
				if (point.getLatitude() != 0 && point.getLongitude() != 0) {
					mLocationService.stop();
					insWebView.destroy();
					requestCameraPermission();
				} else {
					Toast.makeText(AptitudeTestActivityOffline.this, "Waiting for GPS to fetch your location", Toast.LENGTH_LONG).show();
				}
				Log.e("startLoc", "" + startLocation);
		});
	}

	/**
	 * Used after a permanent camera denial, when Android no longer shows the permission prompt;
	 * the settings page is the only way to grant it then.
	 */
	private void showSettingsDialogForCamera() {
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
	/**
	 * Runs when requestCameraPermission gets a grant.
	 */
	private void StartTestWithCamera(AptitudeTestActivityOffline aptitudeTestActivity) {
		startTest();
	}

	private void showSettingsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Need Permissions");
		builder.setMessage("This app needs permission for Location to use this feature. You can grant them in app settings.");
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
	 * Opens this app's details page in system settings. When the candidate returns, onResume is
	 * what resumes the Proceed flow, and only while isLocationEnabled is set.
	 */
	private void openSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", getPackageName(), null);
		intent.setData(uri);
		startActivityForResult(intent, 101);
	}


	/**
	 * Fresh load: reads the cached test JSON, stores the face-detection switch, splits off entry
	 * 0, shuffles the rest when ShuffleQuestions is exactly "true" (the comparison is
	 * case-sensitive), and fills the instruction texts. Any failure is printed, and whatever was
	 * set before it stays.
	 */
	public void aptitudeQuestions() {
		try {

			optionsList.add(1);
			optionsList.add(2);
			optionsList.add(3);
			optionsList.add(4);
			optionsList.add(5);
			// The test JSON is cached under the test ID; without that file nothing else is loaded.
			File checkPath = new File(getCacheDir(), testId+".txt");
			if (!checkPath.exists())
			{
				return;
			}

			FileReader fr = new FileReader(checkPath);
			BufferedReader br = new BufferedReader(fr);
			StringBuilder sb = new StringBuilder();
			String temp;
			while ((temp = br.readLine()) != null) {
				sb.append(temp);
			}
			String ans = sb.toString();

			JSONObject jsonObject = new JSONObject(ans);
			aptitudeTestDetailsDO = new ObjectMapper().readValue(jsonObject.getJSONArray("TestInfo").getJSONObject(0).toString(), AptitudeTestDetailsDO.class);

			// Stored under "enableFaceDetection" in user_pref, taken straight from the test
			// definition.
			SharedPreferences.Editor editor = sharedpreferences.edit();
			editor.putString("enableFaceDetection", aptitudeTestDetailsDO.getEnableFaceDetection());
			editor.apply();

			if (aptitudeTestDetailsDO.getQuestionTOsList() != null) {
				testQuestionSize = aptitudeTestDetailsDO.getQuestionTOsList().size();

				for (int i = 0; aptitudeTestDetailsDO.getQuestionTOsList().size() > i; i++)
				{
					if (i == 0)
					{
						firstPositionList.add(aptitudeTestDetailsDO.getQuestionTOsList().get(0));
					}else {
						tempQuestionList.add(aptitudeTestDetailsDO.getQuestionTOsList().get(i));
					}
				}

			}
			// Only the shown questions are shuffled; entry 0 stays apart. alreadyTakenTest never
			// shuffles, so a resumed test shows file order.
			if(aptitudeTestDetailsDO.getShuffleQuestions()!=null)
			{
				if ("true".equals(aptitudeTestDetailsDO.getShuffleQuestions()))
				{
					Collections.shuffle(tempQuestionList);
				}
			}


			welcomeText.setText(Html.fromHtml("Hello " + "<b>" + candidateName + "</b>," + " Welcome to your " + "<b>" + aptitudeTestDetailsDO.getTestName() + "</b> " + "assessment with the " + "<b>" + companyPreferences.getString("companyName", "") + ".</b>"));

			noOfQuestions.setText(Html.fromHtml("<b>" + (aptitudeTestDetailsDO.getQuestionTOsList().size() - 1) + "</b> " + "Questions"));
			time.setText(Html.fromHtml("<b>" + aptitudeTestDetailsDO.getTestDuration() + "</b> " + "Minutes"));

			if ("Marathi".equals(aptitudeTestDetailsDO.getLanguage())) {
				proceed.setText(R.string.continue_button_mr);
				micInstruction.setText(R.string.mic_instruction_mr);
			} else if ("Hindi".equals(aptitudeTestDetailsDO.getLanguage())) {
				proceed.setText(R.string.continue_button_hi);
				micInstruction.setText(R.string.mic_instruction_hi);
			} else if ("English".equals(aptitudeTestDetailsDO.getLanguage())) {
				proceed.setText(R.string.continue_button);
				micInstruction.setText(R.string.mic_instruction);
			}


		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Swaps the instruction screen for the question layout and binds its views; from here
	 * saveAnswerInMap has views to read, so superBackActivated is cleared. The camera preview and
	 * the spinner setup are posted to the main looper and run after this method returns.
	 */
	public void startTest() {
		setContentView(R.layout.apti);
        superBackActivated = false;
		radioButton1 = (RadioButton) findViewById(R.id.radio1);
		radioButton2 = (RadioButton) findViewById(R.id.radio2);
		radioButton3 = (RadioButton) findViewById(R.id.radio3);
		radioButton4 = (RadioButton) findViewById(R.id.radio4);
		radioButton5 = (RadioButton) findViewById(R.id.radio5);
		prevButton = (TextView) findViewById(R.id.prevButtonId);
		prevImg = (ImageView) findViewById(R.id.prv_img);
		nextButton = (TextView) findViewById(R.id.nextButtonId);
		nextImg = (ImageView) findViewById(R.id.nxt_img);
		checkBox1 = (CheckBox) findViewById(R.id.checkbox1);
		checkBox2 = (CheckBox) findViewById(R.id.checkbox2);
		checkBox3 = (CheckBox) findViewById(R.id.checkbox3);
		checkBox4 = (CheckBox) findViewById(R.id.checkbox4);
		checkBox5 = (CheckBox) findViewById(R.id.checkbox5);
		clearButton = (TextView) findViewById(R.id.clearButtonId);
		questionNumberSpinner = (Spinner) findViewById(R.id.questionNumberSpinnerId);
		minuteCountText = (TextView) findViewById(R.id.timerText);
		Instruction = (TextView) findViewById(R.id.instruction);

		micInstruction = (TextView) findViewById(R.id.mic_instruction);
		submit = (TextView)findViewById(R.id.submit);

		// The preview goes up only on devices with a camera and only for tests that ask for
		// candidate pictures.
		Handler handler1 = new Handler();
		handler1.post(() -> {
			if (checkCameraHardware(this) && aptitudeTestDetailsDO.isCandidatePic()) {
				mCamera = getCameraInstance();
				mPreview = new CameraPreview(this, mCamera);
				preview = (FrameLayout) findViewById(R.id.camera_preview);
				preview.addView(mPreview);
			}
		});


		// The spinner lists "1" to "n-1" for an n-entry list. The first question is drawn by the
		// spinner's listener: once the spinner is laid out, Android reports the initial selection
		// of index 0, and with questionCreated false that call draws position 1 and refills its
		// saved answer. The timer starts right after, so the clock runs from the moment the layout
		// is ready.
		Handler handler = new Handler();
		handler.post(() -> {

			clearButton.setText(Html.fromHtml("<u>Clear Response</u>"));
			List<String> dropDownList = new ArrayList<String>();
			if (aptitudeTestDetailsDO.getQuestionTOsList() != null)
			{
				for (int i = 1; i < aptitudeTestDetailsDO.getQuestionTOsList().size(); i++)
				{
					dropDownList.add("" + i);
				}

				ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, dropDownList);
				arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				questionNumberSpinner.setAdapter(arrayAdapter);
				questionCount = aptitudeTestDetailsDO.getQuestionTOsList().size();
				addListener();
			}

			startTimer();
			JOBWALLETUtil.closeProgressBar();
		});

		// English sets no instruction text, so the layout's own text stays.
		if ("Marathi".equals(aptitudeTestDetailsDO.getLanguage())) {
			Instruction.setText(R.string.instruction_mr);
			prevButton.setText(R.string.prev_text_mr);
			nextButton.setText(R.string.next_text_mr);
			submit.setText(R.string.submit_mr);
		} else if ("Hindi".equals(aptitudeTestDetailsDO.getLanguage())) {
			Instruction.setText(R.string.instruction_hi);
			prevButton.setText(R.string.prev_text_hi);
			nextButton.setText(R.string.next_text_hi);
			submit.setText(R.string.submit_hi);
		} else if ("English".equals(aptitudeTestDetailsDO.getLanguage())) {
			prevButton.setText(R.string.prev_text);
			nextButton.setText(R.string.next_text);
			submit.setText(R.string.submit);
		}

	}

	/**
	 * Resets the content view to the question layout and opens the front camera preview only when
	 * no camera is held.
	 */
	private void takePicture() {
		setContentView(R.layout.apti);
		if (checkCameraHardware(this) && aptitudeTestDetailsDO.isCandidatePic()) {
			if (mCamera == null) {
				mCamera = getCameraInstance();
				mPreview = new CameraPreview(this, mCamera);
				preview = (FrameLayout) findViewById(R.id.camera_preview);
				preview.addView(mPreview);
			}
		}
	}


	/**
	 * Method to initiate the Camera Preview.
	 */
	private void initCamera()
	{
		Handler handler = new Handler();
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (checkCameraHardware(AptitudeTestActivityOffline.this) && aptitudeTestDetailsDO.isCandidatePic())
				{
					mCamera = getCameraInstance();
					mPreview = new CameraPreview(AptitudeTestActivityOffline.this, mCamera);
					preview = (FrameLayout) findViewById(R.id.camera_preview);
					preview.addView(mPreview);
				}
			}
		});
	}

	/**
	 * Opens the first-picture dialog and passes this activity in as its callback; update(Uri)
	 * continues the flow with the picture path. Setting isCameraEnable holds off onPause saving
	 * while the dialog is up.
	 */
	public void takePictureFirstTime() {

		isCameraEnable = true;
		isDataInsertInDB = true;
		FragmentManager fragmentManager = getFragmentManager();
		DialogfragmentForCamera myDiag = new DialogfragmentForCamera(this);
		Bundle bundle = new Bundle();
        bundle.putString("type","offlineTest");
        myDiag.setArguments(bundle);
        myDiag.show(fragmentManager, "Sample Fragment");
	}

	/**
	 * The prev and next buttons set it true just before they call setSelection. The listener call
	 * that this selection causes then only clears the flag and sets button visibility, instead of
	 * saving and redrawing a second time.
	 */
	boolean questionCreated = false;
	/**
	 * Rebuilds the screen for the current position. It clears the sub-questions and the checkbox
	 * ticks left from the previous question, chooses the radio group, the checkbox group or a text
	 * box by question type, renders the question HTML and its options, then draws comprehension
	 * sub-questions. Every answer view is left empty; setTestAnswer fills them afterwards.
	 */
	private void createQuestion() {

		LinearLayout subQuestionsLayout = (LinearLayout) findViewById(R.id.subQuestionsLayoutId);
		subQuestionsLayout.removeAllViews();

		boolean isFillAnswerQuestion = false;
		RadioGroup rg = (RadioGroup) findViewById(R.id.radioOptions);
		LinearLayout lg = (LinearLayout) findViewById(R.id.checkboxgroup);
		lg.setVisibility(View.INVISIBLE);

		clearButton.setVisibility(View.GONE);
		checkBox1.setChecked(false);
		checkBox2.setChecked(false);
		checkBox3.setChecked(false);
		checkBox4.setChecked(false);
		checkBox5.setChecked(false);
		// Reshuffles the option order on every redraw, so coming back to a question can draw its
		// options in a different sequence.
		if(aptitudeTestDetailsDO.getShuffleOptions()!=null)
        {
            if ("true".equals(aptitudeTestDetailsDO.getShuffleOptions()) && (aptitudeTestDetailsDO.getShuffleOptions().equalsIgnoreCase("true")))
            {
                Collections.shuffle(optionsList);
            }
        }
		// Positions are 1-based and the list is 0-based.
		QuestionTO questionTO = tempQuestionList.get((currentQuestionNumber)-1);
		// The type match ignores case. A fill-in question hides both option groups and gets a text
		// box instead.
		if (questionTO.getQuestionType() != null && questionTO.getQuestionType().equalsIgnoreCase("FILL IN THE BLANKS")) {
			isFillAnswerQuestion = true;
		}

		if(!isFillAnswerQuestion)
		{
			if(questionTO.isMultiAnswerQuestion())
			{
				lg.setVisibility(View.VISIBLE);
				rg.setVisibility(View.GONE);
			}
			else
			{
				rg.setVisibility(View.VISIBLE);
				lg.setVisibility(View.GONE);
			}
		}
		else
		{
			clearButton.setVisibility(View.GONE);
			rg.setVisibility(View.GONE);
			lg.setVisibility(View.GONE);
		}

        // Each question gets a new WebView; the long-click listener consumes the press, so no text
        // selection or copy menu appears.
        final WebView jobDescription = new WebView(this);
        jobDescription.setWebChromeClient(new WebChromeClient());
        jobDescription.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {

                return true;
            }
        });
        jobDescription.setLongClickable(false);
        String discription = questionTO.getQuestion();

        if(discription!=null && discription.contains("http://www.youtube.com")){
            discription = discription.replace("//www.youtube.com", "http://www.youtube.com");
        }
        jobDescription.getSettings().setJavaScriptEnabled(true);
        final WebSettings webSettings = jobDescription.getSettings();
        webSettings.setDefaultFontSize(18);
        webSettings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
        {
            webSettings.setPluginState(PluginState.ON);
        }
        // The base URL is empty; getLocalUrl first turns the known remote link prefixes into paths
        // under this test's jrfId folder on the device.
        jobDescription.loadDataWithBaseURL("", getLocalUrl(discription), "text/html", "UTF-8", "");
        LinearLayout layout = (LinearLayout) findViewById(R.id.questionIdLayout);
        layout.removeAllViews();
        layout.addView(jobDescription);

		EditText fillTheBlanks = null;
		fillTheBlanks = new EditText(AptitudeTestActivityOffline.this);
        // The text box id is the hash of the position's string, made non-negative; saveAnswerInMap
        // and setTestAnswer find the box with the same formula. Position 7 gives "7".hashCode() =
        // 55, and position 12 gives 49 * 31 + 50 = 1569.
        int id = ("" + currentQuestionNumber).hashCode();
        fillTheBlanks.setId(id < 0 ? -id : id);
		// The box is always created but added only for fill-in questions, so findViewById finds
		// nothing for other types.
		if (isFillAnswerQuestion)
			layout.addView(fillTheBlanks);

		TextView selectOptions = (TextView) findViewById(R.id.questionHeader);
		// testQuestionSize counts the hidden entry 0, so an 11-entry list reads "Question 3 of
		// 10".
		selectOptions.setText("Question " + (currentQuestionNumber) + " of " + (testQuestionSize - 1));

		// Options are drawn only when option 1 is present.
		if (questionTO.getOptionTO() != null)
		{
			if (questionTO.getOptionTO().getOption1() != null)
			{
				// On a resumed test, the entry at the same position in the saved list is passed
				// along.
				if (testAnswerTOS != null) {
						createOptions(questionTO.getOptionTO(), questionTO.isMultiAnswerQuestion(), testAnswerTOS.get(currentQuestionNumber - 1).getQuestionId(), questionTO.getQuestionId(), testAnswerTOS.get(currentQuestionNumber - 1).getQuestionAnswer());
				} else {
					createOptions(questionTO.getOptionTO(), questionTO.isMultiAnswerQuestion(), "", questionTO.getQuestionId(), "");
				}
			}
		}
		// Drops any selection left from the previous question; setTestAnswer re-checks the saved
		// one.
		clearRadioButton();
		if (questionTO.getQuestionTOs() != null && questionTO.getQuestionTOs().size() > 0)
		{
			createCompQuestions(questionTO);
		}
	}

	/**
	 * Draws all five options in the current optionsList order; optionsList must hold five entries,
	 * or get(i) throws.
	 */
	public void createOptions(OptionTO optionTO, boolean isMultiAnswerQuestion, String answeredQuetion, String questionID, String checkBoxAnswers)
    {
		for (int i = 0; i < 5; i++) {
			createOptions(optionsList.get(i), optionTO, isMultiAnswerQuestion,answeredQuetion,questionID,checkBoxAnswers);
		}
	}

	/**
	 * Option numbers 1 and 2 are drawn on every call. Options 3 to 5 are drawn only when
	 * non-empty, and are otherwise set INVISIBLE, which keeps their space in the layout.
	 * Single-answer questions use the radio buttons and multi-answer ones the checkboxes.
	 */
	private void createOptions(int optionsNumber, OptionTO optionTO, boolean isMultiAnswerQuestion, String answeredQuetion, String questionID, String checkBoxAnswers)
    {
		if (!isMultiAnswerQuestion)
        {

			if (optionsNumber == 1)
            {
				clearButton.setVisibility(View.GONE);
                // The option HTML is parsed with a PicassoImageGetter bound to the button, so img
                // tags in an option load into the button's text. From Android N a mode flag is
                // required, and legacy mode gives the older parsing.
                final String optionsHtml = getLocalUrl(optionTO.getOption1());
                Spannable imgSpannable;
                PicassoImageGetter imageGetter;
                imageGetter = new PicassoImageGetter(radioButton1, getApplicationContext());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    imgSpannable = (Spannable) Html.fromHtml(optionsHtml, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
                }
                else
                {
                    imgSpannable = (Spannable) Html.fromHtml(optionsHtml, imageGetter, null);
                }
                radioButton1.setText(imgSpannable);

			} else if (optionsNumber == 2)
            {
                final String optionsHtml = getLocalUrl(optionTO.getOption2());
                Spannable imgSpannable;
                PicassoImageGetter imageGetter;
                imageGetter = new PicassoImageGetter(radioButton2, getApplicationContext());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imgSpannable = (Spannable) Html.fromHtml(optionsHtml, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
                } else {
                    imgSpannable = (Spannable) Html.fromHtml(optionsHtml, imageGetter, null);
                }
                radioButton2.setText(imgSpannable);
			}

            else if (optionsNumber == 3)
            {
				if (optionTO.getOption3() != null && optionTO.getOption3() != "")
				{
                    final String optionsHtml = getLocalUrl(optionTO.getOption3());
                    radioButton3.setVisibility(View.VISIBLE);
                        Spannable imgSpannable;
                        PicassoImageGetter imageGetter;
                        imageGetter = new PicassoImageGetter(radioButton3, getApplicationContext());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            imgSpannable = (Spannable) Html.fromHtml(optionsHtml, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
                        } else {
                            imgSpannable = (Spannable) Html.fromHtml(optionsHtml, imageGetter, null);
                        }
                        radioButton3.setText(imgSpannable);
				} else
                {
					radioButton3.setVisibility(View.INVISIBLE);
				}
			} else if (optionsNumber == 4)
            {
				if (optionTO.getOption4() != null && optionTO.getOption4() != "")
				{
                    final String optionsHtml = getLocalUrl(optionTO.getOption4());
                    radioButton4.setVisibility(View.VISIBLE);
                        Spannable imgSpannable;
                        PicassoImageGetter imageGetter;
                        imageGetter = new PicassoImageGetter(radioButton4, getApplicationContext());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            imgSpannable = (Spannable) Html.fromHtml(optionsHtml, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
                        } else {
                            imgSpannable = (Spannable) Html.fromHtml(optionsHtml, imageGetter, null);
                        }
                        radioButton4.setText(imgSpannable);
                } else
                {
					radioButton4.setVisibility(View.INVISIBLE);
				}
			} else if (optionsNumber == 5)
            {
				if (optionTO.getOption5() != null && optionTO.getOption5() != "")
				{
                    final String optionsHtml = getLocalUrl(optionTO.getOption5());
                        Spannable imgSpannable;
                        PicassoImageGetter imageGetter;
                        imageGetter = new PicassoImageGetter(radioButton5, getApplicationContext());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        {
                            imgSpannable = (Spannable) Html.fromHtml(optionsHtml, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
                        } else {
                            imgSpannable = (Spannable) Html.fromHtml(optionsHtml, imageGetter, null);
                        }
                        radioButton5.setText(imgSpannable);
					radioButton5.setVisibility(View.VISIBLE);
				} else
                {
					radioButton5.setVisibility(View.INVISIBLE);
				}
			}
		}
        else if(isMultiAnswerQuestion)
        {
			if (optionsNumber == 1)
            {
                final String optionsHtml = getLocalUrl(optionTO.getOption1());
                Spannable imgSpannable;
                PicassoImageGetter imageGetter;
                imageGetter = new PicassoImageGetter(checkBox1, getApplicationContext());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imgSpannable = (Spannable) Html.fromHtml(optionsHtml, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
                } else {
                    imgSpannable = (Spannable) Html.fromHtml(optionsHtml, imageGetter, null);
                }
                checkBox1.setText(imgSpannable);
			} else if (optionsNumber == 2)
            {
                final String optionsHtml = getLocalUrl(optionTO.getOption2());
                Spannable imgSpannable;
                PicassoImageGetter imageGetter;
                imageGetter = new PicassoImageGetter(checkBox2, getApplicationContext());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imgSpannable = (Spannable) Html.fromHtml(optionsHtml, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
                } else {
                    imgSpannable = (Spannable) Html.fromHtml(optionsHtml, imageGetter, null);
                }
                checkBox2.setText(imgSpannable);
			} else if (optionsNumber == 3)
            {
				if (optionTO.getOption3() != null && optionTO.getOption3() != ""){
					final String optionsHtml = getLocalUrl(optionTO.getOption3());
					checkBox3.setVisibility(View.VISIBLE);
					Spannable imgSpannable;
					PicassoImageGetter imageGetter;
					imageGetter = new PicassoImageGetter(checkBox3, getApplicationContext());
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						imgSpannable = (Spannable) Html.fromHtml(optionsHtml, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
					} else {
						imgSpannable = (Spannable) Html.fromHtml(optionsHtml, imageGetter, null);
					}
					checkBox3.setText(imgSpannable);
				}			else
                {
					checkBox3.setVisibility(View.INVISIBLE);
				}
			} else if (optionsNumber == 4)
            {
				if (optionTO.getOption4() != null && optionTO.getOption4() != "")
				{
                    final String optionsHtml = getLocalUrl(optionTO.getOption4());
                    checkBox4.setVisibility(View.VISIBLE);
                    // This plain render is replaced a few steps later by the one that loads
                    // images.
                    checkBox4.setText(Html.fromHtml(optionTO.getOption4()));
                    Spannable imgSpannable;
                    PicassoImageGetter imageGetter;
                    imageGetter = new PicassoImageGetter(checkBox4, getApplicationContext());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    {
                        imgSpannable = (Spannable) Html.fromHtml(optionsHtml, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
                    } else
                    {
                        imgSpannable = (Spannable) Html.fromHtml(optionsHtml, imageGetter, null);
                    }
                    checkBox4.setText(imgSpannable);
                }
                else
                {
					checkBox4.setVisibility(View.INVISIBLE);
				}
			} else if (optionsNumber == 5)
            {
				if (optionTO.getOption5() != null && optionTO.getOption5() != "")
				{

					final String optionsHtml = getLocalUrl(optionTO.getOption5());
					Spannable imgSpannable;
					PicassoImageGetter imageGetter;
					imageGetter = new PicassoImageGetter(checkBox5, getApplicationContext());
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						imgSpannable = (Spannable) Html.fromHtml(optionsHtml, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
					} else {
						imgSpannable = (Spannable) Html.fromHtml(optionsHtml, imageGetter, null);
					}
					checkBox5.setText(imgSpannable);

					checkBox5.setVisibility(View.VISIBLE);
				}
                else
                {
					checkBox5.setVisibility(View.INVISIBLE);
				}
			}

		}
	}

	/**
	 * For each sub-question, adds its text in a WebView, then either a radio group or a column of
	 * checkboxes holding up to four plain-text options, below the main question. The ids given
	 * here are the keys saveAnswerInMap and setTestAnswer use to find the answers again. The main
	 * radio group is hidden for comprehension questions.
	 */
	private void createCompQuestions(QuestionTO questionTO) {
		RadioGroup rg = (RadioGroup) findViewById(R.id.radioOptions);
		rg.setVisibility(View.GONE);
		LinearLayout subQuestionsLayout = (LinearLayout) findViewById(R.id.subQuestionsLayoutId);
		int i = 0;

		for (CompQuestion compQuestion : questionTO.getQuestionTOs()) {

			final WebView comjobDescription = new WebView(this);
			final boolean multiAnswerQuestion = compQuestion.isMultiAnswerQuestion();
			comjobDescription.getSettings().setJavaScriptEnabled(true);
			comjobDescription.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View arg0) {

					return true;
				}
			});
			comjobDescription.setLongClickable(false);
			String disc = compQuestion.getComprehensionquestion();

			comjobDescription.setWebChromeClient(new WebChromeClient());

			// Rewrites the protocol-relative video link to http only when no http form is present
			// and the link does not begin the text.
			if (disc.indexOf("http://www.youtube.com") == -1	&& disc.indexOf("//www.youtube.com") > 0) {
				disc = disc.replace("//www.youtube.com","http://www.youtube.com");
			}
			WebSettings compwebSettings = comjobDescription.getSettings();
			compwebSettings.setJavaScriptEnabled(true);
			compwebSettings.setAllowFileAccess(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				compwebSettings.setPluginState(PluginState.ON);
			}
			comjobDescription.loadDataWithBaseURL("", getLocalUrl(disc), "text/html", "UTF-8", "");
			// This clear button is created hidden and nothing here shows it. It is added only
			// above single-answer sub-questions that have options.
			Button clearButton1 = new Button(this);
			clearButton1.setText("Clear");
			clearButton1.setVisibility(View.GONE);
			clearButton1.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));

			CompQuestionOption options = compQuestion.getOption();
			if (!multiAnswerQuestion) {
				if (options != null)
				subQuestionsLayout.addView(clearButton1);
			}
			subQuestionsLayout.addView(comjobDescription);
			if (!multiAnswerQuestion) {
				if (options != null) {
					RadioGroup rg1 = new RadioGroup(this);
					// Group ids follow (i + 2000) * (i + 1) for the i-th sub-question, giving
					// 2000, 4002, 6006, 8012 and so on, a different id for each i.
					rg1.setId((i + 2000) * (i + 1));
					rg1.setOrientation(LinearLayout.VERTICAL);

					RadioButton rb[] = new RadioButton[4];
					rg.setOrientation(LinearLayout.VERTICAL);
					if (options.getOption1() != null && options.getOption1() != "") {
						rb[0] = new RadioButton(this);
						rg1.addView(rb[0]);
						rb[0].setText(options.getOption1());
					}
					if (options.getOption2() != null && options.getOption2() != "") {
						rb[1] = new RadioButton(this);
						if (rb[0] != null) rb[0].setId(938579049);
						rg1.addView(rb[1]);
						rb[1].setText(options.getOption2());
					}
					if (options.getOption3() != null && options.getOption3() != "") {
						rb[2] = new RadioButton(this);
						rg1.addView(rb[2]);
						rb[2].setText(options.getOption3());
					}
					if (options.getOption4() != null && options.getOption4() != "") {
						rb[3] = new RadioButton(this);
						rg1.addView(rb[3]);
						rb[3].setText(options.getOption4());
					}
					subQuestionsLayout.addView(rg1);
				}
			} else {
				if (options != null) {
					LinearLayout cg1 = new LinearLayout(this);
					// Checkbox columns use the same id formula as radio groups, so only the
					// sub-question's place in the list picks its container.
					cg1.setId((i + 2000) * (i + 1));
					cg1.setOrientation(LinearLayout.VERTICAL);

					CheckBox cb[] = new CheckBox[4];
					rg.setOrientation(LinearLayout.VERTICAL);
					if (options.getOption1() != null && options.getOption1() != "") {
						cb[0] = new CheckBox(this);
						// Checkbox ids hash "check" plus the option number and the question's
						// compId, with the sign dropped; saveAnswerInMap and setTestAnswer rebuild
						// the same strings to find them.
						int hashCode = ("check1" + questionTO.getCompId()).hashCode();
						hashCode = hashCode < 0 ? -hashCode : hashCode;
						cb[0].setId(hashCode);
						cg1.addView(cb[0]);
						cb[0].setText(options.getOption1());
					}
					if (options.getOption2() != null && options.getOption2() != "") {
						cb[1] = new CheckBox(this);
						int hashCode = ("check2" + questionTO.getCompId()).hashCode();
						hashCode = hashCode < 0 ? -hashCode : hashCode;
						cb[1].setId(hashCode);
						cg1.addView(cb[1]);
						cb[1].setText(options.getOption2());
					}
					if (options.getOption3() != null && options.getOption3() != "") {
						cb[2] = new CheckBox(this);
						int hashCode = ("check3" + questionTO.getCompId()).hashCode();
						hashCode = hashCode < 0 ? -hashCode : hashCode;
						cb[2].setId(hashCode);
						cg1.addView(cb[2]);
						cb[2].setText(options.getOption3());
					}
					if (options.getOption4() != null && options.getOption4() != "") {
						cb[3] = new CheckBox(this);
						int hashCode = ("check4" + questionTO.getCompId()).hashCode();
						hashCode = hashCode < 0 ? -hashCode : hashCode;
						cb[3].setId(hashCode);
						cg1.addView(cb[3]);
						cb[3].setText(options.getOption4());
					}
					subQuestionsLayout.addView(cg1);
				}

			}

			i++;
		}

	}

	/**
	 * Banks the time spent on the current position, saves its answer, then steps back one position
	 * and redraws. On position 1 it only hides the back controls, but the time is still banked
	 * first.
	 */
	public void prevQuestionClick(View view) {
		questionCreated = false;
		nextButton.setVisibility(View.VISIBLE);
		nextImg.setVisibility(View.VISIBLE);
        QuestionTimeCountDO questionTimeCountDO = null;
        QuestionTO questionTO = null;
        if(questionsCount.get(currentQuestionNumber)!=null)
        {
            questionTimeCountDO = questionsCount.get(currentQuestionNumber);
            questionTO = tempQuestionList.get(currentQuestionNumber-1);
			// An empty stored time counts as 0; otherwise the seconds just spent are added. "12"
			// plus 5 gives "17", and an already-saved "2:5" plus 5 gives "130".
			String val = "0";
			if(questionTimeCountDO.getVal()!="")
				val = questionTimeCountDO.getVal();

            val = "" + (secondsQuestionCount + seconds(val));

			// With sequencing on, back navigation and the jump spinner stay hidden.
			if("true".equals(aptitudeTestDetailsDO.getSequencing()))
			{
				prevButton.setVisibility(View.GONE);
				prevImg.setVisibility(View.GONE);
				questionNumberSpinner.setVisibility(View.GONE);
			}
			else
			{
				prevButton.setVisibility(View.VISIBLE);
				prevImg.setVisibility(View.VISIBLE);
				questionNumberSpinner.setVisibility(View.VISIBLE);
			}

            questionTimeCountDO.setVal(val);
            questionsCount.put(currentQuestionNumber, questionTimeCountDO);
            secondsQuestionCount = 0;
        }
        else
        {
            // First visit to this position: the entry is keyed by the question id, or by the
            // comprehension id when there is no question id.
            questionTimeCountDO = new QuestionTimeCountDO();
            questionTO = tempQuestionList.get(currentQuestionNumber-1);
            if (questionTO.getQuestionId() != null)
                questionTimeCountDO.setKey(questionTO.getQuestionId());
            else
                questionTimeCountDO.setKey(questionTO.getCompId());

			if("true".equals(aptitudeTestDetailsDO.getSequencing()))
			{
				prevButton.setVisibility(View.GONE);
				prevImg.setVisibility(View.GONE);
				questionNumberSpinner.setVisibility(View.GONE);
			}
			else
			{
				prevButton.setVisibility(View.VISIBLE);
				prevImg.setVisibility(View.VISIBLE);
				questionNumberSpinner.setVisibility(View.VISIBLE);
			}

            questionTimeCountDO.setVal(secondsQuestionCount+"");
            questionsCount.put(currentQuestionNumber, questionTimeCountDO);
            secondsQuestionCount = 0;

        }
		if (currentQuestionNumber != 1)
        {
            questionCreated = true;
			saveAnswerInMap();
			currentQuestionNumber--;

			// The spinner index of the new position is one below its number. The listener call
			// this selection causes sees questionCreated and does not redraw.
			questionNumberSpinner.setSelection(currentQuestionNumber-1);
			// The back controls are hidden here; that listener call shows them again unless the
			// new position is 1 or sequencing is on.
			prevButton.setVisibility(View.GONE);
			prevImg.setVisibility(View.GONE);

			createQuestion();
			setTestAnswer();
		} else
        {
			prevButton.setVisibility(View.GONE);
			prevButton.setVisibility(View.GONE);
			prevImg.setVisibility(View.GONE);
		}
	}

	/**
	 * Moves forward while the position is below questionCount - 1, the last position. Arriving at
	 * the last position hides the next controls: with an 11-entry list, pressing next on 9 hides
	 * them and shows 10.
	 */
	public void nextQuestionClick(View view) {
        questionCreated = false;
		if (currentQuestionNumber < questionCount-1) {
			if (currentQuestionNumber == questionCount - 2) {
				nextButton.setVisibility(View.GONE);
				nextImg.setVisibility(View.GONE);
			}
            QuestionTimeCountDO questionTimeCountDO = null;
            QuestionTO questionTO = null;
            if(questionsCount.get(currentQuestionNumber)!=null)
            {
				questionTimeCountDO = questionsCount.get(currentQuestionNumber);
                questionTO = tempQuestionList.get(currentQuestionNumber-1);
                String val="0";
				if(questionTimeCountDO.getVal()!="")
				{
					val = questionTimeCountDO.getVal();
				}

                val = "" + (secondsQuestionCount + seconds(val));

                questionTimeCountDO.setVal(val);
				questionsCount.put(currentQuestionNumber, questionTimeCountDO);
				secondsQuestionCount =0;

				if("true".equals(aptitudeTestDetailsDO.getSequencing()))
				{
					prevButton.setVisibility(View.GONE);
					prevImg.setVisibility(View.GONE);
					questionNumberSpinner.setVisibility(View.GONE);
				}
				else
				{
					prevButton.setVisibility(View.VISIBLE);
					prevImg.setVisibility(View.VISIBLE);
					questionNumberSpinner.setVisibility(View.VISIBLE);
				}
            }
            else
            {
                questionTimeCountDO = new QuestionTimeCountDO();
                questionTO = tempQuestionList.get(currentQuestionNumber-1);
                if (questionTO.getQuestionId() != null)
                    questionTimeCountDO.setKey(questionTO.getQuestionId());
                else
                    questionTimeCountDO.setKey(questionTO.getCompId());

                questionTimeCountDO.setVal(secondsQuestionCount+"");
                questionsCount.put(currentQuestionNumber, questionTimeCountDO);
                secondsQuestionCount =0;

				if("true".equals(aptitudeTestDetailsDO.getSequencing()))
				{
					prevButton.setVisibility(View.GONE);
					prevImg.setVisibility(View.GONE);
					questionNumberSpinner.setVisibility(View.GONE);
				}
				else
				{
					prevButton.setVisibility(View.VISIBLE);
					prevImg.setVisibility(View.VISIBLE);
					questionNumberSpinner.setVisibility(View.VISIBLE);
				}
            }

			// The answer on screen is saved before the position changes, while its views still
			// show it.
			saveAnswerInMap();
            questionCreated = true;
			// Before the increment, the current 1-based number equals the spinner index of the
			// next position.
			questionNumberSpinner.setSelection(currentQuestionNumber);

			currentQuestionNumber++;

			createQuestion();
			setTestAnswer();
		} else {
			nextButton.setVisibility(View.GONE);
			nextImg.setVisibility(View.GONE);
		}

	}

	/**
	 * Clearing the Options
	 */
	private void clearRadioButton() {
		RadioGroup rg = (RadioGroup) findViewById(R.id.radioOptions);
		rg.clearCheck();
	}

	/**
	 * attaching listener for selecting questions
	 */
	private void addListener()
    {
		AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener()
        {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id)
            {
            	// A pick made by the candidate banks the time of the position being left, saves
            	// its answer, jumps to the picked index plus one and redraws. A selection made by
            	// the prev or next buttons only clears questionCreated.
            	if (!questionCreated)
                {
					QuestionTimeCountDO questionTimeCountDO = null;
					QuestionTO questionTO = null;
					if (questionsCount.get(currentQuestionNumber) != null)
					{
						questionTimeCountDO = questionsCount.get(currentQuestionNumber);
						questionTO = tempQuestionList.get(currentQuestionNumber-1);
						String val = "0";
						if(questionTimeCountDO.getVal()!="") {
							val = questionTimeCountDO.getVal();
						}
						val = "" + (secondsQuestionCount + seconds(val));

						questionTimeCountDO.setVal("" + val);
						questionsCount.put(currentQuestionNumber, questionTimeCountDO);
						secondsQuestionCount = 0;
					} else {
						questionTimeCountDO = new QuestionTimeCountDO();
						questionTO = tempQuestionList.get(currentQuestionNumber-1);
						if (questionTO.getQuestionId() != null)
							questionTimeCountDO.setKey(questionTO.getQuestionId());
						else
							questionTimeCountDO.setKey(questionTO.getCompId());
						questionTimeCountDO.setVal("" + secondsQuestionCount);
						questionsCount.put(currentQuestionNumber, questionTimeCountDO);
						secondsQuestionCount = 0;
					}
				saveAnswerInMap();
				currentQuestionNumber = position + 1;
				createQuestion();
				setTestAnswer();
            	}
            	else
            	{
            		questionCreated = false;
				}
				// Visibility is set on every call. Sequencing hides back navigation and the
				// spinner and shows next until the last position; otherwise back is hidden only on
				// position 1, and next is hidden from the last position on.
				if("true".equals(aptitudeTestDetailsDO.getSequencing()))
				{
					prevButton.setVisibility(View.GONE);
					prevImg.setVisibility(View.GONE);
					questionNumberSpinner.setVisibility(View.GONE);
					nextButton.setVisibility(View.VISIBLE);
					nextImg.setVisibility(View.VISIBLE);
					if (currentQuestionNumber == questionCount - 1)
					{
						nextButton.setVisibility(View.GONE);
						nextImg.setVisibility(View.GONE);
					}
				}
				else
				{
					if(currentQuestionNumber == 1)
					{
						prevButton.setVisibility(View.GONE);
						prevImg.setVisibility(View.GONE);
						questionNumberSpinner.setVisibility(View.VISIBLE);
						nextButton.setVisibility(View.VISIBLE);
						nextImg.setVisibility(View.VISIBLE);
					}
					else
					{
						prevButton.setVisibility(View.VISIBLE);
						prevImg.setVisibility(View.VISIBLE);
						questionNumberSpinner.setVisibility(View.VISIBLE);
						nextButton.setVisibility(View.VISIBLE);
						nextImg.setVisibility(View.VISIBLE);
					}

					if (currentQuestionNumber >= questionCount - 1) {
						nextButton.setVisibility(View.GONE);
						nextImg.setVisibility(View.GONE);
						questionNumberSpinner.setVisibility(View.VISIBLE);

					}
				}


			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		};
		questionNumberSpinner.setOnItemSelectedListener(onItemSelectedListener);
	}

	/**
	 * Copies what the candidate entered on screen into the TestAnswerTO of the current position,
	 * reusing the stored one so earlier fields survive. questionAnswer holds option numbers ("3",
	 * or "1,3" for several) or the typed text; questionAnswers holds the chosen option text. The
	 * entry goes into answerMap only under the rules at the end.
	 */
	private void saveAnswerInMap() {
		RadioGroup rg = (RadioGroup) findViewById(R.id.radioOptions);
		int SelectedId = rg.getCheckedRadioButtonId();
		TestAnswerTO testAnswerTO = new TestAnswerTO();
		QuestionTO questionTO = tempQuestionList.get(currentQuestionNumber-1);
		if (answerMap.get(currentQuestionNumber) != null)
			testAnswerTO = answerMap.get(currentQuestionNumber);
		// A checked main radio button gives its number through setRadioButtonAnswers. Its rendered
		// text is then matched against each raw option with line breaks and br tags turned into
		// spaces, ignoring case: option "Paris<br>France" renders on two lines, becomes "Paris
		// France" here, and matches. A match overrides the number taken from the id.
		if (SelectedId != -1) {
			RadioButton radioButton = (RadioButton) findViewById(SelectedId);
			int val = setRadioButtonAnswers(SelectedId);
			if(val !=0) {
                testAnswerTO.setQuestionAnswer("" + val);
			}

			if (answerMap.get(currentQuestionNumber) != null)
				testAnswerTO = answerMap.get(currentQuestionNumber);
            String qAns= ("" + radioButton.getText()).replace("[\\n]", " ");
            qAns = qAns.replaceAll("\n", " ");
            qAns= qAns.trim();
			testAnswerTO.setQuestionAnswers(qAns);

				OptionTO optionTOs = questionTO.getOptionTO();
				if (optionTOs != null) {
					if (optionTOs.getOption1() != null && optionTOs.getOption1().replaceAll("(\r\n|\n)", " ").replaceAll("<br />", " ").replaceAll("<br/>", " ").replaceAll("<br>"," ").trim().equalsIgnoreCase(qAns))
                    {
						testAnswerTO.setQuestionAnswer("1");
					}
					if (optionTOs.getOption2() != null && optionTOs.getOption2().replaceAll("(\r\n|\n)", " ").replaceAll("<br />", " ").replaceAll("<br/>", " ").replaceAll("<br>"," ").trim().equalsIgnoreCase(qAns)) {
						testAnswerTO.setQuestionAnswer("2");
					}
					if (optionTOs.getOption3() != null && optionTOs.getOption3().replaceAll("(\r\n|\n)", " ").replaceAll("<br />", " ").replaceAll("<br/>", " ").replaceAll("<br>"," ").trim().equalsIgnoreCase(qAns))
                    {
						testAnswerTO.setQuestionAnswer("3");
					}
					if (optionTOs.getOption4() != null && optionTOs.getOption4().replaceAll("(\r\n|\n)", " ").replaceAll("<br />", " ").replaceAll("<br/>", " ").replaceAll("<br>"," ").trim().equalsIgnoreCase(qAns))
                    {
						testAnswerTO.setQuestionAnswer("4");
					}
					if (optionTOs.getOption5() != null && optionTOs.getOption5().replaceAll("(\r\n|\n)", " ").replaceAll("<br />", " ").replaceAll("<br/>", " ").replaceAll("<br>"," ").trim().equalsIgnoreCase(qAns))
                    {
						testAnswerTO.setQuestionAnswer("5");
					}
				}

			if (questionTO.getQuestionId() != null)
				testAnswerTO.setQuestionId(questionTO.getQuestionId());
            else if (questionTO.getCompId() != null)
				testAnswerTO.setQuestionId(questionTO.getCompId());
			if (questionTO.isMultiAnswerQuestion())
				testAnswerTO.setMultiAnswerQuestion(true);
			else
                testAnswerTO.setMultiAnswerQuestion(false);
		}
		// For multi-answer questions, the texts of the ticked boxes are joined with commas, split
		// again, and each is matched to option numbers; these are joined with commas and the
		// trailing comma dropped, so ticking options 1 and 3 stores "1,3". Nothing ticked stores
		// "".
		if (questionTO.isMultiAnswerQuestion())
        {
			if (answerMap.get(currentQuestionNumber) != null)
				testAnswerTO = answerMap.get(currentQuestionNumber);
			String checkBoxAns = "";
			if (checkBox1.isChecked())
				checkBoxAns = checkBoxAns.concat("" + checkBox1.getText()).concat(",");
			if (checkBox2.isChecked())
				checkBoxAns = checkBoxAns.concat("" + checkBox2.getText()).concat(",");
			if (checkBox3.isChecked())
				checkBoxAns = checkBoxAns.concat("" + checkBox3.getText()).concat(",");
			if (checkBox4.isChecked())
				checkBoxAns = checkBoxAns.concat("" + checkBox4.getText()).concat(",");
			if (checkBox5.isChecked())
				checkBoxAns = checkBoxAns.concat("" + checkBox5.getText()).concat(",");
            checkBoxAns= checkBoxAns.replace("[\\n]", " ");
            checkBoxAns = checkBoxAns.replaceAll("\n", " ");
            checkBoxAns= checkBoxAns.trim();
			testAnswerTO.setQuestionAnswers(checkBoxAns);

   			OptionTO optionTOs = questionTO.getOptionTO();
			String []checkAns = checkBoxAns.split("[,]");
            String checkAns1="";
			for(int i=0;i<checkAns.length;i++)
            {
				if(checkAns[i] != "" && optionTOs != null)
                {
					if (optionTOs.getOption1() != null && optionTOs.getOption1().replaceAll("(\r\n|\n)", " ").replaceAll("<br />", " ").replaceAll("<br/>", " ").replaceAll("<br>"," ").trim().equalsIgnoreCase(checkAns[i]))
                    {
						checkAns1 = checkAns1.concat("1").concat(",");
					}
					if (optionTOs.getOption2() != null && optionTOs.getOption2().replaceAll("(\r\n|\n)", " ").replaceAll("<br />", " ").replaceAll("<br/>", " ").replaceAll("<br>"," ").trim().equalsIgnoreCase(checkAns[i]))
                    {
                            checkAns1 = checkAns1.concat("2").concat(",");
					}
					if (optionTOs.getOption3() != null && optionTOs.getOption3().replaceAll("(\r\n|\n)", " ").replaceAll("<br />", " ").replaceAll("<br/>", " ").replaceAll("<br>"," ").trim().equalsIgnoreCase(checkAns[i]))
                    {
							checkAns1 = checkAns1.concat("3").concat(",");
					}
					if (optionTOs.getOption4() != null && optionTOs.getOption4().replaceAll("(\r\n|\n)", " ").replaceAll("<br />", " ").replaceAll("<br/>", " ").replaceAll("<br>"," ").trim().equalsIgnoreCase(checkAns[i]))
                    {
							checkAns1 = checkAns1.concat("4").concat(",");
					}
					if (optionTOs.getOption5() != null && optionTOs.getOption5().replaceAll("(\r\n|\n)", " ").replaceAll("<br />", " ").replaceAll("<br/>", " ").replaceAll("<br>"," ").trim().equalsIgnoreCase(checkAns[i]))
                    {
							checkAns1 = checkAns1.concat("5").concat(",");
					}
				}

			}

			checkAns1 = (checkAns1.length() > 0 ? checkAns1.substring(0,	checkAns1.length() - 1) : checkAns1);
			testAnswerTO.setQuestionAnswer(checkAns1);

			if (questionTO.getQuestionId() != null)
				testAnswerTO.setQuestionId(questionTO.getQuestionId());
            else if (questionTO.getCompId() != null)
				testAnswerTO.setQuestionId(questionTO.getCompId());
			if (questionTO.isMultiAnswerQuestion())
				testAnswerTO.setMultiAnswerQuestion(true);
			else
				testAnswerTO.setMultiAnswerQuestion(false);
		}
		boolean isFillAnswerQuestion = false;
		if (questionTO.getQuestionType() != null && questionTO.getQuestionType().equalsIgnoreCase("FILL IN THE BLANKS")) {
			isFillAnswerQuestion = true;
		}
		// The text box is found by the same hash id createQuestion gave it; its trimmed text is
		// the answer.
		if (isFillAnswerQuestion)
        {
            int id = ("" + currentQuestionNumber).hashCode();
            EditText fillToCheck = (EditText) findViewById(id < 0 ? -id : id);
			if (fillToCheck != null)
				testAnswerTO.setQuestionAnswer(fillToCheck.getText().toString().trim());
			testAnswerTO.setType("FILL IN THE BLANKS");
			testAnswerTO.setMultiAnswerQuestion(false);
			if (questionTO.getQuestionId() != null)
				testAnswerTO.setQuestionId(questionTO.getQuestionId());
            else if (questionTO.getCompId() != null)
				testAnswerTO.setQuestionId(questionTO.getCompId());
		}

		// Comprehension questions get one SubQuestionAnswerTO per sub-question, in order, with an
		// empty answer for unanswered ones. makeAnswerForQuestionTrue decides whether the entry is
		// stored: an answered single-answer sub-question sets it, and each multi-answer
		// sub-question resets it to whether that sub-question has a tick.
		List<CompQuestion> compQuestions = questionTO.getQuestionTOs();
		if (compQuestions != null)
        {
			List<SubQuestionAnswerTO> subQuestionAnswerTOs = new ArrayList<SubQuestionAnswerTO>();
			int i = 0;
			boolean makeAnswerForQuestionTrue = false;
			for (CompQuestion compQuestion : compQuestions) {
				if (!compQuestion.isMultiAnswerQuestion()) {
					SubQuestionAnswerTO subQuestionAnswerTO = new SubQuestionAnswerTO();
					subQuestionAnswerTO.setMultiAnswerQuestion(compQuestion.isMultiAnswerQuestion());
					RadioGroup rg1;
					// The group is found by the id formula from createCompQuestions; when there is
					// no group, the sub-question had no options.
					rg1 = (RadioGroup) findViewById((i + 2000) * (i + 1));
					if (rg1 != null) {
						CompQuestionOption options = compQuestion.getOption();
						int id = rg1.getCheckedRadioButtonId();
						if (id != -1)
                        {
							// Looked up in its own group: the first buttons of the groups share an ID.
							RadioButton r = (RadioButton) rg1.findViewById(id);
                            String compQuestionAns= ("" + r.getText()).replace("[\\n]", " ");
                            compQuestionAns = compQuestionAns.replaceAll("\n", " ");
                            compQuestionAns= compQuestionAns.trim();
                            subQuestionAnswerTO.setQuestionAnswers(compQuestionAns);

							// Sub-question numbers go up to 4, matching the four options
							// createCompQuestions draws.
							if (options.getOption1() != null && options.getOption1().replaceAll("(\r\n|\n)", " ").replaceAll("<br />", " ").replaceAll("<br/>", " ").replaceAll("<br>"," ").trim().equalsIgnoreCase(compQuestionAns)) {
								subQuestionAnswerTO.setQuestionAnswer("1");
							}
							if (options.getOption2() != null && options.getOption2().replaceAll("(\r\n|\n)", " ").replaceAll("<br />", " ").replaceAll("<br/>", " ").replaceAll("<br>"," ").trim().equalsIgnoreCase(compQuestionAns)) {
								subQuestionAnswerTO.setQuestionAnswer("2");
							}
							if (options.getOption3() != null && options.getOption3().replaceAll("(\r\n|\n)", " ").replaceAll("<br />", " ").replaceAll("<br/>", " ").replaceAll("<br>"," ").trim().equalsIgnoreCase(compQuestionAns)) {
								subQuestionAnswerTO.setQuestionAnswer("3");
							}
							if (options.getOption4() != null && options.getOption4().replaceAll("(\r\n|\n)", " ").replaceAll("<br />", " ").replaceAll("<br/>", " ").replaceAll("<br>"," ").trim().equalsIgnoreCase(compQuestionAns)) {
								subQuestionAnswerTO.setQuestionAnswer("4");
							}
							subQuestionAnswerTO.setType("comprehensive");
							if (questionTO.getQuestionId() != null)
								subQuestionAnswerTO.setQuestionId(questionTO.getQuestionId());
							subQuestionAnswerTOs.add(subQuestionAnswerTO);

							makeAnswerForQuestionTrue = true;
						} else {
                            subQuestionAnswerTO.setQuestionAnswer("");
                            subQuestionAnswerTO.setType("comprehensive");
							subQuestionAnswerTOs.add(subQuestionAnswerTO);
						}
					} else {
                        subQuestionAnswerTO.setQuestionAnswer("");
                        subQuestionAnswerTO.setType("comprehensive");
						subQuestionAnswerTOs.add(subQuestionAnswerTO);
					}
				}
                else
                {
                    SubQuestionAnswerTO subQuestionAnswerTO = new SubQuestionAnswerTO();
					subQuestionAnswerTO.setMultiAnswerQuestion(compQuestion.isMultiAnswerQuestion());
					subQuestionAnswerTO.setQuestionAnswer("");
                    subQuestionAnswerTO.setType("comprehensive");
					subQuestionAnswerTO.setMultiAnswerQuestion(true);
					String ans = "";
					String ans1 = "";
					// after the loop the flag tells whether any checkbox of this sub-question is checked
					makeAnswerForQuestionTrue = false;
					// Checkboxes are found by the hashed ids from createCompQuestions. A ticked
					// box that matches an option adds its own number j to ans and the option text
					// to ans1, so ticking the first and fourth gives ans "1,4" and ans1 both
					// texts, each followed by a comma.
					for (int j = 1; j < 5; j++) {
						int hashCode = ("check" + j + questionTO.getCompId()).hashCode();
						hashCode = hashCode < 0 ? -hashCode : hashCode;

						CheckBox checkBox = (CheckBox) findViewById(hashCode);
						if (checkBox != null && checkBox.isChecked())
						{
                            String checkAns2 = ("" + checkBox.getText()).replace("[\\n]", " ");
                            checkAns2 = checkAns2.replaceAll("\n", " ");
                            checkAns2 = checkAns2.trim();
                            CompQuestionOption options = compQuestion.getOption();
							if (options.getOption1() != null && options.getOption1().replaceAll("(\r\n|\n)", " ").replaceAll("<br />", " ").replaceAll("<br/>", " ").replaceAll("<br>"," ").trim().equalsIgnoreCase(checkAns2))
                            {
								ans = ans.concat("" + j).concat(",");
								ans1 = ans1.concat(options.getOption1().replaceAll("(\r\n|\n)", " ").replaceAll("<br />", " ").replaceAll("<br/>", " ").replaceAll("<br>"," ").trim()).concat(",");
								makeAnswerForQuestionTrue = true;
							} else {
								makeAnswerForQuestionTrue = false;
							}
							if (options.getOption2() != null) {
                                String opt = options.getOption2().replaceAll("(\r\n|\n)", " ").replaceAll("<br />", " ").replaceAll("<br/>", " ").replaceAll("<br>"," ").trim();
                                if (opt.equalsIgnoreCase(checkAns2)) {
									ans = ans.concat("" + j).concat(",");
                                    ans1 = ans1.concat(opt).concat(",");
									makeAnswerForQuestionTrue = true;
								}
							}
							if (options.getOption3() != null) {
                                String opt = options.getOption3().replaceAll("(\r\n|\n)", " ").replaceAll("<br />", " ").replaceAll("<br/>", " ").replaceAll("<br>"," ").trim();
                                if (opt.equalsIgnoreCase(checkAns2)) {
									ans = ans.concat("" + j).concat(",");
                                    ans1 = ans1.concat(opt).concat(",");
									makeAnswerForQuestionTrue = true;
								}
							}
							if (options.getOption4() != null) {
                                String opt = options.getOption4().replaceAll("(\r\n|\n)", " ").replaceAll("<br />", " ").replaceAll("<br/>", " ").replaceAll("<br>"," ").trim();
                                if (opt.equalsIgnoreCase(checkAns2)) {
									ans = ans.concat("" + j).concat(",");
                                    ans1 = ans1.concat(opt).concat(",");
									makeAnswerForQuestionTrue = true;
								}
							}
						} else {
							makeAnswerForQuestionTrue = false;
						}
					}
					makeAnswerForQuestionTrue = ans.length() > 0;
					subQuestionAnswerTO.setQuestionAnswers(ans1);
					ans = (ans.length() > 0 ? ans.substring(0, ans.length() - 1)
							: ans);
					subQuestionAnswerTO.setQuestionAnswer(ans);
					subQuestionAnswerTOs.add(subQuestionAnswerTO);

				}
				i++;
				// The answer to a comprehension question is keyed by its compId.
				testAnswerTO.setQuestionId(questionTO.getCompId());
			}
			// An empty sub-question list stores the entry as it is; otherwise the entry is stored
			// only while the flag is set.
			if (makeAnswerForQuestionTrue) {
				testAnswerTO.setSubQuestionAnswers(subQuestionAnswerTOs);
				answerMap.put(currentQuestionNumber, testAnswerTO);
			} else {
				if (compQuestions.size() == 0) {
					answerMap.put(currentQuestionNumber, testAnswerTO);
				}
			}
		}
        else
        {
            // A plain question is stored only once it has an id. It gets one when an option is
            // checked, for any multi-answer or fill-in question, or from an earlier stored entry,
            // so a single-answer question left blank has no entry and counts as unanswered.
            if (testAnswerTO.getQuestionId() != null) {
                answerMap.put(currentQuestionNumber, testAnswerTO);
            }
        }
	}

	/**
	 * Lists the positions that have no entry or an empty questionAnswer, for example "2,5," for
	 * two gaps; a null questionAnswer counts as answered. With AllQuestionsAreCompulsary set to
	 * "true" (in any case) the gaps block submission; otherwise the candidate may confirm, and
	 * with no gaps the test is submitted at once.
	 */
	private void saveCheck() {
		String allQuestionsCompulsory = aptitudeTestDetailsDO.getAllQuestionsAreCompulsary();
		boolean isAllQuestionsCompulsory = false;
		if (allQuestionsCompulsory != null && aptitudeTestDetailsDO.getAllQuestionsAreCompulsary().equalsIgnoreCase("true")) {
			isAllQuestionsCompulsory = true;
		}
		StringBuffer sb = new StringBuffer();

		for (int i = 1; i < aptitudeTestDetailsDO.getQuestionTOsList().size(); i++) {
			if (answerMap.get(i) == null) {
				sb.append(i);
				sb.append(",");
			}
			else
            {
				if(answerMap.get(i).getQuestionAnswer()!=null)
                {
					if(answerMap.get(i).getQuestionAnswer().isEmpty())
                    {
						sb.append(i);
						sb.append(",");
					}
                }
			}
		}
		// if all questions are compulsory then dont allow user to submit if he
		// miss any One question
		if (isAllQuestionsCompulsory && !(sb.toString().isEmpty())){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("ALERT");
			builder.setMessage("All Questions are Compulsary.You have not answered the following questions :" + sb.toString()).setCancelable(false)
			.setPositiveButton("OK", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog,int id) {
					dialog.cancel();
				}
			});

			AlertDialog alert = builder.create();
			alert.show();
		}
		else if (!isAllQuestionsCompulsory && !(sb.toString().isEmpty())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("ALERT");
			builder.setMessage(
					"You have not answered the following questions: "
							+ sb.toString()
							+ " Do you want to submit? ")
					.setCancelable(false)
					.setPositiveButton("YES",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									submitAptitudeTest();

								}
							})
					.setNegativeButton("NO",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});

			AlertDialog alert = builder.create();
			alert.show();
		} else {
			submitAptitudeTest();
		}
	}

	/**
	 * Fills the freshly drawn views with the current position's saved answer, taken from answerMap
	 * when it has one and otherwise from the list loaded from the answers file on resume. Text
	 * boxes get their text, the main radio buttons and checkboxes get their numbers, and
	 * sub-questions are matched by option text.
	 */
	private void setTestAnswer()
    {
		TestAnswerTO testAnswerTO = answerMap.get(currentQuestionNumber);
		if (testAnswerTO != null)
        {
			boolean isFillAnswerQuestion = false;
			if (testAnswerTO.getType() != null
					&& testAnswerTO.getType().equalsIgnoreCase(
							"FILL IN THE BLANKS"))
            {
				isFillAnswerQuestion = true;
			}
            if (isFillAnswerQuestion) {
                int id = ("" + currentQuestionNumber).hashCode();
                EditText fillTheBlanks = (EditText) findViewById(id < 0 ? -id : id);

				if (fillTheBlanks != null)
					fillTheBlanks.setText(testAnswerTO.getQuestionAnswer());
			}
			else
            {
				RadioGroup rg = (RadioGroup) findViewById(R.id.radioOptions);

				// A stored answer "n" checks the group child at index n - 1.
				int childSize = rg.getChildCount();
				for (int i = 0; i < childSize; i++)
				{
					View view = rg.getChildAt(i);
					if (view instanceof RadioButton) {
						RadioButton btn = (RadioButton) view;
						if (testAnswerTO.getQuestionAnswer() != null)
						{
							if (String.valueOf((i + 1)).equals(testAnswerTO.getQuestionAnswer())) {
								btn.setChecked(true);
							}
						}
					}
				}
				// The same stored string is also read as a comma list of checkbox numbers; only
				// the group that createQuestion left visible shows the result.
				if (testAnswerTO.getQuestionAnswer() != null) {

					String chk = testAnswerTO.getQuestionAnswer();
					String[] chk1 = chk.split(",");
					for(int i=0;i<chk1.length;i++){
						if (!"".equals(chk1[i])) {
							if ("1".equals(chk1[i].trim())) {
								checkBox1.setChecked(true);
							} else if ("2".equals(chk1[i].trim())) {
								checkBox2.setChecked(true);
							} else if ("3".equals(chk1[i].trim())) {
								checkBox3.setChecked(true);
							} else if ("4".equals(chk1[i].trim())) {
								checkBox4.setChecked(true);
							} else if ("5".equals(chk1[i].trim())) {
								checkBox5.setChecked(true);
							}
						}
					}

				}

				// Sub-answers are matched to sub-question views by their order: the i-th uses
				// group id (i + 2000) * (i + 1), and checkboxes are found through the answer's
				// questionId, the compId that saveAnswerInMap stored.
				List<SubQuestionAnswerTO> subQuestionAnswers = testAnswerTO.getSubQuestionAnswers();
				if (subQuestionAnswers != null && subQuestionAnswers.size() > 0) {
					int i = 0;
					for (SubQuestionAnswerTO subQuestionAnswerTO : subQuestionAnswers)
                    {
						if (!subQuestionAnswerTO.isMultiAnswerQuestion()) {

							RadioGroup rg1 = (RadioGroup) findViewById((i + 2000) * (i + 1));
							int childSize1 = rg1.getChildCount();
							for (int j1 = 0; j1 < childSize1; j1++) {
								View view = rg1.getChildAt(j1);
								if (view instanceof RadioButton) {
									RadioButton btn = (RadioButton) view;
									if(subQuestionAnswerTO.getQuestionAnswers()!=null)
                                    {
										if(btn.getText().toString().trim().equalsIgnoreCase(subQuestionAnswerTO.getQuestionAnswers().trim()))
                                        {
											btn.setChecked(true);
										}
									}
								}
							}
						} else {
							if(subQuestionAnswerTO.getQuestionAnswers() !=null) {
								String subQuestionAns = subQuestionAnswerTO.getQuestionAnswers();
								String[] chk1 = subQuestionAns.split("[,]");
								for (int j = 0; j < chk1.length; j++) {
									if (chk1[j] != "") {
										for (int j1 = 1; j1 < 5; j1++) {
											int hashCode = ("check" + j1 + testAnswerTO.getQuestionId()).hashCode();
											hashCode = hashCode < 0 ? -hashCode : hashCode;

											CheckBox checkBox = (CheckBox) findViewById(hashCode);
											if (checkBox != null) {
												if (checkBox.getText().toString().equalsIgnoreCase(chk1[j])) {
													checkBox.setChecked(true);
												}
											}
										}
									}
								}
							}
						}
						i++;
					}
				}

			}
		}
		else
		{
			// Falls back to the resumed list at index position - 1, which lines up because a
			// resumed test is not shuffled.
			if (testAnswerTOS != null)
			{
				TestAnswerTO testAnswerTO1 = testAnswerTOS.get(currentQuestionNumber-1);
				if (testAnswerTO1 != null)
				{
					boolean isFillAnswerQuestion = false;
					if (testAnswerTO1.getType() != null	&& testAnswerTO1.getType().equalsIgnoreCase("FILL IN THE BLANKS"))
					{
						isFillAnswerQuestion = true;
					}
					if (isFillAnswerQuestion) {
                        int id = ("" + currentQuestionNumber).hashCode();
                        EditText fillTheBlanks = (EditText) findViewById(id < 0 ? -id : id);

						if (fillTheBlanks != null)
							fillTheBlanks.setText(testAnswerTO1.getQuestionAnswer());
					}
					else
					{
						RadioGroup rg = (RadioGroup) findViewById(R.id.radioOptions);

						int childSize = rg.getChildCount();
						for (int i = 0; i < childSize; i++)
						{
							View view = rg.getChildAt(i);
							if (view instanceof RadioButton) {
								RadioButton btn = (RadioButton) view;
								if (testAnswerTO1.getQuestionAnswer() != null)
								{
									if (String.valueOf((i + 1)).equals(testAnswerTO1.getQuestionAnswer())) {
										btn.setChecked(true);
									}
								}
							}
						}
						if (testAnswerTO1.getQuestionAnswer() != null) {

							String chk = testAnswerTO1.getQuestionAnswer();
							String[] chk1 = chk.split(",");
							for(int i=0;i<chk1.length;i++){
								if (!"".equals(chk1[i])) {
									if ("1".equals(chk1[i].trim())) {
										checkBox1.setChecked(true);
									} else if ("2".equals(chk1[i].trim())) {
										checkBox2.setChecked(true);
									} else if ("3".equals(chk1[i].trim())) {
										checkBox3.setChecked(true);
									} else if ("4".equals(chk1[i].trim())) {
										checkBox4.setChecked(true);
									} else if ("5".equals(chk1[i].trim())) {
										checkBox5.setChecked(true);
									}
								}
							}

						}

						List<SubQuestionAnswerTO> subQuestionAnswers = testAnswerTO1.getSubQuestionAnswers();
						if (subQuestionAnswers != null && subQuestionAnswers.size() > 0) {
							int i = 0;
							for (SubQuestionAnswerTO subQuestionAnswerTO : subQuestionAnswers)
							{
								if (!subQuestionAnswerTO.isMultiAnswerQuestion()) {

									RadioGroup rg1 = (RadioGroup) findViewById((i + 2000) * (i + 1));
									int childSize1 = rg1.getChildCount();
									for (int j1 = 0; j1 < childSize1; j1++) {
										View view = rg1.getChildAt(j1);
										if (view instanceof RadioButton) {
											RadioButton btn = (RadioButton) view;
											if(subQuestionAnswerTO.getQuestionAnswers()!=null)
											{
												if(btn.getText().toString().trim().equalsIgnoreCase(subQuestionAnswerTO.getQuestionAnswers().trim()))
												{
													btn.setChecked(true);
												}
											}
										}
									}
								} else {
									if(subQuestionAnswerTO.getQuestionAnswers() !=null) {
										String subQuestionAns = subQuestionAnswerTO.getQuestionAnswers();
										String[] chk1 = subQuestionAns.split("[,]");
										for (int j = 0; j < chk1.length; j++) {
											if (chk1[j] != "") {
												for (int j1 = 1; j1 < 5; j1++) {
													int hashCode = ("check" + j1 + testAnswerTO1.getQuestionId()).hashCode();
													hashCode = hashCode < 0 ? -hashCode : hashCode;

													CheckBox checkBox = (CheckBox) findViewById(hashCode);
													if (checkBox != null) {
														if (checkBox.getText().toString().equalsIgnoreCase(chk1[j])) {
															checkBox.setChecked(true);
														}
													}
												}
											}
										}
									}
								}
								i++;
							}
						}

					}
				}
			}

		}

	}

	/**
	 * Handler for the submit button: the current screen is saved first, so saveCheck sees its
	 * answer.
	 */
	public void submitAptitudeTest(View view) {
		saveAnswerInMap();
		saveCheck();
	}

    /**
     * Final submission, run one second after the progress bar appears. It stops the clock, builds
     * one answer per shown position, banks the current question's time, writes the answers file,
     * inserts an OfflineDataUpload row, sets the access code's status to 1 with the picture count,
     * calls onAnswersSaved, and opens JwMainActivity in a fresh task, so back cannot return to the
     * test.
     */
    private void submitAptitudeTest() {

		JOBWALLETUtil.showProgressBar(this);
		Handler handler1 = new Handler();
		handler1.postDelayed(() -> {
			// stoptimertask also releases the camera, so no snapshot fires during submission.
			stoptimertask();

			// A test without GPS clears the location stored in the session.
			if (!aptitudeTestDetailsDO.isGpsConfig()) {
				sessionManager.setLocation("");
			}

			List<TestAnswerTO> testAnswerTOs = new ArrayList<TestAnswerTO>();
			// Each unanswered position gets an empty answer keyed by its question or comprehension
			// id, with one empty sub-answer per sub-question, so the list follows the shown
			// positions in order.
			for (int i = 1; i < aptitudeTestDetailsDO.getQuestionTOsList().size(); i++)
			{
				if (answerMap.get(i) == null)
				{
					TestAnswerTO testAnswerTO = new TestAnswerTO();

					if (tempQuestionList.get(i-1).getQuestionId() != null)
					{
						testAnswerTO.setQuestionId(tempQuestionList.get(i-1).getQuestionId());
					} else {
						testAnswerTO.setQuestionId(tempQuestionList.get(i-1).getCompId());
					}

					testAnswerTO.setQuestionAnswer("");

					List<CompQuestion> compQuestions = tempQuestionList
							.get(i-1).getQuestionTOs();
					List<SubQuestionAnswerTO> subQuestionAnswerTOs = new ArrayList<SubQuestionAnswerTO>();

					if (compQuestions != null) {
						for (CompQuestion compQuestion : compQuestions) {
							SubQuestionAnswerTO subQuestionAnswerTO = new SubQuestionAnswerTO();
							subQuestionAnswerTO.setQuestionAnswer("");
							subQuestionAnswerTO.setQuestionId(testAnswerTO
									.getQuestionId());
							subQuestionAnswerTOs.add(subQuestionAnswerTO);
						}

					}
					testAnswerTO.setSubQuestionAnswers(subQuestionAnswerTOs);
					if (testAnswerTO.getQuestionId() != null) {
						testAnswerTOs.add(testAnswerTO);
					}
				} else {
					testAnswerTOs.add(answerMap.get(Integer.valueOf(i)));
				}
			}

			ObjectMapper objectMapper = new ObjectMapper();
			String jsonText = null;
			ObjectMapper objectMapper2 = new ObjectMapper();
			try
			{
				QuestionTimeCountDO questionTimeCountDO = null;
				QuestionTO questionTO = null;
				// No navigation has banked the time on the question showing at submission yet, so
				// it is added here.
				if (questionsCount.get(currentQuestionNumber) != null) {
					questionTimeCountDO = questionsCount.get(currentQuestionNumber);
					questionTO = tempQuestionList.get(currentQuestionNumber-1);
					String val = "0";
					if(questionTimeCountDO.getVal()!="")
						val = questionTimeCountDO.getVal();
					val = "" + (secondsQuestionCount + seconds(val));
					questionTimeCountDO.setVal(""+val);
					questionsCount.put(currentQuestionNumber, questionTimeCountDO);
					secondsQuestionCount = 0;
				} else {
					questionTimeCountDO = new QuestionTimeCountDO();
					questionTO = tempQuestionList.get(currentQuestionNumber-1);
					if (questionTO.getQuestionId() != null)
						questionTimeCountDO.setKey(questionTO.getQuestionId());
					else
						questionTimeCountDO.setKey(questionTO.getCompId());
					questionTimeCountDO.setVal(""+secondsQuestionCount);
					questionsCount.put(currentQuestionNumber, questionTimeCountDO);
					secondsQuestionCount = 0;
				}
				List<QuestionTimeCountDO> questionTimeCountDOs = new ArrayList<QuestionTimeCountDO>();

				// Each time is rewritten in place as "m:s" before the list is serialised.
				for (Map.Entry<Integer, QuestionTimeCountDO> entry : questionsCount.entrySet())
				{
					String val = "0";

					int intval = entry.getValue().getVal().equals("") ? 0 : seconds(entry.getValue().getVal());
					// Above 60 the seconds become minutes:seconds with no padding, so 125 gives
					// "2:5". At 60 and below, the seconds follow "0:", so 45 gives
					// "0:45" and 60 gives "0:60".
					val =( intval>60?((intval/60)+":"+(intval%60)):"0:"+intval);
					entry.getValue().setVal(val);
					questionTimeCountDOs.add(entry.getValue());
				}
				String takeTime = " ";
				try {
					// Elapsed time is worked out from the countdown label. For a 10-minute test
					// showing " 7:30", 10 - 7 = 3 and 60 - 30 = 30 give "3:30". The label's
					// leading space is trimmed away, and if the label cannot be parsed, takeTime
					// stays a single space.
					String takeTimes[] = minuteCountText.getText().toString().split("\\:");
					int m = Integer.parseInt(takeTimes[0].trim());
					int s = Integer.parseInt(takeTimes[1].trim());

				   takeTime =Integer.parseInt(aptitudeTestDetailsDO.getTestDuration())-m+":"+(60-s);
				} catch (Exception e){
					e.printStackTrace();
				}
				jsonText = objectMapper.writeValueAsString(questionTimeCountDOs);


				File BASE_PATH = getCacheDir();
				if (!BASE_PATH.exists())
					BASE_PATH.mkdir();
				// The same file name and format that alreadyTakenTest reads back: answers, "~#~",
				// times, "~#~", elapsed time. createNewFile does nothing when the file exists, and
				// FileWriter replaces its content.
				File file = new File(BASE_PATH, accessCode+"_ans.txt");
				file.createNewFile();
				FileWriter writer = new FileWriter(file);
				writer.write(objectMapper2.writeValueAsString(testAnswerTOs));
				writer.write("~#~");
				writer.write(jsonText);
				writer.write("~#~");
                writer.write(takeTime);
				writer.flush();
				writer.close();
					// totalTime and isTestTaken hold the values from the last saving tick, not
					// from this moment.
					values.put("testId", testId);
					values.put("picCount", pictureCounter);
					values.put("accessCode", accessCode);
					values.put("jrfId", jrfId);
					values.put("offlineImage", this.file);
					values.put("totalTimeTaken", totalTime);
					values.put("isTestTaken", isTestTaken);

				// Each call inserts a row; initializeTimerTask keeps the values of the last row
				// its query returns.
				sd.insert("OfflineDataUpload", null, values);

				ContentValues updateValue = new ContentValues();
				updateValue.put("accessCodeStatus",1);
				updateValue.put("picCount",pictureCounter);
				// Status 1 is written here; onCreate treats only status 0 as a test to resume with
				// answers.
				sd.update("OfflineAccessCode",updateValue, "accessCode=?", new String[]{String.valueOf(accessCode)});
				onAnswersSaved(file);

				Toast.makeText(getApplicationContext(), "Thanks for taking the test", Toast.LENGTH_LONG).show();
				Intent jwMainActivityIntent = new Intent(this, JwMainActivity.class);
				jwMainActivityIntent.putExtra("test","true");
				jwMainActivityIntent.putExtra("text","Submitted Successfully.");
				jwMainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(jwMainActivityIntent);
				JOBWALLETUtil.closeProgressBar();

			} catch (JsonGenerationException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}, 1000);
	}

	/**
	 * Called once the submitted answers are in the answers file. The offline test keeps them for
	 * the results upload; the online test sends them at once.
	 */
	protected void onAnswersSaved(File answers) {
	}

	@Override
	protected void onPause()
	{
		// Saving waits until startTest has put the test layout in place (superBackActivated is
		// true until then, on the instruction screen and while the first-picture dialog is up, when
		// isCameraEnable is true): before that the answer views it reads are not there.
		if (!isCameraEnable && !superBackActivated)
		{
			saveAnswerInMap();

			// saveAnswer writes the file one second later; the row is inserted now, with the clock
			// from the last saving tick.
			saveAnswer();
				values.put("testId", testId);
				values.put("picCount", pictureCounter);
				values.put("accessCode", accessCode);
				values.put("jrfId", jrfId);
				values.put("offlineImage", file);
				values.put("totalTimeTaken", totalTime);
				values.put("isTestTaken", isTestTaken);

			sd.insert("OfflineDataUpload", null, values);
		}
		super.onPause();
	}

	/**
	 * Writes the same answers file as submitAptitudeTest, one second after the call, without
	 * touching the database, the access code or the screen. The timer calls it every other second
	 * and onPause calls it when the candidate leaves, so an interrupted test can be resumed from
	 * the file.
	 */
	public void saveAnswer()
	{

		Handler handler1 = new Handler();
		handler1.postDelayed(() -> {

			List<TestAnswerTO> testAnswerTOs = new ArrayList<TestAnswerTO>();

			// Clears the location stored in the session for a test without GPS, as submission
			// does.
			if (!aptitudeTestDetailsDO.isGpsConfig()) {
				sessionManager.setLocation("");
			}

			for (int i = 1; i < aptitudeTestDetailsDO.getQuestionTOsList().size(); i++)
			{
				if (answerMap.get(i) == null) {
					TestAnswerTO testAnswerTO = new TestAnswerTO();

					if (tempQuestionList.get(i-1).getQuestionId() != null) {
						testAnswerTO.setQuestionId(tempQuestionList.get(i-1).getQuestionId());
					} else {
						testAnswerTO.setQuestionId(tempQuestionList.get(i-1).getCompId());
					}

					testAnswerTO.setQuestionAnswer("");

					List<CompQuestion> compQuestions = tempQuestionList
							.get(i-1).getQuestionTOs();
					List<SubQuestionAnswerTO> subQuestionAnswerTOs = new ArrayList<SubQuestionAnswerTO>();

					if (compQuestions != null) {
						for (CompQuestion compQuestion : compQuestions) {
							SubQuestionAnswerTO subQuestionAnswerTO = new SubQuestionAnswerTO();
							subQuestionAnswerTO.setQuestionAnswer("");
							subQuestionAnswerTO.setQuestionId(testAnswerTO
									.getQuestionId());
							subQuestionAnswerTOs.add(subQuestionAnswerTO);
						}

					}
					testAnswerTO.setSubQuestionAnswers(subQuestionAnswerTOs);
					if (testAnswerTO.getQuestionId() != null) {
						testAnswerTOs.add(testAnswerTO);
					}
				} else {
					testAnswerTOs.add(answerMap.get(Integer.valueOf(i)));
				}
			}

			ObjectMapper objectMapper = new ObjectMapper();
			String jsonText = null;
			ObjectMapper objectMapper2 = new ObjectMapper();
			try {
				QuestionTimeCountDO questionTimeCountDO = null;
				QuestionTO questionTO = null;
				// Banks the seconds spent on the question now showing, so the saved times include
				// it.
				if (questionsCount.get(currentQuestionNumber) != null) {
					questionTimeCountDO = questionsCount.get(currentQuestionNumber);
					questionTO = tempQuestionList.get(currentQuestionNumber-1);
					String val = "0";
					if(questionTimeCountDO.getVal()!="")
						val = questionTimeCountDO.getVal();
					val = "" + (secondsQuestionCount + seconds(val));
					questionTimeCountDO.setVal(val);
					questionsCount.put(currentQuestionNumber, questionTimeCountDO);
					secondsQuestionCount = 0;
				} else {
					questionTimeCountDO = new QuestionTimeCountDO();
					questionTO = tempQuestionList.get(currentQuestionNumber-1);
					if (questionTO.getQuestionId() != null)
						questionTimeCountDO.setKey(questionTO.getQuestionId());
					else
						questionTimeCountDO.setKey(questionTO.getCompId());
					questionTimeCountDO.setVal(""+secondsQuestionCount);
					questionsCount.put(currentQuestionNumber, questionTimeCountDO);
					secondsQuestionCount = 0;
				}
				List<QuestionTimeCountDO> questionTimeCountDOs = new ArrayList<QuestionTimeCountDO>();

				for (Map.Entry<Integer, QuestionTimeCountDO> entry : questionsCount.entrySet())
				{
					String val = "0";
					// seconds() reads both a raw count and an earlier "m:s" value, so "2:5"
					// becomes 125 and is written back as "2:5".
					int intval = entry.getValue().getVal().equals("") ? 0 : seconds(entry.getValue().getVal());
					val =( intval>60?((intval/60)+":"+(intval%60)):"0:"+intval);
					entry.getValue().setVal(val);
					questionTimeCountDOs.add(entry.getValue());
				}
				String takeTime = " ";
				try {
					String takeTimes[] = minuteCountText.getText().toString().split("\\:");
					int m = Integer.parseInt(takeTimes[0].trim());
					int s = Integer.parseInt(takeTimes[1].trim());

					// The minutes part is the test duration minus the minutes left on the display,
					// and the seconds part is 60 minus the seconds shown. totalTime keeps the
					// time left that the timer tick put there, which the rows resume from.
					takeTime =Integer.parseInt(aptitudeTestDetailsDO.getTestDuration())-m+":"+(60-s);
				} catch (Exception e){ e.printStackTrace(); }
				jsonText = objectMapper.writeValueAsString(questionTimeCountDOs);

				File BASE_PATH = getCacheDir();
				if (!BASE_PATH.exists())
					BASE_PATH.mkdir();
				File file = new File(BASE_PATH, accessCode+"_ans.txt");
				file.createNewFile();
				// FileWriter truncates the file, so each save replaces the whole content rather
				// than appending.
				FileWriter writer = new FileWriter(file);
				writer.write(objectMapper2.writeValueAsString(testAnswerTOs));
				writer.write("~#~");
				writer.write(jsonText);
				writer.write("~#~");
                writer.write(takeTime);
				writer.flush();
				writer.close();
			} catch (JsonGenerationException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			}, 1000);
	}

	/**
	 * FEATURE_CAMERA reports a camera facing away from the screen, so a device with only a front
	 * camera returns false here.
	 */
	private boolean checkCameraHardware(Context context)
    {
		if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA))
        {
			// this device has a camera
		 	return true;
		} else {
			// no camera on this device
			return false;
		}
	}
	/**
	 * Goes through every camera and opens each one facing the front; it returns the last one that
	 * opened, or null when none did. A failed open is logged and the loop carries on.
	 */
	public static Camera getCameraInstance(){
		Camera c = null;
		try
		{
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			int mNumberOfCameras = Camera.getNumberOfCameras();
			for (int i = 0; i < mNumberOfCameras; i++) {
				Camera.getCameraInfo(i, cameraInfo);
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					try {
						c = Camera.open(i);
					} catch (RuntimeException e) {
						Log.e("Camera ", "Camera failed to open: " + e.getLocalizedMessage());
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return c; // returns null if camera is unavailable
	}

	private Camera  mCamera;
	private CameraPreview  mPreview;
	private FrameLayout  preview;
	/**
	 * Saves each snapshot as cache/JobWallet/<accessCode>_<n>.jpg at JPEG quality 25. EXIF
	 * orientation 6, 8 and 0 rotate the image by 270 degrees and 3 by 180; any other value keeps
	 * it as taken. The preview is restarted afterwards, since taking a picture stops it.
	 */
	private Camera.PictureCallback mPicture = new Camera.PictureCallback(){
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			try {
				File BASE_PATH = getCacheDir();
				if (!BASE_PATH.exists())
					BASE_PATH.mkdir();
				File mediaStorageDir = new File(BASE_PATH, "JobWallet");
				if (!mediaStorageDir.exists()) {
					mediaStorageDir.mkdir();
				}

				// Create a media file name
				pictureCounter++;
				long time = new Date().getTime();
				File pictureFile = new File(mediaStorageDir,  accessCode+"_"+pictureCounter+".jpg");

				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(pictureFile.toString());
					Bitmap decodedByte = BitmapFactory.decodeByteArray(data, 0, data.length);
					ExifInterface exif = new ExifInterface(new ByteArrayInputStream(data));
					String orientation = String.valueOf(exif.getAttribute(ExifInterface.TAG_ORIENTATION));
					Log.d("EXIF value", orientation);
					if(orientation.equalsIgnoreCase("6")){
						decodedByte = AptitudeTestActivity.rotate(decodedByte, 270);
					} else if(orientation.equalsIgnoreCase("8")){
						decodedByte = AptitudeTestActivity.rotate(decodedByte, 270);
					} else if(orientation.equalsIgnoreCase("3")){
						decodedByte = AptitudeTestActivity.rotate(decodedByte, 180);
					} else if(orientation.equalsIgnoreCase("0")){
						decodedByte = AptitudeTestActivity.rotate(decodedByte, 270);
					}
					boolean isCompress = decodedByte.compress(Bitmap.CompressFormat.JPEG, 25, fos);
					fos.close();
					mCamera.startPreview();
					Log.d("Info", ""+isCompress);
				} catch (FileNotFoundException e) {
					Log.d("Info", "File not found: " + e.getMessage());

				} catch (IOException e) {
					Log.d("TAG", "Error accessing file: " + e.getMessage());
				}


			}catch (Exception e){
				e.printStackTrace();
			}
		}
	};

	@Override
	public void updateAssessor(String message) {
		//DO Nothing
	}
	/**
	 * Callback from the first-picture dialog: stores the picture path, clears the dialog flag, and
	 * goes on to proceedForWeb only when the path is non-empty.
	 */
	@Override
	public void update(Uri uri) {
		file = uri.getPath();
			isCameraEnable = false;
			isDataInsertInDB = false;
		if (uri.getPath() != null && !uri.getPath().isEmpty()) {
			proceedForWeb();
		}
	}

	@Override
	public void updateList(String data) {

	}

	@Override
	public void updateViva(String tabInfo, int jrfId, String testID) {

	}
	/**
	 * SurfaceView that shows the camera feed; its surface callbacks attach the camera once the
	 * surface exists and restart the preview whenever the surface's size or format changes.
	 */
	public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
		private SurfaceHolder mHolder;
		private Camera mCamera;
		public CameraPreview(Context context, Camera camera) {
			super(context);
			mCamera = camera;
			mHolder = getHolder();
			mHolder.addCallback(this);
			// The push-buffers type is ignored on recent Android versions and matters only on very
			// old ones.
			mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		@Override
		public void surfaceCreated(SurfaceHolder holder) {

			try {
				mCamera.setPreviewDisplay(holder);
				mCamera.startPreview();

			} catch (Throwable e) {
				Log.e("Camera Image", "Error setting camera preview: " + e.getMessage());
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {

		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int i, int i1, int i2) {
			if (mHolder.getSurface() == null){
				// preview surface does not exist
				return;
			}

			// stop preview before making changes
			try {
				mCamera.stopPreview();
			} catch (Exception e){
				e.printStackTrace();
			}

			// restart preview on the holder
			try {
				mCamera.setPreviewDisplay(mHolder);
				mCamera.startPreview();

			} catch (Exception e){
				Log.e("Camera Image", "Error starting camera preview: " + e.getMessage());
			}
		}
	}

	/**
	 * Releasing on stop lets other apps use the camera; mCamera becomes null, so later ticks take
	 * no more snapshots.
	 */
	@Override
    protected void onStop()
	{
		super.onStop();
		releaseCamera();              // release the camera when the activity stops
	}

	private void releaseCamera()
	{
		if (mCamera != null)
		{
			mCamera.release();        // release the camera for other applications
			mCamera = null;
		}
	}

	/**
	 * The task posts each tick to handler, so its work runs on the main thread, where views may be
	 * changed.
	 */
	public void startTimer() {
		//set a new Timer
		timer = new Timer();
		//initialize the TimerTask's job
		initializeTimerTask();
		//schedule the timer, after the first 1000ms the TimerTask will run every 1000ms
		timer.schedule(timerTask, 1000,1000);
	}
	/**
	 * Also releases the camera, but only when a timer was running.
	 */
	public void stoptimertask() {
		//stop the timer, if it's not already null
		if (timer != null) {
			timer.cancel();
			timer = null;
			releaseCamera();
		}
	}

	/**
	 * Countdown state. seconds runs from 60 down to 1 and, on reaching 0, becomes 60 again while
	 * minute drops by one, so a label reads "8:60" rather than "9:00". A 10-minute test starts at
	 * 9 and 60, which is 600 seconds, and ends after 600 ticks, when minute reaches -1.
	 */
	private int minute =2;
	private int seconds = 60;
	private int definedMins = 0;

	/**
	 * Seconds spent on the current position since it was last banked. Each tick adds one, and
	 * every navigation path adds it to questionsCount and resets it.
	 */
	int secondsQuestionCount = 0;
	private int tempTime = 0;
	private int countTimer = 1;
	/**
	 * Builds the one-second tick. It first reads OfflineDataUpload for this access code: if the
	 * last row says the test was taken, the countdown resumes from that row's saved label;
	 * otherwise the spent-time preferences are zeroed and the countdown starts from the full
	 * duration.
	 */
	public void initializeTimerTask() {
		Cursor cursor = sd.query("OfflineDataUpload", new String[]{"accessCode", "isTestTaken", "totalTimeTaken"}, "accessCode=? ", new String[]{accessCode}, null, null, null);
		String savedTime = "";
		if(cursor.getCount()>0) {
			while (cursor.moveToNext()) {
				isPause = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("isTestTaken")));
				savedTime = cursor.getString(cursor.getColumnIndex("totalTimeTaken"));
			}
		}
		if(isPause){
			// A saved label such as " 7:30" resumes at minute 7, second 30.
			String takeTimes[] = savedTime.split("\\:");
			int m = Integer.parseInt(takeTimes[0].trim());
			int s = Integer.parseInt(takeTimes[1].trim());
			minute = m;
			seconds = s;
			Log.d(TAG, "doInBackgroundDuration:  Minute "+minute+" Seconds: "+remainingSeconds);
		}else {
			editor.putInt("spentMinutes",0);
			editor.putInt("spentSecond",0);
			editor.commit();
			 minute = Integer.parseInt(aptitudeTestDetailsDO.getTestDuration());
             definedMins =minute -1;
			 // durationMin and durationSecs are never assigned in this class and stay 0, so a
			 // 10-minute test starts at minute 9, second 60.
			 minute = minute - durationMin - 1;
			 seconds = seconds - durationSecs;
		}

		timerTask = new TimerTask() {
			public void run() {
				handler.post(() -> {
					secondsQuestionCount++;
					seconds = seconds - 1;
					if (seconds == 0) {
						seconds = 60;
						minute = minute - 1;
					}
					// Time is up: the label shows 00:00 and the test is submitted without the
					// unanswered-questions check.
					if (minute == -1) {

						tempTime = 0;
						stoptimertask();
						currentTimer = "00:00";
						minuteCountText.setText(currentTimer);
						submitAptitudeTest();
						Toast.makeText(getApplicationContext(), "timer Stopped", Toast.LENGTH_SHORT).show();
					} else {
						if (remainingSeconds != 0) {
							currentTimer = " " + minute + ":" + remainingSeconds;
							remainingSecond = remainingSeconds;
							remainingSeconds = 0;
							seconds = remainingSecond - 1;
						} else {
							currentTimer = " " + minute + ":" + seconds;
						}
						// tempTime is the number of seconds left, minute * 60 + seconds.
						tempTime = (minute * 60) + seconds;
						minuteCountText.setText(currentTimer);
					}

					// Pictures are spaced a sixth of the test apart, counted in seconds left. A
					// 10-minute test gives picInterval 100, so snapshots fire at 500, 400, 300,
					// 200 and 100 seconds left while the camera is open; the first tick already
					// shows 599.
					durationInSec = Integer.parseInt(aptitudeTestDetailsDO.getTestDuration()) * 60;
					picInterval = durationInSec / 6;
					if (tempTime % 60 == 0 && countTimer <= Integer.parseInt(aptitudeTestDetailsDO.getTestDuration())) {
						countTimer++;
					}
					// six snapshots over the test, while the camera is open
					if (mCamera != null && picInterval > 0 && tempTime % picInterval == 0) {
						mCamera.takePicture(null, null, mPicture);
					}
					// On every even seconds value, that is every other tick, the current screen is
					// saved into answerMap, the answers file is rewritten and a row holding the
					// current label is inserted, marking the test as taken so a restart resumes
					// the clock.
					if (seconds %2 == 0) {
						String takeTime = minuteCountText.getText().toString();
						totalTime = takeTime;
						isTestTaken = "true";
						saveAnswerInMap();
						saveAnswer();
						values.put("testId", testId);
						values.put("picCount", pictureCounter);
						values.put("accessCode", accessCode);
						values.put("jrfId", jrfId);
						values.put("offlineImage", file);
						values.put("totalTimeTaken", totalTime);
						values.put("isTestTaken", isTestTaken);

						sd.insert("OfflineDataUpload", null, values);
					}
				});
			}
		};
	}

	/**
	 * Once the test layout is up, the back key is ignored.
	 */
	@Override
	public void onBackPressed() {
		if (superBackActivated) {
			super.onBackPressed();
		}
	}

	/**
	 * Clear button handler: unchecks the main radio group and empties both answer strings of a
	 * stored entry, so saveCheck lists that position as unanswered.
	 */
	public void clearRadioButtons(View view)
    {
        clearRadioButton();
        if (answerMap.get(currentQuestionNumber) != null)
        {
            TestAnswerTO testAnswerTO = answerMap.get(currentQuestionNumber);
            testAnswerTO.setQuestionAnswer("");
            testAnswerTO.setQuestionAnswers("");
            answerMap.put(currentQuestionNumber,testAnswerTO);
        }
	}

	/**
	 * Rewrites two remote link prefixes in question and option HTML to a folder named by jrfId on
	 * device storage. When the second prefix occurs, the result is the text with that prefix
	 * replaced; otherwise the first prefix is replaced. Text with neither prefix, or null, is
	 * returned unchanged.
	 */
	private String getLocalUrl(String discription) {
		if (discription != null && (discription.contains("https://cdn.example/tq/") || discription.contains("https://docs-bucket.example/tq/"))) {
			String replaced = discription.contains("https://cdn.example/tq/") ? discription.replace("https://cdn.example/tq/", "file:///storage/emulated/0/jobwallet/" + jrfId + "/") : "";
			discription = discription.contains("https://docs-bucket.example/tq/") ? discription.replace("https://docs-bucket.example/tq/", "file:///storage/emulated/0/jobwallet/" + jrfId + "/") : replaced;
		}
		return discription;
	}

	/**
	 * Brings the Proceed flow back after the candidate returns from the location settings, while
	 * isLocationEnabled is still set.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (isLocationEnabled) {
			if (aptitudeTestDetailsDO.isGpsConfig()) {
				if (ConnectionUtil.isLocationEnabled(this)) {
					isLocationEnabled = false;
					startProceed();
				} else {
					ConnectionUtil.showSettingsAlert(this);
				}
			} else {
				startProceed();
			}
		}
	}

	/**
	 * A stored question time in seconds; it is kept in seconds or, once saved, as "m:s".
	 */
	private static int seconds(String time) {
		String[] parts = time.split(":");
		// "125" gives 125, and "2:5" gives 2 * 60 + 5 = 125.
		return parts.length == 2 ? Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]) : Integer.parseInt(time);
	}

    /**
     * Maps the five main radio button ids to 1 to 5. Any other id gives 0, and saveAnswerInMap
     * then leaves questionAnswer as it was.
     */
    public int setRadioButtonAnswers(int id){

        int val =0;
        switch (id){
            case R.id.radio1:
                val =1;
                break;
            case R.id.radio2:
                val =2;
                break;
            case R.id.radio3:
                val =3;
                break;
            case R.id.radio4:
                val =4;
                break;
            case R.id.radio5:
                val =5;
                break;
            default:
                val =0;
                break;
        }
        return val;
    }

	@Override
	public void updateAttendance(String attendance) {

	}
}
