/*
 * Exercises the faculty attendance screens under Robolectric: the AttDates list, TakeAtt,
 * TakeAttReport, EditAtt, CopyAttendance and StudentReport. Static helpers build the fixture
 * through SchoolDao, converting dd-MM-yyyy inputs to the yyyy-MM-dd form the tables hold, and each
 * opens its own SchoolDao and closes its database when done. Tests start a screen with start(),
 * click its views, lay out its RecyclerView through row() to reach the holders, and check toasts,
 * results, launched intents and the rows read back with rows(). The rule tests cover rows of
 * students not yet admitted, duplicate lectures and saves against a missing ATTENDANCE table.
 */
package com.welrenix.myclass.faculty;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.welrenix.myclass.R;
import com.welrenix.myclass.SyncAttActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.attendance.SchoolDao;
import app.attendance2.AttendanceItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 12, 13 and 18 (report part): taking, listing, editing, copying and deleting a class's attendance. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

    // ---- fixture: a class "BCA" of January 2024 and its students, lectures written through SchoolDao ----

    static Application context() {
        // The Robolectric application, whose database all the SchoolDao instances here share.
        return RuntimeEnvironment.getApplication();
    }

    static SchoolDao dao() {
        // A fresh connection per call; callers close dao.database themselves.
        return new SchoolDao(context()).open();
    }

    /** A class with students (reg R1, R2, ... in the order given), all admitted on its first day. */
    static void makeClass(String cname, String sdate, String edate, String... names) {
        SchoolDao dao = dao();
        // Only the class's name and dates are set; the dates are converted by ymd.
        dao.database.execSQL("INSERT INTO CLASS (CNAME, SDATE, EDATE) VALUES (?, ?, ?)",
                new Object[]{cname, ymd(sdate), ymd(edate)});
        // Students get R1, R2, ... by position and an admission date equal to the class start, so
        // all count from day one.
        for (int i = 0; i < names.length; i++)
            dao.database.execSQL("INSERT INTO STUDENT (CNAME, REG, SNAME, GENDER, CAT, ADATE) VALUES (?, ?, ?, 'M', 'GEN', ?)",
                    new Object[]{cname, "R" + (i + 1), names[i], ymd(sdate)});
        dao.database.close();
    }

    /** One lecture with the given statuses, in the order the students were made. */
    static void lecture(String cname, String date, int lec, int... statuses) {
        SchoolDao dao = dao();
        // The date is passed on as given, in dd-MM-yyyy.
        dao.addAttendanceDate(date, cname, lec);
        Cursor c = dao.database.rawQuery("SELECT SID, REG FROM STUDENT WHERE CNAME = ? ORDER BY SID", new String[]{cname});
        // statuses[i] goes to the i-th student by SID, so it needs at least one entry per student
        // or indexing fails.
        for (int i = 0; c.moveToNext(); i++)
            dao.addAttendance(new AttendanceItem(c.getInt(0), c.getString(1), "", "", "", null, cname, date, lec, statuses[i]));
        c.close();
        dao.database.close();
    }

    static String ymd(String ddMMyyyy) {
        // Assumes exactly dd-MM-yyyy: "31-01-2024" becomes "2024-01-31".
        return ddMMyyyy.substring(6) + "-" + ddMMyyyy.substring(3, 5) + "-" + ddMMyyyy.substring(0, 2);
    }

    /** The rows of a query, each row's columns joined by ",". */
    static List<String> rows(String sql, String... args) {
        SchoolDao dao = dao();
        Cursor c = dao.database.rawQuery(sql, args);
        List<String> rows = new ArrayList<>();
        while (c.moveToNext()) {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < c.getColumnCount(); i++)
                row.append(i == 0 ? "" : ",").append(c.getString(i));
            rows.add(row.toString());
        }
        c.close();
        dao.database.close();
        return rows;
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start and resume; the idle after it runs work the screen posted, such
        // as filling its lists.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent classIntent(Class<?> type) {
        // The class "BCA" of January 2024, dates in dd-MM-yyyy as the screens receive them.
        return new Intent(context(), type).putExtra("cname", "BCA").putExtra("sdate", "01-01-2024").putExtra("edate", "31-01-2024");
    }

    /** A view of the row at pos of a RecyclerView, laid out. */
    static View row(Activity activity, int listId, int pos, int viewId) {
        RecyclerView list = activity.findViewById(listId);
        // An exact 1080 by 4000 pass makes the list create holders for the rows that fit;
        // findViewHolderForAdapterPosition gives null for any that did not.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        View row = list.findViewHolderForAdapterPosition(pos).itemView;
        // A viewId of 0 returns the whole row.
        return viewId == 0 ? row : row.findViewById(viewId);
    }

    static String shown(View row) {
        // A row counts as hidden if it is invisible or laid out with zero height, so either way of
        // hiding it is caught.
        return row.getVisibility() == View.VISIBLE && row.getHeight() > 0 ? "shown" : "hidden";
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    // ---- jobs ----

    @Test
    public void takeAttendanceFromAttDatesThenItsReport() {
        makeClass("BCA", "01-01-2024", "31-01-2024", "Asha", "Bala");
        AttDates dates = start(AttDates.class, classIntent(AttDates.class));
        dates.findViewById(R.id.llAddAtt).performClick();
        // TakeAtt is built from the intent AttDates started.
        TakeAtt take = start(TakeAtt.class, shadowOf(dates).getNextStartedActivity());
        // Today is after the class's end, so the date is clamped to the end date.
        assertEquals("31-01-2024", take.dateEdit.getText().toString());
        ((Spinner) take.findViewById(R.id.spLecNum)).setSelection(1);
        // The toggle starts on "All Absent", as every row does: one tap marks everyone present, the next absent.
        View all = take.getWindow().getDecorView();
        assertEquals("All Absent", text(all, R.id.tglChangeAtt));
        all.findViewById(R.id.tglChangeAtt).performClick();
        assertEquals("All Present 1 1", text(all, R.id.tglChangeAtt) + " " + take.attendanceList.get(0).getStatus() + " "
                + take.attendanceList.get(1).getStatus());
        all.findViewById(R.id.tglChangeAtt).performClick();
        // After the second tap all are absent; tapping the first row then makes only Asha, R1,
        // present.
        row(take, R.id.takeAttList, 0, R.id.llAtt).performClick();
        take.findViewById(R.id.llSaveAtt).performClick();
        assertEquals("Attendance Saved Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(take.isFinishing());
        // The saved date is stored in yyyy-MM-dd form.
        assertEquals(List.of("2024-01-31,BCA,2"), rows("SELECT ATTDATE, CNAME, LEC FROM ATTDATES"));
        assertEquals(List.of("R1,1", "R2,0"), rows("SELECT REG, ATT FROM ATTENDANCE WHERE ATTDATE = '2024-01-31' AND LEC = 2 ORDER BY REG"));

        TakeAttReport report = start(TakeAttReport.class, new Intent(context(), TakeAttReport.class)
                .putExtra("cname", "BCA").putExtra("attdate", "31-01-2024").putExtra("lec", 2));
        // Present over total with the percentage: one of two is 50%.
        assertEquals(" 1 / 2 [ 50% ] ", text(report.getWindow().getDecorView(), R.id.tvAtt));
        ((Spinner) report.findViewById(R.id.spAttFilter)).setSelection(2);
        idle();
        assertEquals(1, report.filteredRecords.size());
        assertEquals("Asha", text(row(report, R.id.takeAttList, 0, 0), R.id.tvSName));
    }

    @Test
    public void attDatesListSortAndRowButtons() {
        makeClass("BCA", "01-01-2024", "31-01-2024", "Asha", "Bala");
        lecture("BCA", "10-01-2024", 1, 1, 0);
        lecture("BCA", "12-01-2024", 1, 1, 1);
        AttDates dates = start(AttDates.class, classIntent(AttDates.class));
        assertEquals("2", dates.countText.getText().toString());
        View first = row(dates, R.id.attList, 0, 0);
        // By default the newest lecture comes first.
        assertEquals("12-01-2024", text(first, R.id.tvAttDate));
        assertEquals("Att : 2 / 2", text(first, R.id.tvAtt));
        ((Spinner) dates.findViewById(R.id.spSorter)).setSelection(1);
        idle();
        first = row(dates, R.id.attList, 0, 0);
        assertEquals("10-01-2024", text(first, R.id.tvAttDate));
        assertEquals("Lec : 1", text(first, R.id.tvLNum));
        assertEquals("Att : 1 / 2", text(first, R.id.tvAtt));
        ShadowActivity shadow = shadowOf(dates);

        // Report: the lecture's report.
        first.findViewById(R.id.llReport).performClick();
        ShadowActivity.IntentForResult report = shadow.getNextStartedActivityForResult();
        assertEquals(TakeAttReport.class.getName(), report.intent.getComponent().getClassName());
        // Report, edit and copy each use their own request code: 4, 2 and 3.
        assertEquals(4, report.requestCode);
        assertEquals("10-01-2024", report.intent.getStringExtra("attdate"));
        assertEquals(1, report.intent.getIntExtra("lec", 0));

        // Edit: Bala becomes present.
        first.findViewById(R.id.llEditAttDates).performClick();
        ShadowActivity.IntentForResult edit = shadow.getNextStartedActivityForResult();
        assertEquals(2, edit.requestCode);
        EditAtt editAtt = start(EditAtt.class, edit.intent);
        assertEquals("All Absent", text(editAtt.getWindow().getDecorView(), R.id.tglChangeAtt));
        // Row 1 is Bala, absent until now.
        row(editAtt, R.id.takeAttList, 1, R.id.llAtt).performClick();
        editAtt.findViewById(R.id.llSaveAtt).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editAtt).getResultCode());
        assertEquals(List.of("R1,1", "R2,1"), rows("SELECT REG, ATT FROM ATTENDANCE WHERE ATTDATE = '2024-01-10' AND LEC = 1 ORDER BY REG"));

        // Copy: to lecture 3 of the same day.
        first.findViewById(R.id.llCopyAttDates).performClick();
        ShadowActivity.IntentForResult copy = shadow.getNextStartedActivityForResult();
        assertEquals(3, copy.requestCode);
        // The copy carries the class end date, bounding the dates it can copy to.
        assertEquals("31-01-2024", copy.intent.getStringExtra("edate"));
        CopyAttendance copyAtt = start(CopyAttendance.class, copy.intent);
        ((Spinner) copyAtt.findViewById(R.id.spLec)).setSelection(2);
        copyAtt.findViewById(R.id.btnCopy).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(copyAtt).getResultCode());
        assertEquals(List.of("R1,1", "R2,1"), rows("SELECT REG, ATT FROM ATTENDANCE WHERE ATTDATE = '2024-01-10' AND LEC = 3 ORDER BY REG"));

        // Delete: "Yes" removes the lecture, its marks and its row; the count follows.
        first.findViewById(R.id.llDeleteAttDates).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The copied lecture 3 and the 12-01-2024 lecture remain.
        assertEquals(List.of("2024-01-10,3", "2024-01-12,1"), rows("SELECT ATTDATE, LEC FROM ATTDATES ORDER BY ATTDATE, LEC"));
        assertEquals(0, rows("SELECT * FROM ATTENDANCE WHERE ATTDATE = '2024-01-10' AND LEC = 1").size());
        // The screen's own list goes from 2 records to 1 and the count text follows.
        assertEquals(1, dates.dateRecords.size());
        assertEquals("1", dates.countText.getText().toString());
    }

    @Test
    public void studentReportEditSaveAndSync() {
        // The saved profile and nick are carried into the sync intent.
        context().getSharedPreferences("com.welrenix.myclass.MyPref", 0).edit()
                .putString("Profile", "Faculty").putString("PNick", "DR").commit();
        makeClass("BCA", "01-01-2024", "31-01-2024", "Asha");
        lecture("BCA", "10-01-2024", 1, 1);
        lecture("BCA", "12-01-2024", 1, 0);
        // The 14-01-2024 lecture carries status 9 and is left out of the "1 / 2" count.
        lecture("BCA", "14-01-2024", 1, 9);
        int sid = Integer.parseInt(rows("SELECT SID FROM STUDENT").get(0));
        Intent intent = new Intent(context(), StudentReport.class).putExtra("SName", "Asha").putExtra("SID", sid)
                .putExtra("RNum", "R1").putExtra("CName", "BCA");
        StudentReport report = start(StudentReport.class, intent);
        assertEquals("Att: 1 / 2\nPer: 50%", text(report.getWindow().getDecorView(), R.id.tvAtt));
        View newest = row(report, R.id.takeAttList, 0, 0);
        // Position 0 is 12-01-2024, not the later 14-01-2024 lecture with status 9.
        assertEquals("12-01-2024", text(newest, R.id.tvDate));
        newest.findViewById(R.id.llAtt).performClick();
        report.findViewById(R.id.llSaveAtt).performClick();
        assertEquals("Attendance Saved Successfully", ShadowToast.getTextOfLatestToast());
        // Toggling and saving made the 12-01-2024 lecture present; the status-9 row is filtered
        // out of the check.
        assertEquals(List.of("2024-01-10,1", "2024-01-12,1"), rows("SELECT ATTDATE, ATT FROM ATTENDANCE WHERE ATT != 9 ORDER BY ATTDATE"));

        report.findViewById(R.id.llSyncAtt).performClick();
        Intent sync = shadowOf(report).getNextStartedActivity();
        assertEquals(SyncAttActivity.class.getName(), sync.getComponent().getClassName());
        // All six extras joined into one string, so one assertion checks them together.
        assertEquals("BCA|Asha|R1|" + sid + "|Faculty|DR", sync.getStringExtra("CName") + "|" + sync.getStringExtra("SName") + "|"
                + sync.getStringExtra("RNum") + "|" + sync.getIntExtra("SID", 0) + "|" + sync.getStringExtra("Profile") + "|" + sync.getStringExtra("pNick"));
    }

    // ---- rules ----

    @Test
    public void rowsReusingANotAdmittedRowsViewAreShown() {
        // Sorted by name Asha comes first though her reg is R2.
        makeClass("BCA", "01-01-2024", "31-01-2024", "Bala", "Asha", "Chitra", "Dev", "Esha");
        // Admitted on the 20th, Asha was not yet a student on the 10th, so her status there is 9.
        dao().database.execSQL("UPDATE STUDENT SET ADATE = '2024-01-20' WHERE SNAME = 'Asha'");
        lecture("BCA", "10-01-2024", 1, 1, 9, 1, 1, 1);
        // Asha, first by name, is hidden; Bala takes her row when sorted by reg or filtered to present
        TakeAtt take = start(TakeAtt.class, classIntent(TakeAtt.class));
        take.dateEdit.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from 0, so this is 10 January 2024.
        picker.updateDate(2024, 0, 10);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Sorted by name, Asha's row is first and hidden.
        assertEquals("hidden", shown(row(take, R.id.takeAttList, 0, 0)));
        ((Spinner) take.findViewById(R.id.spSorter)).setSelection(1);
        idle();
        assertEquals("shown", shown(row(take, R.id.takeAttList, 0, 0)));

        TakeAttReport report = start(TakeAttReport.class, new Intent(context(), TakeAttReport.class)
                .putExtra("cname", "BCA").putExtra("attdate", "10-01-2024").putExtra("lec", 1));
        ((Spinner) report.findViewById(R.id.spAttFilter)).setSelection(2);
        idle();
        assertEquals("Bala", text(row(report, R.id.takeAttList, 0, 0), R.id.tvSName));
        assertEquals("shown", shown(row(report, R.id.takeAttList, 0, 0)));

        // EditAtt: scrolling down hands Asha's row to a later student
        EditAtt edit = start(EditAtt.class, classIntent(EditAtt.class).putExtra("attdate", "10-01-2024").putExtra("lec", 1));
        RecyclerView list = edit.findViewById(R.id.takeAttList);
        // Only 40 pixels tall, so few holders exist and scrolling must recycle Asha's.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40);
        list.scrollBy(0, 1000);
        // Position 4 is the last student, laid out in a recycled view, and must be visible.
        assertEquals("shown", shown(list.findViewHolderForAdapterPosition(4).itemView));
    }

    @Test
    public void duplicateLectureRefusedByTakeAttAndCopy() {
        makeClass("BCA", "01-01-2024", "31-01-2024", "Asha");
        lecture("BCA", "31-01-2024", 1, 1);
        lecture("BCA", "31-01-2024", 2, 0);
        // TakeAtt opens on the class's end date, where lecture 1 already exists, so saving is
        // refused.
        TakeAtt take = start(TakeAtt.class, classIntent(TakeAtt.class));
        take.findViewById(R.id.llSaveAtt).performClick();
        assertEquals("Attendance Already Exists for Given Date & Lecture", ShadowToast.getTextOfLatestToast());

        Intent copy = classIntent(CopyAttendance.class).putExtra("attdate", "31-01-2024").putExtra("lec", 1);
        CopyAttendance copyAtt = start(CopyAttendance.class, copy);
        ((Spinner) copyAtt.findViewById(R.id.spLec)).setSelection(1);
        copyAtt.findViewById(R.id.btnCopy).performClick();
        assertEquals("Duplicate Attendance!!! \nChange Lecture Number", ShadowToast.getTextOfLatestToast());
        // Neither refusal changed ATTENDANCE or ATTDATES.
        assertEquals(List.of("1,1", "2,0"), rows("SELECT LEC, ATT FROM ATTENDANCE ORDER BY LEC"));
        assertEquals(2, rows("SELECT * FROM ATTDATES").size());
    }

    @Test
    public void failedSavesAreNotReportedAsDone() {
        makeClass("BCA", "01-01-2024", "31-01-2024", "Asha", "Bala");
        lecture("BCA", "10-01-2024", 1, 1, 0);
        SchoolDao dao = dao();
        dao.database.execSQL("ALTER TABLE ATTENDANCE RENAME TO ATTENDANCE_OLD"); // no attendance row can be written or read
        dao.database.close();
        TakeAtt take = start(TakeAtt.class, classIntent(TakeAtt.class));
        take.findViewById(R.id.llSaveAtt).performClick();
        // Toast and finishing state joined in one string: the failure must show its toast and keep
        // the screen open.
        assertEquals("Something Went Wrong.\n Can't Update Attendance false", ShadowToast.getTextOfLatestToast() + " " + take.isFinishing());
        CopyAttendance copy = start(CopyAttendance.class, classIntent(CopyAttendance.class).putExtra("attdate", "10-01-2024").putExtra("lec", 1));
        ((Spinner) copy.findViewById(R.id.spLec)).setSelection(1);
        copy.findViewById(R.id.btnCopy).performClick();
        // The copy likewise reports failure and stays open.
        assertEquals("Something Went Wrong. Can't Update false", ShadowToast.getTextOfLatestToast() + " " + copy.isFinishing());
    }
}
