package com.ss.android.application.article.article;

import com.ss.android.application.article.article.model.CouponInfo;
import com.ss.android.application.article.article.model.EventsInfo;
import com.ss.android.article.ugc.upload.UgcUploadTask;
import com.ss.android.utils.GsonProvider;

import com.google.gson.annotations.SerializedName;
import com.ss.android.application.app.opinions.hashtag.model.HashtagBean;
import com.ss.android.application.app.topic.model.TopicInfo;
import com.ss.android.application.article.share.base.ShareProvider;
import com.ss.android.application.article.video.bitrate.VideoBitrateInfo;
import com.ss.android.application.article.video.download.DownloadStateHelper;
import com.ss.android.application.subscribe.SpipeItem;
import com.ss.android.coremodel.AuthorVerifyInfo;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.statistic.event.StatisticEvent4;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An item of the feed as the server sends it: an article, or an opinion (a user's post), which may
 * repost another item.
 */
public class Article extends com.ss.android.coremodel.SpipeItem {
    public int mAggrType;
    /**
     * The kind of detail page the article opens in, as ArticleTypes tells them apart.
     */
    public int mDetailType;
    public String mImprId;
    /**
     * How the article's cell is drawn in a feed list, as ArticleTypes tells the styles apart.
     */
    public int mListStyle;
    /**
     * The style in the favorites list, which may differ from mListStyle.
     */
    public int mFavorListStyle;
    /**
     * Whether the user has added the article to the favorites.
     */
    public boolean mUserRepin;
    /** The text shown as the item's title; for an opinion, what the user wrote. */
    public String mTitle;
    /** The name of the source the item comes from. */
    public String mSource;
    public String mAuthorName;
    /** A shared profile's fields (ProfileShareController): its link, its counts line, its description and verification. */
    public String mShareUrl;
    /** The title with its rich spans (a shared match's name), and the spans. */
    public String mRichTitle;
    public com.ss.android.buzz.RichSpan mRichSpan;
    public String mAuthorBriefIntro;
    public String mContent;
    public String authorVerify;
    public AuthorVerifyInfo authorVerifyInfo;
    /** The account that published the item, when it is one the app can follow. */
    public SpipeItem mSubscribeItem;
    /** The item this one reposts, or null when it reposts nothing (or the original is gone). */
    public Article mRepostArticle;
    /** The item as the share strategies read it (its kind, images, video and author), or null. */
    public com.ss.android.buzz.BuzzArticle buzzArticle;

    public com.ss.android.buzz.BuzzArticle getBuzzArticle() {
        return buzzArticle;
    }
    /** Previews of the links in the item's text. */
    public List<UrlPreviewModel> mUrlPreviewModelList;

    /** The actions shown under the item in a list: "digg", "comment", "share" or "share-no-count". */
    public List<String> bottomActions;
    /** Whether the user has liked the item. */
    public boolean mUserDigg;
    public int mDiggCount;
    public int mCommentCount;
    public int mShareCount;
    public int mRepostCount;
    /** Whether the item takes no comments. */
    public boolean mBanComment;

    public boolean isCommentDisabled() {
        return mBanComment;
    }

    /** The images the item shows, in order. */
    public List<ImageInfo> mImageInfoList;

    /** When the item was put in the feed, in milliseconds. */
    public long mBehotTime;
    /** When the article was published, in seconds. */
    public long mPublishTime;
    /** When the user added it to the favorites, as the server sent it. */
    public long mUserRepinTime;
    /** The item's log parameters, a JSON object as text. */
    public String mLogPb;
    /** The summary shown under the title. */
    public String mBrief;
    /** Whether the item is one of a hot-news group. */
    public boolean mIsHotNews;
    /** The item's video; an item without one has an empty one (no video id). */
    public Video mVideo = new Video();
    private int permissionStatus;
    private boolean deleted;

    /** An item's video: its id and the urls it can be played from. */
    public static class Video {
        /** The ad shown over the video as it plays (a patch ad), and whether it was shown. */
        public com.ss.android.application.article.ad.model.ad.PatchAd patchAd;
        public boolean patchAdShown;
        public String videoId;
        public List<String> urlList;

        public boolean isValid() {
            return videoId != null && !videoId.isEmpty();
        }

        /** The id players load the video by: the YouTube id of a YouTube video, else videoId. */
        public String id;
        /** How the video is streamed: "mp4", "tt", "hls", "dash", "live", "gif", "gif_video", "youtube"... */
        public String type;
        /** The site the video comes from, such as "youtube". */
        public String site;
        /** The length in seconds. */
        public double duration;
        public int width;
        public int height;
        public int playerType;
        /** Whether the video may turn to landscape in full screen. */
        public boolean landscapeEnable;
        /** The versions of the video the server offers, or null. */
        public VideoBitrateInfo bitrateInfo;

        public boolean isYoutube() {
            return "youtube".equals(type) || "youtube".equals(site);
        }

        public boolean isMp4() {
            return "mp4".equals(type);
        }

        public boolean isTTVideo() {
            return "tt".equals(type);
        }

        public boolean isHls() {
            return "hls".equals(type);
        }

        public boolean isDash() {
            return "dash".equals(type);
        }

        public boolean isLive() {
            return "live".equals(type);
        }

        public boolean isGif() {
            return "gif".equals(type);
        }

        public boolean isGifVideo() {
            return "gif_video".equals(type);
        }

        /** Taller than wide. */
        public boolean isVertical() {
            return width > 0 && height > width;
        }

        /** Whether the video is saved on the device. */
        public boolean isCached() {
            return DownloadStateHelper.getStatus(videoId) == DownloadStateHelper.STATE_DONE;
        }

        /** Whether there is a url to play it from. */
        public boolean isPlayable() {
            return urlList != null && !urlList.isEmpty();
        }

        /** Whether it can be saved on the device: a file played from a url, not a stream or a YouTube video. */
        public boolean isDownloadable() {
            return isPlayable() && !isYoutube() && !isLive();
        }
    }

    public Article() {
    }

    /** The article a coupon or event card item stands for: its ids, media and saved state. */
    public static Article fromCouponEventsInfo(com.ss.android.application.article.article.model.BaseCouponEventsInfo info) {
        Article article = new Article(info.getGroupId(), info.getItemId(), 0);
        article.mUserRepin = info.getUser_repin();
        article.mMediaId = info.getMedia_id();
        return article;
    }

    /** Whether the feed draws the article as a coupon or event card. */
    public boolean isCardStyle() {
        return "coupon".equals(mArticleClass) || "event".equals(mArticleClass);
    }

    public Article(long groupId, long itemId, int aggrType) {
        mGroupId = groupId;
        mItemId = itemId;
        mAggrType = aggrType;
    }

    /**
     * Reads the item's fields from the server's JSON (behot_time in seconds); flags choose optional
     * parts and are not used here yet.
     */
    public void parse(Context context, JSONObject json, int flags) {
        if (json == null) {
            return;
        }
        if (json.has("group_id")) {
            mGroupId = json.optLong("group_id");
        }
        if (json.has("item_id")) {
            mItemId = json.optLong("item_id");
        }
        if (json.has("aggr_type")) {
            mAggrType = json.optInt("aggr_type");
        }
        mTitle = json.optString("title", mTitle);
        mSource = json.optString("source", mSource);
        mBrief = json.optString("abstract", mBrief);
        mListStyle = json.optInt("article_type", mListStyle);
        mCommentCount = json.optInt("comment_count", mCommentCount);
        mDiggCount = json.optInt("digg_count", mDiggCount);
        mBanComment = json.optInt("ban_comment", mBanComment ? 1 : 0) > 0;
        if (json.has("behot_time")) {
            mBehotTime = (long) (json.optDouble("behot_time") * 1000);
        }
        mOpenUrl = json.optString("open_url", mOpenUrl);
        mArticleUrl = json.optString("article_url", mArticleUrl);
        mBuryCount = json.optInt("bury_count", mBuryCount);
        mUserDigg = json.optInt("user_digg", mUserDigg ? 1 : 0) > 0;
        mUserBury = json.optInt("user_bury", mUserBury ? 1 : 0) > 0;
        mUserRepin = json.optInt("user_repin", mUserRepin ? 1 : 0) > 0;
        mNatantLevel = json.optInt("natant_level", mNatantLevel);
        mHasGallery = json.optBoolean("has_gallery", mHasGallery);
        mPreApprove = json.optBoolean("pre_approve", mPreApprove);
        mShareCount = json.optInt("share_count", mShareCount);
        mPublishTime = json.optLong("publish_time", mPublishTime);
        mUserSubscription = json.optInt("user_subscription", mUserSubscription);
        mDistance = json.optString("distance", mDistance);
        final JSONObject largeImage = json.optJSONObject("large_image");
        if (largeImage != null) {
            mLargeImage = ImageInfo.fromJson(largeImage, true);
            mLargeImageJson = largeImage.toString();
        }
        final JSONObject middleImage = json.optJSONObject("middle_image");
        if (middleImage != null) {
            mMiddleImage = ImageInfo.fromJson(middleImage, false);
            mMiddleImageJson = middleImage.toString();
        }
        final JSONArray imageList = json.optJSONArray("image_list");
        if (imageList != null) {
            mImageInfoList = ImageInfo.parseImageList(imageList, false);
        }
        final JSONObject logPb = json.optJSONObject("log_pb");
        if (logPb != null) {
            mLogPb = logPb.toString();
        }
        final JSONObject video = json.optJSONObject("video");
        if (video != null) {
            mVideo = new Video();
            mVideo.videoId = video.optString("video_id");
            mVideo.id = video.optString("id", mVideo.videoId);
            mVideo.type = video.optString("type", null);
            mVideo.site = video.optString("site", null);
            mVideo.duration = video.optDouble("duration", 0);
            mVideo.width = video.optInt("width");
            mVideo.height = video.optInt("height");
            mVideo.playerType = video.optInt("player_type");
            mVideo.landscapeEnable = video.optBoolean("landscape_enable");
            final JSONArray bitrates = video.optJSONArray("bitrate_list");
            if (bitrates != null) {
                mVideo.bitrateInfo = VideoBitrateInfo.parse(bitrates);
            }
            final JSONArray urls = video.optJSONArray("url_list");
            if (urls != null) {
                mVideo.urlList = new ArrayList<>();
                for (int i = 0; i < urls.length(); i++) {
                    mVideo.urlList.add(urls.optString(i));
                }
            }
        }
        parseCellExtras(json);
    }

    public boolean hasVideo() {
        return mVideo != null && mVideo.isValid();
    }

    /** 3 for an item wrapped as a plain link, whose video offers no full-screen actions. */
    public int mWrapType;

    /** The id of the item's video, or null without one. */
    public String getVideoId() {
        return mVideo != null ? mVideo.videoId : null;
    }

    /**
     * What a share of this article to the channel of action value [type] sends: its title and page,
     * its first picture, its video, where on the page the share started and the share mode (the
     * summary's first content mode); [enabled] marks the summary enabled.
     */
    public com.ss.android.share.IShareSummary createShareSummary(android.app.Activity activity, int type,
            int shareMode, com.ss.android.detailaction.PagePosition position, boolean enabled) {
        String url = mArticleUrl != null && !mArticleUrl.isEmpty() ? mArticleUrl : mUrl;
        com.ss.android.share.IShareSummary summary = new com.ss.android.share.IShareSummary(type, mTitle,
                com.ss.android.application.article.share.ShareTypeNames.getName(type), null, enabled);
        summary.setShareUrl(url);
        ImageInfo image = mLargeImage != null ? mLargeImage : mMiddleImage;
        if (image == null && mImageInfoList != null && !mImageInfoList.isEmpty()) {
            image = mImageInfoList.get(0);
        }
        summary.setImageUrl(image != null ? image.mImageInfoUrl : null);
        summary.setVideoArticle(hasVideo());
        summary.setVideoId(getVideoId());
        String text = mTitle == null ? "" : mTitle;
        summary.setCustomShareText(url == null || url.isEmpty() ? text : (text + " " + url).trim());
        if (position != null) {
            summary.setSharePosition(position.getPosition());
            summary.setDialogType(position.getValue());
        }
        summary.setContentMode(shareMode);
        summary.setEnable(enabled);
        return summary;
    }

    /** The first url the item's video plays from, or null. */
    public String getVideoUrl() {
        return mVideo != null && mVideo.urlList != null && !mVideo.urlList.isEmpty() ? mVideo.urlList.get(0) : null;
    }

    /**
     * Which share buttons the article may show: none for a missing or deleted article, none of the
     * excluded channels otherwise.
     */
    public static ShareProvider.ShareActionConfig getShareConfig(Article article, String[] excluded) {
        return new ShareProvider.ShareActionConfig(article != null && !article.isDeleted(), excluded);
    }

    /** The key the item is stored under: its group, item and aggregation type. */
    public String getKey() {
        return mGroupId + "-" + mItemId + "-" + mAggrType;
    }

    public void setPermissionStatus(int status) {
        permissionStatus = status;
    }

    public int getPermissionStatus() {
        return permissionStatus;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isDeleted() {
        return deleted;
    }

    /**
     * The key under which a list opened from this article is cached: its group and item ids, for
     * example "12_34".
     */
    public String getListKey() {
        return mGroupId + "_" + mItemId;
    }

    /** The item's large cover image and its middle-sized one, when it has them. */
    public ImageInfo mLargeImage;
    public ImageInfo mMiddleImage;
    /** The same two images as the server's JSON text gave them; null without one. */
    public String mLargeImageJson;
    public String mMiddleImageJson;

    /** Whether the item has no picture of its own, so that its cover is the default one. */
    public boolean useDefaultCover() {
        return (mImageInfoList == null || mImageInfoList.isEmpty()) && mLargeImage == null && mMiddleImage == null;
    }

    /** The id of the user who published the item, as text. */
    public String mAuthorId;
    /** How far the item was posted from the user ("1.2 km"), or null. */
    public String mDistance;
    /** The hashtag the item is posted under, or null. */
    public HashtagBean hashtagInfo;
    /** 1 while the user follows the item's author, else 0. */
    public int mUserSubscription;

    /** Set on the copy of an item that a list shows first because the user opened the list from it. */
    public boolean isInsertedGid;

    /** Whether the item is an opinion (a user's post), as its list style tells. */
    public boolean isOpinion() {
        return ArticleTypes.isOpinionStyle(mListStyle);
    }

    /** Takes over the other item's content: what it shows, its counts, and the user's actions on it. */
    public void copyFrom(Article other) {
        mDetailType = other.mDetailType;
        mImprId = other.mImprId;
        mListStyle = other.mListStyle;
        mFavorListStyle = other.mFavorListStyle;
        mUserRepin = other.mUserRepin;
        mTitle = other.mTitle;
        mSource = other.mSource;
        mAuthorName = other.mAuthorName;
        authorVerifyInfo = other.authorVerifyInfo;
        mSubscribeItem = other.mSubscribeItem;
        mRepostArticle = other.mRepostArticle;
        mUrlPreviewModelList = other.mUrlPreviewModelList;
        bottomActions = other.bottomActions;
        mUserDigg = other.mUserDigg;
        mDiggCount = other.mDiggCount;
        mCommentCount = other.mCommentCount;
        mShareCount = other.mShareCount;
        mRepostCount = other.mRepostCount;
        mBanComment = other.mBanComment;
        mImageInfoList = other.mImageInfoList;
        mBehotTime = other.mBehotTime;
        mUserRepinTime = other.mUserRepinTime;
        mLogPb = other.mLogPb;
        mBrief = other.mBrief;
        mIsHotNews = other.mIsHotNews;
        mVideo = other.mVideo;
        permissionStatus = other.permissionStatus;
        deleted = other.deleted;
        mOpenUrl = other.mOpenUrl;
        mArticleUrl = other.mArticleUrl;
        mUserBury = other.mUserBury;
        mBuryCount = other.mBuryCount;
        mGodCommentStr = other.mGodCommentStr;
        mTopicList = other.mTopicList;
        mEnablePostPathAd = other.mEnablePostPathAd;
        mNatantLevel = other.mNatantLevel;
        mHasGallery = other.mHasGallery;
        mPreApprove = other.mPreApprove;
        mLargeImage = other.mLargeImage;
        mMiddleImage = other.mMiddleImage;
        mLargeImageJson = other.mLargeImageJson;
        mMiddleImageJson = other.mMiddleImageJson;
        mUrl = other.mUrl;
        mPublishTime = other.mPublishTime;
        mMediaId = other.mMediaId;
        mArticleClass = other.mArticleClass;
        mArticleSubClass = other.mArticleSubClass;
    }

    /** How deep in a chain of reposts this item is: 0 for an original, 1 for a repost of it... */
    public int mRepostLevel;

    /** Where a tap on the item leads instead of its detail page, when set. */
    public String mOpenUrl;
    /** The web address of the article. */
    public String mArticleUrl;
    public boolean mUserBury;
    public int mBuryCount;
    /** The best comments shown under the item, as the JSON array text the server sent. */
    public String mGodCommentStr;
    /** The item's top ("god") comments, shown under it in a list. */
    public List<com.ss.android.buzz.BuzzComment> mGodCommentList;
    /** The topics the item belongs to. */
    public List<TopicInfo> mTopicList;
    /** Whether an ad may follow the item's video. */
    public boolean mEnablePostPathAd;
    /** The channels the item may be shared to (such as "whatsapp_apk"), or null. */
    public String[] mShareChannels;

    /** The channels the article may be shared to, or only the given channel without them. */
    public static String[] getShareChannels(Article article, String channel) {
        return article != null && article.mShareChannels != null ? article.mShareChannels : new String[]{channel};
    }

    /** Whether the item is a page of text of its own, not a video. */
    public boolean hasContent() {
        return !hasVideo();
    }

    /** An item to share on the channels: a copy of base, or an empty item without one. */
    public static Article createForShare(Article base, String[] channels) {
        Article article = base == null ? new Article(0, 0, 0) : new Article(base.mGroupId, base.mItemId, base.mAggrType);
        if (base != null) {
            article.copyFrom(base);
        }
        article.mShareChannels = channels;
        return article;
    }

    /** The comment the item was opened at (a detail page's "comment" section), or null. */
    public com.ss.android.application.commentbusiness.comment.CommentItem mComment;

    /** The item's ids, as the parameters of its statistics events. */
    public com.ss.android.application.app.statistic.DetailEvents.ArticleParams getStatisticParams() {
        com.ss.android.application.app.statistic.DetailEvents.ArticleParams params =
                new com.ss.android.application.app.statistic.DetailEvents.ArticleParams();
        params.mGroupId = String.valueOf(mGroupId);
        params.mItemId = String.valueOf(mItemId);
        params.mAggrType = mAggrType;
        return params;
    }
    /** 4 for an article shown as a web page in the app's browser. */
    public int mNatantLevel;
    public boolean mHasGallery;
    public boolean mPreApprove;

    /** The key the item is known by across lists. */
    public String getItemKey() {
        return getKey();
    }

    public boolean isNatantWeb() {
        return mNatantLevel == 4;
    }

    /** Whether the item is a user's post. */
    public boolean isUgc() {
        return isOpinion();
    }

    public boolean isGallery() {
        return mHasGallery;
    }

    /** Whether the item's video plays in a web page (player type 6) rather than in the app's player. */
    public boolean isExternalVideo() {
        return hasVideo() && mVideo.playerType == 6;
    }

    public boolean isVideo() {
        return hasVideo() || ArticleTypes.isVideoDetailType(mDetailType);
    }

    /** Whether the item is a post the server shows before its review. */
    public boolean isPreApprove() {
        return mPreApprove;
    }

    /** 0 when the item takes comments. */
    public int getCommentStatus() {
        return mBanComment ? 1 : 0;
    }

    /** Takes over what changed on another copy of the same item. */
    public void updateFrom(Article other) {
        copyFrom(other);
    }

    /** The item's ids as statistics parameters. */
    public StatisticEvent4 toEvent() {
        ItemEvent event = new ItemEvent();
        event.groupId = mGroupId;
        event.itemId = mItemId;
        event.aggrType = mAggrType;
        return event;
    }

    /** The parameters toEvent gives. */
    public static class ItemEvent extends StatisticEvent4 {
        @SerializedName("group_id")
        public long groupId;
        @SerializedName("item_id")
        public long itemId;
        @SerializedName("aggr_type")
        public int aggrType;
    }

    /** The id of the account that published the item; 0 when unknown. */
    public long mMediaId;
    /** The picture of the item's author or source. */
    public ImageInfo mAuthorAvatar;
    /** When the user last read the item, in milliseconds; 0 while unread. */
    public long mReadTimestamp;
    /** The label the cell shows over the title, or null. */
    public DisplayTag displayTag;
    /** The deal of a coupon cell (styles 73 and 75), or null. */
    public CouponInfo couponInfo;
    /** The event of an event cell (styles 74 and 76), or null. */
    public EventsInfo eventsInfo;
    /** What the coupon page (or the event page) shows of the coupon (event), as JSON text; or null. */
    public String mCouponPropsStr;
    public String mEventPropsStr;
    /** The class and subclass the server files the item under (reported with its events). */
    public String mArticleClass;
    public String mArticleSubClass;
    /** The item's web address. */
    public String mUrl;
    /** The key under which a page that opens the item finds its list; null for none. */
    public String mixId;
    /** The partner channel the item comes from, or null. */
    public PgcPartner pgcPartner;
    /** Set on the user's own post while it is only on the phone (not yet published). */
    public boolean isLocalPgc;
    /** The upload of the user's own post while it runs, or null. */
    public UgcUploadTask ugcUploadTask;
    /** Whether the item is a video the user published, and whether the server can play it yet. */
    public boolean isPgc;
    public boolean isPgcCanPlay = true;
    /** The item's id as text. */
    public String itemId;

    /** Reads what the feed's cells show beyond the basic fields: author, label, deal or event. */
    private void parseCellExtras(JSONObject json) {
        itemId = String.valueOf(mItemId);
        mMediaId = json.optLong("media_id", mMediaId);
        final JSONObject user = json.optJSONObject("user_info");
        if (user != null) {
            mMediaId = user.optLong("user_id", mMediaId);
            mAuthorName = user.optString("name", mAuthorName);
            final String avatar = user.optString("avatar_url");
            if (!avatar.isEmpty()) {
                mAuthorAvatar = new ImageInfo(avatar, 0, 0);
            }
        }
        final JSONObject tag = json.optJSONObject("display_tag");
        if (tag != null) {
            displayTag = GsonProvider.getGson().fromJson(tag.toString(), DisplayTag.class);
        }
        final JSONObject coupon = json.optJSONObject("coupon_info");
        if (coupon != null) {
            couponInfo = GsonProvider.getGson().fromJson(coupon.toString(), CouponInfo.class);
        }
        final JSONObject events = json.optJSONObject("events_info");
        if (events != null) {
            eventsInfo = GsonProvider.getGson().fromJson(events.toString(), EventsInfo.class);
        }
        mImprId = json.optString("impr_id", mImprId);
        mArticleClass = json.optString("article_class", mArticleClass);
        mArticleSubClass = json.optString("article_sub_class", mArticleSubClass);
        mUrl = json.optString("url", mUrl);
        mixId = json.optString("mix_id", mixId);
        final Object couponProps = json.opt("coupon_props");
        if (couponProps != null) {
            mCouponPropsStr = couponProps.toString();
        }
        final Object eventProps = json.opt("events_props");
        if (eventProps != null) {
            mEventPropsStr = eventProps.toString();
        }
        final JSONObject partner = json.optJSONObject("pgc_partner");
        if (partner != null) {
            pgcPartner = GsonProvider.getGson().fromJson(partner.toString(), PgcPartner.class);
        }
    }

    /** Whether the item holds only its ids: nothing of it (not even its title) was read yet. */
    public boolean isEmpty() {
        return mTitle == null || mTitle.isEmpty();
    }

    public boolean isLiveStream() {
        return mListStyle == ArticleTypes.CELL_TYPE_LIVE_VIDEO_FEED;
    }

    /** The name the item's picture goes by when it moves from the list to the detail page. */
    public String getTransitionKey() {
        return "article_" + getKey();
    }

    /** The item's ids as the parameters of an event. */
    public StatisticEvent4 toEventData() {
        return toEvent();
    }

    /** A label over an item's title: its icon, text and suffix, each with its colour. */
    public static class DisplayTag {
        @SerializedName("icon_url")
        public String iconUrl;
        @SerializedName("text")
        public String text;
        @SerializedName("text_color")
        public String textColor;
        @SerializedName("suffix")
        public String suffix;
        @SerializedName("separator")
        public String separator;
        @SerializedName("suffix_color")
        public String suffixColor;
        /** What the tag tells of, such as "city" for a local article. */
        @SerializedName("type")
        public String type;

        public String getTagText() {
            return text;
        }

        public String getTagType() {
            return type;
        }
    }

    /** A partner channel the item comes from, and what its footer shows. */
    public static class PgcPartner {
        @SerializedName("id")
        public String id;
        @SerializedName("channel_name")
        public String channelName;
        @SerializedName("feed_text")
        public String feedText;
    }
}
