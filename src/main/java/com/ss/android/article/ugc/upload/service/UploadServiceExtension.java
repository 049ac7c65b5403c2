package com.ss.android.article.ugc.upload.service;

/** Adds to the upload service; every one registered in ComponentRegistry is added at start. */
public interface UploadServiceExtension {
}
