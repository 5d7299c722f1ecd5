/*
 * Robolectric tests for a student's subjects: listing, adding, editing and deleting them, the
 * per-subject actions, and the reports entry. AddSubject and EditSubject are started for a result
 * from SubjectActivity, fill types into them and taps Update, and back returns their result to the
 * list. The list's rows are then read from RecyclerView view holders after the main looper idles.
 * Database state is prepared and checked with the sql and value helpers from StartAndCommonTest.
 */
package com.welrenix.myclass;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.welrenix.myclass.faculty.AttReportGenerator;
import com.welrenix.myclass.faculty.StudentReport;
import com.welrenix.myclass.student.AddSubject;
import com.welrenix.myclass.student.EditSubject;
import com.welrenix.myclass.student.StudentDashboard;
import com.welrenix.myclass.student.StudentWiFiAtt;
import com.welrenix.myclass.student.SubjectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.welrenix.myclass.StartAndCommonTest.byText;
import static com.welrenix.myclass.StartAndCommonTest.sql;
import static com.welrenix.myclass.StartAndCommonTest.value;
import static com.welrenix.myclass.StartAndCommonTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 21 and 22 of ../shared/JOBS.md: the student's subjects and reports. */
@RunWith(RobolectricTestRunner.class)
public class SubjectsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void subjectsAreListedAddedEditedAndDeleted() {
        StudentDashboard dashboard = Robolectric.buildActivity(StudentDashboard.class).setup().get();
        byText(dashboard, "Subjects").performClick();
        ActivityController<SubjectActivity> controller = Robolectric.buildActivity(SubjectActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup();
        // The list starts empty, with a count of 0.
        assertEquals("Subject Count : 0", controller.get().subjectCountText.getText().toString());

        controller.get().addClassButton.performClick();
        // The add screen returns the new name under "cname" in its result intent.
        Activity add = fill(shadowOf(controller.get()).getNextStartedActivityForResult(), "MATHS", "Rao", "RR");
        assertEquals("MATHS", shadowOf(add).getResultIntent().getStringExtra("cname"));
        // Three received rows, statuses 1, 1 and 0, give 2 present out of 3, shown as "2 / 3".
        received("MATHS", 1, 1, 0);
        // Puts the subject in one time-table cell so the later rename and delete can be checked
        // against TIME_TABLE.
        sql("UPDATE TIME_TABLE SET CNAME='MATHS' WHERE DAY=1 AND LEC=1");
        back(controller, add);
        assertEquals("Subject Count : 1", controller.get().subjectCountText.getText().toString());
        assertEquals("MATHS", row(controller, 0, R.id.tvSubjectName));
        // The teacher line shows the name followed by the nick in brackets.
        assertEquals("Rao [RR]", row(controller, 0, R.id.tvSubjectTeacher));
        assertEquals("2 / 3", row(controller, 0, R.id.tvSubjectAtt));

        click(controller, R.id.llEditSubject);
        // Only the name changes; null keeps the teacher and nick as loaded.
        Activity edit = fill(shadowOf(controller.get()).getNextStartedActivityForResult(), "ALGEBRA", null, null);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The rename is carried into the time-table cell and into all three attendance rows.
        assertEquals(1, count("TIME_TABLE WHERE CNAME='ALGEBRA'"));
        assertEquals(3, count("STUDENT_ATT WHERE CNAME='ALGEBRA'"));
        back(controller, edit);
        assertEquals("ALGEBRA", row(controller, 0, R.id.tvSubjectName));
        assertEquals("Rao [RR]", row(controller, 0, R.id.tvSubjectTeacher));

        click(controller, R.id.llDeleteSubject);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Subject ALGEBRA Deleted Successfully", ShadowToast.getTextOfLatestToast());
        // Deleting removes the class row and its attendance, and its time-table cell no longer
        // holds the name.
        assertEquals(0, count("CLASS"));
        assertEquals(0, count("STUDENT_ATT"));
        assertEquals(0, count("TIME_TABLE WHERE CNAME='ALGEBRA'"));
        assertEquals("Subject Count : 0", controller.get().subjectCountText.getText().toString());
        // With no rows left, the empty view is shown.
        assertEquals(View.VISIBLE, controller.get().emptyView.getVisibility());
    }

