package in.co.tp.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells when the whole app goes to the background and comes back. A pause counts only when no
 * activity of the app resumes within a short delay, so moving between screens is not reported.
 */
public class IsForeground implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    private static final long CHECK_DELAY_MS = 500;
    private static IsForeground instance;

    private final Application application;
    private final List<Listener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean foreground;
    private boolean paused = true;
    private Runnable check;

    private IsForeground(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    public static IsForeground get(Application application) {
        if (instance == null || instance.application != application) {
            instance = new IsForeground(application);
        }
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        if (check != null) {
            handler.removeCallbacks(check);
        }
        if (!foreground) {
            foreground = true;
            for (Listener listener : listeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;
        if (check != null) {
            handler.removeCallbacks(check);
        }
        handler.postDelayed(check = new Runnable() {
            public void run() {
                if (foreground && paused) {
                    foreground = false;
                    for (Listener listener : listeners) {
                        listener.onBecameBackground();
                    }
                }
            }
        }, CHECK_DELAY_MS);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
