/*
 * Builds the scrolling attendance register for an AttRegister activity as a Runnable. First it
 * adds a corner cell and a header row with one month/day/lecture cell per class day. Then it adds
 * an empty grid row and a numbered name row for each student. Finally, for each class day, it
 * loads that day's attendance and adds one colored mark per student through addCell. All state
 * lives on the activity: currentRow and spareRow are overwritten as cells are built, and
 * lastScrollX and lastScrollY are advanced. The loops run in order, so each student's grid row
 * exists before any marks are added for that student.
 */
package app.attendance2;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import com.welrenix.myclass.R;
import com.welrenix.myclass.faculty.AttRegister;

import java.util.ArrayList;

public class AttRegisterTableBuilder implements Runnable {
    /**
     * Gives access to the activity whose tables are filled; the builder keeps no state of its own.
     */
    public final AttRegister.ReportLoadTask owner;

    @Override
    public void run() {
        AttRegister register = this.owner.activity;
        // corner cell above the student names
        register.currentRow = new TableRow(register.getApplicationContext());
        // The corner is half the content width wide and two cells high, matching the height of the
        // header cells.
        TableRow.LayoutParams params = new TableRow.LayoutParams(AttRegister.contentWidth / 2, AttRegister.cellHeight * 2);
        register.currentRow.setLayoutParams(params);
        TableRow row = register.currentRow;
        Context applicationContext = register.getApplicationContext();
        row.setBackground(applicationContext.getDrawable(R.drawable.cell_bacground_dark));
        register.currentRow.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        TextView view = new TextView(register.getApplicationContext());
        view.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        view.setHeight(AttRegister.cellHeight * 2);
        // The three lines line up with the three lines of each day header: month, day, lecture.
        view.setText("MONTH > \n DAY > \n STUDENTS NAME       LEC > ");
        // Scaled pixels, so the text scales with the user's font setting.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
        register.currentRow.addView(view);
        // The corner goes into the left header table, which does not scroll horizontally with the
        // day columns.
        register.leftHeaderTable.addView(register.currentRow);
        // spareRow is the single horizontal row that holds every day header cell.
        register.spareRow = new TableRow(register.getApplicationContext());
        // Runs after the corner row was added to the table, and resets its padding to zero.
        register.currentRow.setPadding(0, 0, 0, 0);
        register.headerTable.addView(register.spareRow);
        // Both counts are read once, so changes to them during the build are not seen.
        int classCount = register.classCount;
        int studentCount = register.studentCount;
        // one header cell per class day showing month, day and lecture
        for (int dayIndex = 0; dayIndex < classCount; dayIndex++) {
            String date = register.classDays.get(dayIndex).date;
            // Expects the day in characters 1–2 and the month in characters 4–5 of date.
            // Anything non-numeric there throws NumberFormatException.
            int day = Integer.parseInt(date.substring(0, 2));
            int month = Integer.parseInt(date.substring(3, 5));
            int lecture = register.classDays.get(dayIndex).lecture;
            // Month 3, day 7, lecture 2 produce "03\n07\n02". Numbers with three or more digits
            // are printed in full.
            String label = String.format("%02d", month) + "\n"
                    + String.format("%02d", day) + "\n"
                    + String.format("%02d", lecture);
            // Holds the activity's monitor while currentRow is replaced, filled and attached.
            // Other code that synchronizes on the activity waits until the cell is in place.
            synchronized (register) {
                register.currentRow = new TableRow(register.getApplicationContext());
                // The 55 is in pixels, since LayoutParams sizes are pixel values, so the column
                // width does not scale with screen density.
                TableRow.LayoutParams cellParams = new TableRow.LayoutParams(55, AttRegister.cellHeight * 2);
                register.currentRow.setPadding(3, 3, 3, 4);
                register.currentRow.setLayoutParams(cellParams);
                register.currentRow.setGravity(Gravity.CENTER);
                TableRow cellRow = register.currentRow;
                Context cellContext = register.getApplicationContext();
                cellRow.setBackground(cellContext.getDrawable(R.drawable.cell_bacground_dark));
                TextView cell = new TextView(register.getApplicationContext());
                cell.setGravity(Gravity.CENTER);
                cell.setText(label);
                cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
                register.currentRow.addView(cell);
                // The tag records the class-day index, so a header cell can be traced back to its
                // entry in classDays.
                register.currentRow.setTag(dayIndex);
                register.spareRow.addView(register.currentRow);
                // Counts one step per header cell added; starting from 0, it equals classCount
                // after the loop.
                register.lastScrollX++;
            }
        }
        // one grid row and one name row per student
        for (int studentIndex = 0; studentIndex < studentCount; studentIndex++) {
            synchronized (register) {
                TableRow gridRow = new TableRow(register.getApplicationContext());
                // WRAP_CONTENT, so the row grows as attendance cells are added
                // to it.
                TableRow.LayoutParams gridParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AttRegister.cellHeight);
                gridRow.setPadding(0, 0, 0, 0);
                gridRow.setLayoutParams(gridParams);
                // Inserted at the student's index, so grid row i belongs to student i; addCell
                // later receives that same index.
                register.bodyTable.addView(gridRow, studentIndex);
            }
            // Index 4 gives "  005 : " followed by the name. From the 1000th student on, the
            // number has four digits.
            String name = String.format("  %03d", studentIndex + 1) + " : " + register.students.get(studentIndex).name;
            synchronized (register) {
                TableRow nameRow = new TableRow(register.getApplicationContext());
                TableRow.LayoutParams nameParams = new TableRow.LayoutParams(AttRegister.contentWidth / 2, AttRegister.cellHeight);
                nameRow.setPadding(3, 3, 3, 4);
                nameRow.setLayoutParams(nameParams);
                nameRow.setGravity(Gravity.CENTER_VERTICAL);
                Context nameContext = register.getApplicationContext();
                nameRow.setBackground(nameContext.getDrawable(R.drawable.cell_bacground_dark));
                TextView nameView = new TextView(register.getApplicationContext());
                nameView.setText(name);
                nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
                nameRow.addView(nameView);
                // The name cell is wrapped in a padding-free row of the same size before it is
                // added to the left body table.
                TableRow outerRow = new TableRow(register.getApplicationContext());
                TableRow.LayoutParams outerParams = new TableRow.LayoutParams(AttRegister.contentWidth / 2, AttRegister.cellHeight);
                outerRow.setPadding(0, 0, 0, 0);
                outerRow.setLayoutParams(outerParams);
                outerRow.addView(nameRow);
                // Inserted at lastScrollY, which then moves on one, so name rows stay in student
                // order after any rows already there.
                register.leftBodyTable.addView(outerRow, register.lastScrollY);
                register.lastScrollY++;
            }
        }
        // fill the attendance marks day by day
        for (int dayIndex = 0; dayIndex < classCount; dayIndex++) {
            String date = register.classDays.get(dayIndex).date;
            int lecture = register.classDays.get(dayIndex).lecture;
            // This issues one query per class day. The result is matched to students by index
            // only, so it must hold at least studentCount entries in the same order as students.
            ArrayList<AttendanceItem> list = register.getAttendance(register.className, date, lecture);
            // Logs both sizes so a mismatch between attendance entries and students can be seen.
            Log.e("sData ", "" + list.size());
            Log.e("arData ", "" + register.students.size());
            for (int studentIndex = 0; studentIndex < studentCount; studentIndex++) {
                int status = list.get(studentIndex).status;
                String mark;
                int color;
                // Status 0 is absent (red "A"), 1 is present (green "P") and 2 is leave (orange
                // "L"); any other value gives an empty black cell.
                if (status != 0) {
                    if (status != 1) {
                        if (status != 2) {
                            mark = "";
                            color = R.color.colorBlack;
                        } else {
                            mark = "L";
                            color = R.color.colorDarkOrange;
                        }
                    } else {
                        mark = "P";
                        color = R.color.colorDarkGreen;
                    }
                } else {
                    mark = "A";
                    color = R.color.colorDarkRed;
                }
                register.addCell(studentIndex, mark, color);
            }
        }
    }

    public AttRegisterTableBuilder(AttRegister.ReportLoadTask task) {
        this.owner = task;
    }
}
