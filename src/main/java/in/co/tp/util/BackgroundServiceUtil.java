/*
 * Runs a bound or started service that retries a video interview upload until it succeeds.
 * onCreate reads the user, job and question identifiers from the "user_pref" preferences, posts a
 * status notification under id 1 and starts a Timer. After one second, and then every five
 * seconds, the Timer posts a check to the main-thread handler, which starts UploadVideoData when
 * no upload is running and ConnectionUtil reports a network. The flag isUploadStarted is shared
 * between these ticks and the task. It is reset to false on any failure so that a later tick tries
 * again. After the file upload and two backend calls succeed, the task stops the timer and the
 * service.
 */
package in.co.tp.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.StrictMode;

import androidx.core.app.NotificationCompat;

import in.co.tp.jobwallet.NotificationActivity;
import in.co.tp.jobwallet.R;
import in.co.tp.videoutil.MultipartUtility;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class BackgroundServiceUtil extends Service {
	
	// Binder given to clients
    private final IBinder mBinder = new LocalBinder();
    /**
     * Loaded once in onCreate with "" as the default for a missing key, so later preference
     * changes are not seen while the service lives. jrfId is also parsed as the success
     * notification id, so it must be numeric there: an empty or non-numeric value makes
     * Integer.parseInt throw NumberFormatException.
     */
    private String jrfId = "", userId="", questionIds = "", questionQuePoint = "", tokenId = "";
    private SharedPreferences sharedPreferences;
    private String newtext;
    Intent notificationIntent;
	private NotificationManager mNM;
	final Handler handler = new Handler();
    Timer timer;
    TimerTask timerTask;
    /**
     * Gates uploads. A tick starts a task only while this is false. The task sets it back to false
     * on each failure path and leaves it true after success.
     */
    boolean isUploadStarted = false;
    Bundle bundle;
    
	/**
     * Class used for the client Binder.  Because we know this service always
     * runs in the same process as its clients, we don't need to deal with IPC.
     */
    public class LocalBinder extends Binder {
        /**
         * Gives a bound client the service instance itself, through onBind, so the client calls
         * its public methods such as startTimer or stoptimertask directly.
         */
        BackgroundServiceUtil getService() {
            // Return this service instance so clients can call public methods
            return BackgroundServiceUtil.this;
        }
    }

	@Override
	public void onCreate() {
		sharedPreferences = getSharedPreferences("user_pref",Context.MODE_PRIVATE);
		jrfId = sharedPreferences.getString("jrfId", "");
		userId = sharedPreferences.getString("userId", "");
		tokenId = sharedPreferences.getString("tokenId", "");
		questionIds = sharedPreferences.getString("questionIds", "");
		questionQuePoint = sharedPreferences.getString("questionQuePoint", "");
		
		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		newtext = "Uploading File...";
		
		// Applies a thread policy that permits everything on the thread running onCreate, on any
		// API level above Froyo.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) 
		{ 
			StrictMode.ThreadPolicy policy = new
			StrictMode.ThreadPolicy.Builder().permitAll().build(); 
			StrictMode.setThreadPolicy(policy); 
		}
		// The static context that ConnectionUtil helpers use is pointed at this service. The
		// upload task sets it again before it makes its network calls.
		ConnectionUtil.context = this;
		Intent intent = new Intent(this, NotificationActivity.class);            
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent,0);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
		.setSmallIcon(R.drawable.welcome)
		.setContentTitle("JobWallet")
		.setContentText(newtext);
		mBuilder.setContentIntent(pIntent);
		// This "Uploading File..." notification is replaced at once, because showNotification
		// posts "Started" under the same id 1 and then starts the timer.
		mNM.notify(1, mBuilder.build());
		showNotification();
	}
	

	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Nothing is done per start request; the timer set up in onCreate drives the work. If the
        // process is killed, START_STICKY asks the system to recreate the service, which runs
        // onCreate and restarts the timer.
        return START_STICKY; // run until explicitly stopped.
    }

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
	@Override
	public void onDestroy() {
		// Removes the id 1 status notification and cancels the timer, so no further ticks can
		// start an upload. A second stoptimertask call finds timer null and does nothing.
		mNM.cancel(1);
		stoptimertask();
		stopSelf();
	
	}

    /**
     * Runs one upload attempt off the main thread. It sends the multipart file, then
     * UploadVideoInterviewServlet, then jobApply, and proceeds past each step only when it
     * succeeds.
     */
    private class UploadVideoData extends AsyncTask<Void, Void, Void> {
	@Override
	protected Void doInBackground(Void... voids) {
		
		ConnectionUtil.context = BackgroundServiceUtil.this;
		isUploadStarted = true;
		// For example, jrfId "42" names "myvideo42.mp4" in the root of external storage.
		String newFileName="myvideo" + jrfId +".mp4";
		String existingFileName = Environment.getExternalStorageDirectory() + "/" + newFileName;
		File uploadfile = new File(existingFileName);
		// The query values are appended exactly as read from the preferences, e.g. userId "7" and
		// jrfId "42" give "...?userId=7&jrfId=42".
		String requestURL = ConnectionUtil.CONNECTION_MEDIACONVERTER_URL+"?userId=" + userId + "&jrfId=" + jrfId;
		try {
			// The listener never cancels, and it ignores progress, so the upload runs to
			// completion or fails with an IOException.
			MultipartUtility.FileUploadListener fileUploadListener = new MultipartUtility.FileUploadListener() {
			    public boolean isCanceled(){
				    return false;
					}
				public void onUpdateProgress(int progress,long fileLength){}
			};
			MultipartUtility multipart = new MultipartUtility(requestURL, "UTF-8", fileUploadListener);
            multipart.addHeaderField("User-Agent", "CodeJava");
 			multipart.addHeaderField("Test-Header", "Header-Value");
			multipart.addFormField("description", "Cool Pictures");
			multipart.addFormField("keywords", "Java,upload,Spring");
			multipart.addFilePart("fileUpload", uploadfile);
 			// finish completes the request. An IOException here or earlier skips both backend
 			// calls and lands in the catch, which clears the flag for a retry.
 			multipart.finish();
 			Map<String, String> params = new HashMap<String, String>();
			// For example, userId "7" and jrfId "42" give "Video_7_42".
			String streamName="Video_"+userId+"_"+jrfId;
			params.put("jrfId", jrfId);
			params.put("userId", userId);
  			params.put("questionIds", questionIds);
            params.put("streamName", streamName);
  			params.put("questionQuePoint", questionQuePoint);
  			String response1 = ConnectionUtil.connectToBackEnd(params, "UploadVideoInterviewServlet");
  			// Only the two sentinel strings count as failure. Any other reply, whatever its
  			// content, is taken as success and leads to the jobApply call.
  			if(!"No_Internet".equalsIgnoreCase(response1)&& !"Exception".equalsIgnoreCase(response1)){
  				Map<String, String> params1 = new HashMap<String, String>();
  	            params1.put("jobRequirementId", jrfId);
  	            params1.put("userId", userId);
  	            params1.put("tokenId", tokenId);
  	            // The job is sent here under the key jobRequirementId, with the same jrfId value,
  	            // along with the stored tokenId.
  	            String response2 = ConnectionUtil.connectToBackEnd(params1, "jobApply");
				if(!"No_Internet".equalsIgnoreCase(response2)&& !"Exception".equalsIgnoreCase(response2)){
  					 // The timer is stopped before stopService. stopService leads to onDestroy,
  					 // which cancels the id 1 notification and calls stoptimertask again as a
  					 // no-op.
  					 stoptimertask();
  			 		 stopService(new Intent(BackgroundServiceUtil.this, BackgroundServiceUtil.class));
  			 		 mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
  			 		 newtext = "Submitted Successfully.";

			    	 Intent intent = new Intent(BackgroundServiceUtil.this, NotificationActivity.class);            
			 		 PendingIntent pIntent = PendingIntent.getActivity(BackgroundServiceUtil.this, 0, intent,0);
			 		 NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(BackgroundServiceUtil.this)
			 		 .setSmallIcon(R.drawable.welcome)
			 		 .setContentTitle("JobWallet")
			 		 .setContentText(newtext);
			         mBuilder.setContentIntent(pIntent);
				 	 Notification notification = mBuilder.build();
			     	 notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;
			     	 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);							
			     	 // This posts "Submitted Successfully." under the numeric jrfId.
			     	 // showSuccessNotification then posts under the same id, so "Successfully
			     	 // Uploaded" replaces it.
			     	 mNM.notify(Integer.parseInt(jrfId), notification);
			     	 Intent notificationIntent = new Intent();
			 		 notificationIntent.putExtra("FromNotification", true);
			 		 showSuccessNotification();
  			 	     // The stored assessment is removed only after both backend calls succeed.
  			 	     MySQLiteHelper.deleteVideoAssessment(BackgroundServiceUtil.this);
  			 	     // Left true so that any tick still queued on the handler will not start
  			 	     // another upload.
  			 	     isUploadStarted = true;
  				 }else{
					 // jobApply failed after the video was accepted. Clearing the flag makes the
					 // next tick repeat the whole sequence, including the file upload.
					 isUploadStarted = false;
				 }
  			}else{
				 isUploadStarted = false;
  			}
		} catch (IOException ex1) {    	
		     // Covers only I/O failures from the multipart request or its setup; the next tick
		     // with a network retries.
		     isUploadStarted = false;
		}

        return null;
	}
}
	
	/**
     * Show a notification once the upload has succeeded.
     */
    private void showSuccessNotification() {
        // Needs mNM from onCreate and a numeric jrfId for the notification id.
        Intent intent = new Intent(this, NotificationActivity.class);            
 		 PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent,0);
 		 NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
 		 .setSmallIcon(R.drawable.welcome)
 		 .setContentTitle("JobWallet")
 		 .setContentText("Successfully Uploaded");
         mBuilder.setContentIntent(pIntent);
	 	 Notification notification = mBuilder.build();
	     // Marks the notification ongoing and also auto-cancelling, so tapping it opens
	     // NotificationActivity and dismisses it.
	     notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;
	     intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);							
	     mNM.notify(Integer.parseInt(jrfId), notification);
    }
    
    /**
     * Called from onCreate. It replaces the id 1 notification with "Started" and starts the retry
     * timer, so uploads begin about one second after the service is created.
     */
    private void showNotification(){
		notificationIntent = new Intent(this, NotificationActivity.class);            
 		 PendingIntent pIntent = PendingIntent.getActivity(this, 0, notificationIntent,0);
 		 NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
 		 .setSmallIcon(R.drawable.welcome)
 		 .setContentTitle("JobWallet")
 		 .setContentText("Started");
         mBuilder.setContentIntent(pIntent);
	 	 Notification notification = mBuilder.build();
	     notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;
	     notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);							
	     mNM.notify(1, notification);
		
	    startTimer();
    }
    
    /**
     * Creates a new Timer and TimerTask on each call. stoptimertask cancels only the Timer
     * currently held in the field.
     */
    public void startTimer() {
        //set a new Timer
        timer = new Timer();

        //initialize the TimerTask's job
        initializeTimerTask();

        //schedule the timer, after the first 1000ms the TimerTask will run every 5000ms
        timer.schedule(timerTask, 1000, 5000);
    }

    public void stoptimertask() {
        //stop the timer, if it's not already null
        if (timer != null) {
            // cancel discards the scheduled task. Setting the field to null makes repeated calls
            // harmless.
            timer.cancel();
            timer = null;
        }
    }

    public void initializeTimerTask() {
        timerTask = new TimerTask() {
            public void run() {

                // The Timer thread never touches the flag or starts the task itself. It posts to
                // the handler created with the service on the main thread, so the check and
                // execute run there.
                handler.post(new Runnable() {
                    public void run() {
                        //call the AsyncTask to perform network operation on separate thread
                    	if(!isUploadStarted){
                    		// Without a network this tick does nothing, and the next check comes
                    		// five seconds later.
                    		if(ConnectionUtil.isNetworkAvailable()){
                    			// Set before doInBackground runs, so a tick arriving in between
                    			// cannot start a second task, and a quick failure's reset stays.
                    			isUploadStarted = true;
                    			// A new task instance is needed for each attempt, because an
                    			// AsyncTask can be executed only once.
                    			new UploadVideoData().execute();
                    		}
                    	}
                    }
                });
            }
        };
    }
}
