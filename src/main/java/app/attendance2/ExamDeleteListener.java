/*
 * Deletes one exam when a dialog button is pressed. It takes the exam from ExamActivity.exams at
 * the position fixed at construction and removes its rows from the EXAM table. It then drops the
 * exam from the list, notifies the adapter, updates the empty state and shows a confirming toast.
 * A SQLException is printed to standard output; the list is not changed, because the removal comes
 * after the database delete.
 */
package app.attendance2;

import android.content.DialogInterface;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import androidx.recyclerview.widget.RecyclerView;

import com.welrenix.myclass.faculty.ExamActivity;

import app.attendance.SchoolDao.DatabaseHelper;
import app.media.util.AppUtils;

import java.io.PrintStream;

public final class ExamDeleteListener implements DialogInterface.OnClickListener{
    public final ExamActivity.ExamItemListener listener;
    /**
     * Index into exams, fixed when the dialog is built, so the list must not change before the
     * button is pressed.
     */
    public final int position;
    public ExamDeleteListener(ExamActivity.ExamItemListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        ExamActivity.ExamItemListener examItemListener = this.listener;
        int pos = this.position;
        ExamActivity examActivity = examItemListener.activity;
        ExamRecord examRecord = examActivity.exams.get(pos);
        try {
            DatabaseHelper databaseHelper = new DatabaseHelper(examActivity);
            SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
            // Matches on both the class name and the exam name, so an exam with the same name in
            // another class is kept.
            writableDatabase.delete("EXAM", "CNAME = ? AND ENAME = ?", new String[]{examRecord.className, examRecord.examName});
            databaseHelper.close();
            examActivity.exams.remove(pos);
            examActivity.adapter.notifyItemRangeRemoved(pos, 1);
            RecyclerView.Adapter<?> adapter = examActivity.adapter;
            // Rebinds the rows from pos onward, so the rows that shifted up refresh their
            // position-dependent content.
            adapter.notifyItemRangeChanged(pos, examActivity.exams.size());
            examActivity.updateEmptyState();
            StringBuilder sb = new StringBuilder();
            sb.append("Exam ");
            sb.append(examRecord.examName);
            sb.append(" Deleted Successfully");
            AppUtils.showToast(examActivity, sb.toString());
        } catch (SQLException e) {
            PrintStream printStream = System.out;
            StringBuilder sb2 = new StringBuilder();
            sb2.append("Database Error...");
            sb2.append(e);
            printStream.println(sb2.toString());
        }
    }
}
