// Stand-in for the maker's video engine SDK (com.ss.ttvideoengine), which no registry serves: told
// when the engine has play logs to hand over.
package com.ss.ttvideoengine.log;

public interface VideoEventListener {
    void onEvent();
}
