package app.attendance;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import app.media.util.AppUtils;

import com.welrenix.myclass.WifiAtt;

/**
 * Reports whether starting Wi-Fi P2P peer discovery worked.
 */
public class DiscoveryListener implements WifiP2pManager.ActionListener {
    public final WifiAtt activity;

    public DiscoveryListener(WifiAtt act) {
        activity = act;
    }

    @Override
    public void onSuccess() {
        activity.appendStatus("Discovery Started...");
        Log.e(activity.tag,"Discovery Started...");
    }

    @Override
    public void onFailure(int reasonCode) {
        String reason="";
        // The codes match WifiP2pManager ERROR (0), P2P_UNSUPPORTED (1) and BUSY (2). Any other
        // code leaves the reason empty.
        switch (reasonCode) {
            case 0:
                reason = "Some ERROR Occered !!! ";
                break;
            case 1: // P2P_UNSUPPORTED
                reason = "P2P Not Supported";
                AppUtils.showToast(activity.context,"P2P Not Supported on this device !!!");
                // Without P2P support discovery cannot work, so the activity is closed.
                activity.finish();
                break;
            case 2: // BUSY
                activity.requestLocationPermission();
                WifiManager wm = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if(!wm.isWifiEnabled()){
                    // From Android 10 apps cannot switch Wi-Fi on themselves, so the user is shown
                    // the Wi-Fi settings panel instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                        activity.startActivityForResult(new Intent(Settings.Panel.ACTION_WIFI),0);
                    else {
                        wm.setWifiEnabled(true);
                    }
                }
                reason = " Wifi is BUSY !!!";
                break;
        }
        // This line is appended for every failure code, including after finish().
        activity.appendStatus("Discovery Starting Failed : "+reason+"\nCheck Details and Retry");
    }
}
