/*
 * Fakes the device's media side for Robolectric tests. make runs ffmpeg to write a real file into
 * shared storage and appends its row to ROWS, and the provider registered under authority "media"
 * answers queries from those rows. install has to run first in each test: it clears ROWS, mounts
 * external storage and makes the shadow media player ask ffprobe for the length of any existing
 * file. The probing helpers start ffprobe or ffmpeg as processes and parse what they print, so
 * both tools must be on the path.
 */
package com.my.peiyin.tools;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device around the app: media files made with ffmpeg, the system's media database
 * (authority "media") listing them, and a media player that knows each file's real length.
 */
public class DeviceMedia extends ContentProvider {

    /**
     * Column order is also the order of each Object[] in ROWS; query maps a row to names by index,
     * so the two must stay in step.
     */
    private static final String[] COLUMNS = {"_id", "_data", "title", "_display_name", "artist", "album",
            "album_id", "duration", "_size", "is_music", "date_added", "mime_type"};
    /**
     * Static and shared by every test in the JVM; each row's id is its 1-based position when
     * added.
     */
    static final List<Object[]> ROWS = new ArrayList<>();

    /** Installs the media database and the player's knowledge of real files. */
    public static void install() throws Exception {
        ROWS.clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(DeviceMedia.class, "media");
        // DataSource keeps its path in a private field, read here by reflection.
        Field source = DataSource.class.getDeclaredField("dataSource");
        source.setAccessible(true);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            try {
                String path = (String) source.get(ds);
                // Length in ms from ffprobe, e.g. 3.0 s gives 3000; a path that does not exist
                // reports 0 without running ffprobe.
                return new ShadowMediaPlayer.MediaInfo(new File(path).exists() ? (int) (duration(path) * 1000) : 0, 0);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    /** Makes a file in the shared storage with ffmpeg (lavfi input) and lists it in the media database. */
    static File make(String dir, String name, double seconds, String... input) throws Exception {
        // A leading slash marks an absolute folder, as wav passes; otherwise dir is relative to
        // external storage, e.g. "Music" gives <storage>/Music/name.
        File file = dir.startsWith("/") ? new File(dir, name) : new File(Environment.getExternalStorageDirectory(), dir + "/" + name);
        file.getParentFile().mkdirs();
        List<String> args = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-y", "-loglevel", "error"));
        args.addAll(Arrays.asList(input));
        // -t comes after the inputs, so it limits the output file to that many seconds.
        args.addAll(Arrays.asList("-t", String.valueOf(seconds), file.getPath()));
        // stderr is merged into the read stream so a failing run's message becomes the
        // AssertionError text; reading everything before waitFor keeps ffmpeg from blocking on a
        // full pipe.
        Process p = new ProcessBuilder(args).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) {
            throw new AssertionError(out);
        }
        // Type by extension: .mp4 is video, .png is image, and anything else counts as audio/mpeg.
        String mime = name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".png") ? "image/png" : "audio/mpeg";
        // Title drops everything from the first dot, so "walk.mp3" gives "walk"; id and date_added
        // both take the new row's 1-based position, duration is in ms, and is_music is 1 only for
        // audio.
        ROWS.add(new Object[]{ROWS.size() + 1, file.getPath(), name.replaceAll("\\..*", ""), name, "测试", "album", 1,
                (long) (seconds * 1000), file.length(), mime.startsWith("audio") ? 1 : 0, ROWS.size() + 1, mime});
        return file;
    }

    public static File tone(String name, double seconds) throws Exception {
        return make("Music", name, seconds, "-f", "lavfi", "-i", "sine=frequency=440:sample_rate=44100");
    }

    public static File video(String name, double seconds) throws Exception {
        return make("Movies", name, seconds, "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10",
                "-f", "lavfi", "-i", "sine=frequency=300", "-c:v", "mpeg4", "-c:a", "aac", "-shortest");
    }

