// Stand-in for the maker's app-downloader SDK (socialbase appdownloader): a custom handler for
// downloaded packages; the app never supplies one.
package com.ss.android.socialbase.appdownloader.depend;

public interface AppDownloadHandler {
}
