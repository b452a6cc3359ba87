/*
 * Shows a list of pictures, one row per string in pics, each loaded into an image view with a
 * close icon beside it. Tapping the close icon reports the row position through the listener set
 * by setListener, and removal is left to that listener's owner. setPics only stores the list, so a
 * refresh must follow.
 */
package com.my.peiyin.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.peiyin.R;
import com.my.peiyin.audio.storage.GlideImageLoader2;
import com.my.peiyin.network.callback.ProgressListener;

import java.util.List;

public class PicAdapter extends BaseAdapter {

    Context context;
    List<String> pics;
    ProgressListener listener;

    public PicAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return pics == null ? 0 : pics.size();
    }

    @Override
    public Object getItem(int position) {
        return pics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder vh;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_pic, null);
            vh = new ViewHolder(view);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        // The close icon is made visible on every bind, so recycled rows never keep a hidden
        // state.
        vh.mCloseIv.setVisibility(View.VISIBLE);
        // The context must be an Activity for the loader, and the string from pics is passed as
        // the image model.
        GlideImageLoader2.of((Activity) context).useDefaultOptions().setModel(pics.get(position)).intoView(vh.mPicIv);

        vh.mCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is the row index at bind time, and the listener receives it through
                // onProgress.
                listener.onProgress(position);
            }
        });

        return view;
    }

    public void setPics(List<String> pics){
        this.pics = pics;
    }

    public void setListener(ProgressListener listener){
        this.listener = listener;
    }

    static class ViewHolder {
        @BindView(R.id.m_pic_iv)
        ImageView mPicIv;
        @BindView(R.id.m_close_iv)
        ImageView mCloseIv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
