/*
 * Records one lecture's attendance for a course on a chosen date. The course name and its start
 * and end dates arrive as intent extras. The date field is set to today when empty and then pulled
 * into the start–end window. A date picker limited to that window reloads the student list through
 * loadAttendanceForDate. Each student has a status: a toggle sets everyone to present or absent
 * while leaving status 9 alone, and a spinner sorts the list by name or registration number.
 * Saving first registers the date and lecture with SchoolDao, then inserts one record per student,
 * and finishes the activity on success.
 */
package com.welrenix.myclass.faculty;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.attendance.LogoActivity;
import app.attendance.SchoolDao;
import app.attendance2.AttendanceAdapter2;
import app.attendance2.AttendanceItem;
import app.attendance2.TakeAttIdComparator;
import app.attendance2.TakeAttNameComparator;
import app.media.util.AppUtils;

import com.welrenix.myclass.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

public class TakeAtt extends LogoActivity
{
    public TextView navigatorView;
    public RecyclerView attList;
    public RecyclerView.LayoutManager layoutManager;
    public AttendanceAdapter2 adapter;

    public EditText dateEdit;
    /**
     * Holds the current student list. The date picker replaces this field with a fresh list and a
     * new adapter. Every listener reads the field when it runs, so each one works on the latest
     * list.
     */
    public ArrayList<AttendanceItem> attendanceList;
    public LinearLayoutCompat saveAttLayout;

    public ToggleButton changeAttToggle;
    public Spinner lectureSpinner;
    public Spinner sorterSpinner;

