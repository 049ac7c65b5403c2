package com.ss.android.framework.theme;

/**
 * The app's theme holder, which older pages ask for before styling their views. The app has one
 * theme (day or night follows the system), so it holds no state.
 */
public class ThemeManager {
    private static final ThemeManager INSTANCE = new ThemeManager();

    public static ThemeManager getInstance() {
        return INSTANCE;
    }
}
