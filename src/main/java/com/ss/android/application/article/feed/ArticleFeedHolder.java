package com.ss.android.application.article.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.text.TextUtils;
import android.widget.TextView;

import com.ss.android.application.app.core.AppSettings;
import com.ss.android.application.app.mine.FontSizeChangeEvent;
import com.ss.android.application.app.mine.ResizeEvent;
import com.ss.android.application.article.feed.holder.feed.venus.paint.PaintProvider;
import com.ss.android.application.article.feed.view.FeedActionInfoLayoutView;
import com.ss.android.application.article.myposts.status.PgcPostStatusController;
import com.ss.android.application.article.view.feed.StaticTextView;
import com.ss.android.framework.image.binder.ImageBinder;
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
        /** The title, drawn from the layout its paint provider prepared; null in layouts without one. */
        public TextView staticTitle;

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
        this.mContext = context;
        this.deleteMode = listAdapter.isDeleteMode();
        this.mActionListener = new ItemActionListener();
        int layoutId = listAdapter.isDeleteMode() ? getDeleteLayoutId() : getLayoutId();
        View root = LayoutInflater.from(context).inflate(layoutId, parent, false);
        bindViews(root);
    }

    /** The list binds [cellRef], shown at [position], with the payloads of a partial update. */
    public void bindCellData(CellRef cellRef, int position, Boolean isHorizontal, List<Object> payloads) {
        bind(cellRef, position, isHorizontal, payloads);
    }

    public void bind(CellRef cellRef, int position, Boolean isHorizontal, List<Object> payloads) {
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
        bindView(view);
    }

    protected void bindView(View view) {
        findViews(view);
    }

    protected void findViews(View view) {
        commonLayoutInfo = new CommonLayoutInfo(view);
        View deleteLayout = view.findViewById(R.id.feed_delete_layout);
        View contentView = view.findViewById(R.id.feed_content_layout);
        deleteHolder = deleteLayout != null ? new DeleteHolder(deleteLayout, contentView) : null;
        commonLayoutInfo.staticTitle = view.findViewById(R.id.title);
        holder = new Holder(view, commonLayoutInfo.staticTitle, view.findViewById(R.id.feed_item_footer));
        cellViews.cellInfoView = view.findViewById(R.id.cell_info_layout);
        impressionHolder = new ImpressionHolder(view);
        cellData.setRootLayout(view);
        View videoContainer = view.findViewById(R.id.large_image_layout_stub_venus_opt);
        if (videoContainer instanceof ViewGroup) {
            views.videoContainer = (ViewGroup) videoContainer;
        }
    }

    protected void bindItem() {
        bindData();
    }

    protected void bindData() {
        bindCell();
    }

    /** Binds the views to {@link #mCellRef}; the subclass knows its views. */
    protected void bindCell() {
        onBind();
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
        int altLayout = listType == LIST_TYPE_DETAIL ? getAltLayoutRes() : 0;
        return altLayout != 0 ? altLayout : getLayoutRes();
    }

    /** The cell's layout; the subclass names it. */
    protected int getLayoutRes() {
        return getListLayoutId();
    }

    protected int getListLayoutId() {
        return getLayoutResId();
    }

    protected int getLayoutResId() {
        return 0;
    }

    /** The cell's compact layout for detail-styled lists; 0 for none, then the plain one is used. */
    protected int getAltLayoutRes() {
        return getNewLayoutResId();
    }

    protected int getNewLayoutResId() {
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

    /** The list type of detail-styled lists (related items), whose cells take their compact layout. */
    public static final int LIST_TYPE_DETAIL = 10;

    /** The views of the cell's frame: its root, title and footer. */
    public static class Holder {
        public final View root;
        public final TextView titleView;
        public final View footerView;

        public Holder(View root, TextView titleView, View footerView) {
            this.root = root;
            this.titleView = titleView;
            this.footerView = footerView;
        }
    }

    /** The info row under the cell, and the status row of the user's own uploads (inflated on use). */
    public static class CellViews {
        public View cellInfoView;
        public View pgcLayout;
        public TextView pgcStatusTip;
        public View pgcMoreAction;
        public View pgcRejectIcon;
    }

    /** The view whose time on screen counts as the cell's impression. */
    public static class ImpressionHolder {
        public final View view;

        public ImpressionHolder(View view) {
            this.view = view;
        }
    }

    public Holder holder;
    public final CellViews cellViews = new CellViews();
    public ImpressionHolder impressionHolder;
    /** The large image views of the cell: the same object as {@link #getRepostCell()}. */
    public final FeedCellData cellData = mFeedCellData;
    /** Prepares the title's layout before the title is drawn; null draws the title as plain text. */
    public PaintProvider paintProvider;
    /** The info row (source, time, comments) of venus cells. */
    public FeedActionInfoLayoutView feedInfoLayoutViewVenus;
    /** Shows the state of the user's own upload in the cell, made on first use. */
    public PgcPostStatusController pgcStatusController;
    protected final Context mContext;
    /** Whether the list shows its cells with a delete area. */
    protected final boolean deleteMode;
    /** The side padding of the cell's content, in pixels. */
    protected int horizontalPadding;
    /** The width the large image is laid out at; 0 for the screen's width. */
    protected int widthSpec;

    /** Opens the cell's menu (share, dislike...) from its "more" button. */
    protected final View.OnClickListener clickListener = v -> {
        ArticleFeedCallback listCtx = getListCtx();
        if (listCtx != null && mCellRef != null) {
            listCtx.bindItemViewAt(mCellRef, v, 0, listCtx.getEventParamHelper());
        }
    };

    /** The article of the cell bound last. */
    public Article getItem() {
        return article;
    }

    public CellRef getItemRef() {
        return mCellRef;
    }

    public CellRef getFeedItem() {
        return mCellRef;
    }

    public ArticleFeedCallback getFeedCallback() {
        return mListCtx;
    }

    public ArticleActionListener getActionListener() {
        return mActionListener;
    }

    /** The item whose display tag (a label over the title) the cell shows. */
    public Article getDisplayTag() {
        return article;
    }

    /** Whether the cell shows the state of the user's own upload instead of its info row. */
    public boolean isPgcStatusVisible() {
        return article != null && (article.isLocalPgc || article.ugcUploadTask != null);
    }

    /**
     * Binds the cell in steps that the subclass fills: the title paint, the item's data, the large
     * image, the content, the cover, the follow button, then the impressions; a tap on the cell
     * opens the item.
     */
    protected void onBind() {
        if (paintProvider != null && article != null) {
            paintProvider.drawArticle(article);
        }
        getRootView().setOnClickListener(mActionListener);
        bindItemData();
        bindLargeImage();
        bindContent();
        refreshCoverImage();
        updateFollowButton(false);
        registerImpressions();
    }

    protected void bindItemData() {
    }

    protected void bindLargeImage() {
    }

    /** Finds the large image views of the layout and lets them show the cell. */
    protected void bindLargeImageLayout() {
    }

    protected void bindContent() {
    }

    /** Loads the cell's cover picture when it changed. */
    protected void refreshCoverImage() {
    }

    /** Inflates the status rows of the user's own uploads, once. */
    protected void inflatePgcViews() {
    }

    protected void registerImpressions() {
    }

    /** Shows the follow button instead of the source name when the user can follow the source. */
    protected void updateFollowButton(boolean require) {
    }

    protected void setSourceVisible(boolean visible) {
    }

    public View getLargeImageView() {
        return null;
    }

    /** The picture that stands for the cell (its cover). */
    public View getCoverView() {
        return null;
    }

    public boolean canShowActionInfo(CellRef itemRef) {
        return false;
    }

    /** The user changed the text size: the cell redraws what depends on it. */
    public void onUserEvent(ResizeEvent event) {
    }

    /** The list recycled the cell's row. */
    public void onViewRecycled() {
        onUnbind();
    }

    protected void onUnbind() {
    }

    public void showDeleteLayout() {
        if (deleteHolder != null) {
            ViewUtils.setVisibility(deleteHolder.deleteLayout, View.VISIBLE);
        }
    }

    public void hideDeleteLayout() {
        if (deleteHolder != null) {
            ViewUtils.setVisibility(deleteHolder.deleteLayout, View.GONE);
        }
    }

    /** Shows or hides the info row under the large image. */
    protected void setBottomVisible(boolean visible) {
        ViewUtils.setVisibility(cellViews.cellInfoView, visible ? View.VISIBLE : View.GONE);
    }

    /** Loads the large image at that size. */
    protected void setImageSize(int width, int height) {
        if (cellData.getLargeImage() != null) {
            cellData.getLargeImage().resize(width, height);
            ImageBinder.bindImage(cellData.getLargeImage(), article != null ? article.mLargeImage : null);
        }
    }

    /** Shows the item's source (its author or site) in view. */
    protected void bindSourceName(TextView view) {
        if (view != null && article != null) {
            view.setText(!TextUtils.isEmpty(article.mAuthorName) ? article.mAuthorName : article.mSource);
        }
    }

    /** Gives the title the size of the user's text size setting. */
    protected void applyTitleStyle(TextView view) {
        if (view != null) {
            int index = StaticTextView.getFontSizeIndex(AppSettings.getInstance().getFontSizePref());
            view.setTextSize(StaticTextView.TEXT_SIZES[Math.max(0, Math.min(index, StaticTextView.TEXT_SIZES.length - 1))]);
        }
    }

    /** Where taps on the cell's views go: they open the item through the list's callback. */
    private class ItemActionListener implements ArticleActionListener {
        @Override
        public void onClick(View v) {
            if (mListCtx != null && mCellRef != null) {
                mListCtx.bindItemView(mCellRef, v);
            }
        }

        @Override
        public void attachClickView(View view) {
            view.setOnClickListener(this);
        }

        @Override
        public void attachImageView(View view) {
            if (view != null) {
                attachClickView(view);
            }
        }
    }
}
