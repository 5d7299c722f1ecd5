/*
 * Opens the EditStudent screen for the tapped student row. It passes the student's id, plus the
 * class name and start and end dates copied from the current activity's intent extras.
 */
package app.attendance2;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welrenix.myclass.faculty.EditStudent;
import com.welrenix.myclass.faculty.StudentActivity.StudentItemListener;

public final class EditStudentClickListener implements View.OnClickListener {
    public final StudentAdapter.StudentViewHolder holder;
    public final StudentAdapter.StudentListener listener;
    @Override
    public final void onClick(View v) {
    	StudentAdapter.StudentListener handler = listener;
    	if (handler == null) return;
	    int index = holder.getAdapterPosition();
	    // NO_POSITION means the row is not bound to an item, so there is no student to edit.
	    if (index == RecyclerView.NO_POSITION) return;
        StudentItemListener studentListener = (StudentItemListener) handler;
        Intent intent = new Intent(studentListener.activity, EditStudent.class);
        // The adapter position indexes activity.students, so that list must be in the same order
        // as the adapter's rows.
        intent.putExtra("SID", studentListener.activity.students.get(index).sid);
        intent.putExtra("CName", studentListener.activity.getIntent().getStringExtra("CName"));
        intent.putExtra("sDate", studentListener.activity.getIntent().getStringExtra("sDate"));
        intent.putExtra("eDate", studentListener.activity.getIntent().getStringExtra("eDate"));
        // Request code 1 lets the activity recognise this screen's result when it returns.
        studentListener.activity.startActivityForResult(intent, 1);
    }
    public EditStudentClickListener(StudentAdapter.StudentViewHolder viewHolder, StudentAdapter.StudentListener itemListener) {
        holder = viewHolder;
        listener = itemListener;
    }
}
