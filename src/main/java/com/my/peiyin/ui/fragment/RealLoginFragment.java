/*
 * Keeps the list of human-voice orders in step with the login state and shows exactly one of three
 * views: the order list, the empty notice or the login prompt. Each reload goes through refresh().
 * When logged out it clears the list locally; when logged in it asks RealOrderLoader for the
 * orders and swaps the result into the adapter. Taps on rows and on export buttons come back
 * through the OrderListener methods, which read from the same orders list.
 */
package com.my.peiyin.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyin.R;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.bl.bizinterface.RealOrderLoader;
import com.my.peiyin.bl.bizinterface.model.RealInfo;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.ui.adapter.OrderAdapter;
import com.my.peiyin.ui.exportshare.ExportActivity;
import com.my.peiyin.ui.real.OrderDetailsActivity;

import java.util.ArrayList;
import java.util.List;

import app.utils.common.ToastUtil;

/**
 * WorkFragment page 1: the user's human-voice dubbing orders. A row opens OrderDetailsActivity, the
 * export button of a finished order opens the export screen. Logged out, the page asks the user to
 * log in. The list reloads when the page is chosen ("is_real_login"), after a payment
 * ("work_refresh") and after a login ("login").
 */
public class RealLoginFragment extends Fragment implements OrderAdapter.OrderListener {
    /**
     * refresh() sets these three views so that at most one of them is visible at a time.
     */
    ListView mOrderLv;
    LinearLayout mEmptyLl;
    LinearLayout mLoginLl;

    OrderAdapter adapter;
    /**
     * The adapter is given this same list each time it is replaced, so a row position also indexes
     * into it.
     */
    List<RealInfo> orders = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the root element's layout_ attributes are not applied.
        View view = inflater.inflate(R.layout.fragment_real_login, null);
        mOrderLv = view.findViewById(R.id.m_order_lv);
        mEmptyLl = view.findViewById(R.id.m_empty_ll);
        mLoginLl = view.findViewById(R.id.m_login_ll);

        // The adapter has to exist before refresh() runs, because both branches of refresh() call
        // it.
        adapter = new OrderAdapter(getActivity());
        adapter.setListener(this);
        adapter.setItems(orders);
        mOrderLv.setAdapter(adapter);
        mOrderLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // This is valid only while orders and the adapter's items are the same list; every
                // assignment in refresh() is followed by setItems.
                RealLoginFragment.this.onItemClick(orders.get(position));
            }
        });
        view.findViewById(R.id.m_login_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.goLogin(getActivity());
            }
        });

        // Registration is tied to the view's lifetime, so bus events only reach views that still
        // exist. The first load runs right after registering.
        RxBus.get().register(this);
        refresh();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistering here stops later "refresh" events from touching views that are being
        // destroyed.
        RxBus.get().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(BusEvent event) {
        // event.tag must not be null. Events on the "refresh" bus tag with any other tag value are
        // ignored.
        if (event.tag.equals("is_real_login") || event.tag.equals("work_refresh") || event.tag.equals("login")) {
            refresh();
        }
    }

    private void refresh() {
        // Logged out: the list is emptied without a network call and only the login prompt stays
        // visible.
        if (!UserProfile.getInstance().isLoggedIn()) {
            orders = new ArrayList<>();
            adapter.setItems(orders);
            adapter.notifyDataSetChanged();
            mOrderLv.setVisibility(View.GONE);
            mEmptyLl.setVisibility(View.GONE);
            mLoginLl.setVisibility(View.VISIBLE);
            return;
        }
        mLoginLl.setVisibility(View.GONE);
        // While the load runs, the previous list or empty notice stays on screen.
        new RealOrderLoader(getActivity()).load(new RealOrderLoader.OrderListCallback() {
            @Override
            public void onSuccess(List<RealInfo> list) {
                orders = list;
                adapter.setItems(orders);
                adapter.notifyDataSetChanged();
                // With 0 orders the list is hidden and the empty notice shown; with 3 orders it is
                // the other way round.
                mOrderLv.setVisibility(orders.isEmpty() ? View.GONE : View.VISIBLE);
                mEmptyLl.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailed(String message) {
                // On failure the old list and views are left as they were, and only the message is
                // shown.
                ToastUtil.show(mOrderLv.getContext(), message);
            }
        });
    }

    @Override
    public void onItemClick(RealInfo info) {
        Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
        intent.putExtra("realInfo", info);
        startActivity(intent);
    }

    @Override
    public void onExportClick(RealInfo info) {
        // Hands the order on together with the label "real".
        ExportActivity.startWithRealInfo(getActivity(), "real", info);
    }
}
