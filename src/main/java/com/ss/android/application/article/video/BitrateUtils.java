package com.ss.android.application.article.video;

import com.ss.android.application.article.video.bitrate.VideoBitrate;

/**
 * Reads the definitions of a video's versions.
 */
public final class BitrateUtils {
    private BitrateUtils() {
    }

    /** The lines of the version's definition, such as 720 for "720p"; 0 for none or an unreadable one. */
    public static int getDefinition(VideoBitrate bitrate) {
        if (bitrate == null || bitrate.definition == null) {
            return 0;
        }
        String digits = bitrate.definition.replaceAll("[^0-9]", "");
        try {
            return digits.isEmpty() ? 0 : Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
