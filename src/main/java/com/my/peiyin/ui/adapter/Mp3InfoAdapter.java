/*
 * Lists audio files in a RecyclerView, filters them by file name, and tracks the selected row and
 * the row last shown as playing. The first non-empty batch given to addItems is kept in infoList
 * as the unfiltered source. The Filter searches infoList and rewrites getItems(). Row taps send
 * the item's URL and a flag to the listener from setPlayer, update selectedIndex and rebind every
 * row, and bind derives the icons and playingIndex from that index.
 */
package com.my.peiyin.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.utils.common.TimeTextUtils;

import com.my.peiyin.R;
import com.my.peiyin.bl.bizinterface.model.Mp3Info;
import com.my.peiyin.network.callback.ValueListener;
import com.my.peiyin.ui.adapter.rv.BaseRecyclerAdapter;
import com.my.utils.strings.StringUtil;
import com.my.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class Mp3InfoAdapter extends BaseRecyclerAdapter<Mp3Info> implements Filterable {
        /**
         * Receives each tapped item's URL, so it must be set through setPlayer before any tap,
         * because the click handlers call it without a check.
         */
        ValueListener player;
        private Filter filter;
        /**
         * Holds the unfiltered first batch, and performFiltering reads only this list, never the
         * displayed one.
         */
        private List<Mp3Info> infoList = new ArrayList<Mp3Info>();
        /**
         * Row last bound while selected, or -1 for none; it changes only inside bind, so it
         * updates only once the selected row is rebound.
         */
        int playingIndex=-1;
        /**
         * Row the user picked, as a position in the current list, or -1 for none; filtering resets
         * neither this nor playingIndex.
         */
        int selectedIndex=-1;



    @Override
        //重写执行过滤的方法
        public Filter getFilter() {
            // The filter is created on the first call and reused after that.
            if (filter == null) {
                filter = new Filter() {
                    @Override
                    protected FilterResults performFiltering(CharSequence charSequence) {
                        // A null result is ignored by publishResults, which leaves the list
                        // unchanged.
                        if (getItems() == null) {
                            return null;
                        }
                        FilterResults results = new FilterResults();
                        int length = infoList.size();
                        if (charSequence == null || charSequence.length() == 0) {
                            // An empty query restores the full source list.
                            results.values = infoList;
                            results.count = infoList.size();
                        } else {
                            // Example: with files "rain song" and "wind", the keyword "rain" keeps
                            // only "rain song", so count is 1.
                            String keyword = charSequence.toString();
                                 ///创建一个集合
                               List<Mp3Info> to = new ArrayList<>();
                                for (int i = 0; i < length; i++) {
                                    Mp3Info item = infoList.get(i);
                                    String title = item.getFileName();
                                    // match the whole file name, else any space-separated part of it
                                    if (title.contains(keyword)) {
                                        to.add(item);
                                    } else {
                                        String[] titleInfo = title.split(" ");
                                        for (String info : titleInfo) {
                                            if (info.contains(keyword)) {
                                                to.add(item);
                                                break;
                                            }
                                        }
                                    }
                                }
                                results.values = to;
                                results.count = to.size();

                        }
                        return results;
                    }

                    @Override
                    protected void publishResults(CharSequence charSequence, FilterResults results) {
                        // Android runs this on the UI thread after performFiltering, and it clears
                        // the shown list and refills it with the result.
                        if(results!=null&&results.values!=null){
                            if (getItems()==null)return;
                            getItems().clear();
                            List<Mp3Info> to = (List<Mp3Info>) results.values;
                            if (to==null)return;
                            getItems().addAll(to);
                            if (results.count > 0) {
                                notifyDataSetChanged();
                            } else {
                                if (charSequence != null && charSequence.length() != 0) {
                                    notifyDataSetChanged();
                                } else {
                                    replaceItems(infoList);
                                }
                            }

                        }


                    }
                };
            }
            return filter;
        }


    public Mp3InfoAdapter(@NonNull Context context) {
        super(context);
    }
        @Override
        public @NonNull
        Mp3ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Mp3ViewHolder(R.layout.item_audio);
        }

    /**
     * Swaps the displayed contents without touching infoList, so a later empty query still
     * restores the original list.
     */
    public void replaceItems(List<Mp3Info> mp3Info) {
        getItems().clear();
        getItems().addAll(mp3Info);
        notifyDataSetChanged();
    }
    @Override
    public void addItems(@Nullable List<Mp3Info> items) {
        super.addItems(items);
        // keep the first loaded list as the unfiltered source
        if (infoList==null||infoList.isEmpty()){
            if (items!=null){
                infoList.addAll(items);
            }
        }

    }
        private final class Mp3ViewHolder extends BaseItemHolder {

            /**
             * Field initializers run after the super(layoutId) call, so each view is looked up
             * once per holder.
             */
            RoundImageView cover= (RoundImageView) findViewById(R.id.m_head_iv);
            TextView title= (TextView) findViewById(R.id.m_title_tv);
            TextView artist= (TextView) findViewById(R.id.m_artist_tv);
            TextView duration= (TextView) findViewById(R.id.m_duration_tv);
            ImageView choiceIcon= (ImageView) findViewById(R.id.m_choice_iv);
            LinearLayout choiceLayout= (LinearLayout) findViewById(R.id.m_choice_ll);
            LinearLayout rootLayout= (LinearLayout) findViewById(R.id.m_root_ll);


            public Mp3ViewHolder(int layoutId) {
                super(layoutId);
            }

            @Override
            public void bind(int position) {
                // Tapping the selected row's cover calls the player with flag true and clears the
                // selection; tapping any other row's cover selects that row and passes false.
                cover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (selectedIndex==position){

                            player.onValueWithFlag(getItems().get(position).getUrl(),true);
                            selectedIndex=-1;
                        }else {
                            selectedIndex=position;
                            player.onValueWithFlag(getItems().get(position).getUrl(),false);

                        }
                        // Every row is rebound, because the previously selected row's images must
                        // change too.
                        notifyDataSetChanged();
                    }
                });
                title.setText(getItems().get(position).getFileName());
                // Shows the creation time instead when StringUtil reports the artist empty.
                if (StringUtil.isEmpty(getItems().get(position).getArtist())){
                    artist.setText(getItems().get(position).getCreateTime());
                }else {
                    artist.setText(getItems().get(position).getArtist());

                }
                duration.setText(TimeTextUtils.formatMinuteTime(getItems().get(position).getDuration()));
                // Example: selecting row 3 gives it the chosen and pause images and sets
                // playingIndex to 3. Tapping its cover again clears selectedIndex, so row 3 keeps
                // the chosen icon through playingIndex while every cover shows play.
                if (selectedIndex!=-1){
                   if (position==selectedIndex){
                       choiceIcon.setImageResource(R.mipmap.icon_choose);
                       playingIndex=selectedIndex;

                       cover.setImageResource(R.mipmap.cover_pause);
                   }else {
                       choiceIcon.setImageResource(R.mipmap.icon_unchoose);
                       cover.setImageResource(R.mipmap.cover_play);
                   }
                }else {
                    if (playingIndex==position){
                        choiceIcon.setImageResource(R.mipmap.icon_choose);

                    }else {
                        choiceIcon.setImageResource(R.mipmap.icon_unchoose);

                    }
                    cover.setImageResource(R.mipmap.cover_play);
                }
                // Tapping the row body always selects that row and passes false, even when it is
                // already selected.
                rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectedIndex=position;
                        player.onValueWithFlag(getItems().get(position).getUrl(),false);

                        notifyDataSetChanged();
                    }
                });
            }
        }
        /**
         * Returns -1 until a selected row has been bound.
         */
        public int getPlayingIndex(){
            return playingIndex;
        }

        public void setPlayer(ValueListener listener) {
            player=listener;
        }

}
