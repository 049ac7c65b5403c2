/*
 * Binds one article's detail page onto views already inflated in a detail root and a comment root:
 * digg and bury counts, local-info tag, keyword chips, related news items and ads, a subscribe
 * header and the comment entry or "sofa" area. The constructor looks up every view once and keeps
 * them in fields. The caller then passes in the article through bindArticle and the DetailInfo
 * through bindDetailInfo. bindDetailInfo filters and trims the related list, appends the first
 * page of items and wires a load-more click that appends the rest to the same container. Clicks
 * and shows are reported through EventReporter, and detail events go to an EventDispatcher held
 * only weakly.
 */
package com.ss.android.application.article.detail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.EventDispatcher;
import com.ss.android.application.app.core.SpipeData;
import com.ss.android.application.app.event.detail.KeywordClickEvent;
import com.ss.android.application.app.event.detail.KeywordShowEvent;
import com.ss.android.application.app.event.detail.LoadMoreEvent;
import com.ss.android.application.app.schema.SchemaDispatcher;
import com.ss.android.application.app.core.AppSettings;
import com.ss.android.application.app.view.LottieThumbView;
import com.ss.android.application.article.ad.util.AdUtils;
import com.ss.android.application.article.ad.view.compound.CommonAdView;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.NumberFormatter;
import com.ss.android.application.article.detail.newdetail.NewDetailHelper;
import com.ss.android.application.article.video.config.VideoConfig;
import com.ss.android.application.article.video.download.VideoDownloader;
import com.ss.android.application.article.video.url.VideoUrlProvider;
import com.ss.android.application.subscribe.SubscribeItem;
import com.ss.android.article.master.R;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.search.ModuleShowEvent;
import com.ss.android.framework.statistic.event.search.WordClickEvent;
import com.ss.android.framework.statistic.event.search.WordShowEvent;
import com.ss.android.framework.statistic.params.EventParamHelper;
import com.ss.android.uilib.DebouncedClickListener;
import com.ss.android.uilib.base.CircularProgressView;
import com.ss.android.uilib.base.HorizontalFlowLayout;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.base.ShiningView;
import com.ss.android.uilib.base.SimpleDetailActionItemView;
import com.ss.android.uilib.utils.ShiningViewUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.AppIntentFactory;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.collection.RecycleList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ArticleInfoHolder {
  /**
   * Host activity; used for inflation, resources, formatting and the finishing/destroyed checks
   * before related items are attached.
   */
  final Activity activity;
  final AppData appSettings;
  final LayoutInflater layoutInflater;
  public final View detailRootView;
  public final View commentRootView;
  public Article article;
  public DetailInfo detailInfo;

  /**
   * Stored from the constructor; no method here reads it.
   */
  final int layoutMode;
  final int thumbWidth;
  final int thumbHeight;
  final int largeThumbWidth;
  final int largeThumbHeight;

  /**
   * Taken from AppData at construction and kept for callers; nothing here applies it.
   */
  ColorFilter colorFilter;

  public RelativeLayout loadMoreSection;
  public TextView loadMoreText;
  public SSImageView arrowDown;
  public RelativeLayout relatedNewsContainer;

  public CommonAdView topAdView;
  public ViewGroup topAdContainer;
  public CommonAdView bottomAdView;
  public ViewGroup bottomAdContainer;

  public HorizontalFlowLayout relevantKeywordsLayout;
  public ViewGroup relatedNewsLayout;
  public View likeShareLayout;
  public SimpleDetailActionItemView diggView;
  public SimpleDetailActionItemView buryView;
  public SimpleDetailActionItemView favorView;
  public View saveVideoView;
  public SSImageView saveVideoIcon;
  public View saveVideoProgress;
  public TextView saveVideoText;
  public boolean localInfoEnabled;
  public SSTextView localInfoView;

  public TextView commentTitleText;
  public View commentHeadEntry;
  public View sofaLayout;
  public View relatedHeaderDivider;
  public SSImageView avatarIcon;
  /**
   * Resolved only when the comment entry is enabled: the configured hint, or the write_comment
   * string when that hint is empty.
   */
  private String commentHint;

  // SUBSCRIBE VIEWS
  public View subscribeLayout;
  public SSImageView subscribeIcon;
  public ShiningView shiningView;
  public TextView subscribeTitle;
  public CircularProgressView loadingProgressView;
  public TextView subscribeFollow;
  public TextView followsAndPostCount;
  /**
   * Cached from the last bindSubscribe so onFollowChanged can adjust the count by one without the
   * SubscribeItem.
   */
  private long followerCount;
  private long postCount;

  /**
   * Set on every bindDetailInfo. It is weak so this holder does not keep the dispatcher alive;
   * every use reads it again and skips the event when it has been cleared.
   */
  WeakReference<EventDispatcher> listenerRef;

  /**
   * Created lazily by the first bindRelatedNews that gets past the empty check, then reused for
   * each later item.
   */
  private ShareContent relatedNewsInflater;
  /**
   * Ad views built for related-news slots, kept here so releaseAds can release them along with the
   * top and bottom ads.
   */
  private RecycleList<CommonAdView> recycledAdViews = new RecycleList<>();
  /**
   * Written by bindRelatedNews (true when at least one item is in range) and read by
   * bindDetailInfo to decide whether load-more can show.
   */
  private boolean hasRelatedNewsItems = false;
  /**
   * Chooses between the two AppData related-rule switches in isRelatedEnabled; when true,
   * bindDetailInfo also skips keyword binding.
   */
  private boolean useAltRelatedRules;
  public boolean showSaveVideo;
  /**
   * Its attachToActivity is called when a digg or bury is selected with animation requested.
   */
  private LottieThumbView actionHelper;

  public ArticleInfoHolder(Activity activity, LayoutInflater inflater, View detailRootView, View commentRootView,
      int thumbWidth, int thumbHeight,
      int largeThumbWidth, int largeThumbHeight, int layoutMode, boolean useAltRelatedRules,
      boolean enableCommentEntry, boolean showSaveVideo) {
    // Local info stays hidden in bindArticle until a caller sets this to true.
    this.localInfoEnabled = false;
    this.activity = activity;
    this.appSettings = AppData.getInstance();
    this.layoutInflater = inflater;
    this.detailRootView = detailRootView;
    this.commentRootView = commentRootView;
    this.layoutMode = layoutMode;
    this.thumbWidth = thumbWidth;
    this.thumbHeight = thumbHeight;
    this.largeThumbWidth = largeThumbWidth;
    this.largeThumbHeight = largeThumbHeight;
    this.colorFilter = AppData.getColorFilter();
    this.useAltRelatedRules = useAltRelatedRules;
    this.showSaveVideo = showSaveVideo;

    localInfoView = (SSTextView) detailRootView.findViewById(R.id.bottom_local_info);

    // Each vector is mutated before tinting, so the tint stays on this instance and does not
    // spread to other drawables built from the same resource.
    VectorDrawableCompat localIcon = VectorDrawableCompat.create(this.activity.getResources(), R.drawable.vector_tab_local, null);
    if (localIcon != null) {
      localIcon.mutate();
      localIcon.setTint(this.activity.getResources().getColor(R.color.C7_test));
    }

    VectorDrawableCompat localArrow = VectorDrawableCompat.create(this.activity.getResources(), R.drawable.vector_detail_arrow, null);
    if (localArrow != null) {
      localArrow.mutate();
      localArrow.setTint(this.activity.getResources().getColor(R.color.C7_test));
    }

    // Icon goes on the left and arrow on the right of the local-info text; a null from create just
    // leaves that side empty.
    localInfoView.setCompoundDrawablesWithIntrinsicBounds(localIcon, null,
            localArrow, null);

    relevantKeywordsLayout =
            (HorizontalFlowLayout) detailRootView.findViewById(R.id.relevant_keywords);

    likeShareLayout = NewDetailHelper.createLikeShareLayout(
        (LinearLayout) detailRootView.findViewById(R.id.like_share_layout_container), showSaveVideo);
    diggView = (SimpleDetailActionItemView) detailRootView.findViewById(R.id.detail_dig_view);
    buryView = (SimpleDetailActionItemView) detailRootView.findViewById(R.id.detail_bury_view);
    favorView = (SimpleDetailActionItemView) detailRootView.findViewById(R.id.detail_favor_view);
    // The save-video views are looked up only when that option is on; otherwise these fields stay
    // null and must not be touched.
    if (showSaveVideo) {
      saveVideoView = detailRootView.findViewById(R.id.detail_save_video);
      saveVideoIcon = (SSImageView) detailRootView.findViewById(R.id.detail_save_video_icon);
      saveVideoProgress = detailRootView.findViewById(R.id.detail_save_video_progress);
      saveVideoText = (TextView) detailRootView.findViewById(R.id.detail_save_video_text);
    }

    relatedNewsLayout = (ViewGroup) detailRootView.findViewById(R.id.related_news_layout);

    relatedNewsContainer = (RelativeLayout) detailRootView.findViewById(R.id.related_news);

    loadMoreText = (TextView) detailRootView.findViewById(R.id.footer_load_more);
    arrowDown = (SSImageView) detailRootView.findViewById(R.id.arrow_down);
    loadMoreSection = (RelativeLayout) detailRootView.findViewById(R.id.footer_load_more_section);

    topAdContainer = (ViewGroup) detailRootView.findViewById(R.id.ad_container_top);
    topAdView = (CommonAdView) detailRootView.findViewById(R.id.detail_ad_holder);
    bottomAdContainer = (ViewGroup) detailRootView.findViewById(R.id.ad_container_bottom);
    bottomAdView = (CommonAdView) detailRootView.findViewById(R.id.detail_ad_holder_bottom);
    relatedHeaderDivider = detailRootView.findViewById(R.id.related_header_divider);

    // With the comment entry, the head entry is shown with the hint and the bottom spacer acts as
    // the sofa area; without it, the sofa_layout view is used instead.
    if (enableCommentEntry) {
      commentHint = AppSettings.getInstance().commentSettings.getCommentHint();
      if (TextUtils.isEmpty(commentHint)) {
        commentHint = this.activity.getString(R.string.write_comment);
      }

      commentHeadEntry = commentRootView.findViewById(R.id.comment_head_entry);
      commentHeadEntry.setVisibility(View.VISIBLE);
      TextView headerTxt = (TextView) commentHeadEntry.findViewById(R.id.header_text_hint);
      headerTxt.setText(commentHint);
      avatarIcon = (SSImageView) commentHeadEntry.findViewById(R.id.avatar_icon);
      // The avatar is loaded only for a logged-in user; otherwise the view keeps whatever its
      // layout shows.
      if (SpipeData.getInstance().isLoggedIn()) {
        avatarIcon
                .placeholder(R.drawable.pic_face)
                .load(SpipeData.getInstance().getAvatarUrl());
      }
      sofaLayout = commentRootView.findViewById(R.id.comment_head_entry_bottom_space);
    } else {
      sofaLayout = commentRootView.findViewById(R.id.sofa_layout);
    }
    commentTitleText = (TextView) commentRootView.findViewById(R.id.comment_title_text);

    NewDetailHelper
        .bindLikeShare(likeShareLayout, showSaveVideo, Article.getShareChannels(article, "facebook_story"));

    // One helper for the whole holder, shared by digg and bury.
    actionHelper = new LottieThumbView(activity);
  }

  /**
   * Stores the article and resets views that belong to a different article. Related news and the
   * sofa are hidden unless the current detailInfo has the same group id, so a stale related list
   * is not shown for a new article. Digg state is refreshed, but updateDiggState returns early
   * until detailInfo is bound.
   */
  public void bindArticle(final Article article) {
    this.article = article;
    if(detailInfo==null || article==null || detailInfo.groupId != article.mGroupId){
      relatedNewsLayout.setVisibility(View.GONE);
      if(sofaLayout!=null){
        sofaLayout.setVisibility(View.GONE);
      }
    }

    // A comment ban shows the sofa area with its ban text (see updateSofaVisibility).
    if (this.article != null && this.article.mBanComment) {
      updateSofaVisibility(true);
    }

    updateDiggState(false);
    // Local info shows only when enabled and the article's display tag has non-empty text with
    // type "city"; for example tag text "Paris" is put into the local_info_read_more format
    // string. Any other case hides the view.
    if (localInfoEnabled && article != null
        && (this.article.displayTag != null)
        && !TextUtils.isEmpty(this.article.displayTag.getTagText())
        && TextUtils.equals("city", this.article.displayTag.getTagType())) {
      ViewUtils.setVisibility(localInfoView, View.VISIBLE);
      String tagText = this.article.displayTag.getTagText();
      String read_more_string = activity.getResources().getString(R.string.local_info_read_more);
      String finalText = String.format(read_more_string, tagText);
      localInfoView.setText(finalText);
    } else {
      ViewUtils.setVisibility(localInfoView, View.GONE);
    }
  }

  /**
   * Three outcomes. Banned: the sofa layout is shown with only the ban text and is disabled. Not
   * banned with 0 or fewer comments: the layout and the sofa text are hidden and the layout is
   * enabled. Not banned with comments: the sofa text shows, the ban text hides and the layout is
   * enabled, while the layout's own visibility is left as it was.
   */
  public void updateSofaVisibility(boolean ban_comment) {
    if (sofaLayout != null) {
      View sofaText = sofaLayout.findViewById(R.id.sofa_text);
      View sofaBanText = sofaLayout.findViewById(R.id.sofa_ban_comment_text);
      if(ban_comment) {
        ViewUtils.setVisibility(sofaLayout,View.VISIBLE);
      }
      if(!ban_comment && article.mCommentCount <= 0){
        ViewUtils.setVisibility(sofaLayout,View.GONE);
        ViewUtils.setVisibility(sofaText, View.GONE);
        sofaLayout.setEnabled(true);
      }else {
        ViewUtils.setVisibility(sofaText, ban_comment ? View.GONE : View.VISIBLE);
        ViewUtils.setVisibility(sofaBanText, ban_comment ? View.VISIBLE : View.GONE);
        sofaLayout.setEnabled(!ban_comment);
      }
    }
  }

  public void setSofaVisible(boolean visibility) {
    if(sofaLayout != null){
      sofaLayout.setVisibility(visibility? View.VISIBLE : View.GONE);
    }
  }

  /**
   * Both detailInfo and article are needed, so calls made before bindDetailInfo change nothing.
   * The selected state mirrors mUserDigg. A count above zero is shown formatted, for example 1500
   * through NumberFormatter; zero or less shows the empty-digg label.
   */
  private void updateDiggState(final boolean animate) {
    if (detailInfo == null) {
      return;
    }

    if (article == null) {
      return;
    }

    diggView.setSelected(article.mUserDigg);
    // The animation helper is attached only when the item is selected and the caller asked for
    // animation; every call in this class passes false.
    if (article.mUserDigg && animate) {
      actionHelper.attachToActivity(activity);
    }
    final int mDiggCount = article.mDiggCount;
    if(mDiggCount > 0){
      diggView.setText(NumberFormatter.format(activity, mDiggCount));
    }else {
      diggView.setText(activity.getString(R.string.action_forall_digg_empty));
    }
  }

  /**
   * Same flow as updateDiggState but for bury: selected state from mUserBury, formatted count
   * above zero, the empty-bury label otherwise.
   */
  private void updateBuryState(final boolean animate) {
    if (detailInfo == null) {
      return;
    }

    if (article == null) {
      return;
    }
    buryView.setSelected(article.mUserBury);
    if (article.mUserBury && animate) {
      actionHelper.attachToActivity(activity);
    }
    final int mBuryCount = article.mBuryCount;
    if(mBuryCount > 0){
      buryView.setText(NumberFormatter.format(activity, mBuryCount));
    }else {
      buryView.setText(activity.getString(R.string.action_forall_bury_empty));
    }
  }

  /**
   * The digg view's visibility follows detailInfo.diggable, and the whole like/share row follows
   * the digg view, so a non-diggable article hides the bury and favor buttons as well.
   */
  private void refreshActionButtons() {
    if (detailInfo == null) {
      return;
    }

    boolean showDigg = detailInfo.diggable;
    ViewUtils.setVisibility(diggView, showDigg ? View.VISIBLE : View.GONE);
    updateDiggState(false);
    updateBuryState(false);


    if(diggView.getVisibility() != View.VISIBLE){
      likeShareLayout.setVisibility(View.GONE);
    }else {
      likeShareLayout.setVisibility(View.VISIBLE);
    }
  }

  public void setRelatedNewsVisible(boolean visible) {
    Logger.i("CommentRelated","ArticleInfoHolder setRelatedNewsVisibility: " + visible);
    int vis = visible ? View.VISIBLE : View.GONE;
    ViewUtils.setVisibility(relatedNewsLayout, vis);
  }

  /**
   * Rebuilds the list in place, keeping only items that carry an article or are ads. The same list
   * object is later read by bindRelatedNews and the load-more click.
   */
  private void filterValidRelatedNews(DetailInfo info) {
    //clear invalid items, in case the related news' article is not available
    List<RelatedItem> newItems = new ArrayList<>();
    for (RelatedItem item : info.relatedNews) {
      if (item.hasArticle() || item.isAd()) {
        newItems.add(item);
      }
    }
    info.relatedNews.clear();
    info.relatedNews.addAll(newItems);
  }

  /**
   * Runs only when the related rules switch is on. Each item is classified: ads count 0, items
   * with content or an image count 1, and items classified -1 are dropped. If the total of 1s is
   * odd, the last such item is removed so they pair up.
   */
  private void limitRelatedNews(DetailInfo info) {
    if (!isRelatedEnabled()) {
      return;
    }

    //make sure there's no odd single large article at the list end
    final List<RelatedItem> newItems = new ArrayList<>();
    int pos = 0;
    int lastLargePos = -1;
    int type;
    int itemCount = 0;
    for (int i = 0; i < info.relatedNews.size(); i++) {
      RelatedItem item = info.relatedNews.get(i);
      type = classifyRelatedNews(item);
      if (-1 == type) continue;

      newItems.add(item);
      itemCount++;
      // pos is the number of type-1 items kept so far, and lastLargePos is the index in newItems
      // of the most recent one.
      pos += type;
      if (type != 0) {
        lastLargePos = itemCount - 1;
      }
    }

    // Example: kinds [1, ad, 1, 1] give pos 3 and lastLargePos 3, so index 3 is removed and two
    // large items plus the ad remain.
    if (pos % 2 != 0 && lastLargePos >= 0 && lastLargePos < newItems.size()) {
      newItems.remove(lastLargePos);
    }
    info.relatedNews.clear();
    info.relatedNews.addAll(newItems);

    Logger.d("MY_TEST", "relatedNews.size() ==" + info.relatedNews.size());
  }

  /**
   * Entry point for detail data. The order matters: keywords and action buttons are bound, the
   * related list is filtered and then trimmed, and only then is the first page appended and
   * compared against the trimmed size. The related section starts hidden and becomes visible only
   * if bindRelatedNews finds items in range.
   */
  public void bindDetailInfo(final DetailInfo info, final View.OnClickListener listener, final View.OnClickListener loadmoreBtnlistener
          , final EventDispatcher listenerRef) {
    this.detailInfo = info;
    AdUtils.bindDetail(detailInfo, this.article);
    this.listenerRef = new WeakReference<>(listenerRef);

    setRelatedNewsVisible(false);

    // AdUtils.bindDetail and the listener reference are set before this check, so a null info
    // still replaces the previous dispatcher.
    if (info == null) {
      return;
    }

    if (!useAltRelatedRules) {
      bindKeywords(info.tags);
    }

    refreshActionButtons();

    //clear invalid items, in case the related news' article is not available
    filterValidRelatedNews(info);

    // A limit of 0 or less means no paging. Example: limit 3 with 5 items gives a first page of 3
    // and a load-more button.
    final int maxCount = info.relatedNewsLimit > 0 ? info.relatedNewsLimit : Integer.MAX_VALUE;

    Logger.d("MY_TEST", "info.relatedNews.size() ==" + info.relatedNews.size());

    limitRelatedNews(info);

    bindRelatedNews(info, listener, maxCount);

    // Load-more shows only when something was bound and the trimmed list is longer than the first
    // page.
    if (hasRelatedNewsItems && maxCount < info.relatedNews.size()) {
      final String label = activity.getResources().getString(R.string.related_load_more);
      loadMoreText.setText(label);
      loadMoreSection.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
          EventDispatcher dispatcher = null;
          if (ArticleInfoHolder.this.listenerRef != null) {
            dispatcher = ArticleInfoHolder.this.listenerRef.get();
          }
          if (dispatcher != null) {
            dispatcher.send(new LoadMoreEvent(), null, null);
          }
          // Binding with no limit appends from the container's current child count, so only the
          // items past the first page are added, for example indices 3 and 4 of 5.
          bindRelatedNews(info, listener, Integer.MAX_VALUE); //make the rest of all items display
          // Posted so the caller's listener runs after this click handler finishes and the section
          // has been hidden.
          v.post(new Runnable() {
            @Override
            public void run() {
              if (loadmoreBtnlistener != null) {
                loadmoreBtnlistener.onClick(v);
              }
            }
          });
          ViewUtils.setVisibility(loadMoreSection, View.GONE);
        }
      });
      ViewUtils.setVisibility(loadMoreSection, View.VISIBLE);
    } else {
      ViewUtils.setVisibility(loadMoreSection, View.GONE);
    }
  }

  /**
   * Adds one padded, styled TextView per tag to the flow layout, which caps the rows at
   * tags.maxLine; no tags hides the layout. Each chip's click reports its 1-based rank, opens the
   * tag's schema URL and sends a KeywordClickEvent when a dispatcher is still alive.
   */
  private void bindKeywords(final TagList tags) {
    if (tags == null || tags.items == null || tags.items.size() <= 0) {
      ViewUtils.setVisibility(relevantKeywordsLayout, View.GONE);
      return;
    }

    relevantKeywordsLayout.setMaxLine(tags.maxLine);

    for (int _i = 0; _i < tags.items.size(); _i++) {
      final TagList.Tag tag = tags.items.get(_i);
      final int next = _i + 1;
      TextView tv = new TextView(activity);

      ViewUtils.setTextStyle(activity, tv, R.style.ActionFeed);
      tv.setText(tag.text);


      tv.setBackgroundResource(R.drawable.bg_article_keyword);
      tv.setPadding((int)ViewUtils.dpToPx(activity, 12),
              (int)ViewUtils.dpToPx(activity, 10),
              (int)ViewUtils.dpToPx(activity, 12),
              (int)ViewUtils.dpToPx(activity, 10));
      tv.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
          reportTagClick(next, tag.text);
          SchemaDispatcher.getInstance().dispatch((Context) activity, tag.schemaUrl, (EventParamHelper) null);
          EventDispatcher listener = null;
          if (listenerRef != null) {
            listener = listenerRef.get();
          }
          if (listener != null) {
            listener.send(new KeywordClickEvent(), null, null);
          }
        }
      });

      relevantKeywordsLayout.addView(tv);
    }
    ViewUtils.setVisibility(relevantKeywordsLayout, View.VISIBLE);
  }

  /**
   * Must run before bindSubscribe: until then subscribeLayout is null and bindSubscribe does
   * nothing.
   */
  public void bindSubscribeViews(final View subscribeRoot) {
    subscribeLayout = subscribeRoot.findViewById(R.id.subscribe_layout);
    subscribeIcon = (SSImageView) subscribeRoot.findViewById(R.id.subscribe_icon);
    shiningView = (ShiningView) subscribeRoot.findViewById(R.id.shining_view);
    subscribeTitle = (TextView) subscribeRoot.findViewById(R.id.subscribe_title);
    loadingProgressView = (CircularProgressView) subscribeRoot.findViewById(R.id.loading_progress_view);
    subscribeFollow = (TextView) subscribeRoot.findViewById(R.id.subscribe_follow);
    followsAndPostCount = (TextView) subscribeRoot.findViewById(R.id.follows_and_post_count);
  }

  /**
   * Needs detailInfo already bound, because the follow button's text, selected state and color
   * come from detailInfo.following; following shows the C3_test color, otherwise white text.
   */
  public void bindSubscribe(final SubscribeItem subscribe) {
    if (subscribe == null) {
      return;
    }
    if (subscribeLayout == null) {
      return;
    }

    ViewUtils.setVisibility(subscribeLayout, View.VISIBLE);
    subscribeTitle.setText(subscribe.getName());

    subscribeFollow.setText(detailInfo.following ? R.string.subscribe_following : R.string.subscribe_follow);
    subscribeFollow.setSelected(detailInfo.following);
    subscribeFollow.setTextColor(detailInfo.following ? ContextCompat.getColor(activity, R.color.C3_test) : Color.WHITE);

    followerCount = subscribe.getFollowerCount();
    postCount = subscribe.getPostCount();
    updateFollowCounts(followerCount, postCount);

    ShiningViewUtils.setShiningState(shiningView, subscribe.isShining());

    subscribeIcon.placeholder(R.drawable.pic_face)
            .load(subscribe.getAvatarUrl());
  }

  /**
   * Negative counts show as 0. Example: 1200 followers and -1 posts are formatted and placed into
   * the followers_count_and_posts_count string as 1200 and 0.
   */
  private void updateFollowCounts(final long followerCount, final long postCount) {
    if (followsAndPostCount == null || activity == null) {
      return;
    }

    final long finalFollowers = Math.max(0, followerCount);
    final long finalPosts = Math.max(0, postCount);

    final String followers = NumberFormatter.format(activity, finalFollowers);
    final String posts = NumberFormatter.format(activity, finalPosts);

    final String content = String.format(activity.getString(R.string.followers_count_and_posts_count), followers, posts);
    followsAndPostCount.setText(content);
  }

  /**
   * Moves the cached count by one in either direction. Unfollowing at 0 stores -1, which
   * updateFollowCounts still shows as 0.
   */
  public void onFollowChanged(final boolean followed) {
    followerCount += followed ? 1 : -1;
    updateFollowCounts(followerCount, postCount);
  }

  /**
   * Rank is 1-based, as passed from bindKeywords, and the tag text is used as both the query and
   * the word content.
   */
  void reportTagClick(final int rank, final String name) {
    WordClickEvent event = new WordClickEvent();
    event.mQuery = name;
    event.mSearchSource = "article_tag";
    event.mRank = rank;
    event.mSearchId = "0";
    event.mWordContent = name;
    event.mWordType = "normal";
    EventReporter.report(event);
  }

  /**
   * Reports the keyword module once, with the number of visible chips as the item count.
   */
  void reportTagShown(final int index, final String source) {
    ModuleShowEvent event = new ModuleShowEvent();
    event.mItemType = "word";
    event.mItemNum = index;
    event.mModuleRank = 1;
    event.mQuery = "";
    event.mSearchSource = source;
    EventReporter.report(event);
  }

  /**
   * Reports one word-show event per chip that fits on screen, capped at the tag count. Example: 7
   * tags with 5 visible report ranks 1 to 5.
   */
  void reportKeywordsShown(final ArrayList<TagList.Tag> keywords, final int visibleChildCount) {
    int size = visibleChildCount > keywords.size() ? keywords.size() : visibleChildCount;
    for (int i = 0; i < size; i++) {
      WordShowEvent event = new WordShowEvent();
      event.mSearchSource = "article_tag";
      event.mQuery = "";
      event.mRank = i + 1;
      event.mSearchId = "0";
      event.mWordType = "normal";
      event.mWordContent = keywords.get(i).text;
      EventReporter.report(event);
    }
  }

  /**
   * Appends items from the container's current child count up to min(maxCount, list size), so
   * calling it again with a larger limit adds only the new tail. The return value of the bound
   * check decides hasRelatedNewsItems and the section visibility before anything is appended. It
   * expects listenerRef to have been set by bindDetailInfo.
   */
  void bindRelatedNews(final DetailInfo info, final View.OnClickListener listener, final int maxCount) {
    //add new related news/ads that comes from loading more
    int startPos = relatedNewsContainer.getChildCount();

    int endPos = Math.min(maxCount, info.relatedNews.size());
    hasRelatedNewsItems = endPos > 0;

    setRelatedNewsVisible(hasRelatedNewsItems);
    if (!hasRelatedNewsItems) {
      return;
    }

    // When the children already cover the range, endPos becomes startPos and the loop adds
    // nothing.
    endPos = Math.max(startPos, endPos);
    if(startPos < endPos && startPos > 0) {
      // Previous one must be the last one. If it is an adView turing into recycled
      View previousView = relatedNewsContainer.getChildAt(startPos - 1);
      if (previousView instanceof CommonAdView)
        ((CommonAdView) previousView).setRecycled(true);
    }

    if (relatedNewsInflater == null) {
      relatedNewsInflater = new ShareContent(activity);
    }

    // One debounced listener for this batch; clicks within 500 ms of each other are collapsed
    // before reaching the caller's listener.
    final DebouncedClickListener clickListener =
            new DebouncedClickListener(500L) {
              @Override
              public void onDebouncedClick(final View v) {
                listener.onClick(v);
              }
            };

    for (int _i = startPos; _i < endPos; _i++) {
      final int i = _i;
      final RelatedItem item = info.relatedNews.get(i);
      // An ad is bound only while a dispatcher is still alive; without one, an item with no
      // article is skipped.
      if (i >= endPos || (!item.hasArticle() && !(item.isAd() && listenerRef.get() != null))) {
        continue;
      }

      boolean displayable = isDisplayableArticle(item.article);
      boolean isAd = item.isAd() && listenerRef.get() != null;
      // Articles that RelatedNewsTag can resolve get the image layout; others use the no-image
      // layout.
      final int layoutId = displayable ?
              R.layout.related_news_item_venus : R.layout.related_news_item_no_image_venus;

      relatedNewsInflater.inflate(!isAd, layoutId, relatedNewsContainer,(view, resId, parent) -> {
        bindRelatedNewsItem(clickListener, i, item, isAd, info, view, resId, parent);
      });
    }
  }

  /**
   * Called back from ShareContent.inflate. Nothing is attached once the activity is finishing or
   * destroyed. A non-null view becomes an article row with its tag, click listener and video
   * prefetch; a null view for an ad slot becomes a new full-width CommonAdView bound to the item's
   * ad data.
   */
  private void bindRelatedNewsItem(DebouncedClickListener clickListener, int i, RelatedItem item,
                                   boolean isAd, DetailInfo info, View view, int resId, ViewGroup parent) {
    if ( activity != null && !activity.isFinishing()) {
      boolean isDestoryed = false;
      // Any Error or Exception from isDestroyed leaves the flag false, so binding goes ahead.
      try {
        isDestoryed = activity.isDestroyed();
      }catch (Error | Exception e){

      }
      if(isDestoryed){
        return;
      }
      if(view != null){
        addRelatedView(view , false);
        final RelatedNewsTag tag =
                new RelatedNewsTag(activity, thumbWidth, thumbHeight,
                        largeThumbWidth, largeThumbHeight);
        tag.bindView(view);
        view.setTag(tag);
        view.setOnClickListener(clickListener);

        tag.bindPosition(i, item.article);

        // begin pre download if possible
        downloadVideoIfNeeded(item.article);
      } else if(isAd){
        RelatedItem adItem = info.relatedNews.get(i);
        CommonAdView adv = new CommonAdView(activity);
        addRelatedView(adv, true);
        adv.bind(adItem.adData, listenerRef.get());
        // Tracked so releaseAds can release this view later.
        recycledAdViews.add(adv);
      }
    }
  }

  private boolean isDisplayableArticle(final Article article) {
    return RelatedNewsTag.resolve(article) != null;
  }

  /**
   * Gives each child a generated id so the next child can be placed BELOW it, stacking the related
   * items vertically in the RelativeLayout.
   */
  private void addRelatedView(View v, boolean layoutMatchParentWidth) {
    if (relatedNewsContainer == null || v == null) {
      return;
    }
    int totalCount = relatedNewsContainer.getChildCount();
    final int identity = ViewUtils.generateViewId();
    v.setId(identity);
    boolean first = totalCount == 0;
    View lastChild = relatedNewsContainer.getChildAt(relatedNewsContainer.getChildCount() - 1);
    relatedNewsContainer.addView(v, buildRelatedLayoutParams(v, first, lastChild, layoutMatchParentWidth));
  }

  /**
   * Generate layout params for the given view to be added to relatedNewsContainer.
   *
   * @param v the target child view to apply the parameters
   * @param first whether or not the target child view is the first child of relatedNewsContainer
   * @return new instance of LayoutParams for the target child view. null if the target view is
   * null.
   */
  private RelativeLayout.LayoutParams buildRelatedLayoutParams(View v, boolean first,
      View lastChild, boolean layoutMatchParentWidth) {
    if (v != null) {
      // The second constructor argument is the height: 1 pixel for ad views, as in resetAdViews,
      // and WRAP_CONTENT for article rows. The width is MATCH_PARENT in both cases.
      int widthM = layoutMatchParentWidth ? 1 : ViewGroup.LayoutParams.WRAP_CONTENT;
      RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, widthM);
      lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      if (first) {
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      }
      if (lastChild != null && !first) {
        lp.addRule(RelativeLayout.BELOW, lastChild.getId());
      }
      return lp;
    }
    else {
      return null;
    }
  }

  /**
   * Chooses the alternate or the standard switch from AppData according to useAltRelatedRules.
   */
  private boolean isRelatedEnabled() {
    return useAltRelatedRules ? AppData.getInstance().isAltRelatedRulesEnabled()
        : AppData.getInstance().isRelatedRulesEnabled();
  }

  /**
   * Returns 0 for ads, 1 for an article with content, or with an article plus a large, middle or
   * image-list picture, and -1 for null items, items with neither article nor ad, and articles
   * matching none of these.
   */
  private int classifyRelatedNews(RelatedItem item) {
    if (item == null || (item.article == null && !item.isAd())) return -1;

    int type = -1;
    Article article = item.article;
    if (item.isAd()) {
      type = 0;
    } else if (article.hasContent() || item.hasArticle() && (article.mLargeImage != null || article.mMiddleImage != null
        || (article.mImageInfoList != null && !article.mImageInfoList.isEmpty()))) {
      type = 1;
    }

    return type;
  }

  private void downloadVideoIfNeeded(final Article article) {
    // Articles without a video object are skipped. Errors from the URL lookup are ignored, and
    // each valid URL it emits is downloaded.
    if (article != null && article.mVideo != null && article.mVideo.isValid()) {
      VideoUrlProvider.forArticle(article).subscribe(new rx.Subscriber() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onNext(Object o) {
          handleUrl((String) o);
        }

        public void handleUrl(final String url) {
          if (AppIntentFactory.isWebUrl(url)) {
            VideoDownloader.getInstance().download(article.getItemId(), url);
          }
        }
      });

      // Prefetch runs only when auto-download is on and the video is downloadable with at least
      // one URL; it is separate from the per-URL downloads above.
      if (VideoConfig.getInstance().isAutoDownload()
              && article.mVideo.isDownloadable()
              && article.mVideo.urlList != null && !article.mVideo.urlList.isEmpty()) {
        // prefetch the video
        VideoDownloader.getInstance().prefetch(article.getItemId());
      }
    }
  }

  /**
   * Rebinds the top and bottom ads from detailInfo using the current dispatcher; nothing happens
   * once the dispatcher is gone or before detail data arrives.
   */
  public void refreshAds() {
    EventDispatcher listener = listenerRef.get();
    if (listener == null || detailInfo == null)
      return;

    if (topAdView != null && detailInfo.topAd != null) {
      topAdView.bind(detailInfo.topAd, listener);
    }

    if(bottomAdView != null && detailInfo.bottomAd != null) {
      bottomAdView.bind(detailInfo.bottomAd, listener);
    }
  }

  /**
   * Releases the top and bottom ads and every ad view created for related news.
   */
  public void releaseAds() {
    if(topAdView != null){
      topAdView.release();
    }

    if(bottomAdView != null){
      bottomAdView.release();
    }
    for (CommonAdView view : recycledAdViews){
      if(view != null){
        view.release();
      }
    }
  }

  public void pauseTopAd() {
    if(topAdView != null){
      topAdView.pause();
    }
  }

  public void resumeTopAd() {
    if(topAdView != null){
      topAdView.resume();
    }
  }

  public void pauseBottomAd() {
    if(bottomAdView != null){
      bottomAdView.pause();
    }
  }

  public void resumeBottomAd() {
    if(bottomAdView != null){
      bottomAdView.resume();
    }
  }

  /**
   * Sends the number of keyword chips added, which can be more than the rows show.
   */
  public void reportKeywordsView() {
    if(relevantKeywordsLayout != null && listenerRef!=null) {

      EventDispatcher listener = null;
      listener = listenerRef.get();
      if (listener != null) {
        KeywordShowEvent event = new KeywordShowEvent();
        event.mEntitiesCount = relevantKeywordsLayout.getChildCount();
        listener.send(event,null,null);
      }
    }
  }

  /**
   * Posted so the flow layout has been laid out before its visible child count is read for the
   * show reports.
   */
  public void reportKeywordsVisibleLater(){
    if (detailInfo!=null && detailInfo.tags != null && detailInfo.tags.items != null &&
            detailInfo.tags.items.size() > 0) {
      relevantKeywordsLayout.post(new Runnable() {
        @Override
        public void run() {
          final int visibleChildCount = relevantKeywordsLayout.getVisibleChildCount();
          reportTagShown(visibleChildCount, "article_tag");
          reportKeywordsShown(detailInfo.tags.items, visibleChildCount);
        }
      });
    }
  }

  /**
   * Looks up contents_wrapper under the comment root on each call.
   */
  public void setCommentContentVisibility(int visibility) {
    View contentsWrapper = commentRootView.findViewById(R.id.contents_wrapper);
    ViewUtils.setVisibility(contentsWrapper, visibility);
  }

  public void setDetailContentVisibility(int visibility) {
    View contentsWrapper = detailRootView.findViewById(R.id.contents_wrapper);
    ViewUtils.setVisibility(contentsWrapper, visibility);
  }

  public void setSubscribeVisibility(final int visibility) {
    ViewUtils.setVisibility(subscribeLayout, visibility);
  }

  /**
   * Releases and removes the current top and bottom ad views, then adds fresh ones that are
   * MATCH_PARENT wide (-1) and 1 pixel tall. Both containers must exist.
   */
  public void resetAdViews() {
    if (topAdView != null) {
      topAdView.release();
      topAdContainer.removeView(topAdView);
    }
    topAdView = new CommonAdView(activity);
    topAdView.setLayoutParams(new ViewGroup.LayoutParams(-1, 1));
    topAdContainer.addView(topAdView);
    if (bottomAdView != null) {
      bottomAdView.release();
      bottomAdContainer.removeView(bottomAdView);
    }
    bottomAdView = new CommonAdView(activity);
    bottomAdView.setLayoutParams(new ViewGroup.LayoutParams(-1, 1));
    bottomAdContainer.addView(bottomAdView);
  }

  /**
   * Emptying the container lets the next bindRelatedNews start again from index 0.
   */
  public void clearRelatedNews() {
    relatedNewsContainer.removeAllViews();
    relatedNewsLayout.setVisibility(View.GONE);
  }

  /**
   * Uses INVISIBLE rather than GONE, so the header keeps its space, and only acts when it is
   * currently visible.
   */
  public void hideSubscribe() {
    if ((subscribeLayout != null)
        && (subscribeLayout.getVisibility() == View.VISIBLE)) {
      ViewUtils.setVisibility(subscribeLayout, View.INVISIBLE);
    }
  }

}
