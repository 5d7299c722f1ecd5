/*
 * Closes the about screen on click by calling finish on the AboutActivity passed to the
 * constructor.
 */
package app.attendance;

import android.view.View;

import com.welrenix.myclass.AboutActivity;

public final class AboutFinishListener implements View.OnClickListener {

    public final AboutActivity activity;

    public AboutFinishListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
