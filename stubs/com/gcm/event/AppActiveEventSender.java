// Stand-in for the maker's push SDK app-active sender: keeps listeners and runs them each time
// the app-active event is sent.
package com.gcm.event;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArrayList;

public final class AppActiveEventSender {

  public interface Listener {
    void onAppActive();
  }

  private static final CopyOnWriteArrayList<Listener> LISTENERS = new CopyOnWriteArrayList<>();

  private AppActiveEventSender() {}

  public static void registerListener(Listener listener) {
    LISTENERS.add(listener);
  }

  public static void sendAppActive() {
    for (Listener listener : LISTENERS) {
      listener.onAppActive();
    }
  }

  private static volatile long launchTime;

  public static void markAppLaunchTime(long time) {
    launchTime = time;
  }

  public static long getLaunchTime() {
    return launchTime;
  }

  /** Sends the app-active event for the given source (such as "From App Launch"). */
  public static void sendAppActiveEvent(Context context, String source) {
    sendAppActive();
  }
}
