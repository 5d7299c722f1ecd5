/*
 * Sorts StudentRecord objects by registration number, with letter case ignored.
 */
package app.attendance2;

import com.welrenix.myclass.faculty.MarksActivity;

import java.util.Comparator;

public class RegNoComparator implements Comparator
{
    /**
     * The activity argument is not stored or used.
     */
    public RegNoComparator(MarksActivity activity)
    {
    }

    @Override
    public int compare(Object obj1, Object obj2)
    {
        // Raw Comparator, so any object that is not a StudentRecord fails here with
        // ClassCastException.
        StudentRecord rec1 = (StudentRecord) obj1;
        StudentRecord rec2 = (StudentRecord) obj2;

        // Orders by reg, ignoring case.
        return rec1.reg.compareToIgnoreCase(rec2.reg);
    }
}
