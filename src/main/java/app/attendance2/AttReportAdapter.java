/*
 * Binds report rows to a RecyclerView, one line per student, showing serial number, name, classes
 * attended and percentage. The serial number comes from the row's position, not from the data, so
 * it always runs 1, 2, 3 in list order.
 */
package app.attendance2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrenix.myclass.R;

import java.util.ArrayList;

public class AttReportAdapter extends RecyclerView.Adapter {
   /**
    * Used as given; the caller must notify the adapter after changing it.
    */
   public ArrayList<ReportRow> rows;

   public AttReportAdapter(ArrayList<ReportRow> al) {
      this.rows = al;
   }

   @Override
   public int getItemCount() {
      return this.rows.size();
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder rvH, int pos) {
      AttReportHolder h = (AttReportHolder)rvH;
      ReportRow row = this.rows.get(pos);
      // Position 0 is shown as "1".
      h.tvSN.setText(new StringBuilder().append("").append(pos + 1).toString());
      // A leading space separates the name from the serial column.
      h.tvSName.setText(new StringBuilder().append(" ").append(row.name).toString());
      TextView attView = h.tvAtt;
      StringBuilder text = new StringBuilder();
      attView.setText(text.append("").append(row.attended).toString());
      // percent is printed as stored with a "%" sign appended; 85 shows as "85%".
      h.tvPer.setText(row.percent + "%");
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int arg1) {
      View v = LayoutInflater.from(p.getContext()).inflate(R.layout.att_report_layout, p, false);
      return new AttReportHolder(v);
   }

   /**
    * Inner, non-static class, so every holder keeps a reference to its adapter.
    */
   public class AttReportHolder extends RecyclerView.ViewHolder {
      public TextView tvSN;
      public TextView tvSName;
      public TextView tvAtt;
      public TextView tvPer;

      public AttReportHolder(View v) {
         super(v);
         this.tvSN = v.findViewById(R.id.tvSN);
         this.tvSName = v.findViewById(R.id.tvSName);
         this.tvAtt = v.findViewById(R.id.tvAtt);
         this.tvPer = v.findViewById(R.id.tvPer);
      }
   }
}
