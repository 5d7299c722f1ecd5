/*
 * Orders StudentRecord objects by reg, ignoring case; the constructor does not keep its
 * StudentMarks argument.
 */
package app.attendance2;

import com.welrenix.myclass.faculty.StudentMarks;

import java.util.Comparator;

public class StudentMarksIdComparator implements Comparator {

    public StudentMarksIdComparator(StudentMarks marks) {
    }

    @Override
    public int compare(Object o1, Object o2) {
        StudentRecord sr1 = (StudentRecord) o1;
        StudentRecord sr2 = (StudentRecord) o2;
        // Characters are compared one at a time, so a10 sorts before B2.
        return sr1.reg.compareToIgnoreCase(sr2.reg);
    }
}
