// Stand-in for the maker's customised ijkplayer (tv.danmaku.ijk.media.player), which no registry
// serves: one track (video, audio, text) of a stream. The app reads none of it.
package tv.danmaku.ijk.media.player.misc;

public interface ITrackInfo {
}