    /**
     * startDate and endDate arrive as dd-MM-yyyy strings, the format the picker parses. today
     * comes from AppUtils.getTodayDate and is compared against both.
     */
    public String courseName,startDate,endDate,today;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_att);

        final RelativeLayout llAd = findViewById(R.id.lladview);
        AppUtils.loadBannerAd(this, llAd);

        //loading logos
        loadLogos();

        navigatorView=(TextView)findViewById(R.id.navigator);
        navigatorView.setText(" " + getIntent().getStringExtra("cname") + " : " + "Attendance" + " : " + "Take Attendance");

        ImageView homeView, backView;

        //For Back Press
        backView = (ImageView)findViewById(R.id.ivBack);
        backView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AppUtils.navigateToDashboard(TakeAtt.this, "Back");
            }
        });

        //For Home button
        homeView = (ImageView)findViewById(R.id.ivHome);
        homeView.setImageDrawable(getApplicationContext().getDrawable(R.drawable.ic_home));
        homeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.navigateToDashboard(TakeAtt.this, "Home");
            }
        });

        dateEdit=(EditText)findViewById(R.id.etAttDate);
        dateEdit.setFocusable(false);

        courseName=getIntent().getStringExtra("cname");
        startDate=getIntent().getStringExtra("sdate");
        endDate=getIntent().getStringExtra("edate");

        today=AppUtils.getTodayDate();
        AppUtils.reformatDate(startDate, "dd-MM-yyyy", "dd/MM/yyyy");
        AppUtils.reformatDate(endDate, "dd-MM-yyyy", "dd/MM/yyyy");

        // Today's date fills an empty field. The next two checks then replace it with startDate
        // when compareDates(today, startDate) is negative, or with endDate when
        // compareDates(today, endDate) is positive.
        if (dateEdit.getText().toString().equalsIgnoreCase("")){
            dateEdit.setText(today);
        }
        if (AppUtils.compareDates(today,startDate)<0){
            dateEdit.setText(startDate);
        }
        if (AppUtils.compareDates(today,endDate)>0){
            dateEdit.setText(endDate);
        }

        dateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long mindate,maxdate;
                // c starts at the current time. It seeds the picker's initial day and is later set
                // to the picked day.
                final Calendar c = Calendar.getInstance();

                // Both bounds default to now, so a bound stays at the current time if parsing
                // fails before it is replaced. A bad startDate leaves both bounds at now; a bad
                // endDate leaves only the maximum at now.
                mindate = c.getTimeInMillis();
                maxdate = c.getTimeInMillis();

                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                try {
                    mindate = sdf.parse(startDate).getTime();
                    maxdate = sdf.parse(endDate).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener()
                {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day)
                    {
                        c.set(Calendar.YEAR, year);
                        c.set(Calendar.MONTH, month);
                        c.set(Calendar.DAY_OF_MONTH, day);

                        // The date is formatted as dd/MM/yyyy, then reformatted to dd-MM-yyyy, the
                        // form used by the field, the loader and the save path.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                        String pickedDate= simpleDateFormat.format(c.getTime());

                        pickedDate= AppUtils.reformatDate(pickedDate, "dd/MM/yyyy", "dd-MM-yyyy");
                        dateEdit.setText(pickedDate);
                        // A new adapter is built for the new list instead of notifying the old
                        // one, because attendanceList now points at a different object.
                        attendanceList= loadAttendanceForDate(pickedDate);
                        adapter = new AttendanceAdapter2(TakeAtt.this,attendanceList);
                        attList.setAdapter(adapter);
                        // The sorter spinner is put back on its first entry, Name.
                        sorterSpinner.setSelection(0);
                    }
                };

                // The picker opens on c's date, which is the current day rather than the date in
                // the field. The min and max set below confine the choice to the course window.
                DatePickerDialog dialog = new DatePickerDialog(TakeAtt.this,dateSetListener,
                        c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));
                dialog.getDatePicker().setMinDate(mindate);
                dialog.getDatePicker().setMaxDate(maxdate);
                dialog.show();
            }
        });

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        attList = (RecyclerView) findViewById(R.id.takeAttList);
        attList.setHasFixedSize(true);
        attList.setLayoutManager(layoutManager);

        // The first load uses whatever date the clamping above left in the field.
        attendanceList= loadAttendanceForDate(dateEdit.getText().toString().trim());
        adapter = new AttendanceAdapter2(this,attendanceList);
        attList.setAdapter(adapter);

        saveAttLayout=(LinearLayoutCompat)findViewById(R.id.llSaveAtt);
        changeAttToggle=(ToggleButton)findViewById(R.id.tglChangeAtt);

        lectureSpinner=(Spinner)findViewById(R.id.spLecNum);
        // Lecture numbers 1 to 9 are stored as text, and the save handler parses the selected one
        // back into an int.
        String[] items = new String[] {"1","2","3","4","5","6","7","8","9"};
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items);
        lectureSpinner.setAdapter(dataAdapter);

        sorterSpinner = (Spinner) findViewById(R.id.spSorter);
        String[] sorters = new String[] {"Name","RegNum"};
        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, sorters);
        sorterSpinner.setAdapter(dataAdapter2);
        sorterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Sorting happens in place on attendanceList, so notifyDataSetChanged is enough
                // for the current adapter, and an empty list is skipped. Position 0 sorts by name
                // and position 1 by registration number, following the order of the sorters array.
                if (attendanceList.size() > 0) {
                    if (position == 0) {
                        Collections.sort(attendanceList, new TakeAttNameComparator(TakeAtt.this));
                    }
                    if (position == 1) {
                        Collections.sort(attendanceList, new TakeAttIdComparator(TakeAtt.this));
                    }
                    if (adapter!=null) adapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                //Do nothing
            }
        });

        changeAttToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i=0;i<attendanceList.size();i++){
                    // Status 9 marks students who had not yet joined on the chosen date. The
                    // toggle leaves them alone and sets everyone else to present (1) or absent
                    // (0).
                    if (attendanceList.get(i).getStatus()!=9) {
                        if (changeAttToggle.isChecked()) {
                            attendanceList.get(i).setStatus(1);
                        } else {
                            attendanceList.get(i).setStatus(0);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

        //Save Attendance Here
        saveAttLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A dd-MM-yyyy date is exactly 10 characters, so anything shorter is rejected
                // before any database work.
                if (dateEdit.getText().toString().length()<10){
                    AppUtils.showToast(TakeAtt.this,"Enter Correct Date");
                }else {
                    String date = dateEdit.getText().toString();
                    // This local courseName shadows the field and is read again from the cname
                    // extra.
                    String courseName = getIntent().getStringExtra("cname");
                    int lecNum = Integer.parseInt(((String) lectureSpinner.getSelectedItem()).trim());
                    SchoolDao dbAcess = new SchoolDao(TakeAtt.this);
                    try {
                        dbAcess.open();
                        // A return of -1 is reported in the else branch as the date and lecture
                        // already existing for this course. Student rows are inserted only when
                        // the id is anything else.
                        long id = dbAcess.addAttendanceDate(date, courseName, lecNum);

                        if (id != -1) {
                            for (int i = 0; i < attendanceList.size(); i++) {
                                AttendanceItem myRecord = attendanceList.get(i);
                                // Each record is stamped with the date and lecture before its
                                // insert. The first failed insert stops the loop and is reported
                                // as a database error below.
                                myRecord.setATTDATE(dateEdit.getText().toString());
                                myRecord.setLEC(lecNum);
                                long k = dbAcess.addAttendance(myRecord);

                                if (k == -1) {
                                    Log.e("", "DB Error in inserting attendance");
                                    // Throwing here lands in the catch below, which closes the
                                    // helper and shows both the raw message and a generic toast.
                                    // finish is skipped, so the screen stays open.
                                    throw new SQLException("DB Error in inserting attendance");
                                }
                            }
                            // Reached only when every insert returned something other than -1.
                            AppUtils.showToast(TakeAtt.this, "Attendance Saved Successfully");
                            dbAcess.dbHelper.close();
                            finish();
                        } else {
                            dbAcess.dbHelper.close();
                            AppUtils.showToast(TakeAtt.this, "Attendance Already Exists for Given Date & Lecture");
                        }
                    } catch (SQLException se) {
                        dbAcess.dbHelper.close();
                        Toast.makeText(TakeAtt.this, se.getMessage(), Toast.LENGTH_SHORT).show();
                        AppUtils.showToast(TakeAtt.this, "Something Went Wrong.\n Can't Update Attendance");
                        Log.e("Database Error", se.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Loads the course's students and sets status to 9 for anyone whose joining date (getJD) is
     * after givenDate. Returns an empty list on a database error.
     */
    public ArrayList<AttendanceItem> loadAttendanceForDate(String givenDate) {
        try {
            SchoolDao dbAcess = new SchoolDao(TakeAtt.this);
            dbAcess.open();
            Log.e("",courseName+" : "+startDate+" : "+givenDate);
            // getStudentBasics returns the course roster. The helper is closed right away because
            // the loop below only touches the returned items in memory.
            ArrayList<AttendanceItem> result = dbAcess.getStudentBasics(courseName);
            dbAcess.dbHelper.close();
            for (int i=0;i<result.size();i++){
                // A positive compareDates(joining date, givenDate) marks a student who joined
                // after the chosen day. All other students keep the status the DAO gave them.
                if (AppUtils.compareDates(result.get(i).getJD(),givenDate)>0){
                    result.get(i).setStatus(9);
                }
            }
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
        // System back goes to the dashboard the same way the back icon does.
        AppUtils.navigateToDashboard(TakeAtt.this, "Back");
    }
}
