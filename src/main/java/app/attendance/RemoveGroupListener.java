/*
 * Logs the outcome of a Wi-Fi Direct group removal under the P2P tag at error level, including the
 * reason code on failure.
 */
package app.attendance;

import android.net.wifi.p2p.WifiP2pManager;
import android.util.Log;

import com.welrenix.myclass.SyncAttActivity;

public class RemoveGroupListener implements WifiP2pManager.ActionListener {
    public RemoveGroupListener(SyncAttActivity act) {
    }

    @Override
    public void onSuccess() {
        Log.e("P2P", "removeGroup onSuccess -" + " Disconnected");
    }

    @Override
    public void onFailure(int reason) {
        Log.e("P2P", "removeGroup onFailure -" + reason);
    }
}
