/*
 * Pairs a File with a selection flag for the file dialog; the flag is false unless the
 * two-argument constructor sets it, and nothing changes it afterwards.
 */
package com.my.peiyin.bl.fileselect;

import java.io.File;

/**
 * 文件对话框支持类
 */

public class FileEntry {
    private File file;
    private boolean selected = false;

    public String getName() {
        return file.getName();
    }

    public FileEntry(File f) {
        this.file = f;
    }


    public boolean isSelected() {
        return selected;
    }


    public File getFile() {
        return file;
    }

    public FileEntry(File f, boolean selected) {
        this.file = f;
        this.selected = selected;
    }
}
