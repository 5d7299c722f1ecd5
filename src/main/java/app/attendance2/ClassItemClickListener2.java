/*
 * When a class row is tapped, a listener is set, and the row still has a position, it only
 * requires the listener's activity to be non-null. It throws NullPointerException if the activity
 * is null and takes no other action.
 */
package app.attendance2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welrenix.myclass.faculty.ClassActivity;

import java.util.Objects;

public final class ClassItemClickListener2 implements View.OnClickListener {
    public final ClassAdapter.ClassViewHolder holder;
    public final ClassAdapter.ClassListener listener;

    public ClassItemClickListener2(ClassAdapter.ClassViewHolder holder, ClassAdapter.ClassListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            Objects.requireNonNull(((ClassActivity.ClassActionListener) listener).activity);
        }
    }
}
