// Stand-in for the maker's downloader SDK (socialbase): the downloads this process knows, by id,
// and the listeners added to them. Kept in memory only.
package com.ss.android.socialbase.downloader.cache;

import com.ss.android.socialbase.downloader.listener.AbsDownloadListener;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadCache {
  private static final Map<Integer, DownloadInfo> INFOS = new ConcurrentHashMap<>();
  private static final Map<Integer, List<AbsDownloadListener>> LISTENERS = new ConcurrentHashMap<>();

  public DownloadInfo getDownloadInfo(int id) {
    return INFOS.get(id);
  }

  public static void put(DownloadInfo info) {
    INFOS.put(info.getId(), info);
  }

  public static void addListener(int id, AbsDownloadListener listener) {
    List<AbsDownloadListener> list = LISTENERS.get(id);
    if (list == null) {
      list = new CopyOnWriteArrayList<>();
      LISTENERS.put(id, list);
    }
    if (!list.contains(listener)) {
      list.add(listener);
    }
  }

  public static List<AbsDownloadListener> listeners(int id) {
    List<AbsDownloadListener> list = LISTENERS.get(id);
    return list == null ? new ArrayList<>() : list;
  }
}
