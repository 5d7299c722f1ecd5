package app.attendance2;

/**
 * One exam of a class; the date is dd-MM-yyyy. The last three values are not kept.
 */
public class ExamRecord {
    public String className;
    public String examName;
    public String examDate;
    public int maxMarks;
    public int minMarks;

    public ExamRecord(String className, String examName, String examDate, int maxMarks, int minMarks,
                      int unused1, int unused2, int unused3) {
        this.className = className;
        this.examName = examName;
        this.examDate = examDate;
        this.maxMarks = maxMarks;
        this.minMarks = minMarks;
    }
}
