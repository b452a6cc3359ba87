/*
 * Decodes a picture file to at most 2048 px on its longest side and turns it upright by its EXIF
 * orientation. It is drawn scaled to fit and centred through one matrix. crop() inverts that same
 * matrix to map a view-space frame back to bitmap pixels, so every bitmap change goes through
 * setBitmap, which refits the matrix.
 */
package com.my.ocr.ui.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.ocr.sdk.support.ExifRotation;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows one picture fitted into the view (upright by its EXIF orientation) and cuts out the part
 * under a frame given in this view's coordinates.
 */
public class CropView extends View {

    /** Longest side kept when decoding; larger pictures are sampled down. */
    private static final int MAX_SIDE = 2048;

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public CropView(Context context) {
        super(context);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFilePath(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the dimensions into outWidth and outHeight; no pixels are
        // decoded.
        options.inJustDecodeBounds = true;
        decode(path, options);
        options.inSampleSize = 1;
        // The sample size doubles until the longest side fits; a 5000 px side gives 2500 at 2 and
        // 1250 at 4, so 4 is used.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap decoded = decode(path, options);
        float degrees = 0;
        // EXIF is read from a second stream. A read failure leaves the angle at 0, so the picture
        // is shown as decoded.
        try (InputStream in = new FileInputStream(path)) {
            ExifInterface exif = new ExifInterface(in);
            degrees = ExifRotation.toDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL));
        } catch (IOException e) {
            e.printStackTrace();
        }
        setBitmap(degrees == 0 ? decoded : rotateBitmap(decoded, degrees));
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Turns the picture clockwise by the given degrees.
     */
    public void rotate(int degrees) {
        // The picture is replaced by a new rotated bitmap and refitted; a 90-degree turn swaps
        // width and height before the new scale is chosen.
        setBitmap(rotateBitmap(bitmap, degrees));
    }

    /**
     * The part of the picture under the frame (view coordinates), at the picture's own resolution.
     */
    public Bitmap crop(Rect frame) {
        Matrix inverse = new Matrix();
        // The inverse maps view points to bitmap points. With scale 0.5 and offset (0,100), the
        // view frame (100,300,500,500) becomes (200,400,1000,800).
        matrix.invert(inverse);
        RectF area = new RectF(frame);
        inverse.mapRect(area);
        Rect src = new Rect();
        area.round(src);
        // Clipping keeps createBitmap inside the picture when the frame reaches past its edges,
        // e.g. over the bars left by fitting.
        src.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, src.left, src.top, src.width(), src.height());
    }

    private Bitmap rotateBitmap(Bitmap source, float degrees) {
        Matrix rotation = new Matrix();
        rotation.postRotate(degrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), rotation, true);
    }

    private void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        fitCenter();
        invalidate();
    }

    private void fitCenter() {
        matrix.reset();
        // With no bitmap, or before layout, the matrix stays at identity; onSizeChanged calls this
        // again once the size is known.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The smaller ratio keeps the whole picture visible; 2000x1000 in a 1000x1000 view gives
        // scale 0.5, a 1000x500 image and offset (0,250).
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitCenter();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }
}
