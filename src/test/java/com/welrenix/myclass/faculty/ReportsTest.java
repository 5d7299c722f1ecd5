/*
 * Checks the attendance reports through their screens, their exported workbooks and the DAO query
 * behind them. Classes and lectures are built with AttendanceTest helpers, where each lecture()
 * call takes a lecture number followed by one status per student: 1 for present, 0 for absent and
 * 2 for leave. AttReportGenerator sends its choices to AttReport or AttRegister, and ClassReport
 * leads to the per-lecture screens and to ConsoClassReport. Exports are answered by saveAs, and
 * the workbook is read back with jxl. setUp makes AsyncTask background steps run in place, so
 * tests call idle() to receive their results.
 */
package com.welrenix.myclass.faculty;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.welrenix.myclass.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.attendance.SchoolDao;
import app.attendance2.ReportRow;
import jxl.Sheet;
import jxl.Workbook;

import static com.welrenix.myclass.faculty.AttendanceTest.classIntent;
import static com.welrenix.myclass.faculty.AttendanceTest.context;
import static com.welrenix.myclass.faculty.AttendanceTest.dao;
import static com.welrenix.myclass.faculty.AttendanceTest.idle;
import static com.welrenix.myclass.faculty.AttendanceTest.lecture;
import static com.welrenix.myclass.faculty.AttendanceTest.makeClass;
import static com.welrenix.myclass.faculty.AttendanceTest.row;
import static com.welrenix.myclass.faculty.AttendanceTest.start;
import static com.welrenix.myclass.faculty.AttendanceTest.text;
import static com.welrenix.myclass.faculty.ClassesAndStudentsTest.backgroundOnOwnThread;
import static com.welrenix.myclass.faculty.ClassesAndStudentsTest.grantStorage;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 14, 15 and 16: the attendance report, the register, the class reports; and the report's rules. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    @Before
    public void setUp() {
        // The screens' AsyncTasks run their background step in place, their results come with idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Answers the export's ACTION_CREATE_DOCUMENT (request 99) with a file and reads the workbook written there. */
    static Workbook saveAs(Activity activity, String title) throws Exception {
        ShadowActivity.IntentForResult create = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.intent.getAction());
        assertEquals(99, create.requestCode);
        assertEquals(title, create.intent.getStringExtra(Intent.EXTRA_TITLE));
        File file = new File(context().getCacheDir(), title);
        file.createNewFile();
        shadowOf(activity).receiveResult(create.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return Workbook.getWorkbook(file);
    }

    /**
     * Takes the column before the row, the order jxl's getCell uses.
     */
    static String cell(Sheet sheet, int col, int row) {
        return sheet.getCell(col, row).getContents();
    }

    @Test
    public void attendanceReportFromGeneratorWithBucketsTopTenAndMail() throws Exception {
        // BCA has four students, Asha, Bala, Chitra and Dev, in that order of statuses.
        makeClass("BCA", "01-01-2024", "31-01-2024", "Asha", "Bala", "Chitra", "Dev");
        lecture("BCA", "10-01-2024", 1, 0, 0, 0, 0);
        lecture("BCA", "11-01-2024", 1, 1, 0, 0, 1);
        lecture("BCA", "12-01-2024", 1, 1, 1, 0, 2);
        lecture("BCA", "13-01-2024", 1, 1, 0, 0, 0);
        AttReportGenerator generator = start(AttReportGenerator.class, classIntent(AttReportGenerator.class).putExtra("From", "CLASS"));
        // Starting from 11-01-2024 drops the 10-01 lecture, which leaves the 3 classes the count
        // shows.
        generator.fromDateInput.setText("11-01-2024");
        ((Spinner) generator.findViewById(R.id.spOrderBy)).setSelection(1);
        ((Spinner) generator.findViewById(R.id.spOrder)).setSelection(1);
        generator.findViewById(R.id.btnGenerate).performClick();
        Intent intent = shadowOf(generator).getNextStartedActivity();
        assertEquals(AttReport.class.getName(), intent.getComponent().getClassName());

        AttReport report = start(AttReport.class, intent);
        assertEquals(" No. of Classes : 3\n No. of Student : 4", report.countView.getText().toString());
        String[] shown = new String[4];
        for (int i = 0; i < 4; i++)
            shown[i] = text(row(report, R.id.sList, i, 0), R.id.tvSName) + " " + text(row(report, R.id.sList, i, 0), R.id.tvPer);
        // The leave of Dev counts as attended (TREAT_LEAVE_AS unset: 1).
        assertEquals("[ Asha 100%,  Dev 66%,  Bala 33%,  Chitra 0%]", Arrays.toString(shown));
        // Eleven percentage buckets: Chitra's 0 in bucket 0, 33 in bucket 4, 66 in bucket 7 and
        // 100 in bucket 10.
        assertEquals("[1, 0, 0, 0, 1, 0, 0, 1, 0, 0, 1]", Arrays.toString(report.rangeCounts));

        report.findViewById(R.id.llMail).performClick();
        // The background step has already run in place; idle() delivers its result before the
        // permission is granted and the save dialog answered.
        idle();
        grantStorage(report);
        Workbook book = saveAs(report, "AttReport_BCA.xls");
        // Row 8 of sheet 0 holds Dev, the second student in the report's order, with his
        // percentage in column 4.
        assertEquals("Dev", cell(book.getSheet(0), 2, 8));
        assertEquals("66", cell(book.getSheet(0), 4, 8));
        assertEquals("1", cell(book.getSheet(1), 5, 11));
        assertEquals("1", cell(book.getSheet(1), 5, 15));
        assertEquals("Asha", cell(book.getSheet(1), 13, 11));
        assertEquals("Chitra", cell(book.getSheet(1), 13, 14));
        Intent mail = shadowOf(report).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("AttReport_BCA", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void attendanceRegisterGridAndExcel() throws Exception {
        // Names of mixed case: the register must keep each student's marks on that student's row.
        makeClass("BCA", "01-01-2024", "31-01-2024", "Asha", "bala", "Chitra");
        // Lecture 1 on the 10th: Asha P, bala A, Chitra L; lecture 2 on the 11th: Asha P, bala P,
        // Chitra A.
        lecture("BCA", "10-01-2024", 1, 1, 0, 2);
        lecture("BCA", "11-01-2024", 2, 1, 1, 0);
        AttReportGenerator generator = start(AttReportGenerator.class, new Intent(context(), AttReportGenerator.class).putExtra("From", "REPORTS"));
        generator.findViewById(R.id.btnFullReport).performClick();
        Intent intent = shadowOf(generator).getNextStartedActivity();
        assertEquals(AttRegister.class.getName(), intent.getComponent().getClassName());

        AttRegister register = start(AttRegister.class, intent);
        assertEquals(" Classes   : 2\n Students : 3", register.countText.getText().toString());
        TableRow header = (TableRow) register.headerTable.getChildAt(0);
        // The second date column stacks month, day and lecture number for lecture 2 of 11-01-2024.
        assertEquals("01\n11\n02", ((TextView) ((TableRow) header.getChildAt(1)).getChildAt(0)).getText().toString());
        List<String> grid = new ArrayList<>();
        for (int s = 0; s < 3; s++) {
            // Each student's label comes from the fixed left table, and that student's marks come
            // from the same index in the scrolling body table.
            StringBuilder line = new StringBuilder(((TextView) ((TableRow) ((TableRow) register.leftBodyTable.getChildAt(s)).getChildAt(0)).getChildAt(0)).getText());
            TableRow marks = (TableRow) register.bodyTable.getChildAt(s);
            for (int d = 0; d < marks.getChildCount(); d++)
                line.append(" ").append(((TextView) ((TableRow) marks.getChildAt(d)).getChildAt(0)).getText());
            grid.add(line.toString());
        }
        assertEquals(List.of("  001 : Asha P P", "  002 : bala A P", "  003 : Chitra L A"), grid);

        register.findViewById(R.id.llExcel).performClick();
        idle();
        grantStorage(register);
        Sheet sheet = saveAs(register, "AttRegister_BCA.xls").getSheet(0);
        // Row 7 holds bala: A and P under the two dates in columns 3 and 4, then 1 attended and 50
        // percent in columns 23 and 24.
        assertEquals("bala A P 1 50", cell(sheet, 2, 7) + " " + cell(sheet, 3, 7) + " " + cell(sheet, 4, 7) + " "
                + cell(sheet, 23, 7) + " " + cell(sheet, 24, 7));
        // Rows 3 to 5 of column 4 give month 1, day 11 and lecture 2, the same values as the
        // on-screen header.
        assertEquals("1 11 2", cell(sheet, 4, 3) + " " + cell(sheet, 4, 4) + " " + cell(sheet, 4, 5));
    }

    @Test
    public void generatorWithNoClassSaysSoAndCloses() {
        AttReportGenerator generator = start(AttReportGenerator.class, new Intent(context(), AttReportGenerator.class).putExtra("From", "REPORTS"));
        // With no class at all, the generator shows the toast and closes at once.
        assertEquals("Add Some Classes and Attendance First true", ShadowToast.getTextOfLatestToast().trim() + " " + generator.isFinishing());
    }

    @Test
    public void reportExportThatCannotCreateItsFileSaysSoAndStops() {
        makeClass("BCA", "01-01-2024", "31-01-2024", "Asha");
        lecture("BCA", "10-01-2024", 1, 1);
        AttReport report = start(AttReport.class, classIntent(AttReport.class).putExtra("satt", "0").putExtra("eatt", "100")
                .putExtra("orderby", "NAME").putExtra("order", "ASCENDING"));
        new File(context().getFilesDir().getPath() + "temp").mkdir(); // the workbook can't be written there
        // Lets the export's background step run apart from the in-place executor set in setUp.
        backgroundOnOwnThread();
        report.findViewById(R.id.llExcel).performClick();
        idle();
        // The failure is toasted and the report closes without starting the save dialog, so no
        // request for a result is pending.
        assertEquals("Error : Can't Create File true null", ShadowToast.getTextOfLatestToast() + " " + report.isFinishing() + " "
                + shadowOf(report).getNextStartedActivityForResult());
    }

    @Test
    public void classReportRowButtonsAndConsolidatedReport() {
        makeClass("BCA", "01-01-2024", "31-01-2024", "Asha", "Bala");
        makeClass("MCA", "01-01-2024", "31-01-2024", "Dev");
        lecture("BCA", "10-01-2024", 1, 1, 0);
        lecture("MCA", "12-01-2024", 2, 1);
        ClassReport report = start(ClassReport.class, new Intent(context(), ClassReport.class).putExtra("From", "REPORTS"));
        // Counts the two classes.
        assertEquals("2", report.classCountView.getText().toString());
        // The newest lecture is listed first, so MCA's 12-01 lecture is row 0 ahead of BCA's
        // 10-01.
        assertEquals("12-01-2024 LEC - 2 \nMCA", text(row(report, R.id.rvClassList, 0, 0), R.id.tvDate));
        View bca = row(report, R.id.rvClassList, 1, 0);
        // BCA's lecture had one of its two students present, shown as 1/2.
        assertEquals("10-01-2024 LEC - 1 \nBCA 1 1/2", text(bca, R.id.tvDate) + " " + text(bca, R.id.tvA) + " " + text(bca, R.id.tvAtt));

        ShadowActivity shadow = shadowOf(report);
        bca.findViewById(R.id.llReport).performClick();
        ShadowActivity.IntentForResult opened = shadow.getNextStartedActivityForResult();
        // Report opens TakeAttReport for a result with request 222; Edit opens EditAtt with 111;
        // both carry the class, date and lecture.
        assertEquals(TakeAttReport.class.getName() + " 222 BCA 10-01-2024 1", opened.intent.getComponent().getClassName() + " " + opened.requestCode
                + " " + opened.intent.getStringExtra("cname") + " " + opened.intent.getStringExtra("attdate") + " " + opened.intent.getIntExtra("lec", 0));
        bca.findViewById(R.id.llEdit).performClick();
        opened = shadow.getNextStartedActivityForResult();
        assertEquals(EditAtt.class.getName() + " 111 BCA 10-01-2024 1", opened.intent.getComponent().getClassName() + " " + opened.requestCode
                + " " + opened.intent.getStringExtra("cname") + " " + opened.intent.getStringExtra("attdate") + " " + opened.intent.getIntExtra("lec", 0));

        report.findViewById(R.id.llViewReport).performClick();
        ConsoClassReport conso = start(ConsoClassReport.class, shadow.getNextStartedActivity());
        // The consolidated report starts with its range set to the first and last lecture dates.
        assertEquals("10-01-2024 12-01-2024", conso.startDateInput.getText() + " " + conso.endDateInput.getText());
        // Each class held one of the two lectures in the range, so 50% each and 100% in total.
        assertEquals(List.of(" S.N. |  CLASS / SUBJECT NAME  |  CCOUNT  |  %AGE  ", "01| BCA|  001 |50%", "02| MCA|  001 |50%", "|TOTAL  |   002 |100%"), table(conso));
        conso.startDateInput.setText("12-01-2024");
        conso.endDateInput.setText("11-01-2024");
        conso.findViewById(R.id.btnShow).performClick();
        // A reversed range is swapped on Show, so the range becomes 11-01 to 12-01.
        assertEquals("11-01-2024 12-01-2024", conso.startDateInput.getText() + " " + conso.endDateInput.getText());
        // BCA's only lecture, on the 10th, is now outside the range.
        assertEquals("01| BCA|  000 |0%", table(conso).get(1));
    }

    /**
     * Flattens the report table to one string per row, with cells joined by "|" and none before
     * the first.
     */
    static List<String> table(ConsoClassReport conso) {
        TableLayout table = conso.findViewById(R.id.tblReport);
        List<String> rows = new ArrayList<>();
        for (int r = 0; r < table.getChildCount(); r++) {
            TableRow row = (TableRow) table.getChildAt(r);
            StringBuilder line = new StringBuilder();
            for (int c = 0; c < row.getChildCount(); c++)
                line.append(c == 0 ? "" : "|").append(((TextView) row.getChildAt(c)).getText());
            rows.add(line.toString());
        }
        return rows;
    }

    // ---- rules ----

    @Test
    public void leaveCountsByTreatLeaveAs() {
        makeClass("BCA", "01-01-2024", "31-01-2024", "Asha");
        // Asha's statuses over four lectures are present, leave, absent and present.
        lecture("BCA", "10-01-2024", 1, 1);
        lecture("BCA", "11-01-2024", 1, 2);
        lecture("BCA", "12-01-2024", 1, 0);
        lecture("BCA", "13-01-2024", 1, 1);
        Intent intent = classIntent(AttReport.class).putExtra("satt", "0").putExtra("eatt", "100")
                .putExtra("orderby", "NAME").putExtra("order", "ASCENDING");
        for (int treatLeaveAs = 0; treatLeaveAs <= 1; treatLeaveAs++) {
            // Committed before the report starts, so that start reads the new value: 1 counts the
            // leave as attended (3/4 = 75%), 0 does not (2/4 = 50%).
            context().getSharedPreferences("com.welrenix.myclass.MyPref", 0).edit().putInt("TREAT_LEAVE_AS", treatLeaveAs).commit();
            AttReport report = start(AttReport.class, intent);
            assertEquals(treatLeaveAs == 1 ? "75%" : "50%", text(row(report, R.id.sList, 0, 0), R.id.tvPer));
        }
    }

    @Test
    public void reportPercentRangeAndOrders() {
        // Registration numbers follow this order, so bala is 001, Chitra 002 and Asha 003.
        makeClass("BCA", "01-01-2024", "31-01-2024", "bala", "Chitra", "Asha");
        // Over two lectures bala attends both (100%), Asha one (50%) and Chitra none (0%).
        lecture("BCA", "10-01-2024", 1, 1, 0, 1);
        lecture("BCA", "11-01-2024", 1, 1, 0, 0);
        String[][] orders = {{"NAME", "ASCENDING", "Asha bala Chitra"}, {"NAME", "DESCENDING", "Chitra bala Asha"},
                {"REG NUM", "ASCENDING", "bala Chitra Asha"}, {"REG NUM", "DESCENDING", "Asha Chitra bala"},
                {"ATTENDANCE", "ASCENDING", "Chitra Asha bala"}, {"ATTENDANCE", "DESCENDING", "bala Asha Chitra"}};
        // Name order ignores case, putting "bala" between Asha and Chitra; REG order follows
        // creation, and ATTENDANCE order follows the percentages above.
        for (String[] order : orders)
            assertEquals(order[0] + " " + order[1], order[2], names("0", "100", order[0], order[1]));
        // Both ends of the percentage range are kept.
        assertEquals("Asha", names("10", "50", "NAME", "ASCENDING"));
        assertEquals("Chitra", names("0", "0", "NAME", "ASCENDING"));
        assertEquals("Asha bala", names("50", "100", "NAME", "ASCENDING"));

        // The generator swaps a reversed percentage range before it sends it.
        AttReportGenerator generator = start(AttReportGenerator.class, classIntent(AttReportGenerator.class).putExtra("From", "CLASS"));
        ((Spinner) generator.findViewById(R.id.spFromAtt)).setSelection(60);
        ((Spinner) generator.findViewById(R.id.spToAtt)).setSelection(10);
        generator.findViewById(R.id.btnGenerate).performClick();
        Intent sent = shadowOf(generator).getNextStartedActivity();
        assertEquals("10 60", sent.getStringExtra("satt") + " " + sent.getStringExtra("eatt"));
    }

    /**
     * Queries SchoolDao directly, bypassing the screens, and closes its database after each call;
     * names are joined by single spaces in the order returned.
     */
    static String names(String from, String to, String orderBy, String order) {
        SchoolDao dao = dao();
        List<ReportRow> rows = dao.getAttendanceReport("BCA", "01-01-2024", "31-01-2024", from, to, orderBy, order);
        dao.database.close();
        StringBuilder names = new StringBuilder();
        for (ReportRow row : rows)
            names.append(names.length() == 0 ? "" : " ").append(row.name);
        return names.toString();
    }
}
