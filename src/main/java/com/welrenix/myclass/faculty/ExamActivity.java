/*
 * Lists a class's exams and builds a full marks spreadsheet from their results. onCreate reads the
 * class name and date range from the intent, loads the exams through SchoolDao into the shared
 * exams list and wires the buttons. The Excel and mail buttons set exportMode and start
 * ReportTask. ReportTask fills a workbook copied from a bundled template off the UI thread. Its
 * onPostExecute then asks for storage permission or opens a save dialog through createExportFile.
 * The chosen location comes back to onActivityResult under code 99, where the file is written and,
 * when exportMode is 1, mailed. Most other results recreate the activity so the list reloads.
 */
package com.welrenix.myclass.faculty;

import android.Manifest;
import android.content.Context;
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
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.util.AppUtils;
import app.attendance.LogoActivity;
import app.attendance.SchoolDao;
import app.attendance2.AttendanceEntry;
import app.attendance2.CloseClickListener;
import app.attendance2.ExamAdapter;
import app.attendance2.ExamRankComparator;
import app.attendance2.ExamRecord;
import app.attendance2.StudentRecord;

import com.welrenix.myclass.R;

import jxl.Workbook;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

public class ExamActivity extends LogoActivity {

    public RecyclerView recyclerView;
    /**
     * The adapter, the button checks and ReportTask all use this list. It is filled in onCreate
     * and reloaded only when the activity is recreated.
     */
    public ArrayList<ExamRecord> exams ;
    public LinearLayoutCompat emptyView,excelButton,mailButton,addExamButton;
    public ImageView backButton;
    public ExamAdapter adapter;
    public RecyclerView.LayoutManager layoutManager;
    public Context context = this;
    public String className,startDate,endDate,displayName ;
    /**
     * exportMode is 0 for the Excel button and 1 for the mail button, and it is read when the save
     * location comes back to decide whether to mail. ReportTask writes the totals and arrays, then
     * reads them again for its summary sheet.
     */
    public int exportMode,totalMaxMarks=0,totalMinMarks=0,totalMarks[],percentages[];
    /**
     * These are eleven percentage buckets: index 0 counts 0%, index 1 counts 1 to 10, and so on up
     * to index 10 for 91 to 100. doInBackground replaces this array before counting.
     */
    public int ranks[]={0,0,0,0,0,0,0,0,0,0,0};
    public TextView navigator ;



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent)
    {
        super.onActivityResult(requestCode, resultCode, resultIntent);

        // Code 0 with RESULT_OK is reached from onRequestPermissionsResult after storage
        // permission is granted, and it opens the save dialog.
        if (resultCode == RESULT_OK &&  requestCode == 0 )
        {
            createExportFile("application/vnd.ms-excel","FullMarksReport_"+className+".xls");
        }
        else
        {
            if(requestCode == 99 && resultCode == RESULT_OK)
            {
                // The uri points to the file the user picked in the document dialog that
                // createExportFile starts under code 99.
                Uri uri = resultIntent.getData() ;
                // write data
                AppUtils.writeTempFileToUri(this,uri);
                // Only the mail button sets exportMode to 1, so the Excel button saves without
                // mailing.
                if(exportMode!=0)
                {
                    AppUtils.sendEmailWithAttachment(this,"FullMarksReport_"+className,uri);
                }
                AppUtils.showToast(this,"Attendance Report Saved To \n Download Folder ");
                Log.e("Full Marks Report Generator :","Uri: "+resultIntent.getData().getPath().toString());
            }
            else if ( (requestCode == 98) && (resultCode == RESULT_OK)) {
                Uri uri = null;
                if (resultIntent != null) {
                    uri = resultIntent.getData();
                    Log.i("Full Marks Report :" ,"Uri: " + uri.toString());
                }
            } else {
                // Any other result, such as AddExamActivity returning under code 1 or a cancelled
                // save dialog, rebuilds the activity so onCreate reloads the exam list from the
                // database.
                recreate();
            }
        }
    }

    /** A granted storage permission continues the export where onActivityResult's code 0 does. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The intent passed here is null, and the code 0 branch never reads it.
            onActivityResult(0, RESULT_OK, null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam);
        AppUtils.loadBannerAd(this,findViewById(R.id.lladview));
        loadLogos();

        // The keys here are cname, sdate and edate, while AddExamActivity receives the same values
        // under CName, sDate and eDate.
        className = getIntent().getStringExtra("cname");
        startDate = getIntent().getStringExtra("sdate");
        endDate = getIntent().getStringExtra("edate");
        String navText = " Dashboard : "+className+" : Examinations :";

        navigator = findViewById(R.id.navigator);
        navigator.setText(navText);

        SharedPreferences appData = getApplicationContext().getSharedPreferences("com.welrenix.myclass.MyPref", Context.MODE_PRIVATE);
        // For example, PName "X" and PNick "Y" give "X [ Y ]"; with neither stored, the result is
        // " [  ]".
        this.displayName = appData.getString("PName","") + " [ "+ appData.getString("PNick","")+" ]";

        backButton = findViewById(R.id.ivBack);
        backButton.setOnClickListener(new CloseClickListener(this));

        ImageView homeButton = findViewById(R.id.ivHome);
        homeButton.setImageDrawable(getApplicationContext().getDrawable(R.drawable.ic_home));
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),FacultyDashboard.class);
                // CLEAR_TOP brings back a dashboard already in the back stack and removes the
                // screens above it, instead of stacking another one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView = findViewById(R.id.rvExamList);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        // A database error leaves an empty list, so the screen shows its empty view and both
        // export buttons refuse to run.
        try{
            SchoolDao dao = new SchoolDao(context);
            dao.open();
            exams = dao.getExams(className) ;
            dao.dbHelper.close();
        }
        catch (SQLException sqle){
            exams = new ArrayList<ExamRecord>() ;
            System.out.println("Database Error..." + sqle.getMessage());
        }
        adapter = new ExamAdapter(this, exams);
        recyclerView.setAdapter(adapter);

        emptyView = findViewById(R.id.llCheckExamCount);
        // This call must come after both the exam load and the emptyView lookup, because it reads
        // both.
        updateEmptyState();


        excelButton = findViewById(R.id.llExcel);
        excelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(exams.size()== 0 )
                    AppUtils.showToast(context,"No Records to Export");
                else
                {
                    exportMode = 0 ;
                    // The Uri array is ignored, since doInBackground reads the exams field
                    // directly.
                    new ReportTask().execute(new Uri[0]);
                }
            }
        });

        mailButton = findViewById(R.id.llMail);
        mailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(exams.size()== 0 )
                    AppUtils.showToast(context,"No Records to Export");
                else
                {
                    exportMode = 1 ;
                    new ReportTask().execute(new Uri[0]);
                }
            }
        });

        addExamButton = findViewById(R.id.llAddClass);
        addExamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit of 10 matches the sheet layout: exams fill columns 3 to 12, leaving
                // column 13 for total marks and column 14 for the percentage.
                if (exams.size() >=10)
                {
                    AppUtils.showToast(context,"Max 10 Exams Allowed !!! \n Delete Some Exam to Add New.");
                }
                else
                {
                    Intent i = new Intent(ExamActivity.this, AddExamActivity.class);
                    i.putExtra("CName",className);
                    i.putExtra("sDate", startDate);
                    i.putExtra("eDate", endDate);
                    // Request code 1 falls to the last branch of onActivityResult, so returning
                    // from the add screen recreates this activity and reloads the exams.
                    startActivityForResult(i, 1);
                }
            }
        });


        ExamAdapter.ExamListener listener = new ExamItemListener();
        adapter.listener = listener;


    }

    /**
     * The delete and edit-marks buttons of an exam row cast the adapter's listener to this class.
     */
    public class ExamItemListener implements ExamAdapter.ExamListener {
        /**
         * This field gives the exam rows a handle on the enclosing activity through the listener
         * they receive.
         */
        public final ExamActivity activity = ExamActivity.this;
    }


    /**
     * The constructor builds a non-cancelable progress dialog and onPreExecute shows it.
     * doInBackground then fills and writes the workbook, and onPostExecute dismisses the dialog
     * and moves on to saving.
     */
    public class ReportTask extends AsyncTask {
        public AlertDialog.Builder progressDialogBuilder;
        public AlertDialog progressDialog;

        public ReportTask()
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Creating Full Marks Report... ");
            builder.setCancelable(false);
            builder.setView(R.layout.layout_progress_dialog);
            progressDialogBuilder = builder;
            progressDialog = builder.create();
        }

        @Override
        public Object doInBackground(Object[] params)
        {
            // Each export counts its totals and buckets afresh, so a second export gives the same.
            totalMaxMarks = 0;
            totalMinMarks = 0;
            ranks = new int[11];
            AssetManager assetManager = getAssets();
            InputStream xlsTemplate;

            WritableWorkbook workbook=null ;
            WritableSheet ws = null;
            // The template in assets supplies the sheet layout. createWorkbook copies it to a
            // writable workbook at a path under the app's files directory, and the data is written
            // out only when workbook.write() runs at the end.
            String inputFile = "DUMMY/FullMarksReport.xls";
            try {
                xlsTemplate = assetManager.open(inputFile);
                workbook = Workbook.createWorkbook(new File(getApplicationContext().getFilesDir().getPath()+"temp"), Workbook.getWorkbook(xlsTemplate));
            }
            catch (Exception e) {
                e.printStackTrace();
                finish();
            }
            // The exam that lists the most students fixes the student rows, and every exam's
            // results are matched to these rows by SID.
            ArrayList<StudentRecord> records = loadResults(className,exams.get(0).examName);
            for (int e = 1; e < exams.size(); e++) {
                ArrayList<StudentRecord> listed = loadResults(className, exams.get(e).examName);
                if (listed.size() > records.size())
                    records = listed;
            }
            for (int i=0 ; i < exams.size(); i++ )
            {
                try {
                    ws = workbook.getSheet(0) ;
                }
                catch (Exception e) {
                    e.printStackTrace();
                    finish();
                    cancel(true);
                }
                // Row 1 holds the header: the display name in column 2 and the class name in
                // column 5.
                AppUtils.writeStringCell(ws,1,2,displayName,0);
                AppUtils.writeStringCell(ws,1,5,className+"",0);
                // Student rows start at row 5: column 0 gets a running number from 1, column 1 the
                // register number and column 2 the name. When k is 3 or 4, no case matches.
                for (int j = 0; j< records.size(); j++) {
                    for(int k=0 ; k<5 ; k++) {
                        switch (k)
                        {
                            case 0 : AppUtils.writeNumericCell(ws, j + 5, k, j + 1, 3);
                                break;
                            case 1 : AppUtils.writeStringCell(ws, j + 5, k, records.get(j).reg, 3);
                                break;
                            case 2 : AppUtils.writeStringCell(ws, j + 5, k, records.get(j).name, 2);
                                break;
                        }
                    }
                }

                // Both arrays are sized from the student rows and are read again for the summary
                // sheet.
                totalMarks = new int[records.size()];
                percentages = new int[records.size()];
                // reuses the outer counter, so the outer loop body runs only once
                for (i =0 ; i< exams.size() ; i++ ) {
                    // Each exam's results are loaded again here, so each export reads every exam
                    // from the database twice, counting the row-count pass above.
                    ArrayList<StudentRecord> results = loadResults(className, exams.get(i).examName);
                    // The first record of each exam carries the exam-wide values. Max and min marks are
                    // summed into totalMaxMarks and totalMinMarks, and together with the exam name they
                    // fill rows 2, 3 and 4 of that exam's column 3 + i.
                    totalMaxMarks = totalMaxMarks + results.get(0).maxMarks;
                    totalMinMarks = totalMinMarks + results.get(0).minMarks;
                    AppUtils.writeNumericCell(ws, 2, 3 + i, results.get(0).maxMarks, 3);
                    AppUtils.writeNumericCell(ws, 3, 3 + i, results.get(0).minMarks, 3);
                    AppUtils.writeStringCell(ws, 4, 3 + i, results.get(0).examName, 3);
                    for (int j = 0; j < records.size(); j++) {
                        // Each row takes the result with its SID; a student this exam does not
                        // list gets a blank cell.
                        StudentRecord result = null;
                        // If an SID appears more than once in an exam's results, the last match is
                        // kept.
                        for (StudentRecord listed : results)
                            if (listed.sid == records.get(j).sid)
                                result = listed;
                        if (result == null) {
                            AppUtils.writeStringCell(ws, j + 5, 3 + i, " ", 3);
                            continue;
                        }
                        // The total adds the stored marks whatever the status, including for rows
                        // that show A.
                        totalMarks[j] = totalMarks[j]+result.marks;
                        // Status decides the student's cell. 0 writes "A", 1 and 2 write the marks
                        // in different styles, and anything else writes a single space.
                        switch (result.status) {
                            case 0:
                                AppUtils.writeStringCell(ws, j + 5, 3 + i, "A", 5);
                                break;
                            case 1:
                                AppUtils.writeStringCell(ws, j + 5, 3 + i, result.marks + "", 3);
                                break;
                            case 2:
                                AppUtils.writeStringCell(ws, j + 5, 3 + i, result.marks + "", 6);
                                break;
                            default:
                                AppUtils.writeStringCell(ws, j + 5, 3 + i, " ", 3);
                                break;
                        }

                    }
                }

                // With 4 exams, columns 7 to 14 are blanked for every student row, and columns 13
                // and 14 are rewritten below with totals and percentages. With 10 exams, 13 is
                // above 12, so nothing is blanked.
                if (3 + exams.size() <= 12) {
                    for (int column = 3 + exams.size(); column <= 14; column++) {
                        for (int j = 0; j < records.size(); j++) {
                            AppUtils.writeStringCell(ws, j + 5, column, "", 2);
                        }
                    }
                }

                // The summed max and min marks go to rows 2 and 3 of column 14, above the
                // percentage column.
                AppUtils.writeStringCell(ws, 2, 14, totalMaxMarks + "", 3);
                AppUtils.writeStringCell(ws, 3, 14, totalMinMarks + "", 3);

                for (int j = 0; j < records.size(); j++) {
                    AppUtils.writeStringCell(ws, j + 5, 13, totalMarks[j]+"", 3);
                    // The percentage is rounded to the nearest whole number: 145 marks of a 300
                    // total max gives 48.33, written as 48, and 180 of 200 gives 90.
                    percentages[j] = (int) Math.round((totalMarks[j] * 100.0)/totalMaxMarks);
                    AppUtils.writeStringCell(ws, j + 5, 14, percentages[j]+"", 3);
                }
            }

            // The second sheet is the summary, holding the header cells, the percentage bucket
            // counts and the top-ten list.
            ws = workbook.getSheet(1);

            AppUtils.writeStringCell(ws,3,4,displayName,0);
            AppUtils.writeStringCell(ws,4,4, className,0);

            // Each student's percentage picks one bucket: 45 goes to ranks[5] and 100 to
            // ranks[10], while a value below 0 or above 100 is counted nowhere.
            for (int i=0 ; i< totalMarks.length ; i++  )
            {
                if (percentages[i] == 0) {
                    ranks[0]++;
                } else if (percentages[i] >= 1 && percentages[i] <= 10) {
                    ranks[1]++;
                } else if (percentages[i] >= 11 && percentages[i] <= 20) {
                    ranks[2]++;
                } else if (percentages[i] >= 21 && percentages[i] <= 30) {
                    ranks[3]++;
                } else if (percentages[i] >= 31 && percentages[i] <= 40) {
                    ranks[4]++;
                } else if (percentages[i] >= 41 && percentages[i] <= 50) {
                    ranks[5]++;
                } else if (percentages[i] >= 51 && percentages[i] <= 60) {
                    ranks[6]++;
                } else if (percentages[i] >= 61 && percentages[i] <= 70) {
                    ranks[7]++;
                } else if (percentages[i] >= 71 && percentages[i] <= 80) {
                    ranks[8]++;
                } else if (percentages[i] >= 81 && percentages[i] <= 90) {
                    ranks[9]++;
                } else if (percentages[i] >= 91 && percentages[i] <= 100) {
                    ranks[10]++;
                }
            }

            for (int i=0 ; i< 11 ;i++ )
            {
                // The bucket counts fill column 5, from row 8 for 0% down to row 18 for 91 to 100.
                AppUtils.writeNumericCell(ws,i+8,5,ranks[i],3);
            }

            // Preparing Top Ten List (Summary)
            ArrayList<AttendanceEntry> summary = new ArrayList<AttendanceEntry>();
            // Each student row is paired with the percentage at the same index.
            for (int i = 0; i< records.size(); i++) {
                summary.add(new AttendanceEntry(records.get(i).sid,records.get(i).reg, records.get(i).name,percentages[i]));
            }
            ArrayList<AttendanceEntry> attSummary = new ArrayList<AttendanceEntry>(summary);
            // Sorting a copy leaves summary in row order. The comparator, which receives this
            // task, decides the ranking.
            Collections.sort(attSummary, new ExamRankComparator(this));

            // With fewer than ten students, only that many rows are written; for example, 7
            // students fill rows 8 to 14.
            int limit = Math.min(attSummary.size(),10);
            for(int i=0; i< limit; i++)
            {
                AppUtils.writeStringCell(ws,i+8,9, attSummary.get(i).attDate, 3);
                AppUtils.writeStringCell(ws,i+8,13, attSummary.get(i).className, 2);
                AppUtils.writeNumericCell(ws,i+8,21, attSummary.get(i).lecture, 3);
            }

            try{
                // A write or close failure is only printed, and onPostExecute still runs and opens
                // the save dialog.
                workbook.write();
                workbook.close();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onProgressUpdate(Object[] values) {
            super.onProgressUpdate(values);

        }
        @Override
        public void onPostExecute(Object s)
        {
            // This runs on the UI thread once doInBackground returns, so the progress dialog is
            // gone before the permission prompt or the save dialog appears.
            progressDialog.dismiss();
            // The save dialog opens only once the storage permission is granted.
            if (ContextCompat.checkSelfPermission(ExamActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(ExamActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            } else {
                // When permission is already held, the code goes straight to the save dialog,
                // making the same call onActivityResult makes for code 0.
                createExportFile("application/vnd.ms-excel","FullMarksReport_"+className+".xls");
            }
            super.onPostExecute(s);

        }

        @Override
        public void onPreExecute()
        {
            // This runs on the UI thread before doInBackground starts, and the non-cancelable
            // dialog stays up until onPostExecute dismisses it.
            progressDialog.show();
            super.onPreExecute();
        }
    }


    /**
     * Each call opens a fresh DAO and closes its helper after reading, and a database error yields
     * an empty list for that exam.
     */
    public ArrayList<StudentRecord> loadResults(String cName, String exam)
    {
        ArrayList<StudentRecord> classList;
        try{
            SchoolDao dao = new SchoolDao(context);
            dao.open();
            Log.e("", "" + cName + " : " + exam);
            classList = dao.getExamResults(cName, exam);
            dao.dbHelper.close();
        }
        catch (SQLException sqle){
            classList = new ArrayList<StudentRecord>() ;
            Log.e("", "Database Error..." + sqle.getMessage());
        }
        return classList;
    }

    public void updateEmptyState()
    {
        // An empty exam list shows the prompt view and hides the list, and a non-empty one does
        // the reverse.
        if(exams.size()>0)
        {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }else
        {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }
    /**
     * From API level M on, the system document dialog picks the save location and the result
     * returns under code 99. On older versions the file is written straight to a MyClass folder in
     * external storage.
     */
    public final void createExportFile(String type, String fileName) {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_TITLE, fileName);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            startActivityForResult(intent, 99);
        else
        {
            String exportDir = Environment.getExternalStorageDirectory().toString();
            File file = new File(exportDir, "MyClass");
            file.mkdir();
            File outputFile = new File(file, fileName);
            try {
                outputFile.createNewFile();
                Uri fileUri = Uri.fromFile(outputFile);
                // Both branches write the file, and only exportMode 1 also mails it.
                if(exportMode==0)
                {
                    AppUtils.writeTempFileToUri(this,fileUri);
                }
                else {
                    AppUtils.writeTempFileToUri(this, fileUri);
                    AppUtils.sendEmailWithAttachment(this, fileName + className, fileUri);
                }
                AppUtils.showToast(this,"Attendance Report Saved To \n MyClass Folder ");
            } catch (IOException e) {e.printStackTrace();}
        }
    }}
