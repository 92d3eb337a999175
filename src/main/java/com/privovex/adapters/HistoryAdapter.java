/*
 * Binds a list of Reading items to history_item rows that show a date, a time and a reading value.
 * getView inflates a row only when no recycled view is given, keeps its three TextViews in a
 * HistoryViewHolder set as the view's tag, and fills them from the item at that position. The list
 * is kept by reference, so changes to it show after notifyDataSetChanged.
 */
package com.privovex.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privovex.R;
import com.privovex.model.Reading;

import java.util.List;

public class HistoryAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<Reading> items;

    @Override
    public Object getItem(int position) {

        // Delegates to getItemAt, which returns the Reading itself; a position outside the list
        // makes the list throw.
        return getItemAt(position);
    }

    public HistoryAdapter(Activity activity, List<Reading> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public Reading getItemAt(int location) {
        return items.get(location);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Fetched once, on the first row drawn, then reused.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        HistoryViewHolder holder;
        if (convertView == null) {
            holder = new HistoryViewHolder();
            convertView = inflater.inflate(R.layout.history_item, null);
            holder.dateView = (TextView) convertView.findViewById(R.id.date);
            holder.timeView = (TextView) convertView
                    .findViewById(R.id.time);
            holder.numberView = (TextView) convertView
                    .findViewById(R.id.number);

            convertView.setTag(holder);
        } else {
            // Recycled rows reuse the holder stored as the tag, so the three lookups happen once
            // per row view.
            holder = (HistoryViewHolder) convertView.getTag();

        }

        // getting history data for the row
        Reading reading = items.get(position);

        holder.dateView.setText(reading.getDate());
        // String.valueOf shows a missing value as "null".
        holder.timeView.setText(String.valueOf(reading.getTime()));
        holder.numberView.setText(String.valueOf(reading.getReading()));

        return convertView;
    }

    private class HistoryViewHolder {

        TextView dateView;
        TextView timeView;
        TextView numberView;
    }
}
