/*
 * Holds the date, class name and lecture number that identify one attendance sitting.
 */
package app.attendance2;

 public class AttendanceEntry {
    public String attDate;
    public String className;
    public int lecture;

   public AttendanceEntry(int serialNo, String attDate, String className, int lecture)  {
      this.attDate = attDate;
      this.className = className;
      this.lecture = lecture;
   }
}
