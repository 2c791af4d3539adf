/*
 * Sets up process-wide state when the app starts: it configures the upload service, registers a
 * foreground/background listener that counts moves away from the app while a test timer runs,
 * starts network monitoring, seeds and fetches remote config, and opens the writable recording
 * database. Activities can pair startActivityTransitionTimer and stopActivityTransitionTimer
 * around a screen change, and wasInBackground becomes true only if no stop arrives within 2000 ms.
 * getInstance returns the object stored during onCreate, so it is null before onCreate runs.
 */
package in.co.tp.util;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import in.co.tp.database.VideoRecordingDataBase;
import in.co.tp.receiver.ConnectivityReceiver;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.gotev.uploadservice.UploadService;

/**
 * Main Application class is used to declare application level objects and instantiate them.
 */
public class MyApplication extends Application {

    private static final String TAG = "MyApplication";

    /**
     * Built with Arrays.asList, so the list is fixed-size and add or remove throw
     * UnsupportedOperationException.
     */
    public static final List<String> FILE_EXTN_VIDEO = Arrays.asList("mp4", "3gp");
    private static Context mContext;
    /**
     * Assigned in onCreate from VideoRecordingDataBase, with write-ahead logging turned on.
     */
    public SQLiteDatabase sdRecording; //video recording database

    /*
    Delay after which the app is considered to be in the background
    unless the timer is stopped by an activity transition.
     */
    public boolean wasInBackground;
    /**
     * Time an activity switch may take before the scheduled task marks the app as backgrounded.
     */
    private final long MAX_ACTIVITY_TRANSITION_TIME_MS = 2000;
    private Timer mActivityTransitionTimer;
    private TimerTask mActivityTransitionTimerTask;

    /**
     * Each call creates a new Timer and task. If stop is not called within 2000 ms, the task runs
     * on the Timer's own thread and sets wasInBackground to true.
     */
    public void startActivityTransitionTimer() {
        this.mActivityTransitionTimer = new Timer();
        this.mActivityTransitionTimerTask = new TimerTask() {
            public void run() {
                MyApplication.this.wasInBackground = true;
            }
        };

        this.mActivityTransitionTimer.schedule(mActivityTransitionTimerTask,
                MAX_ACTIVITY_TRANSITION_TIME_MS);
    }

    /**
     * The null checks let this run before any start. It clears wasInBackground even if the task
     * has already fired.
     */
    public void stopActivityTransitionTimer() {
        if (this.mActivityTransitionTimerTask != null) {
            this.mActivityTransitionTimerTask.cancel();
        }

        if (this.mActivityTransitionTimer != null) {
            this.mActivityTransitionTimer.cancel();
        }
        this.wasInBackground = false;
    }

    /**
     * Assigned in onCreate and read through getInstance.
     */
    private static MyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();

        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // These upload library settings are set here, before any upload can be queued; a pool size
        // of 1 allows one upload worker.
        UploadService.NAMESPACE = "in.co.tp.jobwallet";
        UploadService.UPLOAD_POOL_SIZE = 1;

        mInstance = this;

        //track foreground/background changes; going to background during a timed test counts as a violation
        IsForeground.get(this).addListener(new IsForeground.Listener() {
            // Only clears the background flag; while a test timer runs it just logs the current
            // violation count.
            public void onBecameForeground() {
                //when app in foreground
                Constants.IS_APP_BACKGROUND=false;
                if (Constants.isTimerStarted) {
                    Log.d(TAG, "onBecameForeground: "+ Constants.VIOLATION_COUNT);
                }
            }

            // While Constants.isTimerStarted is true, each move to the background marks a
            // violation and adds one to VIOLATION_COUNT, so two switches away during a test give a
            // count of 2.
            public void onBecameBackground() {
                // when app goes background
                Constants.IS_APP_BACKGROUND=true;
                if (Constants.isTimerStarted) {
                    Constants.IS_USER_MADE_VIOLATION=true;
                    Constants.VIOLATION_COUNT++;
                }
            }
        });

        //monitor network connection state
        new ConnectionStateMonitor().enable(this);

        //firebase set version code
        Map<String, Object> firebaseDefaults = new HashMap<>();
        // Defaults apply until fetched values are activated: force update is off, and a baseline
        // version string and store page address are supplied.
        firebaseDefaults.put("force_update_required", false);
        firebaseDefaults.put("force_update_current_version", "1.0.36");
        firebaseDefaults.put("force_update_store_url", "https://play.google.com/store/apps/details?id=in.co.tp.jobwallet");
        mFirebaseRemoteConfig.setDefaultsAsync(firebaseDefaults);



        //firebase checking
        mFirebaseRemoteConfig.fetch(60)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    // fetch(60) accepts cached values up to 60 seconds old. Only a successful
                    // fetch calls activate to make the values live; a failure leaves the defaults
                    // in use.
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "remote config is fetched.");
                            mFirebaseRemoteConfig.activate();
                        }
                    }
                });

        // Write-ahead logging lets reads go on while a write is in progress.
        sdRecording = VideoRecordingDataBase.databaseOpenerWritable(this);
        sdRecording.enableWriteAheadLogging();

    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }


    /**
     * Kept in a static field of ConnectivityReceiver, so each call replaces the previously set
     * listener.
     */
    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        ConnectivityReceiver.connectivityReceiverListerner = listener;
    }


}
