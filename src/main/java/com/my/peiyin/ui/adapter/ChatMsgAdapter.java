/*
 * Shows a list of VoicePerson items as chat rows in a RecyclerView, choosing a left bubble, a
 * right bubble or a sound-effect row from each item's type. The holders draw state that lives on
 * the items themselves (isExpand, playType, synthesized state). The adapter's public methods
 * change those fields and then notify the affected rows so they are bound again. moveUp and
 * moveDown swap neighbouring entries in the backing list and save the new order through
 * UserManager. toggleExpand and updatePlayType clear the first other expanded or playing item
 * before setting the new one, so if at most one was set before, at most one is set after.
 */
package com.my.peiyin.ui.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.my.peiyin.AnchorImageLoader;
import com.my.peiyin.R;
import com.my.peiyin.audio.storage.GlideImageLoader2;
import com.my.peiyin.audio.storage.UserManager;
import com.my.peiyin.base.BaseView;
import com.my.peiyin.bl.tts.Anchor;
import com.my.peiyin.bl.tts.AnchorManager;
import com.my.peiyin.bl.tts.VoicePerson;
import com.my.peiyin.ui.adapter.rv.BaseRecyclerAdapter;
import com.my.utils.strings.StringUtil;

import app.core.log.Logger;

import java.util.List;

public class ChatMsgAdapter extends BaseRecyclerAdapter<VoicePerson> implements BaseView {

