package app.attendance;

import com.welrenix.myclass.WifiAtt;

import b.b.a.b.h.h_2;

/**
 * Only keeps a reference to the WifiAtt activity.
 */
public class AttActivityHolder implements h_2 {
    public final WifiAtt activity;

    public AttActivityHolder(WifiAtt act) {
        activity = act;
    }

}
