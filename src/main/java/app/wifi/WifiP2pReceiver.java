/*
 * Receives Wi-Fi Direct broadcasts and, by action, asks the manager for the peer list or the
 * connection info on the owning screen's behalf, or records this device on that screen. The screen
 * is matched by class among three Wi-Fi screens, and any other activity gets nothing done. Results
 * reach the screen later through the listeners it holds. The state-change broadcast, which
 * WifiUtils' filter also admits, falls through every branch.
 */
package app.wifi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;

import com.welrenix.myclass.SyncAttActivity;
import com.welrenix.myclass.faculty.FacultyWiFiAtt;
import com.welrenix.myclass.student.StudentWiFiAtt;

/**
 * Passes the P2P broadcasts to the Wi-Fi screen that registered it: peer lists to its
 * peerListListener, connections to its connectionInfoListener, and this device to its own-device
 * field. The first device reported is also the name restored when the screen closes.
 */
public class WifiP2pReceiver extends BroadcastReceiver {

    /**
     * Used only to make requests on channel; all three fields are fixed at construction.
     */
    public final WifiP2pManager manager;
    public final WifiP2pManager.Channel channel;
    /**
     * Checked with instanceof on every broadcast, so its class decides which listener receives the
     * result.
     */
    public final Activity activity;

    public WifiP2pReceiver(WifiP2pManager manager, WifiP2pManager.Channel channel, Activity activity) {
        this.manager = manager;
        this.channel = channel;
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {
            if (activity instanceof SyncAttActivity) {
                // requestPeers answers asynchronously through the listener, not through a return
                // value.
                manager.requestPeers(channel, ((SyncAttActivity) activity).peerListListener);
            } else if (activity instanceof StudentWiFiAtt) {
                manager.requestPeers(channel, ((StudentWiFiAtt) activity).peerListListener);
            } else if (activity instanceof FacultyWiFiAtt) {
                manager.requestPeers(channel, ((FacultyWiFiAtt) activity).peerListListener);
            }
        } else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
            // A disconnect or a missing extra stops here, so connection info is requested only
            // while the link is up.
            if (networkInfo == null || !networkInfo.isConnected()) {
                return;
            }
            if (activity instanceof SyncAttActivity) {
                manager.requestConnectionInfo(channel, ((SyncAttActivity) activity).connectionInfoListener);
            } else if (activity instanceof StudentWiFiAtt) {
                manager.requestConnectionInfo(channel, ((StudentWiFiAtt) activity).connectionInfoListener);
            } else if (activity instanceof FacultyWiFiAtt) {
                manager.requestConnectionInfo(channel, ((FacultyWiFiAtt) activity).connectionInfoListener);
            }
        } else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)) {
            WifiP2pDevice device = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
            if (activity instanceof SyncAttActivity) {
                SyncAttActivity act = (SyncAttActivity) activity;
                // Only the first report fills defaultDeviceName, because thisDevice is still null
                // then; later reports update the device but leave the saved name.
                if (act.thisDevice == null) act.defaultDeviceName = device.deviceName;
                act.thisDevice = device;
            } else if (activity instanceof StudentWiFiAtt) {
                StudentWiFiAtt act = (StudentWiFiAtt) activity;
                // Same first-report rule, with myDevice as the marker.
                if (act.myDevice == null) act.defaultDeviceName = device.deviceName;
                act.myDevice = device;
            } else if (activity instanceof FacultyWiFiAtt) {
                FacultyWiFiAtt act = (FacultyWiFiAtt) activity;
                // Same first-report rule, with myDevice as the marker.
                if (act.myDevice == null) act.defaultDeviceName = device.deviceName;
                act.myDevice = device;
            }
        }
    }
}
