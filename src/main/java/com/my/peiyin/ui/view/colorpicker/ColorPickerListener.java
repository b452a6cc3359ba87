package com.my.peiyin.ui.view.colorpicker;

import com.my.peiyin.dialog.ColorPickerDialog;

/**
 * Listener for colour changes in a {@link ColorPickerDialog}.
 */
public interface ColorPickerListener {
  /**
   * Called when a colour has been picked in the colour dialog.
   *
   * @param dialog the dialog that fired this event
   */
  void onColorPicked(ColorPickerDialog dialog);

  /**
   * 色相改变事件
   */
  void onHueChanged(ColorPickerDialog dialog, int hue);

  /**
   * 饱和度明度事件
   */
  void onSaturationChanged(ColorPickerDialog dialog, int brightness);
}
