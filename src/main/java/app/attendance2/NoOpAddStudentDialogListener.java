/*
 * Dialog listener whose button does nothing and just lets the dialog close.
 */
package app.attendance2;

import android.content.DialogInterface;

import com.welrenix.myclass.faculty.AddStudent;

public class NoOpAddStudentDialogListener implements DialogInterface.OnClickListener
{
    /**
     * The AddStudent argument is not stored.
     */
    public NoOpAddStudentDialogListener(AddStudent context)
    {

    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {

    }
}
