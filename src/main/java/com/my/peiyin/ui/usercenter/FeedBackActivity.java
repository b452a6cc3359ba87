/*
 * Collects a feedback form and sends it through InvoiceService.requestInvoice. The form holds one
 * of three tag views, required text, optional picked images and an optional phone number. initView
 * dereferences the view fields, so they must be bound before it runs. onClick keeps a single tag
 * selected, appends picked image Uris through the system picker, or calls commit, which validates
 * and submits. pictures backs pictureAdapter, so each change to it is followed by
 * notifyDataSetChanged.
 */
package com.my.peiyin.ui.usercenter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.my.peiyin.R;
import com.my.peiyin.bl.bizinterface.InvoiceService;
import com.my.peiyin.network.callback.ResultCallback;
import com.my.peiyin.ui.main.BaseActivity;
import com.my.utils.strings.StringUtil;
import com.my.widget.GridViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import app.utils.common.ToastUtil;

/**
 * 意见反馈：问题类型（三选一）、反馈内容、选填的图片和手机号，提交到后台（与满意度测评同一表单接口）。
 * 视图由 FeedBackActivity_ViewBinding 绑定。
 */
public class FeedBackActivity extends BaseActivity {
    /**
     * Request code checked in onActivityResult to recognise the image picker's result.
     */
    private static final int REQUEST_PICK_IMAGE = 1;

    TextView mTitleTv;
    LinearLayout mRootLl;
    TextView firstTag;
    TextView secondTag;
    TextView thirdTag;
    EditText mFeedbackEt;
    EditText mMobileEt;
    GridViewForScrollView mPicGv;
    ImageView mPicIv;
    TextView mCommitTv;

    /**
     * The tag currently marked selected, or null until the first tag tap; commit refuses to send
     * while it is null.
     */
    TextView selectedTag;
    final List<Uri> pictures = new ArrayList<>();
    final BaseAdapter pictureAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public Object getItem(int position) {
            return pictures.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ImageView imageView = (ImageView) view;
            if (imageView == null) {
                imageView = new ImageView(FeedBackActivity.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // New cells take the height of the picker button mPicIv so thumbnails line up with
                // it; recycled cells keep their settings and only get a new image.
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mPicIv.getLayoutParams().height));
            }
            Glide.with(FeedBackActivity.this).load(pictures.get(position)).into(imageView);
            return imageView;
        }
    };

    @Override
    protected int setLayout() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        hideStatusBar(mRootLl);
        mTitleTv.setText("意见反馈");
        mPicGv.setAdapter(pictureAdapter);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.first_tag:
            case R.id.second_tag:
            case R.id.third_tag:
                // Deselecting the previous tag keeps at most one tag selected.
                if (selectedTag != null) {
                    selectedTag.setSelected(false);
                }
                selectedTag = (TextView) view;
                selectedTag.setSelected(true);
                break;
            case R.id.m_pic_iv:
                // ACTION_GET_CONTENT with an image type lets the user choose from any image
                // source; the chosen Uri comes back in onActivityResult.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
                break;
            case R.id.m_commit_tv:
                commit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without a Uri are ignored; picking the same image twice adds
        // it twice.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            pictures.add(data.getData());
            pictureAdapter.notifyDataSetChanged();
        }
    }

    private void commit() {
        if (selectedTag == null) {
            ToastUtil.show(this, "请选择问题类型!");
            return;
        }
        String content = mFeedbackEt.getText().toString();
        // Whitespace-only text is rejected, but the untrimmed text is what gets sent.
        if (StringUtil.isEmpty(content.trim())) {
            ToastUtil.show(this, "请输入反馈内容!");
            return;
        }
        // Uris are joined with ';', e.g. two picks give "uriA;uriB" and none gives an empty
        // string.
        StringBuilder pictureList = new StringBuilder();
        for (Uri picture : pictures) {
            if (pictureList.length() > 0) {
                pictureList.append(';');
            }
            pictureList.append(picture);
        }
        // The progress dialog is dismissed in both callbacks; only success closes the screen, so
        // after a failed send the form stays filled for a retry.
        showDialog("提交中...");
        new InvoiceService(this).requestInvoice("意见反馈", selectedTag.getText().toString(), content,
                mMobileEt.getText().toString(), pictureList.toString(), new ResultCallback() {
                    @Override
                    public void onSuccess(String message) {
                        dismissDialog();
                        showToast("反馈已提交，感谢您的建议!");
                        finish();
                    }

                    @Override
                    public void onFailed(String errorMessage) {
                        dismissDialog();
                        showToast(errorMessage);
                    }
                });
    }
}
