package com.ss.android.application.article.share.base;

/**
 * The apps a share panel entry may need installed, by package name.
 */
public enum ShareAction {
    XENDER("cn.xender");

    public final String packageName;

    ShareAction(String packageName) {
        this.packageName = packageName;
    }
}
