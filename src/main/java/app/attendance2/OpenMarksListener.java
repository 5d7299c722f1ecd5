/*
 * Exam row click handler that opens MarksActivity for the exam at the row's adapter position. It
 * passes the class name and the exam's name and mark limits as intent extras.
 */
package app.attendance2;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welrenix.myclass.faculty.ExamActivity;
import com.welrenix.myclass.faculty.MarksActivity;

public final class OpenMarksListener implements View.OnClickListener {
  public final ExamAdapter.ExamViewHolder holder;
  public final ExamAdapter.ExamListener callback;

  public OpenMarksListener(ExamAdapter.ExamViewHolder holder, ExamAdapter.ExamListener callback) {
    this.holder = holder;
    this.callback = callback;
  }

  @Override
  public final void onClick(View view0) {
    ExamAdapter.ExamViewHolder holder = this.holder;
    ExamAdapter.ExamListener callback = this.callback;
    // Nothing happens without a callback or when the row has no adapter position.
    if (callback != null) {
      int position = holder.getAdapterPosition();
      if (position != RecyclerView.NO_POSITION) {
        // The cast ties this listener to ExamActivity's ExamItemListener, whose activity holds the
        // exam list indexed by adapter position.
        ExamActivity.ExamItemListener examListener = (ExamActivity.ExamItemListener) callback;
        Intent intent = new Intent(examListener.activity, MarksActivity.class);
        intent.putExtra("cname", examListener.activity.className);
        intent.putExtra("ename", examListener.activity.exams.get(position).examName);
        // The extras travel under the keys "cname", "ename", "max" and "min".
        intent.putExtra("max", examListener.activity.exams.get(position).maxMarks);
        intent.putExtra("min", examListener.activity.exams.get(position).minMarks);
        examListener.activity.startActivity(intent);
      }
    }
  }
}
