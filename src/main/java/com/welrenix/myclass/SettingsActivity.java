/*
 * LETS THE USER CHOOSE WHETHER A LEAVE COUNTS AS ABSENT OR PRESENT. THE CHOICE IS STORED AS THE
 * SPINNER POSITION UNDER TREAT_LEAVE_AS IN MyPref. ON FIRST OPEN THE KEY IS WRITTEN WITH 1, WHICH
 * IS PRESENT. SAVING FINISHES THE SCREEN, WHILE THE BACK ICON AND THE SYSTEM BACK KEY GO TO THE
 * DASHBOARD THROUGH AppUtils.
 */
package com.welrenix.myclass;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import app.media.util.AppUtils;
import app.attendance.LogoActivity;

public class SettingsActivity extends LogoActivity {

	public TextView navigatorText;
	public Spinner leaveSpinner;
	public Button saveButton;
	/**
	 * THIS IS AN INDEX INTO leaveOpt, WHERE 0 IS ABSENT AND 1 IS PRESENT.
	 */
	public int treatLeaveAs;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        
		AppUtils.loadBannerAd(this, findViewById(R.id.lladview));
		
		loadLogos();

		// MAPPING XML ELEMENTS TO CORRESPONDING JAVA OBJECTS
		navigatorText = findViewById(R.id.navigator);
		navigatorText.setText(" Dashboard : Settings");
		
		findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.navigateToDashboard(SettingsActivity.this, "Back");
			}
		});
		
		leaveSpinner = findViewById(R.id.spTreatLeaveAs);
		// THE ORDER OF THIS ARRAY IS PART OF THE STORED DATA. THE SAVED INT IS A POSITION, SO
		// REORDERING IT WOULD CHANGE THE MEANING OF EXISTING VALUES.
		String[] leaveOpt = {"ABSENT", "PRESENT"};
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, leaveOpt);
		leaveSpinner.setAdapter(adapter);
		
		// ONE EDITOR SERVES BOTH THE FIRST-RUN DEFAULT AND THE SAVE BUTTON. IT IS FINAL SO THE
		// CLICK LISTENER CAN CAPTURE IT.
		final SharedPreferences.Editor ed = getSharedPreferences("com.welrenix.myclass.MyPref", 0).edit();
		
		SharedPreferences SP = getSharedPreferences("com.welrenix.myclass.MyPref", 0);

		// LOAD SAVED STATE OF TREAT_LEAVE_AS FROM SHARED PREFERENCE
		if(SP.contains("TREAT_LEAVE_AS")) treatLeaveAs = SP.getInt("TREAT_LEAVE_AS", 1);
		
		// ELSE IF TREAT_LEAVE_AS IS NOT STORED, THE SAVE TO SP WITH DEFAULT VALUE
		else {
			// THE DEFAULT IS WRITTEN AT ONCE, SO LATER READS FIND THE KEY EVEN IF THE USER NEVER
			// SAVES.
			treatLeaveAs = 1;
			ed.putInt("TREAT_LEAVE_AS", treatLeaveAs);
			ed.commit();
		}		
		leaveSpinner.setSelection(treatLeaveAs);
		
		saveButton = findViewById(R.id.btnSaveSettings);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// THIS SAVES THE SELECTED POSITION. CHOOSING ABSENT, FOR EXAMPLE, STORES 0.
				treatLeaveAs = leaveSpinner.getSelectedItemPosition();
				ed.putInt("TREAT_LEAVE_AS", treatLeaveAs);
				ed.commit();
				AppUtils.showToast(SettingsActivity.this, "Settings Saved Successfully");
				finish();
			}
		});
    }

    @Override
    public void onBackPressed() {
	    // SYSTEM BACK MATCHES THE BACK ICON AND RETURNS TO THE DASHBOARD WITHOUT SAVING.
	    AppUtils.navigateToDashboard(this, "Back");
	}
}
