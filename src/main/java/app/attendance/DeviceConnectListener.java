/*
 * Reports the outcome of a Wi-Fi Direct connect request for one device as status lines on the sync
 * activity.
 */
package app.attendance;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;

import com.welrenix.myclass.SyncAttActivity;

public class DeviceConnectListener implements WifiP2pManager.ActionListener {
    public final WifiP2pDevice device;
    public final SyncAttActivity activity;

    public DeviceConnectListener(SyncAttActivity act, WifiP2pDevice dev) {
        activity = act;
        device = dev;
    }

    @Override
    public void onSuccess() {
        activity.appendStatus("Connected To : "+device.deviceName+" with IP : "+device.deviceAddress);
        // Only success sets the busy flag; onFailure leaves it as it was and drops the reason
        // code.
        activity.busy = true;
    }

    @Override
    public void onFailure(int reasonCode) {
        activity.appendStatus("Unable to Connect : "+device.deviceName+" with IP : "+device.deviceAddress);
    }
}
