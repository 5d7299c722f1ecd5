/*
 * Dialog button listener that asks the AddStudent screen to save the student once the user
 * confirms.
 */
package app.attendance2;

import android.content.DialogInterface;

import com.welrenix.myclass.faculty.AddStudent;

public class AddStudentConfirmListener implements DialogInterface.OnClickListener
{
    /**
     * The activity whose saveStudent() does the actual save.
     */
    public final AddStudent activity;

    public AddStudentConfirmListener(AddStudent activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The dialog and the pressed button are ignored, so any button wired to this listener
        // triggers the save.
        activity.saveStudent();
    }
}
