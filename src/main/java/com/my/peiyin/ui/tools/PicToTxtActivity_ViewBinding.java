/*
 * Connects PicToTxtActivity to its layout. Each view is looked up by id in a source view and
 * assigned to the matching activity field, and each of the six clickable ids gets a listener that
 * forwards to the activity's single onClick. The clickable views are also kept here so that unbind
 * can detach their listeners and null the activity's fields. After unbind the binding cannot be
 * used again.
 */
package com.my.peiyin.ui.tools;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.my.ocr.ui.camera.MaskView;
import com.my.ocr.ui.camera.OCRCameraLayout;
import com.my.ocr.ui.crop.CropView;
import com.my.ocr.ui.crop.FrameOverlayView;
import com.my.peiyin.R;

public class PicToTxtActivity_ViewBinding implements Unbinder {
  private PicToTxtActivity target;

  /**
   * The six view fields exist only so that unbind can remove the listeners set on them.
   */
  private View cancelView;

  private View confirmView;

  private View rotateView;

  private View backView;

  private View copyTvView;

  private View rightTvView;

  @UiThread
  public PicToTxtActivity_ViewBinding(PicToTxtActivity target) {
    // Searches the whole window decor view, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PicToTxtActivity_ViewBinding(final PicToTxtActivity target, View source) {
    this.target = target;

    View view;
    // Both lookup helpers fail with the given description when the id is absent from source.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    // A view that is both a field and a click target is found once, cast into the field, kept
    // here, and given a listener.
    view = Utils.findRequiredView(source, R.id.m_right_tv, "field 'mRightTv' and method 'onClick'");
    target.mRightTv = Utils.castView(view, R.id.m_right_tv, "field 'mRightTv'", TextView.class);
    rightTvView = view;
    // The debouncing listener drops a click that comes right after another, then calls doClick.
    // Every doClick passes the view on to target.onClick, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mInputEt = Utils.findRequiredViewAsType(source, R.id.m_input_et, "field 'mInputEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.m_copy_tv, "field 'mCopyTv' and method 'onClick'");
    target.mCopyTv = Utils.castView(view, R.id.m_copy_tv, "field 'mCopyTv'", TextView.class);
    copyTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.cropContainer = Utils.findRequiredViewAsType(source, R.id.crop_container, "field 'cropContainer'", OCRCameraLayout.class);
    target.overlayView = Utils.findRequiredViewAsType(source, R.id.overlay_view, "field 'overlayView'", FrameOverlayView.class);
    target.cropMaskView = Utils.findRequiredViewAsType(source, R.id.crop_mask_view, "field 'cropMaskView'", MaskView.class);
    target.cropView = Utils.findRequiredViewAsType(source, R.id.crop_view, "field 'cropView'", CropView.class);
    view = Utils.findRequiredView(source, R.id.confirm_button, "field 'mConfirmIv' and method 'onClick'");
    target.mConfirmIv = Utils.castView(view, R.id.confirm_button, "field 'mConfirmIv'", ImageView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "field 'mCancelIv' and method 'onClick'");
    target.mCancelIv = Utils.castView(view, R.id.cancel_button, "field 'mCancelIv'", ImageView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rotate_button, "field 'mRotateIv' and method 'onClick'");
    target.mRotateIv = Utils.castView(view, R.id.rotate_button, "field 'mRotateIv'", ImageView.class);
    rotateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // m_back_iv has no field in the activity, so only its listener is set, and the view is kept in
    // backView.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PicToTxtActivity target = this.target;
    // Because target is cleared on the first call, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity drop its references to the views.
    target.mTitleTv = null;
    target.mRightTv = null;
    target.mInputEt = null;
    target.mCopyTv = null;
    target.cropContainer = null;
    target.overlayView = null;
    target.cropMaskView = null;
    target.cropView = null;
    target.mConfirmIv = null;
    target.mCancelIv = null;
    target.mRotateIv = null;

    // Removing the listeners stops later taps from reaching onClick after the activity's view
    // fields are already null.
    rightTvView.setOnClickListener(null);
    rightTvView = null;
    copyTvView.setOnClickListener(null);
    copyTvView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    rotateView.setOnClickListener(null);
    rotateView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
