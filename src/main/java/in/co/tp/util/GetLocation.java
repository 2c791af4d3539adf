package in.co.tp.util;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import java.util.List;
import java.util.Locale;

/**
 * Keeps the device's last location and its address while the assessor screen runs.
 * lastLocation is always set before address, so a non-null address means a known location.
 */
public class GetLocation extends Service implements LocationListener {

    public static Location lastLocation;
    public static String address;

    private LocationManager locationManager;

    @SuppressLint("MissingPermission")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location known = locationManager.getLastKnownLocation(provider);
                if (known != null) {
                    onLocationChanged(known);
                }
                locationManager.requestLocationUpdates(provider, 10000, 10, this);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
        String text = location.getLatitude() + "," + location.getLongitude();
        try {
            List<Address> found = new Geocoder(this, Locale.getDefault()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (found != null && !found.isEmpty() && found.get(0).getAddressLine(0) != null) {
                text = found.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        address = text;
    }

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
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

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
