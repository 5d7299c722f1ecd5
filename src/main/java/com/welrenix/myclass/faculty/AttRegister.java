/*
 * Shows a class's attendance register as a four-panel grid with a fixed header row and a fixed
 * name column, and exports the same data into an Excel workbook built from a bundled template.
 * onCreate reads the class and date range from the intent, loads class dates and per-student
 * report rows through SchoolDao, and calls finish when either list is empty. It then builds the
 * panels, scroll views and tables and starts ReportLoadTask, whose AttRegisterTableBuilder fills
 * the grid on the main thread through addCell. The same pass counts students per ten-percent band
 * and keeps a copy of the rows sorted by percentage; the export's summary sheet reads both. The
 * Excel and mail buttons set exportMode and run ReportExportTask, which writes a temporary
 * workbook and then goes through a storage permission check to a create-document picker whose
 * chosen Uri receives the file, followed by an email when exportMode is not 0.
 */
package com.welrenix.myclass.faculty;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.SQLException;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.welrenix.myclass.R;

import app.media.util.AppUtils;
import app.attendance.LogoActivity;
import app.attendance.SchoolDao;
import app.attendance.SyncedHorizontalScrollView;
import app.attendance.SyncedScrollView;
import app.attendance2.AttDateEntry;
import app.attendance2.AttRegisterTableBuilder;
import app.attendance2.AttendanceItem;
import app.attendance2.ReportRow;

import jxl.Workbook;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Implements both synced-scroll listener interfaces so that this activity can be registered as the
 * listener on all four scroll views built in onCreate.
 */
