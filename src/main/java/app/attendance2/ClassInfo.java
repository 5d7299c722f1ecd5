package app.attendance2;

/**
 * One CLASS row (a subject on a student's phone). The two counts are the students and the
 * lectures of a class, or, for a subject, the lectures present and the total received.
 */
public class ClassInfo {
    public String className;
    public String teacherName;
    public String teacherNick;
    public String startDate;
    public String endDate;
    public int studentCount;
    public int attCount;

    public ClassInfo(String className, String teacherName, String teacherNick, String startDate, String endDate,
                     int studentCount, int attCount) {
        this.className = className;
        this.teacherName = teacherName;
        this.teacherNick = teacherNick;
        this.startDate = startDate;
        this.endDate = endDate;
        this.studentCount = studentCount;
        this.attCount = attCount;
    }
}
