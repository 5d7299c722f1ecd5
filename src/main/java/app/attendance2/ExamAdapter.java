/*
 * Shows exam records as rows with name, date, and maximum and minimum marks. Each row gets three
 * click targets: the whole row, a delete button and an edit-marks button. Each holder builds its
 * own listener objects around itself and the adapter's listener, so those listeners can read the
 * holder's position when clicked. The listener field is read when holders are created, so it must
 * be set before the RecyclerView first creates rows; holders made earlier keep the value it had
 * then.
 */
package app.attendance2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welrenix.myclass.R;

import java.util.ArrayList;

public class ExamAdapter extends RecyclerView.Adapter<ExamAdapter.ExamViewHolder> {

    public ExamListener listener;
    public ArrayList<ExamRecord> items;

    public ExamAdapter(Context context, ArrayList<ExamRecord> items) {
        this.items = items;
    }

    @Override
    public ExamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.exam_layout, parent, false);
        return new ExamViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(ExamViewHolder holder, int i) {

        ExamRecord item = items.get(i);
        holder.nameText.setText(item.examName);
        holder.dateText.setText(item.examDate);
        // Appending an empty string turns the marks into text, keeping setText on its CharSequence
        // overload.
        holder.maxText.setText(item.maxMarks + "");
        holder.minText.setText(item.minMarks + "");

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Static, so it holds no reference to the adapter; the listener reaches it only through the
     * constructor argument.
     */
    public static class ExamViewHolder extends RecyclerView.ViewHolder
    {
        public TextView nameText;
        public TextView dateText;
        public TextView maxText;
        public TextView minText;
        public LinearLayoutCompat deleteButton;
        public LinearLayoutCompat editButton;
        public ExamViewHolder(View itemView, final ExamListener listener) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvExamName);
            dateText = itemView.findViewById(R.id.tvExamDate);
            maxText = itemView.findViewById(R.id.tvMax);
            minText = itemView.findViewById(R.id.tvMin);
            deleteButton = itemView.findViewById(R.id.llDeleteExam);
            editButton = itemView.findViewById(R.id.llEditMarks);

            // Row, delete and edit clicks each get their own listener, all sharing this holder and
            // the same ExamListener.
            itemView.setOnClickListener(new HolderClickListener(this, listener));
            deleteButton.setOnClickListener(new DeleteExamListener(this, listener));
            editButton.setOnClickListener(new OpenMarksListener(this, listener));
        }
    }

    /**
     * Declares no methods, so it serves only as the type of the value handed to the click
     * listeners.
     */
    public interface ExamListener
    {

    }

}
