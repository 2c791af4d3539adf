package in.co.tp.services;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import in.co.tp.data.GPSPoint;
import in.co.tp.util.SessionManager;

/**
 * Follows the device's location from the moment it is made: each fix is kept in the session as
 * "lat@lng" (the test's location sent with the offline results) and handed to the listener.
 */
public class Wherebouts implements LocationListener {

    public interface Workable<T> {
        void work(T t);
    }

    private final LocationManager locationManager;
    private final SessionManager sessionManager;
    private Workable<GPSPoint> listener;

    @SuppressLint("MissingPermission")
    public Wherebouts(Context context) {
        sessionManager = new SessionManager(context);
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : locationManager.getProviders(true)) {
                locationManager.requestLocationUpdates(provider, 5000, 0, this);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public void onChange(Workable<GPSPoint> listener) {
        this.listener = listener;
    }

    public void stop() {
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        sessionManager.setLocation(location.getLatitude() + "@" + location.getLongitude());
        if (listener != null) {
            listener.work(new GPSPoint(location.getLatitude(), location.getLongitude()));
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
