/*
 * Bundles every setting a player is started with into one object: callers set values on the
 * Builder by chained setters, then build() copies them one to one into the final fields. Two
 * builder fields land under other names: position becomes layoutMode and rootView becomes
 * fullScreenContainer. Any setting never set keeps Java's default of 0, false or null. After
 * build, only videoId, completionListener, listener and options can still change; the rest stay as
 * they were when build() ran.
 */
package com.ss.android.application.article.video;

import android.view.View;
import android.view.ViewGroup;

import com.ss.android.application.article.ad.view.compound.patch.PatchAdProvider;

/**
 * How a player is to play: where (the container and, for full screen, the page's root), in which
 * layout (position), with what sound, and whom it tells. Made with the Builder.
 */
public class VideoPlayParams {
    /** The list position the player plays in: 1 a feed cell, 3 the next video, 4 and 5 the same in a detail page. */
    public final int layoutMode;
    /** "video" unless told otherwise. */
    public final String videoType;
    /** Where the video comes from, such as "AD" or the video's type. */
    public final String source;
    /**
     * Set only through setVideoSource, together with source and videoType.
     */
    public final String site;
    /**
     * The view the player is placed in; null when never set, since no setter checks its input.
     */
    public final ViewGroup container;
    public final View commentView;
    /** The page's root view, which the video fills in full screen. */
    public final ViewGroup fullScreenContainer;
    /**
     * Sound is on by default, since an unset boolean is false.
     */
    public final boolean muted;
    public final int style;
    public final VideoCallbacks.Host host;
    /**
     * False both when never set and when the builder was handed null.
     */
    public final boolean autoPlay;
    public final boolean downloadEnabled;
    public final VideoPlayer.StateListener stateListener;
    public final VideoPlayer.FullscreenListener fullscreenListener;
    public final PatchAdProvider patchAdProvider;
    public final VideoPlayer.PreloadListener preloadListener;
    public final boolean fullscreen;
    public final boolean landscapeEnabled;
    public final VideoPlayer.ClickListener clickListener;
    public final boolean skippable;
    public final int videoRatio;
    public final boolean autoPlayAd;
    public final boolean loop;
    public final String title;
    /** Set on the params by players that take them; the builder leaves them empty. */
    public String videoId;
    /**
     * Like videoId, these are not final and can be set after build(); the builder has no setter
     * for them, so they start null.
     */
    public VideoPlayer.Listener completionListener;
    public VideoPlayer.Listener listener;
    public VideoPlayer.Options options;

    /**
     * Package-private, so code outside this package gets instances only through Builder.build().
     * Each field is copied once here, so builder setters called later do not reach this object,
     * though the views and listeners are the same objects the builder held. A new setting needs a
     * builder field, a setter and a line here, or it silently stays at its default.
     */
    VideoPlayParams(Builder builder) {
        layoutMode = builder.position;
        videoType = builder.videoType;
        source = builder.source;
        site = builder.site;
        container = builder.container;
        commentView = builder.commentView;
        fullScreenContainer = builder.rootView;
        muted = builder.muted;
        style = builder.style;
        host = builder.host;
        autoPlay = builder.autoPlay;
        downloadEnabled = builder.downloadEnabled;
        stateListener = builder.stateListener;
        fullscreenListener = builder.fullscreenListener;
        patchAdProvider = builder.patchAdProvider;
        preloadListener = builder.preloadListener;
        fullscreen = builder.fullscreen;
        landscapeEnabled = builder.landscapeEnabled;
        clickListener = builder.clickListener;
        skippable = builder.skippable;
        videoRatio = builder.videoRatio;
        autoPlayAd = builder.autoPlayAd;
        loop = builder.loop;
        title = builder.title;
    }

    /**
     * Setters store their argument as given and return this for chaining; none is required, none
     * checks its input, and a later call to the same setter overwrites the earlier value.
     */
    public static class Builder {
        /**
         * Becomes layoutMode in the params.
         */
        private int position;
        private String videoType;
        private String source;
        private String site;
        private ViewGroup container;
        private View commentView;
        /**
         * Becomes fullScreenContainer in the params.
         */
        private ViewGroup rootView;
        private boolean muted;
        private int style;
        private VideoCallbacks.Host host;
        private boolean autoPlay;
        private boolean downloadEnabled;
        private VideoPlayer.StateListener stateListener;
        private VideoPlayer.FullscreenListener fullscreenListener;
        private PatchAdProvider patchAdProvider;
        private VideoPlayer.PreloadListener preloadListener;
        private boolean fullscreen;
        private boolean landscapeEnabled;
        private VideoPlayer.ClickListener clickListener;
        private boolean skippable;
        private int videoRatio;
        private boolean autoPlayAd;
        private boolean loop;
        private String title;

        public Builder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        public Builder setCommentView(View commentView) {
            this.commentView = commentView;
            return this;
        }

        public Builder setRootView(ViewGroup rootView) {
            this.rootView = rootView;
            return this;
        }

        public Builder setMuted(boolean muted) {
            this.muted = muted;
            return this;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        /** The video's source (its type, or "AD"), its site and its kind ("video"). */
        public Builder setVideoSource(String source, String site, String videoType) {
            // All three are overwritten together, so a call meant to change one must pass the
            // other two again, or they take whatever is passed, null included.
            this.source = source;
            this.site = site;
            this.videoType = videoType;
            return this;
        }

        public Builder setHost(VideoCallbacks.Host host) {
            this.host = host;
            return this;
        }

        /** Null counts as false. */
        public Builder setAutoPlay(Boolean autoPlay) {
            // Boolean.TRUE.equals keeps a null argument from being unboxed, which would throw
            // NullPointerException, and yields false for it.
            this.autoPlay = Boolean.TRUE.equals(autoPlay);
            return this;
        }

        public Builder setDownloadEnabled(boolean downloadEnabled) {
            this.downloadEnabled = downloadEnabled;
            return this;
        }

        public Builder setStateListener(VideoPlayer.StateListener stateListener) {
            this.stateListener = stateListener;
            return this;
        }

        public Builder setFullscreenListener(VideoPlayer.FullscreenListener fullscreenListener) {
            this.fullscreenListener = fullscreenListener;
            return this;
        }

        public Builder setPatchAdProvider(PatchAdProvider patchAdProvider) {
            this.patchAdProvider = patchAdProvider;
            return this;
        }

        public Builder setPreloadListener(VideoPlayer.PreloadListener preloadListener) {
            this.preloadListener = preloadListener;
            return this;
        }

        /** Starts the video in full screen. */
        public Builder setFullscreen(boolean fullscreen) {
            this.fullscreen = fullscreen;
            return this;
        }

        public Builder setLandscapeEnabled(boolean landscapeEnabled) {
            this.landscapeEnabled = landscapeEnabled;
            return this;
        }

        public Builder setClickListener(VideoPlayer.ClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public Builder setSkippable(boolean skippable) {
            this.skippable = skippable;
            return this;
        }

        public Builder setVideoRatio(int videoRatio) {
            this.videoRatio = videoRatio;
            return this;
        }

        public Builder setAutoPlayAd(boolean autoPlayAd) {
            this.autoPlayAd = autoPlayAd;
            return this;
        }

        public Builder setLoop(boolean loop) {
            this.loop = loop;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public VideoPlayParams build() {
            // Each call makes a new params object from the builder's values at that moment, so one
            // builder can make several params; a later setter changes the next build, not earlier
            // ones.
            return new VideoPlayParams(this);
        }
    }
}
