/*
 * Starts a share from a click. It sets the BackupRestoreDB activity's action field to "Share"
 * before calling startStorageAction, so the action is already in place when that call runs.
 */
package app.attendance;

import android.view.View;

import com.welrenix.myclass.BackupRestoreDB;

public final class ShareClickListener implements View.OnClickListener {
    public final BackupRestoreDB activity;

    public ShareClickListener(BackupRestoreDB activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(View view) {
        this.activity.action = "Share";
        this.activity.startStorageAction();
    }
}
