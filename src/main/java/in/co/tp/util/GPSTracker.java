package in.co.tp.util;

import android.content.Context;

/**
 * The assessor screen's location helper: offers the location settings when location is off.
 */
public class GPSTracker {

    private final Context context;

    public GPSTracker(Context context) {
        this.context = context;
    }

    public void showSettingsAlert() {
        ConnectionUtil.showSettingsAlert(context);
    }
}
