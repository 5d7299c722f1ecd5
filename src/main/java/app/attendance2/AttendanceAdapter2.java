/*
 * Binds a list of students to attendance rows in a RecyclerView. Each row and its two status
 * labels are coloured by the item's status code, and rows whose code is 9 are hidden. Each holder
 * wires its attendance button to an AttendanceToggleListener2, which reads the tapped position,
 * rewrites that item's status in the shared items list and asks the adapter to rebind everything.
 * The list is held by reference, so the caller and the listener work on the same entries, and
 * context is needed for drawable lookups during binding.
 */
package app.attendance2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welrenix.myclass.R;

import app.media.util.AppUtils;

import java.util.ArrayList;

/**
 * One row per AttendanceItem. items is the caller's list, and AttendanceToggleListener2 changes
 * statuses in it directly.
 */
public class AttendanceAdapter2 extends RecyclerView.Adapter<AttendanceAdapter2.AttendanceViewHolder> {

    /**
     * Used in onBindViewHolder to resolve every colour drawable, so it must be set before the
     * first bind.
     */
    public Context context;
    /**
     * getItemCount reports its size, and both binding and the toggle listener index it by adapter
     * position, so adding or removing entries needs a matching notify call.
     */
    public ArrayList<AttendanceItem> items;

    public AttendanceAdapter2(Context context, ArrayList<AttendanceItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public AttendanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout's root parameters are applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.take_att_layout, parent, false);
        return new AttendanceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AttendanceViewHolder holder, final int i) {
        AttendanceItem item = items.get(i);
        holder.nameText.setText(item.name);
        // Concatenating with an empty string hands setText a String, keeping it on the
        // CharSequence overload whatever type sid has.
        holder.idText.setText("" + item.sid);
        holder.genderText.setText(item.gender);
        holder.birthDateText.setText(item.birthDate);
        holder.regText.setText(item.reg);

        // Besides being set to GONE, the row gets 0 by 0 layout params so the layout manager gives
        // it no space.
        if (items.get(i).status == 9) {
            holder.itemView.setVisibility(View.GONE);
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
        } else {
            // A holder hidden for a status 9 row may be reused here, so it is shown again
            holder.itemView.setVisibility(View.VISIBLE);
            // The params object may be the 0 by 0 one set above for a recycled holder, so both
            // dimensions are written back rather than assumed.
            holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // A null photo gets the default profile drawable, which also replaces any bitmap left in a
        // recycled holder's image view.
        if (item.photo != null) {
            holder.photoView.setImageBitmap(AppUtils.decodeBitmap(item.photo));
        } else {
            holder.photoView.setImageResource(R.drawable.profile);
        }

        // 0 = absent, 1 = present, 2 = leave, 9 = not applicable
        switch (item.status)
        {
            // Each case sets the row tint and both labels; for example, status 1 gives a light
            // green row with dark green labels reading P and PRESENT.
            case 1:
                holder.rowLayout.setBackground(context.getDrawable(R.color.colorLightGreen));
                holder.statusA1.setBackground(context.getDrawable(R.color.colorDarkGreen));
                holder.statusA1.setText("P");
                holder.statusA2.setBackground(context.getDrawable(R.color.colorDarkGreen));
                holder.statusA2.setText("PRESENT");
                break;
            case 0:
                holder.rowLayout.setBackground(context.getDrawable(R.color.colorLightRed));
                holder.statusA1.setBackground(context.getDrawable(R.color.colorDarkRed));
                holder.statusA1.setText("A");
                holder.statusA2.setBackground(context.getDrawable(R.color.colorDarkRed));
                holder.statusA2.setText("ABSENT");
                break;
            case 2:
                holder.rowLayout.setBackground(context.getDrawable(R.color.colorLightOrange));
                holder.statusA1.setBackground(context.getDrawable(R.color.colorDarkOrange));
                holder.statusA1.setText("L");
                holder.statusA2.setBackground(context.getDrawable(R.color.colorDarkOrange));
                holder.statusA2.setText("LEAVE");
                break;
            // Status 9 rows are still styled here, though the block above has already hidden them.
            case 9:
                holder.rowLayout.setBackground(context.getDrawable(R.color.colorLightBlue));
                holder.statusA1.setBackground(context.getDrawable(R.color.colorDarkBlue));
                holder.statusA1.setText("N");
                holder.statusA2.setBackground(context.getDrawable(R.color.colorDarkBlue));
                holder.statusA2.setText("NA");

                break;
        }


    }

    @Override
    public int getItemCount() {
        // Counts every item, hidden status 9 rows included, so adapter positions stay aligned with
        // indexes in items.
        return items.size();
    }

    /**
     * An inner class, so each holder can reach its adapter's items and notifyDataSetChanged through adapter.
     */
    public class AttendanceViewHolder extends RecyclerView.ViewHolder
            {
        public TextView nameText;
        public TextView idText;
        public ImageView photoView;
        public TextView genderText;
        public TextView birthDateText;
        public TextView regText;
        public LinearLayoutCompat rowLayout;
        public LinearLayoutCompat attendanceButton;
        public TextView statusA1;
        public TextView statusA2;
        // Enclosing adapter, reached from AttendanceToggleListener2
        final AttendanceAdapter2 adapter = AttendanceAdapter2.this;

        public AttendanceViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvSName);
            idText = itemView.findViewById(R.id.tvSID);
            photoView = itemView.findViewById(R.id.ivPhoto);
            genderText = itemView.findViewById(R.id.tvGender);
            birthDateText = itemView.findViewById(R.id.tvBirthDate);
            regText = itemView.findViewById(R.id.tvReg);
            ToggleButton toggleButton2 = itemView.findViewById(R.id.toggle2);
            rowLayout = itemView.findViewById(R.id.llTakeAtt);
            attendanceButton = itemView.findViewById(R.id.llAtt);
            statusA1 = itemView.findViewById(R.id.tvA1);
            statusA2 = itemView.findViewById(R.id.tvA2);

            // One listener per holder; it looks up the position at click time, so the same
            // listener stays correct after the holder is rebound to another row.
            attendanceButton.setOnClickListener(new AttendanceToggleListener2(this, AttendanceAdapter2.this));


        }
    }



}
