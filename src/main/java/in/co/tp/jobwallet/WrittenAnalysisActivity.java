/*
 * Shows the instructions for one written-answer assessment, then an answer screen with a countdown
 * and a word counter, and finally hands the typed answer to a background service. onCreate asks
 * the backend for the question after one second; getTestQuestion parses the JSON reply into
 * writtenInstructionDO, and loadTestDetails fills the instruction screen from it and from the
 * "user_pref" preferences. The proceed button calls startTest, which needs writtenInstructionDO to
 * be loaded, swaps the layout and starts the timer built by initializeTimerTask. submitTest
 * requires at least 100 words, stores the answer fields in static maps, starts the service and
 * opens the main activity in a cleared task.
 */
package in.co.tp.jobwallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import in.co.tp.model.TestInstructionDO;
import in.co.tp.util.ConnectionUtil;
import in.co.tp.util.JOBWALLETUtil;
import in.co.tp.util.WrittenAnalysisBackgroundServiceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.codehaus.jackson.map.ObjectMapper;

public class WrittenAnalysisActivity extends Activity {
	/**
	 * Static, so the map outlives this activity; submitTest replaces it with the answer fields and
	 * copies the same reference into the service class.
	 */
	public static Map<String, String> answersubmitMap = new HashMap<String, String>();
	/**
	 * Both this and sharedpreferences are assigned in onCreate, and the fetch task,
	 * loadTestDetails and submitTest all read the preferences, so they rely on onCreate having run
	 * first.
	 */
	public static Context mContext;
	public static SharedPreferences sharedpreferences;

