/*
 * Does nothing on click; used as a dialog button, it only lets the dialog close as usual.
 */
package app.attendance2;

import android.content.DialogInterface;

import com.welrenix.myclass.faculty.StudentActivity;

/**
 * The constructor takes a listener but does not store it.
 */
public class NoOpDialogListener2 implements DialogInterface.OnClickListener {
    public NoOpDialogListener2(StudentActivity.StudentItemListener listener) {}

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
    }
}
