/*
 * Edits an existing subject by filling the three fields from the starting intent's cName, tName
 * and tNick extras and keeping those starting values. On save it sends both the old and the new
 * details to SchoolDao. The old values identify what is being changed, so they are read once in
 * onCreate and never refreshed from the fields. A successful update is followed by renaming the
 * class in the timetable, and the new name is then returned to the caller under cname with
 * RESULT_OK. Blank fields and a -1 update result each produce a message and keep the screen open.
 */
package com.welrenix.myclass.student;

import android.app.Activity;
import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.text.format.util.TextHelper;
import app.media.util.AppUtils;
import app.attendance2.ClassInfo;
import app.attendance.LogoActivity;
import app.attendance.SchoolDao;

import com.welrenix.myclass.R;

public class EditSubject extends LogoActivity {

    public EditText classNameInput, teacherNameInput, teacherNickInput;
    public Button updateButton;

    public ImageView backImage;

    public TextView navigatorText;

    /**
     * Values as received, before any edit; they build the old ClassInfo passed to
     * updateClassDetails.
     */
    public String originalClassName;
    public String originalTeacherName;
    public String originalTeacherNick;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_edit_subject);

        RelativeLayout adContainerLayout = findViewById(R.id.lladview);

        AppUtils.loadBannerAd(this, adContainerLayout);

        loadLogos();

        navigatorText = findViewById(R.id.navigator);
        navigatorText.setText(" Classes : Edit Subject ");

        backImage = findViewById(R.id.ivBack);

        classNameInput = findViewById(R.id.etClassName);
        teacherNameInput = findViewById(R.id.etTName);
        teacherNickInput = findViewById(R.id.etTNick);

        // getStringExtra returns null for a missing key, and that null then goes into the old
        // ClassInfo.
        originalClassName = getIntent().getStringExtra("cName");
        originalTeacherName = getIntent().getStringExtra("tName");
        originalTeacherNick = getIntent().getStringExtra("tNick");

        classNameInput.setText(originalClassName);
        teacherNameInput.setText(originalTeacherName);
        teacherNickInput.setText(originalTeacherNick);

        updateButton = findViewById(R.id.btnUpdate);

        // The filter is set after setText, so it limits later edits to 15 characters without
        // re-filtering the name already shown.
        classNameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});

        updateButton.setOnClickListener(v -> {

            String className = TextHelper.getTrimmedText(classNameInput);
            String teacherName = TextHelper.getTrimmedText(teacherNameInput);
            String teacherNick = TextHelper.getTrimmedText(teacherNickInput);

            String msg = "";

            // Only the first blank field is reported, checked as subject, then teacher, then nick.
            if (className.isEmpty())
                msg = "Subject Name is Empty";
            else if (teacherName.isEmpty())
                msg = "Teacher Name is Empty";
            else if (teacherNick.isEmpty())
                msg = "Teacher Nick is Empty";

            else {

                // Only name, teacher and nick come from the screen; the remaining constructor
                // arguments are the same fixed empty strings and zeros for both objects.
                ClassInfo newClassDetail = new ClassInfo(className, teacherName, teacherNick, "", "", 0, 0);
                ClassInfo oldClassDetail = new ClassInfo(originalClassName, originalTeacherName, originalTeacherNick, "", "", 0, 0);
                long editReturnCode = 0;

                try {
                    SchoolDao dao = new SchoolDao(this);
                    dao.open();
                    editReturnCode = dao.updateClassDetails(oldClassDetail, newClassDetail);

                    // The timetable rename runs only when the update did not return -1, and it
                    // runs even when only the teacher fields changed and the name is unchanged.
                    if (editReturnCode != -1) {
                        dao.renameClassInTimeTable(oldClassDetail.className, newClassDetail.className);
                    }

                    // Closes through the DAO's helper field; an exception in the calls above jumps
                    // to the catch before reaching this line.
                    dao.dbHelper.close();
                } catch (SQLException e) {
                    // Shows a fixed message and only logs the exception text.
                    AppUtils.showToast(this, "Something Went Wrong. Can't Edit Subject");
                    Log.e("Database Error", e.getMessage());
                    return;
                }

                // The same return code is tested again after the database is closed to choose
                // between success and the duplicate message.
                if (editReturnCode != -1) {
                    Intent intent = new Intent();
                    intent.putExtra("cname",className);
                    this.setResult(Activity.RESULT_OK, intent);

                    AppUtils.showToast(this, "Subject " + className + " Saved Successfully ");
                    finish();
                    return;
                } else {
                    msg = "Error : Duplicate Class";
                }
            }
            AppUtils.showToast(this, msg);
        });

        // Back finishes without calling setResult, so the caller receives RESULT_CANCELED.
        backImage.setOnClickListener(view -> finish());
    }
}
