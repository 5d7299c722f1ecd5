// Stand-in for android-inapp-update (eu.dkaratzas, not served here): InAppUpdateManager, with no app store behind it.
package eu.dkaratzas.android.inapp.update;

import androidx.appcompat.app.AppCompatActivity;

public class InAppUpdateManager {

    private InAppUpdateManager() {
    }

    /** An update flow would come back to the activity's onActivityResult under requestCode. */
    public static InAppUpdateManager Builder(AppCompatActivity activity, int requestCode) {
        return new InAppUpdateManager();
    }

    public InAppUpdateManager resumeUpdates(boolean resumeUpdates) {
        return this;
    }

    public InAppUpdateManager mode(Constants.UpdateMode mode) {
        return this;
    }

    /** No app store is reachable, so no update is ever found and no update flow is started. */
    public void checkForAppUpdate() {
    }
}
