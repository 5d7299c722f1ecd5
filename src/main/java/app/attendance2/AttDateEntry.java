package app.attendance2;

/**
 * One lecture of a class (an ATTDATES row, date dd-MM-yyyy) with its attendance counts.
 */
public class AttDateEntry {
    public String date;
    public String className;
    public int lecture;
    public int absent;
    public int present;
    public int late;
    public int total;

    public AttDateEntry(String date, String className, int lecture, int absent, int present, int late, int total) {
        this.date = date;
        this.className = className;
        this.lecture = lecture;
        this.absent = absent;
        this.present = present;
        this.late = late;
        this.total = total;
    }
}
