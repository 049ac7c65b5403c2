package com.ss.android.application.app.football.entity;

import com.ss.android.buzz.BzImage;

import java.io.Serializable;

/**
 * A profile picture as a list shows it: the image, with its thumbnail and large versions when the
 * server gives them.
 */
public class ProfileImageItem implements Serializable {
    private final BzImage image;
    private final BzImage thumb;
    private final BzImage large;

    public ProfileImageItem(BzImage image, BzImage thumb, BzImage large) {
        this.image = image;
        this.thumb = thumb;
        this.large = large;
    }

    public BzImage getImage() {
        return image;
    }

    /** The large version when asked for and given, else the image. */
    public BzImage getImage(boolean large) {
        return large && this.large != null ? this.large : image;
    }

    public BzImage getThumb() {
        return thumb;
    }

    public BzImage getLarge() {
        return large;
    }
}
