/*
 * Opens the student list for the tapped class, passing its name, start date and end date. The
 * request code is 0.
 */
package app.attendance2;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welrenix.myclass.faculty.ClassActivity;
import com.welrenix.myclass.faculty.StudentActivity;

public final class OpenStudentListener implements View.OnClickListener {
    public final ClassAdapter.ClassViewHolder holder;
    public final ClassAdapter.ClassListener listener;

    @Override
    public final void onClick(View v) {
        ClassAdapter.ClassViewHolder holder = this.holder;
        ClassAdapter.ClassListener listener = this.listener;
        // A null listener or an invalid position makes the tap do nothing.
        if (listener != null) {
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                ClassActivity.ClassActionListener classListener = (ClassActivity.ClassActionListener) listener;
                Intent intent = new Intent(classListener.activity, StudentActivity.class);
                // The keys here are CName, sDate and eDate, in different case from the other class
                // screens. Intent extra keys are case-sensitive, so StudentActivity must read
                // exactly these.
                intent.putExtra("CName", classListener.activity.classes.get(pos).className);
                intent.putExtra("sDate", classListener.activity.classes.get(pos).startDate);
                intent.putExtra("eDate", classListener.activity.classes.get(pos).endDate);
                classListener.activity.startActivityForResult(intent, 0);
            }
        }
    }

    public OpenStudentListener(ClassAdapter.ClassViewHolder holder, ClassAdapter.ClassListener listener) {
        this.holder = holder;
        this.listener = listener;
    }
}
