// Stand-in for the maker's ad SDK ("symphony", not in the build, served by no registry): one ad as the
// ad network hands it out. Like an ad network's test mode, testAd makes a plain ad (a title, a plain image
// and a click URL on the given host) for any placement; show() tells the ad's listener that it was shown.
package com.bytedance.ad.symphony.ad.model;

public class SymphonyAd {
    /** Hears what happens to a shown ad. */
    public interface AdListener {
        void onAdShown(SymphonyAd ad);
    }

    private final String placement;
    private final String title;
    private final String imageUrl;
    private final String clickUrl;
    private AdListener adListener;
    private boolean shown;

    public SymphonyAd(String placement, String title, String imageUrl, String clickUrl) {
        this.placement = placement;
        this.title = title;
        this.imageUrl = imageUrl;
        this.clickUrl = clickUrl;
    }

    /** The test ad of the placement; its image and click URL are pages of baseUrl (ending in "/"). */
    public static SymphonyAd testAd(String placement, String baseUrl) {
        return new SymphonyAd(placement, "Test ad: " + placement, baseUrl + "image/ad_" + placement + ".png",
                baseUrl + "ad/landing/" + placement);
    }

    public String getPlacement() {
        return placement;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public boolean isShown() {
        return shown;
    }

    public void show() {
        shown = true;
        if (adListener != null) {
            adListener.onAdShown(this);
        }
    }
}
