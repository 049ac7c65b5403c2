package com.ss.android.application.article.detail.service;

import android.app.Activity;

/**
 * The activities that open articles, by kind; the detail module registers them when it starts.
 */
public class DetailActivityClasses {
    public static Class<? extends Activity> sNewDetailActivityClass;
    public static Class<? extends Activity> sNewVideoDetailActivityClass;
    public static Class<? extends Activity> sLiveVideoFeedActivityClass;
    public static Class<? extends Activity> sEventsDetailActivityClass;
}
