/*
 * Lets the user pick a voice anchor: a left list of anchor categories controls which anchors the
 * right list shows, and typing in the search box swaps the right list for name matches. initView
 * reads the category data, loading it first if it is absent, and then initTypeList builds both
 * adapters. The category click handler and the search share the filteredAnchors list and
 * selectedIndex. Choosing an anchor in the right list stores its details in UserManager, posts a
 * refresh over RxBus and closes the screen.
 */
package com.my.peiyin.ui.tts;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyin.R;
import com.my.peiyin.net.request.RemoteConfigManager;
import com.my.peiyin.AudioPlayer;
import com.my.peiyin.audio.storage.UserManager;
import com.my.peiyin.bl.bizinterface.model.AnchorTypes;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.bl.tts.Anchor;
import com.my.peiyin.bl.tts.AnchorManager;
import com.my.peiyin.network.callback.ProgressListener;
import com.my.peiyin.ui.adapter.AnchorAdapter;
import com.my.peiyin.ui.adapter.LeftAdapter;
import com.my.peiyin.ui.main.BaseActivity;
import com.my.utils.strings.StringUtil;
import app.utils.common.SpCache;

import java.util.ArrayList;
import java.util.List;

/**
 * @des 选择主播
 */
public class AnchorActivity extends BaseActivity {


    @BindView(R.id.title_layout)
    LinearLayout mRootLl;
    @BindView(R.id.m_type_lv)
    ListView mLabelGv;
    @BindView(R.id.m_anchor_lv)
    ListView mAnchorLv;
    @BindView(R.id.input_et)
    EditText mInputEt;

    /**
     * types, tags and names are parallel arrays indexed by category position and filled together
     * in initTypeList, so index i in each describes the same item.
     */
    String[] types;
    String[] tags;
    private AnchorAdapter rightAdapter;
    /**
     * Holds the "type" intent extra; only the value "muilt" changes behaviour, by adding a second
     * refresh event when an anchor is chosen.
     */
    String anchorType;

    AnchorTypes anchorTypes;
    LeftAdapter leftAdapter;
    String[] names;
    List<Anchor> anchors;
    /**
     * Position of the highlighted category; it starts at 0 to match initTypeList, which shows
     * types[0] first.
     */
    int selectedIndex = 0;

    /**
     * Anchors shown for the selected category; filterAnchors either refills this list or, in one
     * branch, points it at the manager's own list.
     */
    List<Anchor> filteredAnchors = new ArrayList<>();

    /**
     * Fetches one category's anchors and filters them by id prefix, using the cached "isShowYZS"
     * flag and the remote SBC switch. With both on, every anchor is kept. Ids starting "sbc_" are
     * dropped when the remote switch is off, and ids starting "xzs_" are dropped when the cached
     * flag is off. For example, with both off, ids xzs_a, sbc_b and c leave only c.
     */
    private void filterAnchors(String type) {
        anchors = AnchorManager.instance().getShowAnchorsByType(type);
        boolean isShow = (boolean) SpCache.get(this, "isShowYZS", false);
        boolean isShowSBC = RemoteConfigManager.getInstance().isSbcEnable();

        if (isShow) {
            if (isShowSBC) {
                // The field now refers to the very list object the manager returned, not a
                // filtered copy.
                filteredAnchors = anchors;
            } else {
                filteredAnchors.clear();
                for (int i = 0; i < anchors.size(); i++) {
                    if (!anchors.get(i).getDetail().getAnchor().getId().startsWith("sbc_")) {
                        filteredAnchors.add(anchors.get(i));
                    }
                }
            }
        } else {
            filteredAnchors.clear();
            for (int i = 0; i < anchors.size(); i++) {
                if (!anchors.get(i).getDetail().getAnchor().getId().startsWith("xzs_")) {
                    if (isShowSBC) {
                        filteredAnchors.add(anchors.get(i));
                    } else {
                        if (!anchors.get(i).getDetail().getAnchor().getId().startsWith("sbc_")) {
                            filteredAnchors.add(anchors.get(i));
                        }
                    }
                }
            }
        }
    }

    @OnClick(R.id.m_back_iv)
    public void onViewClicked() {
        if (rightAdapter != null) {
            rightAdapter.resetEmotionPlayback();
        }
        finish();
    }

