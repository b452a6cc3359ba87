package com.my.peiyin.audio.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.my.peiyin.bl.bizinterface.model.ImagePiece;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawing for the three-column cover ("三联封面"): titles in the top corners, sequence numbers on
 * each cell of the 3 x 1, 3 x 2 and 3 x 3 grids, and cutting the picture into its cells. Every
 * method draws on a copy and leaves the given bitmap unchanged. Text sizes and margins are in dp.
 */
public class CommonDialog {

    private static final int COLUMNS = 3;

    /**
     * Draws text in the top-left corner, marginLeft dp from the left and marginTop dp from the top.
     */
    public static Bitmap addLeftTitle(Context context, Bitmap src, String text, int textSizeDp, int color, int marginLeft, int marginTop) {
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = textPaint(context, out, textSizeDp, color);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        new Canvas(out).drawText(text, scaled(context, out, marginLeft), scaled(context, out, marginTop) + bounds.height(), paint);
        return out;
    }

    /**
     * Draws text in the top-right corner, marginRight dp from the right and marginTop dp from the
     * top.
     */
    public static Bitmap addRightTitle(Context context, Bitmap src, String text, int textSizeDp, int color, int marginRight, int marginTop) {
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = textPaint(context, out, textSizeDp, color);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        float x = out.getWidth() - scaled(context, out, marginRight) - paint.measureText(text);
        new Canvas(out).drawText(text, x, scaled(context, out, marginTop) + bounds.height(), paint);
        return out;
    }

    /** Numbers the 3 x 1 grid. */
    public static Bitmap applyStyleOne(Context context, Bitmap src, boolean forward, int textSizeDp, int color) {
        return number(context, src, 1, forward, textSizeDp, color);
    }

    /** Numbers the 3 x 2 grid. */
    public static Bitmap applyStyleTwo(Context context, Bitmap src, boolean forward, int textSizeDp, int color) {
        return number(context, src, 2, forward, textSizeDp, color);
    }

    /** Numbers the 3 x 3 grid. */
    public static Bitmap applyStyleThree(Context context, Bitmap src, boolean forward, int textSizeDp, int color) {
        return number(context, src, 3, forward, textSizeDp, color);
    }

    /**
     * Cuts the picture into rows x columns equal cells, row by row from the top left.
     */
    public static List<ImagePiece> splitImage(Bitmap src, int columns, int rows) {
        List<ImagePiece> pieces = new ArrayList<>();
        int w = src.getWidth() / columns;
        int h = src.getHeight() / rows;
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                ImagePiece piece = new ImagePiece();
                piece.index = r * columns + c;
                piece.bitmap = Bitmap.createBitmap(src, c * w, r * h, w, h);
                pieces.add(piece);
            }
        }
        return pieces;
    }

    /**
     * Writes 1..n centred in the cells, left to right and top to bottom; backwards (n..1) when
     * forward is false.
     */
    private static Bitmap number(Context context, Bitmap src, int rows, boolean forward, int textSizeDp, int color) {
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        Paint paint = textPaint(context, out, textSizeDp, color);
        paint.setTextAlign(Paint.Align.CENTER);
        float cellW = out.getWidth() / (float) COLUMNS;
        float cellH = out.getHeight() / (float) rows;
        int count = rows * COLUMNS;
        for (int i = 0; i < count; i++) {
            String text = String.valueOf(forward ? i + 1 : count - i);
            float x = (i % COLUMNS + 0.5f) * cellW;
            float y = (i / COLUMNS + 0.5f) * cellH - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(text, x, y, paint);
        }
        return out;
    }

    /**
     * Text sizes and margins are given in dp of a screen-wide picture and scaled to the bitmap, so
     * the marks look the same on a small or a large picture.
     */
    private static float scaled(Context context, Bitmap bitmap, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        return dp * density * bitmap.getWidth() / screenWidth;
    }

    private static Paint textPaint(Context context, Bitmap bitmap, int textSizeDp, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(scaled(context, bitmap, textSizeDp));
        paint.setFakeBoldText(true);
        return paint;
    }
}
