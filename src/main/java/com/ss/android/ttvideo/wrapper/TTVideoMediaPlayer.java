/*
 * Adapts a TTVideoEngine to the ijk AbstractMediaPlayer API, so player code can drive it like any
 * other backend. Control calls go straight to the engine. Engine callbacks are turned into the
 * base class's notifyOn* events by engineListener. Log events travel through the process-wide
 * VideoEventManager, which holds one listener at a time; a static field records which instance's
 * forwarder is registered so that releasing an older player leaves a newer one's forwarder alone.
 * A per-instance map from resolution names to engine Resolution values is filled by setVideoModel
 * and read by changeResolution.
 */
package com.ss.android.ttvideo.wrapper;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.ss.android.framework.statistic.ErrorReporter;
import com.ss.android.utils.app.UrlChecker;
import com.ss.android.utils.player.PlayerLifecycleCallback;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.SeekCompletionListener;
import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.VideoEngineListener;
import com.ss.ttvideoengine.log.VideoEventListener;
import com.ss.ttvideoengine.log.VideoEventManager;
import com.ss.ttvideoengine.model.VideoModel;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

import tv.danmaku.ijk.media.player.AbstractMediaPlayer;
import tv.danmaku.ijk.media.player.MediaInfo;
import tv.danmaku.ijk.media.player.entity.VideoModelProxy;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

public class TTVideoMediaPlayer extends AbstractMediaPlayer implements PlayerLifecycleCallback {
    /**
     * Created in the constructor and set to null by release; the accessors that test it then
     * return defaults or do nothing.
     */
    private TTVideoEngine engine;
    /**
     * Kept here so isLooping answers without asking the engine, even after release.
     */
    private boolean looping = false;
    /**
     * Filled by buildResolutionMap and never cleared, so names from earlier models stay mapped.
     */
    private HashMap<String, Resolution> resolutionMap = new HashMap<>();

    private VideoEngineListener engineListener = new VideoEngineListener() {
        @Override
        public void onVideoSizeChanged(TTVideoEngine videoEngine, int i, int i1) {
            // The sample aspect ratio is always passed as 1:1, matching getVideoSarNum and
            // getVideoSarDen.
            notifyOnVideoSizeChanged(i, i1, 1, 1);
        }

        @Override
        public void onBufferingUpdate(TTVideoEngine videoEngine, int percent) {
            notifyOnBufferingUpdate(percent);
        }

        @Override
        public void onPrepare(TTVideoEngine videoEngine) {

        }

        @Override
        public void onPrepared(TTVideoEngine videoEngine) {
            notifyOnPrepared();
        }

        @Override
        public void onRenderStart(TTVideoEngine videoEngine) {
            // 3 is the info code Android's MediaPlayer uses for video rendering start.
            notifyOnInfo(3, 0);
        }

        @Override
        public void onCompletion(TTVideoEngine videoEngine) {
            notifyOnCompletion();
        }

        @Override
        public void onError(com.ss.ttvideoengine.utils.Error error) {
            // The engine's code becomes the "what" value and its internal code becomes the "extra"
            // value of the error.
            notifyOnError(error.code, error.internalCode);
        }

        @Override
        public void onPlaybackStateChanged(TTVideoEngine videoEngine, int i) {

        }

        @Override
        public void onVideoStatusException(int i) {

        }

        @Override
        public void onLoadStateChanged(TTVideoEngine videoEngine, int i) {
            // report buffering start / end
            if (i == 2) {
                notifyOnInfo(701, 0);
            } else if (i == 1) {
                notifyOnInfo(702, 0);
            }
        }

        @Override
        public void onStreamChanged(TTVideoEngine videoEngine, int i) {

        }
    };

    /**
     * This instance's forwarder; null after release.
     */
    private VideoEventListener eventListener;

    // The forwarder most recently registered on the shared VideoEventManager by this class.
    private static VideoEventListener registeredEventListener;

    /**
     * Each event signal drains every pending event from the shared manager and passes them on as
     * one array. Because the queue is shared, events go to whichever player registered last.
     */
    private class EventForwarder implements VideoEventListener {

