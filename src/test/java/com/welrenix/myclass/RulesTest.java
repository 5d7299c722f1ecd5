/*
 * Runs SchoolDao against a fresh database for each test, opened in open and closed in close, and
 * checks the date rules through its public methods and raw SQL. Helper methods follow the app's
 * own add paths and flatten results to strings such as 28-12-2023/1 or 28-12-2023/1=0, so each
 * assertion compares one line of text.
 */
package com.welrenix.myclass;

import android.content.ContentValues;
import android.database.Cursor;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Locale;

import app.attendance.SchoolDao;
import app.attendance2.AttDateEntry;
import app.attendance2.AttendanceEntry2;
import app.attendance2.ClassInfo;
import app.attendance2.StudentEntry;
import app.media.util.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Rules the jobs rest on: SchoolDao's dates and class clean-up, AppUtils' date helpers. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private SchoolDao dao;

    @Before
    public void open() {
        // open returns the DAO itself, so it is built and opened in one chained call before every
        // test.
        dao = new SchoolDao(RuntimeEnvironment.getApplication()).open();
    }

    @After
    public void close() {
        // Closes the helper that owns the database opened in open.
        dao.dbHelper.close();
    }

    @Test
    public void datesGoInDayFirstAreStoredYearFirstAndComeBackDayFirst() {
        // Class dates go in as dd-MM-yyyy; the end date 29-02-2024 is a leap day.
        addClass("MATHS", "20-12-2023", "29-02-2024");
        StudentEntry asha = dao.getStudent(admit("MATHS", "Asha", "R1", "21-12-2023"));
        // The raw columns show the stored yyyy-MM-dd form, while getStudent converts back, so
        // 05-03-2010 is stored as 2010-03-05.
        assertEquals("2010-03-05 2023-12-21", raw("SELECT BDATE||' '||ADATE FROM STUDENT"));
        assertEquals("05-03-2010 21-12-2023", asha.birthDate + " " + asha.admitDate);

        for (String date : new String[]{"26-02-2024", "02-01-2024", "28-12-2023"})
            dao.addAttendanceDate(date, "MATHS", 1);
        // A second lecture on the same date is a separate row, told apart by its lecture number.
        dao.addAttendanceDate("28-12-2023", "MATHS", 2);
        // The LIKE prefix 2024-01 can match only because the stored text begins with the year.
        assertEquals("2024-01-02", raw("SELECT ATTDATE FROM ATTDATES WHERE ATTDATE LIKE '2024-01%'"));
        // As dd-MM-yyyy text 26-02-2024 would lie inside this range and 02-01-2024 come first
        assertEquals("28-12-2023/1 28-12-2023/2 02-01-2024/1",
                lectures(dao.getAttendanceDateList("MATHS", "ASC", "25-12-2023", "31-01-2024")));
        // DESC reverses the dates but keeps the two lectures of 28-12-2023 in ascending order.
        assertEquals("26-02-2024/1 02-01-2024/1 28-12-2023/1 28-12-2023/2",
                lectures(dao.getAttendanceDateSummaries("MATHS", "DESC")));
    }

    @Test
    public void classDateChangesDropLecturesOutsideMoveAdmissionsAndRenameCarriesRows() {
        addClass("MATHS", "01-01-2024", "31-03-2024");
        // Six lectures, three near each end, so each narrowing leaves some inside and some outside
        // the new bounds.
        for (String date : new String[]{"05-01-2024", "10-01-2024", "15-01-2024", "20-03-2024", "25-03-2024", "30-03-2024"})
            dao.addAttendanceDate(date, "MATHS", 1);
        // The first student is admitted on the class start and the second later, so only the first
        // one's admission is tied to the start.
        int asha = admit("MATHS", "Asha", "R1", "01-01-2024");
        int ravi = admit("MATHS", "Ravi", "R2", "20-01-2024");

        // Start later and end earlier: lectures outside go with their attendance, those on the new ends stay
        ClassInfo first = new ClassInfo("MATHS", "Teacher", "", "01-01-2024", "31-03-2024", 0, 0);
        // New range 10-01-2024 to 25-03-2024: 05-01 and 30-03 fall outside, while 10-01 and 25-03
        // lie on the new ends and stay.
        ClassInfo second = new ClassInfo("MATHS", "Teacher", "", "10-01-2024", "25-03-2024", 0, 0);
        // updateClass returns 1 for each update checked here.
        assertEquals(1, dao.updateClass(first, second));
        assertEquals("10-01-2024/1 15-01-2024/1 20-03-2024/1 25-03-2024/1", lectures(dao.getAttendanceDateSummaries("MATHS", "ASC")));
        // The first student's code is 0 for each remaining lecture; the rows of the two dropped
        // lectures are gone with them.
        assertEquals("10-01-2024/1=0 15-01-2024/1=0 20-03-2024/1=0 25-03-2024/1=0", records(dao.getAttendanceRecords("MATHS", asha, "", "ASC")));
        // The first student, admitted on the old start, moves to the new start 10-01-2024; the
        // second, admitted 20-01-2024 inside the range, keeps that date.
        assertEquals("10-01-2024 20-01-2024", dao.getStudent(asha).admitDate + " " + dao.getStudent(ravi).admitDate);

        // Renamed and narrowed again: students, lectures and attendance follow the new name
        ClassInfo third = new ClassInfo("ALGEBRA", "Teacher", "", "15-01-2024", "20-03-2024", 0, 0);
        // Renaming MATHS to ALGEBRA and narrowing to 15-01-2024 to 20-03-2024 in one update also
        // drops 10-01 and 25-03.
        assertEquals(1, dao.updateClass(second, third));
        // No student is left under the old name.
        assertEquals(0, dao.getStudentsByClass("MATHS").size());
        assertEquals(2, dao.getStudentsByClass("ALGEBRA").size());
        assertEquals("15-01-2024/1 20-03-2024/1", lectures(dao.getAttendanceDateSummaries("ALGEBRA", "ASC")));
        assertEquals("15-01-2024/1=0 20-03-2024/1=0", records(dao.getAttendanceRecords("ALGEBRA", asha, "", "ASC")));

        // Start earlier: whoever was admitted on the old start moves with it
        ClassInfo fourth = new ClassInfo("ALGEBRA", "Teacher", "", "01-01-2024", "20-03-2024", 0, 0);
        // Moving the start back from 15-01-2024 to 01-01-2024 carries along the first student,
        // whose admission followed the start to 15-01-2024 in the previous step; 20-01-2024 is
        // later than the old start and stays.
        dao.updateClass(third, fourth);
        assertEquals("01-01-2024 20-01-2024", dao.getStudent(asha).admitDate + " " + dao.getStudent(ravi).admitDate);
    }

    // The teacher's side (sid != 0, code 9 left out) runs in AttendanceTest's student report and WifiTest's sync
    @Test
    public void attendanceRecordsOnTheStudentsPhoneAreItsOwnRowsByReg() {
        addClass("PHY", "20-12-2023", "31-03-2024");
        // Rows go straight into STUDENT_ATT with the stored yyyy-MM-dd dates, past the DAO's
        // converting methods; two rows belong to R2 and one to another reg.
        for (String[] row : new String[][]{{"2024-01-02", "R2", "1"}, {"2023-12-28", "R2", "0"}, {"2024-01-02", "R3", "1"}}) {
            ContentValues values = new ContentValues();
            values.put("CNAME", "PHY");
            values.put("ATTDATE", row[0]);
            values.put("LEC", 1);
            // SID is 7 in every row, so a query made with sid 0 can only pick rows by REG.
            values.put("SID", 7);
            values.put("REG", row[1]);
            values.put("ATT", row[2]);
            dao.database.insert("STUDENT_ATT", null, values);
        }
        // Only R2's two rows come back, ordered by the stored date and shown as dd-MM-yyyy, so
        // 28-12-2023 comes before 02-01-2024.
        assertEquals("28-12-2023/1=0 02-01-2024/1=1", records(dao.getAttendanceRecords("PHY", 0, "R2", "ASC")));
    }

    @Test
    public void compareDatesReformatDateAndDateChecks() {
        // compareDates orders by calendar date, not by text: 31-01-2024 against 01-02-2024 gives
        // -1.
        assertEquals(-1, AppUtils.compareDates("31-01-2024", "01-02-2024"));
        assertEquals(1, AppUtils.compareDates("01-01-2024", "31-12-2023"));
        assertEquals(0, AppUtils.compareDates("05-03-2024", "05-03-2024"));
        assertEquals("31-12-2023", AppUtils.reformatDate("2023-12-31", "yyyy-MM-dd", "dd-MM-yyyy"));
        // Single-digit day and month parse too, so 5-3-2024 becomes 2024-03-05.
        assertEquals("2024-03-05", AppUtils.reformatDate("5-3-2024", "dd-MM-yyyy", "yyyy-MM-dd"));
        // Text that does not parse comes back unchanged.
        assertEquals("no date", AppUtils.reformatDate("no date", "dd-MM-yyyy", "yyyy-MM-dd"));

        // Both checks answer true when the date can't be used
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        // Days that don't exist, 29-02 in a non-leap year, year-first order, slashes and an empty
        // field each have to fail both the string check and the field check.
        for (String bad : new String[]{"31-02-2024", "31-04-2024", "29-02-2023", "2024-02-10", "10/02/2024", ""}) {
            field.setText(bad);
            assertTrue(bad, AppUtils.isInvalidDateString(bad) && AppUtils.isInvalidDateInput(field));
        }
        // 29-02-2024 is valid in a leap year, and 5-3-2024 passes despite its single digits.
        for (String good : new String[]{"29-02-2024", "31-12-2023", "5-3-2024"}) {
            field.setText(good);
            assertFalse(good, AppUtils.isInvalidDateString(good) || AppUtils.isInvalidDateInput(field));
        }

        // A phone set to a language with its own digits (Marathi): shown dates and today still pass the checks
        Locale locale = Locale.getDefault();
        // The default locale applies to the whole process, so finally restores it even when an
        // assertion fails, leaving later tests unaffected.
        try {
            Locale.setDefault(new Locale("mr", "IN"));
            // The output must still use the digits 0-9 under this locale, so the formatting cannot
            // follow the locale's own digits.
            assertEquals("05-01-2024", AppUtils.reformatDate("2024-01-05", "yyyy-MM-dd", "dd-MM-yyyy"));
            // Today's date, formatted under this locale, must pass the same check that typed dates
            // go through.
            assertFalse(AppUtils.isInvalidDateString(AppUtils.getTodayDate()));
        } finally {
            Locale.setDefault(locale);
        }
    }

    private void addClass(String name, String start, String end) {
        // CopyClass's path: a class made from itself copies no students
        ClassInfo info = new ClassInfo(name, "Teacher", "T", start, end, 0, 0);
        // Passing one ClassInfo as both source and new class takes the copy path with nothing to
        // copy.
        dao.addClass(info, info);
    }

    // AddStudent's path: the student, then a row for each lecture held so far (9 before admission)
    private int admit(String className, String name, String reg, String admitDate) {
        // Every test student gets birth date 05-03-2010, and sid stays 0 until addStudent returns
        // the new id.
        StudentEntry student = new StudentEntry(className, 0, name, reg, "M", "GEN", "05-03-2010", admitDate,
                "", "", "", "", "", "", null, "", 0, 0, 0);
        // addStudent returns a long id, cast to the int that the entry and the DAO getters use.
        student.sid = (int) dao.addStudent(student);
        // Must come after addStudent, since the admission rows need the student's sid.
        dao.addAdmitAttendance(student);
        return student.sid;
    }

    private String raw(String sql) {
        // Returns the first column of the first row, so the query has to match at least one row.
        Cursor cursor = dao.database.rawQuery(sql, null);
        cursor.moveToFirst();
        String value = cursor.getString(0);
        cursor.close();
        return value;
    }

    private static String lectures(List<AttDateEntry> list) {
        StringBuilder text = new StringBuilder();
        // Joins entries as date/lecture with spaces between them, for example 28-12-2023/1
        // 28-12-2023/2; trim drops the leading space, and an empty list gives an empty string.
        for (AttDateEntry entry : list)
            text.append(' ').append(entry.date).append('/').append(entry.lecture);
        return text.toString().trim();
    }

    private static String records(List<AttendanceEntry2> list) {
        StringBuilder text = new StringBuilder();
        for (AttendanceEntry2 entry : list)
            text.append(' ').append(entry.date).append('/').append(entry.lecture).append('=').append(entry.status);
        return text.toString().trim();
    }
}
