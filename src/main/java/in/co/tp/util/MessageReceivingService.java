package in.co.tp.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import in.co.tp.jobwallet.JwMainActivity;
import in.co.tp.jobwallet.R;

/**
 * This is the helper class for post notification. The user shall be able to the see the notification in the taskbar
 * of their mobile phone.
 *
 */
public class MessageReceivingService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}


	/**
	 * method called to post the notification, opening the main activity when tapped.
	 * 
	 */
	protected static void saveToLog(Bundle extras, Context context) {

		Intent resultIntent;

		resultIntent = new Intent(context, JwMainActivity.class);

		
		postNotification(resultIntent, context, extras);
	}
	
	/**
	 * method which actually posts the notification
	 * 
	 */
	@SuppressWarnings("deprecation")
	protected static void postNotification(Intent resultIntent, Context context, Bundle extras) {

		if (extras == null)
			return;
		
		if(extras.get("messageHeader")==null || extras.get("message")==null)
			return;

		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, resultIntent, 0);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.welcome)
				.setContentTitle(extras.get("messageHeader").toString())
				.setContentText(extras.get("message").toString())
				.setStyle(new NotificationCompat.BigTextStyle()
						.bigText(extras.get("message").toString()));

		builder.setContentIntent(contentIntent);
		Notification mNotification = builder.build();
		mNotification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;

		resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		mNotificationManager.notify(R.string.notification_number, mNotification);
	}


}