        @Override
        public void onEvent() {
            final JSONArray array = popVideoEvents();
            notifyOnEvent(array);
        }
    }

    public TTVideoMediaPlayer(Context context) {
        engine = VideoEngineWrapper.INSTANCE.createEngine(context);
        engine.setListener(engineListener);
        eventListener = new EventForwarder();
        // This replaces any forwarder an earlier player had registered on the singleton.
        VideoEventManager.instance.setListener(eventListener);
        registeredEventListener = eventListener;
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        engine.setSurfaceHolder(sh);
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {

    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {

    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        // An empty path is rejected before the engine is touched; remote URLs and local paths go
        // to different engine setters.
        if(StringUtils.isEmpty(path)) {
            throw new IllegalArgumentException("path can't be null");
        }
        if(UrlChecker.isRemoteUrl(path)) {
            engine.setDirectURL(path);
        } else {
            engine.setLocalURL(path);
        }
    }

    @Override
    public void setDirectUrlUseDataLoader(String path, String enginKey) throws IllegalArgumentException, SecurityException, IllegalStateException {
        // Option 160 is set from the hardware-decode setting before the path check, so it is
        // applied even when an empty path throws.
        engine.setIntOption(160, PlayerSettings.INSTANCE.isHardwareDecodeEnabled() ? 1 : 0);
        if(StringUtils.isEmpty(path)) {
            throw new IllegalArgumentException("path can't be null");
        }
        if(UrlChecker.isRemoteUrl(path)) {
            engine.setDirectUrlUseDataLoader(path, enginKey);
        } else {
            engine.setLocalURL(path);
        }
    }

    @Override
    public void setVideoModel(VideoModelProxy model) {
        if(model == null) return;
        // The engine receives the resolution map before the converted model.
        engine.setResolutionMap(buildResolutionMap(model));
        VideoModel videoModel = VideoModelConverter.convert(model);
        engine.setVideoModel(videoModel);
    }

    @Override
    public void addPreloadTask(String path, String videoId, String key, long needPreloadSize) {
        // Static engine call, so a preload does not depend on this instance or its engine and
        // still works after release.
        TTVideoEngine.addTask(path, videoId, key, needPreloadSize);
    }

    @Override
    public void setDataSource(FileDescriptor fd) throws IOException, IllegalArgumentException, IllegalStateException {

    }

    @Override
    public String getDataSource() {
        return null;
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        // No separate prepare step exists; this starts playback, and onPrepared arrives later
        // through engineListener.
        engine.play();
    }

    @Override
    public void start() throws IllegalStateException {
        engine.play();
    }

    @Override
    public void stop() throws IllegalStateException {
        engine.stop();
    }

    @Override
    public void pause() throws IllegalStateException {
        engine.pause();
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {

    }

    @Override
    public int getVideoWidth() {
        return engine != null ? engine.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return engine != null ? engine.getVideoHeight() : 0;
    }

    @Override
    public boolean isPlaying() {
        // Only engine playback state 1 counts as playing; after release this is false.
        return engine != null && (engine.getPlaybackState() == 1);
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        // The position is cast to int, so values above Integer.MAX_VALUE milliseconds do not
        // survive the cast.
        engine.seekTo((int)msec, new SeekCompletionListener() {
            @Override
            public void onCompletion(boolean isSuccess) {
                // Seek completion is signalled whether or not the seek succeeded.
                notifyOnSeekComplete();
            }
        });
    }

    @Override
    public long getCurrentPosition() {
        return engine != null ? engine.getCurrentPlaybackTime() : 0L;
    }

    @Override
    public long getDuration() {
        return engine != null ? engine.getDuration() : 0L;
    }

    @Override
    public int getVideoSarNum() {
        return 1;
    }

    @Override
    public int getVideoSarDen() {
        return 1;
    }

    @Override
    public void release() {
        if (engine != null) {
            try {
                // Failures while releasing are reported rather than thrown, and the engine
                // reference is dropped either way.
                engine.release();
            } catch (Throwable e) {
                ErrorReporter.report(e);
            }
            engine = null;
        }
        // The manager is cleared only if this player's forwarder is still the registered one.
        // Example: A and B are created in turn, so the static field holds B's forwarder; A.release
        // then leaves the manager untouched.
        if (eventListener != null && registeredEventListener == eventListener) {
            VideoEventManager.instance.setListener(null);
            registeredEventListener = null;
        }
        eventListener = null;
        // Drops the callbacks held by the base class once the engine is gone.
        resetListeners();
    }

    @Override
    public void reset() {
        // Only stops playback; the engine and its source stay in place.
        if (engine != null) {
            engine.stop();
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (engine != null) {
            engine.setVolume(leftVolume, rightVolume);
        }
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public MediaInfo getMediaInfo() {
        return null;
    }

    @Override
    public void setMute(boolean isMute) {
        if (engine != null) {
            engine.setIsMute(isMute);
        }
    }

    @Override
    public void setLooping(boolean looping) {
        // Stored even with no engine, so isLooping still reports the last requested value.
        this.looping = looping;
        if (engine != null) {
            engine.setLooping(looping);
        }
    }

    @Override
    public boolean isLooping() {
        return looping;
    }

    @Override
    public boolean isPlayable() {
        return true;
    }

    @Override
    public void setAudioStreamType(int streamType) {

    }

    @Override
    public void setKeepInBackground(boolean keepInBackground) {

    }

    @Override
    public void setWakeMode(Context context, int mode) {

    }

    @Override
    public ITrackInfo[] getTrackInfo() {
        return new ITrackInfo[0];
    }

    @Override
    public void setLogEnabled(boolean enable) {

    }

    @Override
    public void setSurface(Surface surface) {
        if (engine != null) {
            engine.setSurface(surface);
        }
    }

    @Override
    public void setGroupId(String groupId) {
        if (engine != null) {
            engine.setGroupID(groupId);
        }
    }

    @Override
    public void setTag(String tag) {
        // Empty tags are ignored, so an earlier tag is kept.
        if (engine != null && !StringUtils.isEmpty(tag)) {
            engine.setTag(tag);
        }
    }

    @Override
    public void setMusicDataSource(String path, String format) {
        if (StringUtils.isEmpty(path)) {
            throw new IllegalArgumentException("path can't be null");
        }
        if (UrlChecker.isRemoteUrl(path)) {
            // play audio by data loader
            engine.setDirectUrlUseDataLoader(path, format);
        } else {
            engine.setLocalURL(path);
        }
    }

    /**
     * Empties the shared manager's queue, so events returned here are no longer available to any
     * forwarder.
     */
    public static final JSONArray popVideoEvents() {
        return VideoEventManager.instance.popAllEvents();
    }

    @Override
    public int getBufferingType() {
        // -1 stands for "no engine".
        return engine != null ? engine.getBufferingType() : -1;
    }

    @Override
    public void changeResolution(String cmdString) {
        if (engine != null) {
            engine.configResolution(toResolution(cmdString));
        }
    }

    /**
     * The i-th name in the model's resolution list maps to the mapper's i-th Resolution. For
     * example, the list ["360p","480p"] gives "360p" to resolutionAt(0) and "480p" to
     * resolutionAt(1). The field itself is returned, so the engine receives the same map this
     * class keeps adding to.
     */
    private HashMap<String, Resolution> buildResolutionMap(VideoModelProxy model) {
        int size = model.getResolutionList().size();
        for (int i = 0; i < size; ++i) {
            resolutionMap.put(model.getResolutionList().get(i), ResolutionMapper.INSTANCE.resolutionAt(i));
        }
        return resolutionMap;
    }

    /**
     * An empty string or an unknown name falls back to L_Standard; for example, "1080p" absent
     * from the map yields L_Standard.
     */
    private Resolution toResolution(String desiredResolutionString) {
        return (!TextUtils.isEmpty(desiredResolutionString)
                && (resolutionMap.get(desiredResolutionString)) != null)
                ? resolutionMap.get(desiredResolutionString)
                : Resolution.L_Standard;
    }

    @Override
    public void enableHardwareDecode() {
        if (engine != null) {
            // Option 7 is only ever set to 1 here; this class has no call that clears it.
            engine.setIntOption(7, 1);
        }
    }
}
