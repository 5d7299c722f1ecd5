/*
 * Deletes one attendance session after the user confirms, then removes it from the AttDates list.
 * It reads the entry at the stored position from owner.dateRecords and converts its date to the
 * database format. It then deletes the matching ATTDATES and ATTENDANCE rows and updates the
 * adapter, empty view, count and toast. The list is changed only after the database work succeeds.
 */
package app.attendance2;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import app.attendance.SchoolDao;
import app.media.util.AppUtils;

import com.welrenix.myclass.faculty.AttDates;
import com.welrenix.myclass.faculty.ItemClickHandler;

/*
 * Click listener for DeleteAttdance item confirmation dialog
 *  */

public class DeleteAttendanceDialogListener implements DialogInterface.OnClickListener
{
    public final ItemClickHandler handler;
    /**
     * Index into owner.dateRecords, fixed when the dialog is built; it must still point to the
     * same entry when the button is pressed.
     */
    public final int position;

    public DeleteAttendanceDialogListener(ItemClickHandler handler, int position)
    {
        this.handler = handler;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        AttDates owner = handler.activity;

        int pos = position;
        AttDateEntry object = owner.dateRecords.get(pos);

        try
        {
            SchoolDao.DatabaseHelper helper = new SchoolDao.DatabaseHelper(owner);
            SQLiteDatabase db = helper.getWritableDatabase();

            String aDate = object.date;
            String className = object.className;
            int lecture = object.lecture;

            // The list shows dates as day-month-year (dd-MM-yyyy), but rows are matched in
            // year-month-day (yyyy-MM-dd) form, so the date is converted before the query.
            aDate = AppUtils.reformatDate(aDate, "dd-MM-yyyy", "yyyy-MM-dd");

            // Class name and date are bound as ? arguments, and the int lecture is concatenated
            // into the statement.
            String statement = "DELETE FROM ATTDATES WHERE CNAME=?" +
                    " AND ATTDATE=? AND LEC = " + lecture;

            // rawQuery only runs the statement once the cursor is read
            Cursor cursor = db.rawQuery(statement, new String[] { className, aDate });

            // A DELETE yields no rows, so the count here is 0 and the ATTENDANCE rows for the same
            // class, date and lecture are deleted too.
            if (cursor.getCount() <= 0)
            {
                cursor.close();
                statement = "DELETE FROM ATTENDANCE WHERE CNAME=?" +
                        " AND ATTDATE=? AND LEC = " + lecture;

                cursor = db.rawQuery(statement, new String[] { className, aDate });
                // getCount() is what makes this second DELETE run.
                cursor.getCount();
                cursor.close();
            }

            // The helper is closed before the UI is touched, so the list changes below do not
            // depend on the database.
            helper.close();

            // remove the entry from the list
            owner.dateRecords.remove(pos);
            owner.adapter.notifyItemRemoved(pos);
            // Rows after pos have moved up one place, so they are rebound to refresh anything
            // bound by position.
            owner.adapter.notifyItemRangeChanged(pos, owner.dateRecords.size());

            owner.updateEmptyView();
            owner.countText.setText("" + owner.dateRecords.size());

            AppUtils.showToast(owner, "Attendacne for " + object.className +
                    " , Lec : " + object.lecture + " Deleted");
        }
        catch (SQLException e)
        {
            // On a database error the list, adapter and count stay as they were, and only a
            // message is printed.
            System.out.println("Database Error..." + e.getMessage());
        }

    }
}
