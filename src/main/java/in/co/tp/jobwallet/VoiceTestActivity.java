/*
 * Runs a one-question voice assessment: it fetches the question from the backend, shows an
 * instruction screen with the candidate's details, then swaps to a recording layout where one
 * answer is recorded, played back and submitted. Preferences stored under "user_pref" supply the
 * token, ids and names used throughout. onCreate schedules the fetch. startTest must follow a
 * successful fetch because it reads voiceTestDO. onRecordClick starts both the recorder and a
 * once-per-second countdown that calls submitVoice when time runs out. Recording, playback and
 * submission coordinate through the isRecording and isPlaying flags and button enabling, and
 * stoptimertask is the one place that releases the recorder and cancels the timer.
 */
package in.co.tp.jobwallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import in.co.tp.model.AssessmentData;
import in.co.tp.model.TestInstructionDO;
import in.co.tp.util.ConnectionUtil;
import in.co.tp.util.JOBWALLETUtil;
import in.co.tp.util.MySQLiteHelper;
import in.co.tp.util.VoiceBackGroundServiceUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.codehaus.jackson.map.ObjectMapper;

public class VoiceTestActivity extends Activity {
	/**
	 * Static references set in onCreate; onRecordClick passes mContext to the SQLite helper, and
	 * the preferences are read throughout the activity.
	 */
	public static Context mContext;
	public static SharedPreferences sharedpreferences;
	/**
	 * True only while the instruction screen is shown: startTest and onsubmitClick clear it, and
	 * onBackPressed ignores Back while it is false.
	 */
	boolean superBackActivated=true;
	private TextView welcomeText;
	private TextView testInstruction;
	private TextView noOfQuestions;
	private TextView time;
	private Button proceed;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted to it from
	 * the Timer thread run on the UI thread and may touch views.
	 */
	final Handler handler = new Handler();
	CollapsingToolbarLayout collapsingToolbarLayout;
	private LinearLayout noOfQuestionsLayout;
	TestInstructionDO voiceTestDO = null;
	private MediaRecorder myRecorder;
	private MediaPlayer myPlayer;
	/**
	 * Absolute path of the recording, set by onRecordClick and read by onPlayClick; null until the
	 * first recording starts.
	 */
	private String outputFile = null;
	/**
	 * Set once recording starts and never cleared, so every later onRecordClick call takes the
	 * stop branch.
	 */
	boolean isRecording = false;
	Button startButton=null;
	Button playButton=null;
	Button stopButton=null;
	
