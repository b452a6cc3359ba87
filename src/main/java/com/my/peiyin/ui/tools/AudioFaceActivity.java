/*
 * Builds a multi-panel cover image: the user picks a layout, an external picker writes a composed
 * image to imagePath, and this screen overlays left and right titles and sequence numbers on it,
 * then cuts it into pieces for preview or saving to the gallery. refreshImage always starts again
 * from the file at imagePath, so overlays never pile up. currentBitmap holds the latest result,
 * and generatePreviews splits it. previewPaths is cleared whenever a setting changes, so the next
 * preview or save rebuilds it from the current image.
 */
package com.my.peiyin.ui.tools;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dmcbig.mediapicker.entity.Media;
import com.my.peiyin.R;
import com.my.peiyin.network.callback.ProgressListener;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.audio.storage.CommonDialog;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.audio.storage.GlideImageLoader2;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.bl.bizinterface.model.ImagePiece;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.dialog.AskDialog;
import com.my.peiyin.dialog.ColorPickerDialog;
import com.my.peiyin.dialog.LayoutChoiceDialog;
import com.my.peiyin.ui.main.BaseActivity;
import com.my.peiyin.ui.view.colorpicker.ColorPickerListener;
import com.my.utils.strings.StringUtil;
import com.my.widget.GradientView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.utils.common.IdGenerator;
import app.utils.common.ToastUtil;

