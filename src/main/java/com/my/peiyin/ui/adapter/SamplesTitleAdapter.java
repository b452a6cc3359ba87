/*
 * Supplies a list view with one row per title string, painting the row whose position equals the
 * stored selection in the highlight colors and every other row in the unselected style. Callers
 * move the highlight with setSelected, which refreshes all rows; a null list counts as empty.
 */
package com.my.peiyin.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.peiyin.R;

import java.util.List;

public class SamplesTitleAdapter extends BaseAdapter {

    private Context context;
    private List<String> items;
    /**
     * Starts at 0, so the first row is highlighted until setSelected is called; a position outside
     * the list highlights no row.
     */
    private int selected;
    private int initialPosition = 0;

    public SamplesTitleAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return items != null ? position : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates a fresh row on every call and ignores convertView, so a row never carries over
        // the colors it had at another position.
        View view = View.inflate(context, R.layout.samples_title_item, null);
        LinearLayout backgroundLayout = (LinearLayout) view.findViewById(R.id.title_layout);
        TextView text = (TextView) view.findViewById(R.id.name);
        text.setText(items.get(position));
        if (selected == position) {
            backgroundLayout.setBackgroundResource(R.color.base_red);
            text.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            backgroundLayout.setBackgroundResource(R.drawable.samples_title_bg_unselect);
            text.setTextColor(context.getResources().getColor(R.color.default_text_color));
        }
        return view;
    }

    /**
     * Redraws all rows so the old highlight is cleared and the new one is painted.
     */
    public void setSelected(int position) {
        this.selected = position;
        notifyDataSetChanged();
    }
}
