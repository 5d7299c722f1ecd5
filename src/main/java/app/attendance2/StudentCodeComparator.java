/*
 * Orders students by registration number, ignoring case.
 */
package app.attendance2;

import com.welrenix.myclass.faculty.StudentActivity;

import java.util.Comparator;

public class StudentCodeComparator implements Comparator {
    /**
     * The activity argument is ignored.
     */
    public StudentCodeComparator(StudentActivity activity) {}

    @Override
    public int compare(Object o1, Object o2) {
        StudentEntry se1 = (StudentEntry) o1;
        StudentEntry se2 = (StudentEntry) o2;
        // A null regNo throws NullPointerException. Any non-StudentEntry argument fails the cast
        // above.
        return se1.regNo.compareToIgnoreCase(se2.regNo);
    }
}
