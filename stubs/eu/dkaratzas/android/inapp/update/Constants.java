// Stand-in for android-inapp-update (eu.dkaratzas, not served here): Constants.
package eu.dkaratzas.android.inapp.update;

public class Constants {

    public enum UpdateMode {
        IMMEDIATE
    }
}
