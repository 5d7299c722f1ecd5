/*
 * Receives the current Wi-Fi P2P group info and, if a group exists, asks the activity's manager to
 * remove it over the activity's channel. RemoveGroupListener handles the result of that request.
 */
package app.attendance;

import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;

import com.welrenix.myclass.SyncAttActivity;

public final class GroupRemovalListener implements WifiP2pManager.GroupInfoListener {

    public final SyncAttActivity activity;

    public GroupRemovalListener(SyncAttActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGroupInfoAvailable(WifiP2pGroup group) {
        // A null group means none is formed, so there is nothing to remove; removal is also
        // skipped while the manager or channel is unset.
        if (group != null && activity.p2pManager != null && activity.p2pChannel != null) {
            activity.p2pManager.removeGroup(activity.p2pChannel, new RemoveGroupListener(activity));
        }
    }
}
