/*
 * Screen that creates one exam for a class whose name and date range arrive as the intent extras
 * CName, sDate and eDate. On each save click it reloads the class's students, then checks the exam
 * name, the marks and the exam date against the class period. If dao.examExists finds no exam with
 * that name, it writes one EXAM row per student with ATT and MARKS set to zero. The outcome is
 * shown in a toast, and the screen closes only after a successful create.
 */
package com.welrenix.myclass.faculty;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.media.util.AppUtils;
import app.attendance.LogoActivity;
import app.attendance.SchoolDao;
import app.attendance2.AddExamCloseListener;
import app.attendance2.StudentEntry;

import com.welrenix.myclass.R;

import java.util.ArrayList;

public class AddExamActivity extends LogoActivity {


	public EditText examNameField, classNameField, examDateField, maxMarksField, minMarksField;
	public Button saveButton;
	
	public String className;
	public String startDate;
	public String endDate;
	public TextView navigator;
	public ImageView backButton;
	/**
	 * Captures the activity at construction so the anonymous save listener can use it for toasts
	 * and the DAO.
	 */
	public Context context = this;
	/**
	 * Refilled on every save click; it is set to an empty list on a database error, so the insert
	 * loop then runs zero times.
	 */
	public ArrayList<StudentEntry> students;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_exam);
		RelativeLayout lladview = findViewById(R.id.lladview);
		AppUtils.loadBannerAd(this, lladview);
        loadLogos();

		// Extra keys are case-sensitive here ("CName", "sDate", "eDate"), and an absent key yields
		// null.
		className = getIntent().getStringExtra("CName");
		startDate = getIntent().getStringExtra("sDate");
		endDate = getIntent().getStringExtra("eDate");		

		String navText = " Dashboard : " + className + " : Exams : Add New Exam : ";
		navigator = findViewById(R.id.navigator);
		navigator.setText(navText);
	
	// Back Button....
		backButton = findViewById(R.id.ivBack);
		backButton.setOnClickListener(new AddExamCloseListener(this));
	
		examNameField = findViewById(R.id.etExamName);
		classNameField = findViewById(R.id.etClassName);
		examDateField = findViewById(R.id.etExamDate);
		maxMarksField = findViewById(R.id.etMaxMarks);
		minMarksField = findViewById(R.id.etMinMarks);
		
		classNameField.setText(className);
		// The class name is shown but disabled; the saved value comes from the className extra,
		// not from this field.
		classNameField.setEnabled(false);
		// exam date is current by default ..
		examDateField.setText(AppUtils.getTodayDate());
		saveButton = findViewById(R.id.btnSave);
		saveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// getting students names and ids for later use..
					try {
						SchoolDao dao = new SchoolDao(context);
						dao.open();
						students = dao.getStudentsByClass(className);
						dao.dbHelper.close();
					} catch (SQLException e) {
						System.out.println("Database Error..." + e);
						students = new ArrayList<>();
					}
					// Upper-casing makes "mid" and "MID" the same exam name for the existence
					// check.
					String examName = examNameField.getText().toString().toUpperCase().trim();
					String eDate, msg;
					String maxMarks = maxMarksField.getText().toString();
					String minMarks = minMarksField.getText().toString();
					eDate = examDateField.getText().toString();

					if (examName.isEmpty()) {
						AppUtils.showToast(context, "Exam Name is Empty !!!");
						return;
					}

					if (maxMarks.isEmpty()) {
						AppUtils.showToast(context, "Max Marks is Empty !!!");
						return;
					}

					if (minMarks.isEmpty()) {
						AppUtils.showToast(context, "Min Marks is Empty !!!");
						return;
					}

					int max = Integer.parseInt(maxMarks);
					int min = Integer.parseInt(minMarks);

					// Equal marks pass, for example max 50 and min 50, while max 40 with min 50 is
					// rejected.
					if (max < min) {
						AppUtils.showToast(context, "MaxMarks Must be grater than MinMarks");
						return;
					}

					// A negative comparison against the start or a positive one against the end
					// rejects the date, so a zero result at either bound is accepted.
					if (AppUtils.compareDates(eDate, startDate) < 0 || AppUtils.compareDates(eDate, endDate) > 0) {
						msg = "Exam Date must be Between \n " + startDate + " And " + endDate;
						AppUtils.showToast(context, msg);
						return;
					}
					long id = 0;
					SchoolDao dao = null;
					try {
						dao = new SchoolDao(context);
						dao.open();

						// A name that already exists sets id to -1 so the shared "Already Exists"
						// message path below handles it without inserting.
						if (dao.examExists(className, examName)) {
							id = -1;
						} else {
							for (int i = 0; i < students.size(); i++) {
								int sid = students.get(i).sid;
								ContentValues cv = new ContentValues();
								cv.put("CNAME", className);
								cv.put("ENAME", examName);
								cv.put("MAX", max);
								cv.put("MIN", min);
								cv.put("SID", sid);
								cv.put("ATT", 0);
								cv.put("MARKS", 0);
								// format = yyyy-MM-dd
								cv.put("EDATE", AppUtils.reformatDate(eDate, "dd-MM-yyyy", "yyyy-MM-dd"));
								// Only the last insert's result survives in id; with no students
								// it stays 0.
								id = dao.database.insert("EXAM", null, cv);
							}
						}
						dao.dbHelper.close();
					} catch (SQLException e) {
						Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
						if (dao != null)
							dao.dbHelper.close();
						return;
					}
					StringBuilder message = new StringBuilder("Exam ").append(examName);
					// id is -1 either when the exam exists or when the final per-student insert
					// returned -1.
					if (id == -1) {
						AppUtils.showToast(AddExamActivity.this, message.append(" Already Exists ").toString());
						return;
					}
					AppUtils.showToast(AddExamActivity.this, message.append(" Created Successfully ").toString());
					finish();
				}
			});
	}


    
}
