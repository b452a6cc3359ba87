/*
 * Supplies file-picker icons: a back icon for null, a folder icon for directories, and for files a
 * copy of the generic file bitmap with the uppercased extension drawn on it in white, cached per
 * extension so each label is drawn once.
 */
package com.my.peiyin.bl.fileselect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.my.peiyin.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FileIconCache implements FileSelectView.IconProvider {
    /**
     * Keyed by the uppercased extension, so "a.mp3" and "b.MP3" share one drawable.
     */
    private Map<String, BitmapDrawable> iconCache = new HashMap<>();
    private Context context;

    public FileIconCache(Context context) {
        this.context = context;
    }

    @Override
    public Drawable getIcon(File file) {
        if (file == null) {
            return context.getResources().getDrawable(R.mipmap.allfolder_back);
        }
        if (file.isDirectory()) {
            return context.getResources().getDrawable(R.mipmap.allfolder_dir);
        }
        // Takes the text after the last dot, e.g. "song.mp3" gives "MP3"; with no dot lastIndexOf
        // returns -1, so the whole name is used.
        String type = file.getName().substring(file.getName().lastIndexOf(".") + 1).toUpperCase();
        BitmapDrawable d = iconCache.get(type);
        BitmapDrawable common = (BitmapDrawable) context.getResources().getDrawable(R.drawable.file_common);
        // Extensions longer than five characters get the plain generic icon and are not cached.
        if (type.length()>5) {
            return common;
        }
        if (d != null)
            return d;
        // Copied as a mutable bitmap so drawing text does not alter the generic resource bitmap.
        Bitmap bitmap = common.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
        paint.setTextSize(35);
        paint.setColor(0xffffffff);
        Rect r = new Rect();
        paint.getTextBounds(type, 0, type.length(), r);
        canvas.drawText(type, (bitmap.getWidth() / 2) - ((r.right - r.left) / 2) - 10, (bitmap.getHeight() / 2) + ((r.bottom - r.top) / 2) + 20, paint);
        d = new BitmapDrawable(bitmap);
        iconCache.put(type, d);
        return d;
    }
}
