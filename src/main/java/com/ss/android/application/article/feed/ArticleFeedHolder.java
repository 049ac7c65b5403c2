package com.ss.android.application.article.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.application.app.mine.FontSizeChangeEvent;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleTypes;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.context.ArticleFeedCallback;
import com.ss.android.application.article.feed.model.FeedCellData;
import com.ss.android.application.article.view.ArticleActionListener;
import com.ss.android.article.master.R;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Holds the views of one article cell of the feed. The constructor inflates the cell's layout (the
 * one with a delete area when the list is in delete mode) and lets the subclass find its views, so
 * they are there when the subclass's own initialisation runs. The list binds a cell with
 * {@link #bindCellData}.
 *
 * <p>Holders come in several generations that name the same steps differently; each older name
 * hands on to the next, so a subclass overrides whichever name it knows: finding views
 * (bindViews, findViews), binding the cell (bindItem, bindData, bindCell), the header
 * (bindHeadView, bindHead), updates after binding (onBindPayload, updateTopDivider, bindPayload),
 * the editing cover (onVisibilityChanged, updateCoverForEditing, updateCover) and the layouts
 * (getLayoutId, getLayoutRes; getDeleteLayoutId, getDeletedLayoutId, getLayoutResWithDelete).
 */
public class ArticleFeedHolder extends FeedItem2 {
    /** The kind of list the cell is in (10: a detail-styled list, 20: the immersive list). */
    public int listType;

    /** The views every cell layout has. */
    public static class CommonLayoutInfo {
        /** The cell's whole view, as inflated. */
        public final View root;

        public CommonLayoutInfo(View root) {
            this.root = root;
        }
    }

    /** The delete area of a layout for delete mode, and the content it sits beside. */
    public static class DeleteHolder {
        public final View deleteLayout;
        public final View contentView;

        public DeleteHolder(View deleteLayout, View contentView) {
            this.deleteLayout = deleteLayout;
            this.contentView = contentView;
        }
    }

    /** The card types of community cards, whose comments ask the user to join first. */
    public static final Set<Integer> COMMUNITY_TYPES = Collections.singleton(ArticleTypes.DETAIL_TYPE_COMMUNITY);

    public CommonLayoutInfo commonLayoutInfo;
    /** The article of the cell bound last. */
    public Article article;
    /** How the cell is drawn: 5 a large video, 6 an immersive one; 0 for other cells. */
    public int styleType;
    /** Null when the layout has no delete area. */
    public DeleteHolder deleteHolder;

    protected final ArticleFeedCallback mListCtx;
    /** The cell bound last. */
    public CellRef mCellRef;
    /** The cell's position in the list. */
    protected int mPosition;
    /** How the cell's large image is shown, filled by the body that shows it. */
    protected final FeedCellData mFeedCellData = new FeedCellData();
    protected ArticleActionListener mActionListener;

    public ArticleFeedHolder(ViewGroup parent, ArticleListAdapter listAdapter, Context context,
                             ArticleFeedCallback listCtx, int listType) {
        this.mListCtx = listCtx;
        this.listType = listType;
        int layoutId = listAdapter.isDeleteMode() ? getDeleteLayoutId() : getLayoutId();
        View root = LayoutInflater.from(context).inflate(layoutId, parent, false);
        bindViews(root);
    }

    /** The list binds [cellRef], shown at [position], with the payloads of a partial update. */
    public void bindCellData(CellRef cellRef, int position, Boolean isHorizontal, List<Object> payloads) {
        this.mCellRef = cellRef;
        this.article = cellRef != null ? cellRef.article : null;
        this.mPosition = position;
        bindItem();
        onBindPayload(cellRef, position, isHorizontal, payloads);
    }

    public CellRef getCellRef() {
        return mCellRef;
    }

    public int getPosition() {
        return mPosition;
    }

    public ArticleFeedCallback getListCtx() {
        return mListCtx;
    }

    public ArticleFeedCallback getListContext() {
        return mListCtx;
    }

    /** How the cell of a repost shows its large image. */
    public FeedCellData getRepostCell() {
        return mFeedCellData;
    }

    public FeedCellData getDiggItem() {
        return mFeedCellData;
    }

    /** Where the cell's views send the user's actions. */
    public ArticleActionListener getCallback() {
        return mActionListener;
    }

    public ArticleActionListener getShareItem() {
        return mActionListener;
    }

    public void setCallback(ArticleActionListener callback) {
        this.mActionListener = callback;
    }

    /** Shows the delete area beside the content, when the layout has one. */
    public void enterDeleteMode() {
        if (deleteHolder != null) {
            ViewUtils.setVisibility(deleteHolder.deleteLayout, View.VISIBLE);
        }
    }

    protected void bindViews(View view) {
        findViews(view);
    }

    protected void findViews(View view) {
        commonLayoutInfo = new CommonLayoutInfo(view);
        View deleteLayout = view.findViewById(R.id.feed_delete_layout);
        View contentView = view.findViewById(R.id.feed_content_layout);
        deleteHolder = deleteLayout != null ? new DeleteHolder(deleteLayout, contentView) : null;
    }

    protected void bindItem() {
        bindData();
    }

    protected void bindData() {
        bindCell();
    }

    /** Binds the views to {@link #mCellRef}; the subclass knows its views. */
    protected void bindCell() {
    }

    /** Binds the cell's bottom bar (likes, comments, shares); the subclass knows its views. */
    protected void bindFeedInfo(CellRef cellRef) {
    }

    protected void bindHeadView(CellRef cellRef) {
        bindHead(cellRef);
    }

    /** Binds the cell's header (author, time); the subclass knows its views. */
    protected void bindHead(CellRef cellRef) {
    }

    protected void onBindPayload(CellRef cellRef, int position, Boolean isHorizontal, List<Object> payloads) {
        updateTopDivider(cellRef, position, isHorizontal, payloads);
    }

    protected void updateTopDivider(CellRef cellRef, int position, Boolean isHorizontal, List<Object> payloads) {
        bindPayload(cellRef, position, isHorizontal, payloads);
    }

    /** What a subclass updates once the cell is bound, such as the divider above it. */
    protected void bindPayload(CellRef cellRef, int position, Boolean isHorizontal, List<Object> payloads) {
    }

    /** The cell came into view (true) or left it. */
    protected void onVisibilityChanged(boolean isVisibleToUser) {
        updateCoverForEditing(isVisibleToUser);
    }

    protected void updateCoverForEditing(boolean hasFocus) {
        updateCover(hasFocus);
    }

    /** What a subclass updates when the cell comes into view or leaves it, such as its cover. */
    protected void updateCover(boolean visible) {
    }

    protected int getLayoutId() {
        return getLayoutRes();
    }

    /** The cell's layout; the subclass names it. */
    protected int getLayoutRes() {
        return 0;
    }

    protected int getDeleteLayoutId() {
        return getDeletedLayoutId();
    }

    protected int getDeletedLayoutId() {
        return getLayoutResWithDelete();
    }

    /** The cell's layout with a delete area; without one of its own, the plain layout. */
    protected int getLayoutResWithDelete() {
        return getLayoutId();
    }

    /** The cell's whole view, which its list row shows. */
    public View getRootView() {
        return commonLayoutInfo.root;
    }

    public int getStyle() {
        return styleType;
    }

    /** The style the cell's video plays in: the cell's style. */
    public int getVideoStyle() {
        return styleType;
    }

    public View getCommentView() {
        return views.commentView;
    }

    /**
     * A double tap on the cell's playing video likes it; true when it did. A cell that takes no
     * likes this way answers false.
     */
    public boolean handleDoubleTapLike(CellRef cellRef) {
        return false;
    }

    /** Redraws the cell's video area after its video stopped, left full screen or changed state. */
    public void refreshVideoState() {
    }

    /** Redraws the cell's like and bury counts after they changed elsewhere. */
    public void refreshDigg(CellRef cellRef) {
    }

    /** The list came to rest with the cell at position in view. */
    public void onScrollIdle(int position) {
    }

    /** The user chose another font size; a cell with text redraws it. */
    public void onFontSizeChanged(FontSizeChangeEvent event) {
    }

    /** Shows or hides the guide to turn the phone over the cell's video. */
    public void setRotateGuideVisible(boolean visible) {
    }
}
