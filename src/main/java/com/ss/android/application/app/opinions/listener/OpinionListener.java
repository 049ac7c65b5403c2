package com.ss.android.application.app.opinions.listener;

/**
 * Told by a feed list about its opinions (user posts). A list keeps one; nothing calls it yet.
 */
public interface OpinionListener {
}
