/*
 * SHOWS A CLASS NAME FIELD, LIMITED TO 15 CHARACTERS, AND A ROLE CHOICE, WITH A BANNER AD AND THE
 * SHARED LOGOS. THE UPDATE BUTTON STORES ONLY THE CHECKED RADIO BUTTON'S LABEL, UNDER "profile" IN
 * THE pfile PREFERENCES. THE CLASS NAME IS NOT SAVED HERE.
 */
package com.welrenix.myclass;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.media.util.AppUtils;
import app.attendance.LogoActivity;

public class SetProfile extends LogoActivity {
	
	public EditText classNameInput;
	public RadioGroup profileGroup;
	public Button updateButton;
	public ImageView backButton;
	
	public TextView navigatorText;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_class);
        
		// THE BANNER AD IS PLACED IN THE lladview CONTAINER OF THE LAYOUT.
		AppUtils.loadBannerAd(this, findViewById(R.id.lladview));

		loadLogos();

		// MAPPING XML ELEMENTS TO CORRESPONDING JAVA OBJECTS
		navigatorText = findViewById(R.id.navigator);
		navigatorText.setText(" Welcome to MyClass : Set Your Profile ");
		backButton = findViewById(R.id.ivBack);
		classNameInput = findViewById(R.id.etClassName);
		profileGroup = findViewById(R.id.rgProfile);
		updateButton = findViewById(R.id.btnUpdate);
		
		// SET LENGTH FILTER TO CLASS NAME (MAX: 15)
		classNameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});

		updateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int selectedId = profileGroup.getCheckedRadioButtonId();
				// WITH NO RADIO BUTTON CHECKED, THE ID IS -1 AND NOTHING IS SAVED.
				if (selectedId == -1) return;
				String selectedProfile = ((RadioButton) findViewById(selectedId)).getText().toString();
				// THIS IS A DIFFERENT PREFERENCES FILE AND A LOWER-CASE KEY FROM THE MyPref
				// "Profile" KEY THAT Profile READS.
				SharedPreferences SP = getSharedPreferences("com.welrenix.myclass.pfile", 0);
				SharedPreferences.Editor ed = SP.edit();
				ed.putString("profile", selectedProfile);
				// COMMIT WRITES SYNCHRONOUSLY BEFORE THE CLICK HANDLER RETURNS.
				ed.commit();
			}
		});
    }
}
