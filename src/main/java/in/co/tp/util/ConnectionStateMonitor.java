/*
 * Restarts pending video uploads when connectivity returns. enable stores a Context and registers
 * this callback with the ConnectivityManager. After that, each onAvailable sends an ACTION_UPLOAD
 * start request to UploadVideoService.
 */
package in.co.tp.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.util.Log;

import in.co.tp.services.UploadVideoService;

public class ConnectionStateMonitor extends ConnectivityManager.NetworkCallback {

    private Context context;
    public static final String TAG = "in.co.tp.util.ConnectionStateMonitor";

    /**
     * A request listing two transport types matches networks that have either cellular or Wi-Fi
     * transport.
     */
    final NetworkRequest networkRequest = new NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .build();

    /**
     * Must be called before any callback arrives, because onAvailable uses the stored context.
     * Calling it again re-registers with the new context.
     */
    public void enable(Context context) {
        this.context = context;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivityManager.registerNetworkCallback(networkRequest, this);
    }

    @Override
    public void onAvailable(Network network) {

        Intent service = new Intent(context, UploadVideoService.class);
        service.setAction(UploadVideoService.ACTION_UPLOAD);
        try {
            // startService may throw if the platform refuses to start a service for the app. The
            // exception is printed and the callback returns normally.
            context.startService(service);
            Log.d(TAG, "onAvailable: Called");
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
