/*
 * A mutable holder for one student's details, with one public field per column. The constructor
 * copies its nineteen arguments into the fields in declaration order without checks, so nulls and
 * empty strings pass through as given.
 */
package app.attendance2;

/**
 * One STUDENT row. Dates are dd-MM-yyyy; the prev counts are the attendance brought from a
 * previous class.
 */
public class StudentEntry {
    public String className;
    /**
     * Row id; the tests build entries with 0 here and then set the id that SchoolDao.addStudent
     * returns once the row is saved.
     */
    public int sid;
    public String studentName;
    public String regNo;
    public String gender;
    public String category;
    public String birthDate;
    /**
     * SchoolDao.updateClass can move this date when the class start changes, as RulesTest checks.
     */
    public String admitDate;
    public String phone;
    public String fatherName;
    public String fatherPhone;
    public String motherName;
    public String motherPhone;
    public String address;
    /**
     * Photo bytes as stored; may be null, as the tests pass it.
     */
    public byte[] photo;
    public String email;
    public int prevPresent;
    public int prevAbsent;
    public int prevLate;

    public StudentEntry(String className, int sid, String studentName, String regNo, String gender, String category,
                        String birthDate, String admitDate, String phone, String fatherName, String fatherPhone,
                        String motherName, String motherPhone, String address, byte[] photo, String email,
                        int prevPresent, int prevAbsent, int prevLate) {
        this.className = className;
        this.sid = sid;
        this.studentName = studentName;
        this.regNo = regNo;
        this.gender = gender;
        this.category = category;
        this.birthDate = birthDate;
        this.admitDate = admitDate;
        this.phone = phone;
        this.fatherName = fatherName;
        this.fatherPhone = fatherPhone;
        this.motherName = motherName;
        this.motherPhone = motherPhone;
        this.address = address;
        this.photo = photo;
        this.email = email;
        this.prevPresent = prevPresent;
        this.prevAbsent = prevAbsent;
        this.prevLate = prevLate;
    }
}
