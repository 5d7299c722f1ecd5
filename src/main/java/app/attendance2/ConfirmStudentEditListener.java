package app.attendance2;

import android.content.DialogInterface;

import com.welrenix.myclass.faculty.EditStudent;

/**
 * Dialog button handler. It saves the edited student through updateStudent.
 */
public class ConfirmStudentEditListener implements DialogInterface.OnClickListener {

    public final EditStudent s;

    public ConfirmStudentEditListener(EditStudent student) {
        this.s = student;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        s.updateStudent();
    }
}
