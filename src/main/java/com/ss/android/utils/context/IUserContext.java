package com.ss.android.utils.context;

/**
 * A part of the app that follows the user's session: told (off the main thread) to initialise,
 * and when the user logs in or out and the app goes to the background or foreground.
 */
public interface IUserContext {
    Priority getPriority();

    void onInitAsync();

    void onLoginAsync(long userId);

    void onLogoutAsync();

    void onEnterBackground(String leavePage);

    void onEnterForeground(String enterPage);

    /** Higher values are told first. */
    enum Priority {
        LOW(0),
        NORMAL(50),
        HIGH(100),
        PROXY(1000);

        public final int value;

        Priority(int value) {
            this.value = value;
        }
    }
}
