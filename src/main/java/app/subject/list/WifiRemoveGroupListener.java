/*
 * Logs under the tag P2P whether a Wi-Fi Direct group removal succeeded or failed, including the
 * framework's reason code on failure.
 */
package app.subject.list;

import android.net.wifi.p2p.WifiP2pManager;
import android.util.Log;

import com.welrenix.myclass.student.StudentWiFiAtt;

public class WifiRemoveGroupListener implements WifiP2pManager.ActionListener {


    @Override
    public void onSuccess() {
        Log.e("P2P", "removeGroup onSuccess -" + " Disconnected");
    }

    @Override
    public void onFailure(int reason) {
        Log.e("P2P", "removeGroup onFailure -" + reason);
    }

    public WifiRemoveGroupListener(StudentWiFiAtt activity) {
    }
}
