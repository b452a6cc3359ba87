/*
 * Binds a list of voice anchors to rows showing a name, a description, an avatar, tag badges, a
 * sample play button and, for emotion-capable anchors, a nested list of emotion samples. Play
 * clicks drive one shared LogUtil2 player, and its callbacks into this adapter switch the play and
 * pause icons on the row stored in playingView. Choosing a row or an emotion writes voice settings
 * into UserManager and reports the row position through the ProgressListener. setAnchors,
 * setDisplayType and setListener must be called before rows are bound or clicked, because getView
 * and the click handlers use those fields directly.
 */
package com.my.peiyin.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyin.audio.storage.AppLogger;
import com.my.peiyin.audio.storage.UserManager;
import com.my.peiyin.MyApplication;
import com.my.peiyin.R;
import com.my.peiyin.account.ViewUtils;
import com.my.peiyin.base.play.LogUtil2;
import com.my.peiyin.bl.bizinterface.model.AnchorDetail;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.bl.rxbus.PlayerService;
import com.my.peiyin.bl.tts.Anchor;
import com.my.peiyin.network.callback.ProgressListener;
import com.my.peiyin.network.callback.SizeListener;
import com.my.utils.strings.StringUtil;
import com.my.widget.GradientView;
import com.my.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.core.log.Logger;

/**
 * Acts as the player's listener, so the playing flag follows playback events rather than click
 * handling alone.
 */
public class AnchorAdapter extends BaseAdapter implements LogUtil2.PlayListener {
    /**
     * Set true by onPlayStart and false on stop or completion; a play click checks it to decide
     * whether to stop the current sample first.
     */
    private boolean playing = false;

    private List<Anchor> anchors;

    private LogUtil2 player;
    /**
     * Play button container of the row whose sample was last started; its tag holds that row's
     * position.
     */
    private View playingView;
    /**
     * Row whose button shows the pause icon while the player is loading or playing; -1 means no
     * row.
     */
    private int selectedPosition = -1;
    int pageIndex = 0;

    Context context;
    ProgressListener listener;
    String displayType;

    private PlayCallback playCallback;
    EmotionAdapter emotionAdapter;
    /**
     * Scratch values written for each emotion row just before they are passed to that row's
     * EmotionAdapter.
     */
    int selectedEmotion = -1, selectedAnchor = -1;
    /**
     * Maps a row position to the chosen emotion index. onSizeMeasured clears it before each put,
     * so it holds at most one entry.
     */
    HashMap<Integer, Integer> emotionSelections = new HashMap<>();

