package com.ss.android.application.article.ad.controller;

import android.content.Context;
import android.os.Build;

import org.json.JSONObject;

/** The app's ad controller; feed and article requests send its ad_extra. */
public class AdControllerFactory {
    private static volatile AdControllerFactory instance;

    private AdControllerFactory() {
    }

    public static AdControllerFactory getInstance(Context context) {
        if (instance == null) {
            synchronized (AdControllerFactory.class) {
                if (instance == null) {
                    instance = new AdControllerFactory();
                }
            }
        }
        return instance;
    }

    /** What the ad server needs of this device: its OS version and model, as JSON. */
    public String getAdExtra() {
        JSONObject extra = new JSONObject();
        try {
            extra.put("os_version", Build.VERSION.RELEASE);
            extra.put("device_model", Build.MODEL);
        } catch (Exception ignored) {
        }
        return extra.toString();
    }
}
