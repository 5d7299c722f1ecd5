/*
 * Closes the backup and restore screen on click by calling finish on the stored BackupRestoreDB
 * activity.
 */
package app.attendance;

import android.view.View;

import com.welrenix.myclass.BackupRestoreDB;

public final class BackupFinishListener implements View.OnClickListener {

    public final BackupRestoreDB activity;

    public BackupFinishListener(BackupRestoreDB activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
