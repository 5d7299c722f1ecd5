/*
 * Orders students alphabetically by name, ignoring case.
 */
package app.attendance2;

import com.welrenix.myclass.faculty.StudentActivity;

import java.util.Comparator;

public class StudentNameComparator2 implements Comparator {
    /**
     * The activity argument is ignored.
     */
    public StudentNameComparator2(StudentActivity activity) {}

    @Override
    public int compare(Object o1, Object o2) {
        StudentEntry se1 = (StudentEntry) o1;
        StudentEntry se2 = (StudentEntry) o2;
        // Compares character by character, so "b2" sorts after "B10". A null studentName throws
        // NullPointerException.
        return se1.studentName.compareToIgnoreCase(se2.studentName);
    }
}
