/*
 * Shows one student's profile screen, loaded from the database with SchoolDao. onCreate reads the
 * student named by the "SID" intent extra, fills the detail views and photo, then calls
 * loadSummary. loadSummary adds the previous attendance counts stored on the record to the current
 * counts from the database. onCreate then builds the exam marks table from getStudentExams. The
 * call, SMS and email buttons hand the shown phone or address to other apps. The class change
 * button sends the totals that loadSummary stored in fields, and any activity result rebuilds the
 * screen through recreate().
 */
package com.welrenix.myclass.faculty;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import com.welrenix.myclass.R;

import app.media.util.AppUtils;
import app.attendance.LogoActivity;
import app.attendance.SchoolDao;
import app.attendance2.StudentEntry;
import app.attendance2.StudentRecord;

import java.util.ArrayList;

/**
 * A LogoActivity subclass, so loadLogos() and the banner ad are set up before any view lookups.
 */
public class StudentProfile extends LogoActivity {
    /**
     * Attendance cells: "previous" views show counts kept on the student record, "class" views
     * show counts queried now, and the total and percent views show their sums.
     */
    public TextView previousPresent,previousAbsent,previousLeave,classPresent,classAbsent,classLeave;
    public TextView presentTotalView,absentTotalView,leaveTotalView,previousTotal,currentTotal,grandTotal;
    public TextView presentPercent,absentPercent,leavePercent,totalPercent;
    public TextView navigator;
    public TextView nameView, registrationView, genderView, category, birthDate;
    public TextView admissionDate, phone, address, email, hiddenInput;
    public TextView fatherName, fatherPhone, motherName, motherPhone;
    public ImageView photo;
    public Button callButton, callMotherButton, callFatherButton, smsButton, smsMotherButton, smsFatherButton, emailButton,changeClassButton;
    /**
     * Holds the activity itself, so inner listeners and later SchoolDao and color calls can use it
     * without StudentProfile.this.
     */
    public Context context=this;
    /**
     * Set once in onCreate. The class change listener and loadSummary read it without a null
     * check, so both depend on the load having succeeded.
     */
    public StudentEntry studentRecord;
    /**
     * absentTotal, presentTotal and leaveTotal stay 0 until loadSummary runs. They are the
     * combined previous plus current counts passed to ClassChangeActivity.
     */
    public int studentId,absentTotal,presentTotal,leaveTotal;
    public String className;
    public TableLayout marksTable;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_profile1);
        AppUtils.loadBannerAd(this,findViewById(R.id.lladview));

        loadLogos();

        marksTable= findViewById(R.id.tblReport);
        // The class name comes from the "CName" extra. It is used both in the header path and as
        // the filter for getStudentExams, so a missing extra gives "null" in both.
        className=getIntent().getStringExtra("CName");
        navigator =findViewById(R.id.navigator);
        // Builds a breadcrumb of the class name, "Students", "Profile" and the "SName" extra, e.g.
        // " 7A : Students : Profile : Ravi".
        navigator.setText(" "+className+" : Students : Profile : "+getIntent().getStringExtra("SName"));
        ImageView imgBack = findViewById(R.id.ivBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView headerHome = findViewById(R.id.ivHome);
        headerHome.setImageDrawable(getApplicationContext().getDrawable(R.drawable.ic_home));
        headerHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getApplicationContext(), FacultyDashboard.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, an existing FacultyDashboard in the task is
                // brought forward and the activities above it, this one included, are closed.
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
            }
        });
        LinearLayoutCompat marksCard = findViewById(R.id.llMarksCard);

        // An EditText built in code and given the student name later; it is not added to any
        // layout here.
        hiddenInput = new EditText(this);

        nameView = findViewById(R.id.etSName);
        registrationView = findViewById(R.id.etReg);
        genderView = findViewById(R.id.etGender);
        category = findViewById(R.id.etCat);
        birthDate = findViewById(R.id.etBDate);
        admissionDate = findViewById(R.id.etADate);
        phone = findViewById(R.id.etPhone);
        fatherName = findViewById(R.id.etFName);
        fatherPhone = findViewById(R.id.etFPhone);
        motherName = findViewById(R.id.etMName);
        motherPhone = findViewById(R.id.etMPhone);
        address = findViewById(R.id.etAdd1);
        email = findViewById(R.id.etEmail);
        photo = findViewById(R.id.ivPhoto);

        previousPresent=findViewById(R.id.tvPP);
        previousAbsent=findViewById(R.id.tvPA);
        previousLeave=findViewById(R.id.tvPL);
        classPresent=findViewById(R.id.tvCP);
        classAbsent=findViewById(R.id.tvCA);
        classLeave=findViewById(R.id.tvCL);
        presentTotalView=findViewById(R.id.tvPTTL);
        absentTotalView=findViewById(R.id.tvATTL);
        leaveTotalView=findViewById(R.id.tvLTTL);
        previousTotal=findViewById(R.id.tvPrevT);
        currentTotal=findViewById(R.id.tvCurrT);
        grandTotal=findViewById(R.id.tvGTTL);
        presentPercent=findViewById(R.id.tvPPer);
        absentPercent=findViewById(R.id.tvAPer);
        leavePercent=findViewById(R.id.tvLPer);
        totalPercent=findViewById(R.id.tvTPer);

        changeClassButton=findViewById(R.id.btnChangeClass);
        changeClassButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The totals sent here are the combined counts from loadSummary. The
                        // target therefore receives all attendance so far, not only the current
                        // class's.
                        Intent intent=new Intent(StudentProfile.this, ClassChangeActivity.class);
                        intent.putExtra("reg",studentRecord.regNo);
                        intent.putExtra("sid",studentRecord.sid);
                        intent.putExtra("pAbsent",absentTotal);
                        intent.putExtra("pPresent",presentTotal);
                        intent.putExtra("pLeave",leaveTotal);
                        // Request code 99. onActivityResult calls recreate() for any result, so
                        // the profile is re-read from the database when the class change screen
                        // returns.
                        startActivityForResult(intent,99);
                    }
                }
        );

        callButton = findViewById(R.id.btnCall);
        callMotherButton = findViewById(R.id.btnCallMommy);
        callFatherButton = findViewById(R.id.btnCallPapa);
        smsButton = findViewById(R.id.btnSMS);
        smsMotherButton = findViewById(R.id.btnSMSMommy);
        smsFatherButton = findViewById(R.id.btnSMSPapa);
        emailButton = findViewById(R.id.btnEmail);

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each call and SMS button reads the text shown in its view at click time, not the
                // record field, so the value passed is whatever was last set on screen.
                dialPhone(phone.getText().toString());
            }
        });
        callMotherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialPhone(motherPhone.getText().toString());
            }
        });
        callFatherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialPhone(fatherPhone.getText().toString());
            }
        });
        smsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSms(phone.getText().toString());
            }
        });
        smsMotherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSms(motherPhone.getText().toString());
            }
        });
        smsFatherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSms(fatherPhone.getText().toString());
            }
        });
        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String emailAddress=email.getText().toString();
                String msg;
                // An empty address shows a toast and starts no intent.
                if (emailAddress.isEmpty()){
                    msg="EMail Address Not Available.";
                }else {
                    Intent intent1 = new Intent(android.content.Intent.ACTION_SEND);
                    intent1.setType("vnd.android.cursor.dir/email");
                    String to[] = {emailAddress};
                    intent1.putExtra(Intent.EXTRA_EMAIL, to);
                    intent1.putExtra(Intent.EXTRA_SUBJECT, "Hi ");

                    // The failure message is set before the attempt. A successful start returns
                    // early, so the toast at the end appears only for an empty address or when no
                    // activity can be found.
                    msg="Error : No Email Client is Installed.";
                    try {
                        startActivity(Intent.createChooser(intent1, "Send mail..."));
                        return;
                    } catch (ActivityNotFoundException ignored) {
                    }
                }
                AppUtils.showToast(StudentProfile.this,msg);
            }
        });

        // Each database use opens a SchoolDao, runs its queries and closes dbHelper, both on
        // success and in the catch.
        SchoolDao schoolDao = new SchoolDao(this);
        try {
            schoolDao.open();
            // A missing "SID" extra falls back to 0.
            studentRecord = schoolDao.getStudent(getIntent().getIntExtra("SID", 0));
            // The connection is closed right after the read, before any view work, so the later
            // queries each open their own.
            schoolDao.dbHelper.close();
            hiddenInput.setText(studentRecord.studentName);
            studentId=studentRecord.sid;
            nameView.setText(studentRecord.studentName);
            registrationView.setText(studentRecord.regNo);
            genderView.setText(studentRecord.gender);
            category.setText(studentRecord.category);
            birthDate.setText(studentRecord.birthDate);
            admissionDate.setText(studentRecord.admitDate);
            phone.setText(studentRecord.phone);
            fatherName.setText(studentRecord.fatherName);
            fatherPhone.setText(studentRecord.fatherPhone);
            motherName.setText(studentRecord.motherName);
            motherPhone.setText(studentRecord.motherPhone);
            address.setText(studentRecord.address);
            email.setText(studentRecord.email);
            // Stored photo data is decoded with AppUtils.decodeBitmap; with no data the default
            // profile drawable is shown.
            if (studentRecord.photo != null) {
                photo.setImageBitmap(AppUtils.decodeBitmap(studentRecord.photo));
            } else {
                photo.setImageResource(R.drawable.profile);
            }


            // Must run after studentRecord is set, because it reads the previous counts and sid
            // from it.
            loadSummary();

        } catch (SQLException ex) {
            schoolDao.dbHelper.close();
            AppUtils.showToast(this, "Something Went Wrong. Can't Get Student Details");
            Log.e("Database Error", ex.getMessage());
            // Without the student there is nothing to show, and the class change button would
            // read a null record.
            finish();
        }

        ArrayList<StudentRecord> records;
        schoolDao = new SchoolDao(context);
        try {
            schoolDao.open();
            Log.e("",className+" : "+studentId);
            // Exams are fetched by class name and the studentId copied from the record. studentId
            // stays 0 if the student load failed.
            records = schoolDao.getStudentExams(className,studentId);
            schoolDao.dbHelper.close();
            for(int i=0;i<records.size();i++){

            }
        } catch (SQLException ex) {
            schoolDao.dbHelper.close();
            Log.e("","Database Error..."+ex.getMessage());
            // On a database error the list is empty, so the table falls through to the "NO EXAM
            // RECORDS FOUND" row.
            records = new ArrayList<StudentRecord>();
        }


        // The row height from AppUtils.dpToPx(this, 25) is shared by every cell, so the header,
        // data and total rows line up.
        int rowHeight=AppUtils.dpToPx(this,25);
        // Cleared first so only code-built rows appear, whatever the layout put in the table.
        marksTable.removeAllViews();
        marksTable.setStretchAllColumns(true);
        marksTable.setShrinkAllColumns(true);
        if(records.size()>0) {
            int max=0,min=0,marks=0;
            // Runs size+1 times: i == 0 builds the header and each later i shows record i-1. With
            // 2 exams this adds 3 rows before the total row.
            for (int i = 0; i < records.size()+1; i++) {
                TableRow trow = new TableRow(getApplicationContext());
                trow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                trow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                for (int j = 0; j < 4; j++) {
                    TextView tcol = new TextView(getApplicationContext());
                    tcol.setGravity(Gravity.CENTER_VERTICAL);
                    tcol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    tcol.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
                    // Only the header row is bold and uses the dark cell background; data rows use
                    // the plain one.
                    if (i == 0) {
                        tcol.setTypeface(null, Typeface.BOLD);
                    }
                    tcol.setHeight(rowHeight);
                    switch (j) {
                        case 0:
                            tcol.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                            tcol.setText((i==0)?"  NAME OF EXAMINATION":" "+records.get(i-1).examName);
                            break;
                        case 1:
                            tcol.setGravity(Gravity.CENTER);
                            // %03d pads to three digits, so a maximum of 50 shows as "  050 ".
                            // Larger values are not cut, so 1200 shows as "  1200 ".
                            tcol.setText((i==0)?"  MAX  ":String.format("  %03d ",records.get(i-1).maxMarks));
                            break;
                        case 2:
                            tcol.setGravity(Gravity.CENTER);
                            tcol.setText((i==0)?"  MIN  ":String.format("  %03d ",records.get(i-1).minMarks));
                            break;
                        case 3:
                            tcol.setGravity(Gravity.CENTER);
                            // A status of 0 shows "ABS" in place of a number. Any other status
                            // prints the marks.
                            tcol.setText((i==0)?"  MARKS  ":((records.get(i-1).status==0)?" ABS ":String.format("  %03d ",records.get(i-1).marks)));
                            break;
                    }
                    tcol.setBackground(getApplicationContext().getDrawable(i==0?R.drawable.cell_bacground_dark:R.drawable.cell_bacground));
                    trow.addView(tcol);
                }
                marksTable.addView(trow);
                // Skips the header pass. The sums read every record's fields whatever its status,
                // so an exam shown as ABS still adds its stored marks value to the total.
                if(i>0)
                {
                    max=max+records.get(i-1).maxMarks;
                    min=min+records.get(i-1).minMarks;
                    marks=marks+records.get(i-1).marks;
                }
            }
            // The total row has the same four columns as the data rows: a right-aligned label,
            // then the max, min and marks sums, all in the dark bold header style.
            TableRow trow = new TableRow(getApplicationContext());
            trow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
            trow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            TextView col = new TextView(getApplicationContext());
            col.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            col.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            col.setTypeface(null, Typeface.BOLD);
            col.setBackground(getApplicationContext().getDrawable(R.drawable.cell_bacground_dark));
            col.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
            col.setHeight(rowHeight);
            col.setText("TOTAL : ");
            trow.addView(col);

            col = new TextView(getApplicationContext());
            col.setGravity(Gravity.CENTER);
            col.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            col.setTypeface(null, Typeface.BOLD);
            col.setBackground(getApplicationContext().getDrawable(R.drawable.cell_bacground_dark));
            col.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
            col.setHeight(rowHeight);
            // Totals use one leading space instead of two. With marks 45 and 38 the marks cell
            // shows " 083 ".
            col.setText(String.format(" %03d ",max));
            trow.addView(col);
            col = new TextView(getApplicationContext());
            col.setGravity(Gravity.CENTER);
            col.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            col.setTypeface(null, Typeface.BOLD);
            col.setBackground(getApplicationContext().getDrawable(R.drawable.cell_bacground_dark));
            col.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
            col.setHeight(rowHeight);
            col.setText(String.format(" %03d ",min));
            trow.addView(col);
            col = new TextView(getApplicationContext());
            col.setGravity(Gravity.CENTER);
            col.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            col.setTypeface(null, Typeface.BOLD);
            col.setBackground(getApplicationContext().getDrawable(R.drawable.cell_bacground_dark));
            col.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
            col.setHeight(rowHeight);
            col.setText(String.format(" %03d ",marks));
            trow.addView(col);
            marksTable.addView(trow);
        }else{
            TableRow trow = new TableRow(getApplicationContext());
            trow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
            trow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            TextView col = new TextView(getApplicationContext());
            col.setGravity(Gravity.CENTER);
            col.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            col.setTypeface(null, Typeface.BOLD);
            col.setBackground(getApplicationContext().getDrawable(R.drawable.cell_bacground_dark));
            col.setHeight(rowHeight);
            col.setText(" NO EXAM RECORDS FOUND ");
            trow.addView(col);
            marksTable.addView(trow);
        }

    }
    /**
     * Empty numbers only get a toast. Otherwise a confirmation dialog comes first, and no intent
     * starts until "Yes" is tapped.
     */
    public void sendSms(String phone) {
        if (phone.isEmpty()) {
            AppUtils.showToast(this, "Phone Number Not Available.");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Alert!!!");
            builder.setMessage("Sending SMS may Cost you according to carrier!!!.\n Want to continue?");
            builder.setCancelable(true);
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                    smsIntent.setData(Uri.parse("smsto:"));
                    // Intent.setType clears the data URI set just above, so the intent carries
                    // only the MIME type plus the "address" and "sms_body" extras.
                    smsIntent.setType("vnd.android-dir/mms-sms");

                    smsIntent.putExtra("address", phone);
                    smsIntent.putExtra("sms_body", "Hi");

                    try {
                        startActivity(smsIntent);
                        // After the messaging app starts, this profile is closed, so returning
                        // from that app does not come back to it.
                        finish();
                        Log.i("Finished sending SMS...", "");
                    } catch (android.content.ActivityNotFoundException ex) {
                        AppUtils.showToast(StudentProfile.this, "SMS Failed, Try Again Later.");
                    }
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Do nothing
                }
            });
            builder.create().show();
        }

    }
    /**
     * Fills the three attendance columns from two sources: previous counts stored on
     * studentRecord, and current counts queried by sid. It also stores the combined totals in the
     * fields read by the class change button.
     */
    public void loadSummary(){
        int pp,pa,pl,cp,ca,cl;
        // The record's prevLate value feeds the "leave" views and totals.
        pp=studentRecord.prevPresent;
        pa=studentRecord.prevAbsent;
        pl=studentRecord.prevLate;
        previousPresent.setText(""+pp);
        previousAbsent.setText(""+pa);
        previousLeave.setText(""+pl);
        previousTotal.setText(""+(pp+pa+pl));
        // Preset to 0 so a failed query leaves the current column at 0 and the totals equal the
        // previous counts alone.
        cp=0;
        cl=0;
        ca=0;
        try {
            SchoolDao schoolDao = new SchoolDao(this);
            schoolDao.open();
            cp=schoolDao.getPresentCount(studentRecord.sid);
            ca=schoolDao.getAbsentCount(studentRecord.sid);
            cl=schoolDao.getLateCount(studentRecord.sid);
            schoolDao.dbHelper.close();
        } catch (SQLException ex) {
            AppUtils.showToast(this, "Something Went Wrong. Can't Get Student Att");
            Log.e("Database Error", ex.getMessage());
        }

        classPresent.setText(""+cp);
        classAbsent.setText(""+ca);
        classLeave.setText(""+cl);
        currentTotal.setText(""+(cp+ca+cl));

        int tp,ta,tl,gt;
        // Example: previous 10/2/1 and current 20/3/4 give present 30, absent 5, leave 5 and a
        // grand total of 40.
        tp=pp+cp;
        gt=tp+(pa+ca)+(pl+cl);
        ta=pa+ca;
        absentTotal=ta;
        presentTotal=tp;
        tl=pl+cl;
        leaveTotal=tl;
        presentTotalView.setText(""+tp);
        absentTotalView.setText(""+ta);
        leaveTotalView.setText(""+tl);
        grandTotal.setText(""+gt);
        long pt,at,lt;
        // Each percent is rounded on its own. With the totals above, 75%, 12.5% and 12.5% show as
        // 75%, 13% and 13%, which add up to 101. When gt is 0 the division yields NaN, Math.round
        // returns 0, and each cell shows 0%.
        pt=Math.round((100.0 * tp) / gt);
        at=Math.round((100.0 * ta) / gt);
        lt=Math.round((100.0 * tl) / gt);
        presentPercent.setText(pt+"%");
        absentPercent.setText(at+"%");
        leavePercent.setText(lt+"%");
        // The total cell is a fixed label, not a sum of the rounded percents.
        totalPercent.setText("100%");

    }
    /**
     * Codes 0 and 1 set the photo from a bitmap or a URI. Whatever the code or result, recreate()
     * then runs onCreate again, re-reading the student, attendance and exams from the database.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 0 && resultCode == RESULT_OK) {   //from camera
            Bitmap pic = (Bitmap) intent.getExtras().get("data");
            photo.setImageBitmap(pic);
        }
        if (requestCode == 1 && resultCode == RESULT_OK) {//from gallery
            Uri selectedImage = intent.getData();
            photo.setImageURI(selectedImage);
        }
        recreate();
    }
    /**
     * Uses ACTION_DIAL, which opens the dialer with the number filled in rather than placing the
     * call.
     */
    public void dialPhone(String phone) {
        String msg;
        if (phone.isEmpty()) {
            msg = "Phone Number Not Available.";
        } else {
            // As with email, the error text is set before trying. Any exception from startActivity
            // leaves it to be shown, while success returns before the toast.
            msg = "Phone Call Not Supported on Your Device";
            try {
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                startActivity(callIntent);
                return;
            } catch (Exception e) {

            }
        }
        AppUtils.showToast(this, msg);
    }
}
