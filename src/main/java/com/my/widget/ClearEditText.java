/*
 * Turns an EditText into a field with a drawn clear button: the constructor widens the right
 * padding by the button's width, onDraw paints a circle with a cross in that strip, and a release
 * landing in the right padding empties the text. The button shows only while the field is focused
 * and non-empty, so the text watcher and the focus callback both redraw whenever either condition
 * can change.
 */
package com.my.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a round clear button at its right end. The button shows while the field has
 * focus and holds text; tapping it empties the field.
 */
public class ClearEditText extends EditText {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final int buttonWidth;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        radius = 8 * density;
        // With density 2, radius is 16 px and the strip 48 px: the circle's diameter plus 8 dp of
        // margin.
        buttonWidth = (int) (2 * radius + 8 * density);
        circlePaint.setColor(Color.parseColor("#CCCCCC"));
        crossPaint.setColor(Color.WHITE);
        crossPaint.setStrokeWidth(1.5f * density);
        crossPaint.setStrokeCap(Paint.Cap.ROUND);
        // Room for the button, so the text never runs under it.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() + buttonWidth, getPaddingBottom());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Redraws so the button appears with the first typed character and disappears when
                // the field is emptied.
                invalidate();
            }
        });
    }

    private boolean isButtonShown() {
        return isFocused() && length() > 0;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Losing focus hides the button and gaining it may show it, so both need a redraw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getPaddingRight already includes the strip, so cx is the width minus the original
        // padding minus half a strip: width 300, no original padding and a 48 px strip give 276
        // before scroll.
        if (isButtonShown()) {
            // The canvas follows the text scroll, so the button is placed relative to it.
            float cx = getScrollX() + getWidth() - getPaddingRight() + buttonWidth / 2f;
            float cy = getScrollY() + getHeight() / 2f;
            float arm = radius * 0.4f;
            canvas.drawCircle(cx, cy, radius, circlePaint);
            canvas.drawLine(cx - arm, cy - arm, cx + arm, cy + arm, crossPaint);
            canvas.drawLine(cx - arm, cy + arm, cx + arm, cy - arm, crossPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Event coordinates are view-relative and unscrolled, so the test uses the plain width;
        // the down and move events before this release still go to EditText.
        if (event.getAction() == MotionEvent.ACTION_UP && isButtonShown()
                && event.getX() > getWidth() - getPaddingRight()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