    @Test
    public void addAndEditRefuseAnEmptyFieldOrADuplicateSubject() {
        subject("MATHS");
        subject("PHYSICS");
        AddSubject add = Robolectric.buildActivity(AddSubject.class).setup().get();
        set(add, R.id.etClassName, "ART");
        set(add, R.id.etTName, "Rao");
        add.updateButton.performClick();
        assertEquals("Teache Nick is Empty", ShadowToast.getTextOfLatestToast());
        set(add, R.id.etClassName, "MATHS");
        set(add, R.id.etTNick, "RR");
        add.updateButton.performClick();
        assertEquals("Error : Duplicate Class", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        EditSubject edit = Robolectric.buildActivity(EditSubject.class, new Intent(app, EditSubject.class)
                .putExtra("cName", "PHYSICS").putExtra("tName", "Rao").putExtra("tNick", "RR")).setup().get();
        set(edit, R.id.etClassName, "MATHS");
        edit.updateButton.performClick();
        assertEquals("Error : Duplicate Class", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertEquals(2, count("CLASS"));

        // A database that cannot be opened is a failure, not a saved subject.
        File db = app.getDatabasePath("MYCLASS");
        // Replacing the database file with a directory of the same name makes every open of it
        // fail.
        assertTrue(db.delete() && db.mkdir());
        set(add, R.id.etClassName, "ART");
        add.updateButton.performClick();
        // The add screen stays open after the failed save.
        assertFalse(add.isFinishing());
        set(edit, R.id.etClassName, "ART");
        edit.updateButton.performClick();
        assertEquals("Something Went Wrong. Can't Edit Subject", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void aSubjectRowOpensWifiAttendanceSyncAndItsReport() {
        app.getSharedPreferences("com.welrenix.myclass.MyPref", 0).edit()
                .putString("Profile", "Student").putString("PName", "ASHA").putString("PNick", "R12").commit();
        subject("MATHS");
        // One present and one absent row give 1 of 2, or 50%, in the report below.
        received("MATHS", 1, 0);
        ActivityController<SubjectActivity> controller = Robolectric.buildActivity(SubjectActivity.class).setup();
        // Normal permissions, which the platform grants at install.
        shadowOf(app).grantPermissions(Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_WIFI_STATE);

        click(controller, R.id.llWiFiAtt);
        ShadowActivity.IntentForResult wifi = shadowOf(controller.get()).getNextStartedActivityForResult();
        // The Wi-Fi attendance screen receives the teacher's nick "RR" as "pNick", not the
        // student's own.
        assertEquals("RR", wifi.intent.getStringExtra("pNick"));
        StudentWiFiAtt wifiScreen = (StudentWiFiAtt) start(wifi.intent);
        assertEquals("MATHS", ((TextView) wifiScreen.findViewById(R.id.tvClassName)).getText().toString());

        click(controller, R.id.llSyncAtt);
        Activity sync = start(shadowOf(controller.get()).getNextStartedActivityForResult().intent);
        assertEquals("Subject : MATHS", ((TextView) sync.findViewById(R.id.tvText1)).getText().toString());
        // The sync screen shows the subject, the student's registration number from "PNick", and
        // the teacher's nick.
        assertEquals("Reg Num : R12", ((TextView) sync.findViewById(R.id.tvText2)).getText().toString());
        assertEquals("Faculty NickName: RR", ((TextView) sync.findViewById(R.id.tvText3)).getText().toString());

        click(controller, R.id.llSubjectReport);
        Intent report = shadowOf(controller.get()).getNextStartedActivity();
        // The report is opened with SID 0 for this single subject.
        assertEquals(0, report.getIntExtra("SID", -1));
        StudentReport reportScreen = (StudentReport) start(report);
        assertEquals(" MATHS : Student : Report : ASHA", ((TextView) reportScreen.findViewById(R.id.navigator)).getText().toString());
        // The report header is built from the subject, the "Student" type and the saved name.
        assertEquals("Att: 1 / 2\nPer: 50%", ((TextView) reportScreen.findViewById(R.id.tvAtt)).getText().toString());
    }

    @Test
    public void reportsFromTheStudentDashboardOfferTheSubjects() {
        StudentDashboard dashboard = Robolectric.buildActivity(StudentDashboard.class).setup().get();
        byText(dashboard, "Attendance Reports").performClick();
        // With no subjects the button only toasts and starts nothing.
        assertEquals(" Add Some Classes and Attendance First", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dashboard).getNextStartedActivity());

        subject("MATHS");
        subject("PHYSICS");
        byText(dashboard, "Attendance Reports").performClick();
        ShadowActivity.IntentForResult reports = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals("REPORTS", reports.intent.getStringExtra("From"));
        AttReportGenerator generator = (AttReportGenerator) start(reports.intent);
        Spinner classes = generator.findViewById(R.id.spCName);
        // The report generator's class spinner has one entry per subject, two here, with PHYSICS
        // second.
        assertEquals(2, classes.getCount());
        assertEquals("PHYSICS", classes.getItemAtPosition(1));
    }

    // ---- small fixtures ----

    /** Starts the add/edit screen that was asked for, types the fields given (null keeps one) and taps Update. */
    private Activity fill(ShadowActivity.IntentForResult started, String name, String teacher, String nick) {
        // The screen must be started with the very intent that was started for a result, because
        // back later uses it as the key.
        Activity screen = start(started.intent);
        if (name != null) set(screen, R.id.etClassName, name);
        if (teacher != null) set(screen, R.id.etTName, teacher);
        if (nick != null) set(screen, R.id.etTNick, nick);
        screen.findViewById(R.id.btnUpdate).performClick();
        // Fill is only used for saves that succeed, so it insists the screen finished.
        assertTrue(screen.isFinishing());
        return screen;
    }

    /** Hands the finished screen's result back to the list, which recreates itself. */
    private static void back(ActivityController<SubjectActivity> controller, Activity finished) {
        // The finished screen's getIntent() is the intent originally started for a result, so the
        // list receives it as the reply to its own request.
        shadowOf(controller.get()).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View rowView(ActivityController<SubjectActivity> controller, int position) {
        // Idling lets the RecyclerView lay out. Until then findViewHolderForAdapterPosition
        // returns null and the itemView access fails.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = controller.get().classList;
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String row(ActivityController<SubjectActivity> controller, int position, int id) {
        return ((TextView) rowView(controller, position).findViewById(id)).getText().toString();
    }

    private static void click(ActivityController<SubjectActivity> controller, int id) {
        // Always acts on the first row, which is the only subject in every test that uses it.
        rowView(controller, 0).findViewById(id).performClick();
    }

    private static void set(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private void subject(String name) {
        // Same class row shape as StartAndCommonTest's addClass. Here the teacher name is written
        // as "Rao".
        sql("INSERT INTO CLASS(CNAME,SDATE,EDATE,TNAME,TNICK) VALUES(?,'','','Rao','RR')", name);
    }

    /** Attendance rows as a sync would have stored them for this subject: 1 present, 0 absent. */
    private void received(String subject, int... statuses) {
        // Each status becomes a row on its own day of the month, numbered from 1. The day stays a
        // single digit only while there are at most nine statuses.
        for (int i = 0; i < statuses.length; i++)
            sql("INSERT INTO STUDENT_ATT VALUES(?,?,1,0,'R12',?)", subject, "2024-07-0" + (i + 1), statuses[i]);
    }

    private static int count(String query) {
        // The text is appended straight after FROM, so a caller can pass a table name followed by
        // a WHERE clause.
        return Integer.parseInt(value("SELECT COUNT(*) FROM " + query));
    }
}
