package app.subject.model;

/**
 * One ACTIVE_TT row (LEC, LEC_NAME, STIME, ETIME): the lecture number and its start and end times
 * (HH:mm). The name is not kept.
 */
public class SubjectSummary {
    public String lecture;
    public String startTime;
    public String endTime;

    public SubjectSummary(String lecture, String lectureName, String startTime, String endTime) {
        this.lecture = lecture;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
