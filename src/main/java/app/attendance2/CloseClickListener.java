/*
 * Finishes the given ExamActivity on any click, whichever view was tapped.
 */
package app.attendance2;

import android.view.View;

import com.welrenix.myclass.faculty.ExamActivity;

public final class CloseClickListener implements View.OnClickListener {
    public final ExamActivity activity;

    public CloseClickListener(ExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
