package app.attendance2;

/**
 * serialNo is kept as text, and percent is a whole-number percentage.
 */
public class ReportRow {
    public String serialNo;
    public String name;
    public int attended;
    public int percent;
    public int total;
    public int absent;

   public ReportRow(String serialNo, String name, int attended, int percent, int total, int absent) {
      this.serialNo = serialNo;
      this.name = name;
      this.attended = attended;
      this.percent = percent;
      this.total = total;
      this.absent = absent;
   }
}
