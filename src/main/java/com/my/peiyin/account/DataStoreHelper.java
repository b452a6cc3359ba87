package com.my.peiyin.account;

import android.app.Activity;

import com.my.peiyin.network.callback.ItemListener;

/**
 * DataStoreHelper class
 */
public class DataStoreHelper {
    VideoTransPresenter tracker;
    ItemListener store;

    /**
     * <dd>@decription 构造器</dd>
     *
     * @param activity activity
     * @param store    listener
     */
    public DataStoreHelper(Activity activity, ItemListener store) {
        // The same listener is handed to PrefsRoot, so both objects report to one store.
        this.store = store;
        this.tracker = new VideoTransPresenter(activity, this.store);
    }

    /**
     * <dd>@decription 描述：数据加载</dd>
     *
     * @param string string
     * @param flag bool
     */
    public void loadData(String string, boolean flag) {
        // Pure delegation: the arguments go to prepareMedia unchanged.
        tracker.prepareMedia(string, flag);
    }
}
