/*
 * Serves as the student-side home screen: it shows the header, a banner ad and the logos, then
 * asks InAppUpdateManager to check for an update in immediate mode. Public methods that take a
 * View open the reports, backup, profile, subject and timetable screens, and reports open only
 * when the database lists at least one class. onActivityResult ties results back to these
 * launches. A return from the profile screen (request 99) rebuilds the activity, and a cancelled
 * update (request RC_APP_UPDATE) starts the update check again. The settings icon only shows a
 * notice.
 */
package com.welrenix.myclass.student;

import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.media.util.AppUtils;
import app.attendance.LogoActivity;
import app.attendance.SchoolDao;

import com.welrenix.myclass.BackupRestoreDB;
import com.welrenix.myclass.Profile;
import com.welrenix.myclass.R;
import com.welrenix.myclass.faculty.AttReportGenerator;
import com.welrenix.myclass.timetable.TimeTableActivity;

import eu.dkaratzas.android.inapp.update.Constants;
import eu.dkaratzas.android.inapp.update.InAppUpdateManager;

import java.util.ArrayList;

public class StudentDashboard extends LogoActivity {

    /**
     * The request code handed to the update manager both here and in onActivityResult, and matched
     * there, so all three uses must stay the same value.
     */
    private static final int RC_APP_UPDATE = 530;

    public ImageView backImage;

    public TextView navigatorText;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_student_dashboard);

        RelativeLayout adContainerLayout = findViewById(R.id.lladview);

        AppUtils.loadBannerAd(this, adContainerLayout);

        loadLogos();

        navigatorText = findViewById(R.id.navigator);
        navigatorText.setText(" Student Dashboard ");

        backImage = findViewById(R.id.ivBack);
        // The back icon is reused as a settings icon on this screen, and its click only shows a
        // toast.
        backImage.setImageDrawable(getApplicationContext().getDrawable(R.drawable.ic_settings));

        backImage.setOnClickListener(view -> AppUtils.showToast(StudentDashboard.this,"Settings is in Construction"));

        androidx.appcompat.widget.LinearLayoutCompat linearLayoutCompat = findViewById(R.id.student_dashboard);

        InAppUpdateManager inAppUpdateManager = InAppUpdateManager.Builder(this, RC_APP_UPDATE);
        // resumeUpdates(true) and IMMEDIATE mode are set before checkForAppUpdate; the same four
        // calls are repeated in onActivityResult for a retry.
        inAppUpdateManager.resumeUpdates(true);
        inAppUpdateManager.mode(Constants.UpdateMode.IMMEDIATE);
        inAppUpdateManager.checkForAppUpdate();
    }

    public void onReportsClicked(View view) {

        // On a database exception the list is replaced with an empty one, so the user sees the
        // add-classes toast instead of a failure.
        ArrayList classes = null;

        try {
            SchoolDao dao = new SchoolDao(this);
            dao.open();
            classes = dao.getClasses();
            dao.dbHelper.close();
        } catch (SQLException e) {
            System.out.println("Database Error..." + e.getMessage());
            classes = new ArrayList();
        }

        // Only the class count is checked here; one or more classes is enough to open reports.
        if (classes.size() > 0) {
            Intent intent = new Intent(this, AttReportGenerator.class);
            // Marks the launch with the From extra set to REPORTS.
            intent.putExtra("From","REPORTS");
            // No branch in onActivityResult handles request code 0.
            startActivityForResult(intent, 0);
        }
        else{
            AppUtils.showToast(this," Add Some Classes and Attendance First");
        }
    }

    public void onBackupClicked(View view){

        Intent intent = new Intent(this,BackupRestoreDB.class);
        startActivity(intent);
    }

    public void onProfileClicked(View view) {

        Intent intent = new Intent(this, Profile.class);
        intent.putExtra("callerActivity","Dashboard");
        // Any result for request 99 triggers recreate, whatever the result code.
        startActivityForResult(intent, 99);
    }

    public void onSubjectClicked(View view) {
        Intent intent = new Intent(this, SubjectActivity.class);
        startActivity(intent);
    }

    public void onTimeTableClicked(View view) {
        Intent intent = new Intent(this, TimeTableActivity.class);
        startActivity(intent);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A saved profile changes the header's photo and logo, which loadLogos reads in onCreate.
        if (requestCode == 99) recreate();

        // Only RESULT_CANCELED starts a retry; other result codes for this request are ignored
        // here.
        if (requestCode == RC_APP_UPDATE) {
            if (resultCode == RESULT_CANCELED) {

                InAppUpdateManager inAppUpdateManager = InAppUpdateManager.Builder(this, RC_APP_UPDATE);
                inAppUpdateManager.resumeUpdates(true);
                inAppUpdateManager.mode(Constants.UpdateMode.IMMEDIATE);
                inAppUpdateManager.checkForAppUpdate();

                AppUtils.showToast(this, "Update Failed!!! "+resultCode);
                // If the update is cancelled or fails,
                // request to start the update again.
                // resultCode 0 is RESULT_CANCELED
                Log.d("TAG", "Update flow failed! Result code: " + resultCode);
            }
        }
    }
}
