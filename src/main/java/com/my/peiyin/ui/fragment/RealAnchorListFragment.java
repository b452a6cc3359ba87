/*
 * Lists real anchors of one type, given as a string argument by newInstance, in a ListView.
 * Clicking a row opens RealAnchorDetailActivity with that anchor's id. initData reads the type and
 * takes the anchors from RealAnchorManager if they are already loaded. It then posts message 1001,
 * which hands anchorList to the adapter on a later pass of the message loop. clearSelection lets
 * the host reset the highlighted row.
 */
package com.my.peiyin.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.my.peiyin.R;
import com.my.peiyin.bl.bizinterface.model.AnchorDetails;
import com.my.peiyin.bl.tts.RealAnchorManager;
import com.my.peiyin.ui.adapter.AnchorAdapter2;
import com.my.peiyin.ui.real.RealAnchorDetailActivity;

import java.util.List;

public class RealAnchorListFragment extends Fragment implements AdapterView.OnItemClickListener {

    ListView listView;
    AnchorAdapter2 adapter;
    String anchorType;
    /**
     * Stays null when RealAnchorManager has no anchors at setup time.
     */
    private List<AnchorDetails.AnchorsBean> anchorList;
    
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    adapter.setData(anchorList);
                    adapter.notifyDataSetChanged();
                    break;
            }
            // Returning false lets the message also reach Handler.handleMessage, which does
            // nothing by default.
            return false;
        }
    });

    private void initData() {
        if (getArguments() != null) {
            // Without arguments anchorType stays null and is passed to getAnchorsByType as null.
            anchorType = getArguments().getString("type");
        }
        AnchorDetails anchorDetails = RealAnchorManager.instance().getAnchors();
        if (anchorDetails != null && anchorDetails.getAnchors() != null) {
            anchorList = RealAnchorManager.instance().getAnchorsByType(anchorType);
            // The message is only queued here; it is handled after initData returns, by which time
            // the adapter below has been created and attached.
            handler.sendEmptyMessage(1001);
        }
        adapter = new AnchorAdapter2(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public static RealAnchorListFragment newInstance(String type) {
        RealAnchorListFragment fragment = new RealAnchorListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_real_list, null);
        listView = view.findViewById(R.id.m_real_lv);
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a 1001 message still waiting in the queue, so it does not run after the fragment
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), RealAnchorDetailActivity.class);
        // Relies on ListView positions matching indexes in anchorList, which holds while the
        // adapter shows that same list.
        intent.putExtra("id", anchorList.get(position).getAnchor().getId());
        startActivity(intent);
    }

    public void clearSelection() {
        if (adapter != null) {
            // -1 is the value passed to the adapter for no selected row; the redraw makes it
            // visible.
            adapter.setSelectedPosition(-1);
            adapter.notifyDataSetChanged();
        }
    }
}
