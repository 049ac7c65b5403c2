// Stand-in for the maker's customised ijkplayer (tv.danmaku.ijk.media.player), which no registry
// serves: the player interface the app's engine adapter implements and its views hold.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import org.json.JSONArray;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

import tv.danmaku.ijk.media.player.entity.VideoModelProxy;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * Declares the calls a player must offer for its source, playback and state. Besides plain urls,
 * files and streams, a player takes a url played through a data loader, a VideoModelProxy, preload
 * tasks and resolution changes. Its set*Listener methods each take one listener, and
 * OnEventListener receives play logs as a JSONArray.
 */
public interface IMediaPlayer {
    void setDisplay(SurfaceHolder sh);

    void setDataSource(Context context, Uri uri) throws IOException;

    void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException;

    void setDataSource(FileDescriptor fd) throws IOException;

    void setDataSource(String path) throws IOException;

    /** Plays a remote url through the engine's data loader, which caches it under the key. */
    void setDirectUrlUseDataLoader(String path, String key);

    void setVideoModel(VideoModelProxy model);

    void addPreloadTask(String path, String videoId, String key, long needPreloadSize);

    String getDataSource();

    void prepareAsync();

    void start();

    void stop();

    void pause();

    void setScreenOnWhilePlaying(boolean screenOn);

    int getVideoWidth();

    int getVideoHeight();

    boolean isPlaying();

    void seekTo(long msec);

    long getCurrentPosition();

    long getDuration();

    int getVideoSarNum();

    int getVideoSarDen();

    void release();

    void reset();

    void setVolume(float leftVolume, float rightVolume);

    int getAudioSessionId();

    MediaInfo getMediaInfo();

    void setMute(boolean mute);

    void setLooping(boolean looping);

    boolean isLooping();

    boolean isPlayable();

    void setAudioStreamType(int streamType);

    void setKeepInBackground(boolean keepInBackground);

    void setWakeMode(Context context, int mode);

    ITrackInfo[] getTrackInfo();

    void setLogEnabled(boolean enable);

    void setSurface(Surface surface);

    void setGroupId(String groupId);

    void setTag(String tag);

    void setMusicDataSource(String path, String format);

    int getBufferingType();

    void changeResolution(String resolution);

    void enableHardwareDecode();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnEventListener(OnEventListener listener);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    /** The engine's play logs, handed on as they arrive. */
    interface OnEventListener {
        void onEvent(IMediaPlayer mp, JSONArray events);
    }
}
