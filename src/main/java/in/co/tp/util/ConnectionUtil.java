package in.co.tp.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Toast;

import in.co.tp.jobwallet.FileUpload;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Server addresses and the HTTP calls to the backends.
 * The servers are one setting, the system property "jobwallet.server" (default: this machine).
 */
public class ConnectionUtil {

    private static final String SERVER = System.getProperty("jobwallet.server", "http://localhost:8080");
    private static final String CONNECTION_IASSESSMENT_URL = SERVER + "/iAssessment";

    public static Context context;
    public static String CONNECTION_IHIRING_URL = SERVER + "/iHiring";
    public static String CONNECTION_MEDIACONVERTER_URL = SERVER + "/MediaConverter/upload";
    public static String CONNECTION_DOCUMENT_UPLOAD_URL = SERVER + "/documents/upload";
    public static String CONNECTION_SERVER_DOWN_MESSAGE = "Server is not responding. Please try again later.";
    /** "true" while the last call found no network and told the user so; compared as a literal. */
    public static String NO_INTERNET_MESSAGE_SHOWN = "false";

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** POSTs the map form-encoded to the servlet; the reply body, or "No_Internet" / "Exception". */
    public static String connectToBackEnd(Map<String, String> params, String servletName) {
        return post(CONNECTION_IHIRING_URL + "/" + servletName, params);
    }

    public static String connectToiAssessmentEnd(Map<String, String> params, String endpoint) {
        return post(CONNECTION_IASSESSMENT_URL + "/" + endpoint, params);
    }

    private static String post(String url, Map<String, String> params) {
        if (!isNetworkAvailable()) {
            NO_INTERNET_MESSAGE_SHOWN = "true";
            final Context appContext = context.getApplicationContext();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    Toast.makeText(appContext, "No internet connection", Toast.LENGTH_LONG).show();
                }
            });
            return "No_Internet";
        }
        NO_INTERNET_MESSAGE_SHOWN = "false";
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "Exception";
            }
            InputStream in = connection.getInputStream();
            String body = convertStreamToString(in);
            in.close();
            return body;
        } catch (Exception e) {
            e.printStackTrace();
            return "Exception";
        }
    }

    public static String convertStreamToString(InputStream is) {
        return FileUpload.convertStreamToString(is);
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** Offers the location settings when location is switched off. */
    public static void showSettingsAlert(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("Location is off")
                .setMessage("Please switch on location to continue.")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /** Location comes from the platform's LocationManager, so this asks whether the device offers one. */
    public static boolean isGooglePlayServicesAvailable(Activity activity) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && !manager.getAllProviders().isEmpty();
    }

    public static String dateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
