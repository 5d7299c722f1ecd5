/*
 * Stores and reads an attendance app's classes, students, lecture slots, attendance marks, exams
 * and timetable in SQLite, converting rows to and from the app's entry objects. Callers construct
 * it with a Context and must call open() before any other instance method, because those methods
 * all go through the database field that open() sets. Dates travel through the app as dd-MM-yyyy
 * text but are stored as yyyy-MM-dd text, so methods reformat on the way in and out; SQL range
 * tests and ORDER BY on the stored text then follow calendar order. The nested DatabaseHelper
 * creates and migrates the schema and switches on foreign keys so that renaming or deleting a
 * class or student cascades to dependent rows. It also holds the column-name constants the queries
 * use. Attendance rows carry an ATT code: the report queries tally 0, 1 and 2 as A_ATT, P_ATT and
 * L_ATT, and 9 marks a lecture held before the student's admission.
 */
package app.attendance;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.attendance2.AttDateEntry;
import app.attendance2.AttendanceEntry2;
import app.attendance2.AttendanceItem;
import app.attendance2.ClassSummary;
import app.attendance2.ClassInfo;
import app.attendance2.ExamRecord;
import app.attendance2.StudentRecord;
import app.attendance2.ReportRow;
import app.attendance2.StudentEntry;
import app.media.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;

/**
 * All instance methods share one SQLiteDatabase handle, and each statement runs on its own with no
 * enclosing transaction. A multi-step change such as updateClass or copyAttendanceDate therefore
 * takes effect statement by statement.
 */
public class SchoolDao {
    /**
     * Null until open() runs; every query method dereferences it.
     */
    public SQLiteDatabase database;
    /**
     * Set by open(); its getWritableDatabase result becomes the database field.
     */
    public DatabaseHelper dbHelper;
    /**
     * Passed to DatabaseHelper in open(), and used by getAttendanceReport to read the
     * leave-handling preference.
     */
    public final Context context;

    public SchoolDao(Context context) {
        this.context = context;
    }

    /**
     * getWritableDatabase runs onCreate on a new install or onUpgrade on an older schema before
     * returning, and onOpen turns on foreign keys. Returning this lets construction and opening be
     * chained.
     */
    public SchoolDao open() {
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    // Query arguments are bound as text, the same text they would have had inside the SQL
    private static String[] bindArgs(Object... values) {
        // Each value goes through String.valueOf, so the int 5 becomes "5" and a null reference
        // becomes the text null. Numeric text compared with an INTEGER column is converted by
        // SQLite's column affinity, so ints can be bound this way.
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++)
            args[i] = String.valueOf(values[i]);
        return args;
    }

    /**
     * Builds an entry with empty strings, zero counts and a one-byte photo, then overwrites all
     * nineteen fields from the row whose SID matches. The SID is spliced into the SQL as quoted
     * text, which SQLite compares with the INTEGER key through affinity.
     */
    public StudentEntry getStudent(int studentId){
        byte[] noPhoto = new byte[1];
        noPhoto[0] = 0;
        StudentEntry student = new StudentEntry(
                "", 0, "", "", "",
                "", "", "", "", "",
                "", "", "", "",
                noPhoto, "", 0, 0, 0);

        String query = "SELECT * FROM STUDENT WHERE SID = '" + studentId + "'";
        Cursor cursor = database.rawQuery(query, null);
        // The class column is looked up through the ClassRecord constant; both record classes map
        // it to CNAME.
        int ncName = cursor.getColumnIndex(DatabaseHelper.ClassRecord.KEY_ClassName);
        int nSID = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_SID);
        int nName = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_NAME);
        int nReg = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_REG);
        int nGender = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_GENDER);
        int nCat = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_CAT);
        int nBDate = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_BDATE);
        int nADate = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_ADATE);
        int nPhone = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_PHONE);
        int nFName = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_FNAME);
        int nFPhone = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_FPHONE);
        int nMName = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_MNAME);
        int nMPhone = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_MPHONE);
        int nAdd = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_ADD);
        int nPhoto = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_Photo);
        int nEmail = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_Email);
        int nP = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_PREV_P);
        int nA = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_PREV_A);
        int nL = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_PREV_L);


        // Only the first row is read; SID is STUDENT's primary key, so at most one row can match.
        cursor.moveToFirst();

        student.className = cursor.getString(ncName);
        student.sid = cursor.getInt(nSID);
        student.studentName = cursor.getString(nName);
        student.regNo = cursor.getString(nReg);
        student.gender =  cursor.getString(nGender);
        student.category = cursor.getString(nCat);
        // Stored yyyy-MM-dd dates are turned back into the dd-MM-yyyy form that the rest of the
        // app passes around.
        student.birthDate= AppUtils.reformatDate(cursor.getString(nBDate),"yyyy-MM-dd","dd-MM-yyyy");
        student.admitDate= AppUtils.reformatDate(cursor.getString(nADate),"yyyy-MM-dd","dd-MM-yyyy");
        student. phone = cursor.getString(nPhone);
        student.fatherName = cursor.getString(nFName);
        student.fatherPhone = cursor.getString(nFPhone);
        student.motherName = cursor.getString(nMName);
        student.motherPhone = cursor.getString(nMPhone);
        student.address = cursor.getString(nAdd);
        student.photo = cursor.getBlob(nPhoto);
        student.email = cursor.getString(nEmail);
        // These previous counts are added on top of the ATTENDANCE tallies when
        // getAttendanceReport computes a percentage.
        student.prevPresent = cursor.getInt(nP);
        student.prevAbsent  = cursor. getInt(nA);
        student. prevLate = cursor. getInt(nL);

        cursor.close();

        return student;
    }

