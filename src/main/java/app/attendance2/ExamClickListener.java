/*
 * Opens ExamActivity for the tapped class row and passes the class name, start date and end date
 * as extras, starting it for a result with request code 5. The class is read from the
 * ClassActivity's classes list at the row's adapter position. The launch happens only when that
 * class has at least one student; otherwise a toast is shown.
 */
package app.attendance2;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welrenix.myclass.faculty.ClassActivity;
import com.welrenix.myclass.faculty.ExamActivity;

import app.media.util.AppUtils;

public final class ExamClickListener implements View.OnClickListener {
    public final ClassAdapter.ClassViewHolder holder;
    public final ClassAdapter.ClassListener listener;

    public ExamClickListener(ClassAdapter.ClassViewHolder holder, ClassAdapter.ClassListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        // The tap is ignored when no listener is set or the row has no position.
        if(listener!=null){
            int position=holder.getAdapterPosition();
            if(position!=RecyclerView.NO_POSITION){
                ClassActivity.ClassActionListener listener1= (ClassActivity.ClassActionListener) listener;
                // A studentCount of zero or less blocks the launch.
                if(listener1.activity.classes.get(position).studentCount>0){
                    Intent intent=new Intent(listener1.activity, ExamActivity.class);
                    intent.putExtra("cname",listener1.activity.classes.get(position).className);
                    intent.putExtra("sdate",listener1.activity.classes.get(position).startDate);
                    intent.putExtra("edate",listener1.activity.classes.get(position).endDate);
                    listener1.activity.startActivityForResult(intent,5);
                }
                else {
                    AppUtils.showToast(listener1.activity, "Add Some Students First !!!");
                }
            }
        }
    }
}
