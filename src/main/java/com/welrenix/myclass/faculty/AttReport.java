/*
 * Shows an attendance report for one class and exports it as an .xls workbook, optionally
 * attaching it to an email. The intent extras (class name, date range, attendance range, sort
 * field and order) go to SchoolDao, and the rows it returns feed the RecyclerView, the header
 * views, an eleven-band percent histogram and a copy sorted by percent descending. The Excel and
 * mail buttons set exportMode and start ReportExportTask, which fills a copy of an asset template
 * off the UI thread. Its onPostExecute checks the storage permission and calls createFile, which
 * asks the user for a save location (request 99) or writes under external storage on older
 * versions. onRequestPermissionsResult and onActivityResult resume that flow at the next step.
 */
package com.welrenix.myclass.faculty;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.SQLException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.attendance.LogoActivity;
import app.attendance.SchoolDao;
import app.attendance2.AttReportAdapter;
import app.attendance2.ReportRow;
import app.media.util.AppUtils;

import com.welrenix.myclass.R;

import jxl.Workbook;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AttReport extends LogoActivity {

    public TextView navigatorView;
    public RecyclerView  recyclerView;
    public RecyclerView.LayoutManager layoutManager;
    public AttReportAdapter adapter;
    /**
     * Each string holds its intent extra unchanged; the same values are shown in the header views
     * and written into both workbook sheets.
     */
    public String startDate, endDate, startAttendance, endAttendance, orderBy, order, teacherName, className;
    /**
     * records keeps the order SchoolDao returned and is both displayed and exported; sortedRecords
     * is a copy ordered by percent, highest first, used only for the top-ten block.
     */
    public ArrayList<ReportRow> records,sortedRecords;
    public TextView startDateView,endDateView, startAttendanceView, endAttendanceView, orderView,orderByView;
    /**
     * Both counts are read from the first returned row in onCreate and stay 0 when there are no
     * rows.
     */
    public int classCount, studentCount;
    public TextView countView;
    /**
     * Eleven bands: index 0 counts exactly 0%, and indexes 1 to 10 count 1–10, 11–20 … 91–100. A
     * percent of 45 lands in index 5; a value below 0 or above 100 is counted nowhere.
     */
    public int[] rangeCounts = new int[]{0,0,0,0,0,0,0,0,0,0,0};
    public LinearLayoutCompat excelButton,mailButton;
    /**
     * 0 means save only, 1 means save then email; set by the button pressed and read after the
     * save location is chosen, so it must be set before the task starts.
     */
    public int exportMode =  0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_att_report);
        RelativeLayout mAdView = findViewById(R.id.lladview);
        AppUtils.loadBannerAd(AttReport.this, mAdView);
        loadLogos();

        navigatorView = findViewById(R.id.navigator);
        navigatorView.setText(" "+ getIntent().getStringExtra("cname") + " : Generated Class Report ");

        ImageView backButton = findViewById(R.id.ivBack);
        //Setup back button
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //Setup Home button
        ImageView homeButton = findViewById(R.id.ivHome);
        homeButton.setImageDrawable(this.getApplicationContext().getDrawable(R.drawable.ic_home));
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing FacultyDashboard forward and removes
                // the activities above it, this one included.
                Intent intent = new Intent(getApplicationContext(), FacultyDashboard.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                AttReport.this.startActivity(intent);
            }
        });

        countView =  findViewById(R.id.tvCount);

        //DATA RETRIEVE....

        className = getIntent().getStringExtra("cname");
        startDate = getIntent().getStringExtra("sdate");
        endDate= getIntent().getStringExtra("edate");
        startAttendance= getIntent().getStringExtra("satt");
        endAttendance= getIntent().getStringExtra("eatt");
        orderBy= getIntent().getStringExtra("orderby");
        order = getIntent().getStringExtra("order");

        //Update UI with Received Meta Data

        startDateView = findViewById(R.id.tvsDate);
        endDateView = findViewById(R.id.tveDate);
        startAttendanceView = findViewById(R.id.tvsAtt);
        endAttendanceView = findViewById(R.id.tveAtt);
        orderView = findViewById(R.id.tvOrder);
        orderByView = findViewById(R.id.tvOrderBy);

        startDateView.setText(" " + startDate);
        endDateView.setText(" "+ endDate);
        startAttendanceView.setText(" "+ startAttendance);
        endAttendanceView.setText(" "+ endAttendance);
        orderView.setText(" "+ order);
        orderByView.setText(" " + orderBy);

        //Get Result from Database
        try {
            SchoolDao dao = new SchoolDao(this);
            dao.open();
            records = dao.getAttendanceReport(className,startDate, endDate, startAttendance, endAttendance, orderBy,order);
            // The DAO's database is closed right after the single query; nothing else here uses
            // it.
            dao.database.close();
        } catch (SQLException e) {
            AppUtils.showToast(this,"Something Went Wrong in Database. Cant get Data");
            records = new ArrayList<>();
        }

        // finish() does not return from onCreate, so the rest of the method still runs and wires
        // the list and buttons with an empty list.
        if(records.size()==0) {
            AppUtils.showToast(this, "No Records to Display \n Add Some Attendance to Generate it");
            finish();
        } else {
            // Updating No. of Class and No. of Students meta data
            classCount = records.get(0).total;
            // Counts come from the first row only: its total field is shown as the number of
            // classes and its count field as the number of students.
            studentCount = records.get(0).count;
            countView.setText(" No. of Classes : " + classCount + "\n No. of Student : "+studentCount);
        }

        //Get Teacher name from preference
        SharedPreferences sp = this.getApplicationContext().getSharedPreferences("com.welrenix.myclass.MyPref",MODE_PRIVATE);
        // Built as "PName [ PNick ]"; with neither preference set the result is " [  ]".
        teacherName = sp.getString("PName","") + " [ " + sp.getString("PNick","") +" ]";

        //Now Setup the list to display the result
        layoutManager = new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        recyclerView = findViewById(R.id.sList);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AttReportAdapter(records);
        recyclerView.setAdapter(adapter);

        //Assign listner to buttons
        excelButton = findViewById(R.id.llExcel);
        excelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(records.size()==0)
                    AppUtils.showToast(AttReport.this,"No Records to Export");
                else {
                    exportMode = 0;
                    // A new task is created on each click because an AsyncTask instance can be
                    // executed only once; the empty Uri array is ignored by doInBackground.
                    new ReportExportTask().execute(new Uri[0]);
                }
            }
        });

        mailButton = findViewById(R.id.llMail);
        mailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(records.size()==0)
                    AppUtils.showToast(AttReport.this,"No Records to Export");
                else {
                    exportMode = 1;
                    new ReportExportTask().execute(new Uri[0]);
                }
            }
        });

        //Init analyser Fields
        for(int i=0;i<records.size();i++){
            // Bands are chosen by inclusive ranges, for example 10 goes to index 1 and 11 to index
            // 2.
            int temp = records.get(i).percent;
            if(temp==0) rangeCounts[0] = rangeCounts[0] +1;
            else if(temp >=1 && temp <=10) rangeCounts[1] = rangeCounts[1] +1;
            else if(temp >=11 && temp <=20) rangeCounts[2] = rangeCounts[2] +1;
            else if(temp >=21 && temp <=30) rangeCounts[3] = rangeCounts[3] +1;
            else if(temp >=31 && temp <=40) rangeCounts[4] = rangeCounts[4] +1;
            else if(temp >=41 && temp <=50) rangeCounts[5] = rangeCounts[5] +1;
            else if(temp >=51 && temp <=60) rangeCounts[6] = rangeCounts[6] +1;
            else if(temp >=61 && temp <=70) rangeCounts[7] = rangeCounts[7] +1;
            else if(temp >=71 && temp <=80) rangeCounts[8] = rangeCounts[8] +1;
            else if(temp >=81 && temp <=90) rangeCounts[9] = rangeCounts[9] +1;
            else if(temp >=91 && temp <=100) rangeCounts[10] = rangeCounts[10] +1;
        }

        // Sorting a copy leaves records, and with it the adapter and the first workbook sheet, in
        // the query order.
        sortedRecords = new ArrayList<>(records);
        Collections.sort(sortedRecords, new Comparator<ReportRow>() {
            @Override
            public int compare(ReportRow o1, ReportRow o2) {
                // Comparing o2 before o1 gives descending percent; Collections.sort is stable, so
                // equal percents keep their query order.
                return Integer.compare(  o2.percent,  o1.percent) ;
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 0 with RESULT_OK restarts the save flow with the same file
        // name.
        if(requestCode==0){
            if(resultCode==RESULT_OK){
                String fileName = "AttReport_" + className + ".xls";
                createFile("application/vnd.ms-excel",fileName);
            }
        }

        // 99 is the request code createFile uses for the document picker; the chosen Uri receives
        // the temp workbook.
        if (requestCode == 99) {
            if (resultCode == RESULT_OK) {
                // The result data contains a URI for the document or directory that
                // the user selected.

                Uri finalUri = data.getData();

                //Write the File saved in Temp Folder
                AppUtils.writeTempFileToUri(this,finalUri);
                AppUtils.showToast(this,"Attendance Report Saved To \n Download Folder");

                if(exportMode==1){
                    // The email is started only after the file is written, so the attachment
                    // already holds the report.
                    AppUtils.sendEmailWithAttachment(this, "AttReport_" + className, finalUri);
                }

                Log.i("MyClass:AttReport:" , "Uri : " + data.getData().getPath().toString());
            }
        }


        if (requestCode == 98) {
            if (resultCode == RESULT_OK) {
                // The result data contains a URI for the document or directory that
                // the user selected.
                Uri uri = null;
                if (data != null) {
                    uri = data.getData();
                    Log.i("MyClass:AttReport:" , "Uri : " + uri.toString());
                }
            }
        }
    }

    /** A granted storage permission continues the export where onActivityResult's code 0 does. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // data is null here, which is fine because the code-0 branch of onActivityResult never
            // reads it.
            onActivityResult(0, RESULT_OK, null);
        }
    }


    /**
     * Opens the system "create document" picker on Android M and above, with the result arriving
     * in onActivityResult under code 99. Below M it creates MyClass/fileName under external
     * storage and hands that file's Uri to the same write and email helpers itself.
     */
    public final void createFile(String mimeType, String fileName) {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_TITLE, fileName);

        //For android M and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            startActivityForResult(intent, 99);
        else {
            //For android < M
            String path = Environment.getExternalStorageDirectory().toString();
            File folder = new File(path,"MyClass");
            // mkdir's result is ignored; an existing folder is simply reused.
            folder.mkdir();

            File file = new File(folder, fileName);

            try {
                // createNewFile returns false when the file already exists, and the code continues
                // with that same file.
                file.createNewFile();
                Uri finalUri = Uri.fromFile(file);

                // Both modes write the file; mode 1 then opens the email step with the file
                // attached.
                if(exportMode==0){
                    AppUtils.writeTempFileToUri(this,finalUri);
                } else{
                    AppUtils.writeTempFileToUri(this,finalUri);
                    AppUtils.sendEmailWithAttachment(this, "AttReport_" + className, finalUri);
                }

                AppUtils.showToast(this,"Attendance Report Saved To \n MyClass Folder");

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Raw AsyncTask whose result is either null on success or an error message String, which
     * onPostExecute casts back and shows.
     */
    public class ReportExportTask extends AsyncTask {

        public AlertDialog.Builder progressBuilder;
        public AlertDialog progressDialog;

        /**
         * The dialog is built here on the UI thread, since the constructor runs from the click
         * listener, and it cannot be cancelled while the workbook is written.
         */
        public ReportExportTask() {
            progressBuilder = new AlertDialog.Builder(AttReport.this);
            progressBuilder.setTitle("Creating Report ");
            progressBuilder.setCancelable(false);
            progressBuilder.setView(R.layout.layout_progress_dialog);
            progressDialog = progressBuilder.create();
        }

        @Override
        public void onPreExecute() {
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] objects) {
            WritableWorkbook wb = null;
            WritableSheet sheet = null;

            AssetManager assetManager = getAssets();
            // Load the report template from assets
            try (InputStream inputStream = assetManager.open("DUMMY/AttReport.xls")) {

                // The template read from assets is copied into a writable workbook backed by a
                // file under the app's files path; nothing reaches disk until write() below.
                wb = Workbook.createWorkbook(new File(getApplicationContext().getFilesDir().getPath() + "temp"), Workbook.getWorkbook(inputStream));
                sheet = wb.getSheet(0);
            } catch (Exception e) {
                // onPostExecute shows the message on the UI thread in place of the save step.
                finish();
                return "Error : Can't Create File";
            }

            //Write Meta Data .......
            AppUtils.writeStringCell(sheet,1,2,teacherName,0);
            AppUtils.writeStringCell(sheet,2,2,className,0);
            AppUtils.writeStringCell(sheet,3,2, startDate + " TO " + endDate,0);
            // The class count goes in row 3, column 3, beside the date range in column 2.
            AppUtils.writeNumericCell(sheet,3,3,classCount,1);
            AppUtils.writeStringCell(sheet,4,2, startAttendance + "% TO " + endAttendance +"%",0);
            AppUtils.writeStringCell(sheet,5,2,orderBy + " , " +order,0);

            //Write one row per record starting at row 7, columns 0...4
            // Row 7 is the first data row; each record takes one row with its position from 1,
            // serial number, name, attended count and percent in columns 0 to 4.
            int rowToWrite = 7;
            // Rows are consecutive from 7, so three records fill rows 7, 8 and 9.
            for( int i=0;i<records.size();i++) {
                for (int j = 0; j < 5; j++) {
                    if (j == 0) {
                        // Column 0 holds the position i+1 in list order, not a value taken from
                        // the row.
                        AppUtils.writeNumericCell(sheet, rowToWrite, j, i+1,3);
                    }else if(j==1){
                        AppUtils.writeStringCell(sheet, rowToWrite, j, records.get(i).reg,3);
                    }else if(j==2){
                        AppUtils.writeStringCell(sheet, rowToWrite, j, records.get(i).name,2);
                    }else if(j==3){
                        AppUtils.writeNumericCell(sheet, rowToWrite, j,  records.get(i).attended,3);
                    }else if(j==4){
                        AppUtils.writeNumericCell(sheet, rowToWrite, j, records.get(i).percent,3);
                    }

                }
                rowToWrite++;
            }


            //Write Analyser sheet data here...

            //Access sheet with index
            WritableSheet analyser = wb.getSheet(1);
            AppUtils.writeStringCell(analyser,3,4,teacherName,0);
            AppUtils.writeStringCell(analyser,4,4,className,0);
            AppUtils.writeStringCell(analyser,5,4, startDate + " TO " + endDate,0);
            AppUtils.writeStringCell(analyser,6,4, startAttendance + "% TO " + endAttendance +"%",0);
            AppUtils.writeStringCell(analyser,7,4, orderBy + " , " +order,0);

            //Write Range Summary at the given location
            for(int i=0;i<11;i++){
                // Band i goes to row 11+i in column 5, so the 0% band is row 11 and the 91–100
                // band is row 21.
                AppUtils.writeNumericCell(analyser,i+11,5, rangeCounts[i], 3);
            }

            //Write Top 10 or less student from list which is sorted before..
            int writeLimit = Math.min(sortedRecords.size(), 10);
            for(int i=0;i<writeLimit;i++){
                AppUtils.writeStringCell(analyser,i+11,9, sortedRecords.get(i).reg, 3);
                AppUtils.writeStringCell(analyser,i+11,13, sortedRecords.get(i).name, 2);
                AppUtils.writeNumericCell(analyser,i+11,21,sortedRecords.get(i).percent , 3);
            }


            //Now Write File on disk
            try {
                // write() must come before close(). A failure is only printed and null is still
                // returned, so the save step runs anyway.
                wb.write();
                wb.close();
            } catch (Exception e) {

                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onProgressUpdate(Object[] values) {
            super.onProgressUpdate(values);
        }

        @Override
        public void onPostExecute(Object o) {
            // doInBackground returns null, or the message when the file could not be created.
            String output = (String) o;

            // The progress dialog is dismissed first, whatever the outcome.
            progressDialog.dismiss();
            if (output != null) {
                AppUtils.showToast(AttReport.this, output);
            }
            //Check storage permission
            else if (!(ContextCompat.checkSelfPermission(AttReport.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(AttReport.this, permissions, 0);
            } else {
                // The file name is built from the class name, for example class "B1" gives
                // "AttReport_B1.xls", the same name the code-0 branch of onActivityResult uses.
                String fileName = "AttReport_" + className + ".xls";
                createFile("application/vnd.ms-excel",fileName);
            }
            super.onPostExecute(output);
        }
    }


}
