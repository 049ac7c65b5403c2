package com.ss.android.article.ugc;

import com.ss.android.article.ugc.service.UgcUploadService;
import com.ss.android.article.ugc.upload.service.UploadServiceExtension;

import java.util.ArrayList;
import java.util.List;

/** The UGC module's services: the upload service and its extensions, in the order added, and its settings. */
public class UgcModule {
    private static final UgcModule INSTANCE = new UgcModule();
    private volatile UgcUploadService uploadService;
    private final List<UploadServiceExtension> extensions = new ArrayList<>();
    private final Config config = new Config();

    /** The module's settings. */
    public static class Config {
        /** Whether the media chooser's videos come from the album (published as "album", else "video"). */
        public volatile boolean albumMode;
    }

    public static UgcModule getInstance() {
        return INSTANCE;
    }

    public Config getConfig() {
        return config;
    }

    public void setUploadService(UgcUploadService uploadService) {
        this.uploadService = uploadService;
    }

    public UgcUploadService getUploadService() {
        return uploadService;
    }

    public synchronized void addExtension(UploadServiceExtension extension) {
        extensions.add(extension);
    }

    public synchronized List<UploadServiceExtension> getExtensions() {
        return new ArrayList<>(extensions);
    }
}
