package com.my.player;

import java.io.IOException;

/**
 * A playable item that can be played by a player.
 */
public abstract class PlayableItem {

    public interface Callback {
        void onStart();
        void onComplete();
        void onError(String url, int error, String message);
    }

    /**
     * Designed for the player impl to identify the PlayableItem's type and data
     * eg. PlayableItem TTS1, TTS2, Res, NetWork... and their datas
     * A more detail identify method is in the {@link #isSameItem(PlayableItem)} method
     */
    public static enum PlayableItemType {
        Type_TTS,  Type_TTS2, Type_Res, Type_Network,
        Type_Url, Type_Local, Type_PCM, Type_MultiPCM,Type_Assets
    }

    private Object mTag;

    /** @ret the player type for the item */
    public abstract PlayerType getPlayerType();

    /** @ret the type of the item */
    public abstract PlayableItemType getType();

    public void setTag(Object obj) {
        mTag = obj;
    }

    public Object getTag() {
        return mTag;
    }

    /** @ret true if this PlayableItem is a playable item */
    public boolean isPlayable() {
        return true;
    }

    /**
     * @ret true if this playable item supports seeking
     */
    public boolean isSeekable() { return false; }
    public boolean isSameItem(PlayableItem item) {
        if(item == null || getType() != item.getType()) {
            return false;
        }

        return matchesItem(item);
    }

    protected abstract boolean matchesItem(PlayableItem obj);

    /**
     * @ret if this playable item supports "prefetching"
     */
    public boolean isPrefetchable() {
        return false;
    }

    public boolean isLive() { return false; }

    /**
     * Convenience method to let players do any postponed preparation before playback begins.
     * Any extra work should be done at that time, iff it is desired by the individual PlayableItem type
     */
    public void prepare() throws IOException { }

    /**
     * Gets the display name for the item. eg for logging/alerts/ETC.
     */
    public String getTitle() { return null; }

    public String getUrl() { return null; }

    public String getArtist() { return ""; }

    public void setDisplayName(String displayName) { }

    public String getCoverUrl() { return ""; }

}
