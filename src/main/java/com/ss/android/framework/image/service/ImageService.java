package com.ss.android.framework.image.service;

/** The app's image service, as the image service registry holds it. */
public interface ImageService {
}