	CollapsingToolbarLayout collapsingToolbarLayout;
	/**
	 * True while the instruction screen shows; startTest sets it to false, so onBackPressed then
	 * ignores the back key.
	 */
	boolean superBackActivated = true;
	final Handler handler = new Handler();
	private TextView noOfQuestions, welcomeText, time, text, testInstruction;
	private LinearLayout noOfQuestionsLayout, timeLayout, textLayout;
	private Button proceed;
	private ImageView durationImg;
	private Timer timer;
	private TimerTask timerTask;
	TestInstructionDO writtenInstructionDO = null;
	private TextView testNameView;
	/**
	 * Kept up to date by the answer field's watcher; submitTest will not send while it is below
	 * 100.
	 */
	private int wordCount = 0;
	private TextView minuteCountText,wordView;
	ImageView companyLogo=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mContext = this;
		// ConnectionUtil keeps a static context, and it is set here before the delayed backend
		// call that goes through that class.
		ConnectionUtil.context = WrittenAnalysisActivity.this;
		JOBWALLETUtil.inComingCall = false;
		JOBWALLETUtil.disConnectIncomingCall = true;
		setContentView(R.layout.alltest_activity_scrolling);
		noOfQuestions = (TextView) findViewById(R.id.no_of_questions);
			welcomeText = (TextView) findViewById(R.id.welcome_text);
		time = (TextView) findViewById(R.id.total_time);
		text = (TextView) findViewById(R.id.minimum_words);
		testInstruction = (TextView) findViewById(R.id.testInstructionDetailsId);
		proceed = (Button) findViewById(R.id.proceed);
		durationImg = (ImageView) findViewById(R.id.duration_img);
		timeLayout = (LinearLayout) findViewById(R.id.fourth);
		textLayout = (LinearLayout) findViewById(R.id.fifth);
		companyLogo = (ImageView) findViewById(R.id.companyLogoInsAll);
		proceed.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				startTest(v);
			}
		});

		collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
		collapsingToolbarLayout.setTitle("JobWallet");
		collapsingToolbarLayout.setExpandedTitleColor(ContextCompat.getColor(
				WrittenAnalysisActivity.this, android.R.color.transparent));
		collapsingToolbarLayout.setCollapsedTitleTextColor(ContextCompat
				.getColor(WrittenAnalysisActivity.this, android.R.color.white));
		superBackActivated = true;
		// The progress bar stays up until getTestQuestion or loadTestDetails closes it, on success
		// or on failure.
		JOBWALLETUtil.showProgressBar(WrittenAnalysisActivity.this);
	 	sharedpreferences = getSharedPreferences("user_pref", Context.MODE_PRIVATE);
		
		// The logo is downloaded only when a logo name is stored; otherwise the image view is
		// hidden so it takes no space.
		if(sharedpreferences.getString("companyLogo","").length()!=0)
		{
			String uri = "https://logo-cdn.example/logo/"+sharedpreferences.getString("companyLogo","");
			new DownloadTask().execute(uri);

		}
		else
			companyLogo.setVisibility(View.GONE);
		
		boolean contestBoolean = sharedpreferences.getString("contest", "").equalsIgnoreCase("true");
		
		// The question fetch starts one second after creation. The network call runs off the main
		// thread, and the reply is handled back on it.
		new Handler().postDelayed(new Runnable() {

			public void run() {
				// Relaxes the main thread's policy on any SDK above Gingerbread before the task is
				// started.
				if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
					StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
							.permitAll().build();
					StrictMode.setThreadPolicy(policy);
				}
				new AsyncTask<Void, Void, String>() {
					@Override
					protected String doInBackground(Void... params) {
						// The request carries only the stored token, and a missing token is sent
						// as an empty string.
						Map<String, String> myMap = new HashMap<String, String>();
						myMap.put("tokenId", sharedpreferences.getString("tokenId", ""));
						return ConnectionUtil.connectToBackEnd(myMap,
								"GetWrittenAnalysisQuestionServlet");
					}

					@Override
					protected void onPostExecute(String resultResponse) {
						getTestQuestion(resultResponse);
					}
				}.execute();
			}
		}, 1000);

	}
	
	/**
	 * Runs the download on a worker thread; any failure is logged and yields null, which
	 * onPostExecute passes to setImageBitmap, leaving the view without an image.
	 */
	private class DownloadTask extends AsyncTask<String, Integer, Bitmap> {

		Bitmap bitmap = null;

		@Override
		protected Bitmap doInBackground(String... url) {
			
			try{
			    bitmap = downloadUrl(url[0]);
			}catch(Exception e){
			    Log.d("Background Task",e.toString());
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			companyLogo.setImageBitmap(result);
		}
	}
	
	/**
	 * Returns null when connecting, reading or decoding fails, since those exceptions are caught
	 * here; only an IOException from closing the stream reaches the caller.
	 */
	private Bitmap downloadUrl(String strUrl) throws IOException {
		Bitmap bitmap = null;
		InputStream iStream = null;
		try {
			URL url = new URL(strUrl);
			/** Creating an http connection to communcate with url */
			HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection
					.instrument(url.openConnection());

			/** Connecting to url */
			urlConnection.connect();

			/** Reading data from url */
			iStream = urlConnection.getInputStream();

			/** Creating a bitmap from the stream returned from the url */
			bitmap = BitmapFactory.decodeStream(iStream);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (iStream != null) {
				// Closing in finally releases the stream whether or not decoding succeeded.
				iStream.close();
			}
		}
		return bitmap;
	}

	@SuppressWarnings({ "unchecked" })
	private void getTestQuestion(String resultResponse) {
			// A null or empty reply closes the progress bar and leaves writtenInstructionDO null,
			// so startTest later shows the server message instead of the answer screen.
			if (resultResponse == null || resultResponse == "") {
				JOBWALLETUtil.closeProgressBar();
				if(ConnectionUtil.NO_INTERNET_MESSAGE_SHOWN=="false"){
					Toast.makeText(this, ConnectionUtil.CONNECTION_SERVER_DOWN_MESSAGE, Toast.LENGTH_LONG).show();
				}
				
			} else {
				ObjectMapper mapper = new ObjectMapper();
				
					try {
						// writtenInstructionDO is assigned before loadTestDetails runs, so an
						// exception from loadTestDetails, such as a non-numeric duration, leaves
						// it set; either way the catch closes the progress bar.
						writtenInstructionDO = (TestInstructionDO) mapper.readValue(
								resultResponse, TestInstructionDO.class);
						loadTestDetails();
					} catch (Exception e) {
						e.printStackTrace();
						JOBWALLETUtil.closeProgressBar();
					}
				
		}

	}

	private void loadTestDetails() {
		String testInstructionVal = "";
		// The wording depends on the "contest" preference, compared without case; the text is set,
		// but the view is hidden on the next lines.
		if(sharedpreferences.getString("contest", "").equalsIgnoreCase("true")){
			testInstructionVal = "<p>1. Contest question will appear with a window to type your response.</p>"+
		"<p>2. You should complete the written contest before you click the ‘Submit’ button.</p>";
		}else{
			testInstructionVal = "<p>1. Assignment question will appear with a window to type your response.</p>"+
			"<p>2. You should complete the assignment before you click the ‘Submit’ button.</p>";
		}
		Spanned testIns = Html.fromHtml(testInstructionVal);
		testInstruction.setText(testIns);
		testInstruction.setVisibility(View.GONE);
		textLayout.setVisibility(View.VISIBLE);
		// The 100 words and 1 question are fixed values, and the 100 matches the check in
		// submitTest.
		Spanned inStr = Html.fromHtml("Minimum <b>" + 100 + "</b> Words");
		text.setText(inStr);
		inStr = Html.fromHtml("<b>" + 1 + "</b> Question");
		noOfQuestions.setText(inStr);
		welcomeText.setText(Html.fromHtml("Hello <b>"
				+ sharedpreferences.getString("users_Name", "")
				+ "</b>, Welcome to your <b>"
				+ sharedpreferences.getString("testName", "")
				+ "</b> assessment with the <b>"
				+ sharedpreferences.getString("companyName", "")
				+ ".</b>"));
		// The stored duration is shown only when it is not null, a single space, empty or "null"
		// and parses above zero: "45" shows 45 Minutes, while "0" or "null" shows 20.
		if (writtenInstructionDO.getDuration() != null
				&& !" ".equalsIgnoreCase(writtenInstructionDO.getDuration())
				&& !"".equalsIgnoreCase(writtenInstructionDO.getDuration())
				&& !"null".equalsIgnoreCase(writtenInstructionDO.getDuration())) {
			if (Integer.parseInt(writtenInstructionDO.getDuration()) > 0) {
				inStr = Html.fromHtml("<b>"
						+ writtenInstructionDO.getDuration() + "</b> Minutes");
			} else {
				inStr = Html.fromHtml("<b>" + 20 + "</b> Minutes");
			}

		} else {
			inStr = Html.fromHtml("<b>" + 20 + "</b> Minutes");
		}
		time.setText(inStr);
		JOBWALLETUtil.closeProgressBar();

	}

	// on proceed click
	public void startTest(View view) {
		// Without a loaded question the answer screen cannot be shown.
		if (writtenInstructionDO == null) {
			Toast.makeText(this, ConnectionUtil.CONNECTION_SERVER_DOWN_MESSAGE, Toast.LENGTH_LONG).show();
			return;
		}
		setContentView(R.layout.written_analysis);
		superBackActivated = false;
	// Names longer than 20 characters keep only their first 20.
	String testName = writtenInstructionDO.getName()!=null?writtenInstructionDO.getName():"";
		
		if(testName!=null && testName.length()>20)
			testName = testName.substring(0, 20) ;
		// Despite its name, this field holds the answer view (answerId), and its watcher feeds
		// wordCount.
		testNameView = (TextView) findViewById(R.id.answerId);
		minuteCountText = (TextView)findViewById(R.id.timerText);
		wordView = (TextView)findViewById(R.id.word_count);
		testNameView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Words are separated by any run of spaces or line breaks. Empty text still
				// counts as 1.
				wordCount = testNameView.getText().toString().trim().split("\\s+").length;
				wordView.setText("Total Words: "+wordCount);
			}
		});
		TextView questionView = (TextView)findViewById(R.id.questionId);
		questionView.setText(writtenInstructionDO.getQuestion());

			// The timer starts only after the answer layout is set, because each tick writes to
			// minuteCountText found above.
			startTimer();
		
		
	}
	public void startTimer() {
		// Each call creates a new Timer; stoptimertask cancels it and clears the field.
		timer = new Timer();
		// schedule the timer, after the first 1000ms the TimerTask will run,
		// every 1000ms
		initializeTimerTask();
		// The first tick comes after 1 s and the next ones every 1 s.
		timer.schedule(timerTask, 1000, 1000);
	}

	// it sets the timer to stop
	public void stoptimertask() {
		// stop the timer, if it's not already null
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * The countdown state changed by each tick on the main thread; initializeTimerTask overwrites
	 * minute, and seconds starts at 60.
	 */
	int minute = 2, seconds = 60,secondsQuestionCount=0;

	// this function updates the countdown timer text view and stops time on
	// reaching zero
	public void initializeTimerTask() {

		// Uses the same duration rule as loadTestDetails, falling back to 20 minutes.
		if (writtenInstructionDO.getDuration() != null
				&& !" ".equalsIgnoreCase(writtenInstructionDO.getDuration())
				&& !"".equalsIgnoreCase(writtenInstructionDO.getDuration())
				&& !"null".equalsIgnoreCase(writtenInstructionDO.getDuration())) {
			if (Integer.parseInt(writtenInstructionDO.getDuration()) > 0) {
				minute =  Integer.parseInt(writtenInstructionDO.getDuration());
			} else {
				minute = 20;
			}

		} else {
			minute = 20;
		}
		// One minute is taken off because seconds counts down from 60 inside it: with a duration
		// of 30, minute becomes 29 and the first tick shows " 29:59".
		minute = minute - 1;

		timerTask = new TimerTask() {
			// The task runs on the timer's own thread, so the work is posted to the main-thread
			// handler, where the view updates and counter changes take place.
			public void run() {
				// use a handler to update the countdown on the main thread
				handler.post(new Runnable() {
					public void run() {
						secondsQuestionCount++;
						seconds = seconds - 1;
						// When seconds reaches 0 it goes back to 60 and minute drops by one; once
						// minute falls to -1, the timer is cancelled and " 00:00" is shown.
						// Seconds are not zero-padded, so 5 seconds left shows as " 29:5".
						if (seconds == 0) {
							seconds = 60;
							minute = minute - 1;
						}
						if (minute == -1) {
							stoptimertask();
							minuteCountText.setText(" 00:00");
							Toast.makeText(getApplicationContext(),
									"timer Stopped", Toast.LENGTH_SHORT).show();
						} else {
							String firstClusterSelected = " " + minute + ":"
									+ seconds;
							minuteCountText.setText(firstClusterSelected);
						}

					}
				});
			}
		};
	}

	
	public void submitTest(View view){
		// Hides the keyboard of whatever view has focus before any toast or progress bar appears.
		View b = getCurrentFocus();
	    if (b != null){
	        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(b.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	    }
		// With 99 words the user only gets a toast, and no request or service start happens.
		if(wordCount<100){
			Toast.makeText(this, "You need to write minimum 100 words.", Toast.LENGTH_SHORT).show();
			return;
		}
		
		JOBWALLETUtil.showProgressBar(WrittenAnalysisActivity.this);
		new Handler().postDelayed(new Runnable() {

			public void run() {
				try {
					Map<String, String> myMap = new HashMap<String, String>();
					int timerTaken = 0;
					try {
						// Reads the remaining time back from the display: " 12:30" gives 12*60+30
						// = 750, and any parse failure leaves 0.
						String[] getSplit = minuteCountText.getText().toString().split("\\:");
						int minuteCount = Integer.parseInt(getSplit[0].trim());
						int secondCount = Integer.parseInt(getSplit[1].trim());
						timerTaken = minuteCount * 60 + secondCount;
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					try {
						
							// Holds the answer text together with the question id from the loaded
							// question and ids from the preferences, where missing preferences
							// become empty strings.
							myMap.put("analysis", testNameView.getText()+"");
							myMap.put("questionId", writtenInstructionDO.getQuestionId()+"");
							myMap.put("count", "60");
							myMap.put("timer","60");
							myMap.put("tokenId",sharedpreferences.getString("tokenId", "")+"");
							myMap.put("clientIpAddress","");
							myMap.put("batchName",sharedpreferences.getString("batch", "")+"");
							myMap.put("userId",sharedpreferences.getString("userId", "")+"");
						
						
						answersubmitMap = myMap;
						Toast.makeText(getApplicationContext(),
								"Thanks for taking the test",
								Toast.LENGTH_LONG).show();
						// The map is handed over through the service class's static field before
						// startService is called.
						WrittenAnalysisBackgroundServiceUtil.answersubmitMap = answersubmitMap;
						startService(new Intent(WrittenAnalysisActivity.this,
								WrittenAnalysisBackgroundServiceUtil.class));
						Intent intent = new Intent(
								WrittenAnalysisActivity.this,
								JwMainActivity.class);
						intent.putExtra("test", "true");
						// NEW_TASK together with CLEAR_TASK removes this activity from the stack,
						// so the main screen opens with the "test" extra set to "true" and back
						// cannot return here.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
							JOBWALLETUtil.closeProgressBar();

					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 1000);

	
	}
	
	@Override
	public void onBackPressed() {
		// Back works only on the instruction screen; during the answer screen the press is
		// ignored.
		if (superBackActivated) {
			super.onBackPressed();
		}
	}
}
