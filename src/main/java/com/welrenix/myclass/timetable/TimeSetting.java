/*
 * Lets the user pick a new start and end time for one lecture row and writes it back to ACTIVE_TT.
 * onCreate reloads every ACTIVE_TT row, picks the one whose list index arrives as the "Lec" extra,
 * and seeds two 24-hour pickers from its "HH:mm" times. saveAction reads the pickers, zero-pads
 * the values back into "HH:mm", updates the row keyed by its lecture value, and finishes with
 * RESULT_OK so the calling screen refreshes.
 */
package com.welrenix.myclass.timetable;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import app.media.util.AppUtils;
import app.attendance.LogoActivity;
import app.attendance.SchoolDao;
import app.subject.model.SubjectSummary;

import com.welrenix.myclass.R;

import java.util.ArrayList;

/**
 * Edits the start and end time of one lecture in ACTIVE_TT. startTime carries the start,
 * endTime the end, and lecture the LEC key.
 */
public class TimeSetting extends LogoActivity {
    /**
     * startPicker edits the start time and endPicker the end time; saveAction reads both.
     */
    public TimePicker startPicker, endPicker;
    public TextView navigatorView, lectureLabel, timeLabel;
    /**
     * Starts empty and is replaced by the freshly read list in onCreate.
     */
    public ArrayList<SubjectSummary> entries = new ArrayList<SubjectSummary>();
    /**
     * This is the list index of the row being edited, not its LEC value; saveAction uses it to
     * find the entry.
     */
    public int lectureIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_setting);
        AppUtils.loadBannerAd(this, findViewById(R.id.lladview));
        loadLogos();

        navigatorView = findViewById(R.id.navigator);
        navigatorView.setText(" Dashboard : Time Table : Time Settings");

        ImageView ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.navigateToDashboard(TimeSetting.this, "Back");
            }
        });

        ImageView ivHome = findViewById(R.id.ivHome);
        ivHome.setImageDrawable(getApplicationContext().getDrawable(R.drawable.ic_home));
        ivHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.navigateToDashboard(TimeSetting.this, "Home");
            }
        });

        //get Active tt values
        try {
            SchoolDao.DatabaseHelper databaseHelper = new SchoolDao.DatabaseHelper(this);
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            // The local list is assigned to the field only after the whole cursor has been read,
            // so on failure the field keeps its empty initial list.
            ArrayList<SubjectSummary> entries = new ArrayList<>();

            Cursor c = db.rawQuery("SELECT * FROM ACTIVE_TT", null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                SubjectSummary entry = new SubjectSummary(c.getString(0), c.getString(1), c.getString(2), c.getString(3));
                entries.add(entry);
                c.moveToNext();
            }
            c.close();
            this.entries = entries;
            databaseHelper.close();
        } catch (SQLException se) {
            AppUtils.showToast(this, "Something Went Wrong\n" + " Can't get Lecture Data");
            Log.e("Database Error", se.getMessage());
        }
        Intent intent = getIntent();
        // This is an index into entries that matches the row position in TT_Settings, and it
        // defaults to row 0 when the extra is missing.
        final int lec = intent.getIntExtra("Lec", 0);
        lectureIndex = lec;

        lectureLabel = findViewById(R.id.tvLec);
        timeLabel = findViewById(R.id.tvTime);
        // lecture is also the LEC value that saveAction matches on.
        lectureLabel.setText(entries.get(lec).lecture);
        // Shows the current slot as "start - end" before any change.
        timeLabel.setText(entries.get(lec).startTime + " - " + entries.get(lec).endTime);

        startPicker = findViewById(R.id.tpSTime);
        // The 24-hour view lets hours 0 to 23 map straight onto the stored HH values.
        startPicker.setIs24HourView(true);
        endPicker = findViewById(R.id.tpETime);
        endPicker.setIs24HourView(true);

        // setHour and setMinute exist only from API 23; older versions use setCurrentHour and
        // setCurrentMinute with the same values.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Parses "HH:mm" by position: for "09:05", characters 0 and 1 give 9, and the text
            // from index 3 gives 5.
            startPicker.setHour(Integer.parseInt(entries.get(lec).startTime.substring(0,2)));
            startPicker.setMinute(Integer.parseInt(entries.get(lec).startTime.substring(3)));
            endPicker.setHour(Integer.parseInt(entries.get(lec).endTime.substring(0, 2)));
            endPicker.setMinute(Integer.parseInt(entries.get(lec).endTime.substring(3)));
        } else {
            startPicker.setCurrentHour(Integer.parseInt(entries.get(lec).startTime.substring(0,2)));
            startPicker.setCurrentMinute(Integer.parseInt(entries.get(lec).startTime.substring(3)));
            endPicker.setCurrentHour(Integer.parseInt(entries.get(lec).endTime.substring(0, 2)));
            endPicker.setCurrentMinute(Integer.parseInt(entries.get(lec).endTime.substring(3)));
        }
    }

    public void saveAction(View view)
    {
        // The pickers return plain ints, so single digits get a leading zero: hour 9 and minute 5
        // give "09:05", the fixed-width form that TT_Settings slices by position.
        String shour = "", smin = "";
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            shour += startPicker.getHour() ;
            if(shour.length()<2) shour = "0" + shour;
            smin += startPicker.getMinute();
            if(smin.length()<2) smin = "0" + smin;
        } else {
            shour += startPicker.getCurrentHour();
            if(shour.length()<2) shour = "0" + shour;
            smin += startPicker.getCurrentMinute();
            if(smin.length()<2) smin = "0" + smin;
        }
        String stime = shour + ":" + smin;

        String ehour = "", emin = "";
        // This is the same version split and padding as for the start time, applied to the end
        // picker.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ehour += endPicker.getHour() ;
            if(ehour.length()<2) ehour = "0" + ehour;
            emin += endPicker.getMinute();
            if(emin.length()<2) emin = "0" + emin;
        } else {
            ehour += endPicker.getCurrentHour();
            if(ehour.length()<2) ehour = "0" + ehour;
            emin += endPicker.getCurrentMinute();
            if(emin.length()<2) emin = "0" + emin;
        }
        String etime = ehour + ":" + emin;

        // The in-memory entry is updated first and then used as the source of the values written.
        entries.get(lectureIndex).startTime = stime;
        entries.get(lectureIndex).endTime = etime;
        try {
            SchoolDao.DatabaseHelper databaseHelper = new SchoolDao.DatabaseHelper(this);
            SQLiteDatabase myDatabase = databaseHelper.getWritableDatabase();
            SubjectSummary subject = entries.get(lectureIndex);
            ContentValues values = new ContentValues();
            values.put("STIME", subject.startTime);
            values.put("ETIME", subject.endTime);
            // Rows are matched by the entry's lecture value, not by list index, so every row
            // sharing that value gets the new times.
            myDatabase.update("ACTIVE_TT", values, "LEC=?", new String[] {subject.lecture});
            databaseHelper.close();
        } catch (SQLException se) {
            AppUtils.showToast(this, "Something Went Wrong\n" + " Can't Set Lecture Data");
            Log.e("Database Error", se.getMessage());
        }

        // RESULT_OK is sent even when the update failed, and it makes TT_Settings recreate itself.
        setResult(RESULT_OK);
        AppUtils.showToast(this,"Lecture Timing Saved Successfully.");
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes through AppUtils.navigateToDashboard instead of the default back behaviour.
        AppUtils.navigateToDashboard(this, "Back");
    }
}
