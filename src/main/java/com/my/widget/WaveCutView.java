/*
 * Holds two handle positions as fractions of the track, leftRatio never above rightRatio, and a
 * total length used only to turn those fractions into rounded seconds. onDraw lays out a shaded
 * range, a strip of bars computed from their index alone, the two handles and second labels under
 * them. On touch, a down picks the nearer handle, each move clamps it against the other and
 * reports the range when either rounded second changes, and release or cancel ends the drag.
 * setTotalDur resets the range to the whole length without calling the listener.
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
 * Range picker for cutting audio: a wave strip over the whole length with two handles. The part
 * between the handles is highlighted; dragging a handle reports the range in whole seconds.
 */
public class WaveCutView extends View {

    public interface DragListener {
        /** The range chosen, in seconds from the start. */
        void onCutRangeChanged(int leftDur, int rightDur);
    }

    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint();
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final float handleRadius;
    private final float textHeight;
    /**
     * Zero until setTotalDur is called, so every label and report reads 0 before then.
     */
    private float totalDur;
    /** Handle positions as fractions of the length, 0..1. */
    private float leftRatio = 0f;
    private float rightRatio = 1f;
    /** 1 while the left handle is dragged, 2 for the right one, 0 otherwise. */
    private int dragging;
    private DragListener dragListener;

    public WaveCutView(Context context) {
        this(context, null);
    }

    public WaveCutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        handleRadius = 8 * density;
        wavePaint.setColor(Color.parseColor("#CCCCCC"));
        wavePaint.setStrokeWidth(2 * density);
        selectedWavePaint.setColor(Color.parseColor("#F5455F"));
        selectedWavePaint.setStrokeWidth(2 * density);
        rangePaint.setColor(Color.parseColor("#1AF5455F"));
        handlePaint.setColor(Color.parseColor("#F5455F"));
        handlePaint.setStrokeWidth(2 * density);
        textPaint.setColor(Color.parseColor("#999999"));
        textPaint.setTextSize(11 * density);
        // Font spacing reserved at the bottom for the second labels.
        textHeight = textPaint.getFontSpacing();
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    /** Sets the length in seconds and selects all of it. */
    public void setTotalDur(float totalDur) {
        this.totalDur = totalDur;
        leftRatio = 0f;
        rightRatio = 1f;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (100 * density), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    private float left() {
        return getPaddingLeft() + handleRadius;
    }

    private float right() {
        return getWidth() - getPaddingRight() - handleRadius;
    }

    private int seconds(float ratio) {
        // With a total of 90.4 s, a ratio of 0.5 gives round(45.2) = 45.
        return Math.round(ratio * totalDur);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = left();
        float right = right();
        float width = right - left;
        float top = getPaddingTop() + handleRadius;
        // The strip ends one text line above the bottom padding, giving the labels their own row.
        float bottom = getHeight() - getPaddingBottom() - textHeight;
        float cy = (top + bottom) / 2;
        float leftX = left + width * leftRatio;
        float rightX = left + width * rightRatio;

        canvas.drawRect(leftX, top, rightX, bottom, rangePaint);
        // The strip: bars of a fixed wave shape, coloured inside the range.
        float step = 4 * density;
        int i = 0;
        for (float x = left; x <= right; x += step, i++) {
            // The amplitude depends only on the bar index and ranges from 0.25 to 1, so bar 0 is a
            // quarter height and the shape is the same for any length.
            float amp = (float) (0.25 + 0.75 * Math.abs(Math.sin(i * 0.37) * Math.cos(i * 0.11)));
            float h = (bottom - top) / 2 * amp;
            // A bar takes the highlight colour when its x lies between the two handles, ends
            // included.
            Paint p = x >= leftX && x <= rightX ? selectedWavePaint : wavePaint;
            canvas.drawLine(x, cy - h, x, cy + h, p);
        }
        drawHandle(canvas, leftX, top, bottom);
        drawHandle(canvas, rightX, top, bottom);

        float textY = getHeight() - getPaddingBottom() - textPaint.descent();
        String leftText = seconds(leftRatio) + "s";
        String rightText = seconds(rightRatio) + "s";
        // Each label is centred on its handle but clamped: the left one never starts before x 0,
        // the right one never ends past the view's width.
        canvas.drawText(leftText, Math.max(0, leftX - textPaint.measureText(leftText) / 2), textY, textPaint);
        float rightTextWidth = textPaint.measureText(rightText);
        canvas.drawText(rightText, Math.min(getWidth() - rightTextWidth, rightX - rightTextWidth / 2), textY, textPaint);
    }

    private void drawHandle(Canvas canvas, float x, float top, float bottom) {
        canvas.drawLine(x, top, x, bottom, handlePaint);
        canvas.drawCircle(x, top, handleRadius, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float left = left();
        float width = right() - left;
        float ratio = Math.max(0f, Math.min(1f, (event.getX() - left) / width));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The handle nearer to the finger is taken.
                float toLeft = Math.abs(ratio - leftRatio);
                float toRight = Math.abs(ratio - rightRatio);
                // Ties go by position: midway between separate handles takes the left one; when
                // both sit together, a finger left of them takes the left one and one right of
                // them the right one, and exactly on them takes the left one unless both are at 0,
                // where only the right can move.
                dragging = toLeft < toRight || toLeft == toRight
                        && (ratio < rightRatio || ratio == rightRatio && rightRatio > 0f) ? 1 : 2;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                int oldLeft = seconds(leftRatio);
                int oldRight = seconds(rightRatio);
                if (dragging == 1) {
                    // Each handle is clamped against the other, so they can meet but never cross.
                    leftRatio = Math.min(ratio, rightRatio);
                } else {
                    rightRatio = Math.max(ratio, leftRatio);
                }
                invalidate();
                // Reports only when a rounded second changes, not on every pixel of movement.
                if (dragListener != null && (oldLeft != seconds(leftRatio) || oldRight != seconds(rightRatio))) {
                    dragListener.onCutRangeChanged(seconds(leftRatio), seconds(rightRatio));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = 0;
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
