package app.attendance2;

import android.content.DialogInterface;
import android.database.SQLException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import app.attendance.SchoolDao.DatabaseHelper;
import app.media.util.AppUtils;
import com.welrenix.myclass.faculty.StudentActivity;

/**
 * Runs when the student delete dialog is confirmed. It removes the student with a matching SID
 * from the STUDENT table, then drops that entry from the activity's list and refreshes the
 * adapter, the count label and the empty-state view. The database is changed first, so if it
 * throws SQLException the list and screen stay unchanged and the error is only logged.
 */
public class DeleteStudentListener implements DialogInterface.OnClickListener {
    public final StudentActivity.StudentItemListener owner;
    /**
     * The index captured when the dialog opened; it must still point to the same student when
     * "Yes" is pressed.
     */
    public final int position;

    public DeleteStudentListener(StudentActivity.StudentItemListener listener, int pos) {
        this.owner = listener;
        this.position = pos;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        StudentActivity activity = this.owner.activity;
        int epos = this.position;
        StudentEntry entry = activity.students.get(epos);

        try {
            SQLiteOpenHelper helper = new DatabaseHelper(activity);
            // The SID is passed as a bound argument, so it is never spliced into the SQL text.
            helper.getWritableDatabase().delete("STUDENT", "SID=?", new String[]{"" + entry.sid});

            helper.close();
            activity.students.remove(epos);
            // notifyItemRemoved animates the removal. The range change that follows rebinds the
            // rows after it, so position-based text in them is refreshed.
            activity.sAdapter.notifyItemRemoved(epos);
            RecyclerView.Adapter adapter = activity.sAdapter;
            int size = activity.students.size();
            adapter.notifyItemRangeChanged(epos, size);
            activity.tvStCount.setText("" + activity.students.size());
            activity.updateEmptyState();
            String message = "Student Deleted Successfully";
            AppUtils.showToast(activity, message);

        } catch (SQLException e) {
            String errorText = e.getMessage();
            Log.e("Database Error", errorText);
        }

    }
}
