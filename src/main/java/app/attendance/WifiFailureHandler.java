package app.attendance;

import android.content.Context;
import android.widget.Toast;

import com.welrenix.myclass.WifiAtt;

public class WifiFailureHandler implements b.b.a.b.h.g_2 {
    public final WifiAtt att;

    public WifiFailureHandler(WifiAtt att) {
        this.att = att;
    }

    /**
     * Shows the error as a long toast, then passes a fixed message to appendStatus on the
     * activity.
     */
    public void a(b.b.a.b.b_2 e) {
        String error = "Error searching groups: " + e;
        Context context = this.att.getApplicationContext();
        Toast toast = Toast.makeText(context, error, Toast.LENGTH_LONG);
        toast.show();
        this.att.appendStatus("Error in Connecting to service");
    }
}
