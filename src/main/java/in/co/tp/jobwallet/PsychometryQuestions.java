/*
 * Runs a psychometric test: it fetches the question set for the stored jrfId in the background,
 * shows one question at a time with five answer choices shared by every question, and counts down
 * a time limit. Buttons and swipes call nextQuestion and previousQuestion to move through the
 * questions, while pRadio records the chosen option for the current index in answerCheck. The
 * timer starts only after the questions arrive. Once every index has an answer,
 * submitPsychometricTest turns each choice into a score, stores the result string on the
 * background service class, starts that service and returns to the main screen.
 */
package in.co.tp.jobwallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import in.co.tp.model.PSychoMetricTestQuestionsModel;
import in.co.tp.model.PsychomertyDO;
import in.co.tp.util.ConnectionUtil;
import in.co.tp.util.JOBWALLETUtil;
import in.co.tp.util.PsychometryBackGroundServiceUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.codehaus.jackson.map.ObjectMapper;

public class PsychometryQuestions extends Activity implements SimpleGestureFilter.SimpleGestureListener
{
	TextView question;
	Timer timer;
	RadioGroup pRadioGrp = null;
	RadioButton radioButton1 = null;
	RadioButton radioButton2 = null;
	RadioButton radioButton3 = null;
	RadioButton radioButton4 = null;
	RadioButton radioButton5 = null;
	TimerTask timerTask;
	TextView pquestionHeader = null;
	TextView submitPTest = null;
	TextView prevButton = null;
	TextView nextButton = null;
	ImageView prevImage = null;
	ImageView nextImage = null;
	int questionCount = 0;
	int currentQuestion = 0;
	final Handler handler = new Handler();
	PsychomertyDO psychomertyDO = null;
	public static SharedPreferences sharedpreferences;
	private NotificationManager mNM;
	Map<String,String> paramsMap = new HashMap<String, String>();
	/**
	 * Maps a zero-based question index to the answer chosen for it; navigation reads it back to
	 * re-check buttons, and submit counts and scores it.
	 */
	Map<Integer,PSychoMetricTestQuestionsModel> answerCheck = new HashMap<Integer, PSychoMetricTestQuestionsModel>();
	private SimpleGestureFilter detector;
	int checkedAnswer = 0;
	/**
	 * Minutes left on the countdown; initializeTimerTask overwrites this start value before the
	 * first tick.
	 */
	int minute = 2;
	/**
	 * Seconds within the current minute; each tick lowers it, and at 0 it goes back to 60 and one
	 * minute is taken off.
	 */
	int seconds = 60;
	int secondsQuestionCount = 0;
	StringBuffer submitString = new StringBuffer();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.psychometric_test_activity);
		// Keeps the screen awake for the whole test, and FLAG_SECURE stops screenshots and display
		// on non-secure screens.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		JOBWALLETUtil.disConnectIncomingCall = true;
		question = (TextView) findViewById(R.id.psychometryQuestions);
		radioButton1 = (RadioButton) findViewById(R.id.pradio1);
		radioButton2 = (RadioButton) findViewById(R.id.pradio2);
		radioButton3 = (RadioButton) findViewById(R.id.pradio3);
		radioButton4 = (RadioButton) findViewById(R.id.pradio4);
		radioButton5 = (RadioButton) findViewById(R.id.pradio5);
		prevButton = (TextView) findViewById(R.id.pprevButtonId);
		pquestionHeader = (TextView) findViewById(R.id.pquestionHeader);
		nextButton = (TextView) findViewById(R.id.pnextButtonId);
		pRadioGrp = (RadioGroup) findViewById(R.id.pradioGrpOptions);
		prevImage = (ImageView) findViewById(R.id.pprv_img);
		nextImage = (ImageView) findViewById(R.id.pnxt_img);
		submitPTest = (TextView) findViewById(R.id.submitPtest);
		detector = new SimpleGestureFilter(this, this);
		sharedpreferences = getSharedPreferences("user_pref", Context.MODE_PRIVATE);
		ConnectionUtil.context = this;
		try {
			new AsyncTask<Void, Void, PsychomertyDO>() {
				@Override
				protected PsychomertyDO doInBackground(Void... params) {
					ObjectMapper mapper  = new ObjectMapper();
					// An absent jrfId is sent as an empty string rather than left out.
					paramsMap.put("jrfId", sharedpreferences.getString("jrfId",""));
					String resultstr = ConnectionUtil.connectToBackEnd(paramsMap, "LoadPsychometricQuestionServlet");
					try {
						// If the response cannot be parsed, the IOException is only printed and
						// psychomertyDO stays null, so onPostExecute shows the server-down message
						// and no timer starts.
						psychomertyDO = mapper.readValue(resultstr, PsychomertyDO.class);
					} catch (IOException e) {
						e.printStackTrace();
					}
					return psychomertyDO;
				}
				@Override
				protected void onPostExecute(PsychomertyDO result) {
					super.onPostExecute(result);
					if (result == null) {
						Toast.makeText(getApplicationContext(), ConnectionUtil.CONNECTION_SERVER_DOWN_MESSAGE, Toast.LENGTH_LONG).show();
						return;
					}
					// Only the question text changes between questions; the five choice labels are
					// set once here from the set-level choices.
					questionCount = psychomertyDO.getQuestions().size(); 
					question.setText(psychomertyDO.getQuestions().get(0).getQuestion());
					radioButton1.setText(psychomertyDO.getChoiceA());
					radioButton2.setText(psychomertyDO.getChoiceB());
					radioButton3.setText(psychomertyDO.getChoiceC());
					radioButton4.setText(psychomertyDO.getChoiceD());
					radioButton5.setText(psychomertyDO.getChoiceE());
					pquestionHeader.setText("Question "+(currentQuestion+1)+" Of "+questionCount);
					startTimer();
				}
			}.execute();
		} catch (Exception e) 
		{
			e.printStackTrace();
		}

		// currentQuestion is still 0 at this point, so the previous controls start hidden until
		// nextQuestion moves forward.
		if(currentQuestion == 0)
		{
			prevButton.setVisibility(View.GONE);
			prevImage.setVisibility(View.GONE);
		}

	}

	/* Gesture listener */


	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch goes to the gesture detector before normal dispatch and is not consumed, so
		// swipes are seen even over the radio buttons while taps still reach them.
		this.detector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}


	// Swipe direction codes as reported by SimpleGestureFilter
	@Override
	public void onSwipe(int direction) {
		switch (direction) {
		case 3:
			// Code 3 advances unless the last question is showing, the same limit that hides the
			// next controls.
			if(currentQuestion != (questionCount-1))
			{
				nextQuestion(null);
			}
			break;
		case 4:
			previousQuestion(null);
			break;
		}
	}


	@Override
	public void onDoubleTap() {

	}

	public void previousQuestion(View view)
	{

		if(currentQuestion > 0)
		{
			// The stored answer for the earlier index is looked up in answerCheck and its button
			// is re-checked, so going back shows what was chosen.
			currentQuestion -= 1;
			question.setText(psychomertyDO.getQuestions().get(currentQuestion).getQuestion());
			pquestionHeader.setText("Question "+(currentQuestion+1)+" Out of "+questionCount);
			((RadioButton)pRadioGrp.findViewById(answerCheck.get(currentQuestion).getChoiceID())).setChecked(true);
		}
		else
		{
			Toast.makeText(getApplicationContext(),
					"This Is Your First Question", Toast.LENGTH_LONG).show();
		}

		if(currentQuestion == 0)
		{
			prevButton.setVisibility(View.GONE);
			prevImage.setVisibility(View.GONE);
		}
		if(currentQuestion < (questionCount-1))
		{
			nextButton.setVisibility(View.VISIBLE);
			nextImage.setVisibility(View.VISIBLE);
		}
	}
	public void nextQuestion(View view)
	{
		// RadioGroup reports -1 when nothing is checked, so the test below allows moving on only
		// with an answer chosen.
		int answerChecked = pRadioGrp.getCheckedRadioButtonId();
		checkedAnswer = answerChecked;
		if(currentQuestion < questionCount)
		{
			// get selected radio button from radioGroup
			if(answerChecked > 0)
			{
				RadioButton radioButton = (RadioButton) pRadioGrp.findViewById(answerChecked);
				radioButton.getText();
				currentQuestion +=1;
				pquestionHeader.setText("Question "+(currentQuestion+1)+" Out of "+questionCount);
				question.setText(psychomertyDO.getQuestions().get(currentQuestion).getQuestion());
				// An index seen before gets its saved choice back; a new one starts with no button
				// checked.
				if(answerCheck.get(currentQuestion) != null)
				{
					((RadioButton)pRadioGrp.findViewById(answerCheck.get(currentQuestion).getChoiceID())).setChecked(true);
				}
				else
				{
					pRadioGrp.clearCheck();
				}
			}
			else
			{
				Toast.makeText(getApplicationContext(),
						"All questions are compulsary.\n  Answer it and go forward ", Toast.LENGTH_LONG).show();
			}
		}
		// Once past the first question, going back becomes possible; at the last index the next
		// controls are hidden, which leaves submit as the way forward.
		if(currentQuestion > 0)
		{
			prevButton.setVisibility(View.VISIBLE);
			prevImage.setVisibility(View.VISIBLE);
		}
		if(currentQuestion == (questionCount-1))
		{
			nextButton.setVisibility(View.GONE);
			nextImage.setVisibility(View.GONE);
		}
	}
	public void pRadio(View view)
	{
		// Before the questions load there is no question to answer.
		if (psychomertyDO == null) {
			pRadioGrp.clearCheck();
			return;
		}
		checkedAnswer = pRadioGrp.getCheckedRadioButtonId();
		PSychoMetricTestQuestionsModel psychoRsnModel = new PSychoMetricTestQuestionsModel();
		RadioButton radioButton = (RadioButton) pRadioGrp.findViewById(checkedAnswer);
		psychoRsnModel.setChoice((String)radioButton.getText());
		psychoRsnModel.setChoiceID(checkedAnswer);
		psychoRsnModel.setQuestionId(psychomertyDO.getQuestions().get(currentQuestion).getQuestionId());
		psychoRsnModel.setQuestionCategoryId(psychomertyDO.getQuestions().get(currentQuestion).getQuestionCategoryId());
		psychoRsnModel.setParentId(psychomertyDO.getQuestions().get(currentQuestion).getParentId());
		// Putting under the current index replaces any earlier choice for that question, so
		// changing an answer never adds a second entry.
		answerCheck.put(currentQuestion,psychoRsnModel);

	}
	public void submit(View view)
	{  

		// answerCheck is keyed by question index, so a changed answer replaces the old one. The
		// size therefore equals questionCount only when every question has an answer, and there
		// are none to answer before the questions load.
		if(answerCheck.size() == questionCount && questionCount > 0)
		{
			submitPsychometricTest(); 
		}
		else
		{
			Toast.makeText(getApplicationContext(),
					"  All questions are compulsary.\nAnswer all questions to submit. ", Toast.LENGTH_LONG).show();
		}
	}

	public void startTimer() {

		// Timer runs its task on its own thread, so the task only posts work to the handler, which
		// was created with the activity and therefore runs it on the UI thread where the views can
		// change.
		timer = new Timer();


		initializeTimerTask();
		// tick every second, starting after one second
		timer.schedule(timerTask, 1000, 1000);
	}

	public void stoptimertask() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public void initializeTimerTask() {

		// The limit depends on the question count: 72 questions give 30 minutes, any other count
		// gives 45. One minute is taken off because seconds already holds a full minute. For 72,
		// the count starts at 29 with 60 seconds, and minute reaches -1 after 30 × 60 = 1800
		// one-second ticks, which is 30 minutes.
		if(questionCount == 72)
		{
			minute = 30;
		}
		else
		{
			minute = 45;
		}
		minute = minute -1;

		timerTask = new TimerTask() {
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						secondsQuestionCount = secondsQuestionCount + 1;
						seconds = seconds - 1;
						if(seconds==0)
						{
							seconds = 60;
							minute = minute - 1;
						}
						// At -1 the countdown stops and shows 00:00, and the dialog only tells the
						// user that the time has run out. Both buttons do nothing, so the test
						// stays open and can still be submitted.
						if(minute == -1)
						{
							stoptimertask();
							TextView timer = (TextView)findViewById(R.id.timerText);
							timer.setText(" 00:00");
							AlertDialog.Builder builder = new AlertDialog.Builder(PsychometryQuestions.this);
							builder.setMessage("The maximum time allowed for this test has been lapsed. However you may continue the Psychometric test. Please click Continue button to proceed.");
							builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							});

							builder.setNegativeButton("", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									 
								}
							});
							AlertDialog alert11 = builder.create();
							alert11.show();

						}
						else
						{
							TextView timer = (TextView)findViewById(R.id.timerText);
							timer.setText(" "+minute+":"+seconds);
						}
					}
				});
			}

		};
	}

	public void submitPsychometricTest()
	{
		int marks = 0;
		// Choices are scored on a reversed scale, from Strongly Disagree = 5 down to Strongly
		// Agree = 1, and any other text scores 0. For example, a question answered Agree adds
		// "questionId$parentId$categoryId$2|" to the string.
		for (Map.Entry<Integer, PSychoMetricTestQuestionsModel> entry : answerCheck.entrySet())
		{
			String ch = entry.getValue().getChoice();
			if(ch.equalsIgnoreCase("Strongly Disagree"))
			{
				marks = 5;
			}else if(ch.equalsIgnoreCase("Disagree")){
				marks = 4;
			}else if(ch.equalsIgnoreCase("Neutral")){
				marks = 3;
			}else if(ch.equalsIgnoreCase("Agree")){
				marks = 2;
			}else if(ch.equalsIgnoreCase("Strongly Agree")){
				marks = 1;
			}else{ 
				marks = 0;
			}
			submitString.append(entry.getValue().getQuestionId()+"$"+entry.getValue().getParentId()+"$"+entry.getValue().getQuestionCategoryId()+"$"+marks+"|");
		}
		// The scores reach the service through this static field rather than the Intent, so it is
		// set before startService is called.
		PsychometryBackGroundServiceUtil.submitString = submitString.toString();
		Toast.makeText(getApplicationContext(),
				"Thanks for taking the test", Toast.LENGTH_LONG).show();
		 
		startService( new Intent(this, PsychometryBackGroundServiceUtil.class) );
		Intent n = new Intent(PsychometryQuestions.this, JwMainActivity.class);
		// NEW_TASK with CLEAR_TASK starts the main screen in a fresh task and removes this
		// activity from the back stack, so the finished test cannot be reached again with back.
		n.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
			    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(n);
		// The timer is stopped before finish so no tick fires after the activity has closed.
		stoptimertask();
		finish();
	}
	//Disable back button
	@Override
	public void onBackPressed(){}
}
