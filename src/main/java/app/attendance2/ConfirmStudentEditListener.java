/*
 * Dialog button handler that passes the confirming click to the held EditStudent screen's
 * updateStudent, whichever dialog or button fired it.
 */
package app.attendance2;

import android.content.DialogInterface;

import com.welrenix.myclass.faculty.EditStudent;

public class ConfirmStudentEditListener implements DialogInterface.OnClickListener {

    public final EditStudent activity;

    public ConfirmStudentEditListener(EditStudent activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.updateStudent();
    }
}
