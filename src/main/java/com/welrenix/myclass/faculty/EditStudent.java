/*
 * Lets the user edit one stored student. onCreate loads the record named by the SID intent extra
 * through SchoolDao, fills the form and photo, and wires up the buttons. The update button
 * validates the form and compares the new admission date with the stored one. An unchanged date
 * calls updateStudent directly, while a changed date first shows a confirmation dialog whose
 * listeners receive this activity. updateStudent builds a new StudentEntry from the form, writes
 * it, and then adjusts attendance over the span between the two dates, using the student field
 * from onCreate as the old-date baseline.
 */
package com.welrenix.myclass.faculty;

import android.content.DialogInterface;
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
import app.attendance2.StudentEntry;
import app.attendance2.CancelStudentUpdateListener;
import app.attendance2.ConfirmStudentEditListener;
import app.attendance2.CancelStudentEditListener;
import app.attendance2.ConfirmStudentUpdateListener;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.welrenix.myclass.R;

import io.blackbox_vision.datetimepickeredittext.view.DatePickerInputEditText;

import java.io.ByteArrayOutputStream;

public class EditStudent extends LogoActivity {

	public EditText etRegNo, etStudentName, etBirthDate, etPhone, etFatherName, etFatherPhone, etMotherName, etMotherPhone, etAddress, etEmail, etPresent, etAbsent, etLeave;
	public DatePickerInputEditText etAdmissionDate;
	public ImageView ivGallery, ivCamera, ivPhoto;
	/**
	 * Copied from the loaded record's sid and passed into the StudentEntry that updateStudent
	 * builds.
	 */
	public int studentId;
	public RadioGroup rgGender, rgCategory;
	public RadioButton rbSelectedGender, rbSelectedCategory, rbMale, rbFemale, rbUR, rbSC, rbST, rbOBC;
	public LinearLayoutCompat llUpdate;
	public String className;
	/**
	 * Stays null until updateStudent encodes whatever image ivPhoto is showing at save time.
	 */
	public byte[] photoBytes = null;
	public TextView tvNavigator;
	/**
	 * The record as loaded in onCreate, which nothing here changes afterwards. Its admitDate
	 * therefore stays the original date that both the click handler and updateStudent compare
	 * against. It stays null if the load threw SQLException.
	 */
	public StudentEntry student;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// 203: crop activity request, 204: crop activity error result
		if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
			CropImageView.CropResult result = AppUtils.getCropResult(data);
			if (resultCode == RESULT_OK) {
				Uri resultUri = result.getUri();
				// The cropped image is kept only in ivPhoto. updateStudent later reads the photo
				// back from this view, so no URI or bytes are stored here.
				ivPhoto.setImageURI(resultUri);
			} else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
				Exception error = result.getError();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_student);
		loadLogos();

		tvNavigator = (TextView) findViewById(R.id.navigator);
		// The same CName extra is read again into className and becomes the class name of the
		// saved StudentEntry.
		tvNavigator.setText(" " + getIntent().getStringExtra("CName") + " : Students : Edit Student");

		final ImageView ivBack = (ImageView) findViewById(R.id.ivBack);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.navigateToDashboard(EditStudent.this, "Back");
			}
		});

		final ImageView ivHome = (ImageView) findViewById(R.id.ivHome);
		ivHome.setImageDrawable(getApplicationContext().getDrawable(R.drawable.ic_home));
		ivHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.navigateToDashboard(EditStudent.this, "Home");
			}
		});

		ivCamera = (ImageView) findViewById(R.id.ic_cam);
		ivGallery = (ImageView) findViewById(R.id.ic_galary);
		// Hidden, so its click listener below cannot be reached through the layout as shown.
		ivGallery.setVisibility(View.GONE);
		ivPhoto = (ImageView) findViewById(R.id.ivPhoto);

		ivCamera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The 8:10 aspect ratio matches the requested 120x150 size (120/150 = 0.8).
				// RESIZE_INSIDE keeps the output within those bounds. The result returns to
				// onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
				CropImage.ActivityBuilder builder = AppUtils.createDefaultCropOptions();
				builder.setGuidelines(CropImageView.Guidelines.ON);
				builder.setOutputCompressFormat(Bitmap.CompressFormat.JPEG);
				builder.setCropMenuCropButtonTitle("Crop Face");
				builder.setAspectRatio(8, 10);
				builder.setRequestedSize(120, 150, CropImageView.RequestSizeOptions.RESIZE_INSIDE);
				builder.start(EditStudent.this);
			}
		});


		ivGallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setType("image/*");
				i.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(i, 1);
			}
		});

		className = getIntent().getStringExtra("CName");
		etRegNo = (EditText) findViewById(R.id.etReg);
		etStudentName = (EditText) findViewById(R.id.etSName);
		rgGender = (RadioGroup) findViewById(R.id.rgGender);
		rgCategory = (RadioGroup) findViewById(R.id.rgCat);
		etBirthDate = (EditText) findViewById(R.id.etBDate);
		etAdmissionDate = (DatePickerInputEditText) findViewById(R.id.etADate);
		String pDate = AppUtils.getTodayDate();

		String sDate = getIntent().getStringExtra("sDate");
		String eDate = getIntent().getStringExtra("eDate");
		// The picker's upper bound is today only while today lies strictly inside the start and
		// end dates. If today is on or before the start date, or on or after the end date, the
		// bound becomes the end date instead.
		if (AppUtils.compareDates(pDate, sDate) <= 0 || AppUtils.compareDates(pDate, eDate) >= 0)
			pDate = eDate;
		// Stored dates use dashes while the picker bounds use slashes, so both bounds are
		// reformatted. The field text itself is later set from student.admitDate unchanged.
		sDate = AppUtils.reformatDate(sDate, "dd-MM-yyyy", "dd/MM/yyyy");
		etAdmissionDate.setMinDate(sDate);

		pDate = AppUtils.reformatDate(pDate, "dd-MM-yyyy", "dd/MM/yyyy");
		etAdmissionDate.setMaxDate(pDate);

		etPhone = (EditText) findViewById(R.id.etPhone);
		etFatherName = (EditText) findViewById(R.id.etFName);
		etFatherPhone = (EditText) findViewById(R.id.etFPhone);
		etMotherName = (EditText) findViewById(R.id.etMName);
		etMotherPhone = (EditText) findViewById(R.id.etMPhone);
		etAddress = (EditText) findViewById(R.id.etAdd1);
		etEmail = (EditText) findViewById(R.id.etEmail);
		etPresent = (EditText) findViewById(R.id.etpPresent);
		etAbsent = (EditText) findViewById(R.id.etpAbsent);
		etLeave = (EditText) findViewById(R.id.etpLeave);
		rbMale = (RadioButton) findViewById(R.id.rbMale);
		rbFemale = (RadioButton) findViewById(R.id.rbFemale);
		rbUR = (RadioButton) findViewById(R.id.rbUR);
		rbSC = (RadioButton) findViewById(R.id.rbSC);
		rbST = (RadioButton) findViewById(R.id.rbST);
        rbOBC = (RadioButton) findViewById(R.id.rbOBC);

		final ImageView ivUpdate = (ImageView) findViewById(R.id.ivUpdate);
		llUpdate = (LinearLayoutCompat) findViewById(R.id.llUpdate);

		llUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Checks run in order and only the first failure is toasted. A true result from
				// isInvalidDateInput stops the save.
				if (etStudentName.getText().toString().trim().isEmpty())
					AppUtils.showToast(EditStudent.this, "Student Name is Empty");
				else if (AppUtils.isInvalidDateInput(etAdmissionDate))
					AppUtils.showToast(EditStudent.this, "Enter Valid Admission Date");
				else if (AppUtils.isInvalidDateInput(etBirthDate))
					AppUtils.showToast(EditStudent.this, "Enter Valid Date of Birth");
				else {

					// oDate comes from the loaded record and nDate from the edited field. A
					// negative compareDates result means the new admission date is earlier than
					// the old one.
					String oDate = student.admitDate;
					String nDate = etAdmissionDate.getText().toString();
					AlertDialog.Builder altDialog = null;
					if (AppUtils.compareDates(nDate, oDate) < 0) {
						altDialog = new AlertDialog.Builder(EditStudent.this);

						altDialog.setTitle("Please Note!!!");
						altDialog.setMessage("New Date < Old Date \n If attendance already exist between Old Date and New Date then  ABSENT attendance will automatically added in these dates.\n You can edit them in Class > Students > Reports Section");
						altDialog.setCancelable(true);
                        // This earlier-date dialog pairs ConfirmStudentEditListener with
                        // CancelStudentUpdateListener. The later-date dialog below uses the other
                        // two classes, ConfirmStudentUpdateListener and CancelStudentEditListener.
                        DialogInterface.OnClickListener editListener = new ConfirmStudentEditListener(EditStudent.this);
                        altDialog.setPositiveButton("Ok", editListener);

                        DialogInterface.OnClickListener cancelListener = new CancelStudentUpdateListener(EditStudent.this);
                        altDialog.setNegativeButton("Cancel", cancelListener);

                        AlertDialog alertDialog = altDialog.create();
						alertDialog.show();

					} else if (AppUtils.compareDates(nDate, oDate) <= 0){ // nDate == oDate

						// Reached only when compareDates returns 0, because negative results were
						// taken by the branch above. An unchanged date therefore saves without any
						// dialog.
						updateStudent();

					} else{ // nDate > oDate

						altDialog = new AlertDialog.Builder(EditStudent.this);

						altDialog.setTitle("Please Note!!!");
						altDialog.setMessage("New Date > Old Date \n If attendance already exist between Old Date and New Date then  attendance will automatically DELETED in these dates.\n Are you sure to update?");
						altDialog.setCancelable(true);
                        DialogInterface.OnClickListener editListener = new ConfirmStudentUpdateListener(EditStudent.this);
                        altDialog.setPositiveButton("Yes", editListener);

                        DialogInterface.OnClickListener cancelListener = new CancelStudentEditListener(EditStudent.this);
                        altDialog.setNegativeButton("No", cancelListener);

                        AlertDialog alertDialog = altDialog.create();
						alertDialog.show();
					}

				}
			}
		});

		try {

			// One read on an opened DAO, closed through its database field before the form is
			// filled. A missing SID extra makes the lookup use id 0.
			SchoolDao dba = new SchoolDao(this);
			dba.open();
			student = dba.getStudent(getIntent().getIntExtra("SID", 0));
			dba.database.close();

			studentId = student.sid;
			etStudentName.setText(student.studentName);
			etRegNo.setText(student.regNo);

			// Any gender text other than "Male", in any letter case, selects the female button.
			if (student.gender.equalsIgnoreCase("Male"))
				rbMale.setChecked(true);
			else
				rbFemale.setChecked(true);

			// The match is case-sensitive. A category outside these four leaves no category button
			// checked.
			switch (student.category) {
				case "UR":
					rbUR.setChecked(true);
					break;
				case "SC":
					rbSC.setChecked(true);
					break;
				case "ST":
					rbST.setChecked(true);
					break;
                case "OBC":
                    rbOBC.setChecked(true);
                    break;
			}

			etBirthDate.setText(student.birthDate);
			etAdmissionDate.setText(student.admitDate);
			etPhone.setText(student.phone);
			etFatherName.setText(student.fatherName);
			etFatherPhone.setText(student.fatherPhone);
			etMotherName.setText(student.motherName);
			etMotherPhone.setText(student.motherPhone);
			etAddress.setText(student.address);
			etEmail.setText(student.email);
			// The counts are ints, and appending them to an empty string turns them into field
			// text.
			etPresent.setText(student.prevPresent + "");
			etAbsent.setText(student.prevAbsent + "");
			etLeave.setText(student.prevLate + "");

			// A null or zero-length photo shows the default profile drawable. If the user takes no
			// new photo, that drawable is what updateStudent later encodes and saves.
			byte[] outImage = student.photo;
			if (outImage != null && outImage.length > 0) {
				Bitmap image = AppUtils.decodeBitmap(outImage);
				ivPhoto.setImageBitmap(image);
			} else {
				ivPhoto.setImageResource(R.drawable.profile);
			}
		} catch (SQLException e) {

			AppUtils.showToast(this, "Something Went Wrong !!!. Can't Update Student");
		}

	}

	/**
	 * Builds the updated record from the current form, writes it, then shifts attendance. On
	 * success it returns RESULT_OK and finishes. On failure it shows a toast and the activity
	 * stays open.
	 */
	public void updateStudent() {

		// Gender and category are saved as the label text of the checked buttons, not as their
		// view ids.
		int selectedId = rgGender.getCheckedRadioButtonId();
		rbSelectedGender = (RadioButton) findViewById(selectedId);
		String gender = rbSelectedGender.getText().toString();

		selectedId = rgCategory.getCheckedRadioButtonId();
		rbSelectedCategory = (RadioButton) findViewById(selectedId);
		String category = rbSelectedCategory.getText().toString();

		ivPhoto.invalidate();
		// The photo is taken from whatever ivPhoto currently shows (a fresh crop, the stored image
		// or the default) and is re-encoded as PNG on every save, even when unchanged.
		BitmapDrawable drawable = (BitmapDrawable) ivPhoto.getDrawable();
		Bitmap bitmap = drawable.getBitmap();
		ByteArrayOutputStream outImage = new ByteArrayOutputStream();
		// Compresses Bitmap.
		bitmap.compress(Bitmap.CompressFormat.PNG, 0 /* Ignored */, outImage);
		photoBytes = outImage.toByteArray();

		Intent data = this.getIntent();
		// Blank counts are written back into the fields as "0" so the parseInt calls below get a
		// number. For example, an empty leave field is saved and shown as 0.
		if (etPresent.getText().toString().isEmpty())
			etPresent.setText("0");
		if (etAbsent.getText().toString().isEmpty())
			etAbsent.setText("0");
		if (etLeave.getText().toString().isEmpty())
			etLeave.setText("0");
		// Name, registration number, admission date, parent names and address are trimmed. Birth
		// date, phone numbers and email are passed exactly as typed.
		StudentEntry updatedStudent = new StudentEntry(className, studentId, etStudentName.getText().toString().trim(),
				etRegNo.getText().toString().trim(), gender, category, etBirthDate.getText().toString(),
				etAdmissionDate.getText().toString().trim(), etPhone.getText().toString(),
				etFatherName.getText().toString().trim(), etFatherPhone.getText().toString(),
				etMotherName.getText().toString().trim(), etMotherPhone.getText().toString(),
				etAddress.getText().toString().trim(),
				photoBytes, etEmail.getText().toString(), Integer.parseInt(etPresent.getText().toString()),
				Integer.parseInt(etAbsent.getText().toString()),
				Integer.parseInt(etLeave.getText().toString()));

		Log.e("", "Student Name : " + etStudentName.getText().toString().trim() + " : " + studentId);
		long recordId = 0;

		SchoolDao dba = new SchoolDao(this);
		try {
			dba.open();
			// The student row is written before either attendance call, on the same open
			// connection. Both range calls pass the earlier date first and the later date second.
			recordId = dba.updateStudent(updatedStudent);
			String nDate = etAdmissionDate.getText().toString().trim();
			String oDate = student.admitDate;

			// A later admission date passes mode 9 over oDate..nDate. An earlier one passes mode 0
			// over nDate..oDate. An unchanged date leaves the attendance as it is.
			if (AppUtils.compareDates(nDate, oDate) > 0) {
				// DELETE old attendance >=
				dba.updateAttendanceRange(updatedStudent, oDate, nDate, 9);
			}

			if (AppUtils.compareDates(nDate, oDate) < 0) {
				// ADD Absent attendance
				dba.updateAttendanceRange(updatedStudent, nDate, oDate, 0);
			}
			dba.database.close();
		} catch (SQLException e) {
			// On failure the helper is closed through dbHelper rather than database. The method
			// then shows a toast and returns without setResult, so the activity stays open.
			dba.dbHelper.close();
			AppUtils.showToast(this, "Something Went Wrong!. Can't Update Student");
			return;
		}

		// Besides an SQLException, only -1 from updateStudent is treated as failure. The incoming
		// intent is returned with RESULT_OK so the caller can refresh.
		if (recordId != -1) {
			setResult(RESULT_OK, data);
			AppUtils.showToast(this, "Student Updated Successfully");
			finish(); // finishing activity
		} else {
			AppUtils.showToast(this, "Something Went Wrong!!. Can't Update Student");
		}
	}

	@Override
	public void onBackPressed() {
		// The hardware back key follows the same route as the on-screen back icon.
		AppUtils.navigateToDashboard(EditStudent.this, "Back");
	}
}
