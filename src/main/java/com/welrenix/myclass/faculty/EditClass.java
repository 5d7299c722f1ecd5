/*
 * Edits a class's name, teacher and date range. onCreate fills the fields from the intent extras
 * and keeps those values as originalClass. The Update handler checks that the name is non-empty,
 * that both dates are valid and that the start is not after the end. It then calls
 * SchoolDao.updateClass with the original and updated ClassInfo and, only if that did not return
 * -1, renames the class in the timetable on the same open DAO. On success it sends the new name
 * and dates back with RESULT_OK; a -1 is reported as a duplicate class.
 */
package com.welrenix.myclass.faculty;

import android.app.Activity;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.media.util.AppUtils;
import app.attendance2.ClassInfo;
import app.attendance.LogoActivity;
import app.attendance.SchoolDao;

import com.welrenix.myclass.R;

public class EditClass extends LogoActivity {

    public EditText classNameField;
    public EditText teacherField;
    public EditText startDateField;
    public EditText endDateField;
    public Button updateButton;

    public TextView navigator, alertText;

    /**
     * originalClass is the class as opened, including the "tnick" extra. updatedClass is built on
     * each valid Update click.
     */
    public ClassInfo originalClass, updatedClass;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_class);
        // Add Banner
        AppUtils.loadBannerAd(EditClass.this, (RelativeLayout) findViewById(R.id.lladview));

        loadLogos();
        // Navigator
        navigator = (TextView) findViewById(R.id.navigator);
        navigator.setText(" " + getIntent().getStringExtra("cname") + " : Edit Class");

        // Logo Menu
        ImageView ivBack, ivHome;
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppUtils.navigateToDashboard(EditClass.this, "Back");
            }
        });

        ivHome = (ImageView) findViewById(R.id.ivHome);
        Drawable d = getApplicationContext().getDrawable(R.drawable.ic_home);
        ivHome.setImageDrawable(d);
        ivHome.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppUtils.navigateToDashboard(EditClass.this, "Home");
            }
        });
        // Edit class

        alertText = (TextView) findViewById(R.id.txtAlert);
        // The notice describes what the update does when the dates change. The screen itself
        // deletes nothing; any such effect comes from updateClass.
        alertText.setText("Please Note :\n" +
                "Changing Start or End Date will have following effects\n" +
                "1. New Start Date > Old Start Date : Att will be deleted between dates\n" +
                "2. New Start Date < Old Start Date : Admission date of all students will set to New Start Date\n" +
                "3. New End Date < Old End Date : Att will be deleted between dates");

        classNameField = (EditText) findViewById(R.id.etClassName);
        teacherField = (EditText) findViewById(R.id.etClassTeacher);
        startDateField = (EditText) findViewById(R.id.etSDate);
        endDateField = (EditText) findViewById(R.id.etEDate);


        updateButton = (Button) findViewById(R.id.btnUpdate);


        // Set existing data
        String cname = getIntent().getStringExtra("cname");
        String tname = getIntent().getStringExtra("tname");
        String tnick = getIntent().getStringExtra("tnick");
        String sdate = getIntent().getStringExtra("sdate");
        String edate = getIntent().getStringExtra("edate");

        classNameField.setText(cname);
        teacherField.setText(tname);
        startDateField.setText(sdate);
        endDateField.setText(edate);

        // The unedited values are kept separately because the fields can change before Update is
        // pressed, and updateClass needs the old class to find it.
        originalClass = new ClassInfo(cname, tname, tnick, sdate, edate, 0, 0);

        // The class name and teacher are each capped at 20 characters as they are typed.
        classNameField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        teacherField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String className = classNameField.getText().toString().trim();
                String tName = teacherField.getText().toString().trim();
                String sDate = startDateField.getText().toString().trim();
                String eDate = endDateField.getText().toString().trim();

                String msg = "";

                // Only the first failing check sets msg, so one message is shown per click.
                if(className.isEmpty()) {
                    msg = "Class Name is Empty";
                } else {
                    if(AppUtils.isInvalidDateString(sDate)) {
                        msg = "Enter Valid Start Date";
                    } else if(AppUtils.isInvalidDateString(eDate)) {
                        msg = "Enter Valid End Date";
                    } else if( AppUtils.compareDates(sDate, eDate) == 1) {
                        msg = "Start Date Must be Less then End Date";
                    } else {
                        // The updated class passes an empty string in the slot where the original
                        // used the "tnick" extra.
                        updatedClass = new ClassInfo(className, tName, "", sDate, eDate, 0, 0);

                        long result = 0;
                        try {
                            SchoolDao dao = new SchoolDao(EditClass.this);
                            dao.open();
                            result = dao.updateClass(originalClass, updatedClass);
                            // The timetable is renamed only after updateClass succeeds, so a
                            // refused update leaves the timetable under the old name.
                            if(result != -1) {
                                dao.renameClassInTimeTable(
                                        originalClass.className,
                                        updatedClass.className
                                );
                            }
                            // The database is closed only after both calls, so they share one open
                            // connection.
                            dao.database.close();
                        } catch (SQLException e) {
                            AppUtils.showToast(EditClass.this, "Something Went Wrong. Can't Update");
                            // Returning here keeps the shared toast below from also firing with an
                            // empty message.
                            return;
                        }
                        if (result != -1) {
                            Intent i = new Intent();
                            // The new name and dates go back to the caller, which opened this
                            // screen with the old values and may need to refresh.
                            i.putExtra("cname", className);
                            i.putExtra("sdate", sDate);
                            i.putExtra("edate", eDate);
                            setResult(Activity.RESULT_OK, i);
                            AppUtils.showToast(EditClass.this, "Class Edited Successfully");
                            finish();
                            return;
                        } else {
                            msg = "Error : Duplicate Class ";
                        }
                    }
                }
                AppUtils.showToast(EditClass.this, msg);

            }
        });

    }

    @Override
    public void onBackPressed() {
        AppUtils.navigateToDashboard(EditClass.this, "Back");
    }
}
