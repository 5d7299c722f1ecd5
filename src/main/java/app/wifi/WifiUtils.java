package app.wifi;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.StrictMode;
import android.util.Log;

/**
 * Wi-Fi Direct helpers shared by the attendance and sync screens.
 */
public class WifiUtils {

    // The four P2P broadcasts that WifiP2pReceiver handles.
    public static IntentFilter buildWifiIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
        return filter;
    }

    public static void permitAllThreadPolicy() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
    }

    // False when the device has no Wi-Fi Direct, or a manager or the channel is missing.
    public static boolean isWifiDirectReady(Context context, WifiManager wifiManager, WifiP2pManager p2pManager,
                                            WifiP2pManager.Channel channel) {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI_DIRECT)) {
            Log.e("WifiUtils", "Wi-Fi Direct is not supported by this device.");
            return false;
        }
        if (wifiManager == null || p2pManager == null || channel == null) {
            Log.e("WifiUtils", "Cannot get the Wi-Fi Direct system service.");
            return false;
        }
        return true;
    }

    // The platform's setDeviceName is hidden, so it is called by reflection.
    public static void changeDeviceName(String name, WifiP2pManager manager, WifiP2pManager.Channel channel) {
        try {
            manager.getClass().getMethod("setDeviceName", WifiP2pManager.Channel.class, String.class,
                    WifiP2pManager.ActionListener.class).invoke(manager, channel, name, null);
        } catch (Exception e) {
            Log.e("WifiUtils", "Cannot change the device name - " + e);
        }
    }
}
