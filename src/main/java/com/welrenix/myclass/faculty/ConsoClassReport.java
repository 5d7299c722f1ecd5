/*
 * Shows a table of attendance per class over a date range. onCreate reads the earliest and latest
 * ATTDATE from ATTDATES through its own DatabaseHelper connections, converts them to dd-MM-yyyy,
 * and uses today's date for either one that is missing. It then loads ClassSummary rows for that
 * range through loadReportRows. buildReportTable rebuilds the TableLayout from reportRows as a
 * header row, one row per summary with serial, label, count and percentage, and a footer with the
 * total. The Show button swaps the dates if they are reversed, reloads reportRows and rebuilds the
 * table.
 */
package com.welrenix.myclass.faculty;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.media.util.AppUtils;
import app.attendance2.ClassSummary;
import app.attendance.LogoActivity;
import app.attendance.SchoolDao;

import com.welrenix.myclass.R;

import java.util.ArrayList;

public class ConsoClassReport extends LogoActivity {

    public TextView navigatorView;

    public TableLayout reportTable;
    public ArrayList<ClassSummary> reportRows;

    public EditText startDateInput, endDateInput;
    public Button showButton;

    public TextView facultyNameView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conso_class_report);

        RelativeLayout mlladview = findViewById(R.id.lladview);
        AppUtils.loadBannerAd(this, mlladview);

        loadLogos();

        // Navigator
        navigatorView = findViewById(R.id.navigator);
        navigatorView.setText(" Faculty Dashboard : Class Report ");

        // Back Button
        ImageView back = findViewById(R.id.ivBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Back to Home
        ImageView home = findViewById(R.id.ivHome);
        home.setImageDrawable(getApplicationContext().getDrawable(R.drawable.ic_home));
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), FacultyDashboard.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ConsoClassReport.this.startActivity(intent);
            }
        });

        startDateInput = findViewById(R.id.etSDate);
        endDateInput = findViewById(R.id.etEDate);

        startDateInput.setFocusable(false);
        endDateInput.setFocusable(false);

        // The minimum and maximum are read over two separate connections, each opened and closed
        // in its own try block.
        SQLiteOpenHelper dbHelper;
        SQLiteDatabase database;

        String minDate = "";
        String maxDate = "";

        try {
            dbHelper = new SchoolDao.DatabaseHelper(ConsoClassReport.this);
            database = dbHelper.getWritableDatabase();
            Cursor cursor = null;
            // An aggregate query returns one row even on an empty table, with a NULL value; the
            // null check then leaves minDate as "".
            cursor = database.rawQuery("SELECT MIN(ATTDATE) FROM ATTDATES", null);
            if(cursor.getCount() > 0) {
                cursor.moveToFirst();
                if(cursor.getString(0)!=null) {
                    minDate = cursor.getString(0);
                    // ATTDATE is stored as yyyy-MM-dd and is shown in the fields as dd-MM-yyyy.
                    minDate = AppUtils.reformatDate(minDate, "yyyy-MM-dd", "dd-MM-yyyy");
                }

            }

            cursor.close();
            dbHelper.close();
        } catch (SQLException e) {
            System.out.println("Database Error..." + e.getMessage());
        }

        try {
            dbHelper = new SchoolDao.DatabaseHelper(ConsoClassReport.this);
            database = dbHelper.getWritableDatabase();
            Cursor cursor = null;
            cursor = database.rawQuery("SELECT MAX(ATTDATE) FROM ATTDATES", null);
            if(cursor.getCount() > 0) {
                cursor.moveToFirst();
                if(cursor.getString(0)!=null) {
                    maxDate = cursor.getString(0);
                    maxDate = AppUtils.reformatDate(maxDate, "yyyy-MM-dd", "dd-MM-yyyy");
                }

            }

            cursor.close();
            dbHelper.close();
        } catch (SQLException e) {
            System.out.println("Database Error..." + e.getMessage());
        }


        Log.e("ConsoClassReport", "sDate : " + minDate);
        Log.e("ConsoClassReport", "eDate : " + maxDate);


        // An empty string means the table had no dates or the query failed, so today's date is
        // used as the bound.
        if(minDate.equalsIgnoreCase(""))
            minDate = AppUtils.getTodayDate();

        if(maxDate.equalsIgnoreCase(""))
            maxDate = AppUtils.getTodayDate();


        startDateInput.setText(minDate);
        endDateInput.setText(maxDate);


        // finish() does not end onCreate, so with no rows the toast shows and the rest of the
        // setup still runs; buildReportTable then draws nothing.
        reportRows = loadReportRows(minDate, maxDate);
        if(reportRows.size() == 0) {
            AppUtils.showToast(ConsoClassReport.this, "No Attendance Available");
            finish();
        }

        showButton = findViewById(R.id.btnShow);
        showButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String sDate = startDateInput.getText().toString();
                String eDate = endDateInput.getText().toString();
                // When compareDates says the start is after the end, the two fields swap their
                // texts before they are read back, so the query always gets start then end.
                if(AppUtils.compareDates(sDate, eDate) > 0) {
                    startDateInput.setText(eDate);
                    endDateInput.setText(sDate);
                }
                reportRows = loadReportRows(startDateInput.getText().toString(),
                        endDateInput.getText().toString());
                buildReportTable();
            }
        });


        facultyNameView = findViewById(R.id.tvFacultyName);
        SharedPreferences pref
                = getApplicationContext().getSharedPreferences("com.welrenix.myclass.MyPref", MODE_PRIVATE);

        // Both keys default to "", so a missing profile shows the name as " [  ]".
        String f_name = pref.getString("PName", "");
        String f_nick = pref.getString("PNick", "");

        facultyNameView.setText(f_name + " [ " + f_nick + " ]");

        reportTable = findViewById(R.id.tblReport);
        buildReportTable();
    }

    /**
     * Rebuilds the whole table from reportRows. It is called once at the end of onCreate and again
     * after each Show click, and reportTable must already be set.
     */
    public final void buildReportTable() {

        // 25 dp is converted to pixels and used as the fixed height of every cell.
        int cell_height = AppUtils.dpToPx(this, 25);

        // Old rows are removed first so repeated Show clicks do not add rows to the previous
        // table.
        reportTable.removeAllViews();

        // An empty list leaves the table blank and skips the footer; the footer reads
        // reportRows.get(0), so it needs this guard.
        if(reportRows.size() > 0) {
            // The loop runs size + 1 times: i = 0 is the header and i >= 1 shows reportRows.get(i
            // - 1). For example, 3 summaries give 4 rows here plus the footer.
            for(int i=0 ; i < reportRows.size() + 1 ; i++ ) {
                TableRow row = new TableRow(getApplicationContext());
                TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                row.setLayoutParams(params);
                row.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                row.setWeightSum(1);
                for (int j=0 ; j<4 ; j++ ) {
                    TextView text = new TextView(getApplicationContext());
                    String s = "";
                    text.setGravity(Gravity.CENTER_VERTICAL);
                    text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                    if(i == 0) {
                        text.setTypeface(null, Typeface.BOLD);
                    }

                    text.setHeight(cell_height);

                    switch (j) {
                        case 0:
                            text.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                            if(i == 0) s = " S.N. ";
                            else s = String.format("%02d", i);
                            text.setText(s);
                            break;
                        case 1:
                            if(i == 0) s = "  CLASS / SUBJECT NAME  ";
                            else s = " " + this.reportRows.get(i-1).label;
                            text.setText(s);
                            break;
                        case 2:
                            text.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                            if(i == 0) s = "  CCOUNT  ";
                            else s = String.format("  %03d ", this.reportRows.get(i-1).count);
                            text.setText(s);
                            break;
                        case 3:
                            text.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                            if(i == 0) s = "  %AGE  ";
                            else {
                                // The percentage is count * 100.0 / total, rounded to the nearest
                                // whole number. For example, count 7 with total 20 gives 35%, and
                                // count 1 with total 3 gives 33.33, which rounds to 33%.
                                long perc = Math.round(this.reportRows.get(i-1).count * 100.0 / this.reportRows.get(i-1).total);
                                s = perc + "%";
                            }
                          text.setText(s);
                            break;
                    }

                    if(i == 0)
                        text.setBackground(getApplicationContext().getDrawable(R.drawable.cell_bacground_dark));
                    else
                        text.setBackground(getApplicationContext().getDrawable(R.drawable.cell_bacground));

                    row.addView(text);
                }

                this.reportTable.addView(row);

            }

            // Footer row
            {
                TableRow fRow = new TableRow(getApplicationContext());
                TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                fRow.setLayoutParams(params);
                fRow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                String s;

                {
                    TextView text = new TextView(getApplicationContext());

                    text.setGravity(Gravity.CENTER_VERTICAL);
                    text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                    text.setTypeface(null, Typeface.BOLD);
                    text.setBackground(getApplicationContext().getDrawable(R.drawable.cell_bacground_dark));


                    text.setHeight(cell_height);
                    s = "";
                    text.setText(s);

                    fRow.addView(text);
                }

                {
                    TextView text = new TextView(getApplicationContext());

                    text.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                    text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                    text.setTypeface(null, Typeface.BOLD);
                    text.setBackground(getApplicationContext().getDrawable(R.drawable.cell_bacground_dark));


                    text.setHeight(cell_height);

                    s = "TOTAL  ";
                    text.setText(s);

                    fRow.addView(text);
                }

                {
                    TextView text = new TextView(getApplicationContext());

                    text.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                    text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                    text.setTypeface(null, Typeface.BOLD);
                    text.setBackground(getApplicationContext().getDrawable(R.drawable.cell_bacground_dark));


                    text.setHeight(cell_height);

                    // The total is taken from the first summary, the same field that each data row
                    // divides by.
                    s = String.format("   %03d ", reportRows.get(0).total);
                    text.setText(s);

                    fRow.addView(text);
                }

                {
                    TextView text = new TextView(getApplicationContext());

                    text.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                    text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                    text.setTypeface(null, Typeface.BOLD);
                    text.setBackground(getApplicationContext().getDrawable(R.drawable.cell_bacground_dark));


                    text.setHeight(cell_height);

                    s = "100%";
                    text.setText(s);

                    fRow.addView(text);
                }

                this.reportTable.addView(fRow);
            }


        }

    }

    /**
     * Passes the two date strings to getAttendanceSummaryByClass as given. On SQLException it
     * prints the message and returns an empty list, which the caller treats as no attendance.
     */
    public ArrayList<ClassSummary> loadReportRows(String sDate, String eDate) {
        ArrayList<ClassSummary> reportRows = new ArrayList<ClassSummary>();

        SchoolDao helper = null;
        try {
            helper = new SchoolDao(ConsoClassReport.this);
            helper.open();
            reportRows = helper.getAttendanceSummaryByClass(sDate, eDate);
            helper.dbHelper.close();
        } catch (SQLException e) {
            System.out.println("Database Error..." + e.getMessage());
        }

        return reportRows;
    }
}
