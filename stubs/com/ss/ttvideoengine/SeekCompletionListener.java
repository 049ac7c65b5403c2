// Stand-in for the maker's video engine SDK (com.ss.ttvideoengine), which no registry serves: told
// when a seek is done.
package com.ss.ttvideoengine;

public interface SeekCompletionListener {
    void onCompletion(boolean success);
}
