/*
 * Copies an existing class under a new name and date range. onCreate fills the editable name and
 * date fields from the intent extras and captures the source class from them before any user edit.
 * The Copy handler validates in order: the name must be non-empty, both dates must be valid, the
 * start must not be after the end, and the name must differ from the source name. It then passes
 * the source and new ClassInfo to SchoolDao.addClass. A -1 result is reported as an existing class
 * name, and any other result finishes the screen with RESULT_OK.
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

public class CopyClass extends LogoActivity {

    public EditText classNameField;
    public EditText startDateField;
    public EditText endDateField;
    public Button copyButton;

    public TextView navigator;

    /**
     * originalClass holds the values the screen opened with. copiedClass is rebuilt on each valid
     * Copy click.
     */
    public ClassInfo originalClass, copiedClass;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_copy_class);
        // Add Banner
        AppUtils.loadBannerAd(CopyClass.this, (RelativeLayout) findViewById(R.id.lladview));

        loadLogos();
        // Navigator
        navigator = (TextView) findViewById(R.id.navigator);
        // The breadcrumb names the class being copied, taken from the "cname" extra.
        navigator.setText(" " + getIntent().getStringExtra("cname") + " : Copy Class");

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
                // CLEAR_TOP returns to an existing FacultyDashboard by finishing the activities
                // above it, rather than stacking a new one.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        // Copy class

        classNameField = (EditText) findViewById(R.id.etClassName);
        startDateField = (EditText) findViewById(R.id.etSDate);
        endDateField = (EditText) findViewById(R.id.etEDate);


        copyButton = (Button) findViewById(R.id.btnCopy);


        // Set existing data
        String cname = getIntent().getStringExtra("cname");
        String sdate = getIntent().getStringExtra("sdate");
        String edate = getIntent().getStringExtra("edate");

        classNameField.setText(cname);
        startDateField.setText(sdate);
        endDateField.setText(edate);

        // The source class is read back from the fields straight after they are filled, so it
        // equals the intent values. Its third argument is an empty string, not a value from the
        // intent.
        originalClass = new ClassInfo(
                classNameField.getText().toString(),
                getIntent().getStringExtra("tname"),
                "",
                startDateField.getText().toString(),
                endDateField.getText().toString(),
                0, 0
        );

        // The new class name is capped at 20 characters as it is typed.
        classNameField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String className = classNameField.getText().toString().trim();

                // The teacher is not editable on this screen, so the copy keeps the source class's
                // "tname" extra.
                String tname = getIntent().getStringExtra("tname");
                String sDate = startDateField.getText().toString().trim();
                String eDate = endDateField.getText().toString().trim();

                String msg = "";

                // Each check sets one message and skips the rest. Only the first problem found is
                // shown.
                if(className.isEmpty()) {
                    msg = "Class Name is Empty";
                } else {
                    if(AppUtils.isInvalidDateString(sDate)) {
                        msg = "Enter Valid Start Date";
                    } else if(AppUtils.isInvalidDateString(eDate)) {
                        msg = "Enter Valid End Date";
                    } else if( AppUtils.compareDates(sDate, eDate) == 1) {
                        msg = "Start Date Must be Less than End Date";
                    } else {

                        // Reusing the source name is rejected here without opening the database.
                        // Clashes with other existing names are caught by addClass returning -1
                        // below.
                        if(className.equals(getIntent().getStringExtra("cname"))) {
                            msg = "Error : Class " + className + " Already Exists";
                        } else {
                            copiedClass = new ClassInfo(
                                    className,
                                    tname,
                                    "",
                                    sDate,
                                    eDate,
                                    0, 0
                            );

                            long result = 0;
                            try {
                                SchoolDao dao = new SchoolDao(CopyClass.this);
                                dao.open();
                                // addClass receives both the source and new class, not just the
                                // new one.
                                result = dao.addClass(originalClass, copiedClass);
                                dao.database.close();
                            } catch (SQLException e) {
                                AppUtils.showToast(CopyClass.this, "Something Went Wrong. Can't Update");
                                // The early return keeps the shared toast at the end from also
                                // showing an empty message.
                                return;
                            }
                            if (result != -1) {
                                // No data is returned with RESULT_OK. The caller only learns that
                                // a copy was made.
                                setResult(Activity.RESULT_OK);
                                AppUtils.showToast(CopyClass.this, "Class Copied Successfully");
                                finish();
                                return;
                            } else {
                                msg = "Error : Class " + className + " Already Exists";
                            }
                        }
                    }
                }
                AppUtils.showToast(CopyClass.this, msg);
            }
        });

    }


}