public class AttRegister extends LogoActivity implements
        SyncedHorizontalScrollView.HorizontalScrollListener, SyncedScrollView.VerticalScrollListener {

    public String className;
    public String startDate,endDate;
    /**
     * Class dates with their lecture numbers for className between startDate and endDate, in
     * ascending order, as returned by getClassDays; its size becomes classCount.
     */
    public ArrayList<AttDateEntry> classDays;
    /**
     * exportMode is 0 for save only and 1 for save then email; onActivityResult and
     * createReportFile treat any nonzero value as the email case.
     */
    public int classCount, studentCount, exportMode;
    public String teacherName;
    /**
     * These are read from the intent, but onCreate replaces them with 0, 100, NAME and ASCENDING
     * before the report query, and the summary sheet prints those replaced values.
     */
    public String startPercent, endPercent, orderBy, order;

    /**
     * Report rows in the query's order; student index s maps to spreadsheet row 6+s on every date
     * sheet, and each attendance mark is matched to a student by that same index.
     */
    public ArrayList<ReportRow> students;
    public RelativeLayout mainLayout;

    /**
     * The four quadrants: top-left holds the fixed corner header, top-right the date header,
     * bottom-left the fixed name column and bottom-right the scrollable body.
     */
    public RelativeLayout topLeftPanel, topRightPanel, bottomLeftPanel, bottomRightPanel;
    public TableLayout leftHeaderTable, headerTable, leftBodyTable, bodyTable;
    /**
     * currentRow is the most recent cell created by addCell; each cell is a one-child TableRow
     * nested inside a body row.
     */
    public TableRow currentRow, spareRow;

    public SyncedHorizontalScrollView topScroll, bodyScroll;
    public SyncedScrollView leftScroll, rightScroll;

    /**
     * These sizes are static and are set by every onCreate, so all instances see the values
     * computed most recently.
     */
    public static int screenHeight;
    public static int cellHeight;
    public static int contentWidth;

    public TextView navigatorText, countText, durationText;
    public LinearLayoutCompat excelButton, mailButton;

    /**
     * Eleven bands: index 0 counts exactly 0%, and index k counts 10k-9 through 10k percent. For
     * example, 45% goes to index 5 and 100% goes to index 10. A percentage outside 0 to 100 is not
     * counted.
     */
    public int[] rangeCounts = {0,0,0,0,0,0,0,0,0,0,0};
    /**
     * A copy of students in descending percentage order; the summary sheet lists its first ten
     * entries.
     */
    public ArrayList<ReportRow> sortedStudents;

    public int lastScrollX = 0;
    public int lastScrollY = 0;

    /**
     * Handles three request codes: 0 reopens the save picker after permission is granted, 99 is
     * the picker returning its chosen document, and 98 is only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        if (resultCode == RESULT_OK && requestCode == 0) {
            // Code 0 comes from onRequestPermissionsResult with null data, and this branch never
            // reads the data.
            createReportFile("application/vnd.ms-excel", "AttRegister_" + className + ".xls");
        }
        if (requestCode == 99 && resultCode == RESULT_OK) {
            // With RESULT_OK, the create-document picker returns the new document's Uri in
            // getData().
            Uri fileUri = resultData.getData();
            AppUtils.writeTempFileToUri(this,fileUri);
            // The write call comes first, so the email is started only after the Uri has been
            // handed to the writer; exportMode 0 skips the email.
            if (exportMode != 0)
                AppUtils.sendEmailWithAttachment(this,"AttRegister_"+className,fileUri);

            AppUtils.showToast(this,"Attendance Report Saved To \n Download Folder ");
            Log.e("AttRegister Generator :","Uri: " +       resultData.getData().getPath().toString());

        }
        if (requestCode == 98 && resultCode == RESULT_OK) {
            if (resultData != null) {
                Uri uri = resultData.getData();
                Log.i("AttRegister Generator :","Uri: " + uri.toString());
            }
        }
    }

    /** A granted storage permission continues the export where onActivityResult's code 0 does. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Android passes empty result arrays when the request is interrupted, so the length check
        // keeps that case from counting as a grant.
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onActivityResult(0, RESULT_OK, null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_att_register);

        RelativeLayout view = findViewById(R.id.lladview);

        AppUtils.loadBannerAd(this,view);

        loadLogos();

        // Only cname, sdate and edate reach the queries; the other four extras are overwritten
        // below.
        className   = getIntent().getStringExtra("cname");
        startDate   = getIntent().getStringExtra("sdate");
        endDate     = getIntent().getStringExtra("edate");
        startPercent= getIntent().getStringExtra("satt");
        endPercent  = getIntent().getStringExtra("eatt");
        orderBy     = getIntent().getStringExtra("orderby");
        order       = getIntent().getStringExtra("order");

        navigatorText       = findViewById(R.id.navigator);
        navigatorText.setText(" "+className+" : Attendance Register ");
        //..................................................................................
        ImageView ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
        //..................................................................................
        ImageView ivHome = findViewById(R.id.ivHome);
        ivHome.setImageDrawable(getApplicationContext().getDrawable(R.drawable.ic_home));
        ivHome.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                // FLAG_ACTIVITY_CLEAR_TOP returns to an existing dashboard in the task by
                // finishing the activities above it, this one included.
                Intent myIntent = new Intent(getApplicationContext(), FacultyDashboard.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(myIntent);
            }
        });
        //..................................................................................
        SharedPreferences pref = getApplicationContext().getSharedPreferences("com.welrenix.myclass.MyPref", MODE_PRIVATE);
        String teacherNick  = pref.getString("PNick","");
        String teacherFName = pref.getString("PName","");
        // A name X with nick Y gives "X [ Y ]"; with neither preference set, the empty defaults
        // give " [  ]".
        teacherName = teacherFName +" [ "+teacherNick+" ]";   // set Name and Code in final report
        //..................................................................................
        countText       = findViewById(R.id.tvCount);
        durationText    = findViewById(R.id.tvDuration);
        // getClassDays reads className, startDate and endDate, so it has to run after those fields
        // are read from the intent.
        classDays       = getClassDays();
        //..................................................................................
        try
        {
            // These defaults replace the intent's values, so the query always covers 0 to 100
            // percent sorted by name ascending.
            startPercent = "0";   // range 0% - 100% default values
            endPercent   = "100";
            orderBy      = "NAME";// default orderby
            order        = "ASCENDING";

            // A fresh DAO is opened for each query and closed through its dbHelper right after the
            // query.
            SchoolDao dao = new SchoolDao(AttRegister.this);
            dao.open();
            students = dao.getAttendanceReport(className,startDate,endDate,startPercent,endPercent,orderBy, order);
            dao.dbHelper.close();
        }
        catch (SQLException e)
        {
            // A database error leaves an empty list, which leads to the no-records branch below.
            System.out.println("Database Error..." + e.getMessage());
            students = new ArrayList<>();
        }
        //..................................................................................
        if ((students.size() != 0)&&(classDays.size() != 0))
        {
            classCount      = classDays.size();
            studentCount    = students.size();
            String countInfo = " Classes   : " + classCount + "\n Students : "+studentCount;
            String durationInfo = " FROM : " + startDate + "\n TO       : "+endDate;
            countText.setText(countInfo);
            durationText.setText(durationInfo);
        }
        else
        {
            AppUtils.showToast(this,"No Records to Display \n Add Some Attendance to Generate it");
            // finish only schedules the close, so the rest of onCreate still runs with the empty
            // lists.
            finish();
        }
        //..................................................................................
        excelButton     = findViewById(R.id.llExcel);
        excelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                if (students.size() == 0)
                    AppUtils.showToast(AttRegister.this,"No Records to Export");
                else
                {
                    // The export task itself does not branch on exportMode; the value is read
                    // later, when the file is saved, to decide on the email.
                    exportMode = 0;
                    new ReportExportTask().execute();
                }
            }
        });
        //..................................................................................
        mailButton      = findViewById(R.id.llMail);
        mailButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                if (students.size() == 0)
                    AppUtils.showToast(AttRegister.this,"No Records to Export");
                else
                {
                    exportMode = 1;
                    new ReportExportTask().execute();
                }
            }
        });
        //..................................................................................
        mainLayout = findViewById(R.id.relativeLayoutMain);

        // The display size in pixels sets the width shared by the two halves and the height of the
        // body panels.
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // The width is reduced by 15dp. For example, at 1080 px wide and density 3, contentWidth
        // is 1080-45=1035, which gives a left half of 517 and a right half of 518.
        contentWidth = size.x-(int)(getResources().getDisplayMetrics().density*15);
        screenHeight = size.y;

        // The 20dp row height is 60 px at density 3; header panels are two rows high.
        cellHeight  = (int) (getResources().getDisplayMetrics().density * 20);

        topLeftPanel    = new RelativeLayout(getApplicationContext());
        topLeftPanel.setId(R.id.relativeLayoutA);
        topLeftPanel.setPadding(0,0,0,0);

        topRightPanel   = new RelativeLayout(getApplicationContext());
        topRightPanel.setId(R.id.relativeLayoutB);
        topRightPanel.setPadding(0,0,0,0);

        bottomLeftPanel    = new RelativeLayout(getApplicationContext());
        bottomLeftPanel.setId(R.id.relativeLayoutC);
        bottomLeftPanel.setPadding(0,0,0,0);

        bottomRightPanel   = new RelativeLayout(getApplicationContext());
        bottomRightPanel.setId(R.id.relativeLayoutD);
        bottomRightPanel.setPadding(0,0,0,0);

        // Each right-hand width is contentWidth-contentWidth/2, so an odd pixel goes to the right
        // half and the two halves always add up to contentWidth.
        RelativeLayout.LayoutParams params1   = new RelativeLayout.LayoutParams(contentWidth/2,2*cellHeight);
        topLeftPanel.setLayoutParams(params1);
        mainLayout.addView(topLeftPanel);

        // RIGHT_OF and BELOW refer to the sibling IDs set above, so each setId must come before
        // these rules are built.
        RelativeLayout.LayoutParams params2   = new RelativeLayout.LayoutParams(contentWidth-contentWidth/2,2*cellHeight);
        params2.addRule(RelativeLayout.RIGHT_OF,topLeftPanel.getId());
        topRightPanel.setLayoutParams(params2);
        mainLayout.addView(topRightPanel);

        RelativeLayout.LayoutParams params3   = new RelativeLayout.LayoutParams(contentWidth/2,screenHeight-cellHeight);
        params3.addRule(RelativeLayout.BELOW,topLeftPanel.getId());
        bottomLeftPanel.setLayoutParams(params3);
        mainLayout.addView(bottomLeftPanel);

        // The body panel needs both rules, placing it below the header and right of the name
        // column.
        RelativeLayout.LayoutParams params4   = new RelativeLayout.LayoutParams(contentWidth-contentWidth/2,screenHeight-cellHeight);
        params4.addRule(RelativeLayout.BELOW,topRightPanel.getId());
        params4.addRule(RelativeLayout.RIGHT_OF,bottomLeftPanel.getId());
        bottomRightPanel.setLayoutParams(params4);
        mainLayout.addView(bottomRightPanel);

        topScroll       = new SyncedHorizontalScrollView(getApplicationContext());
        topScroll.setPadding(0,0,0,0);

        bodyScroll       = new SyncedHorizontalScrollView(getApplicationContext());
        bodyScroll.setPadding(0,0,0,0);

        leftScroll       = new SyncedScrollView(getApplicationContext());
        leftScroll.setPadding(0,0,0,0);

        rightScroll      = new SyncedScrollView(getApplicationContext());
        rightScroll.setPadding(0,0,0,0);

        ViewGroup.LayoutParams scrollParams2 =new ViewGroup.LayoutParams(contentWidth-contentWidth/2,2*cellHeight);
        topScroll.setLayoutParams(scrollParams2);

        ViewGroup.LayoutParams scrollParams3=new ViewGroup.LayoutParams(contentWidth/2,screenHeight-cellHeight);
        leftScroll.setLayoutParams(scrollParams3);

        ViewGroup.LayoutParams scrollParams4=new ViewGroup.LayoutParams(contentWidth-contentWidth/2,screenHeight-cellHeight);
        rightScroll.setLayoutParams(scrollParams4);

        ViewGroup.LayoutParams scrollParams5=new ViewGroup.LayoutParams(contentWidth-contentWidth/2,screenHeight-cellHeight);
        bodyScroll.setLayoutParams(scrollParams5);

        // The date header scrolls only horizontally and the name column only vertically, while the
        // body nests a horizontal scroll inside a vertical one so it can move both ways.
        topRightPanel.addView(topScroll);
        bottomLeftPanel.addView(leftScroll);
        rightScroll.addView(bodyScroll);
        bottomRightPanel.addView(rightScroll);

        leftHeaderTable    = new TableLayout(getApplicationContext());
        leftHeaderTable.setPadding(0,0,0,0);

        headerTable    = new TableLayout(getApplicationContext());
        headerTable.setPadding(0,0,0,0);
        headerTable.setId(R.id.tableLayoutB);

        leftBodyTable       = new TableLayout(getApplicationContext());
        leftBodyTable.setPadding(0,0,0,0);

        bodyTable       = new TableLayout(getApplicationContext());
        bodyTable.setPadding(0,0,0,0);

        TableLayout.LayoutParams tableParams1 = new TableLayout.LayoutParams(contentWidth/2,2*cellHeight);
        leftHeaderTable.setLayoutParams(tableParams1);
        topLeftPanel.addView(leftHeaderTable);

        TableLayout.LayoutParams tableParams2 = new TableLayout.LayoutParams(contentWidth-contentWidth/2,2*cellHeight);
        headerTable.setLayoutParams(tableParams2);
        topScroll.addView(headerTable);

        TableLayout.LayoutParams tableParams3 = new TableLayout.LayoutParams(contentWidth/2,screenHeight-cellHeight);
        leftBodyTable.setLayoutParams(tableParams3);
        leftScroll.addView(leftBodyTable);

        // The body table fills its horizontal scroll view; the cells added by addCell decide how
        // wide it grows.
        TableLayout.LayoutParams tableParams4 = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,TableLayout.LayoutParams.MATCH_PARENT);
        bodyTable.setLayoutParams(tableParams4);
        bodyScroll.addView(bodyTable);

        // With this activity registered on all four views, the callbacks it implements receive
        // every header and body scroll.
        topScroll.setScrollViewListener(this);

        bodyScroll.setScrollViewListener(this);

        leftScroll.setScrollViewListener(this);

        rightScroll.setScrollViewListener(this);

        // onPreExecute shows the progress dialog at once, while the table itself is built later on
        // the main thread. The band counts and the sorted copy below are therefore ready before
        // the export can run.
        new ReportLoadTask().execute();

        for (int i=0; i<students.size(); i++)
        {
            int percent = students.get(i).percent;

                // Percentages are grouped into the bands described at rangeCounts, with 0 kept
                // separate from 1 to 10.
                if (percent == 0)
                    rangeCounts[0]++;
                else if ((percent >= 1)&&(percent <= 10))
                    rangeCounts[1]++;
                else if ((percent >= 11)&&(percent <= 20))
                    rangeCounts[2]++;
                else if ((percent >= 21)&&(percent <= 30))
                    rangeCounts[3]++;
                else if ((percent >= 31)&&(percent <= 40))
                    rangeCounts[4]++;
                else if ((percent >= 41)&&(percent <= 50))
                    rangeCounts[5]++;
                else if ((percent >= 51)&&(percent <= 60))
                    rangeCounts[6]++;
                else if ((percent >= 61)&&(percent <= 70))
                    rangeCounts[7]++;
                else if ((percent >= 71)&&(percent <= 80))
                    rangeCounts[8]++;
                else if ((percent >= 81)&&(percent <= 90))
                    rangeCounts[9]++;
                else if ((percent >= 91)&&(percent <= 100))
                    rangeCounts[10]++;
        }

        // The sort works on a copy, so students keeps the query order that the grid rows and the
        // attendance pairing depend on.
        sortedStudents    = new ArrayList<>(students);
        Collections.sort(sortedStudents, new Comparator<ReportRow>() {
            @Override
            public int compare(ReportRow r1, ReportRow r2) {
                // Comparing r2 before r1 gives descending order; Collections.sort is stable, so
                // equal percentages keep their query order.
                return Integer.compare(r2.percent, r1.percent);
            }
        });
    }
    /**
     * Shows a non-cancelable progress dialog while the register table is built, then reveals
     * mainLayout.
     */
    public class ReportLoadTask extends AsyncTask<Uri, Integer, String> {

        public AlertDialog progressDialog;
        public AlertDialog.Builder progressBuilder;
        // Enclosing activity, reached from AttRegisterTableBuilder
        public final AttRegister activity = AttRegister.this;

        public ReportLoadTask() {

            progressBuilder  = new AlertDialog.Builder(AttRegister.this);
            progressBuilder.setTitle("Generating Report ");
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
        public String doInBackground(Uri... params) {

            // The builder changes views, so it is posted to the main thread; doInBackground only
            // posts it and returns null.
            AttRegister.this.runOnUiThread(new AttRegisterTableBuilder(this));
            return null;
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        public void onPostExecute(final String message) {

            progressDialog.dismiss();
            // mainLayout is made visible only once the dialog has been dismissed.
            mainLayout.setVisibility(View.VISIBLE);
            super.onPostExecute(message);
        }
    }
    /**
     * Appends one cell to the body row at index row; that row must already be in bodyTable,
     * because getChildAt returns null for a missing index. textColor is a color resource ID that
     * is resolved through ContextCompat.
     */
    public final synchronized void addCell(int row, String data, int textColor)
    {
        TableRow tableRow = (TableRow) this.bodyTable.getChildAt(row);
        currentRow = new TableRow(getApplicationContext());
        // The width of 55 is in raw pixels, while the height is cellHeight, which scales with
        // density.
        TableRow.LayoutParams params = new TableRow.LayoutParams(55,cellHeight);
        currentRow.setPadding(3,3,3,4);
        currentRow.setBackground(getApplicationContext().getDrawable(R.drawable.cell_bacground));
        currentRow.setLayoutParams(params);
        currentRow.setGravity(Gravity.CENTER);

        TextView tv = new TextView(getApplicationContext());
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(ContextCompat.getColor(getApplicationContext(),textColor));
        tv.setText(data);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        // The TextView is stored as the cell's tag, so its text can be reached later from the
        // cell.
        currentRow.setTag(tv);
        currentRow.addView(tv);

        tableRow.addView(currentRow);
    }

    /**
     * Fills a copy of the bundled template with header data, one column per class date and a
     * summary sheet, and then starts the save flow in onPostExecute.
     */
    public class ReportExportTask extends AsyncTask<Uri, Integer, String> {

        public AlertDialog.Builder progressBuilder;
        public AlertDialog progressDialog;

        public ReportExportTask() {

            progressBuilder  = new AlertDialog.Builder(AttRegister.this);
            progressBuilder.setTitle("Creating AttRegister ");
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
        public String doInBackground(Uri... params) {

            InputStream inputStream = null;
            WritableWorkbook writableWorkbook = null;
            WritableSheet writableSheet = null;

            AssetManager assets = AttRegister.this.getAssets();

            try {

                // The template is read with jxl, and createWorkbook makes a writable copy of it
                // that write() saves to the given file.
                inputStream = assets.open("DUMMY/AttRegister.xls");
                Workbook workbook = Workbook.getWorkbook(inputStream);

                File file = new File(AttRegister.this.getApplicationContext().getFilesDir().getPath()+"temp");

                writableWorkbook = Workbook.createWorkbook(file, workbook);

            } catch (Exception e) {

                e.printStackTrace();
                finish();
            }
            // The dates are queried again rather than reusing classDays, using the same class and
            // range.
            ArrayList<AttDateEntry> attDates = getClassDays();

            // dayCount is a 1-based cursor into attDates that carries over between sheets. Sheet m
            // takes the next twenty dates in columns 3 to 22, with at most ten sheets. For
            // example, 45 dates fill sheet 0 with dates 1-20, sheet 1 with 21-40 and sheet 2 with
            // 41-45.
            int dayCount        = 1;

            // at most 10 date sheets
            for (int m = 0; dayCount <= attDates.size() && m < 10; m++)
            {
                // For example, starting sheet 1 with dayCount 21 of 45 publishes 2100/45=46;
                // onProgressUpdate only calls super, so nothing is displayed.
                int progress    = (dayCount*100)/attDates.size();
                publishProgress(progress);

                try
                {
                    writableSheet = writableWorkbook.getSheet(m);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    finish();
                    cancel(true);
                }

                // The title block is written on every date sheet, so each sheet can stand alone.
                AppUtils.writeStringCell(writableSheet,1,2,teacherName,0);  // Teacher Name
                AppUtils.writeStringCell(writableSheet,2,2, className,  0);// Class Name
                AppUtils.writeNumericCell(writableSheet,2,9, classCount, 1);// Number of Classes
                AppUtils.writeStringCell(writableSheet,2,12, startDate,1);  // Begin Date
                AppUtils.writeStringCell(writableSheet,2,18,  endDate, 1);   // End Date

                // Student rows start at row 6: column 0 gets the serial number s+1, column 1 the
                // registration and column 2 the name. Passes 3 and 4 write nothing and only
                // advance col.
                int row = 6;
                for (int s = 0; s < students.size(); s++)
                {
                    int col = 0;
                    for (int n = 0; n < 5; n++)
                    {

                        switch (n) {
                            case 0:

                                AppUtils.writeNumericCell(writableSheet,row,col,(s+1),3);
                                break;

                            case 1:

                                AppUtils.writeStringCell(writableSheet,row,col,students.get(s).reg,3);
                                break;

                            case 2:
                               AppUtils.writeStringCell(writableSheet,row,col,students.get(s).name,2);
                               break;

                            default:
                                break;
                        }
                        col++;
                    }
                    row++;
                }

                for (int c = 3; c <= 22;) // date columns 3 to 22
                {
                    // The date has a two-digit day at positions 0-1 and a two-digit month at 3-4;
                    // for example, a date beginning "05-11" gives day 5 and month 11.
                    String date = attDates.get(dayCount-1).date;

                    Log.e("Date: ",date+":"+c);

                    int day     = Integer.parseInt(date.substring(0,2));
                    int month   = Integer.parseInt(date.substring(3,5));

                    // Because dayCount is incremented first, dayCount-2 below points at the same
                    // entry that dayCount-1 read above.
                    dayCount = dayCount + 1;            // this is a relative index for class date

                    int classNo = attDates.get(dayCount-2).lecture;
                    ArrayList<AttendanceItem> attendance = getAttendance(className,date,classNo);

                    // Rows 3, 4 and 5 of each date column hold the month, the day and the lecture
                    // number.
                    AppUtils.writeNumericCell(writableSheet,3,c,month,3);
                    AppUtils.writeNumericCell(writableSheet,4,c,day,3);
                    AppUtils.writeNumericCell(writableSheet,5,c,classNo,3);

                    for (int a=0; a<students.size();a++)            // marking attendance
                    {
                        // Marks are taken by index a, so the attendance list needs at least
                        // students.size() items in the same order as students. Status 0 is written
                        // as A, 1 as P, 2 as L and any other value as a blank.
                        Log.e("Att :",""+attendance.get(a).status);
                        switch (attendance.get(a).status)
                        {
                            case 0:
                                 AppUtils.writeStringCell(writableSheet,6+a,c,"A",5);
                                 break;

                            case 1:
                                AppUtils.writeStringCell(writableSheet,6+a,c,"P",4);
                                break;

                            case 2:
                                AppUtils.writeStringCell(writableSheet,6+a,c,"L",6);
                                break;

                            default:
                                AppUtils.writeStringCell(writableSheet,6+a,c," ",3);
                                break;
                        }
                        Log.e("Att","A");
                    }
                    c++;
                    // Each pass blanks every column after the current date up to 24, including the
                    // totals columns. On a partly filled last sheet, for example with five dates,
                    // columns 8 to 24 stay blank.
                    if (c <= 24)        // blank the remaining columns up to 24
                    {
                        for (int c1= c; c1 <= 24; c1++)
                        {
                            for (int r1 = 0; r1 < students.size(); r1++)
                            {
                                AppUtils.writeStringCell(writableSheet,6+r1,c1,"",2);
                            }
                        }
                    }
                    // Totals are written only after the final date, so attended and percent in
                    // columns 23 and 24 appear only on the sheet that holds the last date.
                    if (dayCount > attDates.size())
                    {
                        row = 6;

                        for (int s = 0; s < students.size(); s++)  // attended count and percentage
                        {
                                AppUtils.writeNumericCell(writableSheet,row,23,students.get(s).attended,3);
                                AppUtils.writeNumericCell(writableSheet,row,24,students.get(s).percent,3);

                                row++;
                        }
                    }
                    // This break ends the column loop early, and the sheet loop's dayCount test
                    // then ends as well.
                    if (dayCount > attDates.size())     // all dates written
                        break;

                }
            }

            // Sheets 0 to 9 are date sheets, and sheet 10 of the template is the summary.
            writableSheet = writableWorkbook.getSheet(10); // again for the summary chart
            AppUtils.writeStringCell(writableSheet,3,4,teacherName,0);  // Teacher Name
            AppUtils.writeStringCell(writableSheet,4,4, className,  0); // Class Name
            String duration = startDate+" TO "+endDate;
            AppUtils.writeStringCell(writableSheet,5,4,duration,0);  // Duration
            String attRange = startPercent+"% TO "+endPercent+"%";
            AppUtils.writeStringCell(writableSheet,6,4,attRange,0); // Attendance range
            String sortBy =orderBy+" , "+order;
            AppUtils.writeStringCell(writableSheet,7,4,sortBy,0); // Sort order

            // Band counts go to rows 11 to 21 in column 5, with the 0% band at row 11.
            for (int r=0; r < 11; r++)
                AppUtils.writeNumericCell(writableSheet,r+11,5, rangeCounts[r],3);

            // Fewer than ten students gives a shorter list, so the index never passes the end of
            // sortedStudents.
            int nameCount = Math.min(sortedStudents.size(),10);

            for (int r=0; r < nameCount; r++) // top 10 students by percentage
            {
                AppUtils.writeStringCell(writableSheet,r+11, 9,sortedStudents.get(r).reg,3);
                AppUtils.writeStringCell(writableSheet,r+11,13,sortedStudents.get(r).name,2);
                AppUtils.writeNumericCell(writableSheet,r+11,21,sortedStudents.get(r).percent,3);
            }

            try {
                // write() saves the copy to the file given to createWorkbook, and close() follows
                // it; any failure is only printed.
                writableWorkbook.write();
                writableWorkbook.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        public void onPostExecute(final String message) {

            progressDialog.dismiss();
            // When storage permission is missing, the permission request is made here (code 0) and
            // a grant opens the save dialog from onRequestPermissionsResult.
            int permission = ActivityCompat.checkSelfPermission(AttRegister.this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(AttRegister.this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},0);
            }
            else
            {
                // With permission already granted, the save picker opens directly, with the same
                // MIME type and file name as the code 0 path.
                AttRegister.this.createReportFile("application/vnd.ms-excel", "AttRegister_"+AttRegister.this.className+".xls");
            }
            super.onPostExecute(message);
        }
    }

    /**
     * Returns the marks for one class date and lecture, or an empty list after a database error.
     */
    public ArrayList<AttendanceItem> getAttendance(String classname, String date, int classNo)
    {
        ArrayList<AttendanceItem> attendanceItems = new ArrayList<>();
        try
        {
            SchoolDao dao = new SchoolDao(AttRegister.this);
            dao.open();
            attendanceItems = dao.getAttendanceSheet(classname,date,classNo);
            // The sheet comes in SQLite's case-sensitive name order, while students follow the
            // report's order (name ignoring case, then SID); sorting the same way keeps each mark
            // on its own student's row.
            Collections.sort(attendanceItems, new Comparator<AttendanceItem>() {
                @Override
                public int compare(AttendanceItem a1, AttendanceItem a2) {
                    int byName = a1.name.compareToIgnoreCase(a2.name);
                    return byName != 0 ? byName : Integer.compare(a1.sid, a2.sid);
                }
            });
            dao.dbHelper.close();
        }
        catch (SQLException e)
        {
            System.out.println("Database Error..." + e.getMessage());
        }
        // After a database error, the list returned is the empty one created above.
        return attendanceItems;
    }
    /**
     * Returns the class dates for className between startDate and endDate, or an empty list after
     * a database error.
     */
    public ArrayList<AttDateEntry> getClassDays()
    {
        ArrayList<AttDateEntry> attDates = new ArrayList<>();
        try
        {
            SchoolDao dao = new SchoolDao(AttRegister.this);
            dao.open();
            // The "ASC" argument requests ascending date order, which the date sheets follow
            // column by column.
            attDates = dao.getAttendanceDateList(className,"ASC",startDate,endDate);
            dao.dbHelper.close();
        }
        catch (SQLException e)
        {
            System.out.println("Database Error..." + e.getMessage());
        }
        return attDates;
    }
    /**
     * Saves the exported report. On Android 6.0 and later, the picker result arrives in
     * onActivityResult with code 99. Earlier versions write straight into a MyClass folder on
     * external storage, with the same exportMode split.
     */
    public final void createReportFile(String mimeType, String fileName) {
        // ACTION_CREATE_DOCUMENT lets the user choose where to create the file via the
        // system's file browser.
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);

        // Filter to only show results that can be "opened", such as a
        // file (as opposed to a list of contacts or timezones)
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        // Create a file with the requested MIME type.
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_TITLE, fileName);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
        {
            startActivityForResult(intent, 99);
        }
        else
        {
            String downloadsDirectoryPath = Environment.getExternalStorageDirectory().toString();

            // Creating the necessary directory if it is not already there
            File downloadsDirectory = new File( downloadsDirectoryPath,"MyClass" );
            // mkdir creates only this last level and returns false when the folder already exists;
            // the result is not checked, so an existing folder is reused.
            downloadsDirectory.mkdir();

            // Creating the file.
            File pdfFile = new File(downloadsDirectory,fileName);
            try {
                pdfFile.createNewFile();
                Uri uri = Uri.fromFile(pdfFile);
                // Both branches write the file, and only a nonzero exportMode also sends the
                // email.
                if (exportMode==0)
                {
                    AppUtils.writeTempFileToUri(this,uri);

                }
                else
                {
                    AppUtils.writeTempFileToUri(this,uri);
                    AppUtils.sendEmailWithAttachment(this,"AttRegister_"+className,uri);
                }
                AppUtils.showToast(this,"Attendance Report Saved To \n MyClass Folder ");
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
}
