/*
 * Deletes a class after the user confirms, along with its students. It clears its name from the
 * timetable, then drops it from ClassActivity's list. The class is read from activity.classes at
 * the stored position, and the database is changed first. The list, adapter, count text and
 * visibility are updated only if no SQLException is thrown.
 */
package app.attendance2;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import app.attendance.SchoolDao;
import app.media.util.AppUtils;

import com.welrenix.myclass.faculty.ClassActivity;
import com.welrenix.myclass.faculty.ClassActivity.ClassActionListener;

/*
 * Click listener of confirm dialog to delete a class
 *  */

public final class DeleteClassConfirmListener
    implements DialogInterface.OnClickListener
{
    public final ClassActionListener listener;
    /**
     * Index into classActivity.classes, fixed when the dialog was created.
     */
    public final int position;

    public DeleteClassConfirmListener(ClassActionListener listener, int position)
    {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        int pos = position;

        ClassActivity classActivity = listener.activity;

        // Read before the removal below, so the toast can still use its name.
        ClassInfo selectedClass = classActivity.classes.get(pos);

        try
        {
            SchoolDao.DatabaseHelper helper = new SchoolDao.DatabaseHelper(classActivity);
            SQLiteDatabase db = helper.getWritableDatabase();
            String cName = selectedClass.className;

            // Each delete matches rows on CNAME equal to the selected class name, passed as a
            // bound argument.
            String where = "CNAME=?";
            String[] arg = { cName };

            // delete students and class information
            db.delete("STUDENT", where, arg);
            db.delete("CLASS", where, arg);

            ContentValues values = new ContentValues();
            // clear class name in time table
            db.execSQL("UPDATE TIME_TABLE SET CNAME='' WHERE CNAME=? ", new Object[] { cName });

            helper.close();

            // remove class from list
            classActivity.classes.remove(pos);
            classActivity.classAdapter.notifyItemRemoved(pos);
            // Rows from pos onward have shifted up one place, so they are rebound.
            classActivity.classAdapter.notifyItemRangeChanged(pos, classActivity.classes.size());

            // update class count
            classActivity.classCountView.setText("" + classActivity.classes.size());

            // Run after the count is updated, so that it sees the list without the deleted class.
            classActivity.updateVisibility();

            AppUtils.showToast(classActivity, "Class " + selectedClass.className + " Deleted Successfully");
        }
        catch (SQLException e)
        {
            // On failure the class stays in the list and on screen; only a message is printed.
            System.out.println("Database Error..." + e.getMessage());
        }
    }
}
