/*
 * Confirms deletion of a subject. It removes the class and its students from the database and
 * blanks the class from the timetable. It then removes the entry from the activity's list and
 * updates the adapter, the count label and the empty state. The position is captured when the
 * dialog is built, so it must still point at the same subject when Yes is tapped.
 */
package app.subject.list;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import app.attendance2.ClassInfo;
import app.attendance.SchoolDao;
import app.media.util.AppUtils;

import com.welrenix.myclass.student.SubjectActivity;
import com.welrenix.myclass.student.SubjectActivityClickListener;

public class DeleteSubjectClickListener implements DialogInterface.OnClickListener {

    public final SubjectActivityClickListener listener;
    public final int position;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int position = this.position;

        SubjectActivity activity = listener.activity;

        // The class name is read before the list changes, since all three statements match rows by
        // it.
        ClassInfo classSummary = activity.subjects.get(position);
        try {
            SchoolDao.DatabaseHelper dbHelper = new SchoolDao.DatabaseHelper(activity);
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            // Students are deleted first, then the class row; both use a bound CNAME argument.
            database.delete("STUDENT", "CNAME=?", new String[]{classSummary.className});
            database.delete("CLASS", "CNAME=?", new String[]{classSummary.className});

            // Clear the class from the time table
            String className = classSummary.className;
            ContentValues values = new ContentValues();
            // Timetable slots keep their rows, with CNAME set to an empty string instead of being
            // deleted.
            database.execSQL("UPDATE TIME_TABLE SET CNAME='' WHERE CNAME=?", new Object[]{className});

            dbHelper.close();

            activity.subjects.remove(position);

            activity.subjectAdapter.notifyItemRemoved(position);
            // Rebinds rows from the removed position on, so their shown positions and click
            // indexes are refreshed.
            activity.subjectAdapter.notifyItemRangeChanged(position, activity.subjects.size());
            activity.subjectCountText.setText("Subject Count : " + activity.subjects.size());

            activity.updateEmptyState();
            AppUtils.showToast(activity, "Subject " + classSummary.className + " Deleted Successfully");
		} catch (SQLException e) {
			System.out.println("Database Error..." + e);
		}  
    }

    public DeleteSubjectClickListener(SubjectActivityClickListener listener, int position) 
    {
        this.listener = listener;
        this.position = position;
    }
}
