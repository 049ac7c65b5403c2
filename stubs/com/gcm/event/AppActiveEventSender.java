// Stand-in for the maker's push SDK app-active sender: keeps listeners and runs them each time
// the app-active event is sent.
package com.gcm.event;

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
}
