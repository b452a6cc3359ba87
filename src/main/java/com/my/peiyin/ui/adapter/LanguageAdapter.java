/*
 * Shows an array of Language values as rows, each with a flag image and the language's display
 * name. setLanguages replaces the array that the count, item and view lookups all read. The flag
 * resource comes from FlagResolver, keyed by the language abbreviation. Rows are recycled through
 * a ViewHolder stored in the view's tag.
 */
package com.my.peiyin.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.translate.asr.data.Language;
import com.my.peiyin.R;
import com.my.peiyin.audio.storage.FlagResolver;

public class LanguageAdapter extends BaseAdapter {
    /**
     * This is null until setLanguages runs. getCount treats null as empty, while getItem and
     * getView index the array directly.
     */
    private Language[] languages;
    Context context;

    public LanguageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return languages == null ? 0 : languages.length;
    }

    @Override
    public Language getItem(int i) {
        // Returns the typed Language by narrowing BaseAdapter's Object return type, so callers can
        // read the chosen entry without a cast.
        return languages[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder h;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_language, null);
            h = new ViewHolder(view);
            view.setTag(h);
        } else {
            h = (ViewHolder) view.getTag();
        }

        // The flag is looked up by abbreviation rather than display name, so two entries with the
        // same abbreviation show the same flag.
        h.mFlagIv.setImageResource(FlagResolver.getFlagRes(languages[i].getAbbreviation()));
        h.mLanguageTv.setText(languages[i].getLanguage());
        return view;
    }

    public void setLanguages(Language[] languages) {
        this.languages = languages;
    }

    static class ViewHolder {
        @BindView(R.id.m_flag_iv)
        ImageView mFlagIv;
        @BindView(R.id.m_language_tv)
        TextView mLanguageTv;

        ViewHolder(View view) {
            // bind Views
            ButterKnife.bind(this, view);
        }
    }
}
