/*
 * Robolectric tests drive the faculty screens for classes, students, spreadsheet export and
 * spreadsheet import through their real views. Each test first seeds the app's SQLite database
 * with the static fixture helpers, and only then builds a screen, because the screens read the
 * tables during setup. Clicks, typing, date picks and dialog answers go through small helpers that
 * idle the main looper, so posted work such as dialogs and toasts has run before the test asserts.
 * Screens started for a result are chained with next and returnResult. The outcome is checked
 * through toasts, started intents, result codes and the flattened rows that query returns.
 */
package com.welrenix.myclass.faculty;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.util.concurrent.Uninterruptibles;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.welrenix.myclass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import app.attendance.SchoolDao;
import app.attendance2.StudentEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import jxl.Sheet;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableWorkbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClassesAndStudentsTest {

    // ---- fixtures: classes run 01-01-2020 .. 31-12-2030, dates as the app stores them ----

    static SchoolDao dao() {
        // Every call opens a new DAO on the test application. The helpers below close its dbHelper
        // when they finish, so each fixture step uses its own short-lived connection.
        return new SchoolDao(RuntimeEnvironment.getApplication()).open();
    }

    static void makeClass(String name) {
        SchoolDao dao = dao();
        // The class row is written directly in SQL instead of through AddClass. Its dates use the
        // stored yyyy-MM-dd form: makeClass("CSE") gives CSE, RAM, an empty nick, 2020-01-01 and
        // 2030-12-31, which the class list shows as 01-01-2020 and 31-12-2030.
        dao.database.execSQL("INSERT INTO CLASS(CNAME,TNAME,TNICK,SDATE,EDATE) VALUES(?,'RAM','','2020-01-01','2030-12-31')", new Object[]{name});
        dao.dbHelper.close();
    }

    static int student(String cname, String name, String reg, String phone) {
        SchoolDao dao = dao();
        // The student goes through addStudent, so the DAO's own insert path runs, and the returned
        // long row id is narrowed to the int SID. Dates are passed as dd-MM-yyyy; the copy test
        // later reads this admission date back as 2020-01-01.
        int sid = (int) dao.addStudent(new StudentEntry(cname, 0, name, reg, "Male", "UR", "01-01-2005", "01-01-2020",
                phone, "FATHER", "", "MOTHER", "", "ADDR", null, "", 0, 0, 0));
        dao.dbHelper.close();
        return sid;
    }

    /** One lecture (lecture 1) on date, with the status of one student. */
    static void attend(String cname, String date, int sid, int att) {
        SchoolDao dao = dao();
        // The date is first registered as an attendance date of the class for lecture 1, in the
        // dd-MM-yyyy form the caller gives.
        dao.addAttendanceDate(date, cname, 1);
        // The date is turned into the stored yyyy-MM-dd form by slicing. For "10-01-2021",
        // substring(6) is 2021, substring(3,5) is 01 and substring(0,2) is 10, giving 2021-01-10.
        // A date must therefore be exactly dd-MM-yyyy.
        dao.database.execSQL("INSERT INTO ATTENDANCE(CNAME,ATTDATE,LEC,SID,REG,ATT) VALUES(?,?,1,?,'',?)",
                new Object[]{cname, date.substring(6) + "-" + date.substring(3, 5) + "-" + date.substring(0, 2), sid, att});
        dao.dbHelper.close();
    }

    static void exam(String cname, String ename, int sid, int att, int marks) {
        SchoolDao dao = dao();
        // Every exam row made here is dated 2021-02-01 with maximum 50 and minimum 20; only the
        // name, the attendance flag and the marks vary.
        dao.database.execSQL("INSERT INTO EXAM(CNAME,ENAME,EDATE,MAX,MIN,SID,ATT,MARKS) VALUES(?,?,'2021-02-01',50,20,?,?,?)",
                new Object[]{cname, ename, sid, att, marks});
        dao.dbHelper.close();
    }

    static Intent studentList(String cname) {
        // These are the capitalised extra keys the student list reads. The span matches the
        // fixture class dates, in dd-MM-yyyy form.
        return new Intent().putExtra("CName", cname).putExtra("sDate", "01-01-2020").putExtra("eDate", "31-12-2030");
    }

    static String query(String sql, String... args) {
        SchoolDao dao = dao();
        Cursor c = dao.database.rawQuery(sql, args);
        StringBuilder out = new StringBuilder();
        while (c.moveToNext())
            for (int i = 0; i < c.getColumnCount(); i++)
                out.append(i == 0 && out.length() > 0 ? ";" : i > 0 ? "," : "").append(c.getString(i));
        c.close();
        dao.dbHelper.close();
        return out.toString();
    }

    static void sql(String statement) {
        SchoolDao dao = dao();
        // This runs one statement without bound arguments. The tests use it to add failing
        // triggers, rename tables and set the database's user_version.
        dao.database.execSQL(statement);
        dao.dbHelper.close();
    }

    static void idle() {
        // Work posted to the main looper, such as shown dialogs, toasts and adapter updates, runs
        // only when the looper is idled, so every UI helper ends here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row at position i of a list, laid out tall enough to hold every row. */
    static View row(Activity activity, int listId, int i) {
        // Idling first applies any pending adapter change before the list is laid out.
        idle();
        RecyclerView list = activity.findViewById(listId);
        // An exact 1080 by 20000 size makes the RecyclerView bind a holder for every row of these
        // short lists. findViewHolderForAdapterPosition returns null for an unbound position,
        // which would fail on .itemView.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The texts of the views, joined by spaces. */
    static String text(View parent, int... ids) {
        String out = "";
        for (int id : ids)
            out += (out.isEmpty() ? "" : " ") + ((TextView) parent.findViewById(id)).getText();
        return out;
    }

    static String text(Activity activity, int... ids) {
        // The search starts from the decor view, so any view in the screen's window can be found.
        return text(activity.getWindow().getDecorView(), ids);
    }

    /** The extras of an Intent, joined by spaces. */
    static String extras(Intent intent, String... keys) {
        String out = "";
        for (String key : keys)
            out += (out.isEmpty() ? "" : " ") + intent.getExtras().get(key);
        return out;
    }

    /** Types into the fields: id, text, id, text... */
    static void type(Activity activity, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2)
            ((EditText) activity.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
    }

    static void click(View parent, int id) {
        // performClick runs the listener synchronously; the idle afterwards runs whatever the
        // listener posted.
        parent.findViewById(id).performClick();
        idle();
    }

    static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    static void answerDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    /** Taps a date field and picks the date in the DatePickerDialog that it opens. */
    static void pickDate(Activity activity, int id, int year, int month, int day) {
        click(activity, id);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are 0-based, so the 1-based month is reduced by one.
        // pickDate(...,2021,6,1) calls updateDate(2021,5,1), and the class test then finds
        // 2021-06-01 stored.
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Starts the screen that activity started for a result, after checking its type and request code. */
    static <T extends Activity> ActivityController<T> next(Activity activity, Class<T> type, int requestCode) {
        // getNextStartedActivityForResult removes the entry it returns, so consecutive calls see
        // the screen's starts in order.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        // setup takes the new screen through create, start and resume with the very intent the
        // caller started.
        return Robolectric.buildActivity(type, started.intent).setup();
    }

    /** Hands the finished screen's result back to the screen that started it, as Android does. */
    static void returnResult(Activity caller, Activity finished) {
        // The finished screen's own intent is passed back, so the caller's shadow can match it to
        // the recorded start and deliver onActivityResult with that start's request code.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    /**
     * Checks that the last screen activity opened is the system's request for the storage
     * permission (code 0), then grants it the way the system answers: through the screen's
     * onRequestPermissionsResult.
     */
    public static void grantStorage(Activity activity) {
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE + " 0", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]
                + " " + shadowOf(activity).getLastRequestedPermission().requestCode);
        // This read also consumes the permission request's own start-for-result entry, so the next
        // read sees the screen's next real start.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // The permission is granted in the shadow application before the callback runs, so a later
        // permission check by the screen passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    /** An AsyncTask's background step runs on a thread of its own, as on a device, and is waited for. */
    static void backgroundOnOwnThread() {
        // Every background step now gets a fresh thread, and the caller joins it without giving up
        // on interrupts. A click therefore returns only after the step has finished, and what the
        // step posts to the main thread runs in that click's idle.
        ShadowPausedAsyncTask.overrideExecutor(step -> {
            Thread worker = new Thread(step);
            worker.start();
            Uninterruptibles.joinUninterruptibly(worker);
        });
    }

    static String toast() {
        // The message is trimmed so that surrounding whitespace in a toast never changes a
        // comparison.
        return ShadowToast.getTextOfLatestToast().trim();
    }

    // ---- job 9: classes ----

    @Test
    public void classesAreListedAddedEditedCopiedAndDeleted() {
        makeClass("CSE");
        int sid = student("CSE", "ANIL", "R1", "");
        attend("CSE", "10-01-2021", sid, 1);
        // The seed rows exist before the dashboard is built.
        FacultyDashboard dashboard = Robolectric.buildActivity(FacultyDashboard.class).setup().get();
        // The tile's handler is called directly with a null view.
        dashboard.onClassClicked(null); // the "Classes" tile's android:onClick
        ActivityController<ClassActivity> classes = Robolectric.buildActivity(ClassActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup();
        View cse = row(classes.get(), R.id.cList, 0);
        // The row's six texts are the name, the two dates, the teacher and two counts of 1, one
        // from ANIL and one from the single attendance date.
        assertEquals("CSE 01-01-2020 31-12-2030 RAM 1 1", text(cse, R.id.tvCName, R.id.tvSID, R.id.tvEDate, R.id.tvCTeacher, R.id.tvSCount, R.id.tvAttCount));

        click(classes.get(), R.id.llAddClass);
        ActivityController<AddClass> add = next(classes.get(), AddClass.class, 1);
        // The name is typed with surrounding spaces; the check at 248 shows it stored as "ECE".
        type(add.get(), R.id.etClassName, " ECE ", R.id.etClassTeacher, "SITA");
        pickDate(add.get(), R.id.etSDate, 2021, 6, 1);
        pickDate(add.get(), R.id.etEDate, 2022, 5, 31);
        click(add.get(), R.id.btnUpdate);
        assertEquals("Class ECE Created Successfully", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(add.get()).getResultCode());
        assertEquals("ECE,SITA,2021-06-01,2022-05-31", query("SELECT CNAME,TNAME,SDATE,EDATE FROM CLASS WHERE CNAME='ECE'"));
        // Handing back the OK result makes the list show the new class as its second row.
        returnResult(classes.get(), add.get());
        assertEquals("ECE", text(row(classes.get(), R.id.cList, 1), R.id.tvCName));

        click(row(classes.get(), R.id.cList, 0), R.id.llEditClass);
        ActivityController<EditClass> edit = next(classes.get(), EditClass.class, 2);
        // EditClass receives the class's values as lowercase extras, with dates in dd-MM-yyyy
        // form.
        assertEquals("CSE RAM 01-01-2020 31-12-2030", extras(edit.get().getIntent(), "cname", "tname", "sdate", "edate"));
        // The end date is typed straight into its field, without the picker, and is still
        // converted to 2030-06-30.
        type(edit.get(), R.id.etClassTeacher, "SHYAM", R.id.etEDate, "30-06-2030");
        click(edit.get(), R.id.btnUpdate);
        assertEquals("Class Edited Successfully", toast());
        assertEquals("CSE,SHYAM,2020-01-01,2030-06-30", query("SELECT CNAME,TNAME,SDATE,EDATE FROM CLASS WHERE CNAME='CSE'"));

        click(row(classes.get(), R.id.cList, 0), R.id.llCopyClass);
        ActivityController<CopyClass> copy = next(classes.get(), CopyClass.class, 3);
        type(copy.get(), R.id.etClassName, "CSE2");
        click(copy.get(), R.id.btnCopy);
        assertEquals("Class Copied Successfully", toast());
        // The copy brings ANIL along with his registration number and his 2020-01-01 admission
        // date.
        assertEquals("ANIL,R1,2020-01-01", query("SELECT SNAME,REG,ADATE FROM STUDENT WHERE CNAME='CSE2'"));

        // No result from CopyClass is handed back. Row 1 is still ECE, and once it is deleted the
        // shown count is 1, although CLASS also holds CSE2.
        click(row(classes.get(), R.id.cList, 1), R.id.llDeleteClass);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Class ECE Deleted Successfully", toast());
        assertEquals("", query("SELECT * FROM CLASS WHERE CNAME='ECE'"));
        assertEquals("1", text(classes.get(), R.id.tvClassCount));
    }

    @Test
    public void classRowButtonsOpenTheirScreens() {
        makeClass("CSE");
        student("CSE", "ANIL", "R1", "");
        // EMPTY has no students, so its row buttons can be checked for refusals.
        makeClass("EMPTY");
        ClassActivity classes = Robolectric.buildActivity(ClassActivity.class).setup().get();
        View cse = row(classes, R.id.cList, 0);
        // Each entry holds a button id, the screen it should start, its request code and the three
        // extra keys. StudentActivity uses capitalised keys, and the other three screens use
        // lowercase ones.
        String[][] buttons = {{"" + R.id.llUpdate, StudentActivity.class.getName(), "0", "CName", "sDate", "eDate"},
                {"" + R.id.llClassAtt, AttDates.class.getName(), "3", "cname", "sdate", "edate"},
                {"" + R.id.llClassReport, AttReportGenerator.class.getName(), "4", "cname", "sdate", "edate"},
                {"" + R.id.llExam, ExamActivity.class.getName(), "5", "cname", "sdate", "edate"}};
        for (String[] button : buttons) {
            click(cse, Integer.parseInt(button[0]));
            // Reading the start here also removes it, so the next button's start is read fresh.
            IntentForResult started = shadowOf(classes).getNextStartedActivityForResult();
            assertEquals(button[1], started.intent.getComponent().getClassName());
            assertEquals(Integer.parseInt(button[2]), started.requestCode);
            assertEquals("CSE 01-01-2020 31-12-2030", extras(started.intent, button[3], button[4], button[5]));
        }
        click(cse, R.id.llClassMenu);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The menu's listener is called directly with each item, instead of tapping through the
        // popup.
        PopupMenu.OnMenuItemClickListener onItem = shadowOf(menu).getOnMenuItemClickListener();
        onItem.onMenuItemClick(menu.getMenu().findItem(R.id.Copy));
        assertEquals("CSE", next(classes, CopyClass.class, 3).get().getIntent().getStringExtra("cname"));
        onItem.onMenuItemClick(menu.getMenu().findItem(R.id.Edit));
        assertEquals("RAM", next(classes, EditClass.class, 2).get().getIntent().getStringExtra("tname"));
        onItem.onMenuItemClick(menu.getMenu().findItem(R.id.Delete));
        // Idling lets the delete confirmation be shown before it is answered.
        idle();
        // Answering with the negative button leaves CSE in the table.
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("CSE", query("SELECT CNAME FROM CLASS WHERE CNAME='CSE'"));

        View empty = row(classes, R.id.cList, 1);
        // EMPTY's exam and attendance buttons only show toasts.
        click(empty, R.id.llExam);
        assertEquals("Add Some Students First !!!", toast());
        click(empty, R.id.llClassAtt);
        assertEquals("Class is Empty, Add Some Student first", toast());
        // peek looks without removing; null shows that neither refusal started a screen.
        assertEquals(null, shadowOf(classes).peekNextStartedActivityForResult());
    }

    @Test
    public void duplicateAndInvalidClassesAreRefused() {
        makeClass("CSE");
        makeClass("ECE");
        ActivityController<AddClass> add = Robolectric.buildActivity(AddClass.class).setup();
        // The cases cover a duplicate name, 31-04-2021 (April has 30 days), an empty end date and
        // a start that follows its end.
        String[][] cases = {{"CSE", "01-01-2021", "31-12-2021", "Class CSE Already Exists"},
                {"IT", "31-04-2021", "31-12-2021", "Enter Valid Start Date"},
                {"IT", "01-01-2021", "", "Enter Valid End Date"},
                {"IT", "01-01-2022", "31-12-2021", "Start Date Must be less than End Date"}};
        for (String[] c : cases) {
            // All three fields are retyped on each pass, so earlier values cannot leak into the
            // next case.
            type(add.get(), R.id.etClassName, c[0], R.id.etSDate, c[1], R.id.etEDate, c[2]);
            click(add.get(), R.id.btnUpdate);
            assertEquals(c[3], toast());
        }
        // AddClass is still open after all four refusals.
        assertTrue(!add.get().isFinishing());

        // These are the extras the class list passes for CSE.
        Intent cse = new Intent().putExtra("cname", "CSE").putExtra("tname", "RAM").putExtra("tnick", "")
                .putExtra("sdate", "01-01-2020").putExtra("edate", "31-12-2030");
        EditClass edit = Robolectric.buildActivity(EditClass.class, cse).setup().get();
        // Renaming CSE to the existing ECE is refused.
        type(edit, R.id.etClassName, "ECE");
        click(edit, R.id.btnUpdate);
        assertEquals("Error : Duplicate Class", toast());
        // The new start, 01-01-2031, is after the end 31-12-2030 kept from the extras.
        type(edit, R.id.etClassName, "CSE", R.id.etSDate, "01-01-2031");
        click(edit, R.id.btnUpdate);
        assertEquals("Start Date Must be Less then End Date", toast());

        CopyClass copy = Robolectric.buildActivity(CopyClass.class, cse).setup().get();
        // The copy name starts as CSE, which is taken, and ECE is taken too.
        click(copy, R.id.btnCopy);
        assertEquals("Error : Class CSE Already Exists", toast());
        type(copy, R.id.etClassName, "ECE");
        click(copy, R.id.btnCopy);
        assertEquals("Error : Class ECE Already Exists", toast());
        // Both class rows are unchanged after all the refusals.
        assertEquals("CSE,2020-01-01,2030-12-31;ECE,2020-01-01,2030-12-31", query("SELECT CNAME,SDATE,EDATE FROM CLASS ORDER BY CNAME"));
    }

    @Test
    public void classSavesThatFailInTheDatabaseAreNotReportedAsDone() {
        makeClass("CSE");
        Intent cse = new Intent().putExtra("cname", "CSE").putExtra("tname", "RAM").putExtra("tnick", "")
                .putExtra("sdate", "01-01-2020").putExtra("edate", "31-12-2030");
        // RAISE(ABORT) makes every UPDATE on CLASS fail, so the edit's write fails inside the
        // database.
        sql("CREATE TRIGGER KEEP BEFORE UPDATE ON CLASS BEGIN SELECT RAISE(ABORT, 'kept'); END");
        EditClass edit = Robolectric.buildActivity(EditClass.class, cse).setup().get();
        type(edit, R.id.etClassTeacher, "SHYAM");
        click(edit, R.id.btnUpdate);
        // The error toast is shown and the edit screen stays open.
        assertEquals("Something Went Wrong. Can't Update false", toast() + " " + edit.isFinishing());
        sql("ALTER TABLE STUDENT RENAME TO STUDENT_OLD"); // the copy cannot read the students
        CopyClass copy = Robolectric.buildActivity(CopyClass.class, cse).setup().get();
        type(copy, R.id.etClassName, "CSE2");
        click(copy, R.id.btnCopy);
        // With STUDENT renamed, the copy fails with the same message and stays open.
        assertEquals("Something Went Wrong. Can't Update false", toast() + " " + copy.isFinishing());
        sql("PRAGMA user_version = 99"); // a database the app cannot open
        AddClass add = Robolectric.buildActivity(AddClass.class).setup().get();
        type(add, R.id.etClassName, "IT", R.id.etSDate, "01-01-2021", R.id.etEDate, "31-12-2021");
        click(add, R.id.btnUpdate);
        // The add screen neither closes nor reports RESULT_OK.
        assertTrue(!add.isFinishing() && shadowOf(add).getResultCode() != Activity.RESULT_OK);
    }

    // ---- job 10: students ----

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void studentIsAddedWithPhotoThenListedSortedEditedAndProfiled() throws Exception {
        makeClass("CSE");
        int bina = student("CSE", "BINA", "R1", "");
        // BINA's attendance on 05-01-2021 and her MID exam give a newly added student rows to
        // inherit.
        attend("CSE", "05-01-2021", bina, 1);
        exam("CSE", "MID", bina, 1, 40);
        ActivityController<StudentActivity> students = Robolectric.buildActivity(StudentActivity.class, studentList("CSE")).setup();
        click(students.get(), R.id.llAddStudent);
        ActivityController<AddStudent> add = next(students.get(), AddStudent.class, 1);
        // The trailing space in "ANIL " does not reach the stored name.
        type(add.get(), R.id.etSName, "ANIL ", R.id.etReg, "R2", R.id.etPhone, "98765");
        pickDate(add.get(), R.id.etADate, 2021, 1, 5);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // The source picture is 200 by 300 pixels.
            Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(add.get(), R.id.ic_cam);
        // The camera icon starts the cropper with request code 203.
        ActivityController<CropImageActivity> crop = next(add.get(), CropImageActivity.class, 203);
        IntentForResult pick = shadowOf(crop.get()).getNextStartedActivityForResult();
        // The cropper's own picker result is delivered first, and then the cropper's result goes
        // back to AddStudent.
        shadowOf(crop.get()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        returnResult(add.get(), crop.get());
        click(add.get(), R.id.llSaveStudent);
        answerDialog(DialogInterface.BUTTON_POSITIVE); // "Admission Date < Current Date": Ok
        assertEquals("Student Added Successfully", toast());
        assertEquals("CSE,ANIL,R2,Male,UR,2021-01-05,98765", query("SELECT CNAME,SNAME,REG,GENDER,CAT,ADATE,PHONE FROM STUDENT WHERE REG='R2'"));
        int anil = Integer.parseInt(query("SELECT SID FROM STUDENT WHERE REG='R2'"));
        // The one attendance date falls on the admission day, so ANIL gets a row for it with ATT
        // 0.
        assertEquals("2021-01-05,0", query("SELECT ATTDATE,ATT FROM ATTENDANCE WHERE SID=" + anil));
        // ANIL also gets a MID row with ATT 0 and marks 0.
        assertEquals("MID,0,0", query("SELECT ENAME,ATT,MARKS FROM EXAM WHERE SID=" + anil));

        returnResult(students.get(), add.get());
        // In the default order, ANIL is the first row.
        assertEquals("ANIL", text(row(students.get(), R.id.sList, 0), R.id.tvSName));
        assertEquals("2", text(students.get(), R.id.tvStCount));
        ((Spinner) students.get().findViewById(R.id.spSorter)).setSelection(1); // sort by RegNum
        assertEquals("BINA R1", text(row(students.get(), R.id.sList, 0), R.id.tvSName, R.id.tvReg));

        dao().database.execSQL("UPDATE ATTENDANCE SET ATT=1 WHERE SID=" + anil); // present on the admission day
        click(row(students.get(), R.id.sList, 1), R.id.llEditStudent);
        ActivityController<EditStudent> edit = next(students.get(), EditStudent.class, 1);
        // The form is filled from the database, with the admission date shown as dd-MM-yyyy.
        assertEquals("ANIL 05-01-2021", text(edit.get(), R.id.etSName, R.id.etADate));
        type(edit.get(), R.id.etPhone, "11111");
        click(edit.get(), R.id.llUpdate);
        assertEquals("Student Updated Successfully", toast());
        assertEquals("ANIL,2021-01-05,11111", query("SELECT SNAME,ADATE,PHONE FROM STUDENT WHERE SID=" + anil));
        // The admission date is unchanged, so the present mark set at 406 is kept.
        assertEquals("2021-01-05,1", query("SELECT ATTDATE,ATT FROM ATTENDANCE WHERE SID=" + anil));
        // An earlier admission date: the mark on the old admission day stays
        click(row(students.get(), R.id.sList, 1), R.id.llEditStudent);
        edit = next(students.get(), EditStudent.class, 1);
        // The new admission date is 2021-01-04, a day before the attendance date.
        pickDate(edit.get(), R.id.etADate, 2021, 1, 4);
        click(edit.get(), R.id.llUpdate);
        // The positive button confirms the dialog that the earlier admission date brings up.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("2021-01-04 2021-01-05,1", query("SELECT ADATE FROM STUDENT WHERE SID=" + anil) + " "
                + query("SELECT ATTDATE,ATT FROM ATTENDANCE WHERE SID=" + anil));

        returnResult(students.get(), edit.get()); // the list comes back still sorted by RegNum
        click(row(students.get(), R.id.sList, 1), R.id.llStudentProfile);
        // The profile is started with request code 99.
        View profile = next(students.get(), StudentProfile.class, 99).get().getWindow().getDecorView();
        // The three counts are 1, 0 and 1, from ANIL's single present mark.
        assertEquals("ANIL R2 11111 1 0 1", text(profile, R.id.etSName, R.id.etReg, R.id.etPhone, R.id.tvCP, R.id.tvCA, R.id.tvGTTL));
        TableLayout marks = profile.findViewById(R.id.tblReport);
        // Row 0 of the table is taken as its header. The exam name in row 1 starts with a space.
        assertEquals(" MID", ((TextView) ((TableRow) marks.getChildAt(1)).getChildAt(0)).getText().toString());
        Bitmap photo = ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.ivPhoto)).getDrawable()).getBitmap();
        // The profile shows the stored photo at 120 by 150, not at the 200 by 300 of the source
        // picture.
        assertEquals("120x150", photo.getWidth() + "x" + photo.getHeight());
    }

    @Test
    public void studentRowButtonsDoWhatTheirListenersSay() {
        makeClass("CSE");
        // ANIL has a phone number, attendance and marks; BINA has none of them, so her buttons can
        // be checked for refusals.
        int anil = student("CSE", "ANIL", "R2", "98765");
        student("CSE", "BINA", "R1", "");
        attend("CSE", "10-01-2021", anil, 1);
        exam("CSE", "MID", anil, 1, 40);
        StudentActivity students = Robolectric.buildActivity(StudentActivity.class, studentList("CSE")).setup().get();
        View a = row(students, R.id.sList, 0);
        click(a, R.id.llEditStudent);
        EditStudent edit = next(students, EditStudent.class, 1).get();
        assertEquals(anil + " CSE 01-01-2020 31-12-2030 ANIL", extras(edit.getIntent(), "SID", "CName", "sDate", "eDate") + " " + text(edit, R.id.etSName));
        click(a, R.id.llStudentProfile);
        StudentProfile profile = next(students, StudentProfile.class, 99).get();
        assertEquals(anil + " R2 CSE ANIL", extras(profile.getIntent(), "SID", "REG", "CName") + " " + text(profile, R.id.etSName));
        // The report and marks screens are started with startActivity, not for a result. They
        // receive the SID, RNum, CName and SName extras.
        Class<?>[] screens = {StudentReport.class, StudentMarks.class};
        int[] buttons = {R.id.llStudentReport, R.id.llStudentMarks};
        for (int i = 0; i < 2; i++) {
            click(a, buttons[i]);
            Intent started = shadowOf(students).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals(anil + " R2 CSE ANIL", extras(started, "SID", "RNum", "CName", "SName"));
        }
        click(a, R.id.llCallStudent);
        Intent dial = shadowOf(students).getNextStartedActivity();
        // The call button starts a dial intent for ANIL's number.
        assertEquals(Intent.ACTION_DIAL + " tel:98765", dial.getAction() + " " + dial.getData());

        View b = row(students, R.id.sList, 1);
        click(b, R.id.llStudentReport);
        assertTrue(toast().contains("Add Some Attendance"));
        click(b, R.id.llStudentMarks);
        assertTrue(toast().contains("Add Some Marks"));
        click(b, R.id.llCallStudent);
        assertEquals("Phone Number Not Available\nAdd Phone Number Then Try", toast());
        click(b, R.id.llDeleteStudent);
        // Cancelling the delete keeps BINA's row.
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("BINA", query("SELECT SNAME FROM STUDENT WHERE REG='R1'"));
        click(b, R.id.llDeleteStudent);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Student Deleted Successfully", toast());
        assertEquals("", query("SELECT SNAME FROM STUDENT WHERE REG='R1'"));
        // Both the count label and the adapter drop to one student.
        assertEquals("1 1", text(students, R.id.tvStCount) + " " + students.sAdapter.getItemCount());
    }

    @Test
    public void profileCallsTextsAndChangesTheClass() {
        makeClass("CSE");
        makeClass("ECE");
        int anil = student("CSE", "ANIL", "R2", "98765");
        attend("CSE", "10-01-2021", anil, 1);
        exam("CSE", "MID", anil, 1, 40);
        int chand = student("ECE", "CHAND", "E1", "");
        // CHAND's ECE dates are 06-01-2021 and 12-01-2021, on either side of the admission date
        // picked at 498.
        attend("ECE", "06-01-2021", chand, 1);
        attend("ECE", "12-01-2021", chand, 1);
        exam("ECE", "FINAL", chand, 1, 30);
        ActivityController<StudentProfile> profile = Robolectric.buildActivity(StudentProfile.class,
                new Intent().putExtra("SID", anil).putExtra("REG", "R2").putExtra("CName", "CSE").putExtra("SName", "ANIL")).setup();
        click(profile.get(), R.id.btnCall);
        assertEquals("tel:98765", shadowOf(profile.get()).getNextStartedActivity().getData().toString());

        click(profile.get(), R.id.btnChangeClass);
        ActivityController<ClassChangeActivity> change = next(profile.get(), ClassChangeActivity.class, 99);
        // The change screen gets the SID and registration number along with ANIL's present, absent
        // and leave counts: 1, 0 and 0.
        assertEquals(anil + " R2 1 0 0", extras(change.get().getIntent(), "sid", "reg", "pPresent", "pAbsent", "pLeave"));
        // ECE, the only other class, is preselected.
        assertEquals("ECE", ((Spinner) change.get().findViewById(R.id.spNewClass)).getSelectedItem());
        pickDate(change.get(), R.id.etADate, 2021, 1, 8);
        click(change.get(), R.id.btnChangeClass);
        assertEquals("Class Changed Successfully", toast());
        // The student row moves to ECE with the new admission date, and the earlier counts are
        // saved as 1, 0 and 0.
        assertEquals("ECE,2021-01-08,1,0,0", query("SELECT CNAME,ADATE,PREV_P,PREV_A,PREV_L FROM STUDENT WHERE SID=" + anil));
        // Only ECE rows remain for ANIL. The date before the 2021-01-08 admission has ATT 9 and
        // the date after it has ATT 0, and no CSE row is left.
        assertEquals("ECE,2021-01-06,9;ECE,2021-01-12,0", query("SELECT CNAME,ATTDATE,ATT FROM ATTENDANCE WHERE SID=" + anil + " ORDER BY ATTDATE"));
        // ANIL's CSE exam is gone, and he has ECE's FINAL exam with ATT 0 and marks 0.
        assertEquals("ECE,FINAL,0,0", query("SELECT CNAME,ENAME,ATT,MARKS FROM EXAM WHERE SID=" + anil));
        // After the change, the screen starts the dashboard.
        assertEquals(FacultyDashboard.class.getName(), shadowOf(change.get()).getNextStartedActivity().getComponent().getClassName());

        click(profile.get(), R.id.btnSMS);
        // The SMS button asks first; the positive answer starts the messaging intent.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        Intent sms = shadowOf(profile.get()).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms 98765", sms.getType() + " " + sms.getStringExtra("address"));
    }

    @Test
    public void studentScreensReportDatabaseFailures() {
        makeClass("CSE");
        int anil = student("CSE", "ANIL", "R2", "");
        // Every UPDATE on STUDENT now aborts.
        sql("CREATE TRIGGER KEEP BEFORE UPDATE ON STUDENT BEGIN SELECT RAISE(ABORT, 'kept'); END");
        EditStudent edit = Robolectric.buildActivity(EditStudent.class, studentList("CSE").putExtra("SID", anil)).setup().get();
        click(edit, R.id.llUpdate);
        // The failed update shows an error, and the edit screen stays open.
        assertEquals("Something Went Wrong!. Can't Update Student false", toast() + " " + edit.isFinishing());
        Intent change = new Intent().putExtra("sid", anil).putExtra("reg", "R2");
        sql("ALTER TABLE CLASS RENAME TO CLASS_OLD"); // the classes cannot be read
        // With CLASS unreadable, the class-change screen finishes during setup.
        assertTrue(Robolectric.buildActivity(ClassChangeActivity.class, change).setup().get().isFinishing());
        sql("ALTER TABLE STUDENT RENAME TO STUDENT_OLD"); // the student cannot be read
        // With STUDENT unreadable as well, it finishes during setup again.
        assertTrue(Robolectric.buildActivity(ClassChangeActivity.class, change).setup().get().isFinishing());
        StudentProfile profile = Robolectric.buildActivity(StudentProfile.class, new Intent().putExtra("SID", anil).putExtra("CName", "CSE")).setup().get();
        // The profile also shows an error and finishes when the student cannot be read.
        assertEquals("Something Went Wrong. Can't Get Student Details true", toast() + " " + profile.isFinishing());
    }

    @Test
    public void studentListIsExportedToXlsAndMailed() throws Exception {
        makeClass("CSE");
        student("CSE", "ANIL", "R2", "98765");
        student("CSE", "BINA", "R1", "");
        // The export's background step runs synchronously on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the export's background step runs at once
        StudentActivity students = Robolectric.buildActivity(StudentActivity.class, studentList("CSE")).setup().get();
        click(students, R.id.llExport);
        // The export first asks for storage permission; granting it leads on to the save request.
        grantStorage(students);
        IntentForResult save = shadowOf(students).getNextStartedActivityForResult();
        // The save dialog uses request code 99 and suggests the file name StudentReport_CSE.xls.
        assertEquals(Intent.ACTION_CREATE_DOCUMENT + " 99 StudentReport_CSE.xls", save.intent.getAction() + " " + save.requestCode
                + " " + save.intent.getStringExtra(Intent.EXTRA_TITLE));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "list.xls");
        // Returning the chosen file makes the screen write the workbook there and start a chooser.
        shadowOf(students).receiveResult(save.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The mail intent sits inside the chooser as EXTRA_INTENT.
        Intent mail = shadowOf(students).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("StudentReport_CSE " + Uri.fromFile(file), mail.getStringExtra(Intent.EXTRA_SUBJECT) + " " + mail.getParcelableExtra(Intent.EXTRA_STREAM));
        Sheet sheet = Workbook.getWorkbook(file).getSheet(0);
        String rows = "";
        // Rows 1 and 2, below the header row, are read across columns 0 to 7. The row number comes
        // first, and the phone number is last.
        for (int r = 1; r <= 2; r++)
            for (int c = 0; c < 8; c++)
                rows += sheet.getCell(c, r).getContents() + (c < 7 ? "," : ";");
        // BINA has no phone, so her row ends with an empty cell, giving ",;".
        assertEquals("1,R2,ANIL,Male,UR,01-01-2005,01-01-2020,98765;2,R1,BINA,Male,UR,01-01-2005,01-01-2020,;", rows);
    }

    @Test
    public void studentListExportThatCannotCreateItsFileSaysSoAndStops() {
        makeClass("CSE");
        student("CSE", "ANIL", "R2", "");
        StudentActivity students = Robolectric.buildActivity(StudentActivity.class, studentList("CSE")).setup().get();
        // getPath() has no trailing separator, so the new directory's path is the files
        // directory's path with "temp" appended.
        new File(RuntimeEnvironment.getApplication().getFilesDir().getPath() + "temp").mkdir(); // the workbook can't be written there
        // Click then waits for the background step on its own thread.
        backgroundOnOwnThread();
        click(students, R.id.llExport);
        // The screen shows the error, finishes, and never asks where to save.
        assertEquals("Error : Can't Create File true null", toast() + " " + students.isFinishing() + " " + shadowOf(students).getNextStartedActivityForResult());
    }

    // ---- job 11: import ----

    @Test
    public void studentsAreImportedFromAnXlsSheetWithTheirPhotos() throws Exception {
        makeClass("CSE");
        int bina = student("CSE", "BINA", "B1", "");
        attend("CSE", "10-01-2021", bina, 1);
        exam("CSE", "MID", bina, 1, 40);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "import.xls");
        // The new workbook starts as a copy of the bundled sample sheet.
        WritableWorkbook book = Workbook.createWorkbook(file, Workbook.getWorkbook(RuntimeEnvironment.getApplication().getAssets().open("DUMMY/Sample.xls")));
        String[][] rows = {{"r10", "Ravi", "male", "ur", "01-02-2005", "05-01-2021", "12345", "Hari", "1", "Gita", "2", "Pune", "R@X.COM"},
                {"r11", "Sita", "female", "sc", "02-02-2005", "01-01-2019", "", "", "", "", "", "", ""}};
        for (int r = 0; r < rows.length; r++)
            for (int c = 0; c < 13; c++)
                book.getSheet(0).addCell(new Label(c, r + 2, rows[r][c]));
        book.write();
        book.close();
        // Storage permission is granted in advance, so the import does not ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        StudentActivity students = Robolectric.buildActivity(StudentActivity.class, studentList("CSE")).setup().get();
        click(students, R.id.llImport);
        ImportStudent importer = next(students, ImportStudent.class, 1).get();
        File narrow = new File(RuntimeEnvironment.getApplication().getCacheDir(), "narrow.xls");
        WritableWorkbook small = Workbook.createWorkbook(narrow); // the header and one number, no other columns
        // This sheet has only the registration header in row 1 and one value in row 2.
        small.createSheet("Students", 0).addCell(new Label(0, 1, "RegistrationNumber"));
        small.getSheet(0).addCell(new Label(0, 2, "r12"));
        small.write();
        small.close();
        click(importer, R.id.btnImport);
        shadowOf(importer).receiveResult(shadowOf(importer).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(narrow)));
        // The narrow sheet is refused as the wrong file, and the import screen stays open.
        assertTrue(toast().startsWith("Wrong File") && !importer.isFinishing());
        click(importer, R.id.btnImport);
        IntentForResult pick = shadowOf(importer).getNextStartedActivityForResult();
        // The file picker is a chooser with request code 0.
        assertEquals(Intent.ACTION_CHOOSER + " 0", pick.intent.getAction() + " " + pick.requestCode);
        shadowOf(importer).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals("Data Imported Successfully", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(importer).getResultCode());
        // Text is upper-cased, except for the e-mail address, which is lower-cased. Dates become
        // yyyy-MM-dd, and empty cells are stored as empty strings. Sita's admission date,
        // 01-01-2019, comes before the class start and is stored as the start date, 2020-01-01.
        assertEquals("R10,RAVI,MALE,UR,2005-02-01,2021-01-05,12345,HARI,1,GITA,2,PUNE,r@x.com;R11,SITA,FEMALE,SC,2005-02-02,2020-01-01,,,,,,,",
                query("SELECT REG,SNAME,GENDER,CAT,BDATE,ADATE,PHONE,FNAME,FPHONE,MNAME,MPHONE,ADDRESS,EMAIL FROM STUDENT WHERE REG LIKE 'R%' ORDER BY REG"));
        // Each imported student gets ATT 0 for the existing attendance date and a row for the MID
        // exam.
        assertEquals("R10,0,MID;R11,0,MID", query("SELECT S.REG,A.ATT,E.ENAME FROM STUDENT S JOIN ATTENDANCE A ON A.SID=S.SID JOIN EXAM E ON E.SID=S.SID WHERE S.REG LIKE 'R%' ORDER BY S.REG"));

        student("CSE", "RAJ", "R1", ""); // R1 is the start of R10, yet not R10
        // A fresh ImportStudent is built with the same intent.
        importer = Robolectric.buildActivity(ImportStudent.class, importer.getIntent()).setup().get();
        click(importer, R.id.btnImportPic);
        pick = shadowOf(importer).getNextStartedActivityForResult();
        // The photo picker uses request code 1001.
        assertEquals(1001, pick.requestCode);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "R10.jpg");
        // The photo file holds three bytes, so its stored length can be checked.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent picked = new Intent();
        // Several picked photos come back in ClipData.
        picked.setClipData(ClipData.newRawUri("photos", Uri.fromFile(photo)));
        shadowOf(importer).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        idle();
        // Only R10.jpg was picked, and one photo is stored.
        assertEquals("1 Images Updated", toast());
        importer = Robolectric.buildActivity(ImportStudent.class, importer.getIntent()).setup().get();
        click(importer, R.id.btnImportPic);
        File single = new File(RuntimeEnvironment.getApplication().getCacheDir(), "SITA.jpg");
        Files.write(single.toPath(), new byte[]{1, 2});
        // one picked photo may come back as the data alone
        shadowOf(importer).receiveResult(shadowOf(importer).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(single)));
        idle();
        assertEquals("1 Images Updated", toast());
        // R10.jpg's three bytes land on R10, and SITA.jpg's two bytes on R11, whose student is
        // SITA. R1 and B1 get no photo.
        assertEquals("B1,null;R1,null;R10,3;R11,2", query("SELECT REG,LENGTH(PHOTO) FROM STUDENT ORDER BY REG"));
    }
}
