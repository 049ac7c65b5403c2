package com.ss.android.application.article.ad.model.ad;

/** A companion resource of a VAST ad (a banner shown beside its video). */
public class VastCompanion {
}
