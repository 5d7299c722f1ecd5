/*
 * Lists attendance-date summaries across all classes. onCreate sets up a vertical RecyclerView
 * with the empty-state layout hidden, then starts LoadClassesTask. The task shows a progress
 * dialog that cannot be cancelled, fills the classes field from loadClasses on a background
 * thread, and on the UI thread builds a ClassReportAdapter with a ClassReportHandler listener,
 * sets the count and toggles the empty state. The report button opens ConsoClassReport. An
 * activity result of RESULT_OK with request code 111 recreates the screen, which reloads the list.
 */
package com.welrenix.myclass.faculty;

import android.content.Intent;
import android.database.SQLException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.util.AppUtils;
import app.attendance2.AttDateEntry;
import app.attendance2.ClassReportAdapter;
import app.attendance2.ClassReportHandler;
import app.attendance.LogoActivity;
import app.attendance.SchoolDao;

import com.welrenix.myclass.R;

import java.util.ArrayList;

public class ClassReport extends LogoActivity {

    public TextView navigatorView;
    public ImageView backButton;
    public LinearLayoutCompat reportButton;

    public RecyclerView classList;
    public ClassReportAdapter classAdapter;
    public RecyclerView.LayoutManager layoutManager;

    /**
     * Written by LoadClassesTask.doInBackground and read in onPostExecute on the UI thread.
     */
    public ArrayList<AttDateEntry> classes;

    public LinearLayoutCompat checkCountLayout;
    public TextView classCountView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_report);

        RelativeLayout mlladview = findViewById(R.id.lladview);
        AppUtils.loadBannerAd(this, mlladview);

        // Load Logos
        loadLogos();

        // Navigator
        navigatorView = findViewById(R.id.navigator);
        navigatorView.setText(" Faculty Dashboard : Class Report ");

        // Back Button
        backButton = findViewById(R.id.ivBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClassReport.this.finish();
            }
        });

        // All Classes Report Button
        reportButton = findViewById(R.id.llViewReport);
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ClassReport.this, ConsoClassReport.class);
                startActivity(intent);
            }
        });


        // Recycler View
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

        classList = findViewById(R.id.rvClassList);
        classList.setHasFixedSize(true);

        classList.setLayoutManager(layoutManager);

        // Set Data
        checkCountLayout = findViewById(R.id.llCheckAttCount);
        classCountView = findViewById(R.id.tvClassCount);

        // The empty-state layout stays hidden until loading finishes and is shown only when no
        // rows come back.
        checkCountLayout.setVisibility(View.GONE);

        // The task ignores its arguments; the empty Uri array just fills the raw execute
        // parameter.
        new LoadClassesTask().execute(new Uri[0]);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // Load Classes
    public class LoadClassesTask extends AsyncTask {
        public AlertDialog.Builder dialogBuilder;
        public AlertDialog progressDialog;

        public LoadClassesTask() {

            dialogBuilder = new AlertDialog.Builder(ClassReport.this);
            dialogBuilder.setTitle("Loading ");
            // Making it non-cancelable keeps the user from closing the dialog before results are
            // bound.
            dialogBuilder.setCancelable(false);

            dialogBuilder.setView(R.layout.layout_progress_dialog);
            progressDialog = dialogBuilder.create();
        }

        @Override
        public Object doInBackground(Object[] objects) {

            // This runs off the main thread and only assigns the field; all view work waits for
            // onPostExecute.
            classes = loadClasses();

            return null;
        }

        @Override
        public void onPostExecute(Object str) {
            progressDialog.dismiss();
            // On SQLException loadClasses returns its initial empty list, so a database failure
            // shows the empty-state layout.
            if(classes.size() == 0) {
                checkCountLayout.setVisibility(View.VISIBLE);
            } else {
                checkCountLayout.setVisibility(View.GONE);
            }

            classAdapter = new ClassReportAdapter(ClassReport.this, classes);
            classList.setAdapter(classAdapter);
            classAdapter.listener = new ClassReportHandler(ClassReport.this);

            // Concatenating with "" passes a String, because TextView.setText(int) would treat the
            // number as a resource id.
            classCountView.setText("" + classes.size());

            super.onPostExecute(str);
        }

        @Override
        public void onProgressUpdate(Object[] values) {
            super.onProgressUpdate(values);
        }

        @Override
        public void onPreExecute() {
            progressDialog.show();
            super.onPreExecute();
        }
    }

    /**
     * Fetches summaries through SchoolDao with the arguments "_ALL_" and "DESC". On SQLException
     * it prints the message, closes the connection if one was created, and returns an empty list.
     */
    ArrayList<AttDateEntry> loadClasses() {
        ArrayList<AttDateEntry> classRows = new ArrayList<AttDateEntry>();

        SchoolDao helper = null;
        try {
            helper = new SchoolDao(this);
            helper.open();
            classRows = helper.getAttendanceDateSummaries("_ALL_", "DESC");
            helper.dbHelper.close();
        } catch (SQLException e) {
            System.out.println("Database Error..." + e.getMessage());
            if (helper != null) helper.dbHelper.close();
        }

        return classRows;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK) {
            // Only request code 111 with RESULT_OK triggers recreate, which runs onCreate again
            // and so starts a new load.
            if(requestCode == 111) {
                this.recreate();
            }
        }
    }
}
