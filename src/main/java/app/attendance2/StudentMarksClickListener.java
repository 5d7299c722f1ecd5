/*
 * Opens the StudentMarks screen for a tapped student, but only if the student has exam records.
 * The click resolves the holder's current position and reaches StudentActivity through the
 * listener. It loads the student's exams through SchoolDao and closes the helper whatever the
 * outcome. It then starts StudentMarks with the student's details, or shows a toast when nothing
 * is found.
 */
package app.attendance2;

import android.content.Intent;
import android.database.SQLException;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.attendance.SchoolDao;
import app.media.util.AppUtils;

import com.welrenix.myclass.faculty.StudentActivity;
import com.welrenix.myclass.faculty.StudentActivity.StudentItemListener;
import com.welrenix.myclass.faculty.StudentMarks;

import java.util.ArrayList;

/**
 * Opens StudentMarks when getStudentExams returns rows. The query uses activity.courseName, while
 * the intent passes the CName extra from the activity's own intent.
 */
public final class StudentMarksClickListener implements View.OnClickListener
{
    /**
     * Its getAdapterPosition() at click time picks the student from activity.students.
     */
    public final StudentAdapter.StudentViewHolder holder;
    public final StudentAdapter.StudentListener listener;

    public StudentMarksClickListener(StudentAdapter.StudentViewHolder holder,
            StudentAdapter.StudentListener listener)
    {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v)
    {
        // A null listener makes the click do nothing.
        if (listener != null)
        {
            int position = holder.getAdapterPosition();

            // NO_POSITION means the holder is not bound to a row, for example while the list is
            // changing, so there is no student to open.
            if (position != RecyclerView.NO_POSITION)
            {
                // The listener must be a StudentItemListener, or this cast throws
                // ClassCastException.
                StudentActivity activity = ((StudentItemListener) listener).activity;
                String className = activity.courseName;
                int studentId = activity.students.get(position).sid;
                ArrayList list;

                SchoolDao dao = new SchoolDao(activity.context);
                try
                {
                    dao.open();
                    Log.e("", className);
                    list = dao.getStudentExams(className, studentId);
                    for (int i = 0; i < list.size(); i++)
                    {
                    }
                }
                catch (SQLException e)
                {
                    Log.e("", "Database Error..." + e.getMessage());
                    // A database error is treated like having no records, so the user sees the
                    // toast instead of a crash.
                    list = new ArrayList();
                }
                finally
                {
                    // Runs on success and on failure, so the helper is closed either way.
                    dao.dbHelper.close();
                }

                if (list.size() > 0)
                {
                    // The extras are read by key ("SName", "SID", "RNum", "CName"), so they must
                    // match what StudentMarks reads.
                    Intent intent = new Intent(activity, StudentMarks.class);
                    intent.putExtra("SName", activity.students.get(position).studentName);
                    intent.putExtra("SID", activity.students.get(position).sid);
                    intent.putExtra("RNum", activity.students.get(position).regNo);
                    intent.putExtra("CName", activity.getIntent().getStringExtra("CName"));
                    activity.startActivity(intent);
                }
                else
                {
                    AppUtils.showToast(activity, " No Records Available \n Add Some Marks to Generate it. ");
                }
            }
        }
    }
}
