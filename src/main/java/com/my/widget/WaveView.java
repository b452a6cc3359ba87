package com.my.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedList;

/**
 * A scrolling waveform of the recording level: each added 16-bit sample becomes a vertical bar,
 * new bars come in at the right and the oldest drop off the left.
 */
public class WaveView extends View {
    private final LinkedList<Short> samples = new LinkedList<>();
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Distance between two bars, in pixels. */
    private final float step;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        step = 3 * density;
        barPaint.setColor(Color.parseColor("#F5455F"));
        barPaint.setStrokeWidth(1.5f * density);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        centerPaint.setColor(Color.parseColor("#33F5455F"));
        centerPaint.setStrokeWidth(density);
    }

    public void addSample(short sample) {
        synchronized (samples) {
            samples.add(sample);
            int max = (int) (getWidth() / step) + 1;
            while (samples.size() > max) {
                samples.removeFirst();
            }
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        canvas.drawLine(0, cy, getWidth(), cy, centerPaint);
        synchronized (samples) {
            // The newest sample sits at the right edge.
            float x = getWidth() - (samples.size() - 1) * step;
            for (short sample : samples) {
                float h = Math.max(1f, Math.abs(sample) / 32768f * cy);
                canvas.drawLine(x, cy - h, x, cy + h, barPaint);
                x += step;
            }
        }
    }
}
