package com.ss.android.ttflutter;

import android.content.Intent;

/**
 * Takes the activity results of a Flutter page (TTFlutterActivity) first; a result it handles
 * (true) goes no further.
 */
public interface ActivityResultHandler {
    boolean handleActivityResult(int requestCode, int resultCode, Intent data);
}
