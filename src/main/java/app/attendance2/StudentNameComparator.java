package app.attendance2;

import com.welrenix.myclass.faculty.MarksActivity;

import java.util.Comparator;

public class StudentNameComparator implements Comparator
{
    public StudentNameComparator(MarksActivity activity)
    {
    }

    @Override
    public int compare(Object obj1, Object obj2)
    {
        StudentRecord rec1 = (StudentRecord) obj1;
        StudentRecord rec2 = (StudentRecord) obj2;

        // Orders by name, ignoring case; a null name on either record throws
        // NullPointerException.
        return rec1.name.compareToIgnoreCase(rec2.name);
    }
}
