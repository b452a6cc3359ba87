/*
 * Keeps the colour as HSV floats plus a separate alpha, both seeded from the start colour. build
 * inflates the layout and wires the plate, the hue bar and the opacity bar so that each writes
 * into this shared state. After each write, getColor rebuilds the ARGB value before it is
 * reported. build must be called once to get anything on screen, and the confirm click dismisses
 * the AlertDialog created at the end of build.
 */
package com.my.peiyin.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.my.peiyin.R;
import com.my.peiyin.ui.view.colorpicker.ColorPickerListener;
import com.my.peiyin.ui.view.colorpicker.ColorPlateView;

/**
 * Colour picker: a hue bar, a saturation/value plate for that hue and, when alpha is supported, an
 * opacity bar. Every touch on the plate or move of the hue or opacity bar reports the colour
 * through onSaturationChanged; the hue bar also reports through onHueChanged; "确定" reports
 * onColorPicked.
 */
public class ColorPickerDialog {
    private final Context context;
    private final ColorPickerListener listener;
    private final boolean supportsAlpha;
    /**
     * Index 0 is hue in degrees 0 to below 360, 1 is saturation 0 to 1, 2 is value 0 to 1; all
     * three listeners write here.
     */
    private final float[] hsv = new float[3];
    private int alpha;
    private AlertDialog dialog;
    private ColorPlateView plateView;

    public ColorPickerDialog(Context context, int color, boolean supportsAlpha, ColorPickerListener listener) {
        this.context = context;
        this.supportsAlpha = supportsAlpha;
        this.listener = listener;
        Color.colorToHSV(color, hsv);
        // Without alpha support the opacity is fixed at 0xff, so a start colour such as 0x80FF0000
        // still gives fully opaque results.
        this.alpha = supportsAlpha ? Color.alpha(color) : 0xff;
    }

    /**
     * Builds and shows the picker.
     */
    public ColorPickerDialog build() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_color_picker, null);
        plateView = view.findViewById(R.id.m_plate_view);
        SeekBar hueBar = view.findViewById(R.id.m_hue_bar);
        SeekBar alphaBar = view.findViewById(R.id.m_alpha_bar);

        plateView.setHue(hsv[0]);
        plateView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Left to right is saturation, top to bottom is value from 1 down to 0.
                float x = Math.max(0f, Math.min(event.getX(), v.getWidth()));
                float y = Math.max(0f, Math.min(event.getY(), v.getHeight()));
                // Coordinates are clamped to the view first, so a drag outside stays in range: on
                // a 200×100 plate, x=50 gives saturation 0.25 and y=25 gives value 0.75.
                hsv[1] = x / v.getWidth();
                hsv[2] = 1f - y / v.getHeight();
                listener.onSaturationChanged(ColorPickerDialog.this, getColor());
                return true;
            }
        });

        hueBar.setMax(360);
        // The float hue is truncated for the bar, e.g. 210.7 becomes 210; it is set before the
        // listener is attached, so the initial position reports nothing.
        hueBar.setProgress((int) hsv[0]);
        hueBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The bar's end, 360, is mapped to 0, which is the same red, so hsv[0] stays below
                // 360; onHueChanged still receives the raw progress.
                hsv[0] = progress == 360 ? 0 : progress;
                plateView.setHue(hsv[0]);
                listener.onSaturationChanged(ColorPickerDialog.this, getColor());
                listener.onHueChanged(ColorPickerDialog.this, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        if (supportsAlpha) {
            alphaBar.setMax(255);
            // Set before the listener is attached, so placing the start opacity reports no change.
            alphaBar.setProgress(alpha);
            alphaBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    alpha = progress;
                    listener.onSaturationChanged(ColorPickerDialog.this, getColor());
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        } else {
            alphaBar.setVisibility(View.GONE);
        }

        view.findViewById(R.id.m_sure_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener is told, so the listener may open other
                // UI.
                dialog.dismiss();
                listener.onColorPicked(ColorPickerDialog.this);
            }
        });

        // The dialog is created after the click handler is wired; the handler can only run once
        // the dialog has been shown, so the field is set by then.
        dialog = new AlertDialog.Builder(context, R.style.DialogStyle).setView(view).create();
        dialog.show();
        return this;
    }

    private int getColor() {
        // Combines the separate alpha with the HSV triple into one ARGB int.
        return Color.HSVToColor(alpha, hsv);
    }
}
