/*
 * Opens the attendance dates screen for a class row, but only after counting that class's students
 * in the STUDENT table. If the count is zero, it shows a toast instead. The class's name, start
 * date and end date are passed as the extras cname, sdate and edate. AttDatesAdapter's copy button
 * later reads sdate and edate back from that screen's intent.
 */
package app.attendance2;

import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.attendance.SchoolDao.DatabaseHelper;
import app.media.util.AppUtils;
import com.welrenix.myclass.faculty.AttDates;
import com.welrenix.myclass.faculty.ClassActivity;

public final class OpenAttDatesListener implements View.OnClickListener {
    public final ClassAdapter.ClassViewHolder holder;
    public final ClassAdapter.ClassListener listener;

    @Override
    public final void onClick(View v) {
        ClassAdapter.ClassViewHolder holder = this.holder;
        ClassAdapter.ClassListener listener = this.listener;
        // A null listener or a row with no adapter position makes the tap do nothing.
        if (listener != null) {
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                ClassActivity.ClassActionListener classListener = (ClassActivity.ClassActionListener) listener;
                String className = classListener.activity.classes.get(pos).className;
                // stays 0 when the query fails before the count is read
                int count = 0;
                try {
                    ClassActivity activity = classListener.activity;
                    SQLiteOpenHelper helper = new DatabaseHelper(activity);
                    Cursor cursor = helper.getWritableDatabase()
                            .rawQuery("SELECT * FROM STUDENT WHERE CNAME=?", new String[]{className});
                    count = cursor.getCount();
                    cursor.close();
                    helper.close();
                } catch (SQLException e) {
                    System.out.println("Database Error..." + e.getMessage());
                }
                // An empty class and a failed query both reach this branch and show the same
                // toast.
                if (count == 0) {
                    AppUtils.showToast(classListener.activity, "Class is Empty, Add Some Student first");
                } else {
                    Intent intent = new Intent(classListener.activity, AttDates.class);
                    intent.putExtra("cname", classListener.activity.classes.get(pos).className);
                    intent.putExtra("sdate", classListener.activity.classes.get(pos).startDate);
                    intent.putExtra("edate", classListener.activity.classes.get(pos).endDate);
                    // Request code 3 tells the class screen's onActivityResult that the dates
                    // screen has returned.
                    classListener.activity.startActivityForResult(intent, 3);
                }
            }
        }
    }

    public OpenAttDatesListener(ClassAdapter.ClassViewHolder holder, ClassAdapter.ClassListener listener) {
        this.holder = holder;
        this.listener = listener;
    }
}
