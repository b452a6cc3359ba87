/*
 * Dims the view outside a centred card-shaped frame, outlines that frame in white and hands it to
 * callers so the same area can be cut from the picture. Any type other than MASK_TYPE_NONE gets
 * the same frame. The frame is recomputed from the view size on each size or type change.
 */
package com.my.ocr.ui.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dims everything outside a card-shaped frame. Type 0 has no frame (the whole view is the frame);
 * the card types (1 ID card front, 2 ID card back, 11 bank card) show a centred frame with the
 * card's 85.6 x 54 mm proportions.
 */
public class MaskView extends View {

    public static final int MASK_TYPE_NONE = 0;

    private int maskType = MASK_TYPE_NONE;
    private final Rect frame = new Rect();
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public MaskView(Context context) {
        this(context, null);
    }

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(Color.argb(160, 0, 0, 0));
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        // The stroke width is 2 dp in pixels, e.g. 6 px at density 3.0.
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
    }

    public void setMaskType(int maskType) {
        this.maskType = maskType;
        // Before the first layout the width and height are 0, which leaves an empty frame at
        // (0,0); onSizeChanged recomputes it later.
        updateFrame(getWidth(), getHeight());
        invalidate();
    }

    public int getMaskType() {
        return maskType;
    }

    /**
     * The frame in this view's coordinates.
     */
    public Rect getFrameRect() {
        if (maskType == MASK_TYPE_NONE) {
            return new Rect(0, 0, getWidth(), getHeight());
        }
        // Returns a copy, so callers cannot move the stored frame.
        return new Rect(frame);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateFrame(w, h);
    }

    private void updateFrame(int w, int h) {
        // For a 1080x1920 view: width 864, height (int)(46656 / 85.6) = 545, left 108, top 1375 /
        // 2 = 687, giving the frame (108, 687, 972, 1232).
        int frameWidth = (int) (w * 0.8f);
        int frameHeight = (int) (frameWidth * 54 / 85.6f);
        int left = (w - frameWidth) / 2;
        int top = (h - frameHeight) / 2;
        frame.set(left, top, left + frameWidth, top + frameHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (maskType == MASK_TYPE_NONE) {
            return;
        }
        path.reset();
        // With EVEN_ODD, the area inside both rectangles, which is the frame, stays unfilled, so
        // only the outside is dimmed.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        path.addRect(frame.left, frame.top, frame.right, frame.bottom, Path.Direction.CW);
        canvas.drawPath(path, maskPaint);
        canvas.drawRect(frame, linePaint);
    }
}