// ----------------  Classes --------------

    public ArrayList<ClassInfo> getClassSummaries(){
        // Walks every CLASS row and counts that class's STUDENT_ATT rows twice: once for ATT=1 and
        // once in total. The two counts fill the last two ClassInfo slots. getClasses fills those
        // same slots with a student count and a lecture-slot count, so their meaning depends on
        // which method built the object. With no ORDER BY, classes come back in whatever order the
        // query yields.
        ArrayList<ClassInfo> summaries = new ArrayList<>();
        String s;
        String[] COLUMNS ={
                DatabaseHelper.ClassRecord.KEY_ClassName,
                DatabaseHelper.ClassRecord.KEY_TName,
                DatabaseHelper.ClassRecord.KEY_TNick,
                DatabaseHelper.ClassRecord.KEY_StartDate,
                DatabaseHelper.ClassRecord.KEY_EndDate };

        // Only the five class columns are fetched; the counts come from the per-class queries
        // inside the loop.
        Cursor cursor = database.query( DatabaseHelper.TABLE_CLASS, COLUMNS, null, null, null, null, null);

        int cNameIndex      = cursor.getColumnIndex(DatabaseHelper.ClassRecord.KEY_ClassName);
        int teacherIndex      = cursor.getColumnIndex(DatabaseHelper.ClassRecord.KEY_TName);
        int teachersNickIndex      = cursor.getColumnIndex(DatabaseHelper.ClassRecord.KEY_TNick);
        int sDateIndex      = cursor.getColumnIndex(DatabaseHelper.ClassRecord.KEY_StartDate);
        int eDateIndex      = cursor.getColumnIndex(DatabaseHelper.ClassRecord.KEY_EndDate);

        // With no classes the loop body never runs and the empty list is returned.
        cursor.moveToFirst();

        int present, total;
        Cursor countCursor = null;
        while(!cursor.isAfterLast()){

            s = "SELECT * FROM STUDENT_ATT WHERE CNAME=? AND ATT=1";
            // This cursor is used only for its row count.
            present = database.rawQuery(s,bindArgs(cursor.getString(cNameIndex))).getCount();

            s = "SELECT * FROM STUDENT_ATT WHERE CNAME=?";
            countCursor = database.rawQuery(s,bindArgs(cursor.getString(cNameIndex)));
            total = countCursor.getCount();

            String startDate = AppUtils.reformatDate(cursor.getString(sDateIndex),"yyyy-MM-dd","dd-MM-yyyy");
            String endDate  = AppUtils.reformatDate(cursor.getString(eDateIndex),"yyyy-MM-dd","dd-MM-yyyy");
            ClassInfo summary = new ClassInfo(
                    cursor.getString(cNameIndex),
                    cursor.getString(teacherIndex),
                    cursor.getString(teachersNickIndex),
                    startDate,
                    endDate,
                    present,
                    total
                    );
            summaries.add(summary);
            cursor.moveToNext();
        }

        if(countCursor != null) countCursor.close();

        cursor.close();

        return summaries;
    }

    /**
     * Returns every class sorted by name. Each ClassInfo carries the number of STUDENT rows in the
     * class and the number of lecture slots recorded for it in ATTDATES. Two extra queries run per
     * class, so the cost grows with the number of classes.
     */
    public ArrayList<ClassInfo> getClasses(){
        ArrayList<ClassInfo> records = new ArrayList<>();

        String s;
        Cursor cursor = database.rawQuery("SELECT * FROM CLASS ORDER BY CNAME ASC", null);
        int classNameIndex = cursor.getColumnIndex(DatabaseHelper.ClassRecord.KEY_ClassName);
        int teacherNameIndex = cursor.getColumnIndex(DatabaseHelper.ClassRecord.KEY_TName);
        int teacherNickIndex = cursor.getColumnIndex(DatabaseHelper.ClassRecord.KEY_TNick);
        int startDateIndex = cursor.getColumnIndex(DatabaseHelper.ClassRecord.KEY_StartDate);
        int endDateIndex = cursor.getColumnIndex(DatabaseHelper.ClassRecord.KEY_EndDate);

        cursor.moveToFirst();
        int studentCount, attDatesCount;
        while (!cursor.isAfterLast()) {

            s = "SELECT * FROM STUDENT WHERE CNAME=?";
            Cursor studentsCursor = database.rawQuery(s,bindArgs(cursor.getString(classNameIndex)));
            studentCount = studentsCursor.getCount();

            s = "SELECT * FROM ATTDATES WHERE CNAME=?";
            // This counts lecture slots, not distinct days: two lectures on one date are two
            // ATTDATES rows.
            Cursor attDatesCursor = database.rawQuery(s,bindArgs(cursor.getString(classNameIndex)));
            attDatesCount = attDatesCursor.getCount();

            // Both per-class cursors are closed before moving on, so none stay open across
            // iterations.
            studentsCursor.close();
            attDatesCursor.close();

            String sd = AppUtils.reformatDate(cursor.getString(startDateIndex),"yyyy-MM-dd","dd-MM-yyyy");
            String ed = AppUtils.reformatDate(cursor.getString(endDateIndex),"yyyy-MM-dd","dd-MM-yyyy");

            ClassInfo classRecord = new ClassInfo(
                    cursor.getString(classNameIndex),
                    cursor.getString(teacherNameIndex),
                    cursor.getString(teacherNickIndex),
                    sd,
                    ed,
                    studentCount,
                    attDatesCount
            );
            records.add(classRecord);

            cursor.moveToNext();
        }

        cursor.close();
        return records;
    }

    /**
     * For each class in name order, pairs the number of that class's lecture slots in the range
     * with the number of slots across all classes in the same range. Example: if class A has 4
     * slots in range and class B has 6, A gets (4, 10) and B gets (6, 10).
     */
    public ArrayList<ClassSummary> getAttendanceSummaryByClass(String fromDate, String throughDate)
    {
        ArrayList<ClassSummary> classSummaryList = new ArrayList<>();

        // Both ends are converted to stored form because only yyyy-MM-dd text orders correctly as
        // a string. BETWEEN then includes both end days.
        fromDate = AppUtils.reformatDate(fromDate,"dd-MM-yyyy","yyyy-MM-dd");
        throughDate =  AppUtils.reformatDate(throughDate,"dd-MM-yyyy","yyyy-MM-dd");

        String query = "SELECT CNAME FROM CLASS ORDER BY CNAME ASC";
        Cursor classesCursor = database.rawQuery(query,null);
        int cnameIndex = classesCursor.getColumnIndex(DatabaseHelper.ClassRecord.KEY_ClassName);

        classesCursor.moveToFirst();
        Cursor classDatesCursor = null;
        Cursor allDatesCursor = null;
        while (!classesCursor.isAfterLast()){

            query = "SELECT * FROM ATTDATES WHERE CNAME = ? AND ATTDATE BETWEEN ? AND ? ";
            classDatesCursor = database.rawQuery(query, bindArgs(classesCursor.getString(cnameIndex), fromDate, throughDate));
            int totalAttDates =  classDatesCursor.getCount();

            // This count does not depend on the current class, so every ClassSummary receives the
            // same second figure.
            query = "SELECT * FROM ATTDATES WHERE ATTDATE BETWEEN ? AND ? ";
            allDatesCursor = database.rawQuery(query, bindArgs(fromDate, throughDate));
            int totalLecs =  allDatesCursor.getCount();

            classSummaryList.add(new ClassSummary(
                    classesCursor.getString(cnameIndex),totalAttDates,totalLecs
                    ));

            classesCursor.moveToNext();
        }

        classesCursor.close();
        if(classDatesCursor!=null)classDatesCursor.close();
        if(allDatesCursor !=null)allDatesCursor.close();

        return classSummaryList;
    }

    /**
     * Changes a class's teacher name and nick and, when the name differs, renames the class.
     * Returns the number of CLASS rows updated, or -1 when another class already has the new name.
     * Start and end dates are not touched here; updateClass handles them.
     */
    public long updateClassDetails(ClassInfo oldRecord, ClassInfo newRecord){
        long result;

        ContentValues values = new ContentValues();

        // The test ignores case, so a case-only change such as math to Math takes this branch and
        // the stored name keeps its old spelling.
        if(oldRecord.className.equalsIgnoreCase(newRecord.className)) // Edit teacher's name and nick only
        {
            values.put(DatabaseHelper.ClassRecord.KEY_TName, newRecord.teacherName);
            values.put(DatabaseHelper.ClassRecord.KEY_TNick, newRecord.teacherNick);
            result = database.update(DatabaseHelper.TABLE_CLASS, values, DatabaseHelper.ClassRecord.KEY_ClassName + "=?", new String[]{oldRecord.className});
        }
        else{

            // Check if New name is available

            String selectQuery = "SELECT * FROM CLASS WHERE CNAME=? ";
            // CNAME is CLASS's primary key, so this finds at most one row.
            Cursor cursor = database.rawQuery(selectQuery,bindArgs(newRecord.className));

            // The class is renamed only when no class already uses newRecord.className. Otherwise the
            // method returns -1 and writes nothing.
            if(cursor.getCount() <= 0)
            {
                values.put(DatabaseHelper.ClassRecord.KEY_ClassName, newRecord.className);
                values.put(DatabaseHelper.ClassRecord.KEY_TName, newRecord.teacherName);
                values.put(DatabaseHelper.ClassRecord.KEY_TNick, newRecord.teacherNick);

                // Renaming the key relies on ON UPDATE CASCADE, switched on in onOpen, to carry
                // the new name into STUDENT, ATTENDANCE, ATTDATES, EXAM and STUDENT_ATT.
                // TIME_TABLE has no foreign key and is renamed through renameClassInTimeTable.
                result = database.update(DatabaseHelper.TABLE_CLASS, values, DatabaseHelper.ClassRecord.KEY_ClassName + "=?", new String[]{oldRecord.className});
            }
            else
                result = -1;

            cursor.close();

        }
        return result;

    }

    /**
     * Applies a class edit that may move its start and end dates and may rename it. Lectures and
     * marks that fall inside the old span but outside the new one are removed, and admission dates
     * are pulled into line. Date comparisons use AppUtils.compareDates on the dd-MM-yyyy inputs,
     * while the SQL uses the converted copies. Returns the CLASS update count, or -1 with nothing
     * changed when the new name belongs to another class.
     */
    public long updateClass(ClassInfo oldRecord, ClassInfo newRecord){

        ContentValues values = new ContentValues();

        long result ;

        String oldSDate = oldRecord.startDate;
        String oldEDate = oldRecord.endDate;

        // Converted to stored form because the SQL below compares these against ATTDATE and ADATE
        // text.
        oldSDate =  AppUtils.reformatDate(oldSDate , "dd-MM-yyyy", "yyyy-MM-dd");
        oldEDate =  AppUtils.reformatDate(oldEDate , "dd-MM-yyyy", "yyyy-MM-dd");
        String newSDate =  AppUtils.reformatDate(newRecord.startDate, "dd-MM-yyyy", "yyyy-MM-dd");
        String newEDate = AppUtils.reformatDate(newRecord.endDate, "dd-MM-yyyy", "yyyy-MM-dd");

        // Same name ignoring case: no uniqueness check is needed, and CNAME is not written.
        if(oldRecord.className.equalsIgnoreCase(newRecord.className))
        {
            // When the start moves earlier, only students admitted exactly on the old start move
            // to the new start. Example: the start moves from the 10th to the 5th; a student
            // admitted on the 10th is now admitted on the 5th, while one admitted on the 12th
            // keeps that date.
            if(AppUtils.compareDates(newRecord.startDate, oldRecord.startDate)<0){
                Log.e("EditClass","newSDate < oldSDate");
                String updateStudentsQuery = "UPDATE STUDENT SET ADATE = ? WHERE CNAME=? AND ADATE = ? ";
                database.execSQL(updateStudentsQuery, bindArgs(newSDate, oldRecord.className, oldSDate));
            }
            // Start moved later: lectures from the old start up to the day before the new start are
            // removed with their attendance. Anyone admitted before the new start is moved up to it.
            if(AppUtils.compareDates(newRecord.startDate, oldRecord.startDate)>0) {
                Log.e("EditClass","newSDate > oldSDate");
                String deleteQuery = "DELETE FROM ATTDATES WHERE ATTDATE >= ? AND ATTDATE < ? AND CNAME=? ";
                database.execSQL(deleteQuery, bindArgs(oldSDate, newSDate, oldRecord.className));
                database.execSQL("DELETE FROM ATTENDANCE WHERE ATTDATE >= ? AND ATTDATE < ? AND CNAME=? ", bindArgs(oldSDate, newSDate, oldRecord.className));

                String updateStudentsQuery = "UPDATE STUDENT SET ADATE = ? WHERE CNAME=? AND ADATE < ? ";
                // Example: the start moves from the 1st to the 5th. Lectures on the 1st through
                // the 4th are deleted, a student admitted on the 3rd becomes admitted on the 5th,
                // and one admitted on the 7th is untouched.
                database.execSQL(updateStudentsQuery, bindArgs(newSDate, oldRecord.className, newSDate));
            }
            // End moved earlier: lectures after the new end through the old end are removed with
            // their attendance. Moving the end later needs no clean-up.
            if(AppUtils.compareDates(newRecord.endDate, oldRecord.endDate)<0) {
                Log.e("EditClass","newEDate < oldEDate");
                // Example: the end moves from the 30th to the 20th. Lectures on the 21st through
                // the 30th are deleted, and the 20th stays.
                String deleteQuery = "DELETE FROM ATTDATES WHERE ATTDATE > ? AND ATTDATE <= ? AND CNAME=? ";
                database.execSQL(deleteQuery, bindArgs(newEDate, oldEDate, oldRecord.className));
                database.execSQL("DELETE FROM ATTENDANCE WHERE ATTDATE > ? AND ATTDATE <= ? AND CNAME=? ", bindArgs(newEDate, oldEDate, oldRecord.className));
            }
            values.put(DatabaseHelper.ClassRecord.KEY_TName, newRecord.teacherName);
            values.put(DatabaseHelper.ClassRecord.KEY_TNick, newRecord.teacherNick);
            // Dates are written in stored form so later range queries compare them correctly.
            values.put(DatabaseHelper.ClassRecord.KEY_StartDate, newSDate);
            values.put(DatabaseHelper.ClassRecord.KEY_EndDate, newEDate );

            // The count is 1 when a class with exactly oldRecord.className exists, and 0
            // otherwise.
            result = database.update(DatabaseHelper.TABLE_CLASS, values, DatabaseHelper.ClassRecord.KEY_ClassName + "=?", new String[]{oldRecord.className});
        }
        else
        {
            String selectQuery = "SELECT * FROM CLASS WHERE CNAME=? ";
            Cursor cursor = database.rawQuery(selectQuery,bindArgs(newRecord.className));

            // A taken name stops the whole edit: no dates are cleaned and nothing is written.
            if(cursor.getCount() > 0)
            {
                result = -1;
            }
            else
            {
                // Same three date steps as the same-name branch, still keyed on the old name.
                if(AppUtils.compareDates(newRecord.startDate, oldRecord.startDate)<0){
                    Log.e("EditClass","newSDate < oldSDate");

                    String updateStudentsQuery = "UPDATE STUDENT SET ADATE = ? WHERE CNAME=? AND ADATE = ? ";
                    database.execSQL(updateStudentsQuery, bindArgs(newSDate, oldRecord.className, oldSDate));
                }
                if(AppUtils.compareDates(newRecord.startDate, oldRecord.startDate)>0)
                {
                    Log.e("EditClass","newSDate > oldSDate");

                    String deleteQuery = "DELETE FROM ATTDATES WHERE ATTDATE >= ? AND ATTDATE < ? AND CNAME=? ";
                    database.execSQL(deleteQuery, bindArgs(oldSDate, newSDate, oldRecord.className));
                    database.execSQL("DELETE FROM ATTENDANCE WHERE ATTDATE >= ? AND ATTDATE < ? AND CNAME=? ", bindArgs(oldSDate, newSDate, oldRecord.className));

                    String updateStudentsQuery = "UPDATE STUDENT SET ADATE = ? WHERE CNAME=? AND ADATE < ? ";
                    database.execSQL(updateStudentsQuery, bindArgs(newSDate, oldRecord.className, newSDate));
                }
                if(AppUtils.compareDates(newRecord.endDate, oldRecord.endDate)<0) {
                    Log.e("EditClass","newEDate < oldEDate");

                    String deleteQuery = "DELETE FROM ATTDATES WHERE ATTDATE > ? AND ATTDATE <= ? AND CNAME=? ";
                    database.execSQL(deleteQuery, bindArgs(newEDate, oldEDate, oldRecord.className));
                    database.execSQL("DELETE FROM ATTENDANCE WHERE ATTDATE > ? AND ATTDATE <= ? AND CNAME=? ", bindArgs(newEDate, oldEDate, oldRecord.className));
                }

                values.put(DatabaseHelper.ClassRecord.KEY_ClassName, newRecord.className);
                values.put(DatabaseHelper.ClassRecord.KEY_TName, newRecord.teacherName);
                values.put(DatabaseHelper.ClassRecord.KEY_TNick, newRecord.teacherNick);
                values.put(DatabaseHelper.ClassRecord.KEY_StartDate, newSDate);
                values.put(DatabaseHelper.ClassRecord.KEY_EndDate, newEDate );

                // The date clean-up above must run before this update. It matches rows on
                // oldRecord.className, and once the cascade has renamed the dependent rows those
                // statements would match nothing.
                result = database.update(DatabaseHelper.TABLE_CLASS, values, DatabaseHelper.ClassRecord.KEY_ClassName + "=?", new String[]{oldRecord.className});
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Creates a class from classRecord and, if that insert succeeds, copies every student of
     * referenceClass into it as new STUDENT rows with fresh SIDs. Attendance, exams and the PREV_
     * counts are not copied; the PREV_ columns take their default of 0. Returns the new CLASS row
     * id, or -1 when the insert fails, as it does for a name already used as a primary key.
     */
    public long addClass(ClassInfo referenceClass, ClassInfo classRecord){

        ContentValues values = new ContentValues();

        // The reference class's dates are converted only so that its start can be compared with
        // the new start below.
        String oldSDate =  AppUtils.reformatDate(referenceClass.startDate, "dd-MM-yyyy", "yyyy-MM-dd");
        String oldEDate =  AppUtils.reformatDate(referenceClass.endDate, "dd-MM-yyyy", "yyyy-MM-dd");
        String newSDate =  AppUtils.reformatDate(classRecord.startDate, "dd-MM-yyyy", "yyyy-MM-dd");
        String newEDate =  AppUtils.reformatDate(classRecord.endDate, "dd-MM-yyyy", "yyyy-MM-dd");

        values.put(DatabaseHelper.ClassRecord.KEY_ClassName, classRecord.className);
        values.put(DatabaseHelper.ClassRecord.KEY_TName, classRecord.teacherName);
        values.put(DatabaseHelper.ClassRecord.KEY_TNick, classRecord.teacherNick);
        values.put(DatabaseHelper.ClassRecord.KEY_StartDate, newSDate);
        values.put(DatabaseHelper.ClassRecord.KEY_EndDate, newEDate);

        // When this fails no students are copied, so a rejected class writes nothing.
        long result = database.insert(DatabaseHelper.TABLE_CLASS, null, values);

        if(result!=-1){

            // Column names in SQLite match regardless of case, so CName here finds the CNAME
            // column.
            String selectQuery = "SELECT * FROM STUDENT WHERE CName = ?" ;
            Cursor cursor = database.rawQuery(selectQuery, bindArgs(referenceClass.className));

            cursor.moveToFirst();
            while (!cursor.isAfterLast()){
                values = new ContentValues();

                values.put(DatabaseHelper.ClassRecord.KEY_ClassName,classRecord.className);
                values.put(DatabaseHelper.StudentRecord.KEY_REG,cursor.getString(cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_REG)));
                values.put(DatabaseHelper.StudentRecord.KEY_NAME, cursor.getString(cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_NAME)));
                values.put(DatabaseHelper.StudentRecord.KEY_GENDER,cursor.getString(cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_GENDER)));
                values.put(DatabaseHelper.StudentRecord.KEY_CAT, cursor.getString(cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_CAT)));
                values.put(DatabaseHelper.StudentRecord.KEY_PHONE,cursor.getString(cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_PHONE)));
                values.put(DatabaseHelper.StudentRecord.KEY_BDATE,cursor.getString(cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_BDATE)));

                // If the new class starts on a different day from the reference class, every copy
                // is admitted on the new start; otherwise each keeps its own admission date.
                // Example: the reference starts on the 1st and the new class on the 15th, so a
                // student admitted on the 3rd is copied as admitted on the 15th.
                if(!newSDate.equals(oldSDate))
                    values.put(DatabaseHelper.StudentRecord.KEY_ADATE, newSDate);
                else
                    values.put(DatabaseHelper.StudentRecord.KEY_ADATE,cursor.getString(cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_ADATE)));

                values.put(DatabaseHelper.StudentRecord.KEY_FNAME,cursor.getString(cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_FNAME)));
                values.put(DatabaseHelper.StudentRecord.KEY_FPHONE, cursor.getString(cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_FPHONE)));
                values.put(DatabaseHelper.StudentRecord.KEY_MNAME,cursor.getString(cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_MNAME)));
                values.put(DatabaseHelper.StudentRecord.KEY_MPHONE, cursor.getString(cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_MPHONE)));
                values.put(DatabaseHelper.StudentRecord.KEY_ADD, cursor.getString(cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_ADD)));
                values.put(DatabaseHelper.StudentRecord.KEY_Photo,cursor.getBlob(cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_Photo)));
                values.put(DatabaseHelper.StudentRecord.KEY_Email,cursor.getString(cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_Email)));

                // The return value is ignored, so a failed student copy does not change the
                // method's result.
                database.insert(DatabaseHelper.TABLE_STUDENT,null,values);
                cursor.moveToNext();
            }

            cursor.close();
        }

        return result;
    }

