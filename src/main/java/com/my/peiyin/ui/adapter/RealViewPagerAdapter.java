/*
 * Builds one ViewPager page per anchor: the page shows the anchor's icon at once, then fills in
 * name, introduction and character text from RealAnchorManager through a message posted to a
 * Handler made for that page. setItems supplies the list before the pager asks for pages. Each
 * created page view is recorded by position in a map the host reads through getMap, and the
 * PageListener is told each time a page is created. Destroyed pages are removed from the container
 * but stay in the map.
 */
package com.my.peiyin.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.my.peiyin.MyApplication;
import com.my.peiyin.R;
import com.my.peiyin.audio.storage.GlideImageLoader2;
import com.my.peiyin.bl.bizinterface.model.AnchorDetails;
import com.my.peiyin.bl.tts.RealAnchorManager;
import com.my.utils.strings.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RealViewPagerAdapter extends PagerAdapter {
    List<AnchorDetails.AnchorsBean> list;
    Context context;
    /**
     * Shared singleton that resolves anchor ids to full anchor details when each page's message is
     * handled.
     */
    private RealAnchorManager manager;
    /**
     * Page views keyed by position; creating the same position again overwrites the earlier entry.
     */
    private Map<Integer, View> activityMap = new HashMap<>();
    private static final int MSG_UPDATE_UI = 1;
    private PageListener mListener;

    public RealViewPagerAdapter(Context context, PageListener listener) {
        this.context = context;
        this.mListener = listener;
        manager = RealAnchorManager.instance();
    }

    public void setItems(List<AnchorDetails.AnchorsBean> list) {
        this.list = list;
    }

    public Map<Integer, View> getMap() {
        return activityMap;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison is enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final PageHolder pageHolder = new PageHolder();
        // Inflated with the application context and no parent; the view is attached to the
        // container explicitly further down.
        View view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.anchor_page, null);
        pageHolder.nameTv = (TextView) view.findViewById(R.id.anchor_name);
        pageHolder.introTv = (TextView) view.findViewById(R.id.lg);
        pageHolder.descTv = (TextView) view.findViewById(R.id.desc);
        pageHolder.closeIcon = (ImageView) view.findViewById(R.id.close_icon);
        // Only the icon comes from the list entry; the texts are filled later from the manager
        // lookup by this entry's id.
        AnchorDetails.AnchorsBean.AnchorBean anchorBean = list.get(position).getAnchor();
        if (StringUtil.isEmpty(anchorBean.getIcon())) {
            pageHolder.closeIcon.setImageResource(R.drawable.avatar_default);
        } else {
            // The cast requires the context given to the constructor to be an Activity.
            GlideImageLoader2.of((Activity) context)
                    .useDefaultOptions()
                    .setModel(anchorBean.getIcon())
                    .intoView(pageHolder.closeIcon);
        }
        // Anchor details are filled in through a message handled on the main looper
        Message msg = new Handler() {
            // The message waits in the looper queue, so these text views are filled only after
            // instantiateItem has returned and the page is in the container.
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_UPDATE_UI) {
                    String id = msg.obj.toString();
                    // An id the manager does not know leaves the name, introduction and character
                    // views as inflated.
                    if (manager.getAnchorById(id) == null) return;
                    AnchorDetails.AnchorsBean bean = manager.getAnchorById(id);
                    pageHolder.nameTv.setText(bean.getAnchor().getName());
                    pageHolder.introTv.setText(bean.getAnchor().getIntroduce());
                    // An empty character hides the description view instead of showing blank text.
                    if (StringUtil.isEmpty(bean.getAnchor().getCharacter())) {
                        pageHolder.descTv.setVisibility(View.GONE);
                    } else {
                        pageHolder.descTv.setVisibility(View.VISIBLE);
                        pageHolder.descTv.setText(bean.getAnchor().getCharacter());
                    }
                }
            }
        }.obtainMessage(MSG_UPDATE_UI);
        // The message carries the anchor id, which the handler turns back into a string with
        // toString before the lookup.
        msg.obj = anchorBean.getId();
        msg.sendToTarget();
        if (mListener != null) {
            // Called before the map entry is written, so at this point getMap does not yet hold
            // this page's view.
            mListener.onPageInstantiated();
        }
        activityMap.put(position, view);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; its map entry and any update message still queued remain.
        container.removeView((View) object);
    }

    private static class PageHolder {
        TextView nameTv;
        TextView introTv;
        TextView descTv;
        ImageView closeIcon;
    }

    public interface PageListener {
        void onPageInstantiated();

        void onPageClick();
    }
}
