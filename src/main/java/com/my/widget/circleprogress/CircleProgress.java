/*
 * Draws a ring whose sweep shows value as a share of 100: a full grey stroke first, then a
 * round-capped arc from the top, clockwise, over it. The ring's rect is fitted in onSizeChanged
 * and is used both for drawing and as the gradient's centre, so the shader is rebuilt whenever the
 * size or the colours change, while setValue only asks for a redraw. The value is not clamped: 150
 * gives a 540 degree sweep, which draws the whole ring.
 */
package com.my.widget.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress ring: a grey full circle with an arc over it from the top, clockwise, for value out
 * of 100. The arc is painted with the gradient colours when they are set, else in one colour.
 */
public class CircleProgress extends View {
    private static final float MAX_VALUE = 100f;

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int[] gradientColors;
    private float value;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float width = 4 * getResources().getDisplayMetrics().density;
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(width);
        bgPaint.setColor(Color.parseColor("#E5E5E5"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(width);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.parseColor("#F5455F"));
    }

    public void setGradientColors(int[] colors) {
        gradientColors = colors;
        updateShader();
        invalidate();
    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    public void reset() {
        setValue(0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The stroke is centred on the rect's edge, so the rect is inset by half its width to keep
        // the stroke inside the view; a 4dp stroke at density 2 is 8px wide, giving a 4px inset.
        float half = bgPaint.getStrokeWidth() / 2;
        float size = Math.min(w, h);
        // The square of side min(w, h) is centred along the longer side: for w=300 and h=200 the
        // side is 200, so left is 50 + 4 and top is 0 + 4 with an 8px stroke.
        float left = (w - size) / 2 + half;
        float top = (h - size) / 2 + half;
        // Right and bottom are the far edges of the square, pulled in by the same half stroke, so
        // the drawn ring is exactly the square.
        rect.set(left, top, left + size - 2 * half, top + size - 2 * half);
        // Rebuilds the gradient around the new centre; one set before the first layout was built
        // around the still-empty rect's centre at (0, 0).
        updateShader();
    }

    private void updateShader() {
        // Without gradient colours the shader is removed, so the arc falls back to arcPaint's
        // single colour.
        if (gradientColors == null) {
            arcPaint.setShader(null);
            return;
        }
        // The sweep starts at 3 o'clock; turned to start at the top like the arc.
        SweepGradient shader = new SweepGradient(rect.centerX(), rect.centerY(), gradientColors, null);
        Matrix matrix = new Matrix();
        matrix.setRotate(-90, rect.centerX(), rect.centerY());
        shader.setLocalMatrix(matrix);
        arcPaint.setShader(shader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawArc(rect, 0, 360, false, bgPaint);
        // The sweep is the value's share of 360 degrees, starting at the top: a value of 25 sweeps
        // 90 degrees, from 12 to 3 o'clock.
        canvas.drawArc(rect, -90, 360 * value / MAX_VALUE, false, arcPaint);
    }
}
