/*
 * Moves one student from their current class to another class they choose. onCreate reads the
 * student id, a registration string and three earlier attendance counts from the launching Intent.
 * It loads the student and the class list through SchoolDao and fills a spinner with the other
 * classes. Picking a class limits the date picker to that class's period. The change button writes
 * the class change and the admission attendance, then transferMarks replaces the student's marks
 * rows for the old class with zero-mark rows for every exam of the new class. The fields
 * currentClass, newClass and studentId link onCreate, its listeners and transferMarks.
 */
package com.welrenix.myclass.faculty;

import android.content.ContentValues;
import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.media.util.AppUtils;
import app.attendance2.ClassInfo;
import app.attendance2.StudentEntry;
import app.attendance2.ExamRecord;
import app.attendance.LogoActivity;
import app.attendance.SchoolDao;

import com.welrenix.myclass.R;

import io.blackbox_vision.datetimepickeredittext.view.DatePickerInputEditText;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

public class ClassChangeActivity extends LogoActivity {
    public StudentEntry student;
    public TextView studentNameView, currentClassView;
    public DatePickerInputEditText dateInput;
    public Spinner classSpinner;
    public Button changeButton;

    /**
     * The three counts come from the "pAbsent", "pPresent" and "pLeave" extras and are passed
     * unchanged to changeClass.
     */
    public int studentId, absentCount, presentCount, leaveCount;
    /**
     * newClass is reassigned by the spinner listener, and currentClass is later used by
     * transferMarks to find the marks rows to delete.
     */
    public String regNo, studentName, currentClass, newClass, changeDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_change);

        RelativeLayout mlladview = findViewById(R.id.lladview);
        AppUtils.loadBannerAd(this, mlladview);

        loadLogos();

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
                ClassChangeActivity.this.startActivity(intent);
            }
        });

        TextView tvEffects = findViewById(R.id.tvChangeEffects);
        String s = "*Please Note : \n" +
                "[1] All Attendance of Current Class will be Deleted Permanently\n" +
                "[2] All Attendance (Current+Previous) of Current Class will be Added as Previous Attendance in New Class. \n" +
                "[3] Absent Attendance will be added in New Class if Att Exist between Admission Date and Selected Date.\n" +
                "[4] You Must notify Student to make necessary changes and sync if Using App.\n" +
                "[5] Marks of Current Class will be deleted and 0 marks with PRESENT in new class will be added. You need change them in student marks section";

        tvEffects.setText(s);

        // A missing extra defaults to 0, so a launch without these extras carries zero earlier
        // counts into changeClass.
        absentCount  = getIntent().getIntExtra("pAbsent", 0);
        presentCount = getIntent().getIntExtra("pPresent", 0);
        leaveCount   = getIntent().getIntExtra("pLeave", 0);

        // studentId is 0 when the "sid" extra is absent, and that 0 is what getStudent receives.
        studentId = getIntent().getIntExtra("sid", 0);
        regNo = getIntent().getStringExtra("reg");

        StudentEntry details = null;
        // Only SQLException is caught here; on it the activity shows a toast, finishes and returns
        // before any view uses student.
        try {
            SchoolDao helper = new SchoolDao(this);
            helper.open();
            details = helper.getStudent(studentId);
            helper.dbHelper.close();
        } catch (SQLException e) {
            AppUtils.showToast(this, "Something Went Wrong. Can't Get Student Details");
            Log.e("getStudentDetails", e.getMessage());
            finish();
            return;
        }
        student = details;

        // This relies on getStudent returning an entry; its className becomes currentClass, which
        // is shown on screen and later drives the marks deletion.
        studentName = student.studentName;
        currentClass = student.className;

        studentNameView = findViewById(R.id.tvSName);
        studentNameView.setText(studentName);

        currentClassView = findViewById(R.id.tvCurrClass);;
        currentClassView.setText(currentClass);

        // This starts as an empty list, so if getClasses throws, the size check below sees 0 and
        // leaves the screen.
        ArrayList<ClassInfo> classInfos = new ArrayList<>();
        try {
            SchoolDao helper = new SchoolDao(this);
            helper.open();
            classInfos = helper.getClasses();
            helper.dbHelper.close();

        } catch (SQLException e) {
            AppUtils.showToast(this, "Something Went Wrong ! ! !\n Can't Load Class Data");
            Log.e("Database Error", e.getMessage());
        }


        // The student's own class is filtered out of the choices, so fewer than two classes leaves
        // nothing useful to pick; the activity then returns RESULT_CANCELED.
        if(classInfos.size() <= 1) {
            AppUtils.showToast(this, "No Other Class Exists\nAdd another Class then Try");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        String ssClasses[] = new String[classInfos.size()];
        for(int i=0 ; i<classInfos.size() ; i++) {
            ssClasses[i] = classInfos.get(i).className;
        }

        final String ssCurClass[] = new String[]{ currentClass };

        // Leave the current class out of the choices
        String[] otherClasses = (String[]) Array.newInstance(ssCurClass.getClass().getComponentType(), ssClasses.length);
        int count = 0;
        for (String name : ssClasses) {
            if (!Objects.equals(ssCurClass[0], name)) {
                otherClasses[count] = name;
                count++;
            }
        }
        // This trims the unused trailing slots, so in the example above the spinner gets just A
        // and C.
        if (count != otherClasses.length) {
            otherClasses = Arrays.copyOf(otherClasses, count);
        }
        ssClasses = otherClasses;


        // These defaults come from the first class in the full database list, not the filtered
        // one; the spinner listener overwrites them whenever an item is selected.
        newClass =  classInfos.get(0).className;
        changeDate = classInfos.get(0).startDate;


        dateInput = findViewById(R.id.etADate);
        dateInput.setText(changeDate);
        // Turning off focus stops the keyboard from editing the date text, so the value is set
        // through the picker widget or by code.
        dateInput.setFocusable(false);

        ArrayAdapter<String> adapter
                = new ArrayAdapter(
                        this,
                        android.R.layout.simple_list_item_1,
                        ssClasses);

        // This is a final reference to the loaded list so the anonymous spinner listener can
        // capture it.
        final ArrayList<ClassInfo> classList = classInfos;

        classSpinner = findViewById(R.id.spNewClass);
        classSpinner.setAdapter(adapter);
        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The selected name is matched against the loaded classes without regard to case,
                // and the first match wins because of the break.
                newClass = adapterView.getSelectedItem().toString();
                for(int j=0 ; j<classList.size() ; j++) {
                    if(classList.get(j).className.equalsIgnoreCase(newClass) ) {
                        String sDate = classList.get(j).startDate;
                        String eDate = classList.get(j).endDate;

                        String todayDate = AppUtils.getTodayDate();
                        String minDate = sDate;
                        String maxDate = eDate;

                        // Keep the date inside the class period; no date after today can be picked
                        if(AppUtils.compareDates(todayDate, minDate) <= 0) todayDate = minDate;
                        else if(AppUtils.compareDates(todayDate, maxDate) >=0 ) todayDate = maxDate;
                        else maxDate = todayDate;

                        // Class dates are stored as dd-MM-yyyy, but the picker bounds are given as
                        // dd/MM/yyyy while the field text stays dd-MM-yyyy.
                        minDate = AppUtils.reformatDate(minDate, "dd-MM-yyyy", "dd/MM/yyyy");
                        maxDate = AppUtils.reformatDate(maxDate, "dd-MM-yyyy", "dd/MM/yyyy");
                        dateInput.setMinDate(minDate);
                        dateInput.setMaxDate(maxDate);
                        dateInput.setDateFormat("dd-MM-yyyy");
                        dateInput.setText(todayDate);
                        break;
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        changeButton = findViewById(R.id.btnChangeClass);
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The date field's text becomes both the student's new admitDate and the change
                // date sent to changeClass.
                String chngDate = dateInput.getText().toString().trim();
                // The in-memory student is updated first so that addAdmitAttendance sees the new
                // class and date; if a later write throws, these changes stay on the object.
                student.admitDate = chngDate;
                student.className = newClass;

                SchoolDao helper = null;
                try{
                    helper = new SchoolDao(ClassChangeActivity.this);
                    helper.open();
                    helper.changeClass(studentId, newClass, chngDate, absentCount, presentCount, leaveCount);
                    Log.e("Change Class", "Inserting Attendance...");
                    helper.addAdmitAttendance(student);
                    // This connection is closed before transferMarks opens its own.
                    helper.dbHelper.close();

                    // transferMarks catches its own SQLException, so the success toast and the
                    // dashboard launch still happen if the marks step fails.
                    transferMarks();

                    AppUtils.showToast(ClassChangeActivity.this, "Class Changed Successfully");

                    Intent intent = new Intent(ClassChangeActivity.this, FacultyDashboard.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ClassChangeActivity.this.startActivity(intent);

                } catch (SQLException e) {
                    AppUtils.showToast(ClassChangeActivity.this, "Something Went Wrong.\nCan't Save Student Data");
                    Log.e("Database Error", e.getMessage());
                    // The helper is null only when the SchoolDao constructor itself threw, and
                    // then there is no connection to close.
                    if(helper != null) helper.dbHelper.close();
                }
            }
        });

    }

    /**
     * Deletes every EXAM row for currentClass and this studentId, then inserts one row per exam of
     * newClass, copying its name, date, MAX and MIN with ATT and MARKS set to 0. It must run after
     * newClass is final, because it reads the field directly.
     */
    public void transferMarks() {
        SchoolDao helper = null;
        try {
            helper = new SchoolDao(this);
            helper.open();
            helper.database.delete(
                    "EXAM",
                    "CNAME = ? AND SID = ?",
                    new String[]{
                            currentClass,
                            String.valueOf(studentId)
                    });

            Log.e("Change Student Marks ", "Deleting Old Marks...");

            ArrayList<ExamRecord> exams
                    = helper.getExams(newClass);
            // When the new class has no exams, nothing is inserted, but the old marks are already
            // deleted.
            if(exams.size() > 0) {

                for(int i=0 ; i<exams.size() ; i++) {
                    ContentValues values = new ContentValues();
                    values.put("CNAME", newClass);
                    values.put("ENAME", exams.get(i).examName);
                    // Exam dates come back from getExams as dd-MM-yyyy and are stored as
                    // yyyy-MM-dd.
                    values.put("EDATE", AppUtils.reformatDate(exams.get(i).examDate, "dd-MM-yyyy", "yyyy-MM-dd"));
                    values.put("MAX", exams.get(i).maxMarks);
                    values.put("MIN", exams.get(i).minMarks);
                    values.put("SID", studentId);
                    values.put("ATT", 0);
                    values.put("MARKS", 0);
                    helper.database.insert("EXAM", null, values);
                }

            }

            helper.dbHelper.close();

            Log.e("Change Student Marks ", "Marks  Changed Successfully");

            Intent intent = new Intent(ClassChangeActivity.this, FacultyDashboard.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ClassChangeActivity.this.startActivity(intent);
        } catch (SQLException e) {
            Log.e("Change Student Marks ", "Something Went Wrong.\n Can't Change marks...");
            Log.e("Database Error", e.getMessage());

            if(helper != null) helper.dbHelper.close();
        }
    }
}
