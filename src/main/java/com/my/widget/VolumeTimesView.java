/*
 * A slider over integer values 1 to 30, drawn as a track with a coloured part up to a round thumb
 * and labels at 10, 20 and 30. A touch maps the finger's x onto that range; each changed value is
 * redrawn and sent to onSpeedChanged, and the first change within one gesture is preceded by
 * resetPlayer. The changedInDrag flag, cleared on each down, ties those two calls to the gesture.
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
 * Volume multiplier slider, in tenths: 1 to 30 (0.1 to 3.0 times), starting at 20 (2.0 times, the
 * screen's default). Each new value goes to onSpeedChanged; the first change of a drag also asks
 * the host to drop what it played or made with the old value (resetPlayer).
 */
public class VolumeTimesView extends View {

    public interface ProgressListener {
        /** The multiplier in tenths, e.g. 15 for 1.5 times. */
        void onSpeedChanged(int speed);

        void resetPlayer();
    }

    private static final int MIN = 1;
    private static final int MAX = 30;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final float thumbRadius;
    private int value = 20;
    /**
     * True once the value has changed in the current gesture; it is set even when no listener is
     * attached.
     */
    private boolean changedInDrag;
    private ProgressListener listener;

    public VolumeTimesView(Context context) {
        this(context, null);
    }

    public VolumeTimesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        trackPaint.setColor(Color.parseColor("#E5E5E5"));
        trackPaint.setStrokeWidth(4 * density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        activePaint.setColor(Color.parseColor("#F5455F"));
        activePaint.setStrokeWidth(4 * density);
        activePaint.setStrokeCap(Paint.Cap.ROUND);
        thumbPaint.setColor(Color.parseColor("#F5455F"));
        textPaint.setColor(Color.parseColor("#999999"));
        textPaint.setTextSize(11 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (50 * density), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    private float left() {
        // The track ends sit a thumb radius plus 6 dp inside the padding so the thumb and the end
        // labels fit.
        return getPaddingLeft() + thumbRadius + 6 * density;
    }

    private float right() {
        return getWidth() - getPaddingRight() - thumbRadius - 6 * density;
    }

    private float xOf(int v) {
        // Maps 1 to the left end and 30 to the right end: on a 290 px track, 20 sits 290 × 19 / 29
        // = 190 px in.
        return left() + (right() - left()) * (v - MIN) / (MAX - MIN);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track sits 6 dp above the centre to leave room for the labels below it.
        float cy = getHeight() / 2f - 6 * density;
        canvas.drawLine(left(), cy, right(), cy, trackPaint);
        float x = xOf(value);
        canvas.drawLine(left(), cy, x, cy, activePaint);
        // Labels under the track at 1, 2 and 3 times.
        float labelY = cy + thumbRadius + textPaint.getTextSize() + 2 * density;
        for (int v = 10; v <= MAX; v += 10) {
            // Integer division turns 10, 20 and 30 into 1, 2 and 3.
            canvas.drawText(v / 10 + "倍", xOf(v), labelY, textPaint);
        }
        canvas.drawCircle(x, cy, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each down starts a new gesture, so its first change calls resetPlayer again; the
                // down then falls through into the move handling.
                changedInDrag = false;
                getParent().requestDisallowInterceptTouchEvent(true);
            case MotionEvent.ACTION_MOVE:
                float ratio = (event.getX() - left()) / (right() - left());
                // Clamped ratio times 29, rounded, plus 1: a ratio of 0.5 gives 1 + round(14.5) =
                // 16.
                int v = MIN + Math.round(Math.max(0f, Math.min(1f, ratio)) * (MAX - MIN));
                // Nothing is reported when the value under the finger equals the current one, a
                // down included.
                if (v != value) {
                    value = v;
                    invalidate();
                    if (listener != null) {
                        if (!changedInDrag) {
                            listener.resetPlayer();
                        }
                        listener.onSpeedChanged(value);
                    }
                    changedInDrag = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
