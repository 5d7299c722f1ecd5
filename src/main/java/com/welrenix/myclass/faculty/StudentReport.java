/*
 * Shows one student's attendance records for one course, with a present count and percentage, and
 * lets staff save edits back to the ATTENDANCE table or open SyncAttActivity. Course, student
 * name, registration number and student id come from the launching intent, and the user profile
 * comes from shared preferences. loadAttendance reads rows in the current sortOrder, and the sort
 * spinner reloads them into the same list object that ReportAdapter was given. The save handler
 * writes each row's ATT value back, matched by course, student, date and lecture, and then
 * finishes the activity. When the stored profile is Student, the save and sync buttons are hidden.
 */
package com.welrenix.myclass.faculty;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.attendance.LogoActivity;
import app.attendance.SchoolDao;
import app.attendance2.AttendanceEntry2;
import app.attendance2.ReportAdapter;
import app.media.util.AppUtils;

import com.welrenix.myclass.R;
import com.welrenix.myclass.SyncAttActivity;

import java.util.ArrayList;

public class StudentReport extends LogoActivity
{
    public TextView navigatorView;

    public RecyclerView attList;
    public RecyclerView.LayoutManager layoutManager;
    public ReportAdapter adapter;

    /**
     * Rows shown by the RecyclerView. This field is assigned only once in onCreate, and the sort
     * listener and the save handler both read and refill this one list object.
     */
    public ArrayList<AttendanceEntry2> attendanceList;
    public LinearLayoutCompat saveAttLayout,syncAttLayout;

    public TextView attSummaryView;

    /**
     * Computed once in onCreate from the first load. Reloading for a new sort order does not touch
     * these counts.
     */
    public int totalAtt,presentCount;

