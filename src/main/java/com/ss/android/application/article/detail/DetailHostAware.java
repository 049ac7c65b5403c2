package com.ss.android.application.article.detail;

/** A page that a detail host (a DetailListener) holds. */
public interface DetailHostAware {
    void setDetailListener(DetailListener listener);
}
