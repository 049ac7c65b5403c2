package com.ss.android.application.article.video;
public class VideoCallbacks { public interface Host {} }
