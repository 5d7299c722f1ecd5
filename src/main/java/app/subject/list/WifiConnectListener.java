/*
 * Reports to the student Wi-Fi attendance screen whether the connect request to one chosen peer
 * was accepted, naming the device in either case.
 */
package app.subject.list;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;

import com.welrenix.myclass.student.StudentWiFiAtt;

public class WifiConnectListener implements WifiP2pManager.ActionListener {

    public final StudentWiFiAtt activity;
    public final WifiP2pDevice device;

    @Override
    public void onSuccess() {
        // Success means the framework accepted the request; the connection itself is reported
        // separately.
        activity.appendStatus("Connected To : " + device.deviceName + " with IP : " + device.deviceAddress);
    }

    @Override
    public void onFailure(int reasonCode) {
        activity.appendStatus("Unable to Connect : " + device.deviceName + " with IP : " + device.deviceAddress);
    }

    public WifiConnectListener(StudentWiFiAtt activity, WifiP2pDevice device) {
        this.activity = activity;
        this.device = device;
    }
}
