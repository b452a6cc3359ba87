/*
 * Shrinks an image file to a requested size and writes it back out as a JPEG. The image is read
 * twice: once for its dimensions only, and once at a reduced size. The second read combines a
 * power-of-two subsample from calculateInSampleSize with density scaling. Any EXIF rotation is
 * then applied before compressing to the destination path.
 */
package com.baidu.ocr.sdk.support;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.FileOutputStream;
import java.io.IOException;

public class MediaUtils {

    /**压缩图片
     */
    public static void compressImage(String srcPath, String desPath, int targetWidth, int targetHeight) {
        // Uses a fixed JPEG quality of 80 on the 0–100 scale that Bitmap.compress takes.
        compressImageWithQuality(srcPath, desPath, targetWidth, targetHeight, 80);
    }

    /**压缩图片质量
     */
    public static void compressImageWithQuality(String srcPath, String desPath, int targetWidth, int targetHeight, int quality) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Fills outWidth and outHeight without allocating pixels, so the real decode below can
            // be sized in advance.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcPath, options);
            Matrix matrix = new Matrix();
            ExifInterface exif = new ExifInterface(srcPath); //根据图片的filepath获取到一个ExifInterface的对象
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL); // 获取图片的旋转方向
            // Rotation is set up only when the EXIF orientation tag is present; later, an identity
            // matrix skips the extra bitmap copy.
            if (orientation != ExifInterface.ORIENTATION_UNDEFINED) {
                matrix.preRotate(ExifRotation.toDegrees(orientation));
            }
            // Example: with a target of 1280x720 and a 4000x3000 source, target is 1280, length is
            // 3000 and reqSize is 1280.
            int target = Math.max(targetWidth, targetHeight);
            int length = Math.min(options.outWidth, options.outHeight);
            int reqSize = Math.min(length, target);
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = calculateInSampleSize(options, reqSize, reqSize);
            options2.inScaled = true;
            options2.inDensity = options.outWidth;
            // With the numbers above, inSampleSize is 2, so the decode gives 2000 pixels wide, and
            // the scale 2560/4000 = 0.64 brings the width to 1280. The output width therefore
            // lands at about reqSize.
            options2.inTargetDensity = reqSize * options2.inSampleSize;
            Bitmap scaledBitmap = BitmapFactory.decodeFile(srcPath, options2);
            if (scaledBitmap != null && !matrix.isIdentity()) {
                scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(),
                        scaledBitmap.getHeight(), matrix, true);
            }

            // Creates or truncates the destination file before compressing into it.
            FileOutputStream fos = new FileOutputStream(desPath);
            try {
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the largest power of two that keeps both halved dimensions at or above the request.
     * For example, a 4000x3000 source asked for 1000x1000 halves to 2000x1500. The loop passes at
     * 1 (1500 >= 1000) and stops at 2 (750 < 1000), so the result is 2. Images already within the
     * request get 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int calcSize = 1;
        // 原始宽高
        final int height = options.outHeight;
        final int width = options.outWidth;

        if (height > reqHeight || width > reqWidth) {
            // 缩小
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // 计算最大的 inSampleSize 值，该值是 2 的幂，并且保持高度和宽度大于所需的高度和宽度
            while ((halfHeight / calcSize) >= reqHeight
                    && (halfWidth / calcSize) >= reqWidth) {
                calcSize *= 2;
            }
        }
        return calcSize;

    }

}
