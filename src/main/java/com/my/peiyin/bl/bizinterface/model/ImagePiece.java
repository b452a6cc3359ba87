/*
 * index keeps the piece's position separately from the bitmap itself.
 */
package com.my.peiyin.bl.bizinterface.model;

import android.graphics.Bitmap;

/**
 * 图片切分出的一块。
 */
public class ImagePiece {
    public int index;
    public Bitmap bitmap;
}
