/*
 * Holds one attendance row as plain public fields plus read-only getters named after the table
 * columns; each getter returns its field unchanged, and regNumber has no getter.
 */
package app.attendance2;

import java.io.Serializable;

/**
 * One attendance row as the teacher's phone sends it to the student's; the date is dd-MM-yyyy.
 */
public class AttendanceEntry2 implements Serializable {
    /**
     * Fixed version number, so a row serialized on another phone with the same class layout still
     * deserializes here; changing it makes older rows unreadable.
     */
    private static final long serialVersionUID = 1L;

    public String className;
    public int studentId;
    public String date;
    public int lecture;
    public int status;
    public String regNumber;

    public AttendanceEntry2(String className, int studentId, String date, int lecture, int status, String regNumber) {
        this.className = className;
        this.studentId = studentId;
        this.date = date;
        this.lecture = lecture;
        this.status = status;
        this.regNumber = regNumber;
    }

    public String getCNAME() {
        return className;
    }

    public int getSID() {
        return studentId;
    }

    public String getATTDATE() {
        return date;
    }

    public int getLEC() {
        return lecture;
    }

    public int getATT() {
        return status;
    }
}
