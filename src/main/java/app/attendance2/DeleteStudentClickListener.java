/*
 * Handles a delete tap on a student row by asking for confirmation in an alert dialog. The Yes
 * button hands the row's position to DeleteStudentListener, and No goes to NoOpDialogListener2.
 */
package app.attendance2;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.welrenix.myclass.faculty.StudentActivity.StudentItemListener;

public final class DeleteStudentClickListener implements View.OnClickListener {
    public final StudentAdapter.StudentViewHolder holder;
    public final StudentAdapter.StudentListener listener;
    @Override
    public final void onClick(View v) {
    	StudentAdapter.StudentListener handler = listener;
    	// Nothing happens when no listener was given, or when the holder has no adapter position,
    	// for example while its row is being removed.
    	if (handler == null) return;
	    int index = holder.getAdapterPosition();
	    if (index == RecyclerView.NO_POSITION) return;
        // The cast requires the listener to be a StudentItemListener, whose activity hosts the
        // dialog; any other StudentListener throws ClassCastException.
        StudentItemListener studentListener = (StudentItemListener) handler;
        AlertDialog.Builder builder = new AlertDialog.Builder(studentListener.activity);
        builder.setTitle("Alert!!!");
        builder.setMessage("Are you sure, you want to Delete Student ?");
        builder.setCancelable(true);
        // index is fixed when the dialog opens, so confirming later still targets the row that was
        // tapped.
        builder.setPositiveButton("Yes", new DeleteStudentListener(studentListener, index));
        builder.setNegativeButton("No", new NoOpDialogListener2(studentListener));
        builder.create().show();
    }
    public DeleteStudentClickListener(StudentAdapter.StudentViewHolder viewHolder, StudentAdapter.StudentListener itemListener) {
        holder = viewHolder;
        listener = itemListener;
    }
}
