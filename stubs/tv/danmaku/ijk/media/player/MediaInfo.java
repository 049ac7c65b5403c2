// Stand-in for the maker's customised ijkplayer (tv.danmaku.ijk.media.player), which no registry
// serves: what a player tells about itself and its stream. The app reads none of it.
package tv.danmaku.ijk.media.player;

public class MediaInfo {
}
