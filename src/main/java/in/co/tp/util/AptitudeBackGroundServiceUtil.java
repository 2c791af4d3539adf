/*
 * Runs as a sticky background service that uploads one recorded audio file once the network is
 * available. Creation posts a status notification and starts a Timer; each tick moves to the main
 * thread through the handler, and the first tick that finds the network up and no upload in
 * progress launches UploadData. The file path and recorder id are static fields read when the
 * upload runs, so other code must set them before that tick. The isUploadStarted flag is shared by
 * the tick and the upload task and is cleared only when sending fails with an IOException, which
 * lets a later tick retry.
 */
package in.co.tp.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.StrictMode;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.perf.network.FirebasePerfHttpClient;

import in.co.tp.jobwallet.NotificationActivity;
import in.co.tp.jobwallet.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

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

public class AptitudeBackGroundServiceUtil extends Service {

	/**
	 * Read by UploadData when it runs; a null path means nothing is sent.
	 */
	public static String audioFilePath;
	public static String recorderId;

	Bundle b;
	/** For showing and hiding our notification. */
	private NotificationManager mNM;
	public static Map<String, String> answersubmitMap = new HashMap<String, String>();
	Timer timer;
	TimerTask timerTask;
	private String newtext;
	Intent notificationIntent;
	private SharedPreferences sharedpreferences;
	private final IBinder mBinder = new LocalBinder();
	private String jrfId = "";
	private String userId = "";
	private String questionIds = "";

	/**
	 * Lets a client in the same process reach this service instance directly after binding.
	 */
	public class LocalBinder extends Binder {
		AptitudeBackGroundServiceUtil getService() {
			return AptitudeBackGroundServiceUtil.this;
		}
	}

	public void onCreate() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			// permitAll lifts the StrictMode checks for the calling thread, which is the main
			// thread in onCreate.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// jrfId and userId are read from user_pref once, when the service is created.
		sharedpreferences = getSharedPreferences("user_pref", MODE_PRIVATE);
		jrfId = sharedpreferences.getString("jrfId", "");
		userId = sharedpreferences.getString("userId", "");

		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		int icon = R.drawable.welcome;
		newtext = "Submitting.....";
		Intent notificationIntent = new Intent(this, NotificationActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(AptitudeBackGroundServiceUtil.this)
				.setSmallIcon(icon).setContentTitle("JobWallet").setContentText(newtext);
		builder.setContentIntent(contentIntent);
		// Add as notification
		Notification notification = builder.build();
		notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// This id 4 notification is replaced at once by showNotification, which posts under the
		// same id.
		mNM.notify(4, notification);

		showNotification();
	}

	public void onDestroy() {
		// Removes the id 4 notification and stops the timer, so no further ticks can start an
		// upload.
		mNM.cancel(4);
		stoptimertask();
		stopSelf();
	}

	/**
	 * Uses id 5, so it shows beside the id 4 status notification instead of replacing it.
	 */
	private void showSuccessNotification() {
		int icon = R.drawable.welcome;
		String newtext = "Successfully Submitted";
		Intent notificationIntent = new Intent(this, NotificationActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(AptitudeBackGroundServiceUtil.this)
				.setSmallIcon(icon).setContentTitle("JobWallet").setContentText(newtext);
		builder.setContentIntent(contentIntent);
		// Add as notification

		Notification notification = builder.build();
		notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mNM.notify(5, notification);
	}

	/**
	 * Created with the service, so it posts to the looper of the creating thread, the main thread
	 * for a service; every timer tick runs through it.
	 */
	final Handler handler = new Handler();

	/**
	 * When binding to the service, we return a local binder that gives access
	 * to this service.
	 */
	public IBinder onBind(Intent intent) {

		return mBinder;
	}

	private void showNotification() {
		int icon = R.drawable.welcome;
		String newtext = "Started";
		Intent notificationIntent = new Intent(this, NotificationActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(AptitudeBackGroundServiceUtil.this)
				.setSmallIcon(icon).setContentTitle("JobWallet").setContentText(newtext);
		builder.setContentIntent(contentIntent);
		// Add as notification
		Notification notification = builder.build();
		notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mNM.notify(4, notification);
		startTimer();
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed, and the new
		// onCreate starts a fresh timer.
		return START_STICKY;
	}

	/**
	 * Set before UploadData starts and reset only on IOException; it keeps the five-second ticks
	 * from starting a second upload while one runs or after one has finished.
	 */
	boolean isUploadStarted = false;

	/**
	 * function which makes to start the timer
	 */

	public void startTimer() {
		// schedule the timer: first run after 1 second, then every 5 seconds
		timer = new Timer();
		// The task has to exist before schedule is called with it.
		initializeTimerTask();
		timer.schedule(timerTask, 1000, 5000);
	}

	public void stoptimertask() {
		// stop the timer, if it's not already null
		if (timer != null) {
			timer.cancel();
			// A cancelled Timer cannot be reused, so clearing the field lets a later startTimer
			// create a new one.
			timer = null;
		}
	}

	/**
	 * 
	 * the timer task. Starts the audio upload once the network is available
	 * and no upload is running yet.
	 */

	public void initializeTimerTask() {
		timerTask = new TimerTask() {
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						try {
							// ConnectionUtil gets this service as its context on every tick,
							// before the network check runs.
							ConnectionUtil.context = AptitudeBackGroundServiceUtil.this;
							if (!isUploadStarted && ConnectionUtil.isNetworkAvailable()) {
								isUploadStarted = true;
								new UploadData().execute();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		};
	}

	private class UploadData extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// recorderId is read when the task runs and appended to the query string as it is.
			String requestURL = ConnectionUtil.CONNECTION_IHIRING_URL + "/ilapAudioServlet?recorderId=" + recorderId;
			Log.e("requestURL ********", requestURL);
			isUploadStarted = true;

			// With no path nothing is sent, and isUploadStarted stays true, so later ticks start
			// nothing.
			if (audioFilePath != null) {
				try {
					HttpClient client = new DefaultHttpClient();
					HttpContext httpContext = new BasicHttpContext();
					HttpPost httpPost = new HttpPost(requestURL);
					MultipartEntity multiPartMentity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
					multiPartMentity.addPart("uploaded", new FileBody(new File(audioFilePath)));
					httpPost.setEntity(multiPartMentity);
					HttpResponse response = FirebasePerfHttpClient.execute(client, httpPost, httpContext);
					HttpEntity entity = response.getEntity();					
					// Any reply, whatever its status, leaves isUploadStarted set, so the file is
					// not sent again.
					Log.e("response ********", ("" + entity.getContent()));
				} catch (IOException e) {
					// Clearing the flag lets the next tick start a new upload attempt.
					isUploadStarted = false;
				}
			}
			return null;
		}

	}
}
