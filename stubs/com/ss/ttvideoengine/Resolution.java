// Stand-in for the maker's video engine SDK (com.ss.ttvideoengine), which no registry serves: the
// resolutions a video can be played in, lowest first.
package com.ss.ttvideoengine;

public enum Resolution {
    L_Standard, Standard, High, SuperHigh, ExtremelyHigh
}