	TextView submitButton=null;
	ImageView submitImage=null;
	boolean isPlaying = false;
	ImageView companyLogo=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // requestWindowFeature has to run before setContentView, which is why it comes first.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    // add FLAG_KEEP_SCREEN_ON to the window
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    mContext=this;
		ConnectionUtil.context=this;
		JOBWALLETUtil.inComingCall=false;
		JOBWALLETUtil.disConnectIncomingCall=true;
	    setContentView(R.layout.alltest_activity_scrolling);
	    // Lifting StrictMode's thread checks lets getTestQuestion make its network call on the
	    // main thread when the delayed runnable fires.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
			.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}		
	    superBackActivated=true;
	    
		noOfQuestions = (TextView)findViewById(R.id.no_of_questions);
		welcomeText = (TextView)findViewById(R.id.welcome_text);
		time = (TextView)findViewById(R.id.total_time);
		testInstruction = (TextView)findViewById(R.id.testInstructionDetailsId);
		proceed = (Button)findViewById(R.id.proceed);
		
		companyLogo=(ImageView)findViewById(R.id.companyLogoInsAll);
		
		
		proceed.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startTest(v);
			}
		});
		
		collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
		collapsingToolbarLayout.setTitle("JobWallet");
		 collapsingToolbarLayout.setExpandedTitleColor(ContextCompat.getColor(this,
		            android.R.color.transparent));
		 collapsingToolbarLayout.setCollapsedTitleTextColor(ContextCompat.getColor(this,
		            android.R.color.white));
		 sharedpreferences= getSharedPreferences("user_pref", Context.MODE_PRIVATE);
		 /****************company logo*********************/
		 if(sharedpreferences.getString("companyLogo", "").length()!=0){
		    String imageUrl = "https://assets.example/logo/"+sharedpreferences.getString("companyLogo", "");
		    DownloadTask t=new DownloadTask();
			t.execute(imageUrl);
		}
		else{
			companyLogo.setVisibility(View.GONE);
		}
		
		 // The progress bar stays up until getTestQuestion ends, either in loadTestDetails or in
		 // one of its failure branches; the fetch itself runs one second later on the main thread.
		 JOBWALLETUtil.showProgressBar(VoiceTestActivity.this);
  		 new Handler().postDelayed(new Runnable() {
  			@Override
  			public void run() {
  	    	    
	  	    	 if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
	  				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
	  						.permitAll().build();
	  				StrictMode.setThreadPolicy(policy);
	  			}
	  	    	 getTestQuestion();
  				 
  			}
		 }, 1000);

	}
	
	/**
	 * Posts the stored token to the question servlet and maps the JSON reply onto voiceTestDO with
	 * Jackson; if the reply is missing or cannot be parsed, voiceTestDO stays null and startTest
	 * later refuses to continue.
	 */
	private void getTestQuestion(){
		Map<String, String>  postData = new HashMap<String, String> ();
		postData.put("tokenId", sharedpreferences.getString("tokenId", ""));
		String questionJsonString=ConnectionUtil.connectToBackEnd(postData, "GetWrittenAnalysisQuestionServlet");
		if(questionJsonString != null && questionJsonString != ""){
			ObjectMapper objectMapper = new ObjectMapper();
			try {
				voiceTestDO = objectMapper.readValue(questionJsonString, TestInstructionDO.class);
				// The duration is forced to one minute whatever the server sent;
				// initializeTimerTask derives the countdown from this value.
				voiceTestDO.setDuration("1");
				loadTestDetails();
			} catch (Exception e) {
				e.printStackTrace();
				JOBWALLETUtil.closeProgressBar();			
				Toast.makeText(VoiceTestActivity.this,ConnectionUtil.CONNECTION_SERVER_DOWN_MESSAGE,Toast.LENGTH_LONG).show();
			}
		}else {
			JOBWALLETUtil.closeProgressBar();
			if(ConnectionUtil.NO_INTERNET_MESSAGE_SHOWN == "false"){
				Toast.makeText(VoiceTestActivity.this,ConnectionUtil.CONNECTION_SERVER_DOWN_MESSAGE,Toast.LENGTH_LONG).show();
			}
		}		
	}
	
	/**
	 * Fills the instruction screen with a fixed count of one question and one minute plus a
	 * welcome line built from the stored user, test and company names, then closes the progress
	 * bar opened in onCreate.
	 */
	private void loadTestDetails(){
		String testIns="<p>1. Please ensure that your mobile microphone has access to the mobile app.</p><p>2. Set the mobile microphone volume to maximum for better sound quality recording.</p><p>3. Do not leave or try to go back once the audio recording begins.</p>";		
		testInstruction.setText(Html.fromHtml(testIns));
		// The instructions are set but kept hidden.
		testInstruction.setVisibility(View.GONE);
		noOfQuestions.setText(Html.fromHtml((String.format("<b>" + 1+"</b> Question"))));
		time.setText(Html.fromHtml("<b>"+String.format(1+"</b> Minutes")));
		welcomeText.setText(Html.fromHtml("Hello <b>"+sharedpreferences.getString("users_Name", "")+"</b>, Welcome to your <b>"+sharedpreferences.getString("testName", "")+"</b> assessment with the <b>"+sharedpreferences.getString("companyName", "")+".</b>"));
		
		JOBWALLETUtil.closeProgressBar();
	}
	
	public void startTest(View view) {
		// Without a loaded question the recording screen cannot be shown.
		if (voiceTestDO == null) {
			Toast.makeText(VoiceTestActivity.this,ConnectionUtil.CONNECTION_SERVER_DOWN_MESSAGE,Toast.LENGTH_LONG).show();
			return;
		}
		
		// Replacing the content view discards the instruction layout, so the recording controls
		// are looked up from voice_main; only the record button starts enabled.
		setContentView(R.layout.voice_main);
		superBackActivated=false;
		  startButton = (Button) findViewById(R.id.recordButton);
		  playButton = (Button) findViewById(R.id.playButtonId);
		  stopButton = (Button) findViewById(R.id.stopButton);
		  submitImage=(ImageView)findViewById(R.id.submit_img);
		  submitButton=(TextView)findViewById(R.id.submitButtonId);
		    playButton.setEnabled(false);
  	        submitButton.setEnabled(false);
  	        submitImage.setEnabled(false);
		    stopButton.setEnabled(false);
		    TextView question=(TextView)findViewById(R.id.questionId);
		    question.setText(voiceTestDO.getQuestion());
	}



	/**
	 * Toggles on isRecording: the first call creates a fresh output file, starts the recorder,
	 * stores an assessment row and starts the countdown; later calls stop recording and enable
	 * playback and submission.
	 */
	public void onRecordClick(View v){
	   try
	   {
	    if(isRecording==false)
	    {
	     startButton.setEnabled(false);
	     stopButton.setEnabled(true);
	     playButton.setEnabled(false);

	     String filePathName="jwtvoice"+sharedpreferences.getString("jrfId", "")+".mp3";
	     File suggestedFile = new File(Environment.getExternalStorageDirectory(),filePathName);
	     // A file left from an earlier attempt with the same jrfId is deleted so the new take
	     // starts empty.
	     suggestedFile.delete();
	     suggestedFile.createNewFile();
	     outputFile = suggestedFile.getAbsolutePath();
	       
	     myRecorder = new MediaRecorder();
	     // MediaRecorder needs this order: source, then output format, then encoder and output
	     // file, then prepare and start; a call out of order throws IllegalStateException, which
	     // ends in the catch below.
	     myRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
	     myRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
	     myRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
	     myRecorder.setOutputFile(outputFile);
	     myRecorder.prepare();
		 myRecorder.start();
	     isRecording = true;
	     
	     // The row is stored only after start succeeded, so a failed start leaves no assessment
	     // entry.
	     AssessmentData assesmentData = new AssessmentData();
	     assesmentData.setUserId(sharedpreferences.getString("userId", ""));
	     assesmentData.setJrfId(sharedpreferences.getString("jrfId", ""));
	     assesmentData.setTokenId(sharedpreferences.getString("tokenId", ""));
	     MySQLiteHelper.insertVoiceAssessmentData(assesmentData, mContext);
	     
     	startTimer();
	    }
	    else
	    {
	     // stoptimertask stops and releases the recorder as well as cancelling the countdown, so
	     // the file is complete before Play reads it.
	     stoptimertask();
	     startButton.setEnabled(false);
	     playButton.setEnabled(true);
	     submitButton.setEnabled(true);
	     submitImage.setEnabled(true);
	     
	     stopButton.setEnabled(false);
	    }
	   }
	   catch (Exception e)
	   {
	    // Recording could not start, e.g. the microphone is busy or not allowed: the recorder is
	    // released and recording can be tried again.
	    stoptimertask();
	    // Record is enabled again so the candidate can retry.
	    startButton.setEnabled(true);
	    stopButton.setEnabled(false);
	    Toast.makeText(VoiceTestActivity.this,"Recording could not start. Please try again.",Toast.LENGTH_LONG).show();
	   }
	  }
	
	/**
	 * Downloads the company logo on a worker thread; a failed download yields null, which
	 * onPostExecute hands to setImageBitmap on the UI thread, leaving the view empty.
	 */
	private class DownloadTask extends AsyncTask<String, Integer, Bitmap> {
	    Bitmap bitmap=null;
	    @Override
	    protected Bitmap doInBackground(String... urls) {
	        
	            // urls comes from the execute() call: urls[0] is the url.
	            try {
	                bitmap= downloadUrl(urls[0]);
	                
	            } catch (Exception e) {
	            	Log.d("Background Task",e.toString());
	            }
	        
	        return bitmap;
	    }
	    
	    @Override
	    protected void onPostExecute(Bitmap bitmap) {
	    	companyLogo.setImageBitmap(bitmap);
        }
	}
	/**
	 * Errors while connecting or decoding are caught inside and turn into a null result, so the
	 * declared IOException can come only from closing the stream.
	 */
	private Bitmap downloadUrl(String myUrl) throws IOException {
	    InputStream is = null;
	    try {
	    	Bitmap bitmap=null;
	    	try{
		        URL url = new URL(myUrl);
		        // The connection is wrapped by Firebase Performance so the request is recorded as
		        // a network trace.
		        HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
		        conn.connect();
		        is = conn.getInputStream();
			    bitmap = BitmapFactory.decodeStream(is);		        
	        }catch (Exception e) {
				e.printStackTrace();
			}
	        
	        return bitmap;
	    } finally {
	        // The stream is closed whether or not decoding succeeded.
	        if (is != null) {
	            is.close();
	        } 
	    }
	}

	

       /**
        * Toggles on isPlaying: the first call plays the recording at outputFile and shows a Pause
        * label, and the next call stops playback.
        */
       public void onPlayClick(View v){
    	   final Drawable d1 = ContextCompat.getDrawable(this,R.drawable.ic_play);
   		 final Drawable d2 = ContextCompat.getDrawable(this, R.drawable.ic_pause);
	    try {
	     if(isPlaying==false)
	     {
	      // A new player is built for each play, since a stopped MediaPlayer would need prepare
	      // again before restarting.
	      myPlayer=new MediaPlayer();
	      myPlayer.setDataSource(outputFile);
	      myPlayer.prepare();
	      myPlayer.start();
	      
	       playButton.setText("Pause");
	       playButton.setCompoundDrawablesWithIntrinsicBounds(0,  R.drawable.ic_pause, 0, 0);
	         
	       isPlaying=true;
	       // Submission is blocked while playback runs and re-enabled when it completes or is
	       // stopped.
	       submitButton.setEnabled(false);
	       submitImage.setEnabled(false);
	       myPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
	      { 
	             @Override
	             public void onCompletion(MediaPlayer player) 
	             { 
	            	 isPlaying=false;
	            	 playButton.setText("Play");
	            	 playButton.setCompoundDrawablesWithIntrinsicBounds(0,  R.drawable.ic_play, 0, 0);
                     submitButton.setEnabled(true);
     	             submitImage.setEnabled(true);
	             } 
	      });
	     }
	     else
	     {
	    	 playButton.setText("Play");
	    	 playButton.setCompoundDrawablesWithIntrinsicBounds(0,  R.drawable.ic_play, 0, 0);
	     	 myPlayer.stop();
	         submitButton.setEnabled(true);
	         submitImage.setEnabled(true);
	        
	         isPlaying=false;
	     }
	    } catch (Exception e) {
	        e.printStackTrace();
	   }
	  }
       
       
       /**
        * Back is disabled before submitting so the pending submission cannot be abandoned.
        */
       public void onsubmitClick(View v){
    	   superBackActivated=false;
    	   submitVoice();
       }
       
       /**
        * Waits one second behind a progress bar, then stops any recording, starts
        * VoiceBackGroundServiceUtil and opens JwMainActivity with the extra test=true.
        */
       public void submitVoice(){
    	   JOBWALLETUtil.showProgressBar(VoiceTestActivity.this);
		
  		 new Handler().postDelayed(new Runnable() {
  			@Override
  			public void run() {
  				try {
					stoptimertask();
					Intent myIntent = new Intent(VoiceTestActivity.this, VoiceBackGroundServiceUtil.class); 
		    		startService(myIntent);
		    		Toast.makeText(getApplicationContext(), "Thanks for taking the test", Toast.LENGTH_LONG).show();
			    	Intent intent=new Intent(VoiceTestActivity.this, JwMainActivity.class);
			    	intent.putExtra("test","true");
					// NEW_TASK with CLEAR_TASK clears the existing task, so Back from the main
					// screen cannot return to this test.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					JOBWALLETUtil.closeProgressBar();
				} catch (Exception e) {
					e.printStackTrace();
				}
  			}
		 }, 1000);
       }
		
		/***************************timer***********************************/
		Timer timer;
		TimerTask timerTask;
		 /**
		  * Countdown state: minute is reset from the duration in initializeTimerTask, while
		  * seconds starts at 60 so the first tick shows 59.
		  */
		 int minute=1;
	     int seconds=60;
	    /**
	     * The first tick comes one second after scheduling and then every second on the Timer's
	     * own thread.
	     */
	    public void startTimer() {
	        timer = new Timer();
	        initializeTimerTask();
	        timer.schedule(timerTask, 1000, 1000);
	        
	    }
	 
	    /**
	     * Both fields are nulled after use, so a second call, such as the one submitVoice makes
	     * after the countdown already stopped, does nothing.
	     */
	    public void stoptimertask() {
	        
		    if(myRecorder!=null){
		    try {
		     myRecorder.stop();
		    } catch (RuntimeException e) {
		     // Stopped right after it started, or never started: nothing was recorded.
		    }
		     myRecorder.release();
		     myRecorder = null;}
		     
		    if (timer != null) {
	            timer.cancel();
	            timer = null;
	        }
	        
	    }
	 
	    /**
	     * Requires voiceTestDO to be loaded, which the startTest guard ensures; with a duration of
	     * "1", minute starts at 0.
	     */
	    public void initializeTimerTask() {
	        
	    	minute=Integer.parseInt(voiceTestDO.getDuration())-1;
	        timerTask = new TimerTask() {
	            @Override
	            public void run() {
	                // count down on the UI thread and submit once time runs out
	                handler.post(new Runnable() {
	                    @Override
	                    public void run() { 
	                    	// Trace for one minute: ticks 1 to 59 show " 0:59" down to " 0:1";
	                    	// tick 60 drops seconds to 0, resets them to 60 and makes minute -1,
	                    	// which ends the test about sixty seconds after recording began.
	                    	seconds=seconds-1;
	                    	if(seconds==0){
	                    		seconds=60;
	                            minute--;
	                    	}
	                    	
	                    	// The recorder is stopped before submitVoice so the file is finished
	                    	// when the background service starts.
	                    	if(minute==-1){
	                    		stoptimertask();
	                    		TextView textView=(TextView)findViewById(R.id.timerText);
	                    		textView.setText(" 00:00");
	                    		submitVoice();
	                    	}else{
	                    	TextView textView=(TextView)findViewById(R.id.timerText);
	                		textView.setText(" "+minute+":"+seconds);
	                    	}
	                    }
	                });
	            }
	        };
	    }
			
			
			
			@Override
			public void onBackPressed(){
				// Back works only on the instruction screen; once startTest or onsubmitClick has
				// run, it is ignored.
				if(superBackActivated){
					super.onBackPressed();
				}
				
			}
}
