/*
 * Keeps two lists: allItems, which setItems replaces and the filter searches, and the rows shown,
 * which setData sets. getFilter runs a case-sensitive substring match on file names and publishes
 * the matches through setData. It resets the selection, because positions change. selectedPosition
 * indexes the shown rows, and a tap moves it and redraws.
 */
package com.my.peiyin.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.my.peiyin.R;
import com.my.peiyin.bl.bizinterface.model.Mp3Info;
import com.my.peiyin.ui.adapter.rv.BaseRecyclerAdapter;
import com.my.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Files to pick one from (text and Word documents), filtered by name. setItems gives the full
 * list the filter searches, setData the rows shown; a tap selects a row.
 */
public class Mp3ListAdapter extends BaseRecyclerAdapter<Mp3Info> implements Filterable {

    private List<Mp3Info> allItems = new ArrayList<>();
    private int selectedPosition = -1;
    private Filter filter;

    public Mp3ListAdapter(@NonNull Context context) {
        super(context);
    }

    /**
     * This overrides the base setItems and stores only the filter's source list, with no redraw.
     * The host still calls setData or runs the filter to show rows. A null list becomes empty, so
     * the filter loop has nothing to iterate.
     */
    @Override
    public void setItems(@Nullable List<Mp3Info> items) {
        allItems = items != null ? items : new ArrayList<Mp3Info>();
    }

    /**
     * Clears the selection and redraws every row.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void refresh() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Position in the rows shown, -1 when none is selected.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    @NonNull
    @Override
    public FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FileViewHolder();
    }

    @Override
    public Filter getFilter() {
        // The Filter is created once and reused, so repeated getFilter calls share one instance.
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    List<Mp3Info> found = new ArrayList<>();
                    for (Mp3Info info : allItems) {
                        // A null or empty query matches every file, which brings back the full
                        // list. Example: the query "ab" keeps "ab.txt" and "xab" but not "AB.txt",
                        // because contains is case-sensitive.
                        if (constraint == null || constraint.length() == 0
                                || info.getFileName().contains(constraint)) {
                            found.add(info);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = found;
                    results.count = found.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // This runs on the main thread after the search. The old position would now
                    // point at a different file among the new rows, so it is cleared.
                    selectedPosition = -1;
                    setData((List<Mp3Info>) results.values);
                }
            };
        }
        return filter;
    }

    private final class FileViewHolder extends BaseItemHolder {
        /**
         * Field initialisers run after the super(R.layout.item_audio) call returns, so these
         * lookups happen after the layout id has been passed to the base holder.
         */
        final RoundImageView cover = findViewById(R.id.m_head_iv);
        final TextView title = findViewById(R.id.m_title_tv);
        final TextView path = findViewById(R.id.m_artist_tv);
        final TextView duration = findViewById(R.id.m_duration_tv);
        final ImageView choice = findViewById(R.id.m_choice_iv);

        FileViewHolder() {
            super(R.layout.item_audio);
        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void bind(final int position) {
            Mp3Info info = getItem(position);
            cover.setImageResource(R.mipmap.icon_defult_music);
            title.setText(info.getFileName());
            // The second line shows the file's URL, and the duration view is hidden for these
            // files.
            path.setText(info.getUrl());
            duration.setVisibility(View.GONE);
            choice.setImageResource(position == selectedPosition ? R.mipmap.icon_choose : R.mipmap.icon_unchoose);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap sets the selection and does not toggle it. A row stays selected until
                    // another row is tapped, refresh runs, or a filter publishes results.
                    selectedPosition = position;
                    notifyDataSetChanged();
                }
            });
        }
    }
}
