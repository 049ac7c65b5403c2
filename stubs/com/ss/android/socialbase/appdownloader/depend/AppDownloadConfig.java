// Stand-in for the maker's app-downloader SDK (socialbase appdownloader): the configuration the
// app hands to AppDownloader.init.
package com.ss.android.socialbase.appdownloader.depend;

import android.content.Context;

public interface AppDownloadConfig {
    /** The handler that takes over finished downloads, or null for the downloader's own. */
    AppDownloadHandler getDownloadHandler(Context context);

    boolean isEnabled();
}
