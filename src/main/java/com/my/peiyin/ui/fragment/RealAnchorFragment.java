/*
 * Shows voice anchors grouped by type: a four-column grid of type labels above a list of anchors,
 * where tapping an anchor opens its detail screen by id. Both types and anchors come from
 * RealAnchorManager's cache when present, otherwise from a network load whose JSON is parsed with
 * Gson. Loaded anchors are also written back into that cache. Each path fills typeItems or anchors
 * and posts message 1000 or 1001, and the handler copies those lists into the adapters. Selecting
 * a label filters anchors by that label's type and refreshes the list directly.
 */
package com.my.peiyin.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.google.gson.Gson;
import com.my.peiyin.R;
import com.my.peiyin.bl.bizinterface.AnchorTypeApi;
import com.my.peiyin.bl.bizinterface.TypeLoader;
import com.my.peiyin.bl.bizinterface.model.AnchorDetails;
import com.my.peiyin.bl.bizinterface.model.AnchorTypes;
import com.my.peiyin.bl.tts.RealAnchorManager;
import com.my.peiyin.network.callback.CallbackHelper;
import com.my.peiyin.network.callback.ProgressListener;
import com.my.peiyin.network.callback.ResultCallback;
import com.my.peiyin.ui.adapter.AnchorAdapter2;
import com.my.peiyin.ui.adapter.LabelAdapter;
import com.my.peiyin.ui.real.RealAnchorDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class RealAnchorFragment extends Fragment implements ProgressListener {
    @BindView(R.id.m_label_rv)
    RecyclerView mLabelRv;
    @BindView(R.id.m_anchor_lv)
    ListView mAnchorLv;

    LabelAdapter labelAdapter;
    AnchorAdapter2 anchorAdapter;
    String[] anchorNames;

    /**
     * Once filled, index 0 is the local "所有主播" entry whose id and type are "0", followed by the
     * server types; two server types give a size of 3.
     */
    List<AnchorTypes.ItemsBean> typeItems = new ArrayList<>();
    /**
     * The list currently shown; it is reassigned by each load or label selection, and
     * onAnchorItemsClick indexes into it by position.
     */
    List<AnchorDetails.AnchorsBean> anchors = new ArrayList<>();

    String selectedTypeId;

    // 1000: refresh the type labels, 1001: refresh the anchor list
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    // The array is rebuilt at the current size each time, so a typeItems of size 3
                    // yields exactly three labels, the first being the all-anchors entry.
                    anchorNames = new String[typeItems.size()];
                    for (int i = 0; i < typeItems.size(); i++) {
                        anchorNames[i] = typeItems.get(i).getName();
                    }

                    labelAdapter.setLabels(anchorNames);
                    labelAdapter.notifyDataSetChanged();
                    break;

                case 1001:
                    anchorAdapter.setData(anchors);
                    anchorAdapter.notifyDataSetChanged();
                    break;
            }
            return false;
        }
    });

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_real_anchor, null);
        ButterKnife.bind(this, view);
        // Must follow binding, because initData uses mLabelRv and mAnchorLv.
        initData();

        return view;
    }

    private void initData() {
        AnchorTypes types = RealAnchorManager.instance().getAnchorTypes();
        if (types == null) {
            loadTypes();
        } else {
            AnchorTypes.ItemsBean first = new AnchorTypes.ItemsBean();
            first.setId("0");
            first.setName("所有主播");
            first.setType("0");
            typeItems.clear();
            typeItems.add(first);
            List<AnchorTypes.ItemsBean> items = types.getItems();
            typeItems.addAll(items);
            // The message is only queued here. When the handler's looper is this thread,
            // handleMessage runs after initData returns, by which time labelAdapter below has been
            // created.
            handler.sendEmptyMessage(1000);
        }

        AnchorDetails details = RealAnchorManager.instance().getAnchors();
        if (details == null || details.getAnchors() == null) {
            // typeId is null, so onSuccess takes the getAnchorsByType branch, which lists every
            // anchor.
            loadAnchors(null);
        } else {
            anchors = RealAnchorManager.instance().getAnchors().getAnchors();
            handler.sendEmptyMessage(1001);
        }

        labelAdapter = new LabelAdapter(getActivity());
        labelAdapter.setBgColor(Color.parseColor("#EDEDED"));
        // Registers this fragment as the label adapter's ProgressListener, which lands label
        // selections in onProgress.
        labelAdapter.setListener(this);

        GridLayoutManager manager = new GridLayoutManager(getActivity(), 4);
        mLabelRv.setLayoutManager(manager);
        mLabelRv.setAdapter(labelAdapter);

        anchorAdapter = new AnchorAdapter2(getActivity());
        mAnchorLv.setAdapter(anchorAdapter);
    }

    private void loadAnchors(final String typeId) {
        TypeLoader loader = new TypeLoader(getActivity());
        loader.load(typeId, new ResultCallback() {
            @Override
            public void onSuccess(String json) {
                Gson converter = new Gson();
                AnchorDetails details = converter.fromJson(json, AnchorDetails.class);
                // Caching the parsed details lets a later initData take the cached branch instead
                // of loading again.
                RealAnchorManager.instance().setAnchorDetails(details);

                // "0" is the id of the all-anchors entry; any other value, including null, goes
                // through getAnchorsByType.
                if ("0".equals(typeId)) {
                    anchors = RealAnchorManager.instance().getAnchors().getAnchors();
                } else {
                    anchors = RealAnchorManager.instance().getAnchorsByType(typeId);
                }
                // Handing the update to the handler keeps adapter changes on the handler's looper,
                // whichever thread delivers this callback.
                handler.sendEmptyMessage(1001);
            }

            @Override
            public void onFailed(String msg) {

            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                CallbackHelper.notifyFailed(this, errorCode, errorMessage);
            }
        });
    }

    private void loadTypes() {
        AnchorTypeApi loader = new AnchorTypeApi(getActivity());
        loader.load(new ResultCallback() {
            @Override
            public void onSuccess(String json) {
                Gson converter = new Gson();
                // Parsed types go only into typeItems, not into RealAnchorManager, so initData
                // keeps loading them for as long as getAnchorTypes returns null.
                AnchorTypes types = converter.fromJson(json, AnchorTypes.class);

                AnchorTypes.ItemsBean first = new AnchorTypes.ItemsBean();
                first.setId("0");
                first.setName("所有主播");
                first.setType("0");
                typeItems.clear();
                // Clearing before adding means a repeated load does not duplicate the all-anchors
                // entry or the server types.
                typeItems.add(first);
                List<AnchorTypes.ItemsBean> items = types.getItems();
                typeItems.addAll(items);
                handler.sendEmptyMessage(1000);
            }

            @Override
            public void onFailed(String msg) {

            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                CallbackHelper.notifyFailed(this, errorCode, errorMessage);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending 1000 and 1001 message, so messages still queued are
        // not handled after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @OnItemClick(R.id.m_anchor_lv)
    public void onAnchorItemsClick(int position) {
        Intent intent = new Intent(getActivity(), RealAnchorDetailActivity.class);
        // The detail screen receives the tapped anchor's id under the key "id".
        intent.putExtra("id", anchors.get(position).getAnchor().getId());
        startActivity(intent);
    }

    // Called when a type label is selected; filters the anchor list by that type.
    @Override
    public void onProgress(int position) {
        // Setting the index and notifying redraws the label grid with the new selection
        // highlighted.
        labelAdapter.selectedIndex = position;
        labelAdapter.notifyDataSetChanged();
        // Filters by the label's type field, not its id; position 0 passes "0", the type of the
        // all-anchors entry.
        anchors = RealAnchorManager.instance().getAnchorsByType(typeItems.get(position).getType());
        anchorAdapter.setData(anchors);
        anchorAdapter.notifyDataSetChanged();
    }
}
