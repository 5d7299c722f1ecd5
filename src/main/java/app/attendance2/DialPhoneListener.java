/*
 * Click handler for a student row's phone action. It looks up the student at the row's adapter
 * position and opens the dialer with that phone number filled in. When there is no number, or the
 * dial intent cannot be started, it shows a toast instead; both of these paths share the single
 * toast call at the end.
 */
package app.attendance2;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.media.util.AppUtils;

import com.welrenix.myclass.faculty.StudentActivity;

public final class DialPhoneListener implements View.OnClickListener {
  public final StudentAdapter.StudentViewHolder holder;
  public final StudentAdapter.StudentListener callback;

  public DialPhoneListener(StudentAdapter.StudentViewHolder holder, StudentAdapter.StudentListener callback) {
    this.holder = holder;
    this.callback = callback;
  }

  @Override
  public final void onClick(View view0) {
    StudentAdapter.StudentViewHolder holder = this.holder;
    StudentAdapter.StudentListener callback = this.callback;
    // Clicks are ignored without a callback or when the row has no adapter position.
    if (callback != null) {
      int position = holder.getAdapterPosition();
      if (position != RecyclerView.NO_POSITION) {
        StudentActivity.StudentItemListener studentListener = (StudentActivity.StudentItemListener) callback;
        StudentActivity activity;
        String message;
        // An empty phone string skips the intent entirely.
        if (studentListener.activity.students.get(position).phone.isEmpty()) {
          activity = studentListener.activity;
          message = "Phone Number Not Available\nAdd Phone Number Then Try";
        } else {
          try {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call.
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + studentListener.activity.students.get(position).phone));
            studentListener.activity.startActivity(intent);
            // Returning here keeps the success path from reaching the toast below.
            return;
          } catch (Exception e) {
            activity = studentListener.activity;
            message = "Phone Call Not Supported on Your Device";
          }
        }
        AppUtils.showToast(activity, message);
      }
    }
  }
}
