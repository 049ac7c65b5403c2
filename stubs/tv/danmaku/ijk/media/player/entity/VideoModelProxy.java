// Stand-in for the maker's customised ijkplayer (tv.danmaku.ijk.media.player), which no registry
// serves: a video as the server describes it, one play url for each resolution it offers.
package tv.danmaku.ijk.media.player.entity;

import java.util.ArrayList;
import java.util.List;

public class VideoModelProxy {
    private final List<String> resolutionList;
    private final List<String> urlList;

    /** The resolutions (such as "360p") and, in the same order, the url each plays from. */
    public VideoModelProxy(List<String> resolutionList, List<String> urlList) {
        this.resolutionList = new ArrayList<>(resolutionList);
        this.urlList = new ArrayList<>(urlList);
    }

    public List<String> getResolutionList() {
        return resolutionList;
    }

    public List<String> getUrlList() {
        return urlList;
    }
}
