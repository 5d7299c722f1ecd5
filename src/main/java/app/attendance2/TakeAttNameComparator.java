/*
 * Sorts AttendanceItem objects by name, ignoring letter case, so "anna" and "Anna" compare equal
 * and both come before "Ben".
 */
package app.attendance2;

import com.welrenix.myclass.faculty.TakeAtt;

import java.util.Comparator;

public class TakeAttNameComparator implements Comparator {

    public TakeAttNameComparator(TakeAtt takeAtt) {
    }

    @Override
    public int compare(Object stud1, Object stud2) {
        // Any other type throws ClassCastException.
        AttendanceItem s1 = (AttendanceItem) stud1, s2= (AttendanceItem) stud2;
        return s1.name.compareToIgnoreCase(s2.name);
    }
}
