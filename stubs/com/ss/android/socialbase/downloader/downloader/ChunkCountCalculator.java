// Stand-in for the maker's downloader SDK (socialbase): chooses how many chunks a download uses.
package com.ss.android.socialbase.downloader.downloader;

public interface ChunkCountCalculator {
  int calculateChunkCount(long contentLength);
}
