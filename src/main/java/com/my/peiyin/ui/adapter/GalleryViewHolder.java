/*
 * Looks up the card's image and title views once, when the holder is built, so binding code in the
 * same package can set them directly through the package-private fields.
 */
package com.my.peiyin.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.peiyin.R;

/**
 * One card of ChargeGalleryAdapter (layout adapter_gallery).
 */
public class GalleryViewHolder extends RecyclerView.ViewHolder {

    ImageView image;
    TextView title;

    public GalleryViewHolder(View view) {
        super(view);
        image = view.findViewById(R.id.image);
        title = view.findViewById(R.id.title);
    }
}