public class AudioFaceActivity extends BaseActivity {

    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_pic_iv)
    ImageView mPicIv;
    @BindView(R.id.m_choice_ll)
    LinearLayout mChoiceLl;
    @BindView(R.id.m_left_et)
    EditText mLeftEt;
    @BindView(R.id.m_right_et)
    EditText mRightEt;
    @BindView(R.id.m_set_ll)
    LinearLayout mSetLl;
    @BindView(R.id.m_left_use_tv)
    GradientView mLeftUseTv;
    @BindView(R.id.m_right_use_tv)
    GradientView mRightUseTv;
    @BindView(R.id.m_remove_tv)
    GradientView mRemoveTv;
    @BindView(R.id.m_color_tv)
    GradientView mColorTv;
    @BindView(R.id.m_sequ_tv)
    GradientView mSequTv;
    @BindView(R.id.m_right_color_tv)
    GradientView mRightColorTv;
    @BindView(R.id.m_left_color_tv)
    GradientView mLeftColorTv;
    @BindView(R.id.m_preview_tv)
    GradientView mPreviewTv;

    ArrayList<Media> selectedMedia;

    private ColorPickerDialog colorDialog;
    private boolean colorPickerShown;

    protected String imagePath;
    /**
     * Chooses which colour field the next saturation callback writes to: 1 for the number colour,
     * 2 for the right title, 3 for the left title.
     */
    int colorTarget;
    /**
     * Layout chosen in LayoutChoiceDialog, or -1 until one is picked. It selects the numbering
     * style in refreshImage and the second split argument in generatePreviews.
     */
    int pieceMode = -1;

    int colorCenter;
    int colorRight;
    int colorLeft;

    /**
     * Latest composed image. generatePreviews reads it, so it must have been set by refreshImage
     * first.
     */
    Bitmap currentBitmap;

    /**
     * Files written by generatePreviews. It is emptied whenever the title, colour, order,
     * numbering or layout changes.
     */
    ArrayList<String> previewPaths = new ArrayList<>();

    boolean isForwardOrder=true;

    boolean isOrderHidden=false;

    @OnClick({R.id.m_back_iv, R.id.m_change_tv, R.id.m_choice_ll, R.id.m_color_tv,
            R.id.m_left_use_tv, R.id.m_right_use_tv, R.id.m_remove_tv, R.id.m_right_color_tv,
            R.id.m_left_color_tv, R.id.m_sequ_tv, R.id.m_save_tv, R.id.m_preview_tv})
    public void OnClick(View view) {
        // The three colour buttons differ only in colorTarget. Each tap builds a new picker dialog
        // and flips colorPickerShown, which goes to the dialog's constructor.
        switch (view.getId()) {
            case R.id.m_color_tv: {
                colorTarget = 1;
                int initC = getResources().getColor(R.color.colorPrimary);
                colorDialog = new ColorPickerDialog(this, initC, colorPickerShown, colorListener).build();
                colorPickerShown = !colorPickerShown;
            }
            break;


            case R.id.m_right_color_tv: {
                colorTarget = 2;
                int initC = getResources().getColor(R.color.colorPrimary);
                colorDialog = new ColorPickerDialog(this, initC, colorPickerShown, colorListener).build();
                colorPickerShown = !colorPickerShown;
            }
            break;

            case R.id.m_left_color_tv: {
                colorTarget = 3;
                int initC = getResources().getColor(R.color.colorPrimary);
                colorDialog = new ColorPickerDialog(this, initC, colorPickerShown, colorListener).build();
                colorPickerShown = !colorPickerShown;
            }
            break;


            case R.id.m_back_iv:
                finish();
                break;

            case R.id.m_left_use_tv:

                // Previews are cleared even when the title is empty and no redraw happens.
                if (StringUtil.isEmpty(mLeftEt.getText().toString())) {
                    ToastUtil.show(this, "请输入左上角标题");
                } else {
                    refreshImage();
                }
                this.clearPreviews();

                break;

            case R.id.m_preview_tv:

                // Previews are always regenerated here, even if previewPaths is already filled, so
                // the preview screen shows the current bitmap.
                generatePreviews();
                Intent previews=new Intent();
                previews.setClass(this,PreviewActivity.class);
                previews.putStringArrayListExtra("previews",previewPaths);
                startActivity(previews);

                break;

            case R.id.m_right_use_tv:
                if (StringUtil.isEmpty(mRightEt.getText().toString())) {
                    ToastUtil.show(this, "请输入右上角标题");
                } else {
                    refreshImage();
                }

                this.clearPreviews();

                break;


            case R.id.m_sequ_tv:

                this.clearPreviews();

                // Flips between forward and reverse numbering and relabels the button. The redraw
                // passes isForwardOrder to the style function.
                if(isForwardOrder) {
                    isForwardOrder = false;

                    mSequTv.setText("反序序号");
                }else {
                    isForwardOrder=true;
                    mSequTv.setText("正序序号");
                }
                refreshImage();
                break;

            case R.id.m_remove_tv:

                this.clearPreviews();

                // Toggles number visibility. When hiding, the raw image is shown at once.
                // refreshImage then redraws with titles only, because its numbering step is
                // skipped while isOrderHidden is true.
                if(isOrderHidden) {
                    isOrderHidden=false;
                    mRemoveTv.setText("移除序号");
                }
                else {
                    isOrderHidden=true;
                    mPicIv.setImageBitmap(BitmapFactory.decodeFile(imagePath));
                    mRemoveTv.setText("添加序号");
                }
                 refreshImage();
                break;

            case R.id.m_save_tv:

                // Saving requires login. Previews are made only if none exist, so a save right
                // after a preview reuses the same files.
                if (UserProfile.getInstance().isLoggedIn()) {

                    if((previewPaths==null) || (previewPaths.size()==0)) {
                        generatePreviews();
                    }
                    AppUtils.insertImagesToGallery(previewPaths, this);
                    this.showToast("保存成功,请到相册查看!");

                } else {

                    // Not logged in: OK opens the login flow and Cancel just dismisses the dialog.
                    // The save is not retried after login.
                    AskDialog askDialog = new AskDialog(this, "温馨提示", "您尚未登录，请先登录!", "登录", "取消");

                    askDialog.setListener(new AskDialog.ActionListener() {
                        @Override
                        public void onClickCancel() {

                            askDialog.dismiss();

                        }

                        @Override
                        public void onClickOk() {

                            AppUtils.goLogin(AudioFaceActivity.this);

                        }
                    });

                    askDialog.show();


                }

                break;

            case R.id.m_change_tv:
            case R.id.m_choice_ll:
                this.clearPreviews();
                // The dialog reports the chosen layout index through onProgress.
                final LayoutChoiceDialog choiceDialog = new LayoutChoiceDialog(this);

                choiceDialog.setChoiceListener(new ProgressListener() {
                    @Override
                    public void onProgress(int progress) {

                        pieceMode = progress;

                        Intent intent = new Intent();
                        intent.setClass(AudioFaceActivity.this, PictureSelectorActivity.class);
                        // Maps the layout to grid extras for the picker: mode 0 gives 2 by 1, mode
                        // 1 gives 1 by 1, mode 2 gives 4 by 5. Any other index sends no grid
                        // extras. imagePath tells the picker where to write the composed image.
                        if (pieceMode == 0) {

                            intent.putExtra("xaxis", 2);
                            intent.putExtra("yaxis", 1);

                        } else if (pieceMode == 1) {

                            intent.putExtra("xaxis", 1);
                            intent.putExtra("yaxis", 1);
                        } else if (pieceMode == 2) {

                            intent.putExtra("xaxis", 4);
                            intent.putExtra("yaxis", 5);
                        }
                        intent.putExtra("image_name",imagePath);
                        startActivityForResult(intent, 1008);

                        choiceDialog.dismiss();

                    }
                });

                choiceDialog.show();
                break;
        }
    }

    private ColorPickerListener colorListener = new ColorPickerListener() {
        @Override
        public void onColorPicked(ColorPickerDialog dialog) {
        }

        @Override
        public void onSaturationChanged(ColorPickerDialog dialog, int saturation) {

            // Only the number colour (target 1) redraws at once. Title colours are just stored and
            // show up on the next refreshImage, for example after tapping a use-title button.
            clearPreviews();
            if (colorTarget == 1) {
                colorCenter = saturation;
                refreshImage();
            } else if (colorTarget == 2) {
                colorRight = saturation;
            } else if (colorTarget == 3) {
                colorLeft = saturation;
            }

        }

        @Override
        public void onHueChanged(ColorPickerDialog dialog, int hue) {
        }
    };

    /**
     * Empties the list rather than replacing it. generatePreviews later swaps in a new list
     * anyway.
     */
    private void clearPreviews() {
        if(previewPaths!=null) {
            previewPaths.clear();
        }
    }


    @Override
    protected void initView() {

        mTitleTv.setText("三联封面");
        hideStatusBar(findViewById(R.id.m_root_ll));

        // All three overlay colours start as white until the picker changes them.
        colorCenter = Color.parseColor("#ffffff");
        colorRight = Color.parseColor("#ffffff");
        colorLeft = Color.parseColor("#ffffff");

        // The output path gets a fresh generated id each time the screen is created. It is passed
        // to the picker and read back by refreshImage.
        imagePath= DownloadDirs.getImgDir() +  IdGenerator.generateId() + ".jpg";

    }

    @Override
    protected int setLayout() {
        return R.layout.activity_audio_face;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reacts only when the returned result code is 1008, the same number used as the request
        // code. It then swaps the layout chooser for the settings panel and draws the first
        // composed image.
        if(resultCode==1008) {

            mChoiceLl.setVisibility(View.GONE);
            mSetLl.setVisibility(View.VISIBLE);

            refreshImage();
        }
    }

    private void refreshImage() {

        String left=mLeftEt.getText().toString();
        String right=mRightEt.getText().toString();

        // Decoding the original file each time means earlier titles or numbers are not drawn
        // twice.
        currentBitmap= BitmapFactory.decodeFile(imagePath);
        Bitmap bitmap;
        // Titles are applied left first, then right, each onto the previous result. The numbers
        // 12, 12 and 8 are passed through to CommonDialog unchanged.
        if(!StringUtil.isEmpty(left)) {
            bitmap=CommonDialog.addLeftTitle(this,currentBitmap,left,12,colorLeft,12,8);
            currentBitmap=bitmap;
        } else {
            bitmap=null;
        }
        if(!StringUtil.isEmpty(right)) {
            bitmap=CommonDialog.addRightTitle(this,currentBitmap,right,12,colorRight,12,8);
            currentBitmap=bitmap;
        }

        // Numbering is drawn on top of the titled bitmap with the style for pieceMode. The image
        // view is updated here and again at the end with currentBitmap.
        if(!this.isOrderHidden) {
            if (pieceMode == 0) {
                bitmap = CommonDialog.applyStyleOne(this, currentBitmap, this.isForwardOrder, 12, colorCenter);
                mPicIv.setImageBitmap(bitmap);
            } else if (pieceMode == 1) {
                bitmap = CommonDialog.applyStyleTwo(this, currentBitmap, this.isForwardOrder, 12, colorCenter);
                mPicIv.setImageBitmap(bitmap);
            } else if (pieceMode == 2) {
                bitmap = CommonDialog.applyStyleThree(this, currentBitmap, this.isForwardOrder, 12, colorCenter);
                mPicIv.setImageBitmap(bitmap);
            }
            currentBitmap = bitmap;
        }

        mPicIv.setImageBitmap(currentBitmap);

    }

    private void generatePreviews() {

        List<ImagePiece> pieces;

        // Passes 3 and pieceMode + 1 to splitImage. For example, mode 0 gives (3, 1) and mode 2
        // gives (3, 3).
        pieces=CommonDialog.splitImage(currentBitmap,3,pieceMode+1);
        this.previewPaths=new ArrayList<>();

        for(int i=0;i < pieces.size();i++) {

            // Names combine the piece index with the current time in whole seconds. Two runs
            // within the same second therefore produce the same names and write over the earlier
            // files.
            String path=DownloadDirs.getImgDir() + "face_"+ i + "_" + (System.currentTimeMillis() / 1000) + ".png";

            previewPaths.add(path);

            AppUtils.saveBitmapToFile(pieces.get(i).bitmap,path);

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Hands the image directory to clearDir. Both imagePath and the preview files are created
        // under that directory.
        MediaUtils.clearDir(DownloadDirs.getImgDir());

    }


}
