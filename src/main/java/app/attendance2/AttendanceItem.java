package app.attendance2;

/**
 * One student's attendance in one lecture. birthDate holds the birth or the admission date,
 * as the query that built the item chose; status is the ATT code.
 */
public class AttendanceItem {
    public int sid;
    public String reg;
    public String name;
    public String gender;
    public String birthDate;
    public byte[] photo;
    public String cname;
    public String date;
    public int lec;
    public int status;

    public AttendanceItem(int sid, String reg, String name, String gender, String birthDate, byte[] photo,
                          String cname, String date, int lec, int status) {
        this.sid = sid;
        this.reg = reg;
        this.name = name;
        this.gender = gender;
        this.birthDate = birthDate;
        this.photo = photo;
        this.cname = cname;
        this.date = date;
        this.lec = lec;
        this.status = status;
    }

    public String getJD() {
        return birthDate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setATTDATE(String date) {
        this.date = date;
    }

    public void setLEC(int lec) {
        this.lec = lec;
    }
}
