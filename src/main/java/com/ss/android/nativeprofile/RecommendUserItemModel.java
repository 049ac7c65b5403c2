package com.ss.android.nativeprofile;

/**
 * A recommended account: its profile.
 */
public class RecommendUserItemModel extends ProfileInfoModel {
}
