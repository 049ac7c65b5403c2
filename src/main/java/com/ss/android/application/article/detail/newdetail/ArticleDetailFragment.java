/*
 * Shows one article page: the title, the HTML body, an info block of related articles and counts,
 * a child comment list, an optional top video and a like/comment toolbar. Views are found in
 * onCreateView, but binding waits for onActivityCreated, because the article is only known once
 * loadArguments succeeds. loadDetail fetches the detail and the info on a worker thread and posts
 * both back to the main looper. showDetail, showInfo and onDiggClick all write into the one shared
 * article object, and the toolbar and info holder are then rebound from it. EventBus registration
 * in onActivityCreated is paired with unregistration, ad release and player release in
 * onDestroyView.
 */
package com.ss.android.application.article.detail.newdetail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.AppDataHolder;
import com.ss.android.application.app.core.EventDispatcher;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.detail.ArticleInfoHolder;
import com.ss.android.application.article.detail.DetailInfo;
import com.ss.android.application.article.detail.DetailResult;
import com.ss.android.application.article.detail.DetailToolbarView;
import com.ss.android.application.article.detail.DetailViewHolder;
import com.ss.android.application.article.detail.RelatedNewsTag;
import com.ss.android.application.article.detail.launcher.ArticleDetailLauncher;
import com.ss.android.application.article.detail.newdetail.comment.CommentRepostDialog;
import com.ss.android.application.article.detail.newdetail.comment.TopicDetailPage;
import com.ss.android.application.article.detail.newdetail.video.ArticleDetailBaseFragment;
import com.ss.android.application.article.feed.ArticleQueryThread;
import com.ss.android.application.article.liked.LikedState;
import com.ss.android.application.article.video.VideoCenter;
import com.ss.android.application.article.video.VideoPlayParams;
import com.ss.android.application.commentbusiness.CommentResultEvent;
import com.ss.android.application.commentbusiness.comment.list.list.view.CommentDetailView;
import com.ss.android.article.master.R;
import com.ss.android.framework.statistic.event.Event;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.params.EventParamHelper;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.ExceptionReporter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Map;

/**
 * The article page that NewDetailActivity and NewVideoDetailActivity host: the article of its host
 * (DetailListener), its text from the server (ArticleQueryThread.fetchDetail), its info (related
 * articles, keywords, counts: queryArticleInfo, shown by ArticleInfoHolder), its comments
 * (CommentDetailView) and the toolbar (write a comment, like, comments). A video article (detail
 * type 5) plays its video at the top.
 */
