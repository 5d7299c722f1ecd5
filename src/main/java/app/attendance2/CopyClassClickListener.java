package app.attendance2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welrenix.myclass.faculty.ClassActivity;

/**
 * The copy button of a class row triggers copyClass for that row, the same action as the menu's Copy
 * item.
 */
public final class CopyClassClickListener implements View.OnClickListener {
    public final ClassAdapter.ClassViewHolder holder;
    public final ClassAdapter.ClassListener listener;

    @Override
    public final void onClick(View v) {
        ClassAdapter.ClassViewHolder holder = this.holder;
        ClassAdapter.ClassListener listener = this.listener;
        if (listener != null) {
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                ((ClassActivity.ClassActionListener) listener).copyClass(pos);
            }
        }
    }

    public CopyClassClickListener(ClassAdapter.ClassViewHolder holder, ClassAdapter.ClassListener listener) {
        this.holder = holder;
        this.listener = listener;
    }
}
