package app.attendance2;

import com.welrenix.myclass.faculty.StudentMarks;

import java.util.Comparator;

public class StudentMarksNameComparator implements Comparator {

    public StudentMarksNameComparator(StudentMarks marks) {
    }

    /**
     * Orders by name, ignoring case. Non-StudentRecord elements throw ClassCastException, and
     * a null name throws NullPointerException.
     */
    @Override
    public int compare(Object o1, Object o2) {
        StudentRecord sr1 = (StudentRecord) o1;
        StudentRecord sr2 = (StudentRecord) o2;
        return sr1.name.compareToIgnoreCase(sr2.name);
    }
}
