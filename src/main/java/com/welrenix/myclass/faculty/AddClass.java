/*
 * Screen for creating a class: it collects a class name, teacher name and start and end dates,
 * checks them, and inserts one row into the CLASS table. If the insert yields a row id, the
 * entered name and dates go back to the caller as a RESULT_OK result and the screen closes. An
 * insert result of -1 is reported as the class already existing. The back icon only finishes this
 * screen, while the home icon returns to FacultyDashboard.
 */
package com.welrenix.myclass.faculty;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.media.util.AppUtils;
import app.attendance.LogoActivity;
import app.attendance.SchoolDao;
import app.text.format.util.TextHelper;

import com.welrenix.myclass.R;

public class AddClass extends LogoActivity {

    /**
     * Public fields are bound once in onCreate and read later by the save listener, so they must
     * be assigned before the button can be clicked.
     */
    public EditText className, teacherName, startDate, endDate;
    public Button saveButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_class);
        RelativeLayout lladview = findViewById(R.id.lladview);
        // The banner container is looked up only after setContentView, because findViewById
        // searches the layout inflated there.
        AppUtils.loadBannerAd(this, lladview);
        loadLogos();

        TextView navigator = findViewById(R.id.navigator);
        navigator.setText(" Classes : Add New Class ");

        // Back Button....
        final ImageView ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // home button....
        ImageView ivHome = findViewById(R.id.ivHome);
        ivHome.setImageDrawable(getApplicationContext().getDrawable(R.drawable.ic_home));
        ivHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), FacultyDashboard.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, an existing FacultyDashboard in the back stack is
                // brought forward and the activities above it, including this one, are closed
                // instead of a second dashboard being stacked.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        className = findViewById(R.id.etClassName);
        teacherName = findViewById(R.id.etClassTeacher);
        startDate = findViewById(R.id.etSDate);
        // Not focusable, so the keyboard cannot type into the date fields; the save handler still
        // reads whatever text they hold.
        startDate.setFocusable(false);
        endDate = findViewById(R.id.etEDate);
        endDate.setFocusable(false);
        saveButton = findViewById(R.id.btnUpdate);

        // LengthFilter truncates typed or pasted input at 20 characters, so the stored class name
        // never exceeds that length.
        className.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(20),
        });

        teacherName.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(20),
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Names are trimmed, and only the class name must be non-empty; an empty teacher
                // name is stored as an empty string.
                String cName = TextHelper.getTrimmedText(className);
                String tName = TextHelper.getTrimmedText(teacherName);
                String sDate = startDate.getText().toString();
                String eDate = endDate.getText().toString();
                if (cName.isEmpty()) {
                    AppUtils.showToast(AddClass.this, "Class Name is Empty ");
                    return;
                }

                // isInvalidDateString returns true when the date cannot be used
                if (AppUtils.isInvalidDateString(sDate)) {
                    AppUtils.showToast(AddClass.this, "Enter Valid Start Date");
                    return;
                }

                if (AppUtils.isInvalidDateString(eDate)) {
                    AppUtils.showToast(AddClass.this, "Enter Valid End Date");
                    return;
                }
                // Only a compareDates result of exactly 1 blocks the save, so any other result
                // lets the dates through.
                if (AppUtils.compareDates(sDate, eDate) == 1) {
                    AppUtils.showToast(AddClass.this, "Start Date Must be less than End Date");
                    return;
                }

                // SQLiteDatabase.insert returns the new row id or -1 when the insert fails, and
                // the branch below treats -1 as a duplicate class name.
                long id = 0;
                try {
                    SchoolDao.DatabaseHelper dbHelper = new SchoolDao.DatabaseHelper(AddClass.this);
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    ContentValues cv = new ContentValues();
                    cv.put("CNAME", cName);
                    cv.put("TNAME", tName);
                    // TNICK is always written as an empty string on creation.
                    cv.put("TNICK", "");
                    // Entered dates are day-month-year, but they are stored as year-month-day,
                    // which sorts as text in calendar order.
                    cv.put("SDATE", AppUtils.reformatDate(sDate, "dd-MM-yyyy", "yyyy-MM-dd"));
                    cv.put("EDATE", AppUtils.reformatDate(eDate, "dd-MM-yyyy", "yyyy-MM-dd"));
                    id = db.insert("CLASS", null, cv);
                    dbHelper.close();
                } catch (SQLException e) {
                    // A database exception shows its message and keeps the screen open with no
                    // result set.
                    Toast.makeText(AddClass.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (id != -1) {
                    // The returned extras carry the dates as entered (dd-MM-yyyy), not in the
                    // stored yyyy-MM-dd form.
                    Intent intent = new Intent();
                    intent.putExtra("cname", cName);
                    intent.putExtra("sdate", sDate);
                    intent.putExtra("edate", eDate);
                    // The result is set before finish so that the caller receives RESULT_OK with
                    // these extras.
                    setResult(Activity.RESULT_OK, intent);
                    AppUtils.showToast(AddClass.this, "Class " + cName + " Created Successfully ");
                    AddClass.this.finish();
                } else
                    AppUtils.showToast(AddClass.this, "Class " + cName + " Already Exists ");
            }
        });

    }
}