    /** ffprobe's answer for the entries of the file, e.g. "stream=codec_type" gives "video,audio". */
    static String info(String path, String entries) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", path).start();
        // csv=p=0 prints one value per line, and the lines are joined with commas.
        String all = new String(p.getInputStream().readAllBytes()).trim().replace("\n", ",");
        p.waitFor();
        return all;
    }

    static double duration(String path) throws Exception {
        return Double.parseDouble(info(path, "format=duration"));
    }

    /** The frequency in Hz of the file's tone, from the zero crossings of its sound at 8 kHz mono. */
    static double pitch(String path) throws Exception {
        // Decodes to raw signed 16-bit little-endian mono at 8000 samples per second on stdout.
        Process p = new ProcessBuilder("ffmpeg", "-nostdin", "-v", "error", "-i", path, "-vn", "-ac", "1", "-ar", "8000", "-f", "s16le", "-").start();
        byte[] pcm = p.getInputStream().readAllBytes();
        p.waitFor();
        int crossings = 0;
        // Odd bytes are the high bytes that carry each sample's sign; bytes i and i-2 belong to
        // neighbouring samples, so a sign change counts as one zero crossing.
        for (int i = 3; i < pcm.length; i += 2) {
            if ((pcm[i] < 0) != (pcm[i - 2] < 0)) {
                crossings++;
            }
        }
        // A period has two crossings: a 440 Hz tone lasting 1 s is 16000 bytes, or 8000 samples,
        // with about 880 crossings, and 880 / 2 / 1.0 = 440.
        return crossings / 2.0 / (pcm.length / 2 / 8000.0);
    }

    /** The raw 16 kHz mono pcm as a wav file beside it, for ffmpeg to measure. */
    static String wav(String pcm) throws Exception {
        // The raw input has no header, so its format, rate and channel count are given; -t 60 only
        // caps the output at a minute.
        return make(new File(pcm).getParent(), "measure.wav", 60, "-f", "s16le", "-ar", "16000", "-ac", "1", "-i", pcm).getPath();
    }

    /** Mean loudness in dB of the part of the file from start, seconds long (ffmpeg volumedetect). */
    static double loudness(String path, double start, double seconds) throws Exception {
        // -ss and -t before -i seek and limit the input; the null muxer writes nothing, and
        // volumedetect's report goes to stderr, which is merged into the stream read here.
        Process p = new ProcessBuilder("ffmpeg", "-nostdin", "-ss", String.valueOf(start), "-t", String.valueOf(seconds), "-i", path,
                "-af", "volumedetect", "-f", "null", "-").redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("mean_volume: (-?[\\d.]+|-inf)").matcher(out);
        // No report, or silence reported as -inf, gives -200, a floor below any real level.
        return !m.find() || m.group(1).equals("-inf") ? -200 : Double.parseDouble(m.group(1));
    }

    @Override
    public boolean onCreate() {
        // Returning true marks the provider as loaded.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // A null projection means every column, in COLUMNS order.
        String[] cols = projection == null ? COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(cols);
        String path = uri.getPath();
        // Kind comes from the URI path; a path with none of audio, video or images leaves it
        // empty, and startsWith("") then lets every row through.
        String kind = path.contains("/audio/") ? "audio" : path.contains("/video/") ? "video" : path.contains("/images/") ? "image" : "";
        // A numeric last segment, as in .../media/1, keeps only the row with that _id.
        String id = uri.getLastPathSegment().matches("\\d+") ? uri.getLastPathSegment() : null;
        for (Object[] row : ROWS) {
            Map<String, Object> values = new LinkedHashMap<>();
            for (int i = 0; i < COLUMNS.length; i++) {
                values.put(COLUMNS[i], row[i]);
            }
            // Only a selection containing " LIKE ?" filters: its first word names the column, and
            // args[0] without % must occur in that value, ignoring case; "title LIKE ?" with
            // "%alk%" keeps both walk and talk.
            boolean like = selection == null || !selection.contains(" LIKE ?") || String.valueOf(values.get(selection.split(" ")[0]))
                    .toLowerCase().contains(args[0].replace("%", "").toLowerCase());
            if (((String) values.get("mime_type")).startsWith(kind) && like && (id == null || id.equals(String.valueOf(row[0])))) {
                Object[] out = new Object[cols.length];
                for (int i = 0; i < cols.length; i++) {
                    // Values follow the projection's order; a column not in COLUMNS comes out
                    // null.
                    out[i] = values.get(cols[i]);
                }
                cursor.addRow(out);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // The provider is read-only: writes change nothing and report no row or URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
