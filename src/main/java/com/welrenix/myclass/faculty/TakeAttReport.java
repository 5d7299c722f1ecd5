/*
 * Shows the saved attendance of one course for one date and lecture, read once through
 * SchoolDao.getStudentsAttendance. The screen adds a present count with a percentage and a spinner
 * that filters the list by status. The course, date and lecture come from the cname, attdate and
 * lec extras. allRecords keeps the full load, while filteredRecords, the list handed to
 * AttendanceAdapter, is refilled by filterByStatus on each spinner choice. The date field and
 * lecture label only display the values passed in.
 */
package com.welrenix.myclass.faculty;

import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.attendance.core.DateInputFormatter;
import app.attendance.LogoActivity;
import app.attendance.SchoolDao;
import app.attendance2.AttendanceAdapter;
import app.attendance2.AttendanceItem;
import app.media.util.AppUtils;

import com.welrenix.myclass.R;

import java.util.ArrayList;

public class TakeAttReport extends LogoActivity {
    public TextView navigatorView, attSummaryView, messageView;
    public RecyclerView attList;
    public RecyclerView.LayoutManager layoutManager;
    public AttendanceAdapter adapter;

    public EditText dateEdit;
    /**
     * allRecords is the full load and is not changed after onCreate. filteredRecords is the list
     * object the adapter displays.
     */
    public ArrayList<AttendanceItem> allRecords, filteredRecords;

    public String courseName, attDate;
    public int lectureNum, presentCount,totalCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_att_report);

        final RelativeLayout llAd = findViewById(R.id.lladview);
        AppUtils.loadBannerAd(this,llAd);

        //loading logos
        loadLogos();

        navigatorView = (TextView) findViewById(R.id.navigator);
        navigatorView.setText(" " + getIntent().getStringExtra("cname") + " : "
                + "Attendance" + " : " + "Attendance Report");

        ImageView homeView, backView;

        //For Back Press
        backView = (ImageView) findViewById(R.id.ivBack);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back only closes this screen, unlike the Home icon, which starts the faculty
                // dashboard.
                finish();
            }
        });

        //For Home button
        homeView = (ImageView) findViewById(R.id.ivHome);
        homeView.setImageDrawable(getApplicationContext().getDrawable(R.drawable.ic_home));
        homeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent homeIntent = new Intent(getApplicationContext(),
                        FacultyDashboard.class);
                // FLAG_ACTIVITY_CLEAR_TOP removes any activities stacked above an existing
                // FacultyDashboard in the task instead of adding another copy on top.
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
            }
        });

        ProgressBar progressBar = findViewById(R.id.pbProgress);
        messageView = (TextView) findViewById(R.id.tvMsgBox);
        courseName = getIntent().getStringExtra("cname");
        attDate = getIntent().getStringExtra("attdate");
        // lec defaults to 1 when the extra is absent.
        lectureNum = getIntent().getIntExtra("lec",1);

        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        attList = (RecyclerView) findViewById(R.id.takeAttList);
        attList.setHasFixedSize(true);
        attList.setLayoutManager(layoutManager);
        // dao starts as null so the catch can tell whether a DAO was built before closing its
        // helper.
        SchoolDao dao = null;
        try {
            dao = new SchoolDao(TakeAttReport.this);
            dao.open();
            allRecords = dao.getStudentsAttendance(courseName, attDate, lectureNum);
            dao.dbHelper.close();
        } catch (SQLException se) {
            Log.e("", "Database Error..." + se.getMessage());
            if (dao != null) dao.dbHelper.close();
            allRecords = new ArrayList<>();
        }

        // clone makes a separate list holding the same items, so clearing filteredRecords later
        // leaves allRecords whole.
        filteredRecords = (ArrayList<AttendanceItem>) allRecords.clone();
        adapter = new AttendanceAdapter(this, filteredRecords);
        attList.setAdapter(adapter);

        attSummaryView = (TextView) findViewById(R.id.tvAtt);
        // The summary always reflects allRecords, not the current filter, and only status 1 counts
        // as present. For example, 18 of 24 shows as 18 / 24 [ 75% ]. Integer division truncates,
        // and the size check avoids dividing by zero.
        if (allRecords.size() > 0) {
            totalCount = allRecords.size();
            for (int i =0; i < totalCount; i++) {
                if (allRecords.get(i).getStatus() == 1) {
                    presentCount++;
                }
            }
            attSummaryView.setText(" " + presentCount + " / " + totalCount
                    + " [ " + (presentCount * 100) / totalCount + "% ] ");
        }

        dateEdit = (EditText) findViewById(R.id.etAttDate);
        String date_n = getIntent().getStringExtra("attdate");
        dateEdit.setText(date_n);
        dateEdit.setEnabled(false);
        dateEdit.setFocusable(false);
        DateInputFormatter dateInputFormatter = new DateInputFormatter(dateEdit);

        TextView lectureView=(TextView)findViewById(R.id.tvLecNum);
        // Subtracting one and adding it back cancel out, so lec 3 shows as L-3.
        int lNum=getIntent().getIntExtra("lec",1)-1;
        lectureView.setText("L-"+(lNum+1));

        //Code for Spinner adapter showing different attendance summary depending on the selection
        Spinner attFilterSpinner=findViewById(R.id.spAttFilter);
        // Spinner positions map to status codes in the listener below: ALL to -1, ABSENT to 0,
        // PRESENT to 1 and LEAVE to 2. Keep this array's order in step with the switch.
        String[] options = new String[] {"ALL", "ABSENT", "PRESENT", "LEAVE"};

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, options);
        //Set the Adapter
        attFilterSpinner.setAdapter(dataAdapter);
        attFilterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 0: //All
                        filterByStatus(-1);
                        break;
                    case 1: //Absent
                        filterByStatus(0);
                        break;
                    case 2: //Present
                        filterByStatus(1);
                        break;
                    case 3: //Leave
                        filterByStatus(2);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * A status of -1 copies every record; any other value keeps only the records whose status
     * equals it. An empty result hides the list and shows the message view instead.
     */
    public void filterByStatus(int status){
        // filteredRecords is refilled in place because it is the object the adapter was built on,
        // so notifying afterwards redraws it.
        filteredRecords.clear();
        if (status==-1){
            filteredRecords.addAll(allRecords);
        }else {
            for (int i = 0; i < allRecords.size(); i++) {
                if (allRecords.get(i).getStatus() == status) {
                    filteredRecords.add(allRecords.get(i));
                }
            }
        }
        if (adapter!=null) adapter.notifyDataSetChanged();
        if (filteredRecords.size()==0){
            attList.setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
        }else {
            attList.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
