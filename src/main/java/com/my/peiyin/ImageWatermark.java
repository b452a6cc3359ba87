package com.my.peiyin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.utils.common.DisplayUtils;

/**
 * Stamps a line of text onto a picture (the user-ID watermark on the face image).
 */
public class ImageWatermark {

    /**
     * Returns a copy of bitmap with text drawn at its bottom-left corner. size is the text size,
     * paddingLeft and paddingBottom the distance from the left and bottom edges, all in dp.
     */
    public static Bitmap createWatermark(Context context, Bitmap bitmap, String text, int size,
                                         int color, int paddingLeft, int paddingBottom) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(DisplayUtils.dpToPx(size, context));
        Canvas canvas = new Canvas(result);
        canvas.drawText(text, DisplayUtils.dpToPx(paddingLeft, context),
                result.getHeight() - DisplayUtils.dpToPx(paddingBottom, context), paint);
        return result;
    }
}
