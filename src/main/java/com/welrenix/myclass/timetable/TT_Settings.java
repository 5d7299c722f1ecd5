/*
 * Lets the user choose how many days (5 to 7) and lectures (1 to 9) the timetable uses, and edit
 * each lecture's time slot. onCreate reads both counts from shared preferences, where they are
 * stored one higher than the value shown. It then loads the lecture times from ACTIVE_TT and wires
 * nine rows whose visibility updateLectureVisibility ties to activeLectureCount. Tapping a time
 * opens TimeSetting for that row, and a RESULT_OK reply recreates the screen so the new times are
 * read again. saveAction writes the counts back, blanks the TIME_TABLE cells beyond them and
 * finishes with RESULT_OK.
 */
package com.welrenix.myclass.timetable;

import android.content.Context;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.media.util.AppUtils;
import app.attendance.LogoActivity;
import app.attendance.SchoolDao;
import app.subject.model.SubjectSummary;

import com.welrenix.myclass.R;

import java.util.ArrayList;

public class TT_Settings extends LogoActivity {
    public TextView navigatorView;
    /**
     * maxLectures sizes the view arrays (10 slots, of which indexes 0 to 8 are bound) and is the
     * stored default for activeLec; defaultDay is the stored default for activeDay and the upper
     * bound of the day loop in saveAction.
     */
    public int maxLectures = 10, defaultDay = 8;
    /**
     * These hold the values shown in the spinners while the screen is open; saveAction increments
     * both before storing them.
     */
    public int activeLectureCount, activeDay;
    /**
     * The option text is the count itself, and the selection listeners parse it back with
     * Integer.parseInt.
     */
    public String[] dayOptions = {"5","6","7"}, lectureOptions = {"1","2","3","4","5","6","7","8","9"};
    /**
     * Indexed by zero-based row: row l holds the lecture label and time label for lecture l+1.
     */
    public LinearLayout lectureLayouts[], timeLayouts[];
    public TextView lectureLabels[], timeLabels[];
    /**
     * ACTIVE_TT rows in query order; entry l supplies the start and end time shown in time row l.
     */
    public ArrayList<SubjectSummary> activeEntries;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tt_settings);
        AppUtils.loadBannerAd(this, (RelativeLayout) findViewById(R.id.lladview));
        loadLogos();

        navigatorView = findViewById(R.id.navigator);
        navigatorView.setText(" Dashboard : TimeTable : Settings");

        ImageView ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.navigateToDashboard(TT_Settings.this, "Back");
            }
        });

        ImageView ivHome = findViewById(R.id.ivHome);
        ivHome.setImageDrawable(getApplicationContext().getDrawable(R.drawable.ic_home));
        ivHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.navigateToDashboard(TT_Settings.this, "Home");
            }
        });

        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("com.welrenix.myclass.MyPref", Context.MODE_PRIVATE);
        activeDay = sharedPreferences.getInt("activeDay", defaultDay);
        activeLectureCount = sharedPreferences.getInt("activeLec", maxLectures);
        // Stored values are one above the displayed count, so one is subtracted: the defaults 8
        // and 10 become 7 days and 9 lectures, the largest spinner entries.
        activeLectureCount--; activeDay--;
        lectureLayouts = new LinearLayout[maxLectures];
        timeLayouts = new LinearLayout[maxLectures];
        lectureLabels = new TextView[maxLectures];
        timeLabels = new TextView[maxLectures];

        Button btnSave = findViewById(R.id.btnSave);
        // Only indexes 0 to 8 are bound, so slot 9 of each array stays null, which is why every
        // loop here stops at maxLectures-1.
        lectureLayouts[0] = (LinearLayout) findViewById(R.id.ll0);
        lectureLayouts[1] = (LinearLayout) findViewById(R.id.ll1);
        lectureLayouts[2] = (LinearLayout) findViewById(R.id.ll2);
        lectureLayouts[3] = (LinearLayout) findViewById(R.id.ll3);
        lectureLayouts[4] = (LinearLayout) findViewById(R.id.ll4);
        lectureLayouts[5] = (LinearLayout) findViewById(R.id.ll5);
        lectureLayouts[6] = (LinearLayout) findViewById(R.id.ll6);
        lectureLayouts[7] = (LinearLayout) findViewById(R.id.ll7);
        lectureLayouts[8] = (LinearLayout) findViewById(R.id.ll8);

        lectureLabels[0] = (TextView) findViewById(R.id.tvl0);
        lectureLabels[1] = (TextView) findViewById(R.id.tvl1);
        lectureLabels[2] = (TextView) findViewById(R.id.tvl2);
        lectureLabels[3] = (TextView) findViewById(R.id.tvl3);
        lectureLabels[4] = (TextView) findViewById(R.id.tvl4);
        lectureLabels[5] = (TextView) findViewById(R.id.tvl5);
        lectureLabels[6] = (TextView) findViewById(R.id.tvl6);
        lectureLabels[7] = (TextView) findViewById(R.id.tvl7);
        lectureLabels[8] = (TextView) findViewById(R.id.tvl8);

        timeLayouts[0] = (LinearLayout) findViewById(R.id.lt0);
        timeLayouts[1] = (LinearLayout) findViewById(R.id.lt1);
        timeLayouts[2] = (LinearLayout) findViewById(R.id.lt2);
        timeLayouts[3] = (LinearLayout) findViewById(R.id.lt3);
        timeLayouts[4] = (LinearLayout) findViewById(R.id.lt4);
        timeLayouts[5] = (LinearLayout) findViewById(R.id.lt5);
        timeLayouts[6] = (LinearLayout) findViewById(R.id.lt6);
        timeLayouts[7] = (LinearLayout) findViewById(R.id.lt7);
        timeLayouts[8] = (LinearLayout) findViewById(R.id.lt8);

        timeLabels[0] = (TextView) findViewById(R.id.tvt0);
        timeLabels[1] = (TextView) findViewById(R.id.tvt1);
        timeLabels[2] = (TextView) findViewById(R.id.tvt2);
        timeLabels[3] = (TextView) findViewById(R.id.tvt3);
        timeLabels[4] = (TextView) findViewById(R.id.tvt4);
        timeLabels[5] = (TextView) findViewById(R.id.tvt5);
        timeLabels[6] = (TextView) findViewById(R.id.tvt6);
        timeLabels[7] = (TextView) findViewById(R.id.tvt7);
        timeLabels[8] = (TextView) findViewById(R.id.tvt8);

        //get old values
        try {
            SchoolDao.DatabaseHelper databaseHelper = new SchoolDao.DatabaseHelper(this);
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            ArrayList<SubjectSummary> entries = new ArrayList<>();

            // Every column is read as a string, and the first four columns feed the SubjectSummary
            // constructor, one entry per ACTIVE_TT row.
            Cursor c = db.rawQuery("SELECT * FROM ACTIVE_TT", null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                // Create an entry for every record
                SubjectSummary entry = new SubjectSummary(c.getString(0), c.getString(1), c.getString(2), c.getString(3));
                entries.add(entry);
                // Move to the next row
                c.moveToNext();
            }
            // Close the cursor
            c.close();
            activeEntries = entries;
            databaseHelper.close();
        } catch (SQLException se) {
            AppUtils.showToast(this, "Something Went Wrong\n" + " Can't get Lec Data");
            Log.e("Database Error", se.getMessage());
        }

        // Runs over rows 0 to 8 and calls activeEntries.get(l) for each, so ACTIVE_TT must hold at
        // least nine rows.
        for(int l=0;l<maxLectures-1;l++){
            lectureLabels[l].setText(""+(l+1));
            // A final copy of the loop index, which the click listeners below need to capture.
            final int lec = l;
            lectureLabels[l].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The toast shows the zero-based index, so the row labelled 1 reports 0.
                    AppUtils.showToast(TT_Settings.this, "Lec : " + lec);
                }
            });
            timeLabels[l].setBackgroundResource(R.drawable.layout_click_greylight);
            // startTime and endTime hold the times as "HH:mm", one per line, for
            // example "09:00\n09:50".
            timeLabels[l].setText(activeEntries.get(l).startTime + "\n" + activeEntries.get(l).endTime);
            timeLabels[l].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Recovers both times from the label text by position: for "09:00\n09:50",
                    // characters 0 to 4 give "09:00" and 6 to 10 give "09:50", skipping the
                    // newline at index 5.
                    String stime = timeLabels[lec].getText().toString().trim().substring(0,5);
                    String etime = timeLabels[lec].getText().toString().trim().substring(6,11);
                    Intent intent = new Intent(TT_Settings.this, TimeSetting.class);
                    intent.putExtra("Lec", lec);
                    intent.putExtra("stime", stime);
                    intent.putExtra("etime", etime);
                    // Request code 0 is the one onActivityResult checks before recreating the
                    // screen.
                    startActivityForResult(intent,0);
                }
            });
        }
        // Applies the loaded lecture count to the rows before the spinners are set up.
        updateLectureVisibility();

        Spinner lecSpinner = (Spinner) findViewById(R.id.lecSpinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, lectureOptions);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        lecSpinner.setAdapter(adapter);
        // Selects the entry whose text equals the current count, so a count of 9 selects position
        // 8.
        lecSpinner.setSelection(adapter.getPosition(activeLectureCount+""));
        lecSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i holds the text i+1, so picking position 5 sets 6 lectures and shows
                // rows 0 to 5.
                activeLectureCount = Integer.parseInt(lectureOptions[i]);
                updateLectureVisibility();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });

        Spinner daySpinner = (Spinner) findViewById(R.id.daySpinner);
        ArrayAdapter<String> dayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, dayOptions);
        dayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        daySpinner.setAdapter(dayAdapter);
        daySpinner.setSelection(dayAdapter.getPosition(activeDay+""));
        daySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 holds "5", so the first entry sets 5 days.
                activeDay = Integer.parseInt(dayOptions[i]);
                updateLectureVisibility();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });
    }

    /**
     * Stores both counts one higher than shown, then blanks the class, subject and faculty of
     * every TIME_TABLE cell outside them, and returns to the caller.
     */
    public void saveAction(View view)
    {
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("com.welrenix.myclass.MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The pre-increment also changes the fields, so the comparisons below use the stored form:
        // choosing 5 days and 6 lectures stores 6 and 7.
        editor.putInt("activeDay", ++activeDay);
        editor.putInt("activeLec", ++activeLectureCount);
        // commit writes synchronously, so the new counts are persisted before the loop and
        // finish() run.
        editor.commit();

        // Clear the timetable cells that fall outside the active days and lectures
        for(int day=1;day<defaultDay;day++) {
            for(int lec=1;lec<maxLectures;lec++) {
                // Days run 1 to 7 and lectures 1 to 9; with stored values 6 and 7, days 6 and 7
                // are blanked entirely, lectures 7 to 9 are blanked on every day, and days 1 to 5
                // keep lectures 1 to 6.
                if(day>=activeDay || lec >= activeLectureCount) {
                    try {
                        SchoolDao.DatabaseHelper databaseHelper = new SchoolDao.DatabaseHelper(this);
                        SQLiteDatabase db = databaseHelper.getWritableDatabase();
                        // Only the three text columns are emptied and the rows stay, so raising
                        // the counts later shows empty cells.
                        db.execSQL("UPDATE TIME_TABLE SET CNAME='', SUBJECT = '', FACULTY = '' WHERE DAY = " + day + " AND LEC = " + lec);
                        databaseHelper.close();
                    } catch (SQLException se) {
                        AppUtils.showToast(this, "Something Went Wrong\n" + " Can't Save TimeTable");
                        Log.e("Database Error", se.getMessage());
                    }
                }
            }
        }
        // RESULT_OK is returned whether or not any cell update failed.
        setResult(RESULT_OK);
        AppUtils.showToast(this, "Settings Saved Successfully");
        finish();
    }

    public void cancelAction(View view)
    {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        // Request code 0 is the TimeSetting launch, and recreate() reruns onCreate, which reads
        // ACTIVE_TT and the stored counts again: the edited time appears, and spinner choices not
        // yet saved are replaced by the stored values.
        if (reqCode == 0) {
            if (resCode == RESULT_OK) {
               recreate();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through AppUtils.navigateToDashboard instead of the default back behaviour.
        AppUtils.navigateToDashboard(this, "Back");
    }

    /**
     * Shows rows 0 to activeLectureCount-1 (lecture and time layouts together) and hides the rest
     * with GONE so they take no space; a count of 6 shows rows 0 to 5 and hides rows 6 to 8.
     */
    public void updateLectureVisibility(){
        for(int l=0;l<maxLectures-1;l++) {
            if(l<activeLectureCount) {
                lectureLayouts[l].setVisibility(View.VISIBLE);
                timeLayouts[l].setVisibility(View.VISIBLE);
            } else {
                lectureLayouts[l].setVisibility(View.GONE);
                timeLayouts[l].setVisibility(View.GONE);
            }
        }
    }
}
