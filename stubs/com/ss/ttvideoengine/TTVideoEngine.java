// Stand-in for the maker's video engine SDK (com.ss.ttvideoengine), which no registry serves: it
// fetches the source (an http url, a local file, or the data a preload task kept), reads the
// video's length and picture size from its MP4 header (moov/mvhd, tkhd), then plays it on a clock:
// prepared, render start, progress, completion and errors reach the listener on the main thread,
// and a play log goes to VideoEventManager when a play ends. Nothing is decoded or drawn.
package com.ss.ttvideoengine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.ss.ttvideoengine.log.VideoEventManager;
import com.ss.ttvideoengine.model.VideoModel;
import com.ss.ttvideoengine.utils.Error;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TTVideoEngine {
    public static final int PLAYBACK_STATE_STOPPED = 0;
    public static final int PLAYBACK_STATE_PLAYING = 1;
    public static final int PLAYBACK_STATE_PAUSED = 2;
    public static final int PLAYBACK_STATE_ERROR = 3;

    /** What preload tasks fetched, by key: the first bytes of each video. */
    private static final Map<String, byte[]> preloaded = new ConcurrentHashMap<>();
    private static final ExecutorService loader = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "ttvideoengine-loader");
        thread.setDaemon(true);
        return thread;
    });

    private final Handler main = new Handler(Looper.getMainLooper());
    private VideoEngineListener listener;
    private Surface surface;
    private SurfaceHolder surfaceHolder;
    private String directUrl;
    private String localUrl;
    private String dataLoaderKey;
    private Map<String, Resolution> resolutionMap = new HashMap<>();
    private VideoModel videoModel;
    private Resolution resolution;
    private float volume = 1f;
    private boolean mute;
    private boolean looping;
    private String groupId;
    private String tag;

    private int playbackState = PLAYBACK_STATE_STOPPED;
    /** Counts sources: a load that finishes after the source changed is dropped. */
    private int generation;
    private boolean loading;
    private boolean prepared;
    private boolean renderStarted;
    private boolean released;
    private boolean fromNetwork;
    private String playingUrl;
    private long durationMs;
    private int width;
    private int height;
    /** The position when the clock last stopped or started. */
    private long positionMs;
    private long clockStart;
    private long watchedMs;
    private final Runnable endOfStream = this::onEndOfStream;

    /**
     * Both arguments are ignored in this stub, while the library's engine uses the context and
     * chooses its kind of player by type.
     */
    public TTVideoEngine(Context context, int type) {
    }

    /** Fetches the first size bytes of url in the background and keeps them under key. */
    public static void addTask(String url, String videoId, String key, long size) {
        if (url == null || key == null || preloaded.containsKey(key)) {
            return;
        }
        loader.execute(() -> {
            try {
                byte[] head = read(url, size > 0 ? size : Long.MAX_VALUE).data;
                preloaded.put(key, head);
            } catch (IOException ignored) {
                // A failed preload only means the play fetches everything itself.
            }
        });
    }

    public void setListener(VideoEngineListener listener) {
        this.listener = listener;
    }

    public void setSurfaceHolder(SurfaceHolder holder) {
        this.surfaceHolder = holder;
        maybeStartRender();
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        maybeStartRender();
    }

    public void setDirectURL(String url) {
        setSource(url, null, null);
    }

    public void setLocalURL(String path) {
        setSource(null, path, null);
    }

    public void setDirectUrlUseDataLoader(String url, String key) {
        setSource(url, null, key);
    }

    /** Decoder options (such as hardware decoding): nothing is decoded here, so none applies. */
    public void setIntOption(int key, int value) {
    }

    public void setResolutionMap(Map<String, Resolution> map) {
        resolutionMap = map != null ? new HashMap<>(map) : new HashMap<>();
    }

    public void setVideoModel(VideoModel model) {
        setSource(null, null, null);
        videoModel = model;
    }

    /** Starts playing: the first call loads the source, later ones resume. */
    public void play() {
        if (released) {
            return;
        }
        if (prepared) {
            if (playbackState != PLAYBACK_STATE_PLAYING) {
                startClock();
            }
            return;
        }
        if (!loading) {
            load(0);
        }
    }

    public void pause() {
        if (playbackState == PLAYBACK_STATE_PLAYING) {
            stopClock();
            setPlaybackState(PLAYBACK_STATE_PAUSED);
        }
    }

    /** Stops and forgets the loaded data; play loads it again. */
    public void stop() {
        boolean wasActive = prepared || loading;
        if (playbackState == PLAYBACK_STATE_PLAYING) {
            stopClock();
        }
        if (prepared) {
            logPlay("stop");
        }
        generation++;
        loading = false;
        prepared = false;
        renderStarted = false;
        positionMs = 0;
        if (wasActive) {
            setPlaybackState(PLAYBACK_STATE_STOPPED);
        }
    }

    public void seekTo(int msec, SeekCompletionListener seekListener) {
        boolean playing = playbackState == PLAYBACK_STATE_PLAYING;
        if (playing) {
            stopClock();
        }
        positionMs = Math.max(0, durationMs > 0 ? Math.min(msec, durationMs) : msec);
        if (playing) {
            startClock();
        }
        boolean success = prepared;
        if (seekListener != null) {
            // The callback is posted at once with prepared as its result, since there is no stream
            // to move through. The library's engine calls it when the seek in the stream is done.
            main.post(() -> seekListener.onCompletion(success));
        }
    }

    public void release() {
        stop();
        released = true;
        listener = null;
        surface = null;
        surfaceHolder = null;
    }

    /**
     * The volume only goes into the play log and nothing is heard, while the library's engine
     * applies it to the audio it plays.
     */
    public void setVolume(float left, float right) {
        volume = Math.max(left, right);
    }

    /**
     * Likewise, mute only makes the logged volume 0.
     */
    public void setIsMute(boolean mute) {
        this.mute = mute;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setGroupID(String groupId) {
        this.groupId = groupId;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /** Switches to another resolution of the video model, keeping the position. */
    public void configResolution(Resolution resolution) {
        if (resolution == this.resolution) {
            return;
        }
        this.resolution = resolution;
        if (videoModel != null && (prepared || loading)) {
            long position = getCurrentPlaybackTime();
            if (playbackState == PLAYBACK_STATE_PLAYING) {
                stopClock();
            }
            prepared = false;
            notifyLoadState(2);
            load(position);
        }
    }

    public int getVideoWidth() {
        return width;
    }

    public int getVideoHeight() {
        return height;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public int getCurrentPlaybackTime() {
        long position = positionMs;
        if (playbackState == PLAYBACK_STATE_PLAYING) {
            position += SystemClock.uptimeMillis() - clockStart;
        }
        return (int) (durationMs > 0 ? Math.min(position, durationMs) : position);
    }

    public int getDuration() {
        return (int) durationMs;
    }

    /** 1 when the playing data came over the network, 0 when it was on the device or preloaded. */
    public int getBufferingType() {
        return fromNetwork ? 1 : 0;
    }

    private void setSource(String url, String path, String key) {
        stop();
        directUrl = url;
        localUrl = path;
        dataLoaderKey = key;
        videoModel = null;
    }

    private String currentSource() {
        if (videoModel != null) {
            String first = null;
            for (Map.Entry<String, String> entry : videoModel.getUrls().entrySet()) {
                if (first == null) {
                    first = entry.getValue();
                }
                if (resolution != null && resolutionMap.get(entry.getKey()) == resolution) {
                    return entry.getValue();
                }
            }
            return first;
        }
        return directUrl != null ? directUrl : localUrl;
    }

    /** Fetches the source off the main thread, then starts playing at startAt. */
    private void load(long startAt) {
        final String source = currentSource();
        final int loadGeneration = ++generation;
        final String key = dataLoaderKey;
        loading = true;
        if (listener != null) {
            listener.onPrepare(this);
        }
        if (source == null) {
            fail(loadGeneration, new Error(Error.NO_SOURCE, -1, "no source set"));
            return;
        }
        loader.execute(() -> {
            Fetched fetched;
            try {
                // The whole source is read into memory before prepared is reported, unlike the
                // library's engine, which streams and can start before the whole file has arrived.
                fetched = read(source, Long.MAX_VALUE);
            } catch (HttpStatusException e) {
                fail(loadGeneration, new Error(Error.SOURCE_UNREACHABLE, e.status, e.getMessage()));
                return;
            } catch (IOException e) {
                fail(loadGeneration, new Error(Error.SOURCE_UNREACHABLE, -1, String.valueOf(e.getMessage())));
                return;
            }
            if (key != null) {
                preloaded.put(key, fetched.data);
            }
            long[] header = readMp4Header(fetched.data);
            if (header == null) {
                // A source without an MP4 movie header, such as a streaming playlist, fails here,
                // though the library's engine can play such streams.
                fail(loadGeneration, new Error(Error.SOURCE_UNSUPPORTED, -1, "not an mp4 video: " + source));
                return;
            }
            boolean network = fetched.network && (key == null || !preloaded.containsKey(key));
            main.post(() -> onLoaded(loadGeneration, source, header, network, startAt));
        });
    }

    private void onLoaded(int loadGeneration, String source, long[] header, boolean network, long startAt) {
        if (released || loadGeneration != generation) {
            return;
        }
        loading = false;
        prepared = true;
        playingUrl = source;
        fromNetwork = network;
        durationMs = header[0];
        width = (int) header[1];
        height = (int) header[2];
        positionMs = Math.min(startAt, durationMs);
        watchedMs = 0;
        if (listener != null) {
            listener.onPrepared(this);
            listener.onVideoSizeChanged(this, width, height);
            // Buffering jumps straight to 100 because the whole file is already in memory, while
            // the library's engine reports it as data arrives.
            listener.onBufferingUpdate(this, 100);
            listener.onLoadStateChanged(this, 1);
        }
        if (startAt > 0 && listener != null) {
            listener.onStreamChanged(this, 0);
        }
        startClock();
    }

    private void fail(int loadGeneration, Error error) {
        main.post(() -> {
            if (released || loadGeneration != generation) {
                return;
            }
            loading = false;
            setPlaybackState(PLAYBACK_STATE_ERROR);
            if (listener != null) {
                listener.onError(error);
            }
        });
    }

    private void startClock() {
        clockStart = SystemClock.uptimeMillis();
        setPlaybackState(PLAYBACK_STATE_PLAYING);
        main.removeCallbacks(endOfStream);
        main.postDelayed(endOfStream, Math.max(0, durationMs - positionMs));
        maybeStartRender();
    }

    private void stopClock() {
        long elapsed = SystemClock.uptimeMillis() - clockStart;
        positionMs = Math.min(positionMs + elapsed, durationMs);
        watchedMs += elapsed;
        main.removeCallbacks(endOfStream);
    }

    private void onEndOfStream() {
        if (playbackState != PLAYBACK_STATE_PLAYING) {
            return;
        }
        stopClock();
        if (looping) {
            positionMs = 0;
            startClock();
            return;
        }
        logPlay("complete");
        setPlaybackState(PLAYBACK_STATE_STOPPED);
        if (listener != null) {
            listener.onCompletion(this);
        }
    }

    /** Render starts once the engine plays and has somewhere to draw. */
    private void maybeStartRender() {
        if (!renderStarted && playbackState == PLAYBACK_STATE_PLAYING && (surface != null || surfaceHolder != null)) {
            renderStarted = true;
            if (listener != null) {
                listener.onRenderStart(this);
            }
        }
    }

    private void setPlaybackState(int state) {
        if (playbackState == state) {
            return;
        }
        playbackState = state;
        if (listener != null) {
            listener.onPlaybackStateChanged(this, state);
        }
    }

    private void notifyLoadState(int state) {
        if (listener != null) {
            listener.onLoadStateChanged(this, state);
        }
    }

    private void logPlay(String reason) {
        JSONObject event = new JSONObject();
        try {
            event.put("event", "play_log");
            event.put("reason", reason);
            event.put("url", playingUrl);
            event.put("tag", tag);
            event.put("group_id", groupId);
            event.put("duration", durationMs);
            event.put("watch_duration", watchedMs);
            event.put("volume", mute ? 0f : volume);
        } catch (JSONException ignored) {
            // Puts of plain values do not throw.
        }
        VideoEventManager.instance.addEvent(event);
    }

    /** The bytes of a source and whether they came over the network. */
    private static final class Fetched {
        final byte[] data;
        final boolean network;

        Fetched(byte[] data, boolean network) {
            this.data = data;
            this.network = network;
        }
    }

    private static final class HttpStatusException extends IOException {
        final int status;

        HttpStatusException(int status, String url) {
            super("HTTP " + status + " for " + url);
            this.status = status;
        }
    }

    private static Fetched read(String source, long limit) throws IOException {
        if (source.startsWith("http://") || source.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
            connection.setConnectTimeout(15_000);
            connection.setReadTimeout(15_000);
            try {
                int status = connection.getResponseCode();
                if (status / 100 != 2) {
                    throw new HttpStatusException(status, source);
                }
                try (InputStream in = connection.getInputStream()) {
                    return new Fetched(readAll(in, limit), true);
                }
            } finally {
                connection.disconnect();
            }
        }
        String path = source.startsWith("file://") ? source.substring("file://".length()) : source;
        try (InputStream in = new FileInputStream(path)) {
            return new Fetched(readAll(in, limit), false);
        }
    }

    private static byte[] readAll(InputStream in, long limit) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        long total = 0;
        int count;
        while (total < limit && (count = in.read(buffer, 0, (int) Math.min(buffer.length, limit - total))) > 0) {
            out.write(buffer, 0, count);
            total += count;
        }
        return out.toByteArray();
    }

    /**
     * Reads {duration in ms, width, height} from an MP4 file's moov box: the movie header gives
     * the length, the first track header with a picture size gives the size. Null when the data
     * holds no movie header.
     */
    static long[] readMp4Header(byte[] data) {
        long[] result = new long[]{-1, 0, 0};
        scanBoxes(ByteBuffer.wrap(data), 0, data.length, result);
        return result[0] >= 0 ? result : null;
    }

    private static void scanBoxes(ByteBuffer buffer, int start, int end, long[] result) {
        int offset = start;
        while (offset + 8 <= end) {
            long size = buffer.getInt(offset) & 0xffffffffL;
            String type = new String(new byte[]{buffer.get(offset + 4), buffer.get(offset + 5),
                    buffer.get(offset + 6), buffer.get(offset + 7)}, java.nio.charset.StandardCharsets.ISO_8859_1);
            int header = 8;
            if (size == 1 && offset + 16 <= end) {
                size = buffer.getLong(offset + 8);
                header = 16;
            } else if (size == 0) {
                size = end - offset;
            }
            if (size < header || offset + size > end) {
                return;
            }
            int body = offset + header;
            int bodyEnd = (int) (offset + size);
            switch (type) {
                case "moov":
                case "trak":
                    scanBoxes(buffer, body, bodyEnd, result);
                    break;
                case "mvhd":
                    readMovieHeader(buffer, body, bodyEnd, result);
                    break;
                case "tkhd":
                    readTrackHeader(buffer, body, bodyEnd, result);
                    break;
                default:
                    break;
            }
            offset = bodyEnd;
        }
    }

    private static void readMovieHeader(ByteBuffer buffer, int body, int end, long[] result) {
        int version = buffer.get(body) & 0xff;
        int at = body + 4 + (version == 1 ? 16 : 8);
        if (at + (version == 1 ? 12 : 8) > end) {
            return;
        }
        long timescale = buffer.getInt(at) & 0xffffffffL;
        long duration = version == 1 ? buffer.getLong(at + 4) : buffer.getInt(at + 4) & 0xffffffffL;
        if (timescale > 0) {
            result[0] = duration * 1000 / timescale;
        }
    }

    private static void readTrackHeader(ByteBuffer buffer, int body, int end, long[] result) {
        int version = buffer.get(body) & 0xff;
        // Times, track id, reserved, duration; then reserved, layer, group, volume, reserved and
        // the 36-byte matrix come before the 16.16 fixed width and height.
        int at = body + 4 + (version == 1 ? 32 : 20) + 52;
        if (at + 8 > end || result[1] > 0) {
            return;
        }
        result[1] = (buffer.getInt(at) & 0xffffffffL) >> 16;
        result[2] = (buffer.getInt(at + 4) & 0xffffffffL) >> 16;
    }
}
