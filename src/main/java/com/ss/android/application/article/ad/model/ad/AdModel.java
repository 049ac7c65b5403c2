package com.ss.android.application.article.ad.model.ad;

/**
 * An ad placement of the app (its name, such as "feed_ad"), with the ad network's ad that fills it,
 * its label and whether it is still in use.
 */
public class AdModel {
    public final String adName;
    private String label;
    private Object symphonyAd;
    private boolean active = true;

    public AdModel(String adName) {
        this.adName = adName;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /** The ad network's ad (a SymphonyAd) that fills the placement, or null. */
    public Object getSymphonyAd() {
        return symphonyAd;
    }

    public void setSymphonyAd(Object symphonyAd) {
        this.symphonyAd = symphonyAd;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
