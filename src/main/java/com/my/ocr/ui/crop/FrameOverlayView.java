/*
 * Keeps a crop rectangle in view coordinates and lets one finger reshape it. On ACTION_DOWN a hit
 * test picks a mode from the corners and the interior, and each ACTION_MOVE passes the finger's
 * delta to drag. onDraw then redraws a thin outline with L-shaped corner marks. frameRect is the
 * only shared state: it is reset to the full view on every size change and read back as integer
 * pixels by getFrameRect.
 */
package com.my.ocr.ui.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop frame drawn over the picture. It starts as the whole view; dragging a corner resizes
 * it, dragging inside moves it.
 */
public class FrameOverlayView extends View {

    private static final int NONE = 0;
    private static final int MOVE = 1;
    private static final int LEFT_TOP = 2;
    private static final int RIGHT_TOP = 3;
    private static final int LEFT_BOTTOM = 4;
    private static final int RIGHT_BOTTOM = 5;

    private final RectF frameRect = new RectF();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Touch radius around each corner and length of each drawn corner mark, in pixels; at density
     * 2 it is 48.
     */
    private final float cornerSize;
    private int touchMode = NONE;
    private float lastX;
    private float lastY;

    public FrameOverlayView(Context context) {
        this(context, null);
    }

    public FrameOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        cornerSize = 24 * density;
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(density);
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeWidth(3 * density);
    }

    /**
     * The frame in this view's coordinates.
     */
    public Rect getFrameRect() {
        Rect rect = new Rect();
        frameRect.round(rect);
        return rect;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Any size change, including the first layout, discards the user's frame and covers the
        // whole view again.
        frameRect.set(0, 0, w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchMode = hitTest(x, y);
                lastX = x;
                lastY = y;
                // Returning false when the press misses the frame declines the gesture, so the
                // view is not sent the later move and up events of that gesture.
                return touchMode != NONE;
            case MotionEvent.ACTION_MOVE:
                // Deltas are taken from the previous event rather than the press point, so each
                // move adds only what changed since the last one; in NONE mode drag changes
                // nothing.
                drag(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = NONE;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private int hitTest(float x, float y) {
        // Each flag accepts both sides of the edge, so a press up to cornerSize outside the frame
        // still grabs a corner.
        boolean left = Math.abs(x - frameRect.left) < cornerSize;
        boolean right = Math.abs(x - frameRect.right) < cornerSize;
        boolean top = Math.abs(y - frameRect.top) < cornerSize;
        boolean bottom = Math.abs(y - frameRect.bottom) < cornerSize;
        // Corners are tested before the interior, so a press near a corner resizes instead of
        // moving; if the frame is narrower than two corner sizes, left wins over right and top
        // over bottom.
        if (left && top) {
            return LEFT_TOP;
        } else if (right && top) {
            return RIGHT_TOP;
        } else if (left && bottom) {
            return LEFT_BOTTOM;
        } else if (right && bottom) {
            return RIGHT_BOTTOM;
        } else if (frameRect.contains(x, y)) {
            return MOVE;
        }
        return NONE;
    }

    private void drag(float dx, float dy) {
        float minSize = cornerSize * 2;
        switch (touchMode) {
            case MOVE:
                // Clamps the move so the frame slides up to the view edge rather than past it:
                // with left at 10 and dx of -30, dx becomes -10 and the frame stops at 0.
                dx = Math.max(-frameRect.left, Math.min(dx, getWidth() - frameRect.right));
                dy = Math.max(-frameRect.top, Math.min(dy, getHeight() - frameRect.bottom));
                frameRect.offset(dx, dy);
                break;
            case LEFT_TOP:
                // A resized edge may neither come closer than minSize to the opposite edge nor
                // leave the view: at density 2, with right at 500, a left edge dragged to 450
                // stops at 404.
                frameRect.left = Math.max(0, Math.min(frameRect.left + dx, frameRect.right - minSize));
                frameRect.top = Math.max(0, Math.min(frameRect.top + dy, frameRect.bottom - minSize));
                break;
            case RIGHT_TOP:
                frameRect.right = Math.min(getWidth(), Math.max(frameRect.right + dx, frameRect.left + minSize));
                frameRect.top = Math.max(0, Math.min(frameRect.top + dy, frameRect.bottom - minSize));
                break;
            case LEFT_BOTTOM:
                frameRect.left = Math.max(0, Math.min(frameRect.left + dx, frameRect.right - minSize));
                frameRect.bottom = Math.min(getHeight(), Math.max(frameRect.bottom + dy, frameRect.top + minSize));
                break;
            case RIGHT_BOTTOM:
                frameRect.right = Math.min(getWidth(), Math.max(frameRect.right + dx, frameRect.left + minSize));
                frameRect.bottom = Math.min(getHeight(), Math.max(frameRect.bottom + dy, frameRect.top + minSize));
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insets by half the corner stroke so the thick marks, centred on their lines, are not
        // clipped where the frame meets the view edge; at density 2 that is 3 pixels.
        float inset = cornerPaint.getStrokeWidth() / 2;
        RectF r = new RectF(frameRect.left + inset, frameRect.top + inset, frameRect.right - inset, frameRect.bottom - inset);
        canvas.drawRect(r, linePaint);
        float c = cornerSize;
        canvas.drawLine(r.left, r.top, r.left + c, r.top, cornerPaint);
        canvas.drawLine(r.left, r.top, r.left, r.top + c, cornerPaint);
        canvas.drawLine(r.right, r.top, r.right - c, r.top, cornerPaint);
        canvas.drawLine(r.right, r.top, r.right, r.top + c, cornerPaint);
        canvas.drawLine(r.left, r.bottom, r.left + c, r.bottom, cornerPaint);
        canvas.drawLine(r.left, r.bottom, r.left, r.bottom - c, cornerPaint);
        canvas.drawLine(r.right, r.bottom, r.right - c, r.bottom, cornerPaint);
        canvas.drawLine(r.right, r.bottom, r.right, r.bottom - c, cornerPaint);
    }
}
