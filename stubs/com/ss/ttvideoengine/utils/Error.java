// Stand-in for the maker's video engine SDK (com.ss.ttvideoengine), which no registry serves: why
// playing failed.
package com.ss.ttvideoengine.utils;

public class Error {
    /** The source could not be fetched; internalCode is the HTTP status, or -1 without one. */
    public static final int SOURCE_UNREACHABLE = -9990;
    /** The source is no video the engine can read. */
    public static final int SOURCE_UNSUPPORTED = -9991;
    /** No source was set before play. */
    public static final int NO_SOURCE = -9992;

    public final int code;
    public final int internalCode;
    public final String description;

    public Error(int code, int internalCode, String description) {
        this.code = code;
        this.internalCode = internalCode;
        this.description = description;
    }

    @Override
    public String toString() {
        return "Error(" + code + ", " + internalCode + ", " + description + ")";
    }
}
