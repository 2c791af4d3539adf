/*
 * Runs a timed video interview screen. On launch it fetches the test for the stored jrfId and
 * shows a welcome page; proceeding either collects typed answers to primary questions or goes
 * straight to a consent dialog. Confirming opens the camera preview, starts MediaRecorder on a
 * worker thread two seconds later, and steps through secondary questions one at a time while a
 * one-second Timer counts down the duration. Each question change appends an id and an elapsed
 * time to questionQuePoint, which is saved to preferences on submit, and the video file is written
 * to external storage. Static JOBWALLETUtil flags, shared by onPause and the surface callback,
 * detect a surface recreated after an interruption and offer to restart the recording from the
 * first question.
 */
package in.co.tp.jobwallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import in.co.tp.model.AssessmentData;
import in.co.tp.model.TestInstructionDO;
import in.co.tp.model.VideoQuestionDO;
import in.co.tp.util.BackgroundServiceUtil;
import in.co.tp.util.ConnectionUtil;
import in.co.tp.util.JOBWALLETUtil;
import in.co.tp.util.MySQLiteHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.type.TypeFactory;

public class VideoTestActivity extends Activity{

	/**
	 * Public static, so they are reachable without an instance; onCreate reassigns both on every
	 * launch.
	 */
	public static SharedPreferences sharedpreferences;
	public static Context mContext;
	
	private TextView recordButton;
    private Camera myCamera;
    private MyCameraSurfaceView myCameraSurfaceView;
    private TextToSpeech textToSpeech;
    private MediaRecorder mediaRecorder;
    CollapsingToolbarLayout collapsingToolbarLayout;
    
    //Video Test Activity.
	private TestInstructionDO videoTestDO=null;
	private TextView noOfQuestions;
	private TextView welcomeText;
	private TextView time;
	private TextView testInstruction;
    private Button proceed;
    private Button uploadButton;
    private LinearLayout noOfQuestionsLayout;
    /**
     * Created on the main thread along with the activity, so the timer ticks posted to it update
     * views on the main thread even though the Timer runs on its own thread.
     */
    final Handler handler = new Handler();
	
	/**
	 * True while MediaRecorder is running. startRecord chooses between stopping and starting based
	 * on it, and each build of the recording screen resets it to false, so the next startRecord
	 * starts.
	 */
	boolean recording;
	SurfaceHolder surfaceHolder;
	
	
	/**
	 * Questions answered by typing before the recording. Each gets an EditText whose view id is
	 * the question id, so its answer can be found again with findViewById.
	 */
	public List<VideoQuestionDO> primaryQuestions =new ArrayList<VideoQuestionDO>();
	/**
	 * Questions shown one at a time on the recording screen, in list order.
	 */
	public List<VideoQuestionDO> secondaryQuestions =new ArrayList<VideoQuestionDO>();
	/**
	 * One-based number of the next secondary question to show. After question k is displayed it
	 * holds k+1, so the question on screen is at index currentQuestionNumber-2.
	 */
	int currentQuestionNumber=1;
	/**
	 * Timing log: a head entry "duration|D$", then "questionId|minutes:seconds$" entries; the last
	 * entry, written on submit, has no trailing "$".
	 */
	public StringBuffer questionQuePoint=new StringBuffer();
	/**
	 * Counts presses of the listen control; the countdown pauses while speech plays only while
	 * this count is at most 2.
	 */
	int questionListenListenLimit=0;
	
	/**
	 * Gates onBackPressed. It is cleared once the answer form or the recording screen is shown, so
	 * back does nothing during the test.
	 */
	boolean superBackActivated=true;
	/**
	 * Set when the recording flow begins, so onPause releases the camera and recorder only from
	 * that point on.
	 */
	boolean isRecordingStarted=false;
	ImageView companyLogo=null;
	
	Timer timer;
	TimerTask timerTask;
    /**
     * True only when openVideoTest led to the recording; in that case the typed answers are posted
     * before the camera opens.
     */
    boolean saveVideoQuestion=false;
    boolean showCamera=false;
    /**
     * Countdown state: minute is the whole minutes left beyond the current one, and seconds runs
     * from 60 down to 1. With duration 2, initializeTimerTask sets minute to 1, and 120 ticks
     * bring minute to -1, which ends the test.
     */
    int minute=1;
	int seconds=60;

	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which comes later in this
        // method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        // Reset on every launch: surfaceCreated starts the preview only while inComingCall is
        // false, then sets it true. A later surface creation goes through resumeAfterInterruption instead.
        JOBWALLETUtil.inComingCall=false;
		JOBWALLETUtil.disConnectIncomingCall=true;
		
        mContext=this;
        ConnectionUtil.context=this;
        sharedpreferences = getSharedPreferences("user_pref",Context.MODE_PRIVATE);
        
