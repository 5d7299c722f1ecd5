package app.attendance2;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.welrenix.myclass.faculty.StudentItemListener;

/**
 * Asks for confirmation before deleting a student. Nothing is deleted unless "Yes" is pressed.
 */
public final class DeleteStudentClickListener implements View.OnClickListener {
    public final StudentAdapter.ItemViewHolder holder;
    public final StudentAdapter.ItemClickHandler listener;
    @Override
    public final void onClick(View v) {
    	StudentAdapter.ItemClickHandler handler = listener;
    	if (handler == null) return;
	    int index = holder.e();
	    if (index == RecyclerView.NO_POSITION) return;
        StudentItemListener studentListener = (StudentItemListener) handler;
        AlertDialog.Builder builder = new AlertDialog.Builder(studentListener.activity);
        builder.setTitle("Alert!!!");
        builder.setMessage("Are you sure, you want to Delete Student ?");
        // Cancelling with back dismisses the dialog without running either button listener.
        builder.setCancelable(true);
        // The index is fixed now, when the dialog opens, not when "Yes" is pressed.
        builder.setPositiveButton("Yes", new DeleteStudentConfirmListener(studentListener, index));
        builder.setNegativeButton("No", new DeleteStudentCancelListener(studentListener));
        builder.create().show();
    }
    public DeleteStudentClickListener(StudentAdapter.ItemViewHolder viewHolder, StudentAdapter.ItemClickHandler itemListener) {
        holder = viewHolder;
        listener = itemListener;
    }
}
