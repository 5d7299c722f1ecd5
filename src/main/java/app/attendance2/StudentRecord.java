package app.attendance2;

/**
 * Plain mutable holder for one student's marks in one exam. The photo array is stored by
 * reference, so later changes to the caller's array show through here.
 */
public class StudentRecord {
    public int sid;
    public String reg;
    public String name;
    public String gender;
    public byte[] photo;
    public String cname;
    public String examName;
    public String examDate;
    public int maxMarks;
    public int minMarks;
    public int status;
    public int marks;

    public StudentRecord(int sid, String reg, String name, String gender, byte[] photo, String cname, String examName, String examDate, int maxMarks, int minMarks, int status, int marks) {
        this.sid = sid;
        this.reg = reg;
        this.name = name;
        this.gender = gender;
        this.photo = photo;
        this.cname = cname;
        this.examName = examName;
        this.examDate = examDate;
        this.maxMarks = maxMarks;
        this.minMarks = minMarks;
        this.status = status;
        this.marks = marks;
    }
}
