package com.ss.android.application.app.mainpage.init;

/**
 * How the main page was started this time (a launch source such as "push"), or null before it is
 * known. Feed lists ignore other pages' actions while the main page was started that way.
 */
public class MainPageInit {
    public static volatile String current;
}
