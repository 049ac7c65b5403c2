// Stand-in for the maker's video engine SDK (com.ss.ttvideoengine), which no registry serves: the
// process-wide queue of the engines' play logs (one JSON object for each play that ended).
package com.ss.ttvideoengine.log;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoEventManager {
    public static final VideoEventManager instance = new VideoEventManager();

    private JSONArray events = new JSONArray();
    private VideoEventListener listener;

    public synchronized void setListener(VideoEventListener listener) {
        this.listener = listener;
    }

    /** Queues a play log and tells the listener. */
    public void addEvent(JSONObject event) {
        VideoEventListener current;
        synchronized (this) {
            events.put(event);
            current = listener;
        }
        if (current != null) {
            current.onEvent();
        }
    }

    /** Hands over every queued log and empties the queue. */
    public synchronized JSONArray popAllEvents() {
        JSONArray popped = events;
        events = new JSONArray();
        return popped;
    }
}