public class ArticleDetailFragment extends ArticleDetailBaseFragment implements DetailToolbarView.ClickCallback,
        EventDispatcher {
    /**
     * Bound to the main looper so the worker thread in loadDetail can hand its results back to the
     * UI thread, the only thread that may touch the views.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TextView titleView;
    private TextView contentView;
    /**
     * Built only after loadArguments succeeds, so it stays null on a failed load; onDestroyView
     * checks for that.
     */
    private ArticleInfoHolder infoHolder;
    /**
     * Sends the like and unlike actions chosen in onDiggClick.
     */
    private BatchActionHelper actionHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        detailView = inflater.inflate(R.layout.article_detail_fragment, container, false);
        titleView = detailView.findViewById(R.id.article_detail_title);
        contentView = detailView.findViewById(R.id.article_detail_content);
        toolbarView = detailView.findViewById(R.id.article_detail_toolbar);
        toolbarView.setClickCallback(this);
        pageLayout = new DetailViewHolder();
        pageLayout.videoLayout = detailView.findViewById(R.id.article_detail_video_layout);
        // Routes the page layout's article-info hook to the toolbar, so whatever reports an
        // article through pageLayout rebinds the toolbar.
        pageLayout.articleInfoView = toolbarView::bindArticle;
        appData = AppData.getInstance();
        actionHelper = new BatchActionHelper(getContext(), appData);
        return detailView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On failure only the error text is shown: there is no info holder, no EventBus
        // registration, no comment list and no fetch.
        if (!loadArguments()) {
            contentView.setText(R.string.article_detail_load_failed);
            return;
        }
        titleView.setText(article.mTitle);
        // Small thumbnails are 96dp wide at a 3:2 ratio, and large ones are screen-wide at 16:9.
        // For example, at density 2 the small size is 192x128 px, and on a 1080 px screen the
        // large size is 1080x607 px (integer division drops the .5).
        int thumbWidth = (int) ViewUtils.dpToPx(getContext(), 96);
        int largeThumbWidth = ViewUtils.getScreenWidth(getContext());
        infoHolder = new ArticleInfoHolder(getActivity(), getLayoutInflater(), detailView, detailView,
                thumbWidth, thumbWidth * 2 / 3, largeThumbWidth, largeThumbWidth * 9 / 16, 0, false, false, false);
        infoHolder.bindArticle(article);
        // Registered so onCommentResultEvent can update the toolbar's comment count; onDestroyView
        // unregisters.
        EventBus.getDefault().register(this);
        // Added only on first creation, because after recreation the fragment manager restores the
        // child fragment; adding it again would stack a second list.
        if (savedInstanceState == null) {
            CommentDetailView comments = new CommentDetailView();
            comments.setArguments(TopicDetailPage.Companion.buildArguments(null, article));
            getChildFragmentManager().beginTransaction().replace(R.id.article_detail_comments, comments).commit();
        }
        loadDetail();
    }

    /** Fetches the text and the info on a worker thread, then shows them. */
    private void loadDetail() {
        // Reads the article field once, so the worker thread queries the article as it was when
        // the load started.
        final Article page = article;
        final AppDataHolder holder = AppDataHolder.get(getContext());
        new Thread(() -> {
            // Runs synchronously on this worker thread. Only the info query below is guarded; when
            // it throws, the error is reported and info stays null, which showInfo treats as
            // nothing to show.
            DetailResult detail = ArticleQueryThread.fetchDetail(holder, page.mGroupId, page.mItemId, page.mAggrType,
                    true, null, false);
            DetailInfo info = null;
            try {
                info = ArticleQueryThread.queryArticleInfo(holder, page, 0, category, 0, null, null);
            } catch (Throwable t) {
                ExceptionReporter.report(t);
            }
            final DetailInfo detailInfo = info;
            // The view may be destroyed while the thread ran, so results are dropped unless
            // isViewValid still holds.
            mainHandler.post(() -> {
                if (isViewValid()) {
                    // showDetail runs first, so the counts from the info query, when present,
                    // overwrite the counts that came with the detail.
                    showDetail(detail);
                    showInfo(detailInfo);
                }
            });
        }, "article-detail").start();
    }

    private void showDetail(DetailResult detail) {
        // With no result or no content, only the error text is set: the article is left unchanged
        // and no video plays. showInfo still runs afterwards.
        if (detail == null || detail.content == null) {
            contentView.setText(R.string.article_detail_load_failed);
            return;
        }
        // Copies the server's title, counts and like state into the shared article, so the
        // toolbar, the info holder and onDiggClick all see the same values.
        if (detail.article != null) {
            article.mTitle = detail.article.mTitle;
            article.mCommentCount = detail.article.mCommentCount;
            article.mDiggCount = detail.article.mDiggCount;
            article.mUserDigg = detail.article.mUserDigg;
            // The video is replaced only when the server sends a non-empty video id; otherwise any
            // video the article already had is kept.
            if (detail.article.mVideo != null && detail.article.mVideo.videoId != null
                    && !detail.article.mVideo.videoId.isEmpty()) {
                article.mVideo = detail.article.mVideo;
            }
        }
        titleView.setText(article.mTitle);
        // Html.fromHtml turns the server's HTML into styled text for the TextView.
        contentView.setText(Html.fromHtml(detail.content));
        toolbarView.setArticle(article);
        if (isVideoDetailType()) {
            playVideo();
        }
    }

    /** The video of a video article plays in the page's video layout, as the feed's cells play theirs. */
    private void playVideo() {
        // With no video id there is nothing to play, and the video layout stays as it is.
        if (article.mVideo == null || article.mVideo.videoId == null || article.mVideo.videoId.isEmpty()) {
            return;
        }
        updateVideoHeight(article);
        ViewGroup layout = pageLayout.videoLayout;
        layout.setVisibility(View.VISIBLE);
        // The container takes the height worked out by updateVideoHeight before the player is
        // created and sized to it.
        layout.getLayoutParams().height = maxVideoHeight;
        layout.requestLayout();
        videoController = VideoCenter.getInstance().createPlayer(2);
        VideoPlayParams.Builder builder = new VideoPlayParams.Builder();
        builder.setContainer(layout).setRootView(layout).setAutoPlay(Boolean.TRUE).setFullscreenListener(videoListener);
        videoController.init(getActivity(), builder.build());
        videoController.play(article, layout.getWidth(), maxVideoHeight, true, null);
    }

    /** The info shows through ArticleInfoHolder: related articles (a tap opens one), keywords, like and dislike counts. */
    private void showInfo(DetailInfo info) {
        if (info == null) {
            return;
        }
        // A negative value means the info has no count, so the existing one is kept. For example,
        // commentCount -1 leaves mCommentCount unchanged.
        if (info.commentCount >= 0) {
            article.mCommentCount = info.commentCount;
        }
        // The like count and the user's like flag are replaced together, so the two never
        // disagree; the same holds for the dislike pair below.
        if (info.diggCount >= 0) {
            article.mDiggCount = info.diggCount;
            article.mUserDigg = info.userDigg;
        }
        if (info.buryCount >= 0) {
            article.mBuryCount = info.buryCount;
            article.mUserBury = info.userBury;
        }
        infoHolder.bindArticle(article);
        // Each related item's view carries its RelatedNewsTag as its tag, and the click opens it.
        // Passing this as the dispatcher routes the info block's statistics events to send().
        infoHolder.bindDetailInfo(info, v -> openRelated((RelatedNewsTag) v.getTag()), null, this);
        infoHolder.refreshAds();
        toolbarView.setArticle(article);
    }

    private void openRelated(RelatedNewsTag tag) {
        Article related = tag.article;
        // Opens the related article through the launcher with a "related" source for statistics.
        ArticleDetailLauncher.INSTANCE.launch(getContext(), related.mGroupId, related.mItemId, related.mAggrType, 0L,
                related.mDetailType, false, "", new EventParamHelper("related"));
    }

    /** The info's events (keywords shown and tapped, load more) go to the statistics. */
    @Override
    public void send(Event event, Article page, Map<String, Object> extra) {
        // Merges the extra parameters into the event before reporting it, so they are sent as part
        // of that event.
        event.combineMap(extra);
        EventReporter.report(event);
    }

    @Override
    public void onWriteCommentClick() {
        CommentRepostDialog dialog = new CommentRepostDialog();
        // The dialog reads the group, item and aggregation ids from arguments built from the
        // current article.
        dialog.setArguments(TopicDetailPage.Companion.buildArguments(null, article));
        dialog.show(getChildFragmentManager(), "comment");
    }

    @Override
    public void onCommentClick() {
        // Asking for a 1x1 rectangle at the container's top-left makes the scrolling parents bring
        // the top of the comment list into view.
        detailView.findViewById(R.id.article_detail_comments).requestRectangleOnScreen(
                new android.graphics.Rect(0, 0, 1, 1));
    }

    /** A like, or an unlike when the user likes the article already; an unlike tells the liked list (LikedState). */
    @Override
    public void onDiggClick() {
        if (article == null) {
            return;
        }
        // Toggles optimistically before the action is sent. For example, liked with count 10, a
        // tap gives unliked with 9; unliked with count 0 and a tap gives liked with 1. The max
        // keeps an unlike from going below 0.
        boolean digg = !article.mUserDigg;
        article.mUserDigg = digg;
        article.mDiggCount = Math.max(0, article.mDiggCount + (digg ? 1 : -1));
        toolbarView.mDigView.setSelected(digg);
        infoHolder.bindArticle(article);
        actionHelper.doAction(digg ? BatchActionHelper.ACTION_DIGG : BatchActionHelper.ACTION_UNDIGG, article);
        // Only an unlike updates LikedState; a like does not touch it.
        if (!digg) {
            LikedState.setLikedByArticle(false, article);
        }
    }

    @Override
    public void onShareClick() {
    }

    @Override
    public void onShareChannelClick(int itemCount) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentResultEvent(CommentResultEvent event) {
        // Runs on the main thread (ThreadMode.MAIN) and reacts only to successful events for this
        // article's group, so comments written on other items leave the count alone.
        if (event.isSuccess() && article != null && event.getGroupId() == article.mGroupId) {
            toolbarView.updateCommentCount(event.getCommentCount(), true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoController != null) {
            videoController.pause();
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistered first, so no comment event reaches the toolbar while the view is being torn
        // down.
        EventBus.getDefault().unregister(this);
        if (infoHolder != null) {
            infoHolder.releaseAds();
        }
        if (videoController != null) {
            // Nulled after release, so a later onPause finds no controller and skips the pause.
            videoController.release(true);
            videoController = null;
        }
        super.onDestroyView();
    }
}
