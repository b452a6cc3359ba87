/*
 * initView shows the loading view and builds the LocalMusicAdapter on a worker thread. It then
 * returns to the UI thread to install the adapter and copy its songs into allSongs, which stays
 * the unfiltered source for every search. One MediaPlayer at a time plays a preview.
 * playingPosition and the adapter's playing marker are always cleared together in stopPreview,
 * which runs before a new preview, on search, on completion, on error and in onStop. Tapping a row
 * writes the song through SongDao and closes the screen.
 */
package com.my.peiyin.ui.bgmusic;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.my.peiyin.R;
import com.my.peiyin.bl.bgmusic.Song;
import com.my.peiyin.bl.db.SongDao;
import com.my.peiyin.ui.adapter.LocalMusicAdapter;
import com.my.peiyin.ui.main.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;

import butterknife.BindView;

/**
 * Lists the music files on the device (MediaStore). The play button previews a song; tapping a
 * row adds the song to the "ChoiceMusic" list of LocalMusicFragment and closes the screen. The
 * search box filters the list by name.
 */
public class LocalMusicActivity extends BaseActivity implements LocalMusicAdapter.OnPlayClickListener,
        AdapterView.OnItemClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_input_et)
    EditText mInputEt;
    @BindView(R.id.m_local_lv)
    ListView mLocalLv;
    @BindView(R.id.m_empty_ll)
    LinearLayout mEmptyLl;
    @BindView(R.id.m_loading_ll)
    LinearLayout mLoadingLl;

    private LocalMusicAdapter adapter;
    /**
     * Full list from the first load. Searches always filter from this list, so one search does not
     * narrow the next.
     */
    private final ArrayList<Song> allSongs = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    /**
     * -1 means no preview is playing.
     */
    private int playingPosition = -1;

    @Override
    protected int setLayout() {
        return R.layout.activity_local_music;
    }

    @Override
    protected void initView() {
        mLocalLv.setOnItemClickListener(this);
        mLoadingLl.setVisibility(View.VISIBLE);
        // The MediaStore query runs off the main thread; the list appears when it is done.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final LocalMusicAdapter loaded = new LocalMusicAdapter(LocalMusicActivity.this, LocalMusicActivity.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have closed while the worker ran; in that case its
                        // views are left alone.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        adapter = loaded;
                        // Snapshots the songs before any filter replaces the adapter's contents.
                        for (int i = 0; i < adapter.getCount(); i++) {
                            allSongs.add(adapter.getSong(i));
                        }
                        mLoadingLl.setVisibility(View.GONE);
                        mLocalLv.setAdapter(adapter);
                        // Set after the adapter, so the empty view shows when the query found no
                        // songs.
                        mLocalLv.setEmptyView(mEmptyLl);
                    }
                });
            }
        }).start();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_search_ll:
                // Before loading finishes there is nothing to search.
                if (adapter == null) {
                    return;
                }
                // Filtering changes positions, so a running preview and its marker would point at
                // the wrong row.
                stopPreview();
                String key = mInputEt.getText().toString().trim();
                ArrayList<Song> found = new ArrayList<>();
                for (Song song : allSongs) {
                    // An empty key brings back every song. contains is case-sensitive: "love"
                    // matches "lovesong" but not "Love". A song with a null name only appears when
                    // the key is empty.
                    if (key.isEmpty() || (song.name != null && song.name.contains(key))) {
                        found.add(song);
                    }
                }
                adapter.setSongs(found);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position refers to the list currently shown, which may be the filtered one.
        Song song = adapter.getSong(position);
        SongDao songDao = SongDao.getInstance(this);
        // Duplicates are judged by name in "ChoiceMusic", so a second file with the same name is
        // not stored. The toast appears either way.
        if (!songDao.hasSong(song.name, "ChoiceMusic")) {
            songDao.insertSong(song, "ChoiceMusic");
        }
        Toast.makeText(this, "已添加到本地音乐", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onPlayClick(Song song, int position) {
        // A second tap on the song that is playing stops it.
        if (position == playingPosition) {
            stopPreview();
            return;
        }
        stopPreview();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setDataSource(song.path);
            // prepare() is synchronous, so this blocks the UI thread until the file is ready.
            mediaPlayer.prepare();
            mediaPlayer.start();
            // Recorded only after start succeeds, so a failed preview leaves no playing marker.
            playingPosition = position;
            adapter.setPlayingPosition(position);
        } catch (IOException | IllegalStateException e) {
            // Releases the partly set up player and clears the marker before showing the error.
            stopPreview();
            Toast.makeText(this, getString(R.string.play_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stopPreview();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        stopPreview();
        // Returning true marks the error as handled, so MediaPlayer does not call onCompletion
        // afterwards.
        return true;
    }

    private void stopPreview() {
        if (mediaPlayer != null) {
            // Frees the player; setting the field to null keeps a later stopPreview from releasing
            // it twice.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playingPosition = -1;
        if (adapter != null) {
            adapter.setPlayingPosition(-1);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The preview does not keep playing once the screen is no longer visible.
        stopPreview();
    }
}
