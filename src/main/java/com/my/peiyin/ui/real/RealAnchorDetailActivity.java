/*
 * Shows one real-voice anchor, looked up by the "id" extra in the list that RealAnchorManager
 * holds, and lets the user play that anchor's samples or go on to MakeActivity. initView binds the
 * views, turns the id into currentIndex, builds the SampleAdapter and then calls refreshDetails.
 * onPageSelected moves currentIndex and anchorsBean together, stops audio and refreshes. Playback
 * goes through the static AudioPlayer, with this activity registered for prepare and completion;
 * onDestroy stops and releases it.
 */
package com.my.peiyin.ui.real;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.my.peiyin.R;
import com.my.peiyin.AudioPlayer;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.audio.storage.GlideImageLoader2;
import com.my.peiyin.bl.bizinterface.model.AnchorDetails;
import com.my.peiyin.bl.bizinterface.model.RealInfo;
import com.my.peiyin.bl.tts.RealAnchorManager;
import com.my.peiyin.dialog.DialogHelper2;
import com.my.peiyin.net.request.RemoteConfigManager;
import com.my.peiyin.network.callback.ValueListener;
import com.my.peiyin.ui.adapter.RealViewPagerAdapter;
import com.my.peiyin.ui.adapter.SampleAdapter;
import com.my.peiyin.ui.main.BaseActivity;
import com.my.utils.strings.StringUtil;
import com.my.widget.ListViewForScrollView;

import java.util.List;

