/*
 * Drives the exam screens of class CSE through Robolectric and checks both the screens and the
 * EXAM table behind them. ExamActivity lists the exams, AddExamActivity inserts one EXAM row per
 * student, and MarksActivity or StudentMarks edits the attendance and marks. The Excel and Mail
 * buttons write a jxl workbook, which the test reads back. Setup, clicks, SQL and dialogs go
 * through static helpers imported from ClassesAndStudentsTest. Each test starts from the
 * two-student class built in the @Before method.
 */
package com.welrenix.myclass.faculty;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.welrenix.myclass.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

import jxl.Sheet;
import jxl.Workbook;

import static com.welrenix.myclass.faculty.ClassesAndStudentsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExamsTest {

    /**
     * Student ids returned by student(); the same values are the SID used by exam() and by the SQL
     * checks.
     */
    int anil, bina;

    /**
     * Runs before each test, so every test starts with CSE holding ANIL (R2) and BINA (R1): REG
     * order puts BINA first, while the screens and sheet 0 list ANIL first.
     */
    @Before
    public void classWithTwoStudents() {
        makeClass("CSE");
        anil = student("CSE", "ANIL", "R2", "");
        bina = student("CSE", "BINA", "R1", "");
    }

    /**
     * The date range covers 2021-02-01, the date every exam here is given, and 2021-03-01, to
     * which one test moves FINAL; AddExamActivity is sent its range under the differently cased
     * keys CName, sDate and eDate.
     */
    static Intent examList() {
        return new Intent().putExtra("cname", "CSE").putExtra("sdate", "01-01-2020").putExtra("edate", "31-12-2030");
    }

    /**
     * Presses Excel or Mail, grants the storage permission on the first export, answers the save
     * dialog with a file and returns the written workbook.
     */
    static Sheet[] export(ExamActivity exams, int button, String name) throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the export's background step runs at once
        click(exams, button);
        // The permission is asked for only while it is not granted, so in the Excel-then-Mail loop
        // only the first export goes through grantStorage.
        if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            grantStorage(exams);
        // Both buttons open the same ACTION_CREATE_DOCUMENT request 99 with the title
        // FullMarksReport_CSE.xls; only the file the test answers with differs.
        IntentForResult save = shadowOf(exams).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT + " 99 FullMarksReport_CSE.xls", save.intent.getAction() + " "
                + save.requestCode + " " + save.intent.getStringExtra(Intent.EXTRA_TITLE));
        // A distinct name per call keeps each export's workbook apart, so the Mail pass cannot
        // read the Excel file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        shadowOf(exams).receiveResult(save.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
        return Workbook.getWorkbook(file).getSheets();
    }

    /**
     * Joins the contents of the given columns of one row with commas; jxl's getCell takes the
     * column first, so cells(sheet, 5, 0, 1, 2) reads row 5 and gives for example "1,R2,ANIL".
     */
    static String cells(Sheet sheet, int row, int... columns) {
        String out = "";
        for (int c : columns)
            out += (out.isEmpty() ? "" : ",") + sheet.getCell(c, row).getContents();
        return out;
    }

    // ---- job 17: exams and marks ----

    @Test
    public void examIsAddedMarkedAndExportedThenMailed() throws Exception {
        ActivityController<ExamActivity> exams = Robolectric.buildActivity(ExamActivity.class, examList()).setup();
        // Checked while the class has no exam yet.
        assertEquals(View.VISIBLE, exams.get().findViewById(R.id.llCheckExamCount).getVisibility());
        click(exams.get(), R.id.llAddClass);
        ActivityController<AddExamActivity> add = next(exams.get(), AddExamActivity.class, 1);
        type(add.get(), R.id.etExamName, "mid term", R.id.etExamDate, "01-02-2021", R.id.etMaxMarks, "50", R.id.etMinMarks, "20");
        click(add.get(), R.id.btnSave);
        assertEquals("Exam MID TERM Created Successfully", toast());
        assertTrue(add.get().isFinishing());
        // One row per student, name upper-cased, date stored as yyyy-MM-dd, ATT and MARKS both
        // starting at 0.
        assertEquals("R1,MID TERM,2021-02-01,50,20,0,0;R2,MID TERM,2021-02-01,50,20,0,0", query("SELECT S.REG,ENAME,EDATE,MAX,MIN,ATT,MARKS"
                + " FROM EXAM E JOIN STUDENT S ON S.SID=E.SID WHERE E.CNAME='CSE' ORDER BY S.REG"));
        // Hands the add screen's result back so the list reloads; it then shows the date in
        // dd-MM-yyyy again.
        returnResult(exams.get(), add.get());
        View exam = row(exams.get(), R.id.rvExamList, 0);
        assertEquals("MID TERM 01-02-2021 50 20", text(exam, R.id.tvExamName, R.id.tvExamDate, R.id.tvMax, R.id.tvMin));

        click(exam, R.id.llEditMarks);
        MarksActivity marks = Robolectric.buildActivity(MarksActivity.class, shadowOf(exams.get()).getNextStartedActivity()).setup().get();
        // ATT 0 is shown as ABSENT with the marks field disabled, so marks can only be typed after
        // the status is changed.
        assertEquals("ANIL ABSENT false", text(row(marks, R.id.MarksList, 0), R.id.tvSName, R.id.tvA2) + " "
                + row(marks, R.id.MarksList, 0).findViewById(R.id.etMarks).isEnabled());
        // One tap moves ANIL from ABSENT to PRESENT (stored as ATT 1), which enables the field
        // that is filled next.
        click(row(marks, R.id.MarksList, 0), R.id.llAtt);
        ((EditText) row(marks, R.id.MarksList, 0).findViewById(R.id.etMarks)).setText("45");
        click(marks, R.id.llSaveAtt);
        assertEquals("Marks Updated Successfully", toast());
        // BINA was not touched and keeps 0,0.
        assertEquals("R1,0,0;R2,1,45", query("SELECT S.REG,ATT,MARKS FROM EXAM E JOIN STUDENT S ON S.SID=E.SID ORDER BY S.REG"));

        for (String mode : new String[]{"Excel", "Mail"}) {
            Sheet[] book = export(exams.get(), mode.equals("Excel") ? R.id.llExcel : R.id.llMail, mode + ".xls");
            // Sheet 0, column 3, holds the exam's max (row 2), min (row 3) and name (row 4);
            // column 14, rows 2 and 3, holds the max and min summed over all exams, equal here
            // because there is one exam.
            assertEquals("50,20,MID TERM,50,20", cells(book[0], 2, 3) + "," + cells(book[0], 3, 3) + "," + cells(book[0], 4, 3)
                    + "," + cells(book[0], 2, 14) + "," + cells(book[0], 3, 14));
            // Column 13 is the total and column 14 the percentage of the summed max: 45 * 100 / 50
            // = 90.
            assertEquals("1,R2,ANIL,45,45,90", cells(book[0], 5, 0, 1, 2, 3, 13, 14));
            // An absent student shows A in place of the marks and totals 0.
            assertEquals("2,R1,BINA,A,0,0", cells(book[0], 6, 0, 1, 2, 3, 13, 14));
        }
        // Only the Mail pass starts an activity after the save dialog; it is a chooser whose
        // EXTRA_INTENT carries the mail.
        Intent mail = shadowOf(exams.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("FullMarksReport_CSE", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void examRowButtonsDeleteAndOpenMarks() {
        // exam() inserts one EXAM row as (class, name, sid, ATT, MARKS); the assertions show the
        // rows dated 01-02-2021 with max 50 and min 20.
        exam("CSE", "FINAL", anil, 1, 40);
        exam("CSE", "FINAL", bina, 1, 30);
        exam("CSE", "MID", anil, 1, 20);
        ExamActivity exams = Robolectric.buildActivity(ExamActivity.class, examList()).setup().get();
        // FINAL and MID share a date, so the test does not fix which comes first and reads the
        // name from the row.
        View first = row(exams, R.id.rvExamList, 0);
        click(first, R.id.llEditMarks);
        Intent marks = shadowOf(exams).getNextStartedActivity();
        // The marks screen gets the class, the exam name and its max and min.
        assertEquals(MarksActivity.class.getName() + " CSE " + text(first, R.id.tvExamName) + " 50 20",
                marks.getComponent().getClassName() + " " + extras(marks, "cname", "ename", "max", "min"));
        click(first, R.id.llDeleteExam);
        // Answering No leaves all three rows in place.
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("3", query("SELECT COUNT(*) FROM EXAM"));
        // Finds FINAL's position, which is 0 if the first row was FINAL and 1 otherwise.
        int index = text(first, R.id.tvExamName).equals("FINAL") ? 0 : 1;
        click(row(exams, R.id.rvExamList, index), R.id.llDeleteExam);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Exam FINAL Deleted Successfully", toast());
        // Deleting FINAL removes the rows of both students who sat it.
        assertEquals("MID", query("SELECT DISTINCT ENAME FROM EXAM"));
        // The adapter is updated in place, without reopening the screen.
        assertEquals(1, exams.adapter.getItemCount());
        assertEquals("MID", text(row(exams, R.id.rvExamList, 0), R.id.tvExamName));
    }

    @Test
    public void marksRowButtonsCycleTheStatusAndCheckTheMarks() {
        exam("CSE", "MID", anil, 1, 40);
        exam("CSE", "MID", bina, 0, 0);
        MarksActivity marks = Robolectric.buildActivity(MarksActivity.class, new Intent().putExtra("cname", "CSE")
                .putExtra("ename", "MID").putExtra("max", 50).putExtra("min", 20)).setup().get();
        // The spaces are part of the labels' text and must match exactly.
        assertEquals(" Max : 50   Min : 20 ", text(marks, R.id.tvMaxMarks, R.id.tvMinMarks));
        // From PRESENT with 40: LEAVE keeps the marks, ABSENT clears them to 0, and PRESENT again
        // keeps that 0.
        String[] cycle = {"LEAVE 40", "ABSENT 0", "PRESENT 0"};
        for (String expected : cycle) {
            click(row(marks, R.id.MarksList, 0), R.id.llAtt);
            assertEquals(expected, text(row(marks, R.id.MarksList, 0), R.id.tvA2, R.id.etMarks));
        }
        ((EditText) row(marks, R.id.MarksList, 0).findViewById(R.id.etMarks)).setText("51");
        assertEquals("Enter correct marks!!!", toast());
        assertEquals("0", text(row(marks, R.id.MarksList, 0), R.id.etMarks));
        assertEquals("All Absent", text(marks, R.id.tglChangeAtt));
        click(marks, R.id.tglChangeAtt); // one tap marks everyone present, the next everyone absent
        assertEquals("All Present PRESENT PRESENT", text(marks, R.id.tglChangeAtt) + " " + text(row(marks, R.id.MarksList, 0), R.id.tvA2)
                + " " + text(row(marks, R.id.MarksList, 1), R.id.tvA2));
        // The second tap sets every student ABSENT and clears ANIL's marks.
        click(marks, R.id.tglChangeAtt);
        assertEquals("ABSENT 0 ABSENT", text(row(marks, R.id.MarksList, 0), R.id.tvA2, R.id.etMarks) + " " + text(row(marks, R.id.MarksList, 1), R.id.tvA2));
        // A third tap sets everyone PRESENT again, so ANIL's marks can be typed and BINA is saved
        // as present with 0.
        click(marks, R.id.tglChangeAtt);
        ((EditText) row(marks, R.id.MarksList, 0).findViewById(R.id.etMarks)).setText("33");
        click(marks, R.id.llSaveAtt);
        assertEquals("R1,1,0;R2,1,33", query("SELECT S.REG,ATT,MARKS FROM EXAM E JOIN STUDENT S ON S.SID=E.SID ORDER BY S.REG"));
    }

    // ---- job 18, marks part: one student's marks from the student list ----

    @Test
    public void studentMarksAreViewedChangedAndSaved() {
        exam("CSE", "MID", anil, 1, 40);
        exam("CSE", "FINAL", anil, 0, 0);
        StudentActivity students = Robolectric.buildActivity(StudentActivity.class, studentList("CSE")).setup().get();
        // Row 0 is ANIL, the only student given exams here; the query at the end checks his SID.
        click(row(students, R.id.sList, 0), R.id.llStudentMarks);
        StudentMarks marks = Robolectric.buildActivity(StudentMarks.class, shadowOf(students).getNextStartedActivity()).setup().get();
        // The two exams share a date, so the MID row is found by name and the other row is FINAL.
        int mid = text(row(marks, R.id.MarksList, 0), R.id.tvExamName).equals("MID") ? 0 : 1;
        assertEquals("MID 01-02-2021 50 40 PRESENT", text(row(marks, R.id.MarksList, mid), R.id.tvExamName, R.id.tvExamDate, R.id.tvMax, R.id.etMarks, R.id.tvA2));
        assertEquals("ABSENT All Absent", text(row(marks, R.id.MarksList, 1 - mid), R.id.tvA2) + " " + text(marks, R.id.tglChangeAtt));
        // FINAL goes from ABSENT to PRESENT, enabling its marks.
        click(row(marks, R.id.MarksList, 1 - mid), R.id.llAtt);
        ((EditText) row(marks, R.id.MarksList, 1 - mid).findViewById(R.id.etMarks)).setText("60");
        assertEquals("Enter correct marks!!!", toast());
        ((EditText) row(marks, R.id.MarksList, 1 - mid).findViewById(R.id.etMarks)).setText("35");
        ((EditText) row(marks, R.id.MarksList, mid).findViewById(R.id.etMarks)).setText("44");
        click(marks, R.id.llSaveAtt);
        assertEquals("Marks Updated Successfully", toast());
        // Saving also closes this screen.
        assertTrue(marks.isFinishing());
        assertEquals("FINAL,1,35;MID,1,44", query("SELECT ENAME,ATT,MARKS FROM EXAM WHERE SID=" + anil + " ORDER BY ENAME"));
    }

    // ---- rules ----

    @Test
    public void duplicateAndInvalidExamsAreRefused() {
        exam("CSE", "MID", anil, 1, 40);
        exam("CSE", "MID", bina, 1, 30);
        // Starts the add screen directly with the key casing it reads.
        AddExamActivity add = Robolectric.buildActivity(AddExamActivity.class, new Intent().putExtra("CName", "CSE")
                .putExtra("sDate", "01-01-2020").putExtra("eDate", "31-12-2030")).setup().get();
        // Each case is name, date, max, min and the expected toast; " mid" is refused as MID, so
        // the name is trimmed and upper-cased before the duplicate check.
        String[][] cases = {{"", "01-02-2021", "50", "20", "Exam Name is Empty !!!"},
                {"Final", "01-02-2021", "20", "50", "MaxMarks Must be grater than MinMarks"},
                {"Final", "01-02-2031", "50", "20", "Exam Date must be Between \n 01-01-2020 And 31-12-2030"},
                {" mid", "01-02-2021", "50", "20", "Exam MID Already Exists"}};
        for (String[] c : cases) {
            type(add, R.id.etExamName, c[0], R.id.etExamDate, c[1], R.id.etMaxMarks, c[2], R.id.etMinMarks, c[3]);
            click(add, R.id.btnSave);
            assertEquals(c[4], toast());
        }
        // No refused case closes the screen.
        assertTrue(!add.isFinishing());
        // The refusals added no rows to the two MID rows set up above.
        assertEquals("MID,2", query("SELECT ENAME,COUNT(*) FROM EXAM GROUP BY ENAME"));
        sql("ALTER TABLE EXAM RENAME TO EXAM_OLD"); // the exam check fails
        // The date field still holds 01-02-2021 from the last case, so only the name and the marks
        // are retyped.
        type(add, R.id.etExamName, "Final", R.id.etMaxMarks, "50", R.id.etMinMarks, "20");
        click(add, R.id.btnSave);
        // The failed check is reported as a toast that mentions EXAM, and the screen stays open.
        assertTrue(toast().contains("EXAM") && !add.isFinishing());
    }

    @Test
    public void laterExamListingMoreStudentsIsExportedByStudent() throws Exception {
        exam("CSE", "MID", anil, 1, 40);
        exam("CSE", "FINAL", anil, 1, 30);
        exam("CSE", "FINAL", bina, 1, 45);
        // Moves FINAL one month after MID, so MID fills column 3 and FINAL column 4.
        query("UPDATE EXAM SET EDATE='2021-03-01' WHERE ENAME='FINAL'");
        ExamActivity exams = Robolectric.buildActivity(ExamActivity.class, examList()).setup().get();
        Sheet[] book = export(exams, R.id.llExcel, "later.xls");
        // BINA has no MID row, so her MID cell is blank; the percentage uses the max of both
        // exams, 45 * 100 / 100 = 45, and ANIL gets 70 * 100 / 100 = 70.
        assertEquals("ANIL,40,30,70,70;BINA, ,45,45,45", cells(book[0], 5, 2, 3, 4, 13, 14) + ";" + cells(book[0], 6, 2, 3, 4, 13, 14));
    }

    @Test
    public void examExportRanksStudentsByPercentage() throws Exception {
        int chand = student("CSE", "CHAND", "R3", "");
        exam("CSE", "MID", anil, 1, 40);
        exam("CSE", "MID", bina, 1, 50);
        exam("CSE", "MID", chand, 0, 0);
        // ATT 2 (leave) still counts its 27 marks, so ANIL totals 40 + 27 = 67 out of 100.
        exam("CSE", "FINAL", anil, 2, 27);
        exam("CSE", "FINAL", bina, 1, 45);
        exam("CSE", "FINAL", chand, 0, 0);
        ExamActivity exams = Robolectric.buildActivity(ExamActivity.class, examList()).setup().get();
        Sheet[] book = export(exams, R.id.llExcel, "ranks.xls");
        // Sheet 0 lists the students by name with their percentage in column 14.
        assertEquals("ANIL,67;BINA,95;CHAND,0", cells(book[0], 5, 2, 14) + ";" + cells(book[0], 6, 2, 14) + ";" + cells(book[0], 7, 2, 14));
        // Sheet 1, rows 8 to 10, lists the students by REG, with the REG in column 9, the name in
        // column 13 and the percentage in column 21.
        assertEquals("R1,BINA,95;R2,ANIL,67;R3,CHAND,0", cells(book[1], 8, 9, 13, 21) + ";" + cells(book[1], 9, 9, 13, 21) + ";" + cells(book[1], 10, 9, 13, 21));
        // Column 5 of sheet 1, rows 8 to 18, holds eleven counts: CHAND's 0 falls in row 8, ANIL's
        // 67 in row 15 and BINA's 95 in row 18.
        String buckets = "";
        for (int r = 8; r <= 18; r++)
            buckets += book[1].getCell(5, r).getContents();
        assertEquals("10000001001", buckets); // 0 %, 61 - 70 %, 91 - 100 %
    }
}
