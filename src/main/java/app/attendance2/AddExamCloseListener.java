/*
 * Closes AddExamActivity when its close view is clicked by finishing the activity, which returns
 * to the screen below it.
 */
package app.attendance2;

import android.view.View;

import com.welrenix.myclass.faculty.AddExamActivity;

/*
 * Click listener that closes AddExamActivity
 *
 */
public final class AddExamCloseListener
    implements View.OnClickListener {
  /**
   * Set once in the constructor; finish() is called on this activity.
   */
  public final AddExamActivity activity;

  public AddExamCloseListener(AddExamActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    activity.finish();
  }
}
