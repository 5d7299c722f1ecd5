/*
 * Opens the StudentReport screen for a tapped student, but only if attendance records exist for
 * that student. The click resolves the holder's current position and reaches StudentActivity
 * through the listener. It fetches the records for the class passed in the activity's CName extra.
 * It then starts StudentReport with the student's details, or shows a toast when the list is
 * empty.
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
import com.welrenix.myclass.faculty.StudentReport;

import java.util.ArrayList;

public final class StudentReportClickListener implements View.OnClickListener
{
    /**
     * Its getAdapterPosition() at click time picks the student from activity.students.
     */
    public final StudentAdapter.StudentViewHolder holder;
    public final StudentAdapter.StudentListener listener;

    public StudentReportClickListener(StudentAdapter.StudentViewHolder holder,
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

            // NO_POSITION means the holder is not bound to a row, so there is no student to report
            // on.
            if (position != RecyclerView.NO_POSITION)
            {
                // The listener must be a StudentItemListener, or this cast throws
                // ClassCastException.
                StudentActivity activity = ((StudentItemListener) listener).activity;
                int studentId = activity.students.get(position).sid;
                ArrayList list;

                try
                {
                    SchoolDao dao = new SchoolDao(activity);
                    dao.open();
                    // The class comes from the activity's "CName" intent extra, and the same value
                    // is passed on to StudentReport below.
                    list = dao.getAttendanceRecords(activity.getIntent().getStringExtra("CName"),
                            studentId, "", "DESC");
                    // Reached only when the query succeeds.
                    dao.database.close();
                }
                catch (SQLException e)
                {
                    Log.e("", "Database Error..." + e.getMessage());
                    // A database error is treated like having no records, so the user gets the
                    // toast instead of a crash.
                    list = new ArrayList();
                }

                if (list.size() > 0)
                {
                    // StudentReport reads these extras by key ("SName", "SID", "RNum", "CName"),
                    // so the keys must match.
                    Intent intent = new Intent(activity, StudentReport.class);
                    intent.putExtra("SName", activity.students.get(position).studentName);
                    intent.putExtra("SID", activity.students.get(position).sid);
                    intent.putExtra("RNum", activity.students.get(position).regNo);
                    intent.putExtra("CName", activity.getIntent().getStringExtra("CName"));
                    activity.startActivity(intent);
                }
                else
                {
                    AppUtils.showToast(activity, " No Records Available \n Add Some Attendance to Generate it. ");
                }
            }
        }
    }
}
