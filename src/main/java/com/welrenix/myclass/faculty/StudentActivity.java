/*
 * Lists the students of one course, named by the CName extra, and exports them to a spreadsheet.
 * onCreate loads the list once through SchoolDao, shows the count and either the list or the empty
 * panel, and wires sorting, adding, importing and exporting. Export runs ReportTask, which fills a
 * copy of a bundled workbook template in the background. Its onPostExecute then either asks for
 * storage permission or calls saveReportFile, which on newer platforms opens a document picker
 * whose answer comes back to onActivityResult with code 99. Every activity result ends in
 * recreate(), which rebuilds the screen and so reloads the students from the database.
 */
package com.welrenix.myclass.faculty;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.util.AppUtils;
import app.attendance.LogoActivity;
import app.attendance.SchoolDao;
import app.attendance2.StudentAdapter;
import app.attendance2.StudentCodeComparator;
import app.attendance2.StudentEntry;
import app.attendance2.StudentNameComparator2;

import com.welrenix.myclass.R;

import jxl.CellView;
import jxl.Workbook;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

public class StudentActivity extends LogoActivity {

    public TextView navigator, tvStCount;
    public RecyclerView sList;
    public StudentAdapter sAdapter;
    public RecyclerView.LayoutManager layoutManager;
    public ArrayList<StudentEntry> students;
    public LinearLayoutCompat llAddStudent, importButton, exportButton, llCheckStudentCount;
    public Context context;
    /**
     * Copy of the CName extra, kept for the report file name and the mail subject built after the
     * export.
     */
    public String courseName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student);
        AppUtils.loadBannerAd(this, findViewById(R.id.lladview));
        loadLogos();
        navigator = findViewById(R.id.navigator);
        // A missing CName extra is concatenated as the text "null", so the title still shows.
        navigator.setText(" " + getIntent().getStringExtra("CName") + " : Students ");

        context = this;
        courseName = getIntent().getStringExtra("CName");

        ImageView ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            finish();
            }
        });
        ImageView ivHome = findViewById(R.id.ivHome);
        ivHome.setImageDrawable(getApplicationContext().getDrawable(R.drawable.ic_home));
        ivHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(getApplicationContext(), FacultyDashboard.class);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
            }
        });

        tvStCount = findViewById(R.id.tvStCount);

        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        sList = findViewById(R.id.sList);
        sList.setHasFixedSize(true);
        sList.setLayoutManager(layoutManager);

        //DB Access

        try {
            // The database is opened and closed around this one query; on SQLException the screen
            // still opens, with an empty list and the empty panel.
            SchoolDao cDao = new SchoolDao(this);
            cDao.open();
            students = cDao.getStudentsByClass(getIntent().getStringExtra("CName"));
            cDao.database.close();
        } catch (SQLException e) {
            Log.e("", "Database Error..." + e.getMessage());
            students = new ArrayList<>();
        }

        // The count is set only here; students added or imported reach the screen through the
        // recreate() at the end of onActivityResult.
        tvStCount.setText("" + students.size());
        sAdapter = new StudentAdapter(students);
        sList.setAdapter(sAdapter);

        llCheckStudentCount = findViewById(R.id.llCheckStudentCount);
        // Must run after llCheckStudentCount is found, since updateEmptyState switches it and
        // sList against each other.
        updateEmptyState();

        Spinner spSorter = findViewById(R.id.spSorter);
        String[] sortVars = {"Name", "RegNum"};
        ArrayAdapter<String> sortAdapt = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, sortVars);
        spSorter.setAdapter(sortAdapt);
        spSorter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Sorts the students list in place and then asks the adapter to redraw; an empty
                // list is left alone.
                if (students.size() > 0) {
                    if (i == 0) {
                        // Position 0 is "Name" and position 1 is "RegNum", matching the order of
                        // sortVars above.
                        Collections.sort(students, new StudentNameComparator2(StudentActivity.this));
                    }
                    if (i == 1) {
                        Collections.sort(students, new StudentCodeComparator(StudentActivity.this));
                    }

                    if (sAdapter != null) {
                        sAdapter.notifyDataSetChanged();

                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        llAddStudent = findViewById(R.id.llAddStudent);
        llAddStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StudentActivity.this, AddStudent.class);
                // The course name and the sDate and eDate extras are passed on unchanged to the
                // add screen.
                intent.putExtra("CName", StudentActivity.this.getIntent().getStringExtra("CName"));
                intent.putExtra("sDate", StudentActivity.this.getIntent().getStringExtra("sDate"));
                intent.putExtra("eDate", StudentActivity.this.getIntent().getStringExtra("eDate"));
                // onActivityResult has no branch for request code 1, but it still reaches
                // recreate(), so a student added there shows on return.
                startActivityForResult(intent, 1);
            }
        });

        importButton = findViewById(R.id.llImport);
        importButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StudentActivity.this, ImportStudent.class);
                intent.putExtra("CName", StudentActivity.this.getIntent().getStringExtra("CName"));
                intent.putExtra("sDate", StudentActivity.this.getIntent().getStringExtra("sDate"));
                intent.putExtra("eDate", StudentActivity.this.getIntent().getStringExtra("eDate"));
                // Same extras and request code as the add screen, so an import also ends in a
                // reload.
                startActivityForResult(intent, 1);
            }
        });
        exportButton = findViewById(R.id.llExport);
        exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no students there is nothing to write, so a toast replaces the export task.
                if(students.size()==0) {
                    AppUtils.showToast(context, "No Records to Export");
                }
                else {
                    // doInBackground ignores its arguments, so an empty array is enough.
                    new ReportTask().execute(new Uri[0]);
                }
            }
        });

        // Set after the adapter exists; the rows reach this activity through the listener.
        sAdapter.listener = new StudentItemListener();


    }

    /**
     * The buttons of a student row cast the adapter's listener to this class.
     */
    public class StudentItemListener implements StudentAdapter.StudentListener {
        /**
         * Gives row handlers the enclosing activity instance.
         */
        public final StudentActivity activity = StudentActivity.this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 0 arrives only from onRequestPermissionsResult, with null data, and this branch
        // does not read data.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            String reportName = "StudentReport_" + courseName + ".xls";
            saveReportFile("application/vnd.ms-excel", reportName);
        }
        // Code 99 is the document picker started by saveReportFile; data.getData() is the location
        // the user chose, which the report is written to and then mailed.
        if (requestCode == 99 && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            AppUtils.writeTempFileToUri(this, uri);
            AppUtils.showToast(this, "Student Report Saved To \n Download Folder");
            String subject = "StudentReport_" + courseName;
            AppUtils.sendEmailWithAttachment(this, subject, uri);
            String TAG = "MyClass:AttReport:";
            Log.i(TAG, "Uri : " + data.getData().getPath().toString());
        }

        // Only logs the returned Uri; null data is checked first here.
        if (requestCode == 98 && resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                String TAG = "MyClass:AttReport:";
                Log.i(TAG, "Uri : " + uri.toString());
            }
        }
        // Runs for every request and result code, cancelled ones included, so the list, count and
        // sort order are rebuilt from the database.
        recreate();
    }

    /** A granted storage permission continues the export where onActivityResult's code 0 does. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is requested with code 0, so the first grant result decides; a
        // refusal just returns and nothing is saved.
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onActivityResult(0, RESULT_OK, null);
        }
    }

    /**
     * Call after the students list changes size so the empty panel and the list stay in step.
     */
    public void updateEmptyState() {
        if (students.size() > 0) {
            llCheckStudentCount.setVisibility(View.GONE);
            sList.setVisibility(View.VISIBLE);

        } else {
            llCheckStudentCount.setVisibility(View.VISIBLE);
            sList.setVisibility(View.GONE);
        }
    }

    /**
     * Asks where to save the workbook that ReportTask has already written, then writes it there
     * and opens an email with it attached.
     */
    public final void saveReportFile(String writeFileMimeType, String reportName) {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(writeFileMimeType);
        intent.putExtra(Intent.EXTRA_TITLE, reportName);

        // On API 23 and newer the user picks the target through the system document UI, and the
        // work continues in onActivityResult under code 99.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startActivityForResult(intent, 99);
        } else {
            // Older platforms write straight to a MyClass folder at the root of external storage;
            // mkdir returns false when the folder already exists, and createNewFile leaves an
            // existing file in place.
            String storagePath = Environment.getExternalStorageDirectory().toString();
            File file = new File(storagePath, "MyClass");
            file.mkdir();
            File newFile = new File(file, reportName);
            try {
                newFile.createNewFile();
                Uri uri = Uri.fromFile(newFile);
                AppUtils.writeTempFileToUri(this, uri);
                String subject = "StudentReport_" + courseName;
                AppUtils.sendEmailWithAttachment(this, subject, uri);
                AppUtils.showToast(this, "Student Report Saved To \n MyClass Folder");
            } catch (IOException e) {
                // The failure is only printed; no toast tells the user the report was not saved.
                e.printStackTrace();
            }
        }
    }

    /**
     * Raw AsyncTask, so parameters and result are Object; the result is null on success or a
     * String message when the template could not be opened.
     */
    public class ReportTask extends AsyncTask {

        public AlertDialog progressDialog;
        /**
         * Built from the activity's context field, so the task must be created after onCreate has
         * set it.
         */
        public AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        {
            dialogBuilder.setTitle("Creating Report... ");
            dialogBuilder.setCancelable(false);
            dialogBuilder.setView(R.layout.layout_progress_dialog);
            // The dialog is built when the task is constructed on the UI thread, ready for
            // onPreExecute to show.
            progressDialog = dialogBuilder.create();
        }

        @Override
        public void onPreExecute() {
            this.progressDialog.show();
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] objects) {

            WritableWorkbook workbook = null;
            AssetManager assetManager = getAssets();
            // The template is read from the app's assets, not from storage.
            String templatePath = "DUMMY/StudentReport.xls";
            WritableSheet writableSheet = null;

            try (InputStream inputStream =
                        assetManager.open(templatePath)) {
                File tempFile = new File(getApplicationContext().getFilesDir().getPath() + "temp");
                // Creates a writable copy of the template workbook aimed at a file in app storage;
                // try-with-resources closes the asset stream once the copy is made.
                workbook = Workbook.createWorkbook(tempFile, Workbook.getWorkbook(inputStream));
                writableSheet = workbook.getSheet(0);
            } catch (Exception e) {
                // onPostExecute shows the message on the UI thread in place of the save step.
                finish();
                return "Error : Can't Create File";
            }

            // Writing starts at row 1, so row 0 keeps whatever the template has there; student k
            // goes to row k + 1, for example the third student (k = 2) to row 3.
            int row = 1;
            int column;

            for (int k = 0; k < students.size(); k++) {
                column = 0;
                // 14 columns: serial number followed by the student's details
                for (int i = 0; i < 14; i++) {
                    switch (i) {
                        case 0:
                            // The serial number counts from 1, so that third student gets 3 in
                            // column 0.
                            AppUtils.writeNumericCell(writableSheet, row, column, k + 1, 3);
                            break;
                        case 1:
                            AppUtils.writeStringCell(writableSheet, row, column, (students.get(k)).regNo, 3);
                            break;
                        case 2:
                            // The last argument is 2 for the name, parent-name, address and email
                            // columns and 3 for the others.
                            AppUtils.writeStringCell(writableSheet, row, column, (students.get(k)).studentName, 2);
                            break;
                        case 3:
                            AppUtils.writeStringCell(writableSheet, row, column, (students.get(k)).gender, 3);
                            break;
                        case 4:
                            AppUtils.writeStringCell(writableSheet, row, column, (students.get(k)).category, 3);
                            break;
                        case 5:
                            AppUtils.writeStringCell(writableSheet, row, column, (students.get(k)).birthDate, 3);
                            break;
                        case 6:
                            AppUtils.writeStringCell(writableSheet, row, column, (students.get(k)).admitDate, 3);
                            break;
                        case 7:
                            AppUtils.writeStringCell(writableSheet, row, column, (students.get(k)).phone, 3);
                            break;
                        case 8:
                            AppUtils.writeStringCell(writableSheet, row, column, (students.get(k)).fatherName, 2);
                            break;
                        case 9:
                            AppUtils.writeStringCell(writableSheet, row, column, (students.get(k)).fatherPhone, 3);
                            break;
                        case 10:
                            AppUtils.writeStringCell(writableSheet, row, column, (students.get(k)).motherName, 2);
                            break;
                        case 11:
                            AppUtils.writeStringCell(writableSheet, row, column, (students.get(k)).motherPhone, 3);
                            break;
                        case 12:
                            AppUtils.writeStringCell(writableSheet, row, column, (students.get(k)).address, 2);
                            break;
                        case 13:
                            AppUtils.writeStringCell(writableSheet, row, column, (students.get(k)).email, 2);
                            break;
                        default:
                            break;
                    }
                    column++;
                }
                row++;
            }

            // Run after all rows are in, so autosizing sees every value in each of the 14 columns.
            for (int i = 0; i < 14; i++) {
                CellView columnView = writableSheet.getColumnView(i);
                columnView.setAutosize(true);
                writableSheet.setColumnView(i, columnView);
            }

            try {
                // A write or close failure is only printed and null is still returned, so
                // onPostExecute goes on to the save step.
                workbook.write();
                workbook.close();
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
            String result = (String) o;
            // The dialog is dismissed before any toast, permission prompt or picker appears.
            this.progressDialog.dismiss();
            StudentActivity activity = StudentActivity.this;
            if (result != null) {
                AppUtils.showToast(activity, result);
            }
            // Without read permission, this asks for it with request code 0, and a grant continues
            // the save from onRequestPermissionsResult.
            else if(ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            }
            else {
                // For a course named Math this gives "StudentReport_Math.xls", the same name
                // onActivityResult builds for code 0.
                String reportName = "StudentReport_" + activity.courseName + ".xls";
                activity.saveReportFile("application/vnd.ms-excel", reportName);
            }
            super.onPostExecute(result);
        }
    }
}
