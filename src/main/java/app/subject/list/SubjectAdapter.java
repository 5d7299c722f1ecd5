/*
 * Binds a list of ClassInfo subjects to RecyclerView rows, each showing the subject name, the
 * teacher with the nickname in brackets, and a present-over-total count. Row buttons pass the
 * row's adapter position to clickListener, one interface method per button. The constructor keeps
 * the caller's list itself, so the owner changes that list and then notifies the adapter.
 */
package app.subject.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.attendance2.ClassInfo;

import com.welrenix.myclass.R;

import java.util.ArrayList;

/**
 * Lists the student's subjects with the attendance received for each; each row's buttons act through
 * clickListener, read when the button is clicked.
 */
public class SubjectAdapter extends RecyclerView.Adapter<SubjectAdapter.SubjectViewHolder> {

    public ArrayList<ClassInfo> subjects;
    /**
     * Must be non-null by the first tap, since every row button calls it without a check; it can
     * be set or replaced after the adapter is built.
     */
    public ItemClickListener clickListener;

    public interface ItemClickListener {
        void deleteSubject(int position);

        void editSubject(int position);

        void wifiAttendance(int position);

        void syncAttendance(int position);

        void subjectReport(int position);
    }

    /**
     * Non-static so its click lambdas can reach the adapter's clickListener.
     */
    public class SubjectViewHolder extends RecyclerView.ViewHolder {
        public TextView subjectNameView, teacherView, attendanceView;

        public SubjectViewHolder(View itemView) {
            super(itemView);
            subjectNameView = itemView.findViewById(R.id.tvSubjectName);
            teacherView = itemView.findViewById(R.id.tvSubjectTeacher);
            attendanceView = itemView.findViewById(R.id.tvSubjectAtt);
            // getAdapterPosition is taken at tap time, so it matches the row after inserts or
            // removals; during a layout change it can be RecyclerView.NO_POSITION (-1), and the
            // value is passed on as is.
            itemView.findViewById(R.id.llDeleteSubject).setOnClickListener(v -> clickListener.deleteSubject(getAdapterPosition()));
            itemView.findViewById(R.id.llEditSubject).setOnClickListener(v -> clickListener.editSubject(getAdapterPosition()));
            itemView.findViewById(R.id.llWiFiAtt).setOnClickListener(v -> clickListener.wifiAttendance(getAdapterPosition()));
            itemView.findViewById(R.id.llSyncAtt).setOnClickListener(v -> clickListener.syncAttendance(getAdapterPosition()));
            itemView.findViewById(R.id.llSubjectReport).setOnClickListener(v -> clickListener.subjectReport(getAdapterPosition()));
        }
    }

    public SubjectAdapter(ArrayList<ClassInfo> subjects) {
        this.subjects = subjects;
    }

    @Override
    public int getItemCount() {
        // The row count follows the held list, so changes made to it show after a notify call.
        return subjects.size();
    }

    @Override
    public SubjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        return new SubjectViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.subject_layout, parent, false));
    }

    /**
     * For a subject, studentCount is the lectures marked present and attCount all lectures received.
     */
    @Override
    public void onBindViewHolder(SubjectViewHolder holder, int position) {
        ClassInfo subject = subjects.get(position);
        holder.subjectNameView.setText(subject.className);
        holder.teacherView.setText(subject.teacherName + " [" + subject.teacherNick + "]");
        // Example: 18 lectures present out of 20 received shows as 18 / 20.
        holder.attendanceView.setText(subject.studentCount + " / " + subject.attCount);
    }
}