    /**
     * One player is created per adapter and shared by all rows.
     */
    public AnchorAdapter(Context context) {
        this.context = context;
        player = new LogUtil2();
        player.setPlayListener(this);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before setAnchors is called.
        return anchors == null ? 0 : anchors.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the Anchor; callers read data through getAnchors
        // instead.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.anchor_sample_item, null);
            holder = new ViewHolder();
            holder.name = view.findViewById(R.id.name);
            holder.playLayout = view.findViewById(R.id.play_layout);
            holder.labelView = view.findViewById(R.id.m_lable_tv);
            holder.vipLabel = view.findViewById(R.id.m_anchor_tv);
            holder.desc = view.findViewById(R.id.desc);
            holder.avatar = view.findViewById(R.id.m_head_iv);
            holder.emotionList = view.findViewById(R.id.m_emotion_lv);
            holder.rootLayout = view.findViewById(R.id.m_root_ll);
            holder.divider = view.findViewById(R.id.line);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Loading counts as playing, so the pause icon appears as soon as a sample is requested.
        if (position == selectedPosition && (player.isPlaying() || player.isLoading())) {
            ((ImageView) holder.playLayout.findViewById(R.id.play_btn)).setImageResource(R.mipmap.icon_pause_red);
        } else {
            ((ImageView) holder.playLayout.findViewById(R.id.play_btn)).setImageResource(R.mipmap.icon_play_red);
        }

        AnchorDetail detail = anchors.get(position).getDetail();
        if (StringUtil.isNotEmpty(detail.getAnchor().getName())) {
            holder.name.setText(detail.getAnchor().getName());
        }
        if (StringUtil.isNotEmpty(detail.getAnchor().getCharacter())){
            holder.desc.setText(detail.getAnchor().getCharacter());
        }

        // This check runs after the line above has already read the detail of the same element.
        if (anchors.get(position)!=null){
            ViewUtils.loadAnchorIcon((Activity) context, holder.avatar, anchors.get(position));
        }else{
            holder. avatar.setImageResource(R.drawable.avatar_default);
        }

        //如果有特殊角标，进行显示
        if(StringUtil.isEmpty(detail.getAnchor().getTag())){
            holder.labelView.setVisibility(View.GONE);
        }else{
            holder.labelView.setVisibility(View.VISIBLE);
            // Tags other than "1" and "2" still make the badge visible but leave its text and
            // colours from whatever the recycled view last showed.
            if (detail.getAnchor().getTag().equals("1")) {
                holder.labelView.setText("NEW");
                holder.labelView.setContentColor(Color.parseColor("#59CD5E"));
                holder.labelView.setBgColor(Color.parseColor("#DEFFE7"));
            } else if (detail.getAnchor().getTag().equals("2")) {
                holder.labelView.setText("HOT");
                holder.labelView.setContentColor(Color.parseColor("#FF422F"));
                holder.labelView.setBgColor(Color.parseColor("#FFE8EA"));
            }
        }
        if(detail.getAnchor().getIssvip()!=null){
            //1表示金牌主播
            if(detail.getAnchor().getIssvip().equals("1")){
                holder.vipLabel.setVisibility(View.VISIBLE);
                holder.vipLabel.setText("金牌主播");
                holder.vipLabel.setContentColor(Color.parseColor("#9F83D0"));
                holder.vipLabel.setBgColor(Color.parseColor("#EEE1FF"));
            }else{
                holder.vipLabel.setVisibility(View.GONE);
            }
        }else{
            holder.vipLabel.setVisibility(View.GONE);
        }

        // Copied so that the emotion decision for one row does not change displayType for the
        // other rows.
        String currentType = displayType;
        String type = getAnchors().get(position).getDetail().getAnchor().getType();
        if(AppLogger.enabled) {
            Logger.log(type);
        }
        // In mode "99", only anchors whose comma-separated type lists 9 beside another value get
        // the emotion list. For example "1,9" contains ",9", but a bare "9" matches neither
        // pattern and stays "99".
        if("99".equals(displayType)){
            if(type.contains(",9") ||type.contains("9,")){
                currentType ="9";
            }
        }

        if (currentType.equals("9")) {
            holder.emotionList.setVisibility(View.VISIBLE);
            holder.rootLayout.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
            // Only the row saved in emotionSelections gets a highlighted emotion; every other row
            // is reset to -1/-1.
            if (emotionSelections.get(position) == null) {
                selectedEmotion = -1;
                selectedAnchor = -1;
            } else {
                selectedAnchor = position;
                selectedEmotion = emotionSelections.get(position);
            }

            // A fresh adapter is built on each bind, and the field ends up pointing at the adapter
            // of the last emotion row bound.
            emotionAdapter = new EmotionAdapter(context);
            emotionAdapter.setDefaultMode(position);
            emotionAdapter.setPlayingState(selectedEmotion, selectedAnchor);
            // Samples with an empty style are dropped, so the indexes the emotion adapter reports
            // refer to this filtered list and not to the raw sample list.
            List<AnchorDetail.SampleBean> filteredSamples = new ArrayList<>();
            for(int i=0;i<anchors.get(position).getDetail().getSample().size();i++){
                if(!StringUtil.isEmpty(anchors.get(position).getDetail().getSample().get(i).getStyle())){
                    filteredSamples.add(anchors.get(position).getDetail().getSample().get(i));
                }
            }
            emotionAdapter.setSamples(filteredSamples);
            emotionAdapter.setListener(new SizeListener() {
                @Override
                public void onSizeChanged(int size, int anchor) {
                    UserManager.getInstance().setVoiceEmotionEnabled(true);
                    UserManager.getInstance().setVoiceEmotion(filteredSamples.get(size).getStyle());
                    UserManager.getInstance().setVoiceDegree(filteredSamples.get(size).getDegree());
                    listener.onProgress(anchor);
                }

                @Override
                public void onSizeMeasured(int size, int anchor) {
                    // Clearing first keeps a single emotion selected across all rows; stopping
                    // playback and redrawing then repaints every row from that map.
                    emotionSelections.clear();
                    emotionSelections.put(anchor, size);
                    resetEmotionPlayback();
                    notifyDataSetChanged();
                }
            });
            holder.emotionList.setAdapter(emotionAdapter);
        } else {
            holder.emotionList.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
            holder.rootLayout.setVisibility(View.VISIBLE);
        }

        // The position tag lets the shared click handler find its row and lets playingView be
        // compared with the clicked view.
        holder.playLayout.setTag(position);
        holder.playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops other playback, both through the bus event and by stopping PlayerService,
                // before a sample starts here.
                RxBus.get().post("refresh", new BusEvent<>("stop_play"));
                Intent intent = new Intent(context, PlayerService.class);
                context.stopService(intent);

                // Tests the raw displayType, so in mode "99" emotion rows skip this reset of the
                // emotion highlight and setting.
                if (displayType.equals("9") ) {
                    selectedEmotion = -1;
                    selectedPosition = Integer.parseInt(view.getTag().toString());
                    emotionAdapter.setPlayingState(-1, -1);
                    emotionAdapter.notifyDataSetChanged();
                    UserManager.getInstance().setVoiceEmotion("");
                }
                // Set before the early return below, so clicking the row that is playing leaves it
                // selected while playback stops.
                selectedPosition = Integer.parseInt(view.getTag().toString());
                if (playingView != null) {
                    ((ImageView) playingView.findViewById(R.id.play_btn)).setImageResource(R.mipmap.icon_play_red);
                }
                // Clicking the row that is already playing works as a toggle: playback stops and
                // nothing restarts, because the tags compare equal as Integer values.
                if (playing && playingView != null) {
                    if (player != null) {
                        player.stopPlayback();
                    }
                    if (view.getTag().equals(playingView.getTag())) return;
                }
                playingView = view;

                // Reads the sample URL of the clicked row from its tag, not from the captured
                // position.
                int id = Integer.parseInt(view.getTag().toString());
                String url = anchors.get(id).getDetail().getAnchor().getUrl();
                player.playUrl(url);
            }
        });

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selecting the anchor itself turns emotions off and clears any emotion and degree
                // chosen earlier.
                UserManager.getInstance().setVoiceEmotionEnabled(false);
                UserManager.getInstance().setVoiceEmotion("");
                UserManager.getInstance().setVoiceDegree("");
                listener.onProgress(position);
            }
        });

        return view;
    }

    @Override
    public void onPlayStart() {
        // The callback runs only if one was set; no setter for it appears here.
        playing = true;
        if (playCallback != null) {
            playCallback.onPlayStarted();
        }

    }

    @Override
    public void onPlayStop() {
        // Only the flag changes; the icon stays as it was until the next click or rebind.
        playing = false;
    }

    /**
     * The list is stored as given, without notifying the view; type is kept in pageIndex.
     */
    public void setAnchors(List<Anchor> anchors, int type) {
        this.anchors = anchors;
        pageIndex = type;
    }

    @Override
    public void onPlayComplete() {
        // Restores the play icon on the finished row, if one was started.
        playing = false;
        if (null != playingView) {
            ((ImageView) playingView.findViewById(R.id.play_btn)).setImageResource(R.mipmap.icon_play_red);
        }
    }

    /**
     * Reads playingView without a null check, so it relies on a play click having set it before
     * the player reports it is prepared.
     */
    @Override
    public void onPlayPrepared() {
        ((ImageView) playingView.findViewById(R.id.play_btn)).setImageResource(R.mipmap.icon_pause_red);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public List<Anchor> getAnchors() {
        return anchors;
    }

    public void setDisplayType(String type) {
        displayType = type;
    }

    /**
     * Acts only while the player is playing, so a sample that is still loading is not stopped
     * here.
     */
    public void resetEmotionPlayback() {
        if (player.isPlaying()) {
            player.stopPlayback();
            if (null != playingView) {
                ((ImageView) playingView.findViewById(R.id.play_btn)).setImageResource(R.mipmap.icon_play_red);
            }
        }
    }

    /**
     * Hook for code that needs to react when a sample actually starts playing.
     */
    public static interface PlayCallback {
        void onPlayStarted();
    }

    /**
     * Caches the row's subviews in the view tag so recycled rows skip repeated findViewById
     * lookups.
     */
    private static class ViewHolder {
        TextView name;
        LinearLayout playLayout;
        GradientView labelView;
        GradientView vipLabel;
        TextView desc;
        View divider;
        ImageView avatar;
        ListViewForScrollView emotionList;
        RelativeLayout rootLayout;
    }
}
