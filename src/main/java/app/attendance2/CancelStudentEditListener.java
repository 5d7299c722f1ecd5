package app.attendance2;

import android.content.DialogInterface;

import app.media.util.AppUtils;

import com.welrenix.myclass.faculty.EditStudent;

/**
 * Dialog button handler. It only shows an "Update Cancelled" toast on the EditStudent screen.
 */
public class CancelStudentEditListener implements DialogInterface.OnClickListener {

    public final EditStudent s;

    public CancelStudentEditListener(EditStudent student) {
        this.s = student;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        AppUtils.showToast(s,"Update Cancelled");
    }
}
