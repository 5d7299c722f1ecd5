package app.attendance2;

import com.welrenix.myclass.faculty.TakeAtt;

import java.util.Comparator;

/**
 * Orders AttendanceItem objects by reg, ignoring case. Any other type throws ClassCastException.
 */
public class TakeAttIdComparator implements Comparator {

    public TakeAttIdComparator(TakeAtt takeAtt) {
    }

    @Override
    public int compare(Object stud1, Object stud2) {
        AttendanceItem s1 = (AttendanceItem) stud1, s2= (AttendanceItem) stud2;
        // This compares text, not numbers, so "10" sorts before "9".
        return s1.reg.compareToIgnoreCase(s2.reg);
    }
}
