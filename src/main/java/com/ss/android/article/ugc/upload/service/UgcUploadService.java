package com.ss.android.article.ugc.upload.service;

/** Uploads the user's posts; the implementation is looked up in ComponentRegistry. */
public interface UgcUploadService {
}