    /**
     * sortOrder starts as DESC and is passed straight to getAttendanceRecords. The spinner sets it
     * to DESC or ASC before each reload.
     */
    public String courseName,studentName,regNum,profile,profileNick,sortOrder="DESC";
    public int studentId;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_report);

        final RelativeLayout llAd = findViewById(R.id.lladview);
        AppUtils.loadBannerAd(this, llAd);

        //loading logos
        loadLogos();

        navigatorView=(TextView)findViewById(R.id.navigator);
        // The breadcrumb reads course : Student : Report : student name, built from the CName and
        // SName extras.
        navigatorView.setText(" " + getIntent().getStringExtra("CName") + " : " + "Student" + " : " + "Report"+" : " + getIntent().getStringExtra("SName"));

        ImageView homeView, backView;

        //For Back Press
        backView = (ImageView)findViewById(R.id.ivBack);
        backView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AppUtils.navigateToDashboard(StudentReport.this, "Back");
            }
        });

        //For Home button
        homeView = (ImageView)findViewById(R.id.ivHome);
        homeView.setImageDrawable(getApplicationContext().getDrawable(R.drawable.ic_home));
        homeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.navigateToDashboard(StudentReport.this, "Home");
            }
        });


        // Profile decides near the end of onCreate whether the editing controls are shown. Both
        // values fall back to the empty string when not stored, and PNick is forwarded to the sync
        // screen.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("com.welrenix.myclass.MyPref", MODE_PRIVATE);
        profile= prefs.getString("Profile", "");
        profileNick= prefs.getString("PNick", "");

        //We have the student id, course name, student name,regnum here
        courseName=getIntent().getStringExtra("CName");
        studentName=getIntent().getStringExtra("SName");
        regNum=getIntent().getStringExtra("RNum");
        // SID defaults to 0 when the extra is absent.
        studentId=getIntent().getIntExtra("SID",0);

        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        attList = (RecyclerView) findViewById(R.id.takeAttList);
        attList.setHasFixedSize(true);
        attList.setLayoutManager(layoutManager);

        // loadAttendance reads courseName, studentId, regNum and sortOrder, so this call must stay
        // after the intent extras are read.
        attendanceList= loadAttendance();
        adapter = new ReportAdapter(attendanceList,StudentReport.this);
        attList.setAdapter(adapter);

        attSummaryView=(TextView)findViewById(R.id.tvAtt);
        // The size check keeps the division below from running on zero rows. With no rows, the
        // summary view keeps whatever text the layout gave it.
        if (attendanceList.size() > 0) {
            totalAtt = attendanceList.size();
            for (int i=0;i<totalAtt;i++) {
                // Only an ATT of 1 counts as present. Any other value adds to the total but not to
                // the present count.
                if (attendanceList.get(i).getATT() == 1) {
                    presentCount++;
                }
            }
            // Integer division truncates the percentage. For example, 7 present of 9 gives 700 / 9
            // = 77, shown as Att: 7 / 9 and Per: 77%.
            attSummaryView.setText("Att: " + presentCount + " / " + totalAtt + "\nPer: " + (presentCount * 100) / totalAtt + "%");
        }

        Spinner sorterSpinner = (Spinner) findViewById(R.id.spSorter);
        String[] sorters = {"DESC","ASC"};
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, sorters);
        sorterSpinner.setAdapter(dataAdapter);
        sorterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int selectedItem, long id) {
                // Position 0 is DESC and position 1 is ASC, matching the order of the sorters
                // array.
                sortOrder=(selectedItem==0)?"DESC":"ASC";
                ArrayList<AttendanceEntry2> resultList=loadAttendance();
                // Clearing and refilling in place keeps attendanceList the same object that was
                // passed to ReportAdapter, so notifyDataSetChanged redraws it in the new order.
                attendanceList.clear();
                attendanceList.addAll(resultList);
                if (adapter!=null) adapter.notifyDataSetChanged();

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                //Do nothing
            }
        });

        saveAttLayout=(LinearLayoutCompat)findViewById(R.id.llSaveAtt);
        saveAttLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (attendanceList.size()==0) {
                    AppUtils.showToast(StudentReport.this,"No Record to Update");
                }else {
                    //code to save data into the database as attendance sheet
                    try {
                        SchoolDao.DatabaseHelper dbHelper = new SchoolDao.DatabaseHelper(StudentReport.this);
                        SQLiteDatabase myDB = dbHelper.getWritableDatabase();

                        // Update ATTENDANCE
                        int k;
                        for (int i = 0; i < attendanceList.size(); i++) {
                            AttendanceEntry2 thisItem = attendanceList.get(i);
                            String cName = thisItem.getCNAME();
                            String sId = String.valueOf(thisItem.getSID());
                            // Report rows hold dates as dd-MM-yyyy, and the WHERE clause compares
                            // ATTDATE against the yyyy-MM-dd form produced here.
                            String attDate = AppUtils.reformatDate(thisItem.getATTDATE(), "dd-MM-yyyy", "yyyy-MM-dd");
                            String att = String.valueOf(thisItem.getATT());
                            String lecNum= String.valueOf(thisItem.getLEC());
                            // ATT, SID and LEC are numeric values written into the SQL text.
                            // Course name and date are bound to the two ? placeholders, in that
                            // order.
                            String sqlUpdateAttendance = "UPDATE ATTENDANCE SET ATT=" + att + " WHERE CNAME=? AND SID=" + sId + " AND ATTDATE=? AND LEC=" + lecNum;
                            Cursor cursor = myDB.rawQuery(sqlUpdateAttendance, new String[]{String.valueOf(cName), String.valueOf(attDate)});
                            k = cursor.getCount();
                            // The cursor is closed on each pass, so none stay open across the
                            // loop.
                            cursor.close();
                            if (k == -1) {
                                Log.e("", "DB Error in inserting attendance");
                                break;
                            }
                        }

                        AppUtils.showToast(StudentReport.this,"Attendance Saved Successfully");
                        // Closing the helper and finishing happen only when no SQLException
                        // escaped the loop.
                        dbHelper.close();
                        finish();
                    } catch (SQLException se) {
                        AppUtils.showToast(StudentReport.this,"Something Went Wrong.\nCan't Save Attendance");
                        Log.e("Database Error", se.getMessage());
                    }
                }
            }
        });

        syncAttLayout=(LinearLayoutCompat)findViewById(R.id.llSyncAtt);
        syncAttLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sActivityIntent = new Intent(StudentReport.this,
                        SyncAttActivity.class);
                // The sync screen receives the same identity extras this screen was started with,
                // plus the two profile values from preferences.
                sActivityIntent.putExtra("CName", courseName);
                sActivityIntent.putExtra("SName", studentName);
                sActivityIntent.putExtra("RNum", regNum);
                sActivityIntent.putExtra("SID", studentId);
                sActivityIntent.putExtra("Profile", profile);
                sActivityIntent.putExtra("pNick", profileNick);
                startActivity(sActivityIntent);
            }
        });

        // The match ignores case, so Student or student both hide saving and syncing. Every other
        // profile, including an empty one, keeps both buttons.
        if (profile.equalsIgnoreCase("Student")) {
            saveAttLayout.setVisibility(View.GONE);
            syncAttLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Opens the DAO, fetches this student's rows for the course in the current sortOrder, and
     * closes the helper before returning. A SQLException yields an empty list, so callers always
     * get a non-null result whose size they can check.
     */
    public ArrayList<AttendanceEntry2> loadAttendance() {
        try {
            SchoolDao dao = new SchoolDao(StudentReport.this);
            dao.open();
            ArrayList<AttendanceEntry2> result = dao.getAttendanceRecords(courseName, studentId, regNum, sortOrder);
            dao.dbHelper.close();
            return result;
        } catch (SQLException se) {
            Log.e("", "Database Error..." + se.getMessage());
            return new ArrayList<>();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed()
    {
        // System back goes to the dashboard the same way the back icon does, passing Back.
        AppUtils.navigateToDashboard(StudentReport.this, "Back");
    }
}
