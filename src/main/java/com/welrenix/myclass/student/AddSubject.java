/*
 * Collects a subject name, teacher name and teacher nickname, checks that none is blank, and
 * inserts them as one row of the CLASS table. The click listener does the whole save. It validates
 * the fields in order, opens the database through SchoolDao's helper, inserts the row and closes
 * the helper. It then either returns the subject name to the caller with RESULT_OK and finishes,
 * or shows a single message. Only the first blank field is reported, and an insert that yields -1
 * is shown as a duplicate class.
 */
package com.welrenix.myclass.student;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputFilter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.text.format.util.TextHelper;
import app.media.util.AppUtils;
import app.attendance.LogoActivity;
import app.attendance.SchoolDao;

import com.welrenix.myclass.R;

public class AddSubject extends LogoActivity {

    public EditText classNameInput, teacherNameInput, teacherNickInput;
    public Button updateButton;

    public ImageView backImage;
    public TextView navigatorText;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_add_subject);

        RelativeLayout adContainerLayout = findViewById(R.id.lladview);

        AppUtils.loadBannerAd(this, adContainerLayout);

        loadLogos();

        navigatorText = findViewById(R.id.navigator);
        navigatorText.setText(" Classes : Add New Subject ");

        backImage = findViewById(R.id.ivBack);
        backImage.setOnClickListener(view -> finish());

        classNameInput = findViewById(R.id.etClassName);
        teacherNameInput = findViewById(R.id.etTName);
        teacherNickInput = findViewById(R.id.etTNick);

        updateButton = findViewById(R.id.btnUpdate);

        // Caps the subject name at 15 characters as it is typed; the teacher fields have no limit.
        classNameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});

        updateButton.setOnClickListener(v -> {
            // The checks run on the values returned by getTrimmedText, in this order, so when both
            // subject and teacher are blank only the subject message appears.
            String className = TextHelper.getTrimmedText(classNameInput);
            String teacherName = TextHelper.getTrimmedText(teacherNameInput);
            String teacherNick = TextHelper.getTrimmedText(teacherNickInput);

            String msg = "";

            if (className.isEmpty()) {
                msg = "Subject Name is Empty";
            } else if (teacherName.isEmpty()) {
                msg = "Teacher Name is Empty";
            } else if (teacherNick.isEmpty()) {
                msg = "Teache Nick is Empty";
            } else {

                // An exception returns from inside the catch, so rowId is only tested after insert
                // has actually run.
                long rowId = 0;

                try {
                    SchoolDao.DatabaseHelper openHelper = new SchoolDao.DatabaseHelper(this);
                    SQLiteDatabase dataBase = openHelper.getWritableDatabase();

                    ContentValues contentValues = new ContentValues();

                    contentValues.put("CNAME", className);
                    contentValues.put("TNAME", teacherName);
                    contentValues.put("TNICK", teacherNick);
                    // Start and end dates are both filled from the same reformatDate call, so a
                    // new subject is stored with equal SDATE and EDATE.
                    contentValues.put("SDATE", AppUtils.reformatDate("", "dd-MM-yyyy", "yyyy-MM-dd"));
                    contentValues.put("EDATE", AppUtils.reformatDate("", "dd-MM-yyyy", "yyyy-MM-dd"));

                    // SQLiteDatabase.insert reports a failed insert, such as a constraint clash,
                    // by returning -1 rather than throwing, which is why the -1 check below exists
                    // alongside the catch.
                    rowId = dataBase.insert("CLASS", null, contentValues);

                    openHelper.close();
                }catch (SQLException e) {
                    // Exceptions from opening or writing show their own message and leave the
                    // screen open for another try.
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (rowId != -1) {
                    // The saved name goes back under the key cname together with RESULT_OK.
                    Intent intent = new Intent();
                    intent.putExtra("cname",className);
                    this.setResult(Activity.RESULT_OK, intent);

                    AppUtils.showToast(this,"Subject "+className+" Saved Successfully ");
                    finish();
                    return;
                } else {
                    msg = "Error : Duplicate Class";
                }
            }
            // Reached for a blank field or a -1 insert; the success path returns before this line.
            AppUtils.showToast(AddSubject.this, msg);
        });
    }
}
