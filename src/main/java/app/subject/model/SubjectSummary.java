package app.subject.model;

/**
 * One ACTIVE_TT row (LEC, LEC_NAME, STIME, ETIME): className holds the lecture number,
 * teacherName its start time and nickName its end time (HH:mm). The name is not kept.
 */
public class SubjectSummary {
    public String className;
    public String teacherName;
    public String nickName;

    public SubjectSummary(String className, String lectureName, String teacherName, String nickName) {
        this.className = className;
        this.teacherName = teacherName;
        this.nickName = nickName;
    }
}
