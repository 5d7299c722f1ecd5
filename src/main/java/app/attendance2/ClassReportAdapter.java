/*
 * Lists attendance entries by date and lecture, showing the absent, present and late counts and
 * present over total. Tapping a row's report or edit area casts the adapter's listener to
 * ClassReportHandler and starts TakeAttReport or EditAtt for a result, with the class name, date
 * and lecture as extras. Those extras come from handler.report.classes at the row's position, not
 * from items, so the two lists must match index for index. Each holder captures listener when it
 * is created, so listener must be set before rows appear.
 */
package app.attendance2;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welrenix.myclass.R;
import com.welrenix.myclass.faculty.EditAtt;
import com.welrenix.myclass.faculty.TakeAttReport;

import java.util.ArrayList;
import java.util.Objects;

public class ClassReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Clicks cast this to ClassReportHandler, so any other implementation fails with
     * ClassCastException.
     */
    public ClassReportListener listener;
    /**
     * Stored as passed; it backs the bound rows and the item count.
     */
    public ArrayList<AttDateEntry> items;

    public static class ClassReportViewHolder extends RecyclerView.ViewHolder {
        public TextView dateView, absentView, presentView, lateView, attView;
        public LinearLayoutCompat reportLayout, editLayout;

        public ClassReportViewHolder(View itemView, final ClassReportListener listener) {

            super(itemView);

            LinearLayoutCompat linearLayoutCompat = itemView.findViewById(R.id.llCard);
            dateView = itemView.findViewById(R.id.tvDate);
            absentView = itemView.findViewById(R.id.tvA);
            presentView = itemView.findViewById(R.id.tvP);
            lateView = itemView.findViewById(R.id.tvL);
            attView = itemView.findViewById(R.id.tvAtt);
            reportLayout = itemView.findViewById(R.id.llReport);
            editLayout = itemView.findViewById(R.id.llEdit);

            // The position is read at click time, so the listener follows the row after it moves;
            // taps while the position is NO_POSITION are ignored.
            reportLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            ClassReportHandler handler = (ClassReportHandler) listener;
                            // Throws NullPointerException here when the handler holds no
                            // ClassReport, before it is used as the Intent's context.
                            Objects.requireNonNull(handler.report);
                            Intent intent = new Intent(handler.report, TakeAttReport.class);
                            intent.putExtra("cname", handler.report.classes.get(position).className);
                            intent.putExtra("attdate", handler.report.classes.get(position).date);
                            intent.putExtra("lec", handler.report.classes.get(position).lecture);
                            // Request code 222 marks this launch in the activity's result
                            // callback; the edit area uses 111.
                            handler.report.startActivityForResult(intent, 222);
                        }
                    }
                }
            });
            // Follows the same flow as the report area, but opens EditAtt with request code 111.
            editLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            ClassReportHandler handler = (ClassReportHandler) listener;
                            Objects.requireNonNull(handler.report);
                            Intent intent = new Intent(handler.report, EditAtt.class);
                            intent.putExtra("cname", handler.report.classes.get(position).className);
                            intent.putExtra("attdate", handler.report.classes.get(position).date);
                            intent.putExtra("lec", handler.report.classes.get(position).lecture);
                            handler.report.startActivityForResult(intent, 111);
                        }
                    }
                }
            });

        }
    }

    public ClassReportAdapter(Context context, ArrayList<AttDateEntry> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.class_report_layout, parent, false);
        return (new ClassReportViewHolder(v, listener));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ClassReportViewHolder viewHolder = (ClassReportViewHolder) holder;
        AttDateEntry ac = items.get(position);
        // For lecture 3 in class Math, this shows the date, then " LEC - 3 ", then Math on a new
        // line.
        viewHolder.dateView.setText(ac.date + " LEC - " + ac.lecture + " \n" + ac.className);
        viewHolder.absentView.setText(ac.absent + "");
        viewHolder.presentView.setText(ac.present + "");
        viewHolder.lateView.setText(ac.late + "");
        // Only present students count toward the first number, so 18 present, 4 late and 3 absent
        // out of 25 shows 18/25.
        viewHolder.attView.setText(ac.present + "/" + ac.total);
    }

    public interface ClassReportListener {}
}