    @OnItemClick(R.id.m_type_lv)
    public void onItemsClick(int position) {
        // Tapping the category that is already selected does nothing, so playback is not reset.
        if (selectedIndex != position) {
            selectedIndex = position;
            leftAdapter.selectedPosition = position;
            leftAdapter.notifyDataSetChanged();
            // Filtering runs before the adapter calls so that setAnchors receives the new
            // category's list.
            filterAnchors(types[position]);
            rightAdapter.resetEmotionPlayback();
            rightAdapter.setSelectedPosition(-1);
            rightAdapter.setDisplayType(types[position]);
            rightAdapter.setAnchors(filteredAnchors, selectedIndex);
            rightAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 根据名字搜索主播，有数据自动隐藏左侧列表
     */
    private void searchAnchors() {
        String inputName = mInputEt.getText().toString();
        List<Anchor> tempList = null;
        // Empty input skips the search and leaves tempList null, which restores the category list
        // below; a null result from searchByName takes the same path.
        if (!StringUtil.isEmpty(inputName)) {
            tempList = AnchorManager.instance().searchByName(inputName);
        }

        // Display type "99" is set in both branches, including when the category list is restored.
        rightAdapter.setDisplayType("99");
        if (tempList == null) {
            //搜索不到显示原来的列表
            mLabelGv.setVisibility(View.VISIBLE);
            rightAdapter.setAnchors(filteredAnchors, 0);
            rightAdapter.notifyDataSetChanged();
        } else {
            //隐藏左边列表
            mLabelGv.setVisibility(View.GONE);
            // Search results are shown in their own list, leaving the list last fetched by filterAnchors untouched.
            rightAdapter.setAnchors(new ArrayList<>(tempList), 0);
            rightAdapter.notifyDataSetChanged();
        }
    }

    private void initTypeList() {
        // The three arrays are sized from the item count and filled in a single pass.
        names = new String[anchorTypes.getItems().size()];
        types = new String[anchorTypes.getItems().size()];
        tags = new String[anchorTypes.getItems().size()];
        for (int i = 0; i < anchorTypes.getItems().size(); i++) {
            names[i] = anchorTypes.getItems().get(i).getName();
            tags[i] = anchorTypes.getItems().get(i).getTag();
            types[i] = anchorTypes.getItems().get(i).getType();
        }
        leftAdapter = new LeftAdapter(this);
        leftAdapter.setLabels(names);
        leftAdapter.setTags(tags);
        mLabelGv.setAdapter(leftAdapter);

        // Needs at least one category; with an empty item list, types[0] throws.
        filterAnchors(types[0]);
        //主播列表
        rightAdapter = new AnchorAdapter(this);
        rightAdapter.setAnchors(filteredAnchors, 0);
        rightAdapter.setDisplayType(types[0]);
        rightAdapter.setListener(new ProgressListener() {
            @Override
            public void onProgress(int index) {
                rightAdapter.resetEmotionPlayback();

                // The index refers to whatever list the adapter holds at that moment, which after
                // a search is the result list rather than filteredAnchors.
                Anchor anchor = rightAdapter.getAnchors().get(index);
                UserManager.getInstance().setSVipVoicePerson(anchor.getDetail().getAnchor().getIssvip());
                UserManager.getInstance().setVoicePersonId(anchor.getDetail().getAnchor().getId());
                UserManager.getInstance().setVoicePersonName(anchor.getDetail().getAnchor().getName());
                UserManager.getInstance().setIsSrt(anchor.getDetail().getAnchor().getIssrt());
                UserManager.getInstance().setVoicePersonIcon(anchor.getIcon());
                // Speed is reset to 50 on every selection instead of keeping the previous value.
                UserManager.getInstance().setVoiceSpeed(50);
                UserManager.getInstance().setVoiceLanguage(anchor.getDetail().getAnchor().getLg());

                // Every selection posts "anchor" under the "refresh" tag, and multi mode also
                // posts "anchor2".
                RxBus.get().post("refresh", new BusEvent<String>("anchor"));
                if ("muilt".equals(anchorType)) {
                    RxBus.get().post("refresh", new BusEvent<String>("anchor2"));
                }
                // The screen closes as soon as the selection has been saved.
                finish();
            }
        });
        mAnchorLv.setAdapter(rightAdapter);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_anchor;
    }

    @Override
    protected void initView() {
        hideStatusBar(mRootLl);
        anchorType = getIntent().getStringExtra("type");
        anchorTypes = AnchorManager.instance().getAnchorTypes();
        // The watcher is attached before the type list exists, so typing before initTypeList has
        // run is ignored.
        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (rightAdapter != null) {
                    searchAnchors();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // If the categories are not cached yet, loading starts and initTypeList runs from the
        // callback; otherwise it runs at once.
        if (anchorTypes == null) {
            AnchorManager.instance().loadData(new AnchorManager.ILoadListener() {
                @Override
                public void onLoadFinish() {
                    anchorTypes = AnchorManager.instance().getAnchorTypes();
                    initTypeList();
                }

                @Override
                public void onLoadFail() {

                }
            });
        } else {
            initTypeList();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (rightAdapter != null) {
            rightAdapter.resetEmotionPlayback();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the static AudioPlayer whenever the screen is destroyed, however it was closed.
        AudioPlayer.release();
    }
}
