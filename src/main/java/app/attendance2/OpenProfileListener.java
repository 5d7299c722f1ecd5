/*
 * Student row click handler that opens StudentProfile for the student at the row's adapter
 * position. It passes that student's sid, regNo and studentName, plus the class name taken from
 * the intent that launched the current activity.
 */
package app.attendance2;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welrenix.myclass.faculty.StudentActivity;
import com.welrenix.myclass.faculty.StudentProfile;

public final class OpenProfileListener implements View.OnClickListener {
  public final StudentAdapter.StudentViewHolder holder;
  public final StudentAdapter.StudentListener callback;

  public OpenProfileListener(StudentAdapter.StudentViewHolder holder, StudentAdapter.StudentListener callback) {
    this.holder = holder;
    this.callback = callback;
  }

  @Override
  public final void onClick(View view0) {
    StudentAdapter.StudentViewHolder holder = this.holder;
    StudentAdapter.StudentListener callback = this.callback;
    // Clicks are dropped without a callback or while the row has no adapter position.
    if (callback != null) {
      int position = holder.getAdapterPosition();
      if (position != RecyclerView.NO_POSITION) {
        StudentActivity.StudentItemListener studentListener = (StudentActivity.StudentItemListener) callback;
        Intent intent = new Intent(studentListener.activity, StudentProfile.class);
        intent.putExtra("SID", studentListener.activity.students.get(position).sid);
        intent.putExtra("REG", studentListener.activity.students.get(position).regNo);
        // CName is forwarded unchanged from the intent that started StudentActivity; if that
        // intent lacks it, null is passed on.
        intent.putExtra("CName", studentListener.activity.getIntent().getStringExtra("CName"));
        intent.putExtra("SName", studentListener.activity.students.get(position).studentName);
        // The screen is started for a result, so its outcome comes back to StudentActivity's
        // onActivityResult with request code 99.
        studentListener.activity.startActivityForResult(intent, 99);
      }
    }
  }
}
