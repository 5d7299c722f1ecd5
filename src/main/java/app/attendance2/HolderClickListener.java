/*
 * Click handler for an exam row that checks for a callback and reads the holder's adapter
 * position, but starts no screen, dialog or data change.
 */
package app.attendance2;

import android.view.View;

public final class HolderClickListener implements View.OnClickListener {
  public final ExamAdapter.ExamViewHolder holder;
  public final ExamAdapter.ExamListener callback;

  public HolderClickListener(ExamAdapter.ExamViewHolder holder, ExamAdapter.ExamListener callback) {
    this.holder = holder;
    this.callback = callback;
  }

  @Override
  public final void onClick(View view0) {
    ExamAdapter.ExamViewHolder holder = this.holder;
    ExamAdapter.ExamListener callback = this.callback;
    // Without a callback the click is ignored.
    if (callback != null) {
      // only the position is read, no further action follows
      holder.getAdapterPosition();
    }
  }
}
