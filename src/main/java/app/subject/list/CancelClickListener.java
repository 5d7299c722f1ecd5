/*
 * Negative-button handler for a subject dialog; its empty onClick leaves closing the dialog to
 * AlertDialog's default dismissal.
 */
package app.subject.list;

import android.content.DialogInterface;

import com.welrenix.myclass.student.SubjectActivityClickListener;

public class CancelClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    public CancelClickListener(SubjectActivityClickListener subjectActivityClickListener) {
    }
}
