/*
 * Serves as the faculty home screen that opens the other sections of the app. onCreate sets the
 * title, turns the top-left view into a settings button and starts an immediate in-app update
 * check tied to request code 530. Each click handler takes a View and starts its screen. The two
 * report handlers first call loadClasses and open only when at least one class exists. Any result
 * that comes back to onActivityResult recreates the dashboard.
 */
package com.welrenix.myclass.faculty;

import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.media.util.AppUtils;
import app.attendance2.ClassInfo;
import app.attendance.LogoActivity;
import app.attendance.SchoolDao;

import com.welrenix.myclass.BackupRestoreDB;
import com.welrenix.myclass.Profile;
import com.welrenix.myclass.R;
import com.welrenix.myclass.SettingsActivity;
import com.welrenix.myclass.timetable.TimeTableActivity;

import eu.dkaratzas.android.inapp.update.Constants;
import eu.dkaratzas.android.inapp.update.InAppUpdateManager;

import java.util.ArrayList;

public class FacultyDashboard extends LogoActivity {

    public TextView navigator ;
    public ImageView settingsButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faculty_dashboard);
        AppUtils.loadBannerAd(this,findViewById(R.id.lladview));
        loadLogos();

        navigator = findViewById(R.id.navigator);
        navigator.setText(" Faculty Dashboard ");

        // The ivBack view is reused here as the settings button, with its icon swapped.
        settingsButton = findViewById(R.id.ivBack);
        settingsButton.setImageDrawable(getApplicationContext().getDrawable(R.drawable.ic_settings));
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(FacultyDashboard.this, SettingsActivity.class);
                startActivity(i);
            }
        });

        // The builder takes this activity and request code 530, which onActivityResult checks.
        // IMMEDIATE mode asks for a blocking full-screen update.
        InAppUpdateManager inAppUpdateManager = InAppUpdateManager.Builder(FacultyDashboard.this,530)
                .resumeUpdates(true)
                .mode(Constants.UpdateMode.IMMEDIATE);
        inAppUpdateManager.checkForAppUpdate();

    }

    public ArrayList<ClassInfo> loadClasses()
    {
        ArrayList<ClassInfo> classList ;
        SchoolDao dao = null;

        // Each call opens a fresh DAO and closes its helper on both success and error. A database
        // error gives an empty list, which the report buttons treat as having no classes.
        try{
            dao = new SchoolDao(this);
            dao.open();
            classList = dao.getClasses();
            dao.dbHelper.close();
        }
        catch (SQLException sqle){
            classList = new ArrayList<ClassInfo>() ;
            System.out.println("Database Error..." + sqle.getMessage());
            if (dao != null) dao.dbHelper.close();
        }
        return classList;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent)
    {
        super.onActivityResult(requestCode, resultCode, resultIntent);

        if (requestCode == 530)
        {
            // A cancelled update only shows a toast with the result code, and the screen is still
            // recreated below.
            if (resultCode == RESULT_CANCELED)
            {
                AppUtils.showToast(this,"Update Failed !!! "+resultCode);
                Log.d("TAG", "Update flow failed! Result code: " + resultCode);

            }
        }
        // This runs for every request code, including 530, the profile screen's 99 and the
        // reports' 0, so the dashboard reloads after any screen returns.
        recreate();
    }
    public void onProfileClicked(View view)
    {
        Intent intent = new Intent(this, Profile.class);
        intent.putExtra("callerActivity", "Dashboard");
        startActivityForResult(intent, 99);

    }

    public void onClassClicked(View view)
    {
        startActivity(new Intent(this, ClassActivity.class));
    }

    public void onAttReportsClicked(View view)
    {
        // This queries the database on each tap, and the report screen opens only if at least one
        // class exists.
        if(loadClasses().size()>0) {
            Intent intent = new Intent(this, AttReportGenerator.class);
            intent.putExtra("From", "REPORTS");
            startActivityForResult(intent, 0);
        }
        else
        {
            AppUtils.showToast(this," Add Some Classes and Attendance First ");
        }
    }

    public void onClassReportsClicked(View view)
    {
        if(loadClasses().size()>0) {
            Intent intent = new Intent(this, ClassReport.class);
            intent.putExtra("From", "REPORTS");
            startActivityForResult(intent, 0);
        }
        else
        {
            AppUtils.showToast(this," Add Some Classes and Attendance First ");
        }
    }

    public void onTimeTableClicked(View view)
    {
        startActivity(new Intent(this, TimeTableActivity.class));
    }

    public void onBackupClicked(View view)
    {
        startActivity(new Intent(this, BackupRestoreDB.class));
    }}
