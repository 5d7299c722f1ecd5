/*
 * Form that adds a student to the class named by the CName extra, with the extras sDate and eDate
 * bounding the admission date. The camera icon opens an image cropper, and onActivityResult puts
 * the cropped image into photoView and marks a photo as set. Save checks the name and both dates.
 * If the admission date is earlier than today, it shows a notice whose buttons are handled by
 * separate listeners; otherwise it calls saveStudent directly. saveStudent builds a StudentEntry,
 * stores it through SchoolDao with admission attendance, adds zeroed EXAM rows for each existing
 * class exam, returns RESULT_OK and finishes.
 */
package com.welrenix.myclass.faculty;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;

import app.media.util.AppUtils;
import app.attendance.LogoActivity;
import app.attendance.SchoolDao;
import app.attendance2.AddStudentConfirmListener;
import app.attendance2.ExamRecord;
import app.attendance2.NoOpAddStudentDialogListener;
import app.attendance2.StudentEntry;
import app.text.format.util.TextHelper;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.welrenix.myclass.R;

import io.blackbox_vision.datetimepickeredittext.view.DatePickerInputEditText;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class AddStudent extends LogoActivity {
    
	/**
	 * Stays null unless a cropped photo was set; it is passed into StudentEntry and returned as
	 * the "Photo" extra.
	 */
	public byte[] photoBytes = null;
	/**
	 * Turns false only after a successful crop result, and it is the only thing that makes
	 * saveStudent read the photo view.
	 */
	public boolean photoUnset = true;
	public TextView navigator;
	public EditText registerNumber , studentName, birthDate, phone, fatherName, fatherPhone, motherPhoneField, addressField, emailField, presentField, absentField,leaveField;
    public EditText motherName;
	public DatePickerInputEditText admissionDate;
	public RadioButton genderButton;
	public RadioButton categoryButton;
	public RadioGroup  genderGroup, categoryGroup;
	public ImageView  photoView, camIcon, galleryIcon;
	public LinearLayoutCompat saveLayout;
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results for any other request code are ignored apart from the super call.
		if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
			CropImageView.CropResult result = AppUtils.getCropResult(data);
			if (resultCode == Activity.RESULT_OK) {		
				Uri resultUri = result.getUri();
				// The image view itself holds the photo; saveStudent later reads the bitmap back
				// from its drawable.
				photoView.setImageURI(resultUri);
				photoUnset = false;			
			} else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
				Exception error = result.getError();
			}
		}
	}
    @Override	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// initialize main content view layout..
		setContentView(R.layout.activity_add_student);
		loadLogos();
		navigator = findViewById(R.id.navigator);
		// The navigator text uses the CName extra; a missing extra shows as "null".
		navigator.setText(new StringBuilder(" ").append(getIntent().getStringExtra("CName")).append(" : Students : Add Student").toString());
		 // Back Button....
		ImageView close = findViewById(R.id.ivBack);
		close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
							AppUtils.navigateToDashboard(AddStudent.this, "Back");
					}
			});

		  // home button....
        ImageView ivHome = findViewById(R.id.ivHome);
        ivHome.setImageDrawable(getApplicationContext().getDrawable(R.drawable.ic_home));
        ivHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    	AppUtils.navigateToDashboard(AddStudent.this, "Home");
                }
            });

		camIcon = findViewById(R.id.ic_cam);
		galleryIcon = findViewById(R.id.ic_galary);
		// The gallery picker is hidden, so the cropper started from the camera icon is the path
		// that sets photoUnset to false.
		galleryIcon.setVisibility(View.GONE);
		photoView = findViewById(R.id.ivPhoto);
		camIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// face crop with fixed 8:10 ratio, resized to fit 120x150
					CropImage.ActivityBuilder builder = AppUtils.createDefaultCropOptions();
					builder.setGuidelines(CropImageView.Guidelines.ON);
					builder.setOutputCompressFormat(Bitmap.CompressFormat.JPEG);
					builder.setCropMenuCropButtonTitle("Crop Face");
					builder.setAspectRatio(8, 10);
					builder.setRequestedSize(120, 150, CropImageView.RequestSizeOptions.RESIZE_INSIDE);
					// The cropper reports back through onActivityResult with
					// CROP_IMAGE_ACTIVITY_REQUEST_CODE.
					builder.start(AddStudent.this);
				}
			});

		galleryIcon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent();
					i.setType("image/*");
					i.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(i, 1);
				}
			});
		// now Intilizing textfield
		registerNumber = findViewById(R.id.etReg);
		studentName = findViewById(R.id.etSName);
		genderGroup = findViewById(R.id.rgGender);
		categoryGroup = findViewById(R.id.rgCat);
		
		birthDate = findViewById(R.id.etBDate);
		birthDate.setFocusable(false);
		// Date of birth starts out as the class start date and must be changed by the user if
		// needed.
		birthDate.setText(getIntent().getStringExtra("sDate"));
		String tDate = AppUtils.getTodayDate(); 
		String sDate = getIntent().getStringExtra("sDate");
		String eDate = getIntent().getStringExtra("eDate");
		String admDate = tDate;
		// Clamps the default admission date to the class period: today on or before the start
		// gives the start, and today on or after the end gives the end. If today falls inside the
		// period, admission defaults to today and eDate becomes today, so the picker's upper limit
		// is today rather than the class end.
		if (AppUtils.compareDates(tDate, sDate) <= 0) {
			admDate = sDate;
		} else if (AppUtils.compareDates(tDate, eDate) >= 0) {
			admDate = eDate;
		} else {
			eDate = tDate;
		}	
		admissionDate = findViewById(R.id.etADate);	
		admissionDate.setText(admDate);
		// Admission date must be between class start and current date..			
		// format must be dd/MM/yyyy 
		String minDate = AppUtils.reformatDate(sDate, "dd-MM-yyyy", "dd/MM/yyyy");
		admissionDate.setMinDate(minDate);
		// admission date must be before current date..
		String maxDate = AppUtils.reformatDate(eDate, "dd-MM-yyyy", "dd/MM/yyyy");
		admissionDate.setMaxDate(maxDate);
		admissionDate.setFocusable(false);
		
		
		phone = findViewById(R.id.etPhone);	
		fatherName = findViewById(R.id.etFName);
		fatherPhone = findViewById(R.id.etFPhone);
		motherName = findViewById(R.id.etMName);
		motherPhoneField = findViewById(R.id.etMPhone);
		addressField = findViewById(R.id.etAdd1);
		emailField = findViewById(R.id.etEmail);
		presentField = findViewById(R.id.etpPresent);
		absentField = findViewById(R.id.etpAbsent);
		leaveField = findViewById(R.id.etpLeave);
		
		saveLayout = findViewById(R.id.llSaveStudent);
		saveLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the name and the two dates are checked; the register number, phones and
					// email may be blank.
					if(studentName.getText().toString().trim().isEmpty()){
						AppUtils.showToast(AddStudent.this, "Student Name is Empty");
                        return;
					}

							// check if birthDate and admission date is valid or not	
					if (AppUtils.isInvalidDateInput(birthDate)) {
						AppUtils.showToast(AddStudent.this, "Enter Valid Date of Birth");
                        return;
					}

					if (AppUtils.isInvalidDateInput(admissionDate)) {
						AppUtils.showToast(AddStudent.this, "Enter Valid Admission Date");
                        return;
					}

					String admDate = admissionDate.getText().toString();
					// Check admin date is before or after to current date
					// if true show alert dialog for back attendance entry...
					if ( AppUtils.compareDates(AppUtils.getTodayDate(), admDate) > 0) {
					    AlertDialog.Builder alertDialog = new AlertDialog.Builder(AddStudent.this);
					    alertDialog.setTitle("Please Note!!!");
					    alertDialog.setMessage("Admission Date < Current Date \n If attendance already exist between admission Date and Current Date then " +
							    " ABSENT attendance will automatically added in these dates.\n You can edit them in Class > Students > Reports Section");
					    alertDialog.setCancelable(true);
					    alertDialog.setPositiveButton("Ok", new AddStudentConfirmListener(AddStudent.this));
					    alertDialog.setNegativeButton("Cancel", new NoOpAddStudentDialogListener(AddStudent.this));
					    alertDialog.create().show();
						return;
					}  else {
						saveStudent();
					}
				}
			});
				
	}

	//Method To get All Entries...
	public void saveStudent() {
		
		// selected radio Button
		int selectedId = genderGroup.getCheckedRadioButtonId();
		// Assumes each radio group has a checked button; the chosen button's label text is what
		// gets stored.
		genderButton = findViewById(selectedId);
		String gender = genderButton.getText().toString();
		
		int selectedCat = categoryGroup.getCheckedRadioButtonId();
		categoryButton = findViewById(selectedCat);
		String category = categoryButton.getText().toString();
		
		if(!photoUnset) {
			// getting photo from imageview
			photoView.invalidate();
			BitmapDrawable drawable = (BitmapDrawable) photoView.getDrawable();
            Bitmap photoMap = drawable.getBitmap();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 0 is ignored and the image is not
            // degraded.
            photoMap.compress(Bitmap.CompressFormat.PNG, 0, stream);
            photoBytes = stream.toByteArray();
        } 
		
		// Blank counts are written back as "0" so the parseInt calls below receive a number.
		if (presentField.getText().toString().isEmpty())
			presentField.setText("0");
		
		if (absentField.getText().toString().isEmpty())
			absentField.setText("0");
		
		if (leaveField.getText().toString().isEmpty())
			leaveField.setText("0");
			
		Intent intent = this.getIntent();
		
		String className = intent.getStringExtra("CName");
	
		// The sid argument 0 is a placeholder, replaced by the database id when addStudent returns
		// a positive id.
		StudentEntry newEntry = new StudentEntry(className, 0, TextHelper.getTrimmedText(studentName),
		TextHelper.getTrimmedText(registerNumber), gender, category, 
		birthDate.getText().toString(), admissionDate.getText().toString().trim(),
		phone.getText().toString(), TextHelper.getTrimmedText(fatherName), fatherPhone.getText().toString(),
		TextHelper.getTrimmedText(motherName), motherPhoneField.getText().toString(), TextHelper.getTrimmedText(addressField),
		photoBytes, emailField.getText().toString(),
		Integer.parseInt(presentField.getText().toString()), 
		Integer.parseInt(absentField.getText().toString()),
		Integer.parseInt(leaveField.getText().toString()));
		
		try {
			SchoolDao dao = new SchoolDao(this);
			dao.open();
			// The long row id is narrowed to int to match the sid field.
			int id = (int) dao.addStudent(newEntry);
			if (id > 0)
				newEntry.sid = id;
			dao.addAdmitAttendance(newEntry);
			// student is added now add exams..
			ArrayList<ExamRecord> exams = dao.getExams(className);
			// Exams are copied only for a positive id, with one row per existing exam using the
			// same columns as AddExamActivity, and ATT and MARKS set to zero for the new student.
			if (exams.size() > 0 && id > 0) {
				// exams exist now add these for this student
				for (int i = 0; i < exams.size(); i++) {
					String eName = exams.get(i).examName;
					String eDate = exams.get(i).examDate;
					int max = exams.get(i).maxMarks;
					int min = exams.get(i).minMarks;
					ContentValues cv = new ContentValues();
					cv.put("CNAME", className);
					cv.put("ENAME", eName);
					// reformatDate is told the exam date is dd-MM-yyyy and stores it as
					// yyyy-MM-dd, the same form used when exams are created.
					cv.put("EDATE", AppUtils.reformatDate(eDate, "dd-MM-yyyy", "yyyy-MM-dd"));
					cv.put("MAX", max);
					cv.put("MIN", min);
					cv.put("SID", id);
					cv.put("ATT", 0);
					cv.put("MARKS", 0);
					dao.database.insert("EXAM", null, cv);	
				}
			}
			dao.dbHelper.close();
		} catch (SQLException e) {
			// A database error shows a toast, logs the message and keeps the form open with no
			// result.
			AppUtils.showToast(AddStudent.this, "Something Went Wrong.\nCan't Save Student Data");
			Log.e("Database Error", e.getMessage());
			return;
		}					
			
		// The launching intent, with its CName, sDate and eDate extras, is reused as the result
		// intent.
		setResult(Activity.RESULT_OK, intent);
		AppUtils.showToast(AddStudent.this, "Student Added Successfully");
		
		intent.putExtra("SName", studentName.getText().toString().trim());
		intent.putExtra("Gender", gender);
		intent.putExtra("BDate", birthDate.getText().toString().trim());
		// photoBytes is null here when no photo was cropped.
		intent.putExtra("Photo", photoBytes);
		finish();
	}

	@Override
		public void onBackPressed() {
				// The hardware back key goes through the same dashboard navigation as the back
				// icon.
				AppUtils.navigateToDashboard(this, "Back");
		}
}
