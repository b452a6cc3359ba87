/*
 * Lists the contents of one folder at a time below a fixed root and keeps at most one chosen file.
 * setRoot stores the root and opens it. refresh rebuilds the entries list, which the inner adapter
 * reads for its rows and onItemClick reads by position, so both see the same list. A click either
 * moves to another folder, which refreshes again, or toggles selectedFile and refreshes to redraw
 * the marks. setRoot must run before any click, since refresh reads directory.
 */
package com.my.peiyin.bl.fileselect;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.my.peiyin.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * A list that browses folders from a root folder down: folders first, then the files the filter
 * lets through, each sorted by name. The first row goes up one level while below the root. A tap
 * on a folder opens it; a tap on a file selects it (a second tap clears the selection).
 */
public class FileSelectView extends ListView implements AdapterView.OnItemClickListener {

    public interface IconProvider {
        /** The icon of file; null stands for the "go up" row. */
        Drawable getIcon(File file);
    }

    /**
     * Queried for every visible row each time getView runs.
     */
    private IconProvider iconProvider;
    private FileFilter fileFilter;
    private File root;
    /**
     * The folder currently shown; the up row appears only while it differs from root.
     */
    private File directory;
    /**
     * Kept across folder changes, so returning to its folder shows it marked again.
     */
    private File selectedFile;
    private final List<FileEntry> entries = new ArrayList<>();
    private final EntryAdapter adapter = new EntryAdapter();

    public FileSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
        setOnItemClickListener(this);
    }

    public void setIconProvider(IconProvider iconProvider) {
        this.iconProvider = iconProvider;
    }

    public void setFileFilter(FileFilter fileFilter) {
        this.fileFilter = fileFilter;
    }

    /**
     * Shows root; browsing never goes above it.
     */
    public void setRoot(File root) {
        this.root = root;
        open(root);
    }

    /**
     * The selected file, or null.
     */
    public File getSelectedFile() {
        return selectedFile;
    }

    private void open(File dir) {
        directory = dir;
        refresh();
    }

    private void refresh() {
        entries.clear();
        // Comparison uses File.equals, so the up row is left out exactly when the shown folder is
        // the root; otherwise it sits at position 0, which onItemClick relies on.
        if (!directory.equals(root)) {
            entries.add(new FileEntry(null));
        }
        // A null filter lists everything; listFiles gives null when the folder can't be read,
        // leaving only the up row if there is one.
        File[] files = directory.listFiles(fileFilter);
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // Folders sort before files; within each group names compare ignoring case, so
                    // "b.txt" follows "A.txt".
                    if (a.isDirectory() != b.isDirectory()) {
                        return a.isDirectory() ? -1 : 1;
                    }
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            for (File file : files) {
                entries.add(new FileEntry(file, file.equals(selectedFile)));
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File file = entries.get(position).getFile();
        // The null file marks the up row, which exists only below the root, so its parent is the
        // next folder toward the root.
        if (file == null) {
            open(directory.getParentFile());
        } else if (file.isDirectory()) {
            open(file);
        } else {
            // Clicking the selected file again clears it; clicking another file replaces the
            // choice, so at most one is selected.
            selectedFile = file.equals(selectedFile) ? null : file;
            refresh();
        }
    }

    private class EntryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are, so every field below is set on each call to
            // overwrite old values.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_file, parent, false);
            }
            FileEntry entry = entries.get(position);
            File file = entry.getFile();
            ((ImageView) convertView.findViewById(R.id.m_icon_iv)).setImageDrawable(iconProvider.getIcon(file));
            ((TextView) convertView.findViewById(R.id.m_name_tv)).setText(file == null ? "返回上一级" : entry.getName());
            ImageView choice = convertView.findViewById(R.id.m_choice_iv);
            // Only plain files show a choice mark; the up row and folders hide it.
            if (file == null || file.isDirectory()) {
                choice.setVisibility(View.GONE);
            } else {
                choice.setVisibility(View.VISIBLE);
                choice.setImageResource(entry.isSelected() ? R.mipmap.icon_choose : R.mipmap.icon_unchoose);
            }
            return convertView;
        }
    }
}
