package app.subject.model;

/**
 * One TIME_TABLE row (DAY, LEC, CNAME, SUBJECT, FACULTY): nickName holds the class shown in
 * that lecture's cell; the other values are not kept.
 */
public class SubjectDetails {
    public String nickName;

    public SubjectDetails(int day, int lecture, String nickName, String subject, String faculty) {
        this.nickName = nickName;
    }
}