        questionQuePoint=new StringBuffer();
       // The speech engine initialises asynchronously; US English and the slower 0.6 rate are
       // applied only when init does not report an error. Its isSpeaking state pauses the
       // countdown.
       textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if (status != TextToSpeech.ERROR) {
					textToSpeech.setLanguage(Locale.US);
					textToSpeech.setSpeechRate((float) 0.6);
				}

			}
		});
        
        setContentView(R.layout.alltest_activity_scrolling);
        
      
        // permitAll lifts StrictMode's thread checks for the main thread, where the one-second
        // Handler callbacks here run getTestQuestion and the answer upload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy); 
        } 
 
        //Video Test.
        noOfQuestions=(TextView) findViewById(R.id.no_of_questions);
        welcomeText=(TextView) findViewById(R.id.welcome_text);
        time=(TextView) findViewById(R.id.total_time);
        testInstruction=(TextView) findViewById(R.id.testInstructionDetailsId);
        proceed=(Button) findViewById(R.id.proceed);
        companyLogo=(ImageView) findViewById(R.id.companyLogoInsAll);
        
        // The welcome screen's proceed button is the only entry into the test flow from this
        // screen.
        proceed.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startTest(v);
			}
		});
		
		 collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
		 collapsingToolbarLayout.setTitle("JobWallet");
		//sets expanded title color
		 collapsingToolbarLayout.setExpandedTitleColor(ContextCompat.getColor(this, android.R.color.transparent));
		//sets collapsed title text color
		 collapsingToolbarLayout.setCollapsedTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
 
		// The logo is fetched in the background only when a logo name is stored; otherwise the
		// ImageView is hidden.
		if(sharedpreferences.getString("companyLogo","").length()!=0){
			String imageUrl = "https://logos.example/logo/" + sharedpreferences.getString("companyLogo","");
			new DownloadTask().execute(imageUrl);
		}else{
			companyLogo.setVisibility(View.GONE);
		}
        
		// The progress bar stays up through the one-second delay and is closed either by
		// getTestQuestion's error paths or by loadTestDetails.
		JOBWALLETUtil.showProgressBar(this);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// On a fresh launch both fields are still null, so these releases do nothing.
				releaseMediaRecorder();
				releaseCamera();
			
				superBackActivated=true;
				getTestQuestion();
				}
			}, 1000);
	
    }
    
    /**
     * Downloads the company logo off the main thread and sets it on the main thread in
     * onPostExecute. Any failure yields a null bitmap, which leaves the view without an image.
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
   * Opens the URL through Firebase Performance instrumentation, connects, and decodes the response
   * stream into a Bitmap. Exceptions inside the try are printed, and null is returned in their
   * place.
   */
  private Bitmap downloadUrl(String strUrl) throws IOException{
        Bitmap bitmap=null;
        InputStream iStream = null;
        try{
                URL url = new URL(strUrl);
                HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                urlConnection.connect();
                iStream = urlConnection.getInputStream();                                                      
                bitmap = BitmapFactory.decodeStream(iStream);
        }catch(Exception e){
                e.printStackTrace();
        }finally{
                iStream.close();
        }
        return bitmap;     
}
    
    /**
     * Posts the stored jrfId to GetWrittenAnalysisQuestionServlet and expects a TestInstructionDO.
     * Its primary and secondary question fields are themselves JSON arrays, which a second pass
     * parses into VideoQuestionDO lists.
     */
    private void getTestQuestion(){
		
		Map<String, String> tempMap = new HashMap<String, String>();
		tempMap.put("jrfId", sharedpreferences.getString("jrfId",""));
		
		String responseJson = ConnectionUtil.connectToBackEnd(tempMap,"GetWrittenAnalysisQuestionServlet");
		// A null or empty reply closes the progress bar and shows the server-down toast, unless a
		// no-internet message has already been shown.
		if (responseJson != null && !responseJson.isEmpty()) {	 
			
			//Parse Returned JSON data.
			ObjectMapper mapper = new ObjectMapper();
			try{
					videoTestDO = mapper.readValue(responseJson, TestInstructionDO.class);
					primaryQuestions=mapper.readValue(videoTestDO.getPrimaryQuestions(), TypeFactory
							.defaultInstance().constructCollectionType(List.class, VideoQuestionDO.class));
					secondaryQuestions=mapper.readValue(videoTestDO.getSecondaryQuestions(), TypeFactory
							.defaultInstance().constructCollectionType(List.class, VideoQuestionDO.class));
					// Replaces whatever duration the server sent. The timer, the elapsed-time
					// maths, the recorder cap and the 2-minute label all read this value.
					videoTestDO.setDuration("2");
					loadTestDetails();
				
				}catch(Exception e){
					// A parse failure closes the progress bar and leaves the welcome texts unset.
					e.printStackTrace();
					JOBWALLETUtil.closeProgressBar();
				}		
			
		} else {	
			JOBWALLETUtil.closeProgressBar();
			if(ConnectionUtil.NO_INTERNET_MESSAGE_SHOWN=="false"){
				Toast.makeText(mContext, ConnectionUtil.CONNECTION_SERVER_DOWN_MESSAGE, Toast.LENGTH_LONG).show();
			 }
		   }
		
	   }
    
    /**
     * Fills the welcome screen from preferences and starts questionQuePoint with the duration head
     * entry, which showtVideoViewResume keeps when it truncates the log.
     */
    private void loadTestDetails(){
    	
    	
    	// Either branch hides the instructions, appends "duration|2$" and builds the same welcome
    	// line from users_Name, testName and companyName.
    	if(sharedpreferences.getString("contest","").equalsIgnoreCase("true")){
    		
    		//Set Test description message.
    		testInstruction.setText(Html.fromHtml("<p>1. Please ensure that your mobile camera and microphone has access to the mobile app.</p><p>2. Do not leave or try to go back once the video recording begins.</p>"));
    		testInstruction.setVisibility(View.GONE);
    		questionQuePoint.append("duration").append("|").append(videoTestDO.getDuration()).append("$");
    		
    		// Load welcome Message.
    		welcomeText.setText(Html.fromHtml("Hello <b>"+sharedpreferences.getString("users_Name","")+"</b>, Welcome to your <b>"+sharedpreferences.getString("testName","")+"</b> assessment with the <b>"+sharedpreferences.getString("companyName","")+".</b>"));
    		
    	}else{
    		
	    	//Set Test description message.
	    	testInstruction.setText(Html.fromHtml("<p>1. Please ensure that your mobile camera and microphone has access to the mobile app.</p><p>2. Do not leave or try to go back once the video recording begins.</p>"));
	    	testInstruction.setVisibility(View.GONE);
	    	questionQuePoint.append("duration").append("|").append(videoTestDO.getDuration()).append("$");
	    	
	    	// Load welcome Message.
	    	welcomeText.setText(Html.fromHtml("Hello <b>"+sharedpreferences.getString("users_Name","")+"</b>, Welcome to your <b>"+sharedpreferences.getString("testName","")+"</b> assessment with the <b>"+sharedpreferences.getString("companyName","")+".</b>"));
	    	
    	}
    	
    	//Set No of Question.
		noOfQuestions.setText(Html.fromHtml("<b>1</b> Question"));
	    	
    	//Set Time 
		time.setText(Html.fromHtml("<b>2</b> Minutes"));
		
		// The question count and time are fixed text, one question and two minutes, matching the
		// forced duration. Closing the bar here ends the wait begun in onCreate.
		JOBWALLETUtil.closeProgressBar();
	}
   
   /**
    * Asks for consent before recording. YES calls showtVideoView with a null view, which skips the
    * server reply and treats the step as successful; NO only closes the dialog and leaves the
    * current screen as it is.
    */
   public void startVideoTest() {
	   
       AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

       // set title
       alertDialogBuilder.setTitle("ALERT");

       // set dialog message
       alertDialogBuilder
               .setMessage("Your response(s) will be video recorded for evaluation. Click YES only when you are ready. Click NO to cancel.")
               .setCancelable(false)
               .setPositiveButton("YES",new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog,int id) {
                		showtVideoView(null);                                      
               }
             })
             .setNegativeButton("NO",new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog,int id) {
                   dialog.cancel();
               }
           });

       // create alert dialog
       AlertDialog alertDialog = alertDialogBuilder.create();

       // show it
       alertDialog.show();
   }
   
    /**
     * After a one-second delay, shows a typed-answer form when primary questions exist; otherwise
     * it goes straight to the recording consent dialog.
     */
    public void startTest(View view) {
    	
		JOBWALLETUtil.showProgressBar(this);
		new Handler().postDelayed(new Runnable() {
			@Override
    		public void run() {
    			if(primaryQuestions!=null){
    				if(primaryQuestions.size()>0){
					setContentView(R.layout.video_question_test);
					// Back is disabled from here on.
					superBackActivated=false;
					LinearLayout coustomQuestionListId=(LinearLayout) findViewById(R.id.questionPanel);
					int questionNumber=0;
					// Each question adds a label numbered from 1 and an EditText with the question
					// id as its view id; openVideoTest and showtVideoView look up the answers by
					// that id.
					for(VideoQuestionDO question:primaryQuestions){
						
						questionNumber++;
						TextView label=new TextView(VideoTestActivity.this);
						label.setText("Q "+questionNumber+": "+question.getQuestion());
						label.setTextSize(20);
						EditText area=new EditText(VideoTestActivity.this);
						area.setHint(R.string.video_answer_prompt);
						area.setId(question.getQuestionId());
						area.setHeight(200);
						coustomQuestionListId.addView(label);
						coustomQuestionListId.addView(area);
						
					}
					
					JOBWALLETUtil.closeProgressBar();
    			}else{
    				JOBWALLETUtil.closeProgressBar();
    				startVideoTest();
    			    }
    		      }
    			}
		}, 1000);
	   
    }
    
    /**
     * Hides the keyboard, then requires every primary answer to be non-empty. The first blank
     * answer stops the flow with a toast giving its 1-based number. When all are filled, the
     * answers are marked for saving and the consent dialog opens.
     */
    public void openVideoTest(View view) {
    	
    	 /* Hide keyboard.*/
		 View v = this.getCurrentFocus();
			if (v != null) {
			  	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			    }
			
			int questionNumber=0;
			for(VideoQuestionDO question:primaryQuestions){
				questionNumber++;
				TextView questionAnswer=(TextView) findViewById(question.getQuestionId());
				if(questionAnswer.getText().length()==0){
					JOBWALLETUtil.closeProgressBar();
					Toast.makeText(getApplicationContext(),"Please answer question "+questionNumber+"  ",Toast.LENGTH_LONG).show();
					return;
				}
				
			}
			this.saveVideoQuestion=true;
			startVideoTest();
    }
    
    
    /**
     * Shows the recording screen after a one-second delay. It gathers typed answers as
     * question1Answer, question1Id and so on, and posts them when saveVideoQuestion is set. It
     * then opens a camera, adds the preview and starts recording on a worker thread.
     */
    public void showtVideoView(final View view) {
    	
    	JOBWALLETUtil.showProgressBar(this);
    	isRecordingStarted=true;
    	
    	/* Hide keyboard.*/
		 View v = this.getCurrentFocus();
			if (v != null) {
			  	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			    }
			
			// A non-null view clears saveVideoQuestion, so only the null-view call from the
			// consent dialog can post answers.
			if(view!=null){
				this.saveVideoQuestion=false;
			}
		
			
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				
			Map<String, String> tempMap = new HashMap<String, String>();
			String responseJson="";
			int questionNumber=0;
			// With no primary questions this loop adds nothing and the blank-answer check passes.
			for(VideoQuestionDO question:primaryQuestions){
				questionNumber++;
				TextView questionAnswer=(TextView) findViewById(question.getQuestionId());
				if(questionAnswer.getText().length()==0){
					JOBWALLETUtil.closeProgressBar();
					Toast.makeText(getApplicationContext(),"Please answer question "+questionNumber+"  ",Toast.LENGTH_LONG).show();
					return;
				}else{
					tempMap.put("question"+questionNumber+"Answer", questionAnswer.getText().toString());
					tempMap.put("question"+questionNumber+"Id", ""+question.getQuestionId());
				}
				
			}
				
			if(saveVideoQuestion){
				tempMap.put("jrfId", sharedpreferences.getString("jrfId", ""));
				tempMap.put("userId", sharedpreferences.getString("userId", ""));
				// count tells the servlet how many numbered answer pairs the map holds, e.g. 2 for
				// question1 and question2.
				tempMap.put("count",primaryQuestions.size()+"");
				responseJson = ConnectionUtil.connectToBackEnd(tempMap,"CreateJrfQuestionAnswersServlet");
				if (responseJson == null || responseJson.isEmpty()) {
					JOBWALLETUtil.closeProgressBar();
					if(ConnectionUtil.NO_INTERNET_MESSAGE_SHOWN=="false"){
						Toast.makeText(mContext, ConnectionUtil.CONNECTION_SERVER_DOWN_MESSAGE, Toast.LENGTH_LONG).show();
					 }
					return;
				 }
				
			}
			
		   ObjectMapper mapper = new ObjectMapper();
		   
			
			try{
					TestInstructionDO tempmaDO=null;
					// Only the view-based path parses a reply; the dialog path builds a success
					// result locally.
					if(view!=null){
						tempmaDO = mapper.readValue(responseJson,TestInstructionDO.class);
					}else{
						tempmaDO=new TestInstructionDO();
						tempmaDO.setSuccess("true");
					}
					
				   if(tempmaDO.getSuccess().equalsIgnoreCase("true")){
					    setContentView(R.layout.sample_main);
					    superBackActivated=false;
					    recordButton = (TextView) findViewById(R.id.record_button);
					    
					    TextView questionId=(TextView)findViewById(R.id.questionId);
					    // Shows the first secondary question and advances the counter. With a
					    // single secondary question the next button is hidden at once, because
					    // there is nothing to advance to.
					    if(secondaryQuestions.size()>=currentQuestionNumber){
					    	questionId.setText(secondaryQuestions.get(currentQuestionNumber-1).getQuestion());
					    	currentQuestionNumber++;
					    	if(secondaryQuestions.size()<currentQuestionNumber){
						    	Button nextButton=(Button)findViewById(R.id.nextButtonId);
						    	nextButton.setVisibility(View.INVISIBLE);
						    	
						    }
					    }
					    
					    //Save questionIds to Share preference.
					    StringBuffer questionIds=new StringBuffer();
					    // The id list keeps a trailing comma; for example, ids 4 and 7 give
					    // "4,7,".
					    for(VideoQuestionDO question:secondaryQuestions){
					    	questionIds.append(question.getQuestionId());
					    	questionIds.append(",");
					    }
					    
					    SharedPreferences.Editor editor = sharedpreferences.edit();
	    				editor.putString("questionIds", questionIds.toString());
						editor.commit();
					    
					    recording=false;
					    
						// Prefers the front camera. Without one it falls back to Camera.open,
						// which may give null.
						int cameraId = findFrontFacingCamera();
				        if (cameraId < 0) {
				            myCamera = getCameraInstance();
				            if (myCamera != null) myCamera.setDisplayOrientation(90);
				        } else {
				            myCamera = Camera.open(cameraId);
				            myCamera.setDisplayOrientation(90);
				        }
					    
					    // Without a camera the screen stays up with a toast, and no recording
					    // starts.
					    if (myCamera == null) {
					        JOBWALLETUtil.closeProgressBar();
					        Toast.makeText(VideoTestActivity.this,"Fail to get Camera",Toast.LENGTH_LONG).show();
					        return;
					      }
					     
					     myCameraSurfaceView = new MyCameraSurfaceView(VideoTestActivity.this, myCamera);
					    
					      FrameLayout myCameraPreview = (FrameLayout) findViewById(R.id.videoview);
					      myCameraPreview.addView(myCameraSurfaceView);
					      
					      // startRecord runs on a new thread after a two-second sleep, so the
					      // sleep does not block the main thread. It releases this preview camera
					      // and reopens one for the recorder.
					      Runnable ra = new Runnable(){
					          public void run(){
					              try {
					                  Thread.sleep(2000);
					                  startRecord();
					              } catch (InterruptedException e) {
					                  e.printStackTrace();
					              }
					          }
					      };

					      new Thread(ra).start();
				          JOBWALLETUtil.closeProgressBar();
				    
				   }else{
					   JOBWALLETUtil.closeProgressBar();
					   Toast.makeText(getApplicationContext(),"Server Error occurs.try Again",Toast.LENGTH_LONG).show();
				    }
				
			}catch (JsonParseException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				JOBWALLETUtil.closeProgressBar();
				e.printStackTrace();
			}
		}
	}, 1000);
    }
    
    /**
     * Only counts presses. Once the count is above 2, the countdown no longer pauses while speech
     * plays.
     */
    public void speakQuestion(View view) {
    	
    	questionListenListenLimit++;
    }
    
    /**
     * Logs the question being left together with the elapsed time, then shows the next question.
     * Example: with duration 2, after 75 ticks minute is 0 and seconds is 45, so the entry reads
     * "id|1:15", i.e. 75 seconds into the recording.
     */
    public void showNextVideoQuestion(View view) {
    	questionListenListenLimit=0;
    	TextView questionId=(TextView)findViewById(R.id.questionId);
    	
    	// Does nothing once every secondary question has been shown; the next button is hidden by
    	// then.
    	if(secondaryQuestions.size()>=currentQuestionNumber){
    		
    		//Store Minute and Seconds;
    		int currentMinute=Integer.parseInt(videoTestDO.getDuration())-minute-1;
    		int currentSeconds=60-seconds;
    		// Index currentQuestionNumber-2 is the question still on screen, because the counter
    		// already points past it.
    		questionQuePoint.append(secondaryQuestions.get(currentQuestionNumber-2).getQuestionId()).append("|").append(currentMinute).append(":").append(currentSeconds).append("$");
    		
    		//Set Question.
	    	questionId.setText(secondaryQuestions.get(currentQuestionNumber-1).getQuestion());
	    	currentQuestionNumber++;
	    	if(secondaryQuestions.size()<currentQuestionNumber){
		    	Button nextButton=(Button)findViewById(R.id.nextButtonId);
		    	nextButton.setVisibility(View.INVISIBLE);
	    	}
    	
    	}
    }
    
    public void speakText(String text) {
    }

    /**
     * Returns the index of the first front-facing camera, or -1 when there is none.
     */
    private int findFrontFacingCamera() {
        int cameraId = -1;
        // Search for the front facing camera
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }
        return cameraId;
    }
    
    /**
     * Runs on a worker thread. It recreates an empty output file named from jrfId in external
     * storage and records a video assessment row in SQLite. It then either stops an active
     * recording and finishes, or opens the recorder's camera and starts recording and the
     * countdown.
     */
    public void startRecord() {
    	
    	 try {
    		 String fname = "myvideo" + sharedpreferences.getString("jrfId", "") + ".mp4";
    		 File file = new File(Environment.getExternalStorageDirectory(), fname);
             file.delete();
             file.createNewFile();
             
             //Store assessment info.
             AssessmentData imageData = new AssessmentData();
             imageData.setUserId(sharedpreferences.getString("userId",""));
             imageData.setJrfId(sharedpreferences.getString("jrfId",""));
             MySQLiteHelper.insertVideoAssessmentData(imageData,mContext);
             
         }

         catch (Exception ex) {
             // Failures while creating the file or storing the row are only printed, and recording
             // still proceeds.
             try {
                 System.out.println("ex: " + ex);
             } catch (Exception e) {
                 System.out.println("e: " + e);
             }
         }
        
		// recording is reset to false each time a recording screen is built, so calls made from
		// there take the start branch.
		if (recording) {
			mediaRecorder.stop();
			releaseMediaRecorder();
			
			finish();
			
		} else {
			// The preview camera is released because prepareMediaRecorder opens its own instance.
			releaseCamera();
			if (!prepareMediaRecorder()) {
				// This runs on a worker thread, so the toast and finish go to the main thread.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(VideoTestActivity.this,"Fail in prepareMediaRecorder()!\n - Ended -",Toast.LENGTH_LONG).show();
						finish();
					}
				});
				return;
			}

			// startTimer is called from this worker thread, but its ticks are posted to the
			// main-thread handler.
			mediaRecorder.start();
			recording = true;
			startTimer();
		}
	}
    
    /**
     * Confirms submission. YES stops the countdown before uploadVideo, so the timer cannot also
     * reach -1 and call uploadVideo a second time.
     */
    public void onCaptureClick(View view) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ALERT");
        builder.setMessage("Do you want to submit?")
                .setCancelable(false)
                .setPositiveButton("YES",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                    	dialog.cancel();
            			stoptimertask();
                    	uploadVideo();
                    }
                })
                .setNegativeButton("NO",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog=builder.create();
        alertDialog.show();
    	
    }
    
    
	/**
	 * Overload taking a View, the signature Android uses for click handlers; it does the same as
	 * uploadVideo().
	 */
	public void uploadVideo(View view) {
		uploadVideo();
	}
    /**
     * After a one-second delay, stops and releases the recorder and camera and closes
     * questionQuePoint with the last shown question. It then saves the log, starts
     * BackgroundServiceUtil and opens JwMainActivity as a fresh task with test=true. It is called
     * from the submit dialog and from the countdown when it reaches -1.
     */
    public void uploadVideo() {
    	JOBWALLETUtil.showProgressBar(this);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Stopping before release finalises the recorded file. releaseMediaRecorder also
				// relocks the camera before releaseCamera frees it.
				mediaRecorder.stop();
				releaseMediaRecorder();
				releaseCamera();
				
				// The last entry has no trailing "$". When the timer ran out (minute == -1), the
				// elapsed time is written as 0:0 rather than computed. Without secondary questions none
				// was shown, and no entry is written.
				if(currentQuestionNumber>1 && minute!=-1){
		    		int currentMinute=Integer.parseInt(videoTestDO.getDuration())-minute-1;
		       		int currentSeconds=60-seconds;
		       		questionQuePoint.append(secondaryQuestions.get(currentQuestionNumber-2).getQuestionId()).append("|").append(currentMinute).append(":").append(currentSeconds);
		    	}else if(currentQuestionNumber>1){
		    		questionQuePoint.append(secondaryQuestions.get(currentQuestionNumber-2).getQuestionId()).append("|").append("0").append(":").append("0");
		    	}
				
				 // commit writes the preferences synchronously, before the service is started on
				 // the next line.
				 SharedPreferences.Editor editor = sharedpreferences.edit();
				 editor.putString("questionQuePoint", questionQuePoint.toString());
				 editor.commit();
				 startService(new Intent(VideoTestActivity.this, BackgroundServiceUtil.class));	
				
				Intent mainIntent=new Intent(VideoTestActivity.this, JwMainActivity.class);
				mainIntent.putExtra("test", "true");
				
				  Toast.makeText(getApplicationContext(),"Thanks for taking the test",Toast.LENGTH_LONG).show();
				  // NEW_TASK with CLEAR_TASK removes this activity and the rest of its task, so
				  // back cannot return into the test.
				  mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
				  startActivity(mainIntent);
				  JOBWALLETUtil.closeProgressBar();
			}
		}, 1000);
	}
    
    /**
     * Camera.open without an index opens the first back-facing camera. Any exception, such as the
     * camera being in use, is swallowed and gives null.
     */
    private Camera getCameraInstance() {
        Camera cam = null;
        try {
            cam = Camera.open();
        } catch (Exception e) {
            // Camera is not available (in use or does not exist)
        }

        return cam; // returns null if camera is unavailable
    }
    /**
     * Opens a camera (the front one if present), unlocks it for MediaRecorder, and configures the
     * microphone and camera sources, MPEG-4 output with AAC and H.264, the output file and the
     * limits. It returns false when no camera opens or when prepare throws, releasing the recorder
     * in the latter case.
     */
    private boolean prepareMediaRecorder() {
    	
        Camera frontFacingCam = null;
        int cameraId = findFrontFacingCamera();
        if (cameraId < 0) {
        	myCamera = getCameraInstance();
        	if (myCamera == null) {
        		return false;
        	}
        	myCamera.setDisplayOrientation(90);
        } else {
            frontFacingCam = Camera.open(cameraId);    
            myCamera = frontFacingCam;
            myCamera.setDisplayOrientation(90);
        }
        mediaRecorder = new MediaRecorder();
        // The camera must be unlocked before setCamera so the recorder can use it;
        // releaseMediaRecorder locks it again.
        myCamera.unlock();

        mediaRecorder.setCamera(myCamera);

       // MediaRecorder needs its sources set before setOutputFormat and the encoders after it;
       // reordering these calls throws IllegalStateException.
       mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        
        String fname = "myvideo" + sharedpreferences.getString("jrfId","") + ".mp4";
        // Same path that startRecord just recreated, so each attempt for a jrfId writes over the
        // previous file.
        mediaRecorder.setOutputFile(Environment.getExternalStorageDirectory() + "/"+ fname);
        // The duration text and "3" are joined before parsing, so with duration "2" the cap is 23
        // minutes: 23*60*1000 = 1,380,000 ms.
        mediaRecorder.setMaxDuration(Integer.parseInt((videoTestDO.getDuration()+"3"))*60*1000);
        mediaRecorder.setMaxFileSize(1000000000);
        // A front camera at an index above 0 gets hint 270; index 0, or a fallback back camera,
        // gets 90.
        if (cameraId > 0) {
            mediaRecorder.setOrientationHint(270);
            } else {
                    mediaRecorder.setOrientationHint(90);
            }
    
        // Uses the surface of the current preview view, so myCameraSurfaceView must already exist
        // when this runs.
        mediaRecorder.setPreviewDisplay(myCameraSurfaceView.getHolder().getSurface());

        try {
            mediaRecorder.prepare();
            } 
        catch (IllegalStateException e) {
        	releaseMediaRecorder();
        	return false;
            } 
        catch (IOException e) {
        	releaseMediaRecorder();
        	return false;
            }
            
        return true;
    }


    /**
     * Preview surface bound to one Camera. Its surfaceCreated also uses JOBWALLETUtil.inComingCall
     * to tell a first creation from one after an interruption.
     */
    public class MyCameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback{

	    private SurfaceHolder mHolder;
	    private Camera mCamera;

	    public MyCameraSurfaceView(Context context, Camera camera) {
	        super(context);
	        mCamera = camera;
	        mHolder = getHolder();
	        mHolder.addCallback(this);

	        // deprecated setting, but required on Android versions prior to 3.0
	        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	    }

	    /**
	     * Restarts the preview on the same holder after any surface change; failures in either
	     * step are swallowed.
	     */
	    @Override
	    public void surfaceChanged(SurfaceHolder holder, int format, int weight, int height) {
	        // If your preview can change or rotate, take care of those events here.
	        // Make sure to stop the preview before resizing or reformatting it.

	        if (mHolder.getSurface() == null){
	          // preview surface does not exist
	          return;
	        }

	        // stop preview before making changes
	        try {
	            mCamera.stopPreview();
	        } catch (Exception e){
	          // ignore: tried to stop a non-existent preview
	        }


	        // start preview with new settings
	        try {
	            mCamera.setPreviewDisplay(mHolder);
	            mCamera.startPreview();

	        } catch (Exception e){

	        }
	    }

	    @Override
	    public void surfaceCreated(SurfaceHolder holder) {
	        // The Surface has been created, now tell the camera where to draw the preview.
	    	 try {
	    		// On the first surface creation the preview starts and the flag is set. Any later
	    		// creation, such as after an interruption, restarts the test through resumeAfterInterruption.
	    		if(!JOBWALLETUtil.inComingCall){
	    			mCamera.setPreviewDisplay(holder);
	    			mCamera.startPreview();
	    			JOBWALLETUtil.inComingCall=true;
	    		}else{
	    			// resumeAfterInterruption clears the flag, so the new surface view it builds
	    			// takes the first branch and starts its preview.
	    			resumeAfterInterruption();	
	    		}
	           
	        } catch (IOException e) {
	          
	        }
	}

	   /**
	    * Nothing is released here; onPause, resumeAfterInterruption and uploadVideo release the
	    * camera and recorder.
	    */
	   @Override

	   public void surfaceDestroyed(SurfaceHolder holder) {

		  
	   }
    }
	

   /**
    * Once recording has begun, a pause releases the recorder and camera and stops the countdown.
    * When callConnectionDissconnected is set, that flag is consumed instead and nothing is
    * released.
    */
   @Override
   protected void onPause() {
	   super.onPause();
	   
	   if(isRecordingStarted){
		   if(!JOBWALLETUtil.callConnectionDissconnected){
			  
			    releaseMediaRecorder();
		        releaseCamera();
		        
		        stoptimertask();
		   }else{
			   JOBWALLETUtil.callConnectionDissconnected=false;
		   }
	   }
   }
	 
	 /**
	  * Resets and frees the recorder, then locks the camera again to undo the unlock done in
	  * prepareMediaRecorder. It has to run before releaseCamera.
	  */
	 private void releaseMediaRecorder() {
	        if (mediaRecorder != null) {
	            mediaRecorder.reset();   
	            mediaRecorder.release(); 
	            mediaRecorder = null;
	            myCamera.lock();        
	      }
	}
    
	  /**
	   * Does nothing when no camera is held; otherwise frees it and clears the field.
	   */
	  private void releaseCamera() {
	        if (myCamera != null) {
	        	myCamera.release();        // release the camera for other applications
	        	myCamera = null;
	      }
	}
	  
	 /**
	  * Clears inComingCall first, so the surface view built by showtVideoViewResume starts its
	  * preview normally. It then frees the recorder and camera before rebuilding the recording
	  * screen.
	  */
	 public void resumeAfterInterruption() {
		 JOBWALLETUtil.inComingCall=false;
		 releaseMediaRecorder();
		 releaseCamera();
		 showtVideoViewResume();
		 
	 }
	   	
	 /**
	  * The first tick fires after one second, then every second. Each call creates a new Timer,
	  * and only the latest is kept in timer for stoptimertask to cancel.
	  */
	 public void startTimer() {
		    //set a new Timer
			timer = new Timer();

			//initialize the TimerTask's job
			initializeTimerTask();

			//schedule the timer, after the first 1000ms the TimerTask will run every 1000ms
			timer.schedule(timerTask, 1000, 1000); //
	}
	
	public void stoptimertask() {
	    //stop the timer, if it's not already null
	    if (timer != null) {
	        timer.cancel();
	        timer = null;
	    }
	}

	/**
	 * Resets minute to duration-1 and builds a task that posts each tick to the main thread;
	 * seconds is not reset here.
	 */
	public void initializeTimerTask() {
		minute=Integer.parseInt(videoTestDO.getDuration())-1;
		   timerTask = new TimerTask() {
		        public void run() {
		            //use a handler to update the countdown on the UI thread
		            handler.post(new Runnable() {
		                public void run() {
		                	// Ticks are skipped, which pauses the clock, while speech is playing
		                	// and the listen count is 2 or less.
		                	boolean listenQuestion=textToSpeech.isSpeaking()&&questionListenListenLimit<=2;
		                	if(!listenQuestion){
		                		seconds--;
				    			// seconds never shows 0: at 0 it wraps to 60 and one minute is
				    			// taken off. Starting from minute 1, seconds 60, the first tick
				    			// shows " 1:59", tick 60 shows " 0:60", and tick 120 reaches
				    			// minute -1.
				    			if(seconds==0){
				    				seconds=60;
				    				minute--;
				    			}
				    			// At -1 the display shows 00:00 and uploadVideo submits, writing
				    			// the last log entry as 0:0.
				    			if(minute==-1){
				    				stoptimertask();
				    				TextView displayView=(TextView)findViewById(R.id.timerText);
				    				displayView.setText("00:00");
				    				uploadVideo();
				    			}else{
				    				TextView displayView=(TextView)findViewById(R.id.timerText);
				    				displayView.setText(" "+minute+":"+seconds);
				    			}
		                	}
		                }
		            });
		        }
		    };
		}
	
	/**
	 * Back works only while superBackActivated is true.
	 */
	@Override
	public void onBackPressed() {
	    if(superBackActivated){
	    	 super.onBackPressed();
	    }
	   
	}

	/**
	 * After an interruption, rebuilds the recording screen from the first secondary question,
	 * reopening the camera and the preview, then asks whether to record again.
	 */
	public void showtVideoViewResume() {
		
    	JOBWALLETUtil.showProgressBar(this);
    	JOBWALLETUtil.callConnectionDissconnected=false;
    	// Numbering restarts at the first question. The truncation below empties the log when it
    	// holds no "$", because indexOf then gives -1.
    	currentQuestionNumber=1;
    	// The restart drops the aborted attempt's entries and keeps the duration head entry.
    	questionQuePoint.setLength(questionQuePoint.indexOf("$")+1);
    	new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try{
			
					setContentView(R.layout.sample_main);
				    superBackActivated=false;
				    recordButton = (TextView) findViewById(R.id.record_button);
				    
				    TextView questionId=(TextView)findViewById(R.id.questionId);
				    if(secondaryQuestions.size()>=currentQuestionNumber){
				    	questionId.setText(secondaryQuestions.get(currentQuestionNumber-1).getQuestion());
				    	currentQuestionNumber++;
				    	if(secondaryQuestions.size()<currentQuestionNumber){
					    	Button nextButton=(Button)findViewById(R.id.nextButtonId);
					    	nextButton.setVisibility(View.INVISIBLE);
				    	}
				    }
				    
				    //Save questionIds to Share preference.
				    StringBuffer questionIds=new StringBuffer();
				    for(VideoQuestionDO question:secondaryQuestions){
				    	questionIds.append(question.getQuestionId());
				    	questionIds.append(",");
				    }
				    
				    SharedPreferences.Editor editor = sharedpreferences.edit();
    				editor.putString("questionIds", questionIds.toString());
					editor.commit();
				    
					recording=false;
			    
				 	int cameraId = findFrontFacingCamera();
			        if (cameraId < 0) {
			            myCamera = getCameraInstance();
			            if (myCamera != null) myCamera.setDisplayOrientation(90);
			        } else {
			            myCamera = Camera.open(cameraId);
			            myCamera.setDisplayOrientation(90);
			        }
				    
				    if (myCamera == null) {
				        JOBWALLETUtil.closeProgressBar();
				        Toast.makeText(VideoTestActivity.this,"Fail to get Camera",Toast.LENGTH_LONG).show();
				        return;
				      }
				     
				     myCameraSurfaceView = new MyCameraSurfaceView(VideoTestActivity.this, myCamera);
				    
				      FrameLayout myCameraPreview = (FrameLayout) findViewById(R.id.videoview);
				      myCameraPreview.addView(myCameraSurfaceView);
				      
				      // Stops any countdown left from the interrupted attempt before the prompt;
				      // startRecord later starts a fresh one.
				      stoptimertask();
					  startRecordingAgain();
					  JOBWALLETUtil.closeProgressBar();
				
				}catch(Exception e){
					e.printStackTrace();
				}
	  
		}
	}, 1000);
    }
	
	/**
	 * YES restarts recording on a worker thread after two seconds and resets the countdown to the
	 * full duration. NO re-enables back, frees the recorder and camera, and leaves through
	 * onBackPressed, which finishes the activity.
	 */
	private void startRecordingAgain(){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ALERT");
        builder.setMessage("Due to interruption Video Recording Stopped.Do you Want to Take Video Test Again from Beginning?")
                .setCancelable(false)
                .setPositiveButton("YES",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                    	dialog.cancel();
            			new Thread(new Runnable() {
            			    public void run() {
            			        try {
            			            Thread.sleep(2000);
            			            startRecord();
            			            // These resets run after startRecord has already started the
            			            // timer; seconds goes back to 60 here because
            			            // initializeTimerTask leaves it untouched.
            			            minute=Integer.parseInt(videoTestDO.getDuration())-1;
           			    			seconds=60;
            			        } catch (InterruptedException e) {
            			            e.printStackTrace();
            			        }
            			    }
            			}).start();
            			
                    }
                })
                .setNegativeButton("NO",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                    	superBackActivated=true;
                		releaseMediaRecorder();
        				releaseCamera();
                    	VideoTestActivity.this.onBackPressed();
                    }
                });
        
        AlertDialog alertDialog=builder.create();
        alertDialog.show();
	}
	
}
