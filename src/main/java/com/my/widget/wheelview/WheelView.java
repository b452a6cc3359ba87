/*
 * Keeps one pixel position, currentItem * itemHeight + offset, and draws the rows to match: every
 * row sits in one vertical LinearLayout that is measured and laid out off-screen, then drawn
 * shifted so the current row's centre lands on the view's centre. Drags move the position through
 * setPosition, which clamps it, rounds it to the nearest row and reports a row change at once.
 * Flings and the final settling run through the Scroller, stepped in computeScroll. A scroll ends
 * only once the offset is back to zero; only then do the scrolling listeners hear
 * onScrollingFinished.
 */
package com.my.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.my.widget.wheelview.adapter.BaseWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel. The rows come from a BaseWheelTextAdapter; visibleItems rows show at a
 * time and the current one sits between two lines in the middle, with the rows above and below
 * fading out. Dragging and flinging turn it; when it stops it settles on the nearest row. Changes
 * of the current row go to the changing listeners (IdKeys), the start and end of a scroll to the
 * scrolling listeners.
 */
public class WheelView extends View {
    /**
     * Length of the settling animation, in milliseconds.
     */
    private static final int SETTLE_DURATION = 300;

    /**
     * Never attached to a window; it only holds the rows and is measured, laid out and drawn by
     * hand.
     */
    private final LinearLayout itemsLayout;
    private final List<IdKeys> changingListeners = new ArrayList<>();
    private final List<WheelScrollListener> scrollingListeners = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint topShadePaint = new Paint();
    private final Paint bottomShadePaint = new Paint();
    private final GestureDetector gestureDetector;
    private final Scroller scroller;
    private BaseWheelTextAdapter viewAdapter;
    private int visibleItems = 5;
    private int currentItem;
    /**
     * Set by layoutItems; zero before the first measure or when there are no rows, and
     * onTouchEvent ignores touches while it is zero.
     */
    private int itemHeight;
    /** Pixels the wheel is turned past the current row, towards the next ones when positive. */
    private int offset;
    /**
     * Set by the first onScroll of a drag and cleared only in settle, so each onScrollingStarted
     * is followed by one onScrollingFinished.
     */
    private boolean scrolling;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        linePaint.setColor(Color.parseColor("#E5E5E5"));
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a running fling or settle so the finger takes over from the current
                // position; returning true lets the detector go on to report scrolls and flings.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!scrolling) {
                    scrolling = true;
                    for (WheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(WheelView.this);
                    }
                }
                // distanceY is the last move's distance, positive when the finger goes up, so
                // dragging up turns towards later rows; the int cast drops fractions of a pixel on
                // each event.
                setPosition(getPosition() + (int) distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because a downward fling (positive velocityY) must lower
                // the position; the Scroller's bounds keep it within 0..maxPosition, and
                // computeScroll applies each step.
                scroller.fling(0, getPosition(), 0, (int) -velocityY, 0, 0, 0, maxPosition());
                invalidate();
                return true;
            }
        });
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setViewAdapter(BaseWheelTextAdapter adapter) {
        viewAdapter = adapter;
        itemsLayout.removeAllViews();
        for (int i = 0; i < adapter.getItemsCount(); i++) {
            itemsLayout.addView(adapter.getItemView(i, null, itemsLayout));
        }
        offset = 0;
        // When the new adapter has fewer rows, the current row moves to the last one, or to 0 when
        // there are none, and listeners hear that as a change.
        if (currentItem >= adapter.getItemsCount()) {
            changeCurrent(Math.max(0, adapter.getItemsCount() - 1));
        }
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        // Jumps without animation: the scroller is stopped and the offset cleared first, so a
        // running fling or settle can't move the wheel off the new row.
        scroller.forceFinished(true);
        offset = 0;
        changeCurrent(index);
        invalidate();
    }

    public void addChangingListener(IdKeys listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(WheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private void changeCurrent(int index) {
        // Setting the same index reports nothing, so during a drag listeners hear each row only as
        // the centre passes onto it.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (IdKeys listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    private int getPosition() {
        return currentItem * itemHeight + offset;
    }

    private int maxPosition() {
        // Position of the last row's top; 10 rows of 40px give 360, and no rows give 0.
        return Math.max(0, (itemsLayout.getChildCount() - 1) * itemHeight);
    }

    /** Turns the wheel to a position in pixels from the first row, kept within the rows. */
    private void setPosition(int position) {
        position = Math.max(0, Math.min(maxPosition(), position));
        // Rounds to the nearest row, so the offset stays within half a row: with 40px rows,
        // position 130 gives row 3 and offset 10, position 150 gives row 4 and offset -10.
        int index = Math.round((float) position / itemHeight);
        offset = position - index * itemHeight;
        changeCurrent(index);
        invalidate();
    }

    /** Settles on the current row, then reports the end of the scroll. */
    private void settle() {
        if (offset != 0) {
            // Scrolls by -offset back onto the row over 300 ms; e.g. at position 150 with offset
            // -10 it moves to 160. When the scroller finishes, computeScroll calls settle again,
            // now with offset 0, which ends the scroll.
            scroller.startScroll(0, getPosition(), 0, -offset, SETTLE_DURATION);
            invalidate();
        } else if (scrolling) {
            scrolling = false;
            for (WheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset is still true on the step that finishes the scroller, so that last
        // position is applied before isFinished hands over to settle.
        if (scroller.computeScrollOffset()) {
            setPosition(scroller.getCurrY());
            if (scroller.isFinished()) {
                settle();
            } else {
                // Asks for the next frame so the fling or settle keeps running.
                postInvalidateOnAnimation();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (itemHeight == 0) {
            return false;
        }
        gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        // The detector runs first, so a fling from this lift has already started the scroller;
        // settling here only when it is finished leaves the flung wheel to settle from
        // computeScroll once it stops.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            settle();
        }
        return true;
    }

    private void layoutItems(int width) {
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
        int count = itemsLayout.getChildCount();
        // The row height is the average, total height over row count: 5 rows measuring 200px give
        // 40px.
        itemHeight = count == 0 ? 0 : itemsLayout.getMeasuredHeight() / count;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            // Without an exact width the rows are measured unconstrained, so the wheel asks for
            // its widest row plus padding.
            itemsLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            width = resolveSize(itemsLayout.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        }
        layoutItems(width - getPaddingLeft() - getPaddingRight());
        // Asks for visibleItems rows: 5 rows of 40px with no padding ask for 200px.
        int height = resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each fade reaches from its edge to the middle row: h=200 with 40px rows gives 80px of
        // fade above and below.
        int shade = (h - itemHeight) / 2;
        topShadePaint.setShader(new LinearGradient(0, 0, 0, shade,
                0xEEFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
        bottomShadePaint.setShader(new LinearGradient(0, h - shade, 0, h,
                0x00FFFFFF, 0xEEFFFFFF, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (itemsLayout.isLayoutRequested()) {
            // A row changed (e.g. its text size); lay the rows out again.
            layoutItems(width - getPaddingLeft() - getPaddingRight());
        }
        float center = height / 2f;
        if (itemsLayout.getChildCount() > 0) {
            View current = itemsLayout.getChildAt(currentItem);
            // Shifts the layout so the current row's centre meets the view's centre, less the
            // offset: height 200, a row at top 120 with height 40 and offset 10 give 100 - 140 -
            // 10 = -50.
            float top = center - (current.getTop() + current.getHeight() / 2f) - offset;
            canvas.save();
            // Clips to the padded area so rows scrolled past it are not drawn over the padding.
            canvas.clipRect(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom());
            canvas.translate(getPaddingLeft(), top);
            itemsLayout.draw(canvas);
            canvas.restore();
        }
        // The two lines frame one row height around the centre, where the current row sits when
        // the offset is zero.
        float lineTop = center - itemHeight / 2f;
        float lineBottom = center + itemHeight / 2f;
        canvas.drawRect(0, 0, width, lineTop, topShadePaint);
        canvas.drawRect(0, lineBottom, width, height, bottomShadePaint);
        canvas.drawLine(0, lineTop, width, lineTop, linePaint);
        canvas.drawLine(0, lineBottom, width, lineBottom, linePaint);
    }
}
