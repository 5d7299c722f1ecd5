/*
 * Lets a teacher pick a class, a date range, an attendance range and a sort order, then opens
 * either AttReport or AttRegister with those choices as intent extras. When the "From" extra is
 * CLASS, the class is fixed to the "cname" extra. Otherwise the class list comes from SchoolDao,
 * and the spinner's listener loads each selected class's dates. The fields startDate and endDate
 * hold the current class's own range, and both button handlers use it to clamp the user's dates
 * before sending them. onActivityResult holds a separate export flow: a result for request 0 opens
 * a create-document picker under request 99, and that result copies a temp file into the chosen
 * document and offers it through a share chooser.
 */
package com.welrenix.myclass.faculty;

import android.content.Intent;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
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
import app.attendance.LogoActivity;
import app.attendance.SchoolDao;

import com.welrenix.myclass.R;

import io.blackbox_vision.datetimepickeredittext.view.DatePickerInputEditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class AttReportGenerator extends LogoActivity {
    public Spinner classSpinner, orderBySpinner, orderDirectionSpinner;
    public Spinner fromAttSpinner, toAttSpinner;
    public Button generateButton, fullReportButton;
    public DatePickerInputEditText fromDateInput, toDateInput;

    public TextView navigator;
    /**
     * startDate and endDate hold the current class's own range, not the dates shown in the inputs,
     * and className names the current class. The click handlers read all three when they run, so
     * they always see the latest spinner choice.
     */
    public String startDate, startAtt, endDate, endAtt, className, orderByField, orderDirection;
    public String sourceScreen;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request 0 asks the user where to create the export. For a class
        // named CS101 the suggested name is FullAttReport_CS101.xls. The picker's answer comes
        // back to this same method under request 99.
        if (resultCode == RESULT_OK && requestCode == 0) {
            String fileName = "FullAttReport_" + className + ".xls";
            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("application/vnd.ms-excel");
            intent.putExtra(Intent.EXTRA_TITLE, fileName);
            startActivityForResult(intent, 99);
        }
        // The URI returned here is the document the user just created, and it is the target of the
        // copy below.
        if (requestCode == 99 && resultCode == RESULT_OK) {
            // The result data contains a URI for the document or directory that
            // the user selected.
            Uri uri = data.getData();
            try {
                // Mode "w" opens the chosen document for writing through the content resolver,
                // because the app cannot open it as a plain path.
                ParcelFileDescriptor pfd = this.getContentResolver().
                        openFileDescriptor(uri, "w");

                FileOutputStream fileOutputStream =
                        new FileOutputStream(pfd.getFileDescriptor());

                // The source is the file whose path is the files directory's path with "temp"
                // appended. If it does not exist, FileInputStream throws FileNotFoundException and
                // the first catch reports it.
                File file = new File((this.getApplicationContext().getFilesDir().getPath() + "temp"));
                java.io.InputStream is = new java.io.FileInputStream(file);

                // transfer bytes from the inputfile to the outputfile
                byte[] buffer = new byte[1024];
                int length;
                while ((length = is.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, length);
                }
                fileOutputStream.close();
                is.close();
                // Let the document provider know you're done by closing the stream.

                pfd.close();

            } catch (java.io.FileNotFoundException e) {
                // FileNotFoundException is a subclass of IOException, so it has to be caught
                // first. Both cases show the same toast and return before any sharing.
                e.printStackTrace();
                AppUtils.showToast(this, "Error : Can't Create File");
                return;
            } catch (IOException e) {
                e.printStackTrace();
                AppUtils.showToast(this, "Error : Can't Create File");
                return;
            }
            // This runs after the try, so the share chooser and the "Saved" toast appear only when
            // the copy succeeded.
            String subject = "AttReport_" + className;
            // The share intent attaches the created document's URI as a stream, with the subject
            // "AttReport_" plus the class name.
            Intent email = new Intent(Intent.ACTION_SEND);
            email.setType("vnd.android.cursor.dir/email");
            email.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
            email.putExtra(Intent.EXTRA_SUBJECT, subject);
            email.putExtra(Intent.EXTRA_STREAM, uri);
            // If no app can take the chooser, ActivityNotFoundException only shows a toast. The
            // "Saved" toast still follows, since the file was already written by then.
            try {
                startActivity(Intent.createChooser(email, "Send mail..."));
            } catch (android.content.ActivityNotFoundException ex) {

                AppUtils.showToast(this, "Error : No Email Client is Installed");

            }
            AppUtils.showToast(this, "Attendance Report Saved ");
            Log.i("Full Report Generator :", "Uri: " + data.getData().getPath().toString());
        }

        // A result for request 98 is only logged. The null check skips the log when the result
        // carries no intent.
        if (requestCode == 98 && resultCode == RESULT_OK) {
            // The result data contains a URI for the document or directory that
            // the user selected.
            if (data != null) {
                Uri uri = data.getData();
                Log.i("Full Report Generator :", "Uri: " + uri.toString());
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call, or those lookups find nothing.
        setContentView(R.layout.activity_att_report_generator);
        RelativeLayout lladview = findViewById(R.id.lladview);
        AppUtils.loadBannerAd(this, lladview);
        loadLogos();
        navigator = findViewById(R.id.navigator);

        ImageView ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        ImageView ivHome = findViewById(R.id.ivHome);
        ivHome.setImageDrawable(this.getApplicationContext().getDrawable(R.drawable.ic_home));
        ivHome.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing FacultyDashboard forward and finishes
                // the activities above it, instead of stacking a new copy.
                Intent intent = new Intent(AttReportGenerator.this.getApplicationContext(), FacultyDashboard.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                AttReportGenerator.this.startActivity(intent);
            }
        });

        // These extras seed the class range and the date inputs. In the non-CLASS branch they are
        // overwritten by the first stored class.
        startDate = getIntent().getStringExtra("sdate");
        endDate = getIntent().getStringExtra("edate");

        fromDateInput = (DatePickerInputEditText) findViewById(R.id.fromDate);
        fromDateInput.setText(startDate);
        // Making the inputs non-focusable stops the keyboard from typing into them.
        fromDateInput.setFocusable(false);
        toDateInput = (DatePickerInputEditText) findViewById(R.id.toDate);
        toDateInput.setText(endDate);
        toDateInput.setFocusable(false);

        classSpinner = (Spinner) findViewById(R.id.spCName); //USE Spinner to display classes
        sourceScreen = getIntent().getStringExtra("From");
        if (sourceScreen.equalsIgnoreCase("CLASS")) {
            className = getIntent().getStringExtra("cname");
            Log.e("DatesE ", " sDate: " + startDate);
            // The picker limits are given with slashes, while the input text keeps the dd-MM-yyyy
            // form it arrived in.
            String startDate1 = AppUtils.reformatDate(getIntent().getStringExtra("sdate"), "dd-MM-yyyy", "dd/MM/yyyy");
            String endDate1 = AppUtils.reformatDate(getIntent().getStringExtra("edate"), "dd-MM-yyyy", "dd/MM/yyyy");
            fromDateInput.setMinDate(startDate1);
            fromDateInput.setMaxDate(endDate1);
            toDateInput.setMinDate(startDate1);
            toDateInput.setMaxDate(endDate1);
            className = getIntent().getStringExtra("cname");
            navigator.setText(" " + className + " : Generate Report ");
            // A one-entry adapter plus a disabled spinner keep the report tied to the class passed
            // in.
            final String[] classNames = {className};
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, classNames);
            classSpinner.setAdapter(adapter);
            classSpinner.setEnabled(false);
        } else {
            ArrayList<ClassInfo> classesFound;

            try {
                SchoolDao schoolDao = new SchoolDao(this);


                schoolDao.open();
                classesFound = schoolDao.getClasses();
                schoolDao.database.close();

            } catch (SQLException e) {
                System.out.println("Database Error..." + e);
                // After a database error the list is empty, and the screen closes below as it
                // does whenever no class exists.
                classesFound = new ArrayList<>();
            }
            // classesFound is assigned in two places, so it is not effectively final. This final
            // copy is what the anonymous listener below can capture.
            final ArrayList<ClassInfo> classes = classesFound;
            // With no classes there is nothing to report. The return skips the rest of setup after
            // finish().
            if (classes.size() == 0) {
                AppUtils.showToast(this, " Add Some Classes and Attendance First ");
                finish();
                return;
            }
            // These defaults match the spinner's initial position 0, so the handlers have a range
            // even before any selection event.
            className = classes.get(0).className;
            startDate = classes.get(0).startDate;
            endDate = classes.get(0).endDate;
            // Names keep the order of classes, so spinner index i and classes.get(i) describe the
            // same class.
            final String[] classNames = new String[classes.size()];
            for (int i = 0; i < classes.size(); i++) {
                classNames[i] = classes.get(i).className;
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, classNames);
            classSpinner.setAdapter(adapter);
            classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // The selected class is found by name with equalsIgnoreCase, and the first
                    // match wins. Its dates become both the clamp range and the input text, and
                    // the picker limits are reset to that range.
                    className = adapterView.getSelectedItem().toString();
                    for (int i1 = 0; i1 < classes.size(); i1++) {
                        if (classes.get(i1).className.equalsIgnoreCase(className)) {
                            startDate = classes.get(i1).startDate;
                            fromDateInput.setText(startDate);
                            endDate = classes.get(i1).endDate;
                            toDateInput.setText(endDate);
                            String startDate1 = AppUtils.reformatDate(classes.get(i1).startDate, "dd-MM-yyyy", "dd/MM/yyyy");
                            String endDate1 = AppUtils.reformatDate(classes.get(i1).endDate, "dd-MM-yyyy", "dd/MM/yyyy");
                            fromDateInput.setMinDate(startDate1);
                            fromDateInput.setMaxDate(endDate1);
                            toDateInput.setMinDate(startDate1);
                            toDateInput.setMaxDate(endDate1);
                            fromDateInput.setDateFormat("dd-MM-yyyy");
                            toDateInput.setDateFormat("dd-MM-yyyy");
                            navigator.setText(" " + className + " : Generate Attendance Report ");
                            break;
                        }
                    }
                }

                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }

        fromAttSpinner = (Spinner) findViewById(R.id.spFromAtt);
        // The array holds 101 entries, and each index equals its value: index 0 is "0" and index
        // 100 is "100".
        String[] attendance = new String[101];
        for (int i = 0; i <= 100; i++) {
            attendance[i] = "" + i;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, attendance);
        fromAttSpinner.setAdapter(adapter);

        toAttSpinner = (Spinner) findViewById(R.id.spToAtt);
        // This refills the same array with the same values, so both attendance adapters share one
        // array.
        for (int i = 0; i <= 100; i++) {
            attendance[i] = "" + i;
        }
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, attendance);
        toAttSpinner.setAdapter(adapter);
        // Index 100 is "100", so the default attendance range is 0 to 100.
        toAttSpinner.setSelection(100);

        orderBySpinner = (Spinner) findViewById(R.id.spOrderBy);
        // These labels are sent unchanged as the "orderby" and "order" extras, so the report
        // screens receive the exact strings shown.
        final String[] orderBy = {"NAME", "ATTENDANCE", "REG NUM"};
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, orderBy);
        orderBySpinner.setAdapter(adapter);
        orderDirectionSpinner = (Spinner) findViewById(R.id.spOrder);
        final String[] orderDirections = {"ASCENDING", "DESCENDING"};
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, orderDirections);
        orderDirectionSpinner.setAdapter(adapter);

        generateButton = findViewById(R.id.btnGenerate);
        generateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String sDateInitial = fromDateInput.getText().toString().trim();
                String eDateInitial = toDateInput.getText().toString().trim();

                // Selections are read at click time, so each click uses whatever the spinners show
                // at that moment.
                startAtt = fromAttSpinner.getSelectedItem().toString();
                endAtt = toAttSpinner.getSelectedItem().toString();
                orderByField = orderBySpinner.getSelectedItem().toString();
                orderDirection = orderDirectionSpinner.getSelectedItem().toString();
                // The bounds are compared as numbers and swapped as strings. For example, from 80
                // to 30 is sent as satt "30" and eatt "80".
                int min = Integer.parseInt(startAtt);
                int max = Integer.parseInt(endAtt);
                if (min > max) {
                    String temp = startAtt;
                    startAtt = endAtt;
                    endAtt = temp;
                }
                Log.e("DatesF ", "startDate:" + sDateInitial + " sDate: " + startDate);
                // A start date that compareDates puts before the class start, or that gives 1
                // against the class end, is replaced by the class start.
                if (AppUtils.compareDates(sDateInitial, startDate) < 0 || AppUtils.compareDates(sDateInitial, endDate) == 1) {
                    sDateInitial = startDate;
                }
                // The end date is replaced by the class end when its comparison with the class
                // start is below 1, or its comparison with the class end is 1.
                if (AppUtils.compareDates(eDateInitial, startDate) < 1 || AppUtils.compareDates(eDateInitial, endDate) == 1) {
                    eDateInitial = endDate;
                }
                // After clamping, a start that still compares after the end is swapped with it, so
                // sdate never compares after edate.
                if (AppUtils.compareDates(sDateInitial, eDateInitial) == 1) {
                    String temp = eDateInitial;
                    eDateInitial = sDateInitial;
                    sDateInitial = temp;
                }
                Log.e(" ", "" + className + " : " + sDateInitial + " : " + eDateInitial + " : " + startAtt + " : " + endAtt + " : " + orderByField + " : " + orderDirection);
                // The keys cname, sdate, edate, satt, eatt, orderby and order are the contract
                // with AttReport.
                Intent intent = new Intent(AttReportGenerator.this, AttReport.class);
                intent.putExtra("cname", className);
                intent.putExtra("sdate", sDateInitial);
                intent.putExtra("edate", eDateInitial);
                intent.putExtra("satt", startAtt);
                intent.putExtra("eatt", endAtt);
                intent.putExtra("orderby", orderByField);
                intent.putExtra("order", orderDirection);
                startActivity(intent);
            }
        });


        // This button repeats the same reading, swapping and clamping steps but opens AttRegister
        // with the same extras.
        fullReportButton = findViewById(R.id.btnFullReport);
        fullReportButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String sDateInitial = fromDateInput.getText().toString().trim();
                String eDateInitial = toDateInput.getText().toString().trim();

                startAtt = fromAttSpinner.getSelectedItem().toString();
                endAtt = toAttSpinner.getSelectedItem().toString();
                orderByField = orderBySpinner.getSelectedItem().toString();
                orderDirection = orderDirectionSpinner.getSelectedItem().toString();
                int min = Integer.parseInt(startAtt);
                int max = Integer.parseInt(endAtt);
                if (min > max) {
                    String temp = startAtt;
                    startAtt = endAtt;
                    endAtt = temp;
                }
                // These are the same clamps as in the generate handler, measured against the
                // current class's startDate and endDate.
                if (AppUtils.compareDates(sDateInitial, startDate) < 0 || AppUtils.compareDates(sDateInitial, endDate) == 1) {
                    sDateInitial = startDate;
                }
                if (AppUtils.compareDates(eDateInitial, startDate) < 1 || AppUtils.compareDates(eDateInitial, endDate) == 1) {
                    eDateInitial = endDate;
                }
                if (AppUtils.compareDates(sDateInitial, eDateInitial) == 1) {
                    String temp = eDateInitial;
                    eDateInitial = sDateInitial;
                    sDateInitial = temp;
                }
                Log.e(" ", "" + className + " : " + sDateInitial + " : " + eDateInitial + " : " + startAtt + " : " + endAtt + " : " + orderByField + " : " + orderDirection);
                Intent intent = new Intent(AttReportGenerator.this, AttRegister.class);
                intent.putExtra("cname", className);
                intent.putExtra("sdate", sDateInitial);
                intent.putExtra("edate", eDateInitial);
                intent.putExtra("satt", startAtt);
                intent.putExtra("eatt", endAtt);
                intent.putExtra("orderby", orderByField);
                intent.putExtra("order", orderDirection);
                startActivity(intent);

            }
        });


    }

}
