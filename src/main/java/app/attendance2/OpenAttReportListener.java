/*
 * Opens the attendance report generator for the tapped class. It passes "From" = "CLASS" and the
 * class's name and date range, so the generator knows it was started from the class list. Request
 * code 4 marks the result.
 */
package app.attendance2;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welrenix.myclass.faculty.AttReportGenerator;
import com.welrenix.myclass.faculty.ClassActivity;

public final class OpenAttReportListener implements View.OnClickListener {
    public final ClassAdapter.ClassViewHolder holder;
    public final ClassAdapter.ClassListener listener;

    @Override
    public final void onClick(View v) {
        ClassAdapter.ClassViewHolder holder = this.holder;
        ClassAdapter.ClassListener listener = this.listener;
        // Nothing happens when the listener is null or the row is no longer at a valid adapter
        // position.
        if (listener != null) {
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                ClassActivity.ClassActionListener classListener = (ClassActivity.ClassActionListener) listener;
                Intent intent = new Intent(classListener.activity, AttReportGenerator.class);
                intent.putExtra("From", "CLASS");
                // The same cname, sdate and edate keys as the attendance dates screen.
                intent.putExtra("cname", classListener.activity.classes.get(pos).className);
                intent.putExtra("sdate", classListener.activity.classes.get(pos).startDate);
                intent.putExtra("edate", classListener.activity.classes.get(pos).endDate);
                classListener.activity.startActivityForResult(intent, 4);
            }
        }
    }

    public OpenAttReportListener(ClassAdapter.ClassViewHolder holder, ClassAdapter.ClassListener listener) {
        this.holder = holder;
        this.listener = listener;
    }
}
