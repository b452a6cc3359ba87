/*
 * Lets the user pick one image through the system content picker, decodes it at a reduced size,
 * and shows a centre crop at the requested aspect ratio. initView opens the picker at once.
 * onActivityResult decodes the image with decode and crops it with cropCenter into the cropped
 * field, and save needs that field. If the first pick is cancelled, the screen closes; if a later
 * re-pick is cancelled, the earlier crop is kept.
 */
package com.my.peiyin.ui.tools;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.peiyin.R;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.ui.main.BaseActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * Picks a picture from the gallery and crops its centre to the aspect ratio xaxis : yaxis (extras,
 * 1 : 1 when absent). "确定" saves the crop as the JPEG file named by the extra "image_name" and
 * finishes with result code 1008.
 */
public class PictureSelectorActivity extends BaseActivity {

    /**
     * The result code the caller waits for after a saved crop. It is sent instead of RESULT_OK,
     * with no data intent.
     */
    public static final int RESULT_PICTURE = 1008;
    private static final int REQUEST_PICK = 1;
    /** Longest side a picture is decoded at. */
    private static final int MAX_SIDE = 2048;

    private ImageView picView;
    /**
     * The last crop. It stays null until a pick succeeds, and save refuses to run while it is
     * null.
     */
    private Bitmap cropped;

    @Override
    protected int setLayout() {
        return R.layout.activity_picture_selector;
    }

    @Override
    protected void initView() {
        hideStatusBar(findViewById(R.id.m_root_ll), true);
        ((TextView) findViewById(R.id.m_title_tv)).setText("选择图片");
        findViewById(R.id.m_back_iv).setOnClickListener(view -> finish());
        picView = findViewById(R.id.m_pic_iv);
        findViewById(R.id.m_choose_tv).setOnClickListener(view -> pick());
        findViewById(R.id.m_sure_tv).setOnClickListener(view -> save());
        // The picker opens right away, so arriving here goes straight to choosing an image.
        pick();
    }

    private void pick() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            // Nothing picked yet: there is nothing to confirm, so the screen closes.
            if (cropped == null) {
                finish();
            }
            return;
        }
        // A failed decode keeps any earlier crop, and the screen stays open.
        Bitmap picture = decode(data.getData());
        if (picture == null) {
            showToast("图片读取失败");
            return;
        }
        // Both ratio extras default to 1, which gives a square crop.
        cropped = cropCenter(picture, getIntent().getIntExtra("xaxis", 1), getIntent().getIntExtra("yaxis", 1));
        picView.setImageBitmap(cropped);
    }

    private Bitmap decode(Uri uri) {
        try {
            // The first pass reads only the size and allocates no pixels. The stream is opened
            // twice because this read consumes it.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Doubles the sample size until the longer side fits 2048. For 5000 x 3000, 5000/1 and
            // 5000/2 are too large and 5000/4 = 1250 fits, so the image decodes at about 1250 x
            // 750. If the size read failed, both sides are -1 and the loop never runs.
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                // A stream that is not an image decodes to null, and onActivityResult handles that
                // case.
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The largest centred part of picture whose width : height is x : y.
     */
    private static Bitmap cropCenter(Bitmap picture, int x, int y) {
        int w = picture.getWidth();
        int h = picture.getHeight();
        int cropW = w;
        int cropH = h;
        // Compares w/h with x/y by multiplying across in long. For 4000 x 3000 at 1:1, 4000 >
        // 3000, so the wider side is trimmed: cropW = 3000.
        if ((long) w * y > (long) h * x) {
            cropW = h * x / y;
        } else {
            cropH = w * y / x;
        }
        // Centres the crop. In the 4000 x 3000 case the left edge is (4000 - 3000) / 2 = 500 and
        // the top edge is 0.
        return Bitmap.createBitmap(picture, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
    }

    private void save() {
        if (cropped == null) {
            showToast("请先选择图片");
            return;
        }
        // The caller supplies the target file name through the "image_name" extra.
        AppUtils.saveBitmapToFile(cropped, getIntent().getStringExtra("image_name"));
        setResult(RESULT_PICTURE);
        finish();
    }
}
