/*
 * Draws a fixed 270-degree arc inside a centred square and turns it by elapsed time: each onDraw
 * advances the angle by the time since the previous frame and schedules the next frame, so it
 * spins for as long as it is drawn. The square is recomputed on size change and on setBarWidth,
 * and becoming visible restarts the clock.
 */
package com.my.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * An endless loading spinner: an arc that turns round the centre while the view is shown. The bar
 * width can be set from code.
 */
public class ProgressWheel extends View {
    /** Degrees turned per second. */
    private static final float SPIN_SPEED = 230f;
    private static final float ARC_LENGTH = 270f;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float angle;
    private long lastTime;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        barPaint.setColor(Color.parseColor("#F5455F"));
    }

    public void setBarWidth(int barWidth) {
        barPaint.setStrokeWidth(barWidth);
        // The width is in raw pixels; the rect is redone at once because no size change follows
        // this call.
        updateRect(getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateRect(w, h);
    }

    private void updateRect(int w, int h) {
        float half = barPaint.getStrokeWidth() / 2;
        // Largest square fitting the content area, centred and shrunk by half the stroke so the
        // bar stays inside: 100 by 60 px with stroke 6 gives 23..77 by 3..57.
        float size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - size) / 2 + half;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - size) / 2 + half;
        rect.set(left, top, left + size - 2 * half, top + size - 2 * half);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        // Zero means no earlier frame, so the first frame draws without turning; a 16 ms frame
        // turns 3.68 degrees.
        if (lastTime != 0) {
            angle = (angle + SPIN_SPEED * (now - lastTime) / 1000f) % 360f;
        }
        lastTime = now;
        // Canvas angles start at three o'clock, so minus 90 starts the sweep at the top.
        canvas.drawArc(rect, angle - 90, ARC_LENGTH, false, barPaint);
        // Keeps turning for as long as the wheel is drawn.
        postInvalidateOnAnimation();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            // Drops the old timestamp so time spent hidden does not make the arc jump.
            lastTime = 0;
            invalidate();
        }
    }
}
