/*
 * Shows a weekly timetable as a fixed 8-by-10 grid of layout views, plus a table of lecture counts
 * per class, and rebuilds both from the local SQLite database each time the activity is created.
 * onCreate first sizes the view arrays and calls bindViews to fill them from layout ids. It then
 * reads lecture times from ACTIVE_TT and cell entries from TIME_TABLE, writes them into the grid,
 * and hides the rows and columns beyond the saved activeDay and activeLec preferences. Last, it
 * appends one table row per class with its count of TIME_TABLE rows, followed by a TOTAL row.
 * Tapping a header cell opens TT_Settings and tapping an inner cell opens TT_CellSettings, both
 * for a result. When either returns, onActivityResult broadcasts an update to the TTWidget
 * instances and recreates the activity, so the grid is read again.
 */
package com.welrenix.myclass.timetable;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.media.util.AppUtils;
import app.attendance2.ClassInfo;
import app.attendance.LogoActivity;
import app.attendance.SchoolDao;
import app.subject.model.SubjectDetails;
import app.subject.model.SubjectSummary;

import com.welrenix.myclass.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Grid views are addressed as [row][column]. Row 0 holds the lecture numbers and column 0 the day
 * names. Row i, column j (both at least 1) is lecture j on the i-th day of MON..SUN.
 */
public class TimeTableActivity extends LogoActivity {

    public ImageView ivBack;

    public TextView tvDateTime, tvFacData, navigator;
    public String dayName, currentDate;
    /**
     * dayCount and lectureCount include the header row and column, so 8 and 10 give 7 days by 9
     * lectures. activeDay and activeLecture are the first row and column index to hide, and both
     * are read from preferences.
     */
    public int dayCount,lectureCount,activeDay,activeLecture;

    public ImageView ivProfile;
    public String profile;
    /**
     * One LinearLayout per grid row, so hiding a row hides a whole day at once.
     */
    public LinearLayout[] rowLayout;
    /**
     * cellLayout is the tappable container of each cell. cellTextsNo holds its main label: a
     * lecture number, a day name or a subject nickname. cellTimes holds a second line, used only
     * for lecture times in the header row. The [0][0] slots of the two text arrays are never bound
     * or read.
     */
    public LinearLayout[][] cellLayout;
    public TextView[][] cellTextsNo, cellTimes;
    public TableLayout tableLayout;

    /**
     * One ACTIVE_TT row per lecture, in query order; index j-1 gives the times shown above lecture
     * column j.
     */
    public ArrayList<SubjectSummary> lectures;
    /**
     * TIME_TABLE rows in query order. They are laid into inner cells by their position in this
     * list, not by any column value.
     */
    public ArrayList<SubjectDetails> timeTableEntries;
    /**
     * Classes for the summary table. After a non-empty read, an inserted header entry sits at
     * index 0, so real classes start at index 1.
     */
    public ArrayList<ClassInfo> classes;

