/*
 * Closes the attendance sync screen on click by calling finish on the stored SyncAttActivity.
 */
package app.attendance;

import android.view.View;

import com.welrenix.myclass.SyncAttActivity;

public final class SyncFinishListener implements View.OnClickListener {

    public final SyncAttActivity activity;

    public SyncFinishListener(SyncAttActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
