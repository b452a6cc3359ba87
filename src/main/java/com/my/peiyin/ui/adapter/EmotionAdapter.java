/*
 * Supplies list rows for voice samples, each with a name and a play toggle that plays the sample's
 * URL through the shared AudioPlayer. The adapter remembers which row is playing (playingPosition)
 * and in which mode (playingMode). A row shows pause only when both match and AudioPlayer reports
 * it is playing. setSamples and setListener must be called before rows are drawn and tapped. The
 * listener is told of every start, stop and row tap, with the row index and a mode.
 */
package com.my.peiyin.ui.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.peiyin.R;
import com.my.peiyin.bl.bizinterface.model.AnchorDetail;
import com.my.peiyin.AudioPlayer;
import com.my.peiyin.network.callback.SizeListener;
import com.my.widget.ProgressWheel;

import java.util.List;

public class EmotionAdapter extends BaseAdapter {

    /**
     * -1 means no row is playing. It is reset to -1 on a second tap and when playback completes.
     */
    int playingPosition = -1;
    int playingMode = -1;

    /**
     * A row counts as playing only while playingMode equals this value. If setPlayingState passes
     * another mode, every row keeps the play icon.
     */
    int defaultMode = 1;

    Context context;
    List<AnchorDetail.SampleBean> samples;

    SizeListener listener;

    public EmotionAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return samples == null ? 0 : samples.size();
    }

    @Override
    public Object getItem(int position) {
        return samples.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_emotion, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mEmotionTv.setText(samples.get(position).getName());
        if (playingPosition == position && playingMode == defaultMode) {
            if (AudioPlayer.isPlaying()) {
                holder.mPlayIv.setImageResource(R.mipmap.icon_pause_red);
            } else {
                holder.mPlayIv.setImageResource(R.mipmap.icon_play_red);
            }
        } else {
            holder.mPlayIv.setImageResource(R.mipmap.icon_play_red);
        }

        holder.mPlayRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap on the playing row stops it and reports mode -1 to the listener.
                // The icon is reset here directly because no list refresh is requested on this
                // path.
                if (playingPosition == position && playingPosition != -1) {
                    playingPosition = -1;
                    playingMode = -1;
                    holder.mPlayIv.setImageResource(R.mipmap.icon_play_red);
                    listener.onSizeMeasured(position, playingMode);
                    AudioPlayer.stop();
                } else {
                    playingPosition = position;
                    playingMode = defaultMode;
                    // The pause icon and the listener call wait for onPrepared, so the row still
                    // shows play until preparation ends. On completion, both fields return to -1
                    // and every row is redrawn.
                    AudioPlayer.play(samples.get(playingPosition).getUrl(), new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.start();
                            listener.onSizeMeasured(position, playingMode);
                            notifyDataSetChanged();
                        }
                    }, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            playingPosition = -1;
                            playingMode = -1;
                            listener.onSizeMeasured(position, playingMode);
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        });
        holder.mRootLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the row, apart from the play area, reports the position and
                // defaultMode through onSizeChanged instead of starting playback.
                listener.onSizeChanged(position, defaultMode);
            }
        });
        return convertView;
    }

    public void stopPlaying() {
        AudioPlayer.stop();
    }

    public void setSamples(List<AnchorDetail.SampleBean> samples) {
        this.samples = samples;
    }

    /**
     * Only stores the state. Rows pick it up the next time getView runs, for example after
     * notifyDataSetChanged.
     */
    public void setPlayingState(int position, int mode) {
        this.playingPosition = position;
        this.playingMode = mode;
    }

    public void setListener(SizeListener listener) {
        this.listener = listener;
    }

    public void setDefaultMode(int defaultMode) {
        this.defaultMode = defaultMode;
    }

    static class ViewHolder {
        @BindView(R.id.m_emotion_tv)
        TextView mEmotionTv;
        @BindView(R.id.progress_wheel)
        ProgressWheel progressWheel;
        @BindView(R.id.m_play_iv)
        ImageView mPlayIv;
        @BindView(R.id.m_play_rl)
        RelativeLayout mPlayRl;
        @BindView(R.id.m_root_ll)
        LinearLayout mRootLl;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
