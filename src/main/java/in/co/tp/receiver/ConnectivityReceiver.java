package in.co.tp.receiver;

/**
 * Holds the screen that wants to hear about network changes (MyApplication.setConnectivityListener).
 */
public class ConnectivityReceiver {

    public static ConnectivityReceiverListener connectivityReceiverListerner;

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
