/*
 * Dialog button handler that only shows an "Update Cancelled" toast on the EditStudent screen it
 * holds; no student data is changed.
 */
package app.attendance2;

import android.content.DialogInterface;

import app.media.util.AppUtils;

import com.welrenix.myclass.faculty.EditStudent;

public class CancelStudentUpdateListener implements DialogInterface.OnClickListener {

    /**
     * Screen used as the toast's context.
     */
    public final EditStudent activity;

    public CancelStudentUpdateListener(EditStudent activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppUtils.showToast(activity,"Update Cancelled");
    }
}
