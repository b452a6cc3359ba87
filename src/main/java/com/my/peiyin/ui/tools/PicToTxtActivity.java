/*
 * Lets the user pick one image, crop and optionally rotate it, save the crop as a JPEG and run
 * text recognition on it. initView reads the "type" and "outputFilePath" extras and opens the
 * picker at once. The picker result goes into cropView, the confirm button crops through
 * confirmCrop, and saveAndRecognize writes the file and calls the recognizer. The recognized text
 * is stored under the "cache" key and announced on the "refresh" RxBus tag. For type "mp3" the
 * screen jumps to HomeActivity; otherwise the text appears in an editable field whose copy button
 * sends it on.
 */
package com.my.peiyin.ui.tools;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.hwangjr.rxbus.RxBus;
import com.my.ocr.ui.camera.CameraThreadPool;
import com.my.ocr.ui.camera.MaskView;
import com.my.ocr.ui.camera.OCRCameraLayout;
import com.my.ocr.ui.crop.CropView;
import com.my.ocr.ui.crop.FrameOverlayView;
import com.my.peiyin.R;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.audio.IdKeys.OcrRecognizer;
import com.my.peiyin.net.request.AnalyticsHelper;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.permission.PermissionHelper;
import com.my.peiyin.ui.main.BaseActivity;
import com.my.peiyin.ui.main.HomeActivity;
import com.my.utils.strings.StringUtil;
import app.utils.common.SpCache;
import app.utils.common.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PicToTxtActivity extends BaseActivity {

    @BindView(R.id.crop_view)
    CropView cropView;
    @BindView(R.id.confirm_button)
    ImageView mConfirmIv;
    @BindView(R.id.rotate_button)
    ImageView mRotateIv;
    @BindView(R.id.cancel_button)
    ImageView mCancelIv;
    @BindView(R.id.crop_mask_view)
    MaskView cropMaskView;
    @BindView(R.id.overlay_view)
    FrameOverlayView overlayView;


    @BindView(R.id.crop_container)
    OCRCameraLayout cropContainer;


    @BindView(R.id.m_input_et)
    EditText mInputEt;
    @BindView(R.id.m_copy_tv)
    TextView mCopyTv;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_right_tv)
    TextView mRightTv;

    /**
     * Path of the first picked image, handed to cropView for cropping.
     */
    String picturePath;
    String outputFilePath;
    /**
     * Built only when the "outputFilePath" extra is present; saveAndRecognize writes the cropped
     * JPEG here and passes its absolute path to the recognizer.
     */
    private File outputFile;


    /**
     * Only the first entry is read, which matches the max_select_count of 1 sent to the picker.
     */
    ArrayList<Media> selectedMediaList;


    /**
     * Value of the "type" extra. "mp3" sends the recognition result to HomeActivity, and any other
     * value shows it for editing; it is dereferenced with equals, so the extra must be present.
     */
    String contentType;
    /**
     * Reset to empty before each parse, then built by appending every "words" entry of the latest
     * result.
     */
    String recognizedText;
    //裁剪后图片
    Bitmap croppedBitmap;


    private Unbinder unbinder = null;


    @Override
    protected int setLayout() {
        return R.layout.activity_pic_to_txt;
    }

    @Override
    protected void initView() {
        contentType = getIntent().getStringExtra("type");
        outputFilePath = getIntent().getStringExtra("outputFilePath");

        if (contentType.equals("mp3")) {
            mTitleTv.setText("图片转语音");

        } else {
            mTitleTv.setText("图片转文字");

        }

        // Without the extra, outputFile stays unset.
        if (outputFilePath != null) {
            outputFile = new File(outputFilePath);
        }
        mRightTv.setText("选择图片");
        hideStatusBar(findViewById(R.id.m_root_ll));
        // Type 0 is not among the cases 1, 2 and 11 in confirmCrop, so crops are taken from the
        // overlay frame.
        cropMaskView.setMaskType(0);
        //调起图片选择
        pickImage();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 66 is the request code that pickImage passes to startActivityForResult. A null data
        // intent for that code does nothing, and any other code only shows a "no data" toast.
        if (requestCode == 66) {
            if (data != null) {
                // 图片选择结果回调
                //选择结果的list
                selectedMediaList = data.getParcelableArrayListExtra("select_result");
                //根据选择结果进行其他操作
                if (selectedMediaList.size() > 0) {
                    // An empty result list closes the screen instead of showing the crop view.
                    picturePath = selectedMediaList.get(0).path;
                    cropView.setFilePath(picturePath);
                    showCropView();
                } else {
                    finish();
                }
            }
        } else {
            ToastUtil.show(this,"未获取到数据");
        }
    }

    private void pickImage() {
        // Hiding the result field and copy button returns the screen to the crop stage, also when
        // the picker is reopened from the right-hand button.
        mInputEt.setVisibility(View.GONE);
        mCopyTv.setVisibility(View.GONE);
        // Without the permission, the permission screen opens instead of the picker; in this class
        // only the right-hand button calls pickImage again afterwards.
        if (!PermissionHelper.hasPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> notices = new ArrayList<>();
            notices.add("存储权限用于获取相册图片，以便用户选择!");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            AppUtils.startPermissionActivity(this,notices,permissions);
        }else {
            Intent intent = new Intent();
            intent.setClass(PicToTxtActivity.this, PickerActivity.class);
            intent.putExtra("select_mode", 100);
            // Limits the picker to a single image.
            intent.putExtra("max_select_count", 1);
            //打开选择,本次返回的是一个list
            startActivityForResult(intent,66);
        }

    }

    private void showCropView() {
        // Hides the mask and shows the overlay frame, the view that the default branch of
        // confirmCrop reads its rectangle from.
        cropMaskView.setVisibility(View.INVISIBLE);
        overlayView.setVisibility(View.VISIBLE);
        cropView.setVisibility(View.VISIBLE);
        cropContainer.setVisibility(View.VISIBLE);
    }


    /**
     * One handler for all six clickable ids that PicToTxtActivity_ViewBinding wires up, dispatched
     * on the view id.
     */
    @OnClick({R.id.m_back_iv, R.id.m_right_tv, R.id.m_copy_tv, R.id.confirm_button, R.id.cancel_button, R.id.rotate_button})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_right_tv:
                //选择图片
                pickImage();
                break;
            case R.id.confirm_button:
                confirmCrop();
                break;
            case R.id.cancel_button:
                //取消
                cropContainer.setVisibility(View.GONE);
                finish();
                break;
            case R.id.rotate_button:
                //旋转90度
                cropView.rotate(90);
                break;
            case R.id.m_copy_tv:
                //确定跳转到首页
                String content = mInputEt.getText().toString();
                // Empty text only shows a toast, and the screen stays open.
                if (StringUtil.isEmpty(content)) {
                    ToastUtil.show(this,"获取文本为空!");
                } else {
                    //最多字数20000
                    if (content.length() > 20000) {
                        // Longer text is cut to its first 20000 characters, so a 25000-character
                        // text loses its last 5000.
                        ToastUtil.show(this,"字数大于20000！");
                        content = content.substring(0, 20000);
                    }

                    // Two "refresh" events with status 0 are posted before the text is cached.
                    BusEvent busEvent = new BusEvent("home_index");
                    busEvent.status = 0;
                    RxBus.get().post("refresh", busEvent);
                    BusEvent busEventA = new BusEvent("tts_index");
                    busEventA.status = 0;
                    RxBus.get().post("refresh", busEventA);

                    Intent intent = new Intent(this, HomeActivity.class);
                    //存储文案内容,放在下一个页面中使用
                    SpCache.put(this, "cache", content);
                    // Posted only after SpCache.put, so the "cache" key already holds the new text
                    // when this event is sent.
                    RxBus.get().post("refresh", new BusEvent("txtInput"));

                    // Opens HomeActivity and then closes this screen.
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

    private void confirmCrop() {
        //根据遮罩类型,选择不同裁剪方式
        switch (cropMaskView.getMaskType()) {
            // Mask types 1, 2 and 11 crop by the mask's frame, and every other type crops by the
            // overlay frame. Both paths store the result in croppedBitmap, which saveAndRecognize
            // reads.
            case 1:
            case 2:
            case 11:
                //模板裁剪:获取裁剪框的坐标
                Rect rect = cropMaskView.getFrameRect();
                croppedBitmap = cropView.crop(rect);
                break;
            default:
                //预览框裁剪：获取裁剪区域
                rect = overlayView.getFrameRect();
                croppedBitmap = cropView.crop(rect);
                break;
        }
        //保存,识别
        saveAndRecognize();
    }

    private void saveAndRecognize() {
        // A finishing activity writes no file and starts no recognition.
        if (this.isFinishing()) {
            return;
        }
        // The JPEG write and the recognize call run as a CameraThreadPool task, not on the calling
        // thread.
        CameraThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    FileOutputStream out = new FileOutputStream(outputFile);
                    // 100 is the highest JPEG quality setting.
                    croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Reaching here does not depend on the JPEG write succeeding, because a failed
                // write is only logged above. The recognizer is given the cropped image path.
                OcrRecognizer.recognize(PicToTxtActivity.this, outputFile.getAbsolutePath(),
                        new OcrRecognizer.OcrResultCallback() {
                            @Override
                            public void onResult(String result) {
                                try {
                                    // Logged before parsing, so every result that arrives is
                                    // counted, including ones that fail to parse.
                                    AnalyticsHelper.logEvent(PicToTxtActivity.this,"UseCameraRead");
                                    JSONObject json = new JSONObject(result);
                                    // Expects an object whose "words_result" array holds objects
                                    // with a "words" string. A non-JSON result or a missing key
                                    // throws JSONException, which is only logged and leaves the
                                    // screen unchanged.
                                    JSONArray recognizedTextJsonArray = json.getJSONArray("words_result");
                                    recognizedText = "";
                                    for (int i = 0; i < recognizedTextJsonArray.length(); i++) {
                                        JSONObject element = recognizedTextJsonArray.getJSONObject(i);
                                        // Entries are joined with no separator:
                                        // [{"words":"Hello"},{"words":"World"}] gives
                                        // "HelloWorld".
                                        recognizedText += element.getString("words");
                                    }
                                    //缓存识别结果并通知刷新
                                    SpCache.put(PicToTxtActivity.this, "cache", recognizedText);
                                    // Posted after the text is stored under "cache".
                                    RxBus.get().post("refresh", new BusEvent("camera_sysc"));


                                    // "mp3" opens HomeActivity with index 0 and closes this
                                    // screen; any other type keeps the screen and shows the text.
                                    if (contentType.equals("mp3")) {
                                        //跳转首页
                                        Intent intent = new Intent();
                                        intent.setClass(PicToTxtActivity.this, HomeActivity.class);
                                        intent.putExtra("index", 0);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        //隐藏识别相机框
                                        cropContainer.setVisibility(View.GONE);
                                        // Shows the field and button that pickImage hid, so the
                                        // user can edit the text before the copy button applies
                                        // the 20000-character limit.
                                        mInputEt.setVisibility(View.VISIBLE);
                                        mCopyTv.setVisibility(View.VISIBLE);
                                        mInputEt.setText(recognizedText);

                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        });
    }
}
