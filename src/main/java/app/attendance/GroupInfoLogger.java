package app.attendance;

import com.welrenix.myclass.WifiAtt;

/**
 * Runnable that appends one status line of the form "X > Y", built from the two info fields.
 */
public class GroupInfoLogger implements Runnable {
    public final WifiAtt att;
    public final b.b.a.b.i.b_2 info;

    public GroupInfoLogger(WifiAtt att, b.b.a.b.i.b_2 info) {
        this.att = att;
        this.info = info;
    }

    @Override
    public void run() {
        StringBuilder status = new StringBuilder();
        status.append(this.info.c.a_4);
        status.append(" > ").append(this.info.a_4);
        this.att.appendStatus(status.toString());
    }
}
