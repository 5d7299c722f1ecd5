/*
 * Edits one timetable cell: the day and lecture slot arrive as intent extras, and a spinner lists
 * every class in the CLASS table after a "--BLANK--" entry. onCreate loads the classes, fills the
 * labels and preselects the class given in the "Data" extra. saveAction writes the chosen class
 * into the matching TIME_TABLE row, clears its subject and faculty, and returns RESULT_OK with the
 * same day and lecture numbers. Cancel returns RESULT_CANCELED; back and home go to the dashboard.
 */
package com.welrenix.myclass.timetable;

import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import app.attendance.LogoActivity;
import app.attendance.SchoolDao;
import app.media.util.AppUtils;

import com.welrenix.myclass.R;

public class TT_CellSettings extends LogoActivity {

    public TextView navigatorView;
    public String[] classNames;
    /**
     * Both are zero-based indexes into the dayName and lecNumber arrays. The intent extras and the
     * database columns are one-based.
     */
    public int dayIndex,
            lectureIndex;
    public Spinner classSpinner;
    public TextView dayLabel, lectureLabel;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tt__cell_settings);
        AppUtils.loadBannerAd(TT_CellSettings.this, findViewById(R.id.lladview));
        loadLogos();


        navigatorView = findViewById(R.id.navigator);
        navigatorView.setText(" Dashboard : TimeTable : Set Lecture");

        //Back Button
        final ImageView backButton = findViewById(R.id.ivBack);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.navigateToDashboard(TT_CellSettings.this, "Back");
            }
        });
        final ImageView homeButton = findViewById(R.id.ivHome);
        homeButton.setImageDrawable(getApplicationContext().getDrawable(R.drawable.ic_home));

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.navigateToDashboard(TT_CellSettings.this, "Home");
            }
        });

        final String[] lecNumber = {"1", "2", "3", "4", "5", "6", "7", "8", "9"};
        // The order here follows the day numbers 1 (Monday) to 7 (Sunday) that TTWidget also uses.
        final String[] dayName = {"MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY", "SUNDAY"};

        try {
            SQLiteOpenHelper dbHelper = new SchoolDao.DatabaseHelper(TT_CellSettings.this);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor c = db.rawQuery("SELECT CNAME FROM CLASS", null);
            // The array is sized from the cursor's row count, so every class name fits with no
            // resizing.
            String[] names = new String[c.getCount()];
            int i = 0;

            c.moveToFirst();
            while (!c.isAfterLast()) {
                names[i++] = c.getString(0);
                c.moveToNext();
            }
            c.close();
            classNames = names;
            dbHelper.close();
        }
        catch (SQLException e) {
            AppUtils.showToast(this, "Something Went Wrong\n Can't get Class Data");
            Log.e("Database Error", e.getMessage());
            finish();
            return;
        }

        // Index 0 is the blank choice, and class i sits at index i + 1.
        String[] classNamesList = new String[classNames.length+1];
        classNamesList[0] = "--BLANK--";
        for (int i = 1; i < classNamesList.length; i++) {
            classNamesList[i] = classNames[i - 1];
        }
        // A length of 1 means the CLASS table is empty, so only the blank entry exists.
        if(classNamesList.length==1)
        {
            AppUtils.showToast(this, "Add At Least One Class from Classes Tab");
            finish();
        }

        String data = getIntent().getStringExtra("Data");


        dayLabel = findViewById(R.id.tvDay);
        lectureLabel = findViewById(R.id.tvLec);

        // Both extras default to 1, which gives index 0. Day must be 1 to 7 and Lec 1 to 9, or the
        // array lookups below go out of range.
        dayIndex = getIntent().getIntExtra("Day", 1) - 1;
        lectureIndex = getIntent().getIntExtra("Lec", 1) - 1;

        dayLabel.setText(dayName[dayIndex]);
        lectureLabel.setText(lecNumber[lectureIndex]);

        classSpinner = findViewById(R.id.classSpinner);

        ArrayAdapter<String> classAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, classNamesList);
        classAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        classSpinner.setAdapter(classAdapter);

        // Appending "" turns a null extra into the text "null". The spinner selects whichever
        // entry's text equals the string.
        int classPosition = classAdapter.getPosition(data+"");
        classSpinner.setSelection(classPosition);


    }


    /**
     * Choosing "--BLANK--" stores an empty class name.
     */
    public void saveAction(View view) {

        String className = "";
        if (classSpinner.getSelectedItem().toString().equalsIgnoreCase("--BLANK--")) className = "";
        else className = classSpinner.getSelectedItem().toString();

        int day = dayIndex + 1;
        int lec = lectureIndex + 1;

        try {
            SQLiteOpenHelper dbHelper = new SchoolDao.DatabaseHelper(TT_CellSettings.this);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Only the class name is a bound parameter. For example, dayIndex 2 and lectureIndex 4
            // give DAY = 3 AND LEC = 5. If no such row exists, the UPDATE changes nothing and
            // raises no error.
            String sql = "UPDATE TIME_TABLE SET CNAME=?, SUBJECT = '', FACULTY = '' WHERE DAY = " + day + " AND LEC = " + lec;
            db.execSQL(sql, new Object[]{className});
            dbHelper.close();
        } catch (SQLException e) {
            AppUtils.showToast(this, "Something Went Wrong\n Can't set TTData");
            Log.e("Database Error", e.getMessage());
            return;
        }


        Intent intent = new Intent();
        // Returns the one-based day and lecture so the caller can tell which cell changed. Data is
        // sent as null.
        intent.putExtra("Day", dayIndex + 1);
        intent.putExtra("Lec", lectureIndex + 1);
        intent.putExtra("Data", (String) null);
        setResult(RESULT_OK, intent);
        AppUtils.showToast(this, "Lecture Saved Successfully");
        finish();
    }

    public void cancelAction(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Recreates the activity after any result, so onCreate runs again and reloads the class
        // list from the database.
        recreate();
    }

    @Override
    public void onBackPressed()
    {
        // Goes to the dashboard instead of returning to the previous screen, and sets no result.
        AppUtils.navigateToDashboard(this,"Back");
    }
}
