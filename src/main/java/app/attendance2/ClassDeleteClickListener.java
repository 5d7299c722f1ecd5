/*
 * Sends a tap on a class row's delete area to ClassActivity.ClassActionListener.deleteClass with
 * the row's current adapter position. It does nothing if no listener is set or the row has no
 * position.
 */
package app.attendance2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welrenix.myclass.faculty.ClassActivity;

public final class ClassDeleteClickListener implements View.OnClickListener {
    public final ClassAdapter.ClassViewHolder holder;
    public final ClassAdapter.ClassListener listener;

    public ClassDeleteClickListener(ClassAdapter.ClassViewHolder holder, ClassAdapter.ClassListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public final void onClick(final View v) {
        if (listener != null) {
            final int position = holder.getAdapterPosition();
            // RecyclerView reports NO_POSITION while a row is being removed or has not been laid
            // out yet.
            if (position != RecyclerView.NO_POSITION) {
                ((ClassActivity.ClassActionListener) listener).deleteClass(position);
            }
        }
    }
}
