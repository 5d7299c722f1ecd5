/*
 * Closes ClassActivity when its close button is clicked by finishing the activity, which returns
 * to the previous screen.
 */
package app.attendance2;

import android.view.View;

import com.welrenix.myclass.faculty.ClassActivity;

/*
 * Click listener for close button on ClassActivity
 *
 */
public final class CloseClassActivityListener
    implements View.OnClickListener {
  /**
   * Set once in the constructor; this is the activity that finish() ends.
   */
  public final ClassActivity activity;

  public CloseClassActivityListener(ClassActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    activity.finish();
  }
}
