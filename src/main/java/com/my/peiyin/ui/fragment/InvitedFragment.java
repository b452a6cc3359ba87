/*
 * Shows the user's invitations in a RecyclerView, or an empty layout with a "no invitations yet"
 * hint. setInvitedList is the entry point for data. If it is called before the view exists, it
 * only stores a copy, and onCreateView later replays that copy through loadInvitedData. Once a
 * view exists, each call either shows the empty state or refills invitedList in place and
 * refreshes the adapter. The adapter is created once and attached to the current RecyclerView.
 */
package com.my.peiyin.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.my.peiyin.R;
import com.my.peiyin.bl.bizinterface.model.Bills;
import com.my.peiyin.bl.bizinterface.BillPresenter;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.ui.adapter.InvitedAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 已邀请 fragment
 */
public class InvitedFragment extends Fragment {

    private static final int MSG_LOAD_SUCCESS = 1;
    private static final int MSG_LOAD_EMPTY = 2;
    private static final int MSG_LOAD_ERROR = 3;

    View rootView;
    RecyclerView recyclerView;
    ConstraintLayout emptyLayout;

    BillPresenter inviteHolder;
    InvitedAdapter adapter;

    /**
     * Holds the list across both phases: the copy buffered before the view exists, then the
     * contents shown, refilled in place by each non-empty call.
     */
    private List<Bills.HistoryBean> invitedList = new ArrayList<>();

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_SUCCESS:
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    Bills bills = (Bills) msg.obj;
                    List<Bills.HistoryBean> history = bills.getHistory();
                    if (history == null || history.isEmpty()) {
                        showEmpty();
                        return;
                    }
                    adapter.setItems(history);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    break;
                case MSG_LOAD_EMPTY:
                    showEmpty();
                    break;
            }
        }
    };

    /**
     * Looks up the hint view each time, so it always acts on the current rootView.
     */
    private void showEmpty() {
        emptyLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        TextView hint = rootView.findViewById(R.id.hint);
        hint.setText("您还没有邀请~");
    }

    /**
     * Whatever the login state, this ends by passing the list kept so far: a list that came before
     * the view shows, otherwise the empty view with the hint.
     */
    private void loadInvitedData() {
        // When logged out the empty state is set first, but the setInvitedList call below can
        // still replace it if a non-empty list was buffered.
        if (!UserProfile.getInstance().isLoggedIn()) {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            TextView hint = rootView.findViewById(R.id.hint);
            hint.setText("您还没有邀请~");
        }
        // A copy is needed because setInvitedList clears invitedList before addAll. Passing the
        // field itself would clear it and then add nothing: three buffered items would become an
        // empty list.
        setInvitedList(new ArrayList<>(invitedList));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_invited, null);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        emptyLayout = rootView.findViewById(R.id.empty_layout);
        // Must come after the two findViewById calls, since loadInvitedData and setInvitedList
        // change these views' visibility.
        loadInvitedData();
        return rootView;
    }

    public void setInvitedList(List<Bills.HistoryBean> list) {
        if (rootView == null) {
            // the list came before the page's view: onCreateView shows it
            invitedList = new ArrayList<>(list);
            return;
        }
        // An empty or null list leaves invitedList and the adapter untouched and only switches to
        // the empty state.
        if (list == null || list.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            TextView hint = rootView.findViewById(R.id.hint);
            hint.setText("您还没有邀请~");
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);

        // Clearing and refilling the same list object keeps it as the one handed to the adapter on
        // creation, so notifyDataSetChanged shows the new contents.
        invitedList.clear();
        invitedList.addAll(list);
        // The adapter and item list are made only once, on the first non-empty list; each new
        // view gets the layout manager and adapter on its first non-empty list. Later calls
        // refill invitedList in place and just refresh.
        if (adapter == null) {
            adapter = new InvitedAdapter(requireActivity());
            adapter.setItems(this.invitedList);
        }
        // Compares by reference: a freshly inflated RecyclerView has no adapter, so it gets one
        // here, while repeat calls on the same view skip this.
        if (recyclerView.getAdapter() != adapter) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }
}
