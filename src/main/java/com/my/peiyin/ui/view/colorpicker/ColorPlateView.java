package com.my.peiyin.ui.view.colorpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

/**
 * A {@link View} showing the saturation/value plate for the current hue.
 */
public class ColorPlateView extends View {
  private static final String CLASS_NAME = ColorPlateView.class.getName();

  private final float[] hsv = {1f, 1f, 1f};
  private LinearGradient valueGradient;
  private Paint paint;

  public ColorPlateView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ColorPlateView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    // setLayerType() was added in API level 11.
    if (Build.VERSION.SDK_INT >= 11)
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
  }

  /**
   * Sets the hue to generate intermediate colours from.
   *
   * @param hue the new hue.
   */
  public void setHue(float hue) {
    hsv[0] = hue;
    invalidate();
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    paint = null;
  }

  @Override
  @SuppressLint("DrawAllocation") // variable gradients -- cached when possible
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (paint == null) {
      paint = new Paint();

      // 使用混合 Shader 处理 hue 和 value
      // 先处理 value
      valueGradient = new LinearGradient(
          0,
          0,
          0,
          getMeasuredHeight(),
          Color.WHITE,
          Color.BLACK,
          Shader.TileMode.CLAMP);
    }

    // 处理 hue
    // 从左到右由白色过渡到当前色相的颜色
    int toColor = Color.HSVToColor(hsv);
    LinearGradient hueGradient = new LinearGradient(
        0,
        0,
        getMeasuredWidth(),
        0,
        Color.WHITE,
        toColor,
        Shader.TileMode.CLAMP);

    ComposeShader shader = new ComposeShader(
        valueGradient,
        hueGradient,
        PorterDuff.Mode.MULTIPLY);

    paint.setShader(shader);
    canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), paint);
  }
}