    public ChatMsgAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type field picks the holder in onCreateViewHolder.
        return getItem(position).type;
    }

    /**
     * Collapses the first other expanded item, then flips the target. For example, if item 2 is
     * open and item 5 is tapped, item 2 closes and item 5 opens. Tapping 5 again skips it in the
     * loop and closes it.
     */
    public void toggleExpand(int position) {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItem(i).isExpand && position != i) {
                getItem(i).isExpand = false;
                notifyItemChanged(i);
                break;
            }
        }
        getItem(position).isExpand = !getItem(position).isExpand;
        notifyItemChanged(position);
    }

    @NonNull
    @Override
    public BaseItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 uses the left message layout and type 1 the right one. Every other value falls
        // through to the sound-effect row.
        if (viewType == 0) {
            return new MessageHolder(R.layout.item_msg_left);
        } else if (viewType == 1) {
            return new MessageHolder(R.layout.item_msg_right);
        } else {
            return new SoundEffectHolder();
        }
    }

    /**
     * Binds a chat bubble with a name, text, avatar, svip badge, collapsible menu and play icon.
     */
    private final class MessageHolder extends BaseItemHolder {

        private final TextView nameTv;
        private final TextView contentTv;
        private final ImageView headIv;
        private final ImageView svipIv;

        private final ImageView soundIv;
        private final ImageView upIv;
        private final ImageView downIv;
        private final ImageView removeIv;


        private final LinearLayoutCompat menuLayout;

        public MessageHolder(int layoutId) {
            super(layoutId);
            nameTv = findViewById(R.id.name_tv);
            contentTv = findViewById(R.id.content_tv);
            headIv = findViewById(R.id.head_iv);
            svipIv = findViewById(R.id.svip_iv);
            soundIv = findViewById(R.id.msg_sound_iv);
            upIv = findViewById(R.id.up_iv);
            downIv = findViewById(R.id.down_iv);
            removeIv = findViewById(R.id.remove_iv);
            menuLayout = findViewById(R.id.menu_llc);
        }

        @Override
        public void bind(int position) {
            VoicePerson voicePerson = getItem(position);
            // A blank name is replaced by "--" on the model itself, so the change stays after this
            // bind. The anchor lookup below also uses this value.
            if (StringUtil.isEmpty(voicePerson.name)) {
                voicePerson.name = "--";
            }
            nameTv.setText(voicePerson.name);
            // The text comes from input if it is set, otherwise from intput, otherwise it is
            // blank.
            if (StringUtil.isEmpty(voicePerson.input)) {
                if (StringUtil.isEmpty(voicePerson.intput)) {
                    contentTv.setText("");
                } else {
                    contentTv.setText(voicePerson.intput);
                }
            } else {
                contentTv.setText(voicePerson.input);
            }
            if (TextUtils.isEmpty(voicePerson.iconUrl)) {
                // No remote icon: fall back to the anchor's own avatar, if the name matches one
                Anchor anchor = AnchorManager.instance().getAnchorByName(voicePerson.name);
                if (anchor != null) {
                    AnchorImageLoader.loadAnchorIcon(ChatMsgAdapter.this.getContext(), headIv, anchor);
                } else {
                    headIv.setImageResource(R.drawable.avatar_default);
                }
            } else {
                // An icon of -1 is replaced by the default avatar resource id and written back to
                // the item. That value is then passed to both setSize arguments.
                if (-1 == voicePerson.icon) {
                    voicePerson.icon = R.drawable.avatar_default;
                }
                GlideImageLoader2.of(ChatMsgAdapter.this.getContext())
                        .setSize(voicePerson.icon, voicePerson.icon)
                        .setModel(voicePerson.iconUrl)
                        .intoView(headIv);
            }
            // Rows are recycled, so each visibility is set in both branches. Otherwise a badge or
            // menu left visible from an earlier item would stay on screen.
            if (voicePerson.issvip) {
                svipIv.setVisibility(View.VISIBLE);
            } else {
                svipIv.setVisibility(View.GONE);
            }

            if (voicePerson.isExpand) {
                menuLayout.setVisibility(View.VISIBLE);
            } else {
                menuLayout.setVisibility(View.GONE);
            }

            if (voicePerson.isSynthesized()) {
                // The cast needs play_anim to inflate as an AnimationDrawable. playType 1 marks
                // the playing item, and any other value shows the static sound icon.
                if (voicePerson.playType == 1) {
                    soundIv.setImageResource(R.drawable.play_anim);
                    ((AnimationDrawable) soundIv.getDrawable()).start();
                } else {
                    soundIv.setImageResource(R.mipmap.ic_msg_sound);
                    soundIv.clearAnimation();
                }
            } else {
                // Items that are not synthesized show a dot shape in place of a sound icon.
                soundIv.clearAnimation();
                soundIv.setImageResource(R.drawable.shape_point_cfe586f_r5);
            }

        }
    }

    /**
     * Row for sound-effect items. It shows only the item's name as its text, with no avatar or
     * badge, and otherwise uses the same menu and play-icon rules as MessageHolder.
     */
    private final class SoundEffectHolder extends BaseItemHolder {

        private final TextView contentTv;
        private final ImageView soundIv;
        private final ImageView upIv;
        private final ImageView downIv;
        private final ImageView removeIv;


        private final LinearLayoutCompat menuLayout;

        public SoundEffectHolder() {
            super(R.layout.item_msg_sound_effect);
            contentTv = findViewById(R.id.content_tv);
            soundIv = findViewById(R.id.msg_sound_iv);
            upIv = findViewById(R.id.up_iv);
            downIv = findViewById(R.id.down_iv);
            removeIv = findViewById(R.id.remove_iv);
            menuLayout = findViewById(R.id.menu_llc);
        }

        @Override
        public void bind(int position) {
            VoicePerson voicePerson = getItem(position);
            contentTv.setText(voicePerson.name);

            if (voicePerson.isExpand) {
                menuLayout.setVisibility(View.VISIBLE);
            } else {
                menuLayout.setVisibility(View.GONE);
            }

            if (voicePerson.isSynthesized()) {
                if (voicePerson.playType == 1) {
                    soundIv.setImageResource(R.drawable.play_anim);
                    ((AnimationDrawable) soundIv.getDrawable()).start();
                } else {
                    soundIv.setImageResource(R.mipmap.ic_msg_sound);
                    soundIv.clearAnimation();
                }
            } else {
                soundIv.clearAnimation();
                soundIv.setImageResource(R.drawable.shape_point_cfe586f_r5);
            }

        }
    }

    /** Swaps the item with the one above it and persists the new order. */
    public boolean moveUp(int position) {
        // A null list or the first row shows a toast and returns false, leaving the list as it
        // was.
        if (getData() == null || position == 0) {
            showToast("已经到顶啦");
            return false;
        }
        VoicePerson voicePerson = getData().get(position);
        List<VoicePerson> data = getData();
        VoicePerson targetVoicePerson = data.get(position - 1);

        // The higher index is removed first so that position - 1 still points at the neighbour.
        // For example, [A,B,C] with moveUp(2) becomes [A,B], then [A], then [A,C], then [A,C,B].
        getData().remove(position);
        getData().remove(position - 1);

        getData().add(position - 1, voicePerson);
        getData().add(position, targetVoicePerson);

        // Rebinds both swapped rows. Items are not moved, so no move animation plays.
        notifyItemRangeChanged(position - 1, 2);
        UserManager.getInstance().saveMultiVoiceList(getData());
        return true;
    }

    /** Swaps the item with the one below it and persists the new order. */
    public boolean moveDown(int position) {
        // A null list or the last row shows a toast and returns false.
        if (getData() == null || position == getData().size() - 1) {
            showToast("已经到底啦");
            return false;
        }
        VoicePerson voicePerson = getData().get(position);
        List<VoicePerson> data = getData();
        VoicePerson targetVoicePerson = data.get(position + 1);

        // Again the higher index goes first. For example, [A,B,C] with moveDown(0) becomes [A,C],
        // then [C], then [B,C], then [B,A,C].
        getData().remove(position + 1);
        getData().remove(position);

        getData().add(position, targetVoicePerson);
        getData().add(position + 1, voicePerson);

        notifyItemRangeChanged(position, 2);
        UserManager.getInstance().saveMultiVoiceList(getData());
        return true;
    }

    /**
     * A position of -1 only stops the playing item. Any other in-range position gets the given
     * type.
     */
    public void updatePlayType(int position, int type) {
        Logger.log("position = " + position + ";type = " + type);
        if (getData() == null) {
            return;
        }
        // Only one item plays at a time: stop the one currently playing
        if (type == 1 || position == -1) {
            for (int i = 0; i < getItemCount(); i++) {
                if (getData().get(i).playType == 1) {
                    getData().get(i).playType = 0;
                    notifyItemChanged(i);
                    break;
                }
            }
        }

        // Positions at or past the item count are ignored, so a stale index after the list shrinks
        // does nothing.
        if (position != -1 && position < getItemCount()) {
            getData().get(position).playType = type;
            notifyItemChanged(position);
        }
    }
}
