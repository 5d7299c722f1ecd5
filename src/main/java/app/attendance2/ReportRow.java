package app.attendance2;

/**
 * reg is kept as text, and percent is a whole-number percentage.
 */
public class ReportRow {
    public String reg;
    public String name;
    public int attended;
    public int percent;
    public int total;
    public int count;

   public ReportRow(String reg, String name, int attended, int percent, int total, int count) {
      this.reg = reg;
      this.name = name;
      this.attended = attended;
      this.percent = percent;
      this.total = total;
      this.count = count;
   }
}
