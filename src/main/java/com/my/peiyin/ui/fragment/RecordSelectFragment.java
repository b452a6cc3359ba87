package com.my.peiyin.ui.fragment;

import android.database.Cursor;
import android.provider.MediaStore;

import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.bl.bizinterface.model.Mp3Info;

import java.util.ArrayList;
import java.util.List;

/**
 * "录音" page of AudioSelectActivity: the device's recordings, that is the audio files in folders
 * whose path has "record" in it (Recordings, sound_recorder, ...). Picking works as on the media
 * page.
 */
public class RecordSelectFragment extends MediaFragment {

    @Override
    protected List<Mp3Info> loadAudios() {
        List<Mp3Info> list = new ArrayList<>();
        String[] projection = {
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DURATION,
        };
        // LIKE ignores case for ASCII, so "Recordings" and "sound_recorder" both match.
        Cursor cursor = requireActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Audio.Media.DATA + " LIKE ?", new String[]{"%record%"},
                MediaStore.Audio.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            if (!MediaUtils.exists(path)) {
                continue;
            }
            Mp3Info info = new Mp3Info();
            info.setUrl(path);
            info.setTitle(cursor.getString(1));
            info.setDuration(cursor.getLong(2));
            info.setFileName(MediaUtils.getFileName(path));
            info.setCreateTime(MediaUtils.getCreateTime(path));
            list.add(info);
        }
        cursor.close();
        return list;
    }
}
