package app.attendance2;

import android.content.DialogInterface;

import com.welrenix.myclass.faculty.EditStudent;

/**
 * Dialog button handler. It saves the student through updateStudent on the EditStudent screen.
 */
public class ConfirmStudentUpdateListener implements DialogInterface.OnClickListener {

    public final EditStudent s;

    public ConfirmStudentUpdateListener(EditStudent student) {
        this.s = student;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        s.updateStudent();
    }
}
