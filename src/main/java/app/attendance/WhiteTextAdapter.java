package app.attendance;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welrenix.myclass.AndroidDatabaseManager;

import java.util.List;

public class WhiteTextAdapter extends ArrayAdapter<String> {
    /**
     * The manager argument is ignored; only the context, layout resource and list reach
     * ArrayAdapter.
     */
    public WhiteTextAdapter(AndroidDatabaseManager manager, Context context, int resource, List<String> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Dropdown rows get only a white background and keep their default text size.
        View view = super.getDropDownView(position, convertView, parent);
        view.setBackgroundColor(Color.WHITE);
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.setBackgroundColor(Color.WHITE);
        // The cast requires the layout's root view to be a TextView, otherwise it throws
        // ClassCastException.
        TextView textView = (TextView) view;
        // This value is in scaled pixels, so it follows the user's font size setting.
        textView.setTextSize(20);
        return textView;
    }
}
