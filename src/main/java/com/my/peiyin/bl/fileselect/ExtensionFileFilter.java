/*
 * Filters files for a file picker by name endings: with a non-empty list it hides names starting
 * with a dot, keeps directories so they stay browsable, and keeps files whose name ends with a
 * listed entry.
 */
package com.my.peiyin.bl.fileselect;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

public class ExtensionFileFilter implements FileFilter {
    private List<String> extensions;

    public ExtensionFileFilter(List<String> exs) {
        this.extensions = exs;
    }

    @Override
    public boolean accept(File f) {
        if (!extensions.isEmpty()) {
            if (f.getName().startsWith(".")) {
                return false;
            }
            if (f.isDirectory()) {
                return true;
            }
            for (String extension : extensions) {
                // The name is lowercased but the entries are not, so "mp3" matches "Song.MP3"
                // while "MP3" matches nothing.
                if (f.getName().toLowerCase().endsWith(extension)) {//接受准许的文件扩展名
                    return true;
                }
            }
            return false;
        }
        return true;//这里接受所有文件  
    }
}