// -------------- Students ------------------

    public ArrayList<StudentEntry> getStudentsByClass(String className){

        // Returns full StudentEntry objects for one class, sorted by name, with dates in
        // dd-MM-yyyy. The PREV_ columns are not read: unlike getStudent, each entry gets 0 for the
        // three previous counts.
        ArrayList<StudentEntry> studentEntries = new ArrayList<>();

        StudentEntry studentEntry;

        // ORDER BY SNAME uses SQLite's default binary collation, so uppercase initials sort before
        // lowercase ones.
        String query = "SELECT * FROM STUDENT WHERE CNAME = ? ORDER BY SNAME ASC";
        Cursor cursor = database.rawQuery(query, bindArgs(className));
        int nSID = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_SID);
        int nName = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_NAME);
        int nReg = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_REG);
        int nGender = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_GENDER);
        int nCat = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_CAT);
        int nBDate = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_BDATE);
        int nADate = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_ADATE);
        int nPhone = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_PHONE);
        int nFName = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_FNAME);
        int nFPhone = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_FPHONE);
        int nMName = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_MNAME);
        int nMPhone = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_MPHONE);
        int nAdd = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_ADD);
        int nPhoto = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_Photo);
        int nEmail = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_Email);

        cursor.moveToFirst();
        String BDate, ADate;
        byte[] photo;
        int SID;
        String sName, reg, gender, cat, fName, fPhone, mName, mPhone, add, phone, email;

        while (!cursor.isAfterLast())
        {
            photo = cursor.getBlob(nPhoto);
            BDate = AppUtils.reformatDate(cursor.getString(nBDate),"yyyy-MM-dd","dd-MM-yyyy");
            ADate = AppUtils.reformatDate(cursor.getString(nADate),"yyyy-MM-dd","dd-MM-yyyy");

            SID =  cursor.getInt(nSID);
            sName = cursor.getString(nName);
            reg = cursor.getString(nReg);
            gender = cursor.getString(nGender);
            cat = cursor.getString(nCat);
            phone = cursor.getString(nPhone);
            fName = cursor.getString(nFName);
            fPhone = cursor.getString(nFPhone);
            mName = cursor.getString(nMName);
            mPhone = cursor.getString(nMPhone);
            add = cursor.getString(nAdd);
            email = cursor.getString(nEmail);

            // className comes from the argument rather than the row; the WHERE clause makes them
            // equal.
            studentEntry = new StudentEntry(className, SID, sName, reg, gender,
                    cat, BDate, ADate, phone, fName, fPhone, mName, mPhone, add, photo , email, 0 , 0 , 0);

            studentEntries.add(studentEntry);
            cursor.moveToNext();
        }

        cursor.close();

        return studentEntries;
    }

    /**
     * Lists the students of a class whose admission date lies in the range, both ends included, as
     * AttendanceItem objects sorted by name. Each item gets the birth date in its fifth slot, an
     * empty date, lecture 1 and status 0.
     */
    public ArrayList<AttendanceItem> getStudentsAdmittedBetween(String className, String fromDate, String toDate){

        ArrayList<AttendanceItem> students = new ArrayList<>();

        fromDate = AppUtils.reformatDate(fromDate,"dd-MM-yyyy","yyyy-MM-dd");
        toDate = AppUtils.reformatDate(toDate,"dd-MM-yyyy","yyyy-MM-dd");

        // The select list is fixed, so column index 6 used in the log below is ADATE.
        String query = "SELECT SID,REG,SNAME,GENDER,BDATE,PHOTO,ADATE FROM STUDENT WHERE CNAME = ? AND ADATE BETWEEN ? AND ? ORDER BY SNAME ASC";
        Cursor cursor = database.rawQuery(query, bindArgs(className, fromDate, toDate));
        int nSID = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_SID);
        int nName = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_NAME);
        int nGender = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_GENDER);
        int nBDate = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_BDATE);
        int nReg = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_REG);
        int nPhoto = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_Photo);

        cursor.moveToFirst();
        String BDate;
        byte[] photo;

        while (!cursor.isAfterLast())
        {
            photo = cursor.getBlob(nPhoto);
            BDate = AppUtils.reformatDate(cursor.getString(nBDate),"yyyy-MM-dd","dd-MM-yyyy");

            AttendanceItem item = new AttendanceItem(cursor.getInt(nSID), cursor.getString(nReg),
                    cursor.getString(nName), cursor.getString(nGender), BDate, photo, className, "", 1, 0);
            students.add(item);
            // Logs the raw stored admission date next to the student's name.
            Log.e("getTakeAttData", cursor.getString(6) + " - " + cursor.getString(nName));
            cursor.moveToNext();
        }

        cursor.close();

        return students;
    }

    /**
     * Inserts one STUDENT row with both dates converted to stored form. Returns the new row id, or
     * -1 on failure; the row id is the SID, because SID is an INTEGER PRIMARY KEY AUTOINCREMENT
     * column. No attendance rows are created here; addAdmitAttendance is the method that builds
     * them from the class's existing lecture slots.
     */
    public long addStudent(StudentEntry student){
        long result;

        ContentValues values = new ContentValues();

        values.put(DatabaseHelper.StudentRecord.KEY_ClassName, student.className);
        values.put(DatabaseHelper.StudentRecord.KEY_REG, student.regNo);
        values.put(DatabaseHelper.StudentRecord.KEY_NAME, student.studentName);

        values.put(DatabaseHelper.StudentRecord.KEY_GENDER, student.gender);
        values.put(DatabaseHelper.StudentRecord.KEY_CAT, student.category);
        values.put(DatabaseHelper.StudentRecord.KEY_PHONE, student.phone);

        // Stored as yyyy-MM-dd so the admission-date range queries elsewhere compare it as text.
        String BDate = AppUtils.reformatDate(student.birthDate, "dd-MM-yyyy", "yyyy-MM-dd");
        values.put(DatabaseHelper.StudentRecord.KEY_BDATE, BDate);

        String ADate = AppUtils.reformatDate(student.admitDate, "dd-MM-yyyy", "yyyy-MM-dd");
        values.put(DatabaseHelper.StudentRecord.KEY_ADATE, ADate);

        values.put(DatabaseHelper.StudentRecord.KEY_FNAME, student.fatherName);
        values.put(DatabaseHelper.StudentRecord.KEY_FPHONE, student.fatherPhone);
        values.put(DatabaseHelper.StudentRecord.KEY_MNAME, student.motherName);
        values.put(DatabaseHelper.StudentRecord.KEY_MPHONE, student.motherPhone);
        values.put(DatabaseHelper.StudentRecord.KEY_ADD, student.address);
        values.put(DatabaseHelper.StudentRecord.KEY_Photo, student.photo);
        values.put(DatabaseHelper.StudentRecord.KEY_Email, student.email );
        values.put(DatabaseHelper.StudentRecord.KEY_PREV_P, student.prevPresent );
        values.put(DatabaseHelper.StudentRecord.KEY_PREV_A, student.prevAbsent);
        values.put(DatabaseHelper.StudentRecord.KEY_PREV_L, student.prevLate);

        result = database.insert(DatabaseHelper.TABLE_STUDENT, null, values);

        Log.e("New Student ID ",""+result);
        return result;
    }

    /**
     * Overwrites every stored field of the row whose SID is studentEntry.sid, CNAME included, and
     * returns the number of rows changed, 1 or 0. Attendance rows are left alone; changeClass is
     * the method that also clears them when moving a student.
     */
    public long updateStudent(StudentEntry studentEntry){

        ContentValues values = new ContentValues();
        long result ;

        values.put(DatabaseHelper.StudentRecord.KEY_ClassName, studentEntry.className);
        values.put(DatabaseHelper.StudentRecord.KEY_NAME, studentEntry.studentName);
        values.put(DatabaseHelper.StudentRecord.KEY_REG, studentEntry.regNo);
        values.put(DatabaseHelper.StudentRecord.KEY_GENDER, studentEntry.gender);
        values.put(DatabaseHelper.StudentRecord.KEY_CAT, studentEntry.category);

        String dInput = studentEntry.birthDate;
        dInput =  AppUtils.reformatDate(dInput, "dd-MM-yyyy", "yyyy-MM-dd");
        values.put(DatabaseHelper.StudentRecord.KEY_BDATE, dInput);

        dInput = studentEntry.admitDate;
        dInput =  AppUtils.reformatDate(dInput, "dd-MM-yyyy", "yyyy-MM-dd");
        values.put(DatabaseHelper.StudentRecord.KEY_ADATE, dInput);

        values.put(DatabaseHelper.StudentRecord.KEY_PHONE, studentEntry.phone);
        values.put(DatabaseHelper.StudentRecord.KEY_FNAME, studentEntry.fatherName);
        values.put(DatabaseHelper.StudentRecord.KEY_FPHONE, studentEntry.fatherPhone);
        values.put(DatabaseHelper.StudentRecord.KEY_MNAME, studentEntry.motherName);
        values.put(DatabaseHelper.StudentRecord.KEY_MPHONE, studentEntry.motherPhone);
        values.put(DatabaseHelper.StudentRecord.KEY_ADD, studentEntry.address);
        values.put(DatabaseHelper.StudentRecord.KEY_Photo, studentEntry.photo);
        values.put(DatabaseHelper.StudentRecord.KEY_Email, studentEntry.email );
        values.put(DatabaseHelper.StudentRecord.KEY_PREV_P, studentEntry.prevPresent );
        values.put(DatabaseHelper.StudentRecord.KEY_PREV_A, studentEntry.prevAbsent);
        values.put(DatabaseHelper.StudentRecord.KEY_PREV_L, studentEntry. prevLate);

        // The SID is concatenated into the WHERE clause as an int, so no selection arguments are
        // passed.
        result = database.update(DatabaseHelper.TABLE_STUDENT, values, DatabaseHelper.StudentRecord.KEY_SID + "=" + studentEntry.sid, null);

        Log.e("","Student Update Result : "+result);

        return result;

    }

    /**
     * Moves a student to another class. First every ATTENDANCE row of the student is deleted, in
     * all classes; then CNAME, the admission date and the three PREV_ counts are set. No rows for
     * the new class's lecture slots are created here.
     */
    public void changeClass(int stdSID, String className, String admitDate, int prevA, int prevP, int prevL){
        admitDate =  AppUtils.reformatDate(admitDate, "dd-MM-yyyy", "yyyy-MM-dd");

        String query1 = "DELETE FROM ATTENDANCE WHERE SID = " + stdSID +" ";
        database.execSQL(query1);
        Log.e("ChangeClass","Deleting Attendance...");
        // The three counts are ints concatenated into the SQL; only the class name and date go
        // through bindArgs.
        String query = "UPDATE STUDENT SET CNAME=?, ADATE = ? , PREV_A = "+prevA+", PREV_P = "+
                prevP+", PREV_L = "+prevL+" WHERE SID = " + stdSID ;
        database.execSQL(query, bindArgs(className, admitDate));
        Log.e("ChangeClass","Changing Class...");
    }

    /**
     * Creates one ATTENDANCE row for the student for each lecture slot already recorded for the
     * student's class: status 0 from the admission date on, and 9 before it. When sid is 0, the
     * SID is looked up by name, registration number and class. Always returns 0.
     */
    public long addAdmitAttendance(StudentEntry studentEntry){

        String admitDate = studentEntry.admitDate;
        String studentAdmitDate = AppUtils.reformatDate(admitDate,"dd-MM-yyyy","yyyy-MM-dd");

        int sID = studentEntry.sid;

        if(sID==0)
        {
            // Getting student's sID
            String getSID_Query = "SELECT SID FROM STUDENT WHERE SNAME=? AND REG = ? AND CNAME=? ";
            Cursor cursor = database.rawQuery(getSID_Query, bindArgs(studentEntry.studentName, studentEntry.regNo,
                    studentEntry.className));
            // If several students share name, registration number and class, the last row of the
            // result is used.
            cursor.moveToLast();
            sID = cursor.getInt(0);
        }

        // Adding Attendance
        String attendanceDates_Query = "SELECT * FROM ATTDATES WHERE  CNAME = ? ";
        // Every slot of the class is visited, including those before admission, so each existing
        // slot gets one new row for the student.
        Cursor cursor = database.rawQuery(attendanceDates_Query, bindArgs(studentEntry.className));

        if (cursor.getCount() > 0)
        {
            cursor.moveToFirst();

            while (!cursor.isAfterLast())
            {
                ContentValues values = new ContentValues();

                values.put(DatabaseHelper.ClassRecord.KEY_ClassName,studentEntry.className);

                // ATTDATES columns are ATTDATE, CNAME and LEC in creation order, so index 0 is the
                // date and index 2 the lecture number.
                values.put(DatabaseHelper.AttendanceDates.KEY_DATE,cursor.getString(0));
                values.put(DatabaseHelper.AttendanceDates.KEY_LEC,cursor.getInt(2));

                values.put(DatabaseHelper.AttendanceRecord.KEY_SID,sID);
                values.put(DatabaseHelper.StudentRecord.KEY_REG, studentEntry.regNo);

                // The stored date is turned back into dd-MM-yyyy because compareDates is given
                // dd-MM-yyyy text throughout this class. Example: for a student admitted on the
                // 10th, a lecture on the 10th gets 0 and one on the 9th gets 9.
                int att ;

                // Dates before admission are marked 9 (not admitted)
                if(AppUtils.compareDates(AppUtils.reformatDate(cursor.getString(0),"yyyy-MM-dd","dd-MM-yyyy"),admitDate) >= 0)
                    att = 0;
                else
                    att = 9;

                values.put(DatabaseHelper.AttendanceRecord.KEY_ATT,att);

                // The insert result is only logged; a failed row does not stop the loop.
                long result = database.insert(DatabaseHelper.TABLE_ATTENDANCE,null,values);
                Log.e("Add Admit Att ",""+cursor.getString(0) + " : " + result + "SID "+sID );

                cursor.moveToNext();
            }
        }

        cursor.close();
        return  0;
    }

    // ----------- Attendance ---------------

    public long addAttendanceDate(String attendanceDate, String cname, int lecNo){

        // Registers a lecture slot made of class, date and lecture number. Returns its row id, or
        // -1 when the same slot already exists. Only ATTDATES is written; per-student marks go in
        // through addAttendance.
        attendanceDate = AppUtils.reformatDate(attendanceDate,"dd-MM-yyyy","yyyy-MM-dd");

        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.AttendanceDates.KEY_DATE, attendanceDate);
        values.put(DatabaseHelper.AttendanceDates.KEY_LEC, lecNo);
        values.put(DatabaseHelper.ClassRecord.KEY_ClassName, cname);

        // ATTDATES has no unique constraint, so this lookup is the only thing that keeps a slot
        // from being recorded twice.
        String sql = "SELECT * FROM ATTDATES WHERE CNAME=? AND ATTDATE=? AND LEC = "+lecNo ;
        Cursor cursor = database.rawQuery(sql, bindArgs(cname, attendanceDate));

        int count = cursor.getCount();
        cursor.close();

        if (count > 0)
            return -1;
        else
            return database.insert(DatabaseHelper.TABLE_ATTDATES, null, values);

    }

    /**
     * Creates the target lecture slot and copies every ATTENDANCE row of the source slot into it
     * with the same SID, REG and status. Returns -1 without writing when the target slot already
     * exists; otherwise it returns the new ATTDATES row id. If that insert fails, no attendance is
     * copied.
     */
    public long copyAttendanceDate(AttDateEntry source, AttDateEntry target){

        String targetDate = AppUtils.reformatDate(target.date,"dd-MM-yyyy","yyyy-MM-dd");
        String sourceDate = AppUtils.reformatDate(source.date,"dd-MM-yyyy","yyyy-MM-dd");

        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.ClassRecord.KEY_ClassName, target.className);
        values.put(DatabaseHelper.AttendanceDates.KEY_DATE, targetDate);
        values.put(DatabaseHelper.AttendanceDates.KEY_LEC, target.lecture);

        // The target slot is checked by class, date and lecture together, the same rule
        // addAttendanceDate uses.
        String sql = "SELECT * FROM ATTDATES WHERE CNAME = ? AND ATTDATE= ? AND LEC = "+target.lecture ;
        Cursor cursor = database.rawQuery(sql, bindArgs(target.className, targetDate));

        int count = cursor.getCount();
        cursor.close();

        if (count > 0)
            return -1;

        long result = database.insert(DatabaseHelper.TABLE_ATTDATES, null, values);

        if(result != -1){

            // Source rows are matched on source.className while copies are written under target.className,
            // so a slot can be copied from a different class.
            sql = "SELECT * FROM ATTENDANCE WHERE CNAME = ? AND ATTDATE= ? AND LEC = "+source.lecture ;
            Cursor attCursor = database.rawQuery(sql, bindArgs(source.className, sourceDate));
            Log.e("Copy Attendance","SCount : "+attCursor.getCount());

            attCursor.moveToFirst();
            while (!attCursor.isAfterLast()){
                ContentValues attValues = new ContentValues();

                attValues.put(DatabaseHelper.ClassRecord.KEY_ClassName, target.className);
                attValues.put(DatabaseHelper.AttendanceDates.KEY_DATE, targetDate);
                attValues.put(DatabaseHelper.AttendanceDates.KEY_LEC, target.lecture);
                // SID and ATT are read as text; the INTEGER columns convert numeric text back to
                // integers on insert.
                attValues.put(DatabaseHelper.AttendanceRecord.KEY_SID, attCursor.getString(attCursor.getColumnIndex(DatabaseHelper.AttendanceRecord.KEY_SID)));
                attValues.put(DatabaseHelper.StudentRecord.KEY_REG, attCursor.getString(attCursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_REG)));
                attValues.put(DatabaseHelper.AttendanceRecord.KEY_ATT, attCursor.getString(attCursor.getColumnIndex(DatabaseHelper.AttendanceRecord.KEY_ATT)));

                database.insert(DatabaseHelper.TABLE_ATTENDANCE,null,attValues);
                attCursor.moveToNext();
            }

            attCursor.close();
        }

        return result;
    }

    /**
     * Inserts a single mark for one student in one lecture slot. No existing row is looked up
     * first, so calling it twice for the same slot stores two rows.
     */
    public long addAttendance(AttendanceItem attendanceItem){

        String attDateDB =  AppUtils.reformatDate(attendanceItem.date,"dd-MM-yyyy","yyyy-MM-dd");

        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.ClassRecord.KEY_ClassName,attendanceItem.cname);

        values.put(DatabaseHelper.AttendanceDates.KEY_DATE,attDateDB);
        values.put(DatabaseHelper.AttendanceDates.KEY_LEC,attendanceItem.lec);

        values.put(DatabaseHelper.AttendanceRecord.KEY_SID,attendanceItem.sid);
        values.put(DatabaseHelper.StudentRecord.KEY_REG, attendanceItem.reg);

        values.put(DatabaseHelper.AttendanceRecord.KEY_ATT,attendanceItem.status);

        return database.insert(DatabaseHelper.TABLE_ATTENDANCE,null,values);

    }

    /**
     * Sets the status of one student in one lecture slot. The statement goes through rawQuery, and
     * the cursor executes it when getCount fills its window. An UPDATE yields no result rows, so
     * the value returned is the cursor's row count rather than the number of marks changed.
     */
    public long updateAttendance(AttendanceItem attendanceItem){
        long result;

        String cname, date;

        date = AppUtils.reformatDate(attendanceItem.date, "dd-MM-yyyy", "yyyy-MM-dd");
        int att, lec, sid;
        cname = attendanceItem.cname;
        att = attendanceItem.status;
        lec = attendanceItem.lec;
        sid = attendanceItem.sid;

        // Status, SID and lecture are ints spliced into the text; the class and date are bound.
        String sql = "UPDATE ATTENDANCE SET ATT="+att+" WHERE CNAME=? AND SID="+sid+" AND ATTDATE=? AND LEC="+lec ;

        Cursor cursor = database.rawQuery(sql, bindArgs(cname, date));

        Log.e("","Edit Att : "+cname+" : "+date+" : "+sid+" : "+lec+" : "+att);

        result = cursor.getCount();

        cursor.close();

        return result;
    }

    /**
     * Sets the status and marks of one student in one exam of a class. It runs and counts through
     * a cursor in the same way as updateAttendance.
     */
    public long updateExamMarks(StudentRecord markRecord){

        String cname = markRecord.cname;
        String ename = markRecord.examName;
        int marks =  markRecord.marks;
        int att = markRecord.status;
        int sid = markRecord.sid;

        String sql = "UPDATE EXAM SET ATT = "+att+", MARKS = "+marks+" WHERE CNAME = ? AND ENAME = ? AND SID = "+sid;

        Cursor cursor = database.rawQuery(sql, bindArgs(cname, ename));

        Log.e("","Edit Marks : "+cname+" : "+ename+" : "+sid+" : "+att+" : "+marks);

        long result = cursor.getCount();

        cursor.close();

        return result;
    }

    /**
     * Sets one status for the student on every lecture date of the class from fromDate up to, but
     * not including, toDate. LEC is not in the WHERE clause, so all lectures on such a date
     * change. Always returns 0.
     */
    public long updateAttendanceRange(StudentEntry student, String fromDate, String toDate, int att){

        fromDate =  AppUtils.reformatDate(fromDate,"dd-MM-yyyy","yyyy-MM-dd");
        toDate = AppUtils.reformatDate(toDate,"dd-MM-yyyy","yyyy-MM-dd");

        String cname = student.className;
        int sid = student.sid;

        // From fromDate up to the day before toDate. The caller's toDate is the later of the old and
        // new admission dates; the student was admitted on that day, so its marks are kept.
        String sql = "SELECT ATTDATE  FROM ATTDATES WHERE CNAME = ? AND ATTDATE >= ? AND ATTDATE < ? " ;
        Cursor datesCursor = database.rawQuery(sql,bindArgs(student.className, fromDate, toDate));
        String date;

        if(datesCursor.getCount()>0)
        {
            Cursor attCursor;
            datesCursor.moveToFirst();
            while (!datesCursor.isAfterLast())
            {
                // A date with two lectures appears twice in datesCursor, so its UPDATE runs twice
                // with the same effect.
                date = datesCursor.getString(0);

                sql = "UPDATE ATTENDANCE SET ATT = "+ att +" WHERE CNAME = ? AND SID = "+sid+
                        " AND ATTDATE = ? ";

                attCursor = database.rawQuery(sql, bindArgs(cname, date));
                // moveToFirst makes the cursor step the statement, which is when the UPDATE
                // actually runs; closing without stepping would skip it.
                attCursor.moveToFirst();
                attCursor.close();
                datesCursor.moveToNext();
            }
        }

        datesCursor.close();
        return 0;
    }

    public int getAbsentCount(int sid){
        // Counts ATT=0 rows of this SID across every class, not only the student's current one;
        // the two methods below do the same for 2 and 1.
        Cursor cursor = database.rawQuery("SELECT * FROM ATTENDANCE WHERE SID = " + sid + " AND ATT = 0 ", null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public int getLateCount(int sid){
        Cursor cursor = database.rawQuery("SELECT * FROM ATTENDANCE WHERE SID = " + sid + " AND ATT = 2 ", null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public int getPresentCount(int sid){
        Cursor cursor = database.rawQuery("SELECT * FROM ATTENDANCE WHERE SID = " + sid + " AND ATT = 1 ", null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * With a non-zero sID, returns that student's ATTENDANCE rows in the class and leaves out code
     * 9, so lectures before admission do not appear. With sID 0, it reads STUDENT_ATT rows matched
     * by class and registration number. order is pasted into ORDER BY and must be ASC or DESC;
     * lectures within a date always go in ascending order.
     */
    public ArrayList<AttendanceEntry2> getAttendanceRecords(String className, int sID, String reg, String order){

        ArrayList<AttendanceEntry2> attendanceItems = new ArrayList<>();
        String query;
        String[] args;
        Cursor cursor;

        if(sID != 0) {
            query = "SELECT * FROM ATTENDANCE WHERE CNAME=? AND SID="+sID+" AND ATT != 9 ORDER BY ATTDATE "+ order+", LEC ASC";
            args = bindArgs(className);
        }
        else {
            query = "SELECT * FROM STUDENT_ATT WHERE CNAME=? AND REG=? ORDER BY ATTDATE "+ order+", LEC ASC";
            args = bindArgs(className, reg);
        }

        cursor = database.rawQuery(query, args);

        // Both tables have these column names, so the same indices serve either query.
        int colCName = cursor.getColumnIndex(DatabaseHelper.ClassRecord.KEY_ClassName);
        int colSID = cursor.getColumnIndex(DatabaseHelper.AttendanceRecord.KEY_SID);
        int colREG = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_REG);
        int colDate = cursor.getColumnIndex(DatabaseHelper.AttendanceDates.KEY_DATE);
        int colLec = cursor.getColumnIndex(DatabaseHelper.AttendanceDates.KEY_LEC);
        int colATT = cursor.getColumnIndex(DatabaseHelper.AttendanceRecord.KEY_ATT);

        cursor.moveToFirst();

        AttendanceEntry2 attendanceItem;

        while (!cursor.isAfterLast()){

            String date = AppUtils.reformatDate(cursor.getString(colDate),"yyyy-MM-dd","dd-MM-yyyy");
            attendanceItem = new AttendanceEntry2(cursor.getString(colCName) ,cursor.getInt(colSID) ,date , cursor.getInt(colLec),
                    cursor.getInt(colATT), cursor.getString(colREG));

            attendanceItems.add(attendanceItem);

            cursor.moveToNext();
        }

        cursor.close();

        return attendanceItems;

    }

    /**
     * Builds one row per student who has marks in the class within the date range, adds the
     * student's PREV_ counts, and computes a whole-number percentage. It keeps the rows whose
     * percentage lies between minPercent and maxPercent inclusive, then sorts them. The WHERE
     * clause tests ATTENDANCE columns after the LEFT JOIN, so a student with no mark in the range
     * yields no row. Every kept row's count is set to the number of kept rows.
     */
    public ArrayList<ReportRow> getAttendanceReport(String className, String fromDate, String toDate,
                                                    String minPercent, String maxPercent, String sortBy, final String sortOrder){

        ArrayList<ReportRow> reportRows = new ArrayList<>();

        fromDate = AppUtils.reformatDate(fromDate,"dd-MM-yyyy","yyyy-MM-dd");
        toDate = AppUtils.reformatDate(toDate,"dd-MM-yyyy","yyyy-MM-dd");

        // Per student, the query counts codes 0, 1 and 2 separately, and CLASSES counts every row
        // except code 9. Grouping is by ATTENDANCE.SID, so each student gives one row.
        String query = "SELECT ATTENDANCE.REG, STUDENT.SNAME, STUDENT.PREV_A, STUDENT.PREV_P,STUDENT.PREV_L, COUNT (CASE ATTENDANCE.ATT WHEN 0 THEN 1 ELSE NULL END) AS A_ATT, COUNT (CASE ATTENDANCE.ATT WHEN 1 THEN 1 ELSE NULL END) AS P_ATT, COUNT (CASE ATTENDANCE.ATT WHEN 2 THEN 1 ELSE NULL END) AS L_ATT, COUNT (CASE ATTENDANCE.ATT WHEN 9 THEN NULL ELSE 1 END) AS CLASSES FROM STUDENT LEFT JOIN ATTENDANCE ON STUDENT.SID=ATTENDANCE.SID WHERE  ATTENDANCE.CNAME=? AND ATTENDANCE.ATTDATE >= ? AND ATTENDANCE.ATTDATE <=? GROUP BY ATTENDANCE.SID  ";
        Cursor cursor = database.rawQuery(query, bindArgs(className, fromDate, toDate));
        int colReg = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_REG);
        int colName = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_NAME);
        int colPresent = cursor.getColumnIndex("P_ATT");
        int colAbsent = cursor.getColumnIndex("A_ATT");
        int colLate = cursor.getColumnIndex("L_ATT");
        int colClasses = cursor.getColumnIndex("CLASSES");
        int colPrevA = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_PREV_A);
        int colPrevP = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_PREV_P);
        int colPrevL = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_PREV_L);

        // Read from the app's private preferences file. A missing setting defaults to 1, so L_ATT
        // rows count as attended unless the setting holds another value.
        int treatLeaveAs = context.getSharedPreferences("com.welrenix.myclass.MyPref", Context.MODE_PRIVATE).getInt("TREAT_LEAVE_AS", 1);

        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            int matched = 0;
            while (!cursor.isAfterLast()){
                int prevAbsent = cursor.getInt(colPrevA);
                int prevPresent = cursor.getInt(colPrevP);
                int prevLate = cursor.getInt(colPrevL);
                int absent = cursor.getInt(colAbsent);
                int present = cursor.getInt(colPresent);
                int late = cursor.getInt(colLate);

                int attended = present + prevPresent;
                // Leaves count as attended when TREAT_LEAVE_AS is 1
                if(treatLeaveAs == 1)
                    attended = attended + late + prevLate;

                // The denominator is the same whether or not leaves count, and code 9 rows are in
                // none of its terms. Example: present 7, late 1, absent 2 and no previous counts
                // give a total of 10. With TREAT_LEAVE_AS 1, attended is 8 and percent 80;
                // otherwise attended is 7 and percent 70.
                int total = absent + present + late + prevAbsent + prevPresent + prevLate;
                int percent = 0;
                try {
                    // Integer division truncates, so 2 of 3 gives 66. A total of 0 throws, and
                    // percent stays 0.
                    percent = attended * 100 / total;
                } catch (ArithmeticException e) {
                    // no classes counted yet
                }

                // Both bounds are parsed on every row and are inclusive, so min 0 and max 100 keep
                // every row; a non-numeric bound throws NumberFormatException.
                if(percent >= Integer.parseInt(minPercent) && percent <= Integer.parseInt(maxPercent)){
                    matched++;
                    // attended includes the previous counts, plus late counts when enabled;
                    // classes is the in-range CLASSES figure without the previous counts.
                    reportRows.add(new ReportRow(cursor.getString(colReg), cursor.getString(colName), attended, percent,
                            cursor.getInt(colClasses), 0));
                }
                cursor.moveToNext();
            }

            // Runs after the loop because matched has its final value only then.
            for(int i = 0; i < reportRows.size(); i++)
                reportRows.get(i).count = matched;
        }

        cursor.close();

        // The sort key is picked by exact text ignoring case; any sortBy other than NAME, REG NUM
        // or ATTENDANCE leaves the rows in the order the query returned them.
        if(sortBy.equalsIgnoreCase("NAME")){
            Collections.sort(reportRows, new Comparator<ReportRow>() {
                @Override
                public int compare(ReportRow first, ReportRow second) {
                    // Any sortOrder other than ASCENDING sorts descending.
                    return sortOrder.equalsIgnoreCase("ASCENDING") ? first.name.compareToIgnoreCase(second.name)
                            : second.name.compareToIgnoreCase(first.name);
                }
            });
        }
        if(sortBy.equalsIgnoreCase("REG NUM")){
            Collections.sort(reportRows, new Comparator<ReportRow>() {
                @Override
                public int compare(ReportRow first, ReportRow second) {
                    return sortOrder.equalsIgnoreCase("ASCENDING") ? first.reg.compareToIgnoreCase(second.reg)
                            : second.reg.compareToIgnoreCase(first.reg);
                }
            });
        }
        if(sortBy.equalsIgnoreCase("ATTENDANCE")){
            Collections.sort(reportRows, new Comparator<ReportRow>() {
                @Override
                public int compare(ReportRow first, ReportRow second) {
                    // Comparing boxed Integers orders the percentages numerically.
                    return sortOrder.equalsIgnoreCase("ASCENDING") ? Integer.valueOf(first.percent).compareTo(Integer.valueOf(second.percent))
                            : Integer.valueOf(second.percent).compareTo(Integer.valueOf(first.percent));
                }
            });
        }

        return reportRows;
    }

    // -----------Class Dates ------------------

    public ArrayList<AttDateEntry> getAttendanceDateSummaries(String cname, String order){

        // Lists lecture slots, either for one class or for all classes when cname is _ALL_. Each
        // slot carries its counts of codes 0, 1 and 2 and of rows other than 9. One counting query
        // runs per slot. order goes into ORDER BY and must be ASC or DESC.
        ArrayList<AttDateEntry> attDateRecords = new ArrayList<>();

        String query;
        String[] args = null;
        // _ALL_ is matched ignoring case, so any spelling of it in upper or lower case selects
        // every class.
        if(cname.equalsIgnoreCase("_ALL_"))
            query = "SELECT * FROM ATTDATES ORDER BY ATTDATE "+order+", LEC ASC";
        else {
            query = "SELECT * FROM ATTDATES WHERE CNAME=? ORDER BY ATTDATE "+order+", LEC ASC";
            args = bindArgs(cname);
        }

        Cursor counterCursor ;

        Cursor cursor = database.rawQuery(query, args);
        int colDate = cursor.getColumnIndex(DatabaseHelper.AttendanceDates.KEY_DATE);
        int colCName = cursor.getColumnIndex(DatabaseHelper.AttendanceDates.KEY_CNAME);
        int colLec = cursor.getColumnIndex(DatabaseHelper.AttendanceDates.KEY_LEC);

        int sAbsent, sPresent, sLate, sClasses;

        cursor.moveToFirst();
        while (!cursor.isAfterLast()){

            // An aggregate query without GROUP BY always returns exactly one row, with zero counts
            // for a slot that has no marks, so moveToFirst below always lands on data.
            query = "SELECT  COUNT (CASE ATTENDANCE.ATT WHEN 0 THEN 1 ELSE NULL END) AS A_ATT," +
                    " COUNT (CASE ATTENDANCE.ATT WHEN 1 THEN 1 ELSE NULL END) AS P_ATT," +
                    " COUNT (CASE ATTENDANCE.ATT WHEN 2 THEN 1 ELSE NULL END) AS L_ATT," +
                    " COUNT (CASE ATTENDANCE.ATT WHEN 9 THEN NULL ELSE 1 END) AS TTL " +
                    "FROM ATTENDANCE WHERE CNAME=? AND ATTDATE=? AND LEC="+cursor.getInt(colLec)+"" ;


            // The class and date come from the slot row itself, so in _ALL_ mode each slot is
            // counted under its own class.
            counterCursor = database.rawQuery(query, bindArgs(cursor.getString(colCName), cursor.getString(colDate)));

            counterCursor.moveToFirst();

            sAbsent = counterCursor.getInt(counterCursor.getColumnIndex("A_ATT"));
            sPresent = counterCursor.getInt(counterCursor.getColumnIndex("P_ATT"));
            sLate = counterCursor.getInt(counterCursor.getColumnIndex("L_ATT"));
            sClasses = counterCursor.getInt(counterCursor.getColumnIndex("TTL"));

            counterCursor.close();

            String date = AppUtils.reformatDate(cursor.getString(colDate),"yyyy-MM-dd","dd-MM-yyyy");

            AttDateEntry attDateRecord = new AttDateEntry(
                    date,
                    cursor.getString(colCName),
                    cursor.getInt(colLec),
                    sAbsent,
                    sPresent,
                    sLate,
                    sClasses);

            attDateRecords.add(attDateRecord);

            cursor.moveToNext();
        }

        cursor.close();

        return attDateRecords;
    }

    /**
     * Lists lecture slots with only two counts filled in: all ATTENDANCE rows of the slot, code 9
     * included, and rows with ATT=1. Absent and late are passed as 0. For _ALL_, the date range is
     * not applied and every slot of every class is returned.
     */
    public ArrayList<AttDateEntry> getAttendanceDateList(String cname, String order, String fromDate, String throughDate){

        ArrayList<AttDateEntry> attDateRecords = new ArrayList<>();

        String query;
        String[] args = null;

        // Converted to stored form so that BETWEEN compares text correctly, with both end days
        // included.
        fromDate = AppUtils.reformatDate(fromDate,"dd-MM-yyyy","yyyy-MM-dd");
        throughDate = AppUtils.reformatDate(throughDate,"dd-MM-yyyy","yyyy-MM-dd");

        if(cname.equalsIgnoreCase("_ALL_"))
            query = "SELECT * FROM ATTDATES ORDER BY ATTDATE "+order+", LEC ASC";
        else {
            query = "SELECT * FROM ATTDATES WHERE CNAME=? AND ATTDATE BETWEEN ? AND ? ORDER BY ATTDATE "+order+", LEC ASC";
            args = bindArgs(cname, fromDate, throughDate);
        }

        Cursor counterCursor ;

        Cursor cursor = database.rawQuery(query, args);
        Log.e("AttDatesCount", ""+cursor.getCount());
        int colDate = cursor.getColumnIndex(DatabaseHelper.AttendanceDates.KEY_DATE);
        int colCName = cursor.getColumnIndex(DatabaseHelper.AttendanceDates.KEY_CNAME);
        int colLec = cursor.getColumnIndex(DatabaseHelper.AttendanceDates.KEY_LEC);

        int sAbsent, sPresent, sLate, sClasses;

        cursor.moveToFirst();
        while (!cursor.isAfterLast()){

            query = "SELECT * FROM ATTENDANCE WHERE CNAME=? AND ATTDATE=? AND LEC="+cursor.getInt(colLec)+"" ;
            counterCursor = database.rawQuery(query, bindArgs(cursor.getString(colCName), cursor.getString(colDate)));
            // This total includes rows marked 9, unlike the TTL count in
            // getAttendanceDateSummaries.
            sClasses = counterCursor.getCount();
            counterCursor.close();

            query = "SELECT * FROM ATTENDANCE WHERE CNAME=? AND ATTDATE=? AND LEC="+cursor.getInt(colLec)+" AND att=1" ;
            counterCursor = database.rawQuery(query, bindArgs(cursor.getString(colCName), cursor.getString(colDate)));
            sPresent = counterCursor.getCount();
            counterCursor.close();

            sAbsent = sLate = 0;

            String date = AppUtils.reformatDate(cursor.getString(colDate),"yyyy-MM-dd","dd-MM-yyyy");

            AttDateEntry attDateRecord = new AttDateEntry(
                    date, cursor.getString(colCName), cursor.getInt(colLec),
                    sAbsent, sPresent, sLate, sClasses);

            attDateRecords.add(attDateRecord);

            cursor.moveToNext();
        }

        cursor.close();

        return attDateRecords;
    }

    // ---------------- Students Attendance ---------------

    public ArrayList<AttendanceItem> getStudentBasics(String className){

        // Lists a class's students sorted by name with only SID, REG, name, gender, admission date
        // and photo, each with lecture 1 and status 0. The fifth AttendanceItem argument here is
        // the admission date, whereas getStudentsAdmittedBetween passes the birth date in the same
        // position.
        ArrayList<AttendanceItem> basics = new ArrayList<>();

        String query = "SELECT SID,REG,SNAME,GENDER,ADATE,PHOTO FROM STUDENT WHERE CNAME = ? ORDER BY SNAME ASC";
        Cursor cursor = database.rawQuery(query, bindArgs(className));
        int nSID = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_SID);
        int nName = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_NAME);
        int nReg = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_REG);
        int nGender = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_GENDER);
        int nADate = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_ADATE);
        int nPhoto = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_Photo);

        cursor.moveToFirst();
        String  ADate;
        byte[] photo;
        int sid;
        String sName, reg, gender;

        while (!cursor.isAfterLast())
        {
            photo = cursor.getBlob(nPhoto);
            ADate = AppUtils.reformatDate(cursor.getString(nADate),"yyyy-MM-dd","dd-MM-yyyy");

            sid =  cursor.getInt(nSID);
            sName = cursor.getString(nName);
            reg = cursor.getString(nReg);
            gender = cursor.getString(nGender);

            AttendanceItem item = new AttendanceItem(sid, reg, sName, gender,
                    ADate, photo, className, "", 1, 0);
            basics.add(item);
            cursor.moveToNext();
        }

        cursor.close();

        return basics;

    }

    /**
     * Returns the marks of one lecture slot joined with student details, sorted by name. The inner
     * join drops students who have no row for the slot. Each item's date is the converted
     * yyyy-MM-dd value, not the dd-MM-yyyy input.
     */
    public ArrayList<AttendanceItem> getStudentsAttendance(String className, String date, int lecNo){

        ArrayList<AttendanceItem> studentsAttendance = new ArrayList<>();

        String query;
        date = AppUtils.reformatDate(date,"dd-MM-yyyy","yyyy-MM-dd");

        // The join key is SID alone; marks from other slots or classes are excluded by the CNAME,
        // ATTDATE and LEC conditions.
        query = "SELECT STUDENT.SID,STUDENT.SNAME,STUDENT.REG,STUDENT.GENDER,STUDENT.ADATE,STUDENT.PHOTO, "+
                "ATTENDANCE.ATT FROM STUDENT JOIN ATTENDANCE ON STUDENT.SID=ATTENDANCE.SID WHERE " +
                " ATTENDANCE.CNAME= ? AND ATTENDANCE.ATTDATE=? AND ATTENDANCE.LEC = " + lecNo +
                " ORDER BY STUDENT.SNAME ASC";

        Cursor cursor = database.rawQuery(query, bindArgs(className, date));
        int nSID = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_SID);
        int nName = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_NAME);
        int nReg = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_REG);
        int nGender = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_GENDER);
        int nADate = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_ADATE);
        int nPhoto = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_Photo);
        int nAtt = cursor.getColumnIndex(DatabaseHelper.AttendanceRecord.KEY_ATT);

        cursor.moveToFirst();
        String  ADate;
        byte[] photo;
        int sid, att;
        String sName, reg, gender;

        while (!cursor.isAfterLast())
        {
            photo = cursor.getBlob(nPhoto);
            ADate = AppUtils.reformatDate(cursor.getString(nADate),"yyyy-MM-dd","dd-MM-yyyy");

            sid =  cursor.getInt(nSID);
            sName = cursor.getString(nName);
            reg = cursor.getString(nReg);
            gender = cursor.getString(nGender);
            att = cursor.getInt(nAtt);

            AttendanceItem item = new AttendanceItem(sid, reg, sName, gender, ADate, photo, className, date, lecNo, att);
            studentsAttendance.add(item);
            cursor.moveToNext();
        }

        cursor.close();

        return studentsAttendance;

    }

    /**
     * Returns every student of the class for one lecture slot, whether or not a mark exists. The
     * slot conditions sit in the LEFT JOIN's ON clause, so students without a mark still appear,
     * with NULL ATTDATE and ATT. The class name is bound twice: once to pick the students and once
     * to match the marks.
     */
    public ArrayList<AttendanceItem> getAttendanceSheet(String className, String date, int lecNo){

        ArrayList<AttendanceItem> sheet = new ArrayList<>();

        date = AppUtils.reformatDate(date,"dd-MM-yyyy","yyyy-MM-dd");

        String query = "SELECT S1.SID AS 'SID',S1.SNAME AS 'SNAME',S1.REG AS 'REG',ATTENDANCE.ATTDATE AS 'ATTDATE',ATTENDANCE.ATT AS 'ATT' FROM (SELECT * FROM STUDENT WHERE CNAME = ? ) AS S1 LEFT JOIN ATTENDANCE ON S1.SID = ATTENDANCE.SID AND  ATTENDANCE.CNAME = ? AND ATTENDANCE.ATTDATE = ? AND ATTENDANCE.LEC = "
                + lecNo + " ORDER BY S1.SNAME ASC";

        Cursor cursor = database.rawQuery(query, bindArgs(className, className, date));
        int nSID = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_SID);
        int nName = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_NAME);
        int nDate = cursor.getColumnIndex(DatabaseHelper.AttendanceDates.KEY_DATE);
        int nReg = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_REG);
        int nAtt = cursor.getColumnIndex(DatabaseHelper.AttendanceRecord.KEY_ATT);

        cursor.moveToFirst();
        int att;

        while (!cursor.isAfterLast())
        {
            // Students without an attendance row for this lecture get 2
            att = cursor.getString(nAtt) == null ? 2 : cursor.getInt(nAtt);

            // Gender, birth date and photo are null here. The item's date is the stored ATTDATE of
            // the mark, or null for a student without one.
            AttendanceItem item = new AttendanceItem(cursor.getInt(nSID), cursor.getString(nReg), cursor.getString(nName),
                    null, null, null, className, cursor.getString(nDate), lecNo, att);
            sheet.add(item);
            cursor.moveToNext();
        }

        cursor.close();

        return sheet;
    }

    // ----------- Time Table----------

    public void renameClassInTimeTable(String oldName, String newName){
        // TIME_TABLE has no foreign key to CLASS, so the cascade that renames the other tables
        // does not reach it; every row holding the old name is updated here.
        ContentValues values = new ContentValues();
        String query = "UPDATE TIME_TABLE SET CNAME=? WHERE CNAME=? ";
        database.execSQL(query, bindArgs(newName, oldName));
    }

    // Exams
    public boolean examExists(String cname, String examName){
        // EXAM holds one row per student per exam, so any row with this class and exam name means
        // the exam exists.
        String query = "SELECT * FROM EXAM WHERE CNAME = ?  AND ENAME = ? ";
        Cursor cursor = database.rawQuery(query,bindArgs(cname, examName));
        Log.e("Exam Duplication checker","Recourds-"+cursor.getCount());
        return cursor.getCount()>0;
    }

    /**
     * Owns schema creation and migration. onCreate builds the four base tables and then runs the
     * same steps onUpgrade uses, so a new install and an upgraded database end with the same
     * tables and columns.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {
        private static final String DATABASE_NAME = "MYCLASS";
        /**
         * Raising this number makes onUpgrade run on installed databases; each step there is
         * guarded by the version that introduced it.
         */
        private static final int DATABASE_VERSION = 5;

        // ------------------------ TABLE CLASS names STUDENT, ATTDATES -----------------/
        public static final String TABLE_CLASS = "CLASS";

        /**
         * STUDENT_ATT, EXAM, TIME_TABLE and ACTIVE_TT have no constants and are named literally in
         * the SQL.
         */
        public static final String TABLE_STUDENT = "STUDENT";
        public static final String TABLE_ATTDATES = "ATTDATES";
        public static final String TABLE_ATTENDANCE = "ATTENDANCE";

        //---------------------- CLASS Table - column names -----------------------------/
        public class ClassRecord {
            private ClassRecord (){}
            /**
             * CNAME is CLASS's primary key and the foreign-key target of STUDENT, ATTENDANCE,
             * ATTDATES, EXAM and STUDENT_ATT.
             */
            public static final String KEY_ClassName = "CNAME";
            public static final String KEY_StartDate = "SDATE";
            public static final String KEY_EndDate = "EDATE";

            public static final String KEY_TName = "TNAME";
            public static final String KEY_TNick = "TNICK";
        }

        //---------------------- STUDENT Table - columns -------------------------------------------/

        public class StudentRecord {
            private StudentRecord (){}
            public static final String KEY_SID = "SID";    //Auto increment
            public static final String KEY_ClassName = "CNAME";
            public static final String KEY_NAME = "SNAME";
            public static final String KEY_REG = "REG";
            public static final String KEY_GENDER = "GENDER";
            public static final String KEY_CAT  = "CAT";
            public static final String KEY_Photo = "PHOTO";
            public static final String KEY_BDATE = "BDATE";
            public static final String KEY_ADATE = "ADATE";
            public static final String KEY_ADD = "ADDRESS";
            public static final String KEY_FNAME = "FNAME";
            public static final String KEY_MNAME = "MNAME";
            public static final String KEY_FPHONE = "FPHONE";
            public static final String KEY_MPHONE = "MPHONE";
            public static final String KEY_PHONE = "PHONE";   //Personal
            public static final String KEY_Email = "EMAIL";
            /**
             * These three columns are added by addPreviousAttendanceColumns with a default of 0.
             */
            public static final String KEY_PREV_A = "PREV_A";
            public static final String KEY_PREV_P = "PREV_P";
            public static final String KEY_PREV_L = "PREV_L";

        }

        //---------------  Attendance table columns -----------------/
        public class AttendanceRecord {
            private AttendanceRecord (){}
            /**
             * ATTENDANCE also has CNAME, ATTDATE, LEC and REG columns, which queries reach through
             * the class, date and student constants.
             */
            public static final String KEY_SID = "SID";
            public static final String KEY_ATT = "ATT";
        }


        //---------------  Attendance dates table columns -----------------/
        public class AttendanceDates {
            private AttendanceDates (){}
            /**
             * Same column name as ClassRecord.KEY_ClassName; the queries use the two
             * interchangeably.
             */
            public static final String KEY_CNAME = "CNAME";
            public static final String KEY_DATE = "ATTDATE";
            public static final String KEY_LEC = "LEC";
        }

        //---------------  Exam table columns -----------------/
        public class ExamRecord {
            private ExamRecord (){}
            /**
             * EXAM also has CNAME, SID and ATT columns, which are read through the class, student
             * and attendance constants.
             */
            public static final String KEY_ENAME = "ENAME";
            public static final String KEY_EDATE = "EDATE";
            public static final String KEY_MAX = "MAX";
            public static final String KEY_MIN = "MIN";
            public static final String KEY_Marks = "MARKS";
        }

        /**
         * Adds the three PREV_ columns to STUDENT with default 0, then backfills code-9 ATTENDANCE
         * rows for students admitted after their class's start date. Each ALTER TABLE fails if its
         * column already exists, so this must run once per database; onCreate and the version-4
         * upgrade step each call it once.
         */
        public void addPreviousAttendanceColumns(SQLiteDatabase db){

            String query;
            query = "ALTER TABLE STUDENT ADD PREV_P INTEGER DEFAULT 0 ";
            db.execSQL(query);
            // Sets the new column to 0 on every existing row as well.
            query = "UPDATE STUDENT SET PREV_P = 0 " ;
            db.execSQL(query);
            query = "ALTER TABLE STUDENT ADD PREV_A INTEGER DEFAULT 0 ";
            db.execSQL(query);
            query = "UPDATE STUDENT SET PREV_A = 0 " ;
            db.execSQL(query);
            query = "ALTER TABLE STUDENT ADD PREV_L INTEGER DEFAULT 0 ";
            db.execSQL(query);
            query = "UPDATE STUDENT SET PREV_L = 0 " ;
            db.execSQL(query);

            // Adding Attendance of Not Admitted dates
            int count = 0;
            // Text comparison of stored yyyy-MM-dd dates picks students whose admission falls
            // after the class start.
            query = "SELECT STUDENT.SID,STUDENT.REG,STUDENT.CNAME,CLASS.SDATE,STUDENT.ADATE FROM STUDENT JOIN CLASS " +
                    "ON STUDENT.CNAME=CLASS.CNAME WHERE STUDENT.ADATE > CLASS.SDATE ";
            Cursor studentsCursor = db.rawQuery(query,null);
            Cursor attDates;
            int sid;
            String reg, cName, sDate, admitDate;
            if(studentsCursor.getCount()>0){
                studentsCursor.moveToFirst();
                while (!studentsCursor.isAfterLast()){
                    sid = studentsCursor.getInt(0);
                    reg = studentsCursor.getString(1);
                    cName = studentsCursor.getString(2);
                    sDate = studentsCursor.getString(3);
                    admitDate = studentsCursor.getString(4);

                    // Lectures from the class start date up to the day before admission are given
                    // code 9; the admission date itself is not, as in addAdmitAttendance.
                    query = "SELECT * FROM ATTDATES WHERE CNAME = ? AND ATTDATE >= ? AND ATTDATE < ? ";

                    // ATTDATES column 0 is the date and column 2 the lecture number, read below in
                    // that order.
                    attDates = db.rawQuery(query,bindArgs(cName, sDate, admitDate));
                    if(attDates.getCount()>0){
                        attDates.moveToFirst();
                        while (!attDates.isAfterLast()){
                            ContentValues values = new ContentValues();

                            values.put(DatabaseHelper.ClassRecord.KEY_ClassName,cName);
                            values.put(AttendanceDates.KEY_DATE,attDates.getString(0));
                            values.put(AttendanceDates.KEY_LEC,attDates.getInt(2));
                            values.put(AttendanceRecord.KEY_SID,sid);
                            values.put(StudentRecord.KEY_REG, reg);
                            values.put(AttendanceRecord.KEY_ATT,9);    //Not-Admitted

                            // Slots that already have a row for this student are skipped, so the
                            // backfill neither replaces nor duplicates an existing mark.
                            query = "SELECT * FROM ATTENDANCE WHERE ATTDATE=? AND LEC="+attDates.getInt(2)+" AND CNAME=? AND SID="+sid+" ";
                            Cursor existing = db.rawQuery(query,bindArgs(attDates.getString(0), cName));
                            if(existing.getCount()==0) {
                                db.insert(DatabaseHelper.TABLE_ATTENDANCE,null,values);
                                Log.e("Add Admit Att ",""+attDates.getString(0));
                                count++;
                            }
                            existing.close();
                            attDates.moveToNext();
                        }
                    }
                    attDates.close();
                    studentsCursor.moveToNext();
                }
            }

            studentsCursor.close();
            Log.e("Added_NA_Att_Count",""+count);

        }

        /**
         * Adds teacher name and nick columns to CLASS and an email column to STUDENT, each
         * defaulting to empty text. It also creates STUDENT_ATT with the same columns as
         * ATTENDANCE but a foreign key only on CNAME. The ALTER statements fail if their columns
         * exist, so this must run once per database.
         */
        public void addTeacherColumns(SQLiteDatabase db){

            String query;

            query = "ALTER TABLE CLASS ADD TNAME TEXT DEFAULT '' ";
            db.execSQL(query);

            query = "UPDATE CLASS SET TNAME ='' " ;
            db.execSQL(query);

            query = "ALTER TABLE CLASS ADD TNICK TEXT DEFAULT '' ";
            db.execSQL(query);

            query = "UPDATE CLASS SET TNICK ='' " ;
            db.execSQL(query);

            query = "ALTER TABLE STUDENT ADD EMAIL TEXT DEFAULT '' ";
            db.execSQL(query);

            query = "UPDATE STUDENT SET EMAIL ='' " ;
            db.execSQL(query);

            // IF NOT EXISTS lets this statement run again without error; the ALTER statements
            // above would fail on a second run.
            query = "CREATE TABLE IF NOT EXISTS STUDENT_ATT( CNAME    TEXT    NOT NULL,   ATTDATE  TEXT    NOT NULL,   LEC      INTEGER NOT NULL,   SID      INTEGER NOT NULL,   REG      TEXT    NOT NULL,   ATT      INTEGER NOT NULL,   FOREIGN KEY(CNAME) REFERENCES CLASS (CNAME) ON DELETE CASCADE ON UPDATE CASCADE );";

            db.execSQL(query);
        }

        /**
         * Rewrites admission dates equal to one fixed value to another fixed value across STUDENT.
         * It then creates ACTIVE_TT with nine hourly lecture slots and TIME_TABLE with a blank row
         * for each of 7 days times 9 lectures, 63 rows in all. On a new database STUDENT is still
         * empty, so the rewrite changes nothing there.
         */
        public void createTimeTables(SQLiteDatabase db){
            String query;

            query = "UPDATE STUDENT SET ADATE='2019-09-01' WHERE ADATE='2019-07-07'";
            db.execSQL(query);

            query = "CREATE TABLE ACTIVE_TT     ( LEC      TEXT NOT NULL ,   LEC_NAME TEXT ,            STIME    TEXT ,            ETIME    TEXT            );";

            db.execSQL(query);

            // Slot numbers are stored as text in ACTIVE_TT.LEC, while TIME_TABLE.LEC is INTEGER.
            db.execSQL("INSERT INTO ACTIVE_TT VALUES('1','','08:00','09:00')");
            db.execSQL("INSERT INTO ACTIVE_TT VALUES('2','','09:00','10:00')");
            db.execSQL("INSERT INTO ACTIVE_TT VALUES('3','','10:00','11:00')");
            db.execSQL("INSERT INTO ACTIVE_TT VALUES('4','','11:00','12:00')");
            db.execSQL("INSERT INTO ACTIVE_TT VALUES('5','','12:00','13:00')");
            db.execSQL("INSERT INTO ACTIVE_TT VALUES('6','','13:00','14:00')");
            db.execSQL("INSERT INTO ACTIVE_TT VALUES('7','','14:00','15:00')");
            db.execSQL("INSERT INTO ACTIVE_TT VALUES('8','','15:00','16:00')");
            db.execSQL("INSERT INTO ACTIVE_TT VALUES('9','','16:00','17:00')");


            query = "CREATE TABLE TIME_TABLE( DAY     INTEGER NOT NULL,   LEC     INTEGER NOT NULL,   CNAME   TEXT ,           SUBJECT TEXT ,           FACULTY TEXT      );";
            db.execSQL(query);

            // Day runs 1 to 7 and lecture 1 to 9, one row per cell of a weekly grid; CNAME,
            // SUBJECT and FACULTY start empty.
            for(int day = 1 ; day<=7 ; day++)
                for(int lec = 1 ; lec <= 9 ; lec++)
                    db.execSQL("INSERT INTO TIME_TABLE VALUES ("+day+","+lec+",'','','')");

        }

        /**
         * Runs any SQL text and returns a two-element list. Index 0 holds the result cursor only
         * when it has at least one row, and is null otherwise. Index 1 holds a one-column cursor
         * whose single row is Success or the SQLException's message. A returned result cursor is
         * positioned on its first row and left open.
         */
        public ArrayList<Cursor> executeQuery(String query) {
            SQLiteDatabase database = getWritableDatabase();

            String[] columns = new String[] { "message" };
            ArrayList<Cursor> arrayList = new ArrayList<>(2);
            MatrixCursor messageCursor= new MatrixCursor(columns);
            arrayList.add(null);
            arrayList.add(null);

            try {
                // getCount below is inside the same try, so errors raised when the cursor first
                // runs the statement are also caught.
                Cursor resultCursor = database.rawQuery(query, null);

                messageCursor.addRow(new Object[] { "Success" });

                arrayList.set(1, messageCursor);

                if (resultCursor != null && resultCursor.getCount() > 0) {
                    arrayList.set(0, resultCursor);
                    resultCursor.moveToFirst();
                }
                return arrayList;
            } catch ( SQLException sqlEx){
                Log.d("printing exception", Objects.requireNonNull(sqlEx.getMessage()));

                messageCursor.addRow(new Object[] {""+sqlEx.getMessage()});
                arrayList.set(1,messageCursor);

                return arrayList;

            }
        }

        /**
         * Uses the default cursor factory; the database file is created on the first
         * getWritableDatabase call.
         */
        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Creates CLASS, STUDENT, ATTENDANCE and ATTDATES in their original shape, then applies
         * the later steps in version order.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            String query;

            // CLASS starts with only a name and two dates; TNAME and TNICK come from
            // addTeacherColumns below.
            query = "CREATE TABLE CLASS        ( CNAME TEXT PRIMARY KEY,   SDATE TEXT NOT NULL,      EDATE TEXT NOT NULL     );                        ";

            db.execSQL(query);

            query = "CREATE TABLE STUDENT( CNAME   TEXT NOT NULL,  SID     INTEGER PRIMARY KEY AUTOINCREMENT,   REG     TEXT ,  SNAME   TEXT NOT NULL,  GENDER  TEXT NOT NULL,  CAT     TEXT NOT NULL,  PHONE   TEXT ,  BDATE   TEXT ,  ADATE   TEXT ,  FNAME   TEXT ,  FPHONE  TEXT ,  MNAME   TEXT ,  MPHONE  TEXT ,  ADDRESS TEXT ,  PHOTO   BLOB,   FOREIGN KEY(CNAME) REFERENCES CLASS (CNAME) ON DELETE CASCADE ON UPDATE CASCADE);";

            db.execSQL(query);

            // ATTENDANCE cascades on both class and student, so deleting either removes its marks.
            query = "CREATE TABLE ATTENDANCE( CNAME    TEXT NOT NULL,   ATTDATE  TEXT NOT NULL,   LEC   INTEGER NOT NULL,   SID   INTEGER NOT NULL,   REG      TEXT NOT NULL,   ATT   INTEGER NOT NULL,   FOREIGN KEY(CNAME) REFERENCES CLASS (CNAME) ON DELETE CASCADE ON UPDATE CASCADE,  FOREIGN KEY(SID) REFERENCES STUDENT(SID) ON DELETE CASCADE ON UPDATE CASCADE);";

            db.execSQL(query);

            query = "CREATE TABLE ATTDATES( ATTDATE TEXT NOT NULL,   CNAME   TEXT NOT NULL,   LEC     INTEGER NOT NULL,  FOREIGN KEY(CNAME) REFERENCES CLASS (CNAME) ON DELETE CASCADE ON UPDATE CASCADE);";

            db.execSQL(query);

            // Order matters: addTeacherColumns and addPreviousAttendanceColumns alter CLASS and
            // STUDENT, which must already exist. On a new database the backfill finds no students.
            createTimeTables(db);

            addTeacherColumns(db);

            addPreviousAttendanceColumns(db);

            query = "CREATE TABLE IF NOT EXISTS EXAM( CNAME    TEXT    NOT NULL,   ENAME    TEXT    NOT NULL,   EDATE    TEXT    NOT NULL,   MAX      INTEGER NOT NULL,   MIN      INTEGER NOT NULL,   SID      INTEGER NOT NULL,   ATT      INTEGER NOT NULL,   MARKS    INTEGER NOT NULL,   FOREIGN KEY(CNAME) REFERENCES CLASS (CNAME) ON DELETE CASCADE ON UPDATE CASCADE,   FOREIGN KEY(SID) REFERENCES STUDENT (SID) ON DELETE CASCADE ON UPDATE CASCADE  ); ";

            db.execSQL(query);

        }

        /**
         * Steps are cumulative: a database at version 2 runs the steps for 3, 4 and 5 in turn.
         * Each step runs only for versions older than it, because the ALTER statements inside
         * cannot be repeated.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if(oldVersion <2)
            {
                Log.e("DBMS","Upgrading 1 to 2");

                createTimeTables(db);

            }
            if(oldVersion <3)
            {
                Log.e("DBMS","Upgrading 2 to 3");

                addTeacherColumns(db);

            }
            if(oldVersion < 4){
                Log.e("DBMS","Upgrading 3 to 4");
                addPreviousAttendanceColumns(db);
            }
            if(oldVersion < 5){
                Log.e("DBMS","Upgrading 4 to 5");

                // Same statement as in onCreate; IF NOT EXISTS lets it run even when the table is
                // already present.
                String query = "CREATE TABLE IF NOT EXISTS EXAM( CNAME    TEXT    NOT NULL,   ENAME    TEXT    NOT NULL,   EDATE    TEXT    NOT NULL,   MAX      INTEGER NOT NULL,   MIN      INTEGER NOT NULL,   SID      INTEGER NOT NULL,   ATT      INTEGER NOT NULL,   MARKS    INTEGER NOT NULL,   FOREIGN KEY(CNAME) REFERENCES CLASS (CNAME) ON DELETE CASCADE ON UPDATE CASCADE,   FOREIGN KEY(SID) REFERENCES STUDENT (SID) ON DELETE CASCADE ON UPDATE CASCADE  ); ";

                db.execSQL(query);
            }
        }


        /**
         * SQLite leaves foreign-key enforcement off on each new connection. Turning it on here is
         * what makes the ON DELETE and ON UPDATE CASCADE clauses act, which the class renames in
         * updateClass and updateClassDetails rely on.
         */
        @Override
        public void onOpen(SQLiteDatabase db){
            super.onOpen(db);
            db.execSQL("PRAGMA foreign_keys=ON");
        }
    }

    // --------------- Exam ------------------------------------

    public ArrayList<ExamRecord> getExams(String cname){
        // EXAM stores one row per student per exam, so DISTINCT over the exam-level columns
        // collapses them to one ExamRecord per exam, ordered by the stored exam date text. The
        // per-student fields are passed as 0.
        ArrayList<ExamRecord> exams = new ArrayList<>();
        String query = "SELECT DISTINCT CNAME,ENAME,EDATE,MAX,MIN FROM EXAM WHERE CNAME = ? ORDER BY EDATE ASC ";
        Cursor cursor = database.rawQuery(query,bindArgs(cname));
        int nCname = cursor.getColumnIndex(DatabaseHelper.ClassRecord.KEY_ClassName);
        int nEName = cursor.getColumnIndex(DatabaseHelper.ExamRecord.KEY_ENAME);
        int nDate = cursor.getColumnIndex(DatabaseHelper.ExamRecord.KEY_EDATE);
        int nMax = cursor.getColumnIndex(DatabaseHelper.ExamRecord.KEY_MAX);
        int nMin = cursor.getColumnIndex(DatabaseHelper.ExamRecord.KEY_MIN);


        Log.e("GetExamData","Exam Count : "+cursor.getCount());

        cursor.moveToFirst();

        String date;
        while (!cursor.isAfterLast()){
            // Exam dates are stored as yyyy-MM-dd and returned as dd-MM-yyyy, like the other dates
            // in this class.
            date = AppUtils.reformatDate(cursor.getString(nDate),"yyyy-MM-dd","dd-MM-yyyy");
            ExamRecord examItem = new ExamRecord(cursor.getString(nCname),
                    cursor.getString(nEName), date, cursor.getInt(nMax),
                    cursor.getInt(nMin),0,0,0);
            exams.add(examItem);
            cursor.moveToNext();
        }

        cursor.close();
        return exams;
    }

    /**
     * Returns each student's status and marks in one exam of the class, joined with registration
     * number, name, gender and photo, and sorted by name. Students without an EXAM row for the
     * exam are left out by the inner join.
     */
    public ArrayList<StudentRecord> getExamResults(String cname, String ename){
        ArrayList<StudentRecord> markList = new ArrayList<>();
        String query = "SELECT STUDENT.SID,STUDENT.REG,STUDENT.SNAME,STUDENT.GENDER,STUDENT.PHOTO,EXAM.EDATE," +
                "EXAM.MAX,EXAM.MIN,EXAM.ATT,EXAM.MARKS FROM STUDENT JOIN EXAM ON STUDENT.SID=EXAM.SID" +
                " WHERE EXAM.CNAME = ? AND ENAME = ? ORDER BY SNAME ASC";
        Cursor cursor = database.rawQuery(query,bindArgs(cname, ename));
        int nSID = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_SID);
        int nName = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_NAME);
        int nGender = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_GENDER);
        int nReg = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_REG);
        int nPhoto = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_Photo);
        int nDate = cursor.getColumnIndex(DatabaseHelper.ExamRecord.KEY_EDATE);
        int nMax = cursor.getColumnIndex(DatabaseHelper.ExamRecord.KEY_MAX);
        int nMin = cursor.getColumnIndex(DatabaseHelper.ExamRecord.KEY_MIN);
        int nAtt = cursor.getColumnIndex(DatabaseHelper.AttendanceRecord.KEY_ATT);
        int nMarks = cursor.getColumnIndex(DatabaseHelper.ExamRecord.KEY_Marks);

        cursor.moveToFirst();

        String date;
        byte[] photo;
        while (!cursor.isAfterLast()){
            photo = cursor.getBlob(nPhoto);
            date = AppUtils.reformatDate(cursor.getString(nDate),"yyyy-MM-dd","dd-MM-yyyy");
            StudentRecord markRecord = new StudentRecord(cursor.getInt(nSID), cursor.getString(nReg),
                    cursor.getString(nName), cursor.getString(nGender),photo ,cname, ename,
                    date, cursor.getInt(nMax),cursor.getInt(nMin),cursor.getInt(nAtt),cursor.getInt(nMarks));
            markList.add(markRecord);
            cursor.moveToNext();
        }

        cursor.close();
        return markList;
    }

    /**
     * Returns every exam row of one student in a class. The SID is quoted into the SQL and
     * compared with the INTEGER column through affinity. ORDER BY SNAME has only one name to sort,
     * so the exams come in query order.
     */
    public ArrayList<StudentRecord> getStudentExams(String cname, int sID){
        ArrayList<StudentRecord> markList = new ArrayList<>();
        String query = "SELECT STUDENT.REG,STUDENT.SNAME,STUDENT.GENDER,STUDENT.PHOTO,EXAM.ENAME,EXAM.EDATE," +
                "EXAM.MAX,EXAM.MIN,EXAM.ATT,EXAM.MARKS FROM STUDENT JOIN EXAM ON STUDENT.SID=EXAM.SID" +
                " WHERE EXAM.CNAME = ? AND STUDENT.SID = '"+sID+"' ORDER BY SNAME ASC";
        Cursor cursor = database.rawQuery(query,bindArgs(cname));
        int nEname = cursor.getColumnIndex(DatabaseHelper.ExamRecord.KEY_ENAME);
        int nName = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_NAME);
        int nGender = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_GENDER);
        int nReg = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_REG);
        int nPhoto = cursor.getColumnIndex(DatabaseHelper.StudentRecord.KEY_Photo);
        int nDate = cursor.getColumnIndex(DatabaseHelper.ExamRecord.KEY_EDATE);
        int nMax = cursor.getColumnIndex(DatabaseHelper.ExamRecord.KEY_MAX);
        int nMin = cursor.getColumnIndex(DatabaseHelper.ExamRecord.KEY_MIN);
        int nAtt = cursor.getColumnIndex(DatabaseHelper.AttendanceRecord.KEY_ATT);
        int nMarks = cursor.getColumnIndex(DatabaseHelper.ExamRecord.KEY_Marks);

        cursor.moveToFirst();

        String date;
        byte[] photo;
        while (!cursor.isAfterLast()){
            photo = cursor.getBlob(nPhoto);
            date = AppUtils.reformatDate(cursor.getString(nDate),"yyyy-MM-dd","dd-MM-yyyy");
            // The SID argument is reused here because the query does not select STUDENT.SID.
            StudentRecord markRecord = new StudentRecord(sID, cursor.getString(nReg),
                    cursor.getString(nName), cursor.getString(nGender),photo ,cname, cursor.getString(nEname),
                    date, cursor.getInt(nMax),cursor.getInt(nMin),cursor.getInt(nAtt),cursor.getInt(nMarks));
            markList.add(markRecord);
            cursor.moveToNext();
        }

        cursor.close();
        return markList;
    }
}
