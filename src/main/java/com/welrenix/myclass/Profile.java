/*
 * LETS THE USER EDIT A DISPLAY NAME, EITHER A SHORT NICK NAME OR A REGISTRATION NUMBER, A ROLE, A
 * CROPPED LOGO AND A CROPPED FACE PHOTO. onCreate FILLS THE FORM FROM THE MyPref SHARED
 * PREFERENCES. THE callerActivity EXTRA DECIDES WHETHER THE ROLE IS LOCKED TO THE STORED ONE OR
 * CAN BE CHOSEN. THE TWO IMAGE CLICK HANDLERS START THE CROPPER AND SET cropTarget, WHICH TELLS
 * onActivityResult WHICH VIEW AND URI GET THE RESULT. onSaveProfile STORES THE TEXT FIELDS AND,
 * FOR A STUDENT OPENED FROM THE DASHBOARD, REWRITES THE STUDENT_ATT TABLE. IT THEN COPIES ANY
 * NEWLY CROPPED IMAGE INTO APP STORAGE AND CLOSES THE SCREEN.
 */
package com.welrenix.myclass;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.media.util.AppUtils;
import app.attendance.LogoActivity;
import app.attendance.SchoolDao;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class Profile extends LogoActivity {

	public RadioButton facultyButton, studentButton;
	public RadioGroup profileGroup;
	public EditText nameInput, nickInput;
	public TextView helpText, nickLabel, navigatorText;
	public ImageView backButton, logoView, photoView, profilePhotoView;
	/**
	 * 0 MEANS THE LOGO CROP IS PENDING AND 1 MEANS THE FACE PHOTO. IT IS SET BEFORE THE CROPPER
	 * STARTS AND READ WHEN ITS RESULT COMES BACK.
	 */
	public int cropTarget = 0;
	/**
	 * REPLACED IN onCreate BY THE INTENT EXTRA. "Dashboard" LOCKS THE ROLE, AND ONLY "Main" LETS
	 * onSaveProfile STORE A ROLE.
	 */
	public String callerActivity = "";
	/**
	 * THESE STAY NULL UNTIL A CROP SUCCEEDS. onSaveProfile COPIES ONLY THE NON-NULL ONES, SO AN
	 * UNCHANGED IMAGE IS NOT REWRITTEN.
	 */
	public Uri logoUri = null, photoUri = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		
		loadLogos();

		// MAPPING XML ELEMENTS TO CORRESPONDING JAVA OBJECTS
		navigatorText = findViewById(R.id.navigator);
		navigatorText.setText(" Profile ");
		backButton = findViewById(R.id.ivBack);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		logoView = findViewById(R.id.ivLogo);

		photoView = findViewById(R.id.ivPhoto);

		profilePhotoView = findViewById(R.id.ivProfilePhoto);

		academyLogo = findViewById(R.id.ivAcademyLogo);

		nameInput = findViewById(R.id.etPName);
		// THE DISPLAY NAME IS LIMITED TO 25 CHARACTERS WHILE TYPING.
		nameInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(25) });

		nickInput = findViewById(R.id.etPNick);

		nickLabel = findViewById(R.id.tvNick);

		profileGroup = findViewById(R.id.rgProfile);
		facultyButton = findViewById(R.id.rbFaculty);
		studentButton = findViewById(R.id.rbStudent);

		helpText = findViewById(R.id.tvHelpText);
		helpText.setText("Please Note : \n [1] Nick Name is Needed for WiFi Att Feature. \n [2] Nick Name must be UNIQUE .\n [3] Share Nick Name with Students");

		// LOAD PROFILE NAME & NICK NAME FROM SHARED PREFERENCE
		SharedPreferences SP = getApplicationContext().getSharedPreferences("com.welrenix.myclass.MyPref", 0);
		nameInput.setText(SP.getString("PName", ""));
		nickInput.setText(SP.getString("PNick", ""));
		// THIS IS EMPTY WHEN NO ROLE HAS EVER BEEN SAVED. THE DASHBOARD BRANCH BELOW TREATS THAT
		// THE SAME AS STUDENT.
		String existingProfile = SP.getString("Profile", "");
		Log.e("Existing Profile", existingProfile);

		// THE EXTRA IS USED WITHOUT A NULL CHECK, SO THE LAUNCHING INTENT MUST SUPPLY IT.
		callerActivity = getIntent().getStringExtra("callerActivity");
		// FROM THE DASHBOARD, ANY STORED ROLE OTHER THAN "Faculty" (CASE IGNORED) SHOWS THE
		// REGISTRATION NUMBER FORM.
		if (callerActivity.equalsIgnoreCase("Dashboard")) {
			if (existingProfile.equalsIgnoreCase("Faculty")) {
				profileGroup.check(R.id.rbFaculty);
				nickLabel.setText("Nick Name :");
				// A FACULTY NICK NAME IS CAPPED AT 4 CHARACTERS, AGAINST 30 FOR A REGISTRATION
				// NUMBER.
				nickInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
				nickInput.setHint("Enter Nick Name");
			} else {
				profileGroup.check(R.id.rbStudent);
				nickLabel.setText("Reg. Number :");
				nickInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });
				nickInput.setHint("Enter Registration Num");
				helpText.setText("Please Note : \n [1] Your RegNum must match with Subject Teacher RegNum \n [2] Changing Registration Number will effect all data.\n ");
			}
			// THIS DISABLES THE FIRST TWO CHILDREN OF THE GROUP, THE TWO ROLE BUTTONS, SO THE
			// STORED ROLE CANNOT BE CHANGED HERE.
			profileGroup.getChildAt(0).setEnabled(false);
			profileGroup.getChildAt(1).setEnabled(false);
		} else {
			// ANY OTHER CALLER STARTS ON FACULTY AND MAY SWITCH ROLES.
			profileGroup.check(R.id.rbFaculty);
			nickLabel.setText("Nick Name :");
			nickInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
			nickInput.setHint("Enter Nick Name");
			// SWITCHING ROLES CLEARS THE FIELD, BECAUSE ITS MEANING AND LENGTH LIMIT CHANGE WITH
			// THE ROLE.
			profileGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if(checkedId == facultyButton.getId()) {
						nickLabel.setText("Nick Name :");
						nickInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
						nickInput.setText("");
						nickInput.setHint("Enter Nick Name");
						helpText.setText("Please Note : \n [1] Nick Name is Needed for WiFi Att Feature. \n [2] Nick Name must be UNIQUE .\n [3] Share Nick Name with Students");
					} else if(checkedId == studentButton.getId()) {
						nickLabel.setText("Reg. Number :");
						nickInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });
						nickInput.setText("");
						nickInput.setHint("Enter Registration Num");
						helpText.setText("Please Note : \n [1] Your RegNum must match with Subject Teacher RegNum \n [2] Changing Registration Number will effect all data.\n ");
					}
				}
			});
		}

		// THESE NAMES MUST MATCH THE ONES onSaveProfile WRITES, SO THAT PREVIOUSLY SAVED IMAGES
		// ARE SHOWN.
		File alogo = new File(getApplicationContext().getFilesDir().getPath() + "AcademyLogo.png");
		File pfile = new File(getApplicationContext().getFilesDir().getPath() + "ProfilePhoto.png");
		if (alogo.exists()) {
			Uri logoUri = Uri.fromFile(alogo);
			logoView.setImageURI(logoUri);
		}
		if (pfile.exists()) {
			Uri photoUri = Uri.fromFile(pfile);
			photoView.setImageURI(photoUri);
		}

	}

	public void onLogoClicked(View view) {
		// THE LOGO IS CROPPED AT A 5:1 RATIO AND RESIZED TO FIT INSIDE 1000 BY 200.
		cropTarget = 0;
		CropImage.ActivityBuilder builder = AppUtils.createDefaultCropOptions();
		builder.setGuidelines(CropImageView.Guidelines.ON);
		builder.setActivityTitle("Crop Logo");
		builder.setAspectRatio(5, 1);
		builder.setRequestedSize(1000, 200, CropImageView.RequestSizeOptions.RESIZE_INSIDE);
		builder.start(this);
	}

	public void onProfileClicked(View view) {
		// THE FACE PHOTO IS CROPPED SQUARE AND RESIZED TO FIT INSIDE 250 BY 250.
		cropTarget = 1;
		CropImage.ActivityBuilder builder = AppUtils.createDefaultCropOptions();
		builder.setGuidelines(CropImageView.Guidelines.ON);
		builder.setActivityTitle("Crop Face");
		builder.setAspectRatio(1, 1);
		builder.setRequestedSize(250, 250, CropImageView.RequestSizeOptions.RESIZE_INSIDE);
		builder.start(this);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// BOTH CROPS SHARE ONE REQUEST CODE, SO cropTarget PICKS THE IMAGE. WHEN THE CROP IS
		// CANCELLED, NEITHER RESULT BRANCH RUNS AND THE EARLIER URI STAYS.
		if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && cropTarget == 0) {
			CropImageView.CropResult result = AppUtils.getCropResult(data);
			if (resultCode == RESULT_OK) {
				Uri filePath = result.getUri();
				logoView.setImageURI(filePath);
				// THE IMAGE IS ONLY SHOWN FOR NOW. IT IS COPIED INTO APP STORAGE WHEN THE PROFILE
				// IS SAVED.
				logoUri = filePath;
			} else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
				Exception ex = result.getError();
			}
		}
		if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && cropTarget == 1) {
			CropImageView.CropResult result = AppUtils.getCropResult(data);
			if (resultCode == RESULT_OK) {
				Uri filePath = result.getUri();
				photoView.setImageURI(filePath);
				photoUri = filePath;
			} else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
				Exception ex = result.getError();
			}
		}
	}

	public void onSaveProfile(View view) {
		// CHECK PROFILE NAME
		if (nameInput.getText().toString().trim().toUpperCase().isEmpty()) {
			AppUtils.showToast(this, "Profile Name is Empty");
			return;
		}

		// CHECK NICK NAME
		if (nickInput.getText().toString().trim().toUpperCase().isEmpty()) {
			AppUtils.showToast(this, "Profile Nick Name is Empty");
			return;
		}

		SharedPreferences SP = getApplicationContext().getSharedPreferences("com.welrenix.myclass.MyPref", 0);
		// THIS IS READ BEFORE THE COMMIT BELOW, SO IT HOLDS THE ROLE AS IT WAS BEFORE THIS SAVE.
		String storedProfileValue = SP.getString("Profile", "");
		SharedPreferences.Editor ed = SP.edit();
		// VALUES ARE STORED TRIMMED AND UPPER-CASED. FOR EXAMPLE, " ab12 " IS SAVED AS "AB12".
		ed.putString("PName", nameInput.getText().toString().trim().toUpperCase());
		ed.putString("PNick", nickInput.getText().toString().trim().toUpperCase());
		// THIS STORES THE CHECKED BUTTON'S LABEL TEXT, SO THE LABELS MUST MATCH THE "Faculty" AND
		// "Student" CHECKS USED ELSEWHERE IN THIS CLASS.
		if (callerActivity.equalsIgnoreCase("Main")) {
			int selectedId = profileGroup.getCheckedRadioButtonId();
			String selectedProfile = (String) ((RadioButton) profileGroup.findViewById(selectedId)).getText();
			Log.e("Selected Profile",selectedProfile);
			ed.putString("Profile", selectedProfile);
		}
		ed.commit();

		// THE UPDATE HAS NO WHERE CLAUSE, SO EVERY STUDENT_ATT ROW GETS THE NEW REGISTRATION
		// NUMBER. A DATABASE ERROR IS ONLY PRINTED, AND THE SAVE CONTINUES.
		if(callerActivity.equalsIgnoreCase("Dashboard") && storedProfileValue.equalsIgnoreCase("Student")) {
			try {
				SQLiteOpenHelper attendOpenHelper = new SchoolDao.DatabaseHelper(this);
				SQLiteDatabase attendDB = attendOpenHelper.getWritableDatabase();
				attendDB.execSQL("UPDATE STUDENT_ATT SET REG=?", new Object[] { nickInput.getText().toString().trim().toUpperCase() });
				attendOpenHelper.close();
			} catch (SQLException e) {
				System.out.println("Database Error..." + e.getMessage());
			}
		}
		
		// THE CROPPED LOGO IS READ THROUGH ITS CONTENT URI AND WRITTEN OVER AcademyLogo.png. ANY
		// ERROR SHOWS A TOAST, AND THE SAVE GOES ON.
		if (logoUri != null) {
			try {
				ParcelFileDescriptor logoPFD = getContentResolver().openFileDescriptor(logoUri, "r");
				FileInputStream fis = new FileInputStream(logoPFD.getFileDescriptor());
				File alogo = new File(getApplicationContext().getFilesDir().getPath() + "AcademyLogo.png");
				FileOutputStream fos = new FileOutputStream(alogo);
				AppUtils.copyStream(fis, fos);
				fos.close();
				fis.close();
				logoPFD.close();
				// THIS REFRESHES THE HEADER LOGO VIEW THAT onCreate FOUND AS ivAcademyLogo.
				academyLogo.setImageURI(logoUri);
			} catch (Exception e) {
				AppUtils.showToast(this, "Something Went Wrong !!! \n Can't Copy Academy Logo File.");
				Log.e("Error",e.getMessage());
			}
		}

		// THE SAME COPY IS DONE FOR THE FACE PHOTO, INTO ProfilePhoto.png.
		if (photoUri != null) {
			try {
				ParcelFileDescriptor photoPFD = getContentResolver().openFileDescriptor(photoUri, "r");
				FileInputStream fis = new FileInputStream(photoPFD.getFileDescriptor());
				File pfile = new File(getApplicationContext().getFilesDir().getPath() + "ProfilePhoto.png");
				FileOutputStream fos = new FileOutputStream(pfile);
				AppUtils.copyStream(fis, fos);
				fos.close();
				fis.close();
				photoPFD.close();
				profilePhotoView.setImageURI(photoUri);
			} catch (Exception e) {
				AppUtils.showToast(this, "Something Went Wrong !!! \n Can't Copy Academy Logo File.");
				Log.e("Error",e.getMessage());
			}
		}
		
		// THIS IS REACHED EVEN WHEN AN IMAGE COPY HAS FAILED, SINCE THOSE FAILURES ARE CAUGHT
		// ABOVE.
		AppUtils.showToast(this, "Profile Updated Successfully");
		// RESULT_OK TELLS THE CALLING SCREEN THAT THE PROFILE WAS SAVED.
		setResult(RESULT_OK);
		finish();
	}
}
