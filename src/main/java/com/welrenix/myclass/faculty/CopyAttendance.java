/*
 * Copies one class's attendance entry, identified by the class name, date and lecture passed in
 * the launching intent, to a new lecture slot. onCreate reads the intent extras, fills the
 * disabled date field and the lecture spinner, and builds the source entry once. The Copy button
 * handler builds the target entry from the screen, hands both entries to
 * SchoolDao.copyAttendanceDate, and reads a -1 result as a duplicate. On success it returns the
 * class, date and lecture to the caller with RESULT_OK and finishes.
 */
package com.welrenix.myclass.faculty;

import android.app.Activity;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import app.media.util.AppUtils;
import app.attendance2.AttDateEntry;
import app.attendance.LogoActivity;
import app.attendance.SchoolDao;

import com.welrenix.myclass.R;

import io.blackbox_vision.datetimepickeredittext.view.DatePickerInputEditText;

public class CopyAttendance extends LogoActivity {
    public TextView navigator;
    public String className;
    public Button copyButton;
    public AppCompatSpinner lectureSpinner;
    public DatePickerInputEditText attDateField;

    /**
     * originalAttendance is set once in onCreate from the intent. newAttendance is rebuilt on
     * every Copy click from the current date and spinner values.
     */
    public AttDateEntry originalAttendance, newAttendance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_copy_attendance);
        // Add Banner
        AppUtils.loadBannerAd(CopyAttendance.this, (RelativeLayout) findViewById(R.id.lladview));

        loadLogos();
        // Navigator
        navigator = (TextView) findViewById(R.id.navigator);
        // The breadcrumb uses the class name from the "cname" extra. A missing extra shows as the
        // text "null".
        navigator.setText(" " + getIntent().getStringExtra("cname") + " : Attendance : Copy Attendance");

        // Logo Menu
        ImageView ivBack, ivHome;
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        ivHome = (ImageView) findViewById(R.id.ivHome);
        Drawable d = getApplicationContext().getDrawable(R.drawable.ic_home);
        ivHome.setImageDrawable(d);
        ivHome.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), FacultyDashboard.class);
                // CLEAR_TOP finishes any activities stacked above an existing FacultyDashboard
                // instead of adding a second dashboard on top.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        // Copy attendance

        attDateField = (DatePickerInputEditText) findViewById(R.id.etAttDate);
        attDateField.setFocusable(false);

        // The intent carries dates with dashes (dd-MM-yyyy), but the picker's min and max setters
        // are fed the slash form (dd/MM/yyyy), so both bounds are converted first.
        String sDate = AppUtils.reformatDate(getIntent().getStringExtra("sdate"), "dd-MM-yyyy", "dd/MM/yyyy");
        String eDate = AppUtils.reformatDate(getIntent().getStringExtra("edate"), "dd-MM-yyyy", "dd/MM/yyyy");
        attDateField.setMinDate(sDate); // Set min date
        attDateField.setMaxDate(eDate); // Set max date
        // The field is disabled and non-focusable, so the user cannot type into it. It keeps the
        // source date set a few lines below.
        attDateField.setEnabled(false);

        copyButton = (Button) findViewById(R.id.btnCopy);
        className = getIntent().getStringExtra("cname");
        attDateField.setText(getIntent().getStringExtra("attdate"));

        // Setup Lecture Spinner
        lectureSpinner = (AppCompatSpinner) findViewById(R.id.spLec);
        String[] lectures = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(CopyAttendance.this, android.R.layout.simple_list_item_1, lectures);
        lectureSpinner.setAdapter(adapter);
        // Lecture numbers are 1-based while spinner positions are 0-based. Lecture 3 becomes
        // position 2, which shows "3", and the default of 1 selects position 0.
        lectureSpinner.setSelection(getIntent().getIntExtra("lec", 1) - 1);

        // This is built before any click, so it always names the entry the screen was opened for,
        // whatever the user later selects.
        originalAttendance = new AttDateEntry(
                getIntent().getStringExtra("attdate"),
                className,
                getIntent().getIntExtra("lec", 1),
                0, 0, 0, 0
        );

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String attDate = attDateField.getText().toString().trim();
                // Parsing cannot fail here because every spinner item is one of the digit strings
                // "1" to "9".
                int lec = Integer.parseInt(((String)lectureSpinner.getSelectedItem()).trim());
                String msg ="";
                if(AppUtils.isInvalidDateString(attDate)) {
                    msg = "Enter Valid Attendance Date";
                } else {
                    // Add Attendance Date
                    newAttendance = new AttDateEntry(
                            attDate, className, lec,
                            0, 0, 0,0
                    );


                    long result = 0;
                    try {
                        SchoolDao dao = new SchoolDao(CopyAttendance.this);
                        dao.open();
                        // copyAttendanceDate returns -1 when the copy is refused, and the branch
                        // below treats that as a clash with an existing entry.
                        result = dao.copyAttendanceDate(originalAttendance, newAttendance);
                        dao.database.close();
                    } catch (SQLException e) {
                        AppUtils.showToast(CopyAttendance.this, "Something Went Wrong. Can't Update");
                        // Returning here skips the shared toast at the end of the handler, so only
                        // the database error message is shown.
                        return;
                    }
                    if (result != -1) {
                        // The result intent carries the new date and lecture so the caller can
                        // locate the copied entry.
                        Intent i = new Intent();
                        i.putExtra("cname", className);
                        i.putExtra("attdate", attDate);
                        i.putExtra("lec", lec);
                        setResult(Activity.RESULT_OK, i);
                        AppUtils.showToast(CopyAttendance.this, "Attendance Copied Successfully");
                        finish();
                        return;
                    } else {
                        // The hint asks for a different lecture because the date field cannot be
                        // edited on this screen.
                        msg = "Duplicate Attendance!!! \nChange Lecture Number";
                    }
                }
                AppUtils.showToast(CopyAttendance.this, msg);

            }
        });
    }
}