public class RealAnchorDetailActivity extends BaseActivity implements View.OnClickListener,
        RealViewPagerAdapter.PageListener,
        ViewPager.OnPageChangeListener,MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    String anchorId;

    RealViewPagerAdapter pagerAdapter;
    ViewPager viewPager;
    ImageView headView;
    TextView nameView,titleView,descView;
    TextView introView,priceView;

    ListViewForScrollView sampleList;
    SampleAdapter sampleAdapter;

    Button makeButton;
    LinearLayout rootLayout;
    ImageView backView;

    /**
     * The manager's anchor list, taken once in initView and indexed by currentIndex.
     */
    List<AnchorDetails.AnchorsBean> anchors;

    /**
     * Last URL handed to playSample.
     */
    String playingUrl;
    List<AnchorDetails.AnchorsBean.SampleBean>samples;
    AnchorDetails.AnchorsBean anchorsBean;

    /**
     * Position in anchors. refreshDetails, the sample listener and the make button all read the
     * anchor at this index, so it must be set before any of them run.
     */
    int currentIndex;


    @Override
    public void onPageInstantiated() {
    }

    @Override
    public void onPageClick() {
    }

    /**
     * The header comes from anchorsBean, while the intro, samples and price are read at
     * currentIndex, so both must name the same anchor.
     */
    private void refreshDetails() {

        // An empty icon shows the bundled default avatar instead of loading an image.
        if(StringUtil.isEmpty(anchorsBean.getAnchor().getIcon())){
            headView.setImageResource(R.drawable.avatar_default);
        }else {
            GlideImageLoader2.of(this).useDefaultOptions().setModel(anchorsBean.getAnchor().getIcon()).intoView(headView);
        }

        if(StringUtil.isEmpty(anchorsBean.getAnchor().getIntroduce())){
            descView.setVisibility(View.GONE);
        }else {
            descView.setVisibility(View.VISIBLE);
            // The introduction is shown in parentheses, e.g. "abc" becomes "(abc)", and the view
            // is hidden when it is empty.
            descView.setText("("+anchorsBean.getAnchor().getIntroduce()+")");
        }

        nameView.setText(anchorsBean.getAnchor().getName());
        introView.setText(anchors.get(currentIndex).getAnchor().getDesc());

        samples = RealAnchorManager.instance().getAnchors().getAnchors().get(currentIndex).getSample();
        sampleAdapter.setSamples(samples);
        // -1 marks no row as playing, so a highlight from the previous anchor's list does not
        // carry over.
        sampleAdapter.setPlayingPosition(-1);
        sampleAdapter.notifyDataSetChanged();

        //price
        String price =  RealAnchorManager.instance().getAnchors().getAnchors().get(currentIndex).getAnchor().getPrice();
        priceView.setText(AppUtils.formatPriceTier(price));

    }
    /**
     * Stopping before the refresh keeps a sample from the previous anchor from playing on while
     * the new list is shown.
     */
    @Override
    public void onPageSelected(int position) {
        this.currentIndex = position;
        anchorsBean = anchors.get(position);
        AudioPlayer.stop();
        refreshDetails();
    }

    /**
     * Passing this as both listeners makes onPrepared start playback and onCompletion clear the
     * highlight.
     */
    private void playSample(String url){
        AudioPlayer.play(url,this,this);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_real_anchor_detail;
    }

    @Override
    protected void initView() {
        anchorId = getIntent().getStringExtra("id");
        rootLayout = findViewById(R.id.m_root_ll);
        backView = findViewById(R.id.m_back_iv);
        titleView = findViewById(R.id.m_title_tv);
        headView = findViewById(R.id.m_head_iv);
        nameView = findViewById(R.id.m_name_tv);
        descView = findViewById(R.id.m_desc_tv);
        introView = findViewById(R.id.m_intro_tv);
        priceView = findViewById(R.id.m_anchor_price_tv);
        sampleList = findViewById(R.id.m_sample_lv);
        makeButton = findViewById(R.id.m_make_btn);

        hideStatusBar(rootLayout);
        titleView.setText("主播详情");

        backView.setOnClickListener(this);
        makeButton.setOnClickListener(this);
         anchors = RealAnchorManager.instance().getAnchors().getAnchors();
        // The returned position is used directly in anchors.get, so it must be inside the list or
        // get throws IndexOutOfBoundsException.
        int index = RealAnchorManager.instance().getPositionById(anchorId);
        this.currentIndex = index;
        anchorsBean = anchors.get(index);
        // Edit mode is on only when the remote flag equals exactly 1.
        boolean showTag = RemoteConfigManager.getInstance().getRealVoiceEnable()==1;

        sampleAdapter = new SampleAdapter(this);
        sampleAdapter.setEditMode(showTag);
        sampleAdapter.setListener(new ValueListener() {
            @Override
            public void onValue(int position) {
                // The adapter reports -1 when the user cannot order. A dialog shows the
                // remote-config date with a notice that orders are paused, and nothing else
                // happens.
                if(position==-1){
                    String date = RemoteConfigManager.getInstance().getRealVoiceDate();
                    DialogHelper2.showIKnowDialog(RealAnchorDetailActivity.this,date+"期间,真人配音停止接单");
                    return ;
                }
                // Any other position builds a RealInfo from the current anchor plus the chosen
                // sample, then finishes so this screen is not left behind MakeActivity.
                Intent intent = new Intent(RealAnchorDetailActivity.this,MakeActivity.class);
                AnchorDetails.AnchorsBean ai = RealAnchorManager.instance().getAnchors().getAnchors().get(currentIndex);
                RealInfo item = new RealInfo();
                item.anchorid = ai.getAnchor().getId();
                item.anchorname = ai.getAnchor().getName();
                item.anchorprice = ai.getAnchor().getPrice();
                item.anchorPic = ai.getAnchor().getIcon();

                item.samplename = ai.getSample().get(position).getName();
                item.sampleurl = ai.getSample().get(position).getUrl();
                intent.putExtra("realInfo",item);

                startActivity(intent);
                finish();
            }

            @Override
            public void onValueWithFlag(String value, boolean playOrStop) {
                // True with a non-empty URL plays it, and an empty URL is ignored. False stops and
                // releases the player.
                if(playOrStop){
                    if(!StringUtil.isEmpty(value)){
                        playingUrl = value;
                        playSample(playingUrl);
                    }
                }else {
                    AudioPlayer.stop();
                    AudioPlayer.release();
                }
            }
        });
        sampleList.setAdapter(sampleAdapter);


        // This runs after the adapter is created, because refreshDetails writes into
        // sampleAdapter.
        refreshDetails();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.m_back_iv:{
                finish();
                break;
            }
            // Carries the same anchor fields as a sample pick but leaves the sample name and URL
            // unset.
            case R.id.m_make_btn:{
                Intent intent = new Intent(RealAnchorDetailActivity.this,MakeActivity.class);
                AnchorDetails.AnchorsBean.AnchorBean ai = RealAnchorManager.instance().getAnchors().getAnchors().get(currentIndex).getAnchor();
                RealInfo item = new RealInfo();
                item.anchorid = ai.getId();
                item.anchorname = ai.getName();
                item.anchorprice = ai.getPrice();
                item.anchorPic = ai.getIcon();
                intent.putExtra("realInfo",item);

                startActivity(intent);
                finish();
                break;
            }
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }


    /**
     * Resets the playing position so no row stays marked as playing after a sample ends.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        AudioPlayer.stop();
        sampleAdapter.setPlayingPosition(-1);
        sampleAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and releases here so playback does not outlive the screen.
        AudioPlayer.stop();
        AudioPlayer.release();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // play registered this activity as the prepared listener, so playback begins only once the
        // source is ready.
        AudioPlayer.start();
    }
}
