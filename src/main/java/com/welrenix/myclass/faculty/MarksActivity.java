/*
 * Shows one exam's stored results for a class as a list and lets the user sort them, mark everyone
 * present or absent, and save them back. Results are loaded once in onCreate into marks. The sort,
 * toggle and save handlers all work on that same list, so the adapter is notified after each
 * in-memory change. The class, exam name and mark limits come from intent extras, and both the
 * back and home actions leave through the dashboard helper.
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.attendance.LogoActivity;
import app.attendance.SchoolDao;
import app.attendance2.StudentRecord;
import app.attendance2.MarksAdapter;
import app.attendance2.RegNoComparator;
import app.attendance2.StudentNameComparator;
import app.media.util.AppUtils;

import com.welrenix.myclass.R;

import java.util.ArrayList;
import java.util.Collections;

public class MarksActivity extends LogoActivity {
    public String className;
    public String examName;
    public int maxMarks,minMarks;
    public TextView navigatorView,maxMarksView,minMarksView;
    public RecyclerView.LayoutManager layoutManager;
    public RecyclerView marksList;
    /**
     * The adapter is built with this list. The sorter and the toggle change it in place and then
     * notify the adapter.
     */
    public ArrayList<StudentRecord> marks;
    public MarksAdapter marksAdapter;
    public LinearLayoutCompat saveMarksLayout;
    public ToggleButton attendanceToggle;
    public Context context=this;
    public Spinner sortSpinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marks);
        loadLogos();

        // read selected exam info
        className = getIntent().getStringExtra("cname");
        examName = getIntent().getStringExtra("ename");
        // Both limits default to 0 when the extra is missing. Here they are only shown as text.
        maxMarks = getIntent().getIntExtra("max",0);
        minMarks = getIntent().getIntExtra("min",0);

        // create top left title
        navigatorView = findViewById(R.id.navigator);
        navigatorView.setText(" " + className + " : " + examName+" : Edit ");
        // display max and min marks
        maxMarksView=findViewById(R.id.tvMaxMarks);
        maxMarksView.setText(" Max : "+maxMarks+" ");
        minMarksView=findViewById(R.id.tvMinMarks);
        minMarksView.setText(" Min : "+minMarks+" ");
        // handle back button click
        ImageView ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.navigateToDashboard(context,"Back");
            }
        });
        // handle home button click
        ImageView ivHome=findViewById(R.id.ivHome);
        ivHome.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.ic_home));
        ivHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.navigateToDashboard(context,"Home");
            }
        });
        // display marks
        layoutManager=new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        marksList=findViewById(R.id.MarksList);
        marksList.setHasFixedSize(true);
        marksList.setLayoutManager(layoutManager);
        // prepare for exam result
        try {
            SchoolDao initDao = new SchoolDao(context);
            initDao.open();
            Log.e("",className+" : "+examName);
            marks=initDao.getExamResults(className,examName);
            initDao.dbHelper.close();
        } catch (SQLException e) {
            Log.e("", "Database Error..."+e.getMessage());
            // An empty list on failure lets the sort, toggle and save handlers loop over nothing
            // instead of failing on null.
            marks=new ArrayList<>();
        }
        // view to display marks
        marksAdapter=new MarksAdapter(MarksActivity.this,marks);
        marksList.setAdapter(marksAdapter);
        // handle save marks
        saveMarksLayout=findViewById(R.id.llSaveAtt);
        // toggle button to check and un check all
        attendanceToggle=findViewById(R.id.tglChangeAtt);
        sortSpinner=findViewById(R.id.spSorter);
        String[] items=new String[]{"Name","RegNum"};
        ArrayAdapter adapter=new ArrayAdapter(this,android.R.layout.simple_list_item_1,items);
        sortSpinner.setAdapter(adapter);
        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 sorts by student name and position 1 by registration number. Because
                // a spinner reports its first item once it is laid out, the list starts sorted by
                // name.
                if(MarksActivity.this.marks.size()>0){
                    if(i==0)
                        Collections.sort(marks,new StudentNameComparator(MarksActivity.this));
                    if(i==1)
                        Collections.sort(marks,new RegNoComparator(MarksActivity.this));
                    if(marksAdapter != null) {
                        marksAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        attendanceToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entries with status 9 are left as they are. When the toggle is checked, the
                // others get status 1. When it is unchecked, they get status 0 and their marks are
                // reset to 0.
                for(int i=0;i<marks.size();i++){
                    if(marks.get(i).status!=9) {
                        if (attendanceToggle.isChecked()) {
                            marks.get(i).status = 1;
                        } else {
                            marks.get(i).status = 0;
                            marks.get(i).marks=0;
                        }
                    }
                }
                marksAdapter.notifyDataSetChanged();
            }
        });
        saveMarksLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes every entry in list order through updateExamMarks. A result of -1 stops
                // the loop at that entry, so later entries are not written.
                try {
                    SchoolDao schoolDao = new SchoolDao(context);
                    schoolDao.open();
                    long isUpdated=-1;
                    for(int i=0;i<marks.size();i++){
                        isUpdated=schoolDao.updateExamMarks(marks.get(i));
                        if(isUpdated==-1){
                            Log.e("","DB Error in Updating Marks");
                            break;
                        }
                    }
                    AppUtils.showToast(context,"Marks Updated Successfully");
                    schoolDao.dbHelper.close();
                    finish();// close the activity
                }
                catch (SQLException e) {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    AppUtils.showToast(MarksActivity.this,"Something Went Wrong.\n Can't Update Attendance");
                    Log.e("Database Error",e.getMessage());
                }
            }
        });
    }

    /**
     * Only passes the result on to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The system back key takes the same dashboard path as the back icon instead of plainly
     * closing this screen.
     */
    @Override
    public void onBackPressed() {
        AppUtils.navigateToDashboard(context,"Back");
    }
}
