// Stand-in for me.wcy.lrcview.LrcView (wangchenyan lrcview 2.x, library not served):
// reads an LRC file ([mm:ss.xx] tags), draws the current line in the middle with its neighbours
// above and below, and lets a tap on a line ask the listener to play from that line's time.
package me.wcy.lrcview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loading, time updates, drawing and taps share the line list under a lock on it. A new time moves
 * the highlight at once, whereas the library animates the scroll, and loadLrc reads the file on
 * the calling thread, whereas the library parses it in the background.
 */
public class LrcView extends View {
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d{2}):(\\d{2})\\.(\\d{2,3})\\]");
    private static final String EMPTY_LABEL = "暂无歌词";

    private final List<Line> lines = new ArrayList<>();
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineSpacing;
    private volatile int currentLine;
    private OnPlayClickListener onPlayClickListener;

    public LrcView(Context context) {
        this(context, null);
    }

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Text sizes and colours are fixed here and attrs reach only View, whereas the library
        // takes its lyric sizes and colours from layout attributes.
        normalPaint.setTextSize(15 * density);
        normalPaint.setColor(Color.parseColor("#999999"));
        normalPaint.setTextAlign(Paint.Align.CENTER);
        currentPaint.setTextSize(16 * density);
        currentPaint.setColor(Color.parseColor("#FF6A3D"));
        currentPaint.setTextAlign(Paint.Align.CENTER);
        lineSpacing = 32 * density;
    }

    /** Reads the LRC file; lines without a time tag are left out. */
    public void loadLrc(File lrcFile) {
        List<Line> parsed = new ArrayList<>();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(lrcFile), StandardCharsets.UTF_8))) {
            String row;
            while ((row = br.readLine()) != null) {
                Matcher m = TIME_TAG.matcher(row);
                List<Long> times = new ArrayList<>();
                int textStart = 0;
                while (m.find()) {
                    long min = Long.parseLong(m.group(1));
                    long sec = Long.parseLong(m.group(2));
                    String frac = m.group(3);
                    long ms = frac.length() == 2 ? Long.parseLong(frac) * 10 : Long.parseLong(frac);
                    times.add(min * 60000 + sec * 1000 + ms);
                    textStart = m.end();
                }
                String text = row.substring(textStart).trim();
                for (Long t : times) {
                    parsed.add(new Line(t, text));
                }
            }
        } catch (IOException e) {
            parsed.clear();
        }
        Collections.sort(parsed, new Comparator<Line>() {
            @Override
            public int compare(Line a, Line b) {
                return Long.compare(a.time, b.time);
            }
        });
        synchronized (lines) {
            lines.clear();
            lines.addAll(parsed);
            currentLine = 0;
        }
        postInvalidate();
    }

    /** Moves the highlight to the last line starting at or before time (ms). */
    public void updateTime(long time) {
        int line = 0;
        synchronized (lines) {
            for (int i = 0; i < lines.size(); i++) {
                if (lines.get(i).time <= time) {
                    line = i;
                } else {
                    break;
                }
            }
        }
        if (line != currentLine) {
            currentLine = line;
            postInvalidate();
        }
    }

    public void setOnPlayClickListener(OnPlayClickListener onPlayClickListener) {
        this.onPlayClickListener = onPlayClickListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        synchronized (lines) {
            if (lines.isEmpty()) {
                canvas.drawText(EMPTY_LABEL, centerX, centerY, currentPaint);
                return;
            }
            for (int i = 0; i < lines.size(); i++) {
                float y = centerY + (i - currentLine) * lineSpacing;
                if (y < -lineSpacing || y > getHeight() + lineSpacing) {
                    continue;
                }
                canvas.drawText(lines.get(i).text, centerX, y, i == currentLine ? currentPaint : normalPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
            long time;
            int line;
            synchronized (lines) {
                if (lines.isEmpty() || onPlayClickListener == null) {
                    return true;
                }
                // A tap picks the line nearest the touch point, whereas the library has the user
                // drag the lyrics and press a play button.
                line = currentLine + Math.round((event.getY() - getHeight() / 2f) / lineSpacing);
                line = Math.max(0, Math.min(lines.size() - 1, line));
                time = lines.get(line).time;
            }
            if (onPlayClickListener.onPlayClick(time)) {
                currentLine = line;
                invalidate();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private static class Line {
        final long time;
        final String text;

        Line(long time, String text) {
            this.time = time;
            this.text = text;
        }
    }

    public interface OnPlayClickListener {
        /** Asked to play from time (ms); true when playback moved there. */
        boolean onPlayClick(long time);
    }
}
