/*
 * Draws a row of equal-width tabs inside a pill-shaped outline and tracks which one is selected.
 * Sizes scale with density: a 1dp outline, 14dp text, 32dp height and 32dp of padding per tab.
 * onMeasure sizes the strip from the widest title. onDraw paints the filled indicator, the titles
 * and then the outline, and onTouchEvent turns a finger lift into a tab index for the listener.
 */
package com.my.peiyin.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.flyco.tablayout.listener.OnTabSelectListener;

/**
 * A segmented tab strip: equal tabs in a rounded outlined bar, the selected one filled with the
 * indicator colour and its title in white, the others titled in the indicator colour. A tap
 * selects a tab and tells the listener (onTabReselect when it was already selected).
 */
public class SegmentTabLayout2 extends View {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float density;
    private String[] titles = new String[0];
    private int currentTab;
    /**
     * This colour is used both for the fill and for unselected titles. setIndicatorColor changes
     * those two but not the outline.
     */
    private int indicatorColor = Color.parseColor("#F5455F");
    private OnTabSelectListener listener;

    public SegmentTabLayout2(Context context) {
        this(context, null);
    }

    public SegmentTabLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(density);
        barPaint.setColor(indicatorColor);
        indicatorPaint.setColor(indicatorColor);
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTabData(String[] titles) {
        this.titles = titles;
        // The width depends on the titles, so a new measure is needed and not only a redraw.
        requestLayout();
        invalidate();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the selection without calling the listener.
     */
    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setBarStrokeColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (String title : titles) {
            widest = Math.max(widest, textPaint.measureText(title));
        }
        // Each tab gets the widest title plus 32dp. At density 2, a widest title of 60px and three
        // tabs give (60 + 64) × 3 = 372px, and resolveSize lets the parent's spec override that.
        int width = resolveSize((int) ((widest + 32 * density) * titles.length), widthMeasureSpec);
        int height = resolveSize((int) (32 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke keeps the outline inside the view instead of clipping it at
        // the edges. A radius of half the height gives round ends.
        float half = barPaint.getStrokeWidth() / 2;
        rect.set(half, half, getWidth() - half, getHeight() - half);
        float radius = rect.height() / 2;
        if (titles.length > 0) {
            float tabWidth = rect.width() / titles.length;
            RectF indicator = new RectF(rect.left + tabWidth * currentTab, rect.top,
                    rect.left + tabWidth * (currentTab + 1), rect.bottom);
            canvas.drawRoundRect(indicator, radius, radius, indicatorPaint);
            // ascent is negative, so subtracting the average of descent and ascent puts the text's
            // vertical middle on the bar's centre.
            float baseline = rect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
            for (int i = 0; i < titles.length; i++) {
                textPaint.setColor(i == currentTab ? Color.WHITE : indicatorColor);
                canvas.drawText(titles[i], rect.left + tabWidth * (i + 0.5f), baseline, textPaint);
            }
        }
        canvas.drawRoundRect(rect, radius, radius, barPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Claiming the down event only when there are tabs is what lets the up event arrive.
            // With no titles, the view passes the gesture on.
            return titles.length > 0;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Maps x to a tab and clamps it, so a lift past either edge picks the end tab. For
            // example, width 300, three tabs and x = 250 give 750 / 300 = 2.
            int tab = Math.max(0, Math.min(titles.length - 1, (int) (event.getX() * titles.length / getWidth())));
            if (tab == currentTab) {
                if (listener != null) {
                    listener.onTabReselect(tab);
                }
            } else {
                // The selection is stored and redrawn before onTabSelect runs, so the listener
                // sees the new tab.
                setCurrentTab(tab);
                if (listener != null) {
                    listener.onTabSelect(tab);
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
