/*
 * Edits one student's exam entries within a course, chosen by the CName, SID and SName extras.
 * onCreate loads the entries through SchoolDao.getStudentExams into the marks list, which is
 * handed to the adapter and changed by the sort spinner and the attendance toggle. The spinner and
 * the toggle change that list and redraw; the save button writes each entry back with
 * updateExamMarks and closes the screen. The back icon, the home icon and the system back key all
 * leave through AppUtils.navigateToDashboard.
 */
package com.welrenix.myclass.faculty;

import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.util.AppUtils;
import app.attendance.LogoActivity;
import app.attendance.SchoolDao;
import app.attendance2.StudentRecord;
import app.attendance2.MarksAdapter2;
import app.attendance2.StudentMarksIdComparator;
import app.attendance2.StudentMarksNameComparator;

import com.welrenix.myclass.R;

import java.util.ArrayList;
import java.util.Collections;

public class StudentMarks extends LogoActivity {

    public ArrayList<StudentRecord> marks;
    public int studentId;
    /**
     * Set at construction, so the listeners and the DAO calls below can use it as the context.
     */
    public Context context = this;
    public TextView maxMarksView, minMarksView;
    public Spinner sorterSpinner;
    public RecyclerView marksList;
    public String courseName, studentName;
    public LinearLayoutCompat saveLayout;
    public ToggleButton changeAttToggle;
    public RecyclerView.LayoutManager layoutManager;
    public MarksAdapter2 adapter;
    public TextView navigator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_marks);
        AppUtils.loadBannerAd(this, findViewById(R.id.lladview));
        loadLogos();
        courseName = getIntent().getStringExtra("CName");
        // A missing SID extra gives 0, which is then passed to the exam query.
        studentId = getIntent().getIntExtra("SID", 0);
        studentName = getIntent().getStringExtra("SName");
        navigator = findViewById(R.id.navigator);
        navigator.setText(" " + courseName + " : " + studentName + " : Edit Marks ");
        maxMarksView = findViewById(R.id.tvMaxMarks);
        // Both labels start at 0 here.
        maxMarksView.setText(" Max : 0 " );
        minMarksView = findViewById(R.id.tvMinMarks);
         minMarksView.setText(" Min : 0 ");

        ImageView ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            // Leaves through navigateToDashboard with "Back" rather than finish(), the same as
            // onBackPressed.
            AppUtils.navigateToDashboard(context, "Back");
            }
        });
        ImageView ivHome = findViewById(R.id.ivHome);
        ivHome.setImageDrawable(getApplicationContext().getDrawable(R.drawable.ic_home));
        ivHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.navigateToDashboard(context, "Home");
            }
        });

        //DB Access
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        marksList= findViewById(R.id.MarksList);
        marksList.setHasFixedSize(true);
        marksList.setLayoutManager(layoutManager);
        try {
            SchoolDao cDao = new SchoolDao(context);
            cDao.open();
            // Logs the course and student id used for the query below.
            android.util.Log.e("",courseName+" : "+studentId);
            marks = cDao.getStudentExams(courseName, studentId);
            cDao.database.close();
        }
        catch (SQLException e) {
            Log.e("", "Database Error..." + e.getMessage());
            // An empty list still lets the adapter, spinner, toggle and save button run without
            // touching the database result.
            marks = new ArrayList<>();
        }
        adapter = new MarksAdapter2(this, marks);
        marksList.setAdapter(adapter);

        saveLayout = findViewById(R.id.llSaveAtt);
        changeAttToggle = findViewById(R.id.tglChangeAtt);
        sorterSpinner = findViewById(R.id.spSorter);

        String[] sortVars = {"Name", "RegNum"};
        ArrayAdapter<String> sortAdapt = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, sortVars);
        sorterSpinner.setAdapter(sortAdapt);

        sorterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                if (marks.size() > 0) {

                    // Option 0 ("Name") uses the name comparator and option 1 ("RegNum") the id
                    // comparator; the list is sorted in place.
                    if (i == 0) {
                        Collections.sort(marks, new StudentMarksNameComparator(StudentMarks.this));
                    }
                    if (i == 1) {
                        Collections.sort(marks, new StudentMarksIdComparator(StudentMarks.this));
                    }

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
            }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        changeAttToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entries with status 9 are left as they are; 1 marks present, 0 absent
                for (int i = 0; i < marks.size(); i++) {
                    if ((marks.get(i)).status != 9) {
                        // Checked sets status 1 and keeps the marks; unchecked sets status 0 and
                        // clears marks, so an entry with status 1 and marks 45 becomes status 0
                        // and marks 0.
                        if (changeAttToggle.isChecked()) {
                            (marks.get(i)).status = 1;
                        } else {
                            (marks.get(i)).status = 0;
                            (marks.get(i)).marks = 0;
                        }
                    }
                }
                // Redraws every row so the new status and marks show.
                adapter.notifyDataSetChanged();
            }

        });

        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    SchoolDao cDao = new SchoolDao(context);
                    cDao.open();
                    long errorCode = 0;
                    // Entries are written one by one in list order; a return of -1 logs and stops
                    // the loop, so the entries after it are not written.
                    if (marks.size() > 0) {
                        for (int i = 0; i < marks.size(); i++) {
                            errorCode = cDao.updateExamMarks(marks.get(i));
                            if (errorCode == -1) {
                                android.util.Log.e("", "DB Error in Updating Marks");
                                break;
                            }
                        }
                    }
                    AppUtils.showToast(context, "Marks Updated Successfully");
                    cDao.database.close();
                    // The screen closes only after the database is closed.
                    finish();
                } catch (SQLException e) {
                    // On SQLException the screen stays open with the edits still in the list, so
                    // the user can try saving again.
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    AppUtils.showToast(StudentMarks.this, "Something Went Wrong.\n Can't Update Attendance");
                    android.util.Log.e("Database Error", e.getMessage());
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only passes the result to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The system back key goes the same way as the back icon.
        AppUtils.navigateToDashboard(context, "Back");
    }
}