    /**
     * Runs when TT_Settings (request 0) or TT_CellSettings (request 1) returns. Whatever the
     * request or result code, the widget update is broadcast and the activity is recreated, so
     * onCreate reads the database and preferences again and shows any saved change.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A saved cell edit (request 1 with RESULT_OK) also calls recreate here, before the
        // broadcast below is sent.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            recreate();
        }

        // The explicit intent targets the TTWidget receiver with the custom ACTIVITY_UPDATE
        // action. It carries the ids of that provider's placed widgets in the standard
        // EXTRA_APPWIDGET_IDS extra.
        Intent intentUpdate = new Intent(this, TTWidget.class);
        intentUpdate.setAction("ACTIVITY_UPDATE");
        Application application = this.getApplication();
        int[] ids = AppWidgetManager.getInstance(application).getAppWidgetIds(new ComponentName(this, TTWidget.class));
        intentUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        this.sendBroadcast(intentUpdate);
        Log.e("Tag", "Widget Update from Activity");
        recreate();
    }

    /**
     * The order of steps matters. setContentView must come before any findViewById, the view
     * arrays must be allocated before bindViews fills them, and both data lists must be loaded
     * before the grid loop reads them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_table);
        

        AppUtils.loadBannerAd(this, (RelativeLayout) findViewById(R.id.lladview));


        loadLogos();

        navigator = (TextView) findViewById(R.id.navigator);
        navigator.setText(" Dashboard : TimeTable :");

        ivBack = (ImageView) findViewById(R.id.ivBack);
        // Back finishes this activity without setting a result.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimeTableActivity.this.finish();
            }
        });

        // One Calendar reading feeds both the date and the day name, so the two always describe
        // the same instant.
        Date mDate = Calendar.getInstance().getTime();
        SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy");
        currentDate = sdfDate.format(mDate);
        // Locale.US keeps the day name in English whatever the device language, so the upper-cased
        // text reads like "MONDAY" and fits the MON..SUN labels in str. The date above uses
        // the default locale and the dd-MM-yyyy pattern.
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE", Locale.US);
        dayName = simpleDateformat.format(mDate.getTime());
        dayName = dayName.toUpperCase();

        tvDateTime = (TextView) findViewById(R.id.tvDateTime);
        tvDateTime.setText(dayName + "    " + currentDate + "    ");

        tvFacData = (TextView) findViewById(R.id.tvFacData);

        Context context = getApplicationContext();
        // Profile decides the labels of the summary header. PName and PNick are shown together,
        // and a missing key yields an empty string, e.g. " [  ] " when neither is saved.
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.welrenix.myclass.MyPref", Context.MODE_PRIVATE);
        profile = sharedPreferences.getString("Profile","");
        String PNAME = sharedPreferences.getString("PName", "");
        String PNICK = sharedPreferences.getString("PNick", "");

        tvFacData.setText(PNAME + " [ " + PNICK + " ] ");

        ivProfile = (ImageView) findViewById(R.id.ivPic);
        // The photo path is the files-directory path string with ProfilePhoto.png appended. When
        // no file exists there, the bundled profile drawable is shown instead.
        File file = new File(getApplicationContext().getFilesDir().getPath() + "ProfilePhoto.png");

        if (file.exists()) {
            Uri imgUri = Uri.fromFile(file);
           ivProfile.setImageURI(imgUri);
        } else {
            ivProfile.setImageResource(R.drawable.profile);
        }


        // These sizes must match the views bound in bindViews: rows lrow0..lrow7 and cells
        // ll00..ll79. Raising either without adding layout views would leave null array entries
        // that fail when the grid loop touches them.
        dayCount = 8;
        lectureCount = 10;

        // Index 0 is blank for the corner and indexes 1..7 label rows 1..7, so str[i] is the label
        // for grid row i.
        final String[] str = {"", "MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN"};

        // The defaults equal the grid sizes, so with no saved value nothing is hidden. A saved
        // activeLec of 6, for example, later hides columns 6..9 and leaves lectures 1..5 visible.
        // A saved activeDay of 6 hides rows 6 and 7 (SAT and SUN).
        activeDay = sharedPreferences.getInt("activeDay",dayCount);
        activeLecture = sharedPreferences.getInt("activeLec",lectureCount);


        rowLayout = new LinearLayout[dayCount];
        cellLayout = new LinearLayout[dayCount][lectureCount];
        cellTextsNo = new TextView[dayCount][lectureCount];
        cellTimes = new TextView[dayCount][lectureCount];

        tableLayout = (TableLayout) findViewById(R.id.tblLoad);
        tableLayout.setStretchAllColumns(true);

        // Must follow the array allocation above, since bindViews writes into those arrays.
        bindViews();

        // Starts empty, so the grid loop can read its size even if the query below throws.
        lectures = new ArrayList<>();

        try {
            SchoolDao.DatabaseHelper dbHelper = new SchoolDao.DatabaseHelper(this);
            // The writable handle is used only for reading here, and the helper is closed once the
            // cursor is done.
            SQLiteDatabase dbRead = dbHelper.getWritableDatabase();

            ArrayList<SubjectSummary> lectureList = new ArrayList<>();
            // Each row becomes a SubjectSummary built from its first four columns as strings,
            // taken by position.
            Cursor mCursor1 = dbRead.rawQuery("SELECT * FROM ACTIVE_TT", null);
            // On an empty result, moveToFirst leaves the cursor after the last row, so the loop is
            // skipped and the list stays empty.
            mCursor1.moveToFirst();

            while (!mCursor1.isAfterLast()) {
                SubjectSummary data = new SubjectSummary(mCursor1.getString(0), mCursor1.getString(1), mCursor1.getString(2), mCursor1.getString(3));
                lectureList.add(data);
                mCursor1.moveToNext();
            }
            mCursor1.close();
            // Assigned only after the full read, so a failure part-way through keeps the empty
            // list set above.
            lectures = lectureList;
            dbHelper.close();
        } catch (SQLException e) {
            AppUtils.showToast(this,"Something Went Wrong\n Can't Get Lecture Data");
            Log.e("Database Error", e.getMessage());
        }

        // Same empty default as lectures, for the same reason.
        timeTableEntries = new ArrayList<>();

        try {
            SchoolDao.DatabaseHelper dbHelper = new SchoolDao.DatabaseHelper(this);
            SQLiteDatabase dbRead = dbHelper.getWritableDatabase();

            ArrayList<SubjectDetails> timeTableList = new ArrayList<>();
            // SubjectDetails takes columns 0 and 1 as ints and 2 to 4 as strings, by position. On
            // failure timeTableEntries stays empty and no inner cell gets text.
            Cursor mCursor1 = dbRead.rawQuery("SELECT * FROM TIME_TABLE", null);
            mCursor1.moveToFirst();

            while (!mCursor1.isAfterLast()) {
                SubjectDetails data = new SubjectDetails(mCursor1.getInt(0), mCursor1.getInt(1), mCursor1.getString(2), mCursor1.getString(3), mCursor1.getString(4));
                timeTableList.add(data);
                mCursor1.moveToNext();
            }
            mCursor1.close();
            timeTableEntries = timeTableList;
            dbHelper.close();
        } catch (SQLException e) {
            AppUtils.showToast(this,"Something Went Wrong\n Can't get TTData");
            Log.e("Database Error", e.getMessage());
        }


        // num walks timeTableEntries once, in step with the row-major loop below. Entry 0 goes to
        // row 1, column 1 (MON, lecture 1), entry 8 to row 1, column 9, and entry 9 to row 2,
        // column 1, and so on up to 63 inner cells. Entries past 63 are not shown, and with fewer
        // entries the remaining cells get no text here.
        int num=0;

        // The loop covers every cell, including rows and columns hidden later, so changing the
        // visible counts never shifts which entry lands in which cell.
        for (int i = 0; i < dayCount; i++) {

            for (int j = 0; j < lectureCount; j++) {

                // Header cells (row 0 or column 0) get the dark background and inner cells the
                // light one.
                if (i == 0 || j == 0) {
                    cellLayout[i][j].setBackgroundResource(R.drawable.layout_click_greydark);
                } else {
                    cellLayout[i][j].setBackgroundResource(R.drawable.layout_click_greylight);
                }

                // Column 0 below the corner holds the day label from str.
                if (i > 0 && j == 0) {
                    cellTextsNo[i][j].setText(str[i]);
                    cellTimes[i][j].setVisibility(View.GONE);
                }

                // Row 0 right of the corner is numbered by column, so column j shows lecture
                // number j.
                if (j > 0 && i == 0) {
                    cellTextsNo[i][j].setText("" + j);
                }

                if (j > 0 && i == 0) {

                    // Times come from lectures.get(j-1) as start, newline, end. With 5 ACTIVE_TT
                    // rows, for example, columns 1..5 show times and columns 6..9 show only their
                    // number. The bound check stops a short list from throwing.
                    if(j<=lectures.size())
                    cellTimes[i][j].setText(lectures.get(j-1).startTime + "\n" + lectures.get(j-1).endTime);
                }

                if (i > 0 && j > 0) {
                    // Each inner cell takes the next entry's nickName, and num advances only when
                    // an entry was used.
                    if(num<timeTableEntries.size())
                        {
                            cellTextsNo[i][j].setText(timeTableEntries.get(num).nickName);
                            num++;
                        }
                }

                // The corner gets a listener that does nothing. It is set again on every pass, so
                // after the loop this empty listener is the one left on the corner. The grid
                // listener for (0,0) would match neither branch either.
                cellLayout[0][0].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });


                // Final copies of the loop indexes, so the anonymous listener captures this cell's
                // own position.
                final int k = i;
                final int l = j;

                // Each tap starts a child activity for a result, and onActivityResult then
                // rebuilds the screen.
                cellLayout[i][j].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                            Intent intent;

                        // Header row/column cells open the grid settings, inner cells open the cell editor
                        if ((k == 0 && l > 0 && l < lectureCount) || (l == 0 && k > 0 && k < dayCount)) {
                            // The grid settings screen receives the current visible counts, under
                            // request code 0.
                            intent = new Intent(TimeTableActivity.this, TT_Settings.class);
                            intent.putExtra("activeDay", activeDay);
                            intent.putExtra("activeLec", activeLecture);
                            startActivityForResult(intent,0);

                        } else if (k > 0 && l > 0) {
                            // The cell editor receives the day row k, the lecture column l and the
                            // cell's current text, under request code 1. For example, Day 2 and
                            // Lec 3 mean TUE, lecture 3.
                            intent = new Intent(TimeTableActivity.this, TT_CellSettings.class);
                            intent.putExtra("Day", k);
                            intent.putExtra("Lec", l);

                            // The text is read from the view at tap time, so it is whatever the
                            // cell shows then.
                            String data = cellTextsNo[k][l].getText().toString();
                            intent.putExtra("Data",data);

                            startActivityForResult(intent,1);
                        }

                    }
                });

                // Only the header row keeps its second line visible. The day-label branch above hides it in the
                // header column, and this hides it in inner cells.
                if (i > 0 && j > 0) {
                    cellTimes[i][j].setVisibility(View.GONE);
                }
            }
        }

        // Hides whole columns, starting at activeLecture, by hiding that index in every row. The
        // header row is included, so the lecture number and times disappear too. A value of 0
        // would also hide the day-label column.
        if (activeLecture < lectureCount) {
            for (int j = activeLecture; j < lectureCount; j++) {
                for (int i = 0; i < dayCount; i++) {
                    cellLayout[i][j].setVisibility(View.GONE);
                }
            }
        }

        // Hides whole days from activeDay onward. A value of 0 would hide the lecture-number row
        // as well, and values at or above dayCount hide nothing.
        if (activeDay < dayCount) {
            for (int i = activeDay; i < dayCount; i++) {
                rowLayout[i].setVisibility(View.GONE);
            }
        }

        // If the classes cannot be read, classes becomes empty and the whole summary table
        // below is skipped.
        try {
            SchoolDao sd = new SchoolDao(this);
            sd.open();
            classes = sd.getClasses();
            sd.dbHelper.close();
        } catch (SQLException e){
            System.out.println("Database Error..." + e.getMessage());
            classes = new ArrayList<>();
        }

        // An empty class list skips both the class rows and the TOTAL row.
        if (classes.size() > 0) {

            // The inserted first entry acts as the header row. A profile of Faculty, in any letter
            // case, gets class labels; every other value, including the empty default, gets
            // subject labels.
            if(profile.equalsIgnoreCase("Faculty")) {
                classes.add(0,new ClassInfo("   NAME OF CLASS   ", "   CLASS TEACHER   ", "", "", "", 0, 0));
            }else {
                classes.add(0,new ClassInfo("  NAME OF SUBJECT  ", "  SUBJECT TEACHER  ", "", "", "", 0, 0));
            }
           // Running sum of the per-class counts, shown in the TOTAL row.
           int totalNum=0;
            // Row 0 is the inserted header and rows 1 onward are classes. Each row is built from
            // four TextViews: serial number, name, teacher and count.
            for (int i = 0; i < classes.size(); i++) {
                TableRow.LayoutParams rowParam = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                TableRow tableRow = new TableRow(getApplicationContext());
                tableRow.setLayoutParams(rowParam);
                tableRow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

                for (int j = 0; j < 4; j++) {

                    TextView text = new TextView(getApplicationContext());
                    text.setGravity(Gravity.CENTER_VERTICAL);
                    text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    if (i == 0)
                        text.setTypeface(null, Typeface.BOLD);
                    // setHeight takes pixels, so each row is 50 px high whatever the screen
                    // density.
                    text.setHeight(50);

                    switch (j) {
                        // %02d pads the serial number to two digits, so row 3 shows "  03 " and
                        // row 12 shows "  12 ".
                        case 0:if(i==0)
                            text.setText(" S.N. ");
                        else
                            text.setText(String.format("  %02d ", i));
                            break;
                        case 1:text.setText("  " +  classes.get(i).className + "  ");
                            break;
                        case 2:text.setText("  " + classes.get(i).teacherName + "  ");
                            break;
                        case 3:
                            if (i == 0) {
                                text.setText(" LECS ");
                            } else {
                                // The count is the number of TIME_TABLE rows whose CNAME equals
                                // this class name exactly. If the query fails it stays 0, and that
                                // class adds nothing to the total.
                                int count = 0;
                                String className = classes.get(i).className;

                                try {
                                    // A separate helper is opened and closed for every class, with
                                    // one query each.
                                    SchoolDao.DatabaseHelper dbHelper = new SchoolDao.DatabaseHelper(this);
                                    SQLiteDatabase dbRead = dbHelper.getWritableDatabase();

                                        // The class name is passed as a bound argument, so quotes
                                        // in a name do not change the SQL.
                                        Cursor mCursor1 = dbRead.rawQuery("SELECT * FROM TIME_TABLE WHERE CNAME = ? ", new String[]{String.valueOf(className)});
                                        Log.e("Tag","Subject Count : "+mCursor1.getCount());
                                        count=mCursor1.getCount();
                                        mCursor1.close();

                                    dbHelper.close();
                                } catch (SQLException e) {
                                    AppUtils.showToast(this,"Something Went Wrong\n Can't get Subject Count");
                                    Log.e("Database Error", e.getMessage());
                                }

                                // For example, counts of 4 and 7 show "   04 " and "   07 ", and
                                // the TOTAL row later shows 11.
                                text.setText(String.format("   %02d ", count));

                                totalNum=totalNum+count;
                            }
                            break;
                    }

                    // Header row 0 uses the dark cell background, matching its bold type, while
                    // class rows use the light one.
                    text.setBackground(this.getApplicationContext().getDrawable((i == 0) ? R.drawable.cell_bacground_dark : R.drawable.cell_bacground));

                    tableRow.addView(text);
                }

                tableLayout.addView(tableRow);
            }

            // Footer row after all class rows: two blank cells, a right-aligned TOTAL label and
            // totalNum in the same padded format. All four cells use bold type and the dark
            // background.
            TableRow.LayoutParams rowParam = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
            TableRow tableRow = new TableRow(getApplicationContext());
            tableRow.setLayoutParams(rowParam);
            tableRow.setGravity(Gravity.TOP | Gravity.END);

            for (int j = 0; j < 4; j++) {

                TextView text = new TextView(getApplicationContext());
                text.setGravity(Gravity.CENTER_VERTICAL);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                text.setTypeface(null, Typeface.BOLD);
                text.setHeight(50);
                text.setBackground(this.getApplicationContext().getDrawable(R.drawable.cell_bacground_dark));
                switch (j)
                {
                    case 0:text.setText("");
                        break;
                    case 1:text.setText("");
                        break;
                    case 2: text.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                        text.setText("TOTAL  ");
                        break;
                    case 3:
                        text.setText(String.format("   %02d ", totalNum));
                        break;
                }
                tableRow.addView(text);
            }
            tableLayout.addView(tableRow);
        }
    }



    /**
     * Fills the view arrays from the layout by id, one findViewById per view. Ids follow the grid
     * position: lrow<i> for row i, ll<i><j> for cell (i,j), tv1<i><j> for its main text and
     * tv2<i><j> for its second line. Must run after setContentView, and after the arrays are sized
     * to at least 8 by 10.
     */
    public void bindViews() {
        rowLayout[0] = (LinearLayout) findViewById(R.id.lrow0);
        rowLayout[1] = (LinearLayout) findViewById(R.id.lrow1);
        rowLayout[2] = (LinearLayout) findViewById(R.id.lrow2);
        rowLayout[3] = (LinearLayout) findViewById(R.id.lrow3);
        rowLayout[4] = (LinearLayout) findViewById(R.id.lrow4);
        rowLayout[5] = (LinearLayout) findViewById(R.id.lrow5);
        rowLayout[6] = (LinearLayout) findViewById(R.id.lrow6);
        rowLayout[7] = (LinearLayout) findViewById(R.id.lrow7);

        // Cell containers, row by row; the two digits after ll are the row, then the column.
        cellLayout[0][0] = (LinearLayout) findViewById(R.id.ll00);
        cellLayout[0][1] = (LinearLayout) findViewById(R.id.ll01);
        cellLayout[0][2] = (LinearLayout) findViewById(R.id.ll02);
        cellLayout[0][3] = (LinearLayout) findViewById(R.id.ll03);
        cellLayout[0][4] = (LinearLayout) findViewById(R.id.ll04);
        cellLayout[0][5] = (LinearLayout) findViewById(R.id.ll05);
        cellLayout[0][6] = (LinearLayout) findViewById(R.id.ll06);
        cellLayout[0][7] = (LinearLayout) findViewById(R.id.ll07);
        cellLayout[0][8] = (LinearLayout) findViewById(R.id.ll08);
        cellLayout[0][9] = (LinearLayout) findViewById(R.id.ll09);
        cellLayout[1][0] = (LinearLayout) findViewById(R.id.ll10);
        cellLayout[1][1] = (LinearLayout) findViewById(R.id.ll11);
        cellLayout[1][2] = (LinearLayout) findViewById(R.id.ll12);
        cellLayout[1][3] = (LinearLayout) findViewById(R.id.ll13);
        cellLayout[1][4] = (LinearLayout) findViewById(R.id.ll14);
        cellLayout[1][5] = (LinearLayout) findViewById(R.id.ll15);
        cellLayout[1][6] = (LinearLayout) findViewById(R.id.ll16);
        cellLayout[1][7] = (LinearLayout) findViewById(R.id.ll17);
        cellLayout[1][8] = (LinearLayout) findViewById(R.id.ll18);
        cellLayout[1][9] = (LinearLayout) findViewById(R.id.ll19);
        cellLayout[2][0] = (LinearLayout) findViewById(R.id.ll20);
        cellLayout[2][1] = (LinearLayout) findViewById(R.id.ll21);
        cellLayout[2][2] = (LinearLayout) findViewById(R.id.ll22);
        cellLayout[2][3] = (LinearLayout) findViewById(R.id.ll23);
        cellLayout[2][4] = (LinearLayout) findViewById(R.id.ll24);
        cellLayout[2][5] = (LinearLayout) findViewById(R.id.ll25);
        cellLayout[2][6] = (LinearLayout) findViewById(R.id.ll26);
        cellLayout[2][7] = (LinearLayout) findViewById(R.id.ll27);
        cellLayout[2][8] = (LinearLayout) findViewById(R.id.ll28);
        cellLayout[2][9] = (LinearLayout) findViewById(R.id.ll29);
        cellLayout[3][0] = (LinearLayout) findViewById(R.id.ll30);
        cellLayout[3][1] = (LinearLayout) findViewById(R.id.ll31);
        cellLayout[3][2] = (LinearLayout) findViewById(R.id.ll32);
        cellLayout[3][3] = (LinearLayout) findViewById(R.id.ll33);
        cellLayout[3][4] = (LinearLayout) findViewById(R.id.ll34);
        cellLayout[3][5] = (LinearLayout) findViewById(R.id.ll35);
        cellLayout[3][6] = (LinearLayout) findViewById(R.id.ll36);
        cellLayout[3][7] = (LinearLayout) findViewById(R.id.ll37);
        cellLayout[3][8] = (LinearLayout) findViewById(R.id.ll38);
        cellLayout[3][9] = (LinearLayout) findViewById(R.id.ll39);
        cellLayout[4][0] = (LinearLayout) findViewById(R.id.ll40);
        cellLayout[4][1] = (LinearLayout) findViewById(R.id.ll41);
        cellLayout[4][2] = (LinearLayout) findViewById(R.id.ll42);
        cellLayout[4][3] = (LinearLayout) findViewById(R.id.ll43);
        cellLayout[4][4] = (LinearLayout) findViewById(R.id.ll44);
        cellLayout[4][5] = (LinearLayout) findViewById(R.id.ll45);
        cellLayout[4][6] = (LinearLayout) findViewById(R.id.ll46);
        cellLayout[4][7] = (LinearLayout) findViewById(R.id.ll47);
        cellLayout[4][8] = (LinearLayout) findViewById(R.id.ll48);
        cellLayout[4][9] = (LinearLayout) findViewById(R.id.ll49);
        cellLayout[5][0] = (LinearLayout) findViewById(R.id.ll50);
        cellLayout[5][1] = (LinearLayout) findViewById(R.id.ll51);
        cellLayout[5][2] = (LinearLayout) findViewById(R.id.ll52);
        cellLayout[5][3] = (LinearLayout) findViewById(R.id.ll53);
        cellLayout[5][4] = (LinearLayout) findViewById(R.id.ll54);
        cellLayout[5][5] = (LinearLayout) findViewById(R.id.ll55);
        cellLayout[5][6] = (LinearLayout) findViewById(R.id.ll56);
        cellLayout[5][7] = (LinearLayout) findViewById(R.id.ll57);
        cellLayout[5][8] = (LinearLayout) findViewById(R.id.ll58);
        cellLayout[5][9] = (LinearLayout) findViewById(R.id.ll59);
        cellLayout[6][0] = (LinearLayout) findViewById(R.id.ll60);
        cellLayout[6][1] = (LinearLayout) findViewById(R.id.ll61);
        cellLayout[6][2] = (LinearLayout) findViewById(R.id.ll62);
        cellLayout[6][3] = (LinearLayout) findViewById(R.id.ll63);
        cellLayout[6][4] = (LinearLayout) findViewById(R.id.ll64);
        cellLayout[6][5] = (LinearLayout) findViewById(R.id.ll65);
        cellLayout[6][6] = (LinearLayout) findViewById(R.id.ll66);
        cellLayout[6][7] = (LinearLayout) findViewById(R.id.ll67);
        cellLayout[6][8] = (LinearLayout) findViewById(R.id.ll68);
        cellLayout[6][9] = (LinearLayout) findViewById(R.id.ll69);
        cellLayout[7][0] = (LinearLayout) findViewById(R.id.ll70);
        cellLayout[7][1] = (LinearLayout) findViewById(R.id.ll71);
        cellLayout[7][2] = (LinearLayout) findViewById(R.id.ll72);
        cellLayout[7][3] = (LinearLayout) findViewById(R.id.ll73);
        cellLayout[7][4] = (LinearLayout) findViewById(R.id.ll74);
        cellLayout[7][5] = (LinearLayout) findViewById(R.id.ll75);
        cellLayout[7][6] = (LinearLayout) findViewById(R.id.ll76);
        cellLayout[7][7] = (LinearLayout) findViewById(R.id.ll77);
        cellLayout[7][8] = (LinearLayout) findViewById(R.id.ll78);
        cellLayout[7][9] = (LinearLayout) findViewById(R.id.ll79);

        // Main label views, starting at [0][1]; the two digits after the tv1 prefix are the row,
        // then the column.
        cellTextsNo[0][1] = (TextView) findViewById(R.id.tv101);
        cellTextsNo[0][2] = (TextView) findViewById(R.id.tv102);
        cellTextsNo[0][3] = (TextView) findViewById(R.id.tv103);
        cellTextsNo[0][4] = (TextView) findViewById(R.id.tv104);
        cellTextsNo[0][5] = (TextView) findViewById(R.id.tv105);
        cellTextsNo[0][6] = (TextView) findViewById(R.id.tv106);
        cellTextsNo[0][7] = (TextView) findViewById(R.id.tv107);
        cellTextsNo[0][8] = (TextView) findViewById(R.id.tv108);
        cellTextsNo[0][9] = (TextView) findViewById(R.id.tv109);
        cellTextsNo[1][0] = (TextView) findViewById(R.id.tv110);
        cellTextsNo[1][1] = (TextView) findViewById(R.id.tv111);
        cellTextsNo[1][2] = (TextView) findViewById(R.id.tv112);
        cellTextsNo[1][3] = (TextView) findViewById(R.id.tv113);
        cellTextsNo[1][4] = (TextView) findViewById(R.id.tv114);
        cellTextsNo[1][5] = (TextView) findViewById(R.id.tv115);
        cellTextsNo[1][6] = (TextView) findViewById(R.id.tv116);
        cellTextsNo[1][7] = (TextView) findViewById(R.id.tv117);
        cellTextsNo[1][8] = (TextView) findViewById(R.id.tv118);
        cellTextsNo[1][9] = (TextView) findViewById(R.id.tv119);
        cellTextsNo[2][0] = (TextView) findViewById(R.id.tv120);
        cellTextsNo[2][1] = (TextView) findViewById(R.id.tv121);
        cellTextsNo[2][2] = (TextView) findViewById(R.id.tv122);
        cellTextsNo[2][3] = (TextView) findViewById(R.id.tv123);
        cellTextsNo[2][4] = (TextView) findViewById(R.id.tv124);
        cellTextsNo[2][5] = (TextView) findViewById(R.id.tv125);
        cellTextsNo[2][6] = (TextView) findViewById(R.id.tv126);
        cellTextsNo[2][7] = (TextView) findViewById(R.id.tv127);
        cellTextsNo[2][8] = (TextView) findViewById(R.id.tv128);
        cellTextsNo[2][9] = (TextView) findViewById(R.id.tv129);
        cellTextsNo[3][0] = (TextView) findViewById(R.id.tv130);
        cellTextsNo[3][1] = (TextView) findViewById(R.id.tv131);
        cellTextsNo[3][2] = (TextView) findViewById(R.id.tv132);
        cellTextsNo[3][3] = (TextView) findViewById(R.id.tv133);
        cellTextsNo[3][4] = (TextView) findViewById(R.id.tv134);
        cellTextsNo[3][5] = (TextView) findViewById(R.id.tv135);
        cellTextsNo[3][6] = (TextView) findViewById(R.id.tv136);
        cellTextsNo[3][7] = (TextView) findViewById(R.id.tv137);
        cellTextsNo[3][8] = (TextView) findViewById(R.id.tv138);
        cellTextsNo[3][9] = (TextView) findViewById(R.id.tv139);
        cellTextsNo[4][0] = (TextView) findViewById(R.id.tv140);
        cellTextsNo[4][1] = (TextView) findViewById(R.id.tv141);
        cellTextsNo[4][2] = (TextView) findViewById(R.id.tv142);
        cellTextsNo[4][3] = (TextView) findViewById(R.id.tv143);
        cellTextsNo[4][4] = (TextView) findViewById(R.id.tv144);
        cellTextsNo[4][5] = (TextView) findViewById(R.id.tv145);
        cellTextsNo[4][6] = (TextView) findViewById(R.id.tv146);
        cellTextsNo[4][7] = (TextView) findViewById(R.id.tv147);
        cellTextsNo[4][8] = (TextView) findViewById(R.id.tv148);
        cellTextsNo[4][9] = (TextView) findViewById(R.id.tv149);
        cellTextsNo[5][0] = (TextView) findViewById(R.id.tv150);
        cellTextsNo[5][1] = (TextView) findViewById(R.id.tv151);
        cellTextsNo[5][2] = (TextView) findViewById(R.id.tv152);
        cellTextsNo[5][3] = (TextView) findViewById(R.id.tv153);
        cellTextsNo[5][4] = (TextView) findViewById(R.id.tv154);
        cellTextsNo[5][5] = (TextView) findViewById(R.id.tv155);
        cellTextsNo[5][6] = (TextView) findViewById(R.id.tv156);
        cellTextsNo[5][7] = (TextView) findViewById(R.id.tv157);
        cellTextsNo[5][8] = (TextView) findViewById(R.id.tv158);
        cellTextsNo[5][9] = (TextView) findViewById(R.id.tv159);
        cellTextsNo[6][0] = (TextView) findViewById(R.id.tv160);
        cellTextsNo[6][1] = (TextView) findViewById(R.id.tv161);
        cellTextsNo[6][2] = (TextView) findViewById(R.id.tv162);
        cellTextsNo[6][3] = (TextView) findViewById(R.id.tv163);
        cellTextsNo[6][4] = (TextView) findViewById(R.id.tv164);
        cellTextsNo[6][5] = (TextView) findViewById(R.id.tv165);
        cellTextsNo[6][6] = (TextView) findViewById(R.id.tv166);
        cellTextsNo[6][7] = (TextView) findViewById(R.id.tv167);
        cellTextsNo[6][8] = (TextView) findViewById(R.id.tv168);
        cellTextsNo[6][9] = (TextView) findViewById(R.id.tv169);
        cellTextsNo[7][0] = (TextView) findViewById(R.id.tv170);
        cellTextsNo[7][1] = (TextView) findViewById(R.id.tv171);
        cellTextsNo[7][2] = (TextView) findViewById(R.id.tv172);
        cellTextsNo[7][3] = (TextView) findViewById(R.id.tv173);
        cellTextsNo[7][4] = (TextView) findViewById(R.id.tv174);
        cellTextsNo[7][5] = (TextView) findViewById(R.id.tv175);
        cellTextsNo[7][6] = (TextView) findViewById(R.id.tv176);
        cellTextsNo[7][7] = (TextView) findViewById(R.id.tv177);
        cellTextsNo[7][8] = (TextView) findViewById(R.id.tv178);
        cellTextsNo[7][9] = (TextView) findViewById(R.id.tv179);

        // Second-line views, which use the same position scheme after the tv2 prefix.
        cellTimes[0][1] = (TextView) findViewById(R.id.tv201);
        cellTimes[0][2] = (TextView) findViewById(R.id.tv202);
        cellTimes[0][3] = (TextView) findViewById(R.id.tv203);
        cellTimes[0][4] = (TextView) findViewById(R.id.tv204);
        cellTimes[0][5] = (TextView) findViewById(R.id.tv205);
        cellTimes[0][6] = (TextView) findViewById(R.id.tv206);
        cellTimes[0][7] = (TextView) findViewById(R.id.tv207);
        cellTimes[0][8] = (TextView) findViewById(R.id.tv208);
        cellTimes[0][9] = (TextView) findViewById(R.id.tv209);
        cellTimes[1][0] = (TextView) findViewById(R.id.tv210);
        cellTimes[1][1] = (TextView) findViewById(R.id.tv211);
        cellTimes[1][2] = (TextView) findViewById(R.id.tv212);
        cellTimes[1][3] = (TextView) findViewById(R.id.tv213);
        cellTimes[1][4] = (TextView) findViewById(R.id.tv214);
        cellTimes[1][5] = (TextView) findViewById(R.id.tv215);
        cellTimes[1][6] = (TextView) findViewById(R.id.tv216);
        cellTimes[1][7] = (TextView) findViewById(R.id.tv217);
        cellTimes[1][8] = (TextView) findViewById(R.id.tv218);
        cellTimes[1][9] = (TextView) findViewById(R.id.tv219);
        cellTimes[2][0] = (TextView) findViewById(R.id.tv220);
        cellTimes[2][1] = (TextView) findViewById(R.id.tv221);
        cellTimes[2][2] = (TextView) findViewById(R.id.tv222);
        cellTimes[2][3] = (TextView) findViewById(R.id.tv223);
        cellTimes[2][4] = (TextView) findViewById(R.id.tv224);
        cellTimes[2][5] = (TextView) findViewById(R.id.tv225);
        cellTimes[2][6] = (TextView) findViewById(R.id.tv226);
        cellTimes[2][7] = (TextView) findViewById(R.id.tv227);
        cellTimes[2][8] = (TextView) findViewById(R.id.tv228);
        cellTimes[2][9] = (TextView) findViewById(R.id.tv229);
        cellTimes[3][0] = (TextView) findViewById(R.id.tv230);
        cellTimes[3][1] = (TextView) findViewById(R.id.tv231);
        cellTimes[3][2] = (TextView) findViewById(R.id.tv232);
        cellTimes[3][3] = (TextView) findViewById(R.id.tv233);
        cellTimes[3][4] = (TextView) findViewById(R.id.tv234);
        cellTimes[3][5] = (TextView) findViewById(R.id.tv235);
        cellTimes[3][6] = (TextView) findViewById(R.id.tv236);
        cellTimes[3][7] = (TextView) findViewById(R.id.tv237);
        cellTimes[3][8] = (TextView) findViewById(R.id.tv238);
        cellTimes[3][9] = (TextView) findViewById(R.id.tv239);
        cellTimes[4][0] = (TextView) findViewById(R.id.tv240);
        cellTimes[4][1] = (TextView) findViewById(R.id.tv241);
        cellTimes[4][2] = (TextView) findViewById(R.id.tv242);
        cellTimes[4][3] = (TextView) findViewById(R.id.tv243);
        cellTimes[4][4] = (TextView) findViewById(R.id.tv244);
        cellTimes[4][5] = (TextView) findViewById(R.id.tv245);
        cellTimes[4][6] = (TextView) findViewById(R.id.tv246);
        cellTimes[4][7] = (TextView) findViewById(R.id.tv247);
        cellTimes[4][8] = (TextView) findViewById(R.id.tv248);
        cellTimes[4][9] = (TextView) findViewById(R.id.tv249);
        cellTimes[5][0] = (TextView) findViewById(R.id.tv250);
        cellTimes[5][1] = (TextView) findViewById(R.id.tv251);
        cellTimes[5][2] = (TextView) findViewById(R.id.tv252);
        cellTimes[5][3] = (TextView) findViewById(R.id.tv253);
        cellTimes[5][4] = (TextView) findViewById(R.id.tv254);
        cellTimes[5][5] = (TextView) findViewById(R.id.tv255);
        cellTimes[5][6] = (TextView) findViewById(R.id.tv256);
        cellTimes[5][7] = (TextView) findViewById(R.id.tv257);
        cellTimes[5][8] = (TextView) findViewById(R.id.tv258);
        cellTimes[5][9] = (TextView) findViewById(R.id.tv259);
        cellTimes[6][0] = (TextView) findViewById(R.id.tv260);
        cellTimes[6][1] = (TextView) findViewById(R.id.tv261);
        cellTimes[6][2] = (TextView) findViewById(R.id.tv262);
        cellTimes[6][3] = (TextView) findViewById(R.id.tv263);
        cellTimes[6][4] = (TextView) findViewById(R.id.tv264);
        cellTimes[6][5] = (TextView) findViewById(R.id.tv265);
        cellTimes[6][6] = (TextView) findViewById(R.id.tv266);
        cellTimes[6][7] = (TextView) findViewById(R.id.tv267);
        cellTimes[6][8] = (TextView) findViewById(R.id.tv268);
        cellTimes[6][9] = (TextView) findViewById(R.id.tv269);
        cellTimes[7][0] = (TextView) findViewById(R.id.tv270);
        cellTimes[7][1] = (TextView) findViewById(R.id.tv271);
        cellTimes[7][2] = (TextView) findViewById(R.id.tv272);
        cellTimes[7][3] = (TextView) findViewById(R.id.tv273);
        cellTimes[7][4] = (TextView) findViewById(R.id.tv274);
        cellTimes[7][5] = (TextView) findViewById(R.id.tv275);
        cellTimes[7][6] = (TextView) findViewById(R.id.tv276);
        cellTimes[7][7] = (TextView) findViewById(R.id.tv277);
        cellTimes[7][8] = (TextView) findViewById(R.id.tv278);
        cellTimes[7][9] = (TextView) findViewById(R.id.tv279);
    }
}
