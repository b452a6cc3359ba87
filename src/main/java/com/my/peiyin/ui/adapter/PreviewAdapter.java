/*
 * Shows one row per file path in paths and loads each file into the row's image view. setPaths
 * only stores the list, so the caller refreshes the view afterwards.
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

import java.io.File;
import java.util.ArrayList;

public class PreviewAdapter extends BaseAdapter {

    ArrayList<String> paths;
    Context context;

    public PreviewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return paths == null ? 0 : paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder vh;
        // A recycled row brings back the holder stored as its tag, so the view lookups run once
        // per inflated view.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_preview, null);
            vh = new ViewHolder(view);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        // Each path is wrapped in a File before loading, and the context must be an Activity
        // because of the cast.
        GlideImageLoader2.of((Activity) context).useDefaultOptions().setModel(new File(paths.get(position))).intoView(vh.mPicIv);
        return view;
    }

    public void setPaths(ArrayList<String> paths){
        this.paths = paths;
    }

    static class ViewHolder {
        @BindView(R.id.m_pic_iv)
        ImageView mPicIv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
