/*
 * Edits the attendance of one class, date and lecture, all taken from the intent and shown in
 * disabled fields. onCreate loads one AttendanceItem per student from
 * SchoolDao.getStudentsAttendance into attendanceRecords, and a TakeAttAdapter shows that same
 * list in a RecyclerView. The toggle sets every record's status at once, except records whose
 * status is 9, and refreshes the adapter. The save layout writes each record back through
 * updateAttendance and stops at the first -1. Back, Home and the system back key all go through
 * AppUtils.navigateToDashboard.
 */
package com.welrenix.myclass.faculty;

import android.app.Activity;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.util.AppUtils;
import app.attendance2.TakeAttAdapter;
import app.attendance2.AttendanceItem;
import app.attendance.LogoActivity;
import app.attendance.core.DateFieldPicker;
import app.attendance.SchoolDao;

import com.welrenix.myclass.R;

import java.util.ArrayList;

public class EditAtt extends LogoActivity {

    public TextView navigator;
    public RecyclerView.LayoutManager layoutManager;
    public RecyclerView attendanceList;
    public LinearLayoutCompat saveButtonLayout;
    public ToggleButton changeAttToggle;
    public Spinner lectureSpinner;
    public EditText attendanceDateField;
    /**
     * The list is shared by the adapter and both click handlers. Changes made by the toggle or the
     * rows are what the save handler writes.
     */
    public ArrayList<AttendanceItem> attendanceRecords;
    public TakeAttAdapter adapter;
    public String className, attendanceDate;
    public int lectureNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_att);
        // Add Banner
        AppUtils.loadBannerAd(EditAtt.this, (RelativeLayout) findViewById(R.id.lladview));

        loadLogos();
        // Navigator
        navigator = (TextView) findViewById(R.id.navigator);
        navigator.setText(" " + getIntent().getStringExtra("cname") + " : Attendance : Edit Attendance");

        // Logo Menu
        ImageView ivBack, ivHome;
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppUtils.navigateToDashboard(EditAtt.this, "Back");
            }
        });

        ivHome = (ImageView) findViewById(R.id.ivHome);
        Drawable d = getApplicationContext().getDrawable(R.drawable.ic_home);
        ivHome.setImageDrawable(d);
        ivHome.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppUtils.navigateToDashboard(EditAtt.this, "Home");
            }
        });

        // Set Variables
        className = getIntent().getStringExtra("cname");
        attendanceDate = getIntent().getStringExtra("attdate");
        // The lecture defaults to 1 when the extra is missing.
        lectureNumber = getIntent().getIntExtra("lec", 1);

        // Setup RecyclerView
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        attendanceList = (RecyclerView) findViewById(R.id.takeAttList);
        // setHasFixedSize tells RecyclerView that item changes do not alter its own size, so it
        // can skip a relayout on data updates.
        attendanceList.setHasFixedSize(true);
        attendanceList.setLayoutManager(layoutManager);

        // Load Data in ArrayList
        try {
            SchoolDao dao = new SchoolDao(EditAtt.this);
            dao.open();
            attendanceRecords = dao.getStudentsAttendance(className, attendanceDate, lectureNumber);
            dao.database.close();
        } catch (SQLException e) {
            Log.e("", "Database Error..." + e.getMessage());
            // On a load error the screen still opens with an empty list. Toggle and save then act
            // on zero records.
            attendanceRecords = new ArrayList<AttendanceItem>();
        }

        adapter = new TakeAttAdapter(this, attendanceRecords);
        attendanceList.setAdapter(adapter);

        saveButtonLayout = (LinearLayoutCompat) findViewById(R.id.llSaveAtt);
        changeAttToggle = (ToggleButton) findViewById(R.id.tglChangeAtt);
        attendanceDateField = (EditText) findViewById(R.id.etAttDate);
        attendanceDateField.setText(getIntent().getStringExtra("attdate"));
        attendanceDateField.setEnabled(false);
        attendanceDateField.setFocusable(false);
        // The date picker is attached, but the field is disabled, so the date stays as loaded.
        new DateFieldPicker(attendanceDateField);

        lectureSpinner = (Spinner) findViewById(R.id.spLecNum);
        // The spinner only displays the lecture. It is disabled, and the save handler uses
        // lectureNumber rather than the spinner.
        lectureSpinner.setEnabled(false);

        // The selection has to follow setAdapter so the position exists.
        String[] lectures = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(EditAtt.this, android.R.layout.simple_dropdown_item_1line, lectures);
        lectureSpinner.setAdapter(adapter);
        // This converts the 1-based lecture number to a 0-based position. Lecture 5 becomes
        // position 4, showing "5".
        int lec = getIntent().getIntExtra("lec", 1) - 1;
        lectureSpinner.setSelection(lec);

        changeAttToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < attendanceRecords.size(); i++) {
                    // Records with status 9 keep their value. All others become 1 when the toggle
                    // is checked and 0 when it is unchecked.
                    if(attendanceRecords.get(i).status != 9) {
                        if(changeAttToggle.isChecked()) {
                            attendanceRecords.get(i).status = 1;
                        } else {
                            attendanceRecords.get(i).status = 0;
                        }
                    }
                }
                // The outer field is named explicitly because a local ArrayAdapter also called
                // adapter is declared in onCreate.
                EditAtt.this.adapter.notifyDataSetChanged();
            }
        });

        saveButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    SchoolDao dao = new SchoolDao(EditAtt.this);
                    dao.open();
                    for (int i = 0; i < attendanceRecords.size(); i++) {
                        AttendanceItem ai = attendanceRecords.get(i);
                        // Each record is stamped with the screen's date, lecture and class before
                        // saving, so the update targets this session whatever the loaded item
                        // held.
                        ai.date = attendanceDate;
                        ai.lec = lectureNumber;
                        ai.cname = className;
                        long result = dao.updateAttendance(ai);
                        // The first -1 stops the loop, so records after it are not written in that
                        // click.
                        if(result == -1) {
                            Log.e("", "DB Error in inserting attendance");
                            break;
                        }
                    }
                    AppUtils.showToast(EditAtt.this, "Attendance Edited Successfully");
                    dao.database.close();

                    // RESULT_OK carries no extras, so the caller only learns that an edit
                    // happened.
                    setResult(Activity.RESULT_OK);
                    finish();
                } catch (SQLException e) {
                    AppUtils.showToast(EditAtt.this, "Something Went Wrong. Can't Edit Attendance");
                }

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        AppUtils.navigateToDashboard(EditAtt.this, "Back");
    }
}
