/*
 * Holds a label with a count and its total; the public fields can be changed after construction.
 */
package app.attendance2;

public class ClassSummary {
    public String label;
    public int count, total;

    public ClassSummary(String label, int count, int total) {
        this.label = label;
        this.count = count;
        this.total = total;
    }
}
