/*
 * A horizontal slider holding an integer progress from 0 to 100, drawn as eleven ticks, a grey
 * track, a coloured part up to the thumb and a white shadowed thumb. Touch maps the finger's x
 * onto the track, stores the rounded value, redraws and calls onProgressChanged; release or cancel
 * calls onProgressEnd. The listener is optional, and the stored value changes only through touch.
 */
package com.my.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The pause slider of the text editors: a track from 0 to 100 (tenths of a second, so 0 to 10
 * seconds) with a thumb. Dragging reports each new value through ProgressListener, and lifting the
 * finger reports the end of the drag. It starts at 5 (0.5 s), the editors' default "[0.5秒]" tag.
 */
public class DelayTimeView extends View {

    /**
     * Hears the slider. Implementers use one of two pairs: onProgressChanged/onProgressEnd, or
     * onProgress/hideProgressText; the first pair forwards to the second by default.
     */
    public interface ProgressListener {
        default void onProgress(int progress) {
        }

        /**
         * The view calls only onProgressChanged and onProgressEnd; a listener overriding them
         * skips the forwarding to onProgress and hideProgressText.
         */
        default void onProgressChanged(int progress) {
            onProgress(progress);
        }

        default void hideProgressText() {
        }

        default void onProgressEnd() {
            hideProgressText();
        }
    }

    private static final int MAX = 100;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final float thumbRadius;
    private int progress = 5;
    private ProgressListener listener;

    public DelayTimeView(Context context) {
        this(context, null);
    }

    public DelayTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        trackPaint.setColor(Color.parseColor("#E5E5E5"));
        trackPaint.setStrokeWidth(4 * density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        activePaint.setColor(Color.parseColor("#F5455F"));
        activePaint.setStrokeWidth(4 * density);
        activePaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint.setColor(Color.parseColor("#BBBBBB"));
        tickPaint.setStrokeWidth(density);
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setShadowLayer(2 * density, 0, density, 0x55000000);
        // The thumb's shadow layer needs software drawing here; hardware-accelerated rendering may
        // not draw shadow layers on shapes.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 40 dp of height, limited or replaced by the parent's spec; the width takes what
        // the parent offers.
        int height = resolveSize((int) (40 * density), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    private float trackLeft() {
        // Insets the track by the thumb radius plus 1 dp on each side so the thumb is not clipped
        // at 0 or 100.
        return getPaddingLeft() + thumbRadius + density;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadius - density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = trackLeft();
        float right = trackRight();
        float cy = getHeight() / 2f;
        // One tick per second.
        for (int i = 0; i <= 10; i++) {
            float x = left + (right - left) * i / 10f;
            canvas.drawLine(x, cy - 6 * density, x, cy + 6 * density, tickPaint);
        }
        canvas.drawLine(left, cy, right, cy, trackPaint);
        // Float maths: on a 200 px track, progress 5 puts the thumb 10 px from the left end.
        float x = left + (right - left) * progress / MAX;
        canvas.drawLine(left, cy, x, cy, activePaint);
        canvas.drawCircle(x, cy, thumbRadius, thumbPaint);
        canvas.drawCircle(x, cy, thumbRadius / 3, activePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the drag until the finger lifts; DOWN
                // then falls through into MOVE, so a tap alone sets the value under the finger.
                getParent().requestDisallowInterceptTouchEvent(true);
            case MotionEvent.ACTION_MOVE:
                float left = trackLeft();
                float right = trackRight();
                float ratio = (event.getX() - left) / (right - left);
                // The ratio is clamped to 0..1 before rounding, so dragging past either end gives
                // 0 or 100; a ratio of 0.237 gives 24.
                int value = Math.round(Math.max(0f, Math.min(1f, ratio)) * MAX);
                // Moves report only real changes, but a down always reports, even on the same
                // value, so the listener hears of every new touch.
                if (value != progress || event.getAction() == MotionEvent.ACTION_DOWN) {
                    progress = value;
                    invalidate();
                    if (listener != null) {
                        listener.onProgressChanged(progress);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Hands interception back to the parent; onProgressEnd follows both a release and
                // a cancel.
                getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) {
                    listener.onProgressEnd();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
