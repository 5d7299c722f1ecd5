package app.attendance;

import com.welrenix.myclass.WifiAtt;

import b.b.a.b.e_2;

/**
 * Appends a "Disconnected" status line for one connection.
 */
public class DisconnectedNotifier implements Runnable {
    public final e_2 connection;
    public final WifiAtt attendance;

    public DisconnectedNotifier(WifiAtt att, e_2 con) {
        attendance = att;
        connection = con;
    }

    @Override
    public void run() {
        // The line starts with the connection's a_4 value.
        attendance.appendStatus(connection.a_4+"Disconnected");
    }
}
