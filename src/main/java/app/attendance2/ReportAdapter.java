/*
 * RecyclerView adapter that lists AttendanceEntry2 rows, each with a date, a lecture label and a
 * coloured attendance badge. Rows with status 9 are collapsed to zero size, and all other rows are
 * restored to full width. Each holder reads the saved Profile role once, at creation. It passes
 * that role, itself and this adapter to StatusToggleListener2, which changes the status in items
 * and redraws the list.
 */
package app.attendance2;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welrenix.myclass.R;

import java.util.ArrayList;

public class ReportAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * Backing list shared with StatusToggleListener2, which changes entries' status in place.
     */
    public ArrayList<AttendanceEntry2> items;

    /**
     * Arguments come in the order entries, then context, unlike the other adapters here.
     */
    public ReportAdapter(ArrayList<AttendanceEntry2> entries, Context context) {
        this.items = entries;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.student_report_layout,parent,false);
        return new ReportHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ReportHolder item= (ReportHolder) holder;
        AttendanceEntry2 currentReport= items.get(position);

        item.date.setText(currentReport.date);
        // For example, lecture 3 is shown as "Lecture : 3".
        item.lecture.setText("Lecture : "+currentReport.lecture);

        SharedPreferences prefs = context.getSharedPreferences("com.welrenix.myclass.MyPref", Context.MODE_PRIVATE);
        String profile = prefs.getString("Profile", "");

        // Hiding alone would still leave space for the row, so its layout params are also replaced
        // with a 0 by 0 size.
        if (items.get(position).status==9){
            item.itemView.setVisibility(View.GONE);
            item.itemView.setLayoutParams(new RecyclerView.LayoutParams(0,0));
        } else {
            // A holder hidden for a status 9 row may be reused here, so it is shown again
            item.itemView.setVisibility(View.VISIBLE);
            // This writes into the current params object; for a holder collapsed earlier, these
            // are the 0 by 0 params set above, now widened back.
            item.itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            item.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

            // Colours and labels follow the status: 0 red A/ABSENT, 1 green P/PRESENT, 2 orange
            // L/LEAVE, 9 blue N/NA. Any other code keeps whatever the reused holder last showed.
            switch (currentReport.status){
                case 0:
                    item.statusLayout.setBackground(context.getDrawable(R.color.colorLightRed));
                    item.statusA1.setBackground(context.getDrawable(R.color.colorDarkRed));
                    item.statusA1.setText("A");
                    item.statusA2.setBackground(context.getDrawable(R.color.colorDarkRed));
                    item.statusA2.setText("ABSENT");
                    break;

                case 1:
                    item.statusLayout.setBackground(context.getDrawable(R.color.colorLightGreen));
                    item.statusA1.setBackground(context.getDrawable(R.color.colorDarkGreen));
                    item.statusA1.setText("P");
                    item.statusA2.setBackground(context.getDrawable(R.color.colorDarkGreen));
                    item.statusA2.setText("PRESENT");
                    break;

                case 2:
                    item.statusLayout.setBackground(context.getDrawable(R.color.colorLightOrange));
                    item.statusA1.setBackground(context.getDrawable(R.color.colorDarkOrange));
                    item.statusA1.setText("L");
                    item.statusA2.setBackground(context.getDrawable(R.color.colorDarkOrange));
                    item.statusA2.setText("LEAVE");
                    break;

                case 9:
                    item.statusLayout.setBackground(context.getDrawable(R.color.colorLightBlue));
                    item.statusA1.setBackground(context.getDrawable(R.color.colorDarkBlue));
                    item.statusA1.setText("N");
                    item.statusA2.setBackground(context.getDrawable(R.color.colorDarkBlue));
                    item.statusA2.setText("NA");
                    break;

            }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Declared as an inner class so the constructor can use the adapter's context and pass the
     * adapter itself to the listener.
     */
    public class ReportHolder extends RecyclerView.ViewHolder {

        public TextView date, lecture, statusA1, statusA2;
        public LinearLayoutCompat attLayout, statusLayout;

        public ReportHolder(View view) {
            super(view);

            date = view.findViewById(R.id.tvDate);
            lecture = view.findViewById(R.id.tvLec);
            ToggleButton toggleButton = view.findViewById(R.id.toggle2);
            statusLayout = view.findViewById(R.id.llTakeAtt);
            attLayout = view.findViewById(R.id.llAtt);
            statusA1 = view.findViewById(R.id.tvA1);
            statusA2 = view.findViewById(R.id.tvA2);

            // The role is read once per holder, so a later change to Profile is not seen by that
            // holder's listener; a missing key gives an empty string.
            SharedPreferences prefs = context.getSharedPreferences("com.welrenix.myclass.MyPref", Context.MODE_PRIVATE);
            String role = prefs.getString("Profile", "");

            // Only clicks on the attendance area go to the toggle listener, not clicks on the
            // whole row.
            attLayout.setOnClickListener(new StatusToggleListener2(this, ReportAdapter.this, role));
        }
    }

}
