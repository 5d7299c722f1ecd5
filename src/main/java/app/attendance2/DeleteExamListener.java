/*
 * On a click, the handler finds the exam row's current adapter position and opens a cancelable
 * Yes/No dialog. The deletion itself is left to ExamDeleteListener, which receives that position.
 */
package app.attendance2;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.welrenix.myclass.faculty.ExamActivity;

/**
 * Delete button for an exam row. It asks for confirmation before ExamDeleteListener acts.
 */
public final class DeleteExamListener implements View.OnClickListener {
  public final ExamAdapter.ExamViewHolder holder;
  public final ExamAdapter.ExamListener callback;

  public DeleteExamListener(ExamAdapter.ExamViewHolder holder, ExamAdapter.ExamListener callback) {
    this.holder = holder;
    this.callback = callback;
  }

  @Override
  public final void onClick(View view0) {
    ExamAdapter.ExamViewHolder holder = this.holder;
    ExamAdapter.ExamListener callback = this.callback;
    // A holder built without a callback ignores clicks.
    if (callback != null) {
      int position = holder.getAdapterPosition();
      // NO_POSITION means the row is being removed or is not yet laid out, so no dialog opens.
      if (position != RecyclerView.NO_POSITION) {
        // The cast requires the callback to be ExamActivity's ExamItemListener; any other
        // ExamListener throws ClassCastException.
        ExamActivity.ExamItemListener examListener = (ExamActivity.ExamItemListener) callback;
        AlertDialog.Builder builder = new AlertDialog.Builder(examListener.activity);
        builder.setTitle("Alert!!!");
        builder.setMessage("All Data related with Exam will be permanently deleted. Are you sure, you want to Delete Exam ?");
        builder.setCancelable(true);
        // The position is captured when the dialog opens, so ExamDeleteListener gets the row index
        // from that moment.
        builder.setPositiveButton("Yes", new ExamDeleteListener(examListener, position));
        builder.setNegativeButton("No", NoOpDialogListener3.INSTANCE);
        builder.create().show();
      }
    }
  }
}
