/*
 * Leaves the current Wi-Fi Direct group: when group info arrives, it asks the manager to remove
 * the group, and WifiRemoveGroupListener logs the outcome.
 */
package app.subject.list;

import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;

import com.welrenix.myclass.student.StudentWiFiAtt;

public final class WifiGroupInfoListener implements WifiP2pManager.GroupInfoListener {
    public final StudentWiFiAtt activity;
    @Override
    public final void onGroupInfoAvailable(WifiP2pGroup group) {
    	StudentWiFiAtt act = activity;
        // A null group means the device is in no group, so there is nothing to remove; the manager
        // and channel checks skip the call before the activity has set them up.
        if (group != null && act.p2pManager != null && act.channel != null) {
            act.p2pManager.removeGroup(act.channel, new WifiRemoveGroupListener(act));
        }
    }
    public WifiGroupInfoListener(StudentWiFiAtt activity) {
        this.activity = activity;
    }
}
