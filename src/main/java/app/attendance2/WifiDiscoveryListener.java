/*
 * Reports the result of starting Wi-Fi Direct peer discovery to the faculty attendance screen's
 * status text.
 */
package app.attendance2;

import android.net.wifi.p2p.WifiP2pManager;
import android.util.Log;

import app.media.util.AppUtils;

import com.welrenix.myclass.faculty.FacultyWiFiAtt;

public class WifiDiscoveryListener implements WifiP2pManager.ActionListener {

    public final FacultyWiFiAtt activity;

    @Override
    public void onSuccess() {

        activity.appendStatus("Discovery Started...");
        Log.e("FacultyWifiAtt", "Discovery Started...");
    }

    @Override
    public void onFailure(int reason) {
        // Stays empty for any reason code other than the three handled, so the status then reads
        // just the prefix and the retry hint.
        String msg = "";

        switch (reason) {
            case WifiP2pManager.ERROR:
                msg = "Some ERROR Occered !!! ";
                break;
            // Shows a toast and finishes the activity; the failure line is still appended
            // afterwards.
            case WifiP2pManager.P2P_UNSUPPORTED:
                msg = "P2P Not Supported";
                AppUtils.showToast(activity, "P2P Not Supported on this device !!!");
                activity.finish();
                break;
            // BUSY triggers the location permission request and the Wi-Fi check on the activity
            // before the message is built.
            case WifiP2pManager.BUSY:
                activity.requestLocationPermission();
                activity.ensureWifiEnabled();
                msg = " Wifi is BUSY !!!";
                break;
        }

        msg = "Discovery Starting Failed : " + msg + "\nCheck Details and Retry";
        activity.appendStatus(msg);
    }

    public WifiDiscoveryListener(FacultyWiFiAtt activity) {
        this.activity = activity;
    }
}
