/*
 * Orders AttendanceEntry objects by lecture from highest to lowest; for example 12 sorts before 7.
 */
package app.attendance2;

import com.welrenix.myclass.faculty.ExamActivity;

import java.util.Comparator;

public class ExamRankComparator implements Comparator {

    public ExamRankComparator(ExamActivity.ReportTask reportTask) {
    }

    @Override
    public int compare(Object stud1, Object stud2) {
        AttendanceEntry s1 = (AttendanceEntry)stud1, s2= (AttendanceEntry)stud2;
        // Passing s2 first reverses the natural ascending order.
        return Integer.compare(s2.lecture,s1.lecture);
    }
}
