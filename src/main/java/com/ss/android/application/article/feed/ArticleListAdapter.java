package com.ss.android.application.article.feed;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.i18n.registry.ComponentRegistry;
import com.ss.android.application.app.football.cards.ViewHolderFactory;
import com.ss.android.application.app.opinions.init.OpinionServiceHolder;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.feed.adapter.FeedActionListener;
import com.ss.android.application.article.feed.context.ArticleFeedCallback;
import com.ss.android.application.article.feed.context.helper.ArticleViewTypeResolver;
import com.ss.android.application.article.feed.holder.base.FeedHolderBase;
import com.ss.android.application.article.feed.holder.card.BannerCardHolder;
import com.ss.android.application.article.feed.holder.ad.AdFeedItem;
import com.ss.android.application.article.feed.holder.card.BaseFeedHolder;
import com.ss.android.application.article.feed.holder.card.TopicCardHolder;
import com.ss.android.application.article.feed.holder.card.TopicCardMiddleHolder;
import com.ss.android.application.article.feed.holder.card.TopicCardSmallHolder;
import com.ss.android.application.article.feed.holder.feed.venus.ArticleVideoLargeViewHolderVenusOpt;
import com.ss.android.application.article.feed.holder.feed.venus.CouponEventsLargeImageViewHolder;
import com.ss.android.application.article.feed.holder.feed.venus.CouponRightImageViewHolder;
import com.ss.android.application.article.feed.holder.feed.venus.EventsRightImageViewHolder;
import com.ss.android.application.article.feed.holder.feed.venus.ImmersiveVideoViewHolder;
import com.ss.android.application.article.feed.holder.feed.venus.VenusArticleViewHolder;
import com.ss.android.application.article.feed.holder.feed.venus.paint.DefaultTextPaintProvider;
import com.ss.android.application.article.feed.holder.recommend.RecommendCardHost;
import com.ss.android.application.article.feed.holder.recommend.RecommendSubscriptionHolder;
import com.ss.android.application.article.feed.holder.recommend.RecommendUserCard;
import com.ss.android.application.article.view.ArticleActionListener;
import com.ss.android.article.master.R;
import com.ss.android.buzz.PoiItem;
import com.ss.android.framework.impression.ImpressionHelper;
import com.ss.android.framework.statistic.params.EventParamHelper;
import com.ss.android.uilib.base.page.PageComponent;
import com.ss.android.uilib.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The adapter of an article feed list: one row per cell, in order, then the load-more footer. A
 * cell's row is chosen by its view type (ArticleViewTypeResolver): opinion cells come from the
 * opinion module's cell factory, card cells from the card factory that ComponentRegistry gives,
 * the other articles from the feed's holders. The data list is the list's own: changes to it show
 * after a notify call.
 */
public class ArticleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements RecyclerView.RecyclerListener {
    /** A carousel of football match cards (card type 418). */
    public static final int TYPE_FOOTBALL_MATCH = 418;

    /** A cell no other type fits: its title and source. */
    public static final int VIEW_TYPE_DEFAULT = 0x7fff;

    // Article cells (type 0), by style: the style number itself.
    public static final int VIEW_TYPE_STYLE_0 = 0;
    public static final int VIEW_TYPE_STYLE_1 = 1;
    public static final int VIEW_TYPE_STYLE_2 = 2;
    public static final int VIEW_TYPE_STYLE_3 = 3;
    public static final int VIEW_TYPE_STYLE_4 = 4;
    public static final int VIEW_TYPE_STYLE_5 = 5;
    public static final int VIEW_TYPE_STYLE_6 = 6;
    public static final int VIEW_TYPE_STYLE_8 = 8;
    public static final int VIEW_TYPE_STYLE_11 = 11;
    public static final int VIEW_TYPE_STYLE_12 = 12;
    public static final int VIEW_TYPE_STYLE_13 = 13;
    public static final int VIEW_TYPE_STYLE_17 = 17;
    public static final int VIEW_TYPE_STYLE_18 = 18;
    public static final int VIEW_TYPE_STYLE_19 = 19;
    public static final int VIEW_TYPE_STYLE_20 = 20;
    public static final int VIEW_TYPE_STYLE_21 = 21;
    public static final int VIEW_TYPE_STYLE_22 = 22;
    public static final int VIEW_TYPE_STYLE_23 = 23;
    public static final int VIEW_TYPE_STYLE_24 = 24;
    public static final int VIEW_TYPE_STYLE_31 = 31;
    public static final int VIEW_TYPE_STYLE_32 = 32;
    public static final int VIEW_TYPE_STYLE_46 = 46;
    public static final int VIEW_TYPE_STYLE_47 = 47;
    public static final int VIEW_TYPE_STYLE_48 = 48;
    public static final int VIEW_TYPE_STYLE_49 = 49;
    public static final int VIEW_TYPE_STYLE_50 = 50;
    public static final int VIEW_TYPE_STYLE_51 = 51;
    public static final int VIEW_TYPE_STYLE_55 = 55;
    public static final int VIEW_TYPE_STYLE_56 = 56;
    public static final int VIEW_TYPE_STYLE_57 = 57;
    public static final int VIEW_TYPE_STYLE_58 = 58;
    public static final int VIEW_TYPE_STYLE_59 = 59;
    public static final int VIEW_TYPE_STYLE_60 = 60;
    public static final int VIEW_TYPE_STYLE_61 = 61;
    public static final int VIEW_TYPE_STYLE_64 = 64;
    public static final int VIEW_TYPE_STYLE_70 = 70;
    public static final int VIEW_TYPE_STYLE_71 = 71;
    public static final int VIEW_TYPE_STYLE_72 = 72;
    public static final int VIEW_TYPE_STYLE_73 = 73;
    public static final int VIEW_TYPE_STYLE_74 = 74;
    public static final int VIEW_TYPE_STYLE_75 = 75;
    public static final int VIEW_TYPE_STYLE_76 = 76;

    // Opinion (user post) cells, built by the opinion module's cell factory: their styles.
    public static final int VIEW_TYPE_OPINION_NO_IMAGE = VIEW_TYPE_STYLE_47;
    public static final int VIEW_TYPE_OPINION_LARGE_IMAGE = VIEW_TYPE_STYLE_48;
    public static final int VIEW_TYPE_OPINION_DOUBLE_IMAGE = VIEW_TYPE_STYLE_49;
    public static final int VIEW_TYPE_OPINION_FOUR_IMAGE = VIEW_TYPE_STYLE_50;
    public static final int VIEW_TYPE_OPINION_VIDEO = VIEW_TYPE_STYLE_51;
    public static final int VIEW_TYPE_REPOST_NO_IMAGE = VIEW_TYPE_STYLE_55;
    public static final int VIEW_TYPE_REPOST_LARGE_IMAGE = VIEW_TYPE_STYLE_56;
    public static final int VIEW_TYPE_REPOST_DOUBLE_IMAGE = VIEW_TYPE_STYLE_57;
    public static final int VIEW_TYPE_REPOST_TRIPLE_IMAGE = VIEW_TYPE_STYLE_58;
    public static final int VIEW_TYPE_REPOST_VIDEO = VIEW_TYPE_STYLE_59;
    public static final int VIEW_TYPE_REPOST_TEXT = VIEW_TYPE_STYLE_60;
    public static final int VIEW_TYPE_OPINION_REPOST_DELETED = VIEW_TYPE_STYLE_61;
    public static final int VIEW_TYPE_OPINION_REPOST_ARTICLE = VIEW_TYPE_STYLE_64;

    // Other cells, by cell type: 100 above small types, the type itself from 400 on.
    public static final int VIEW_TYPE_CELL_NEGATIVE_1 = 81;
    public static final int VIEW_TYPE_CELL_NEGATIVE_2 = 82;
    public static final int VIEW_TYPE_CELL_NEGATIVE_3 = 83;
    public static final int VIEW_TYPE_CELL_NEGATIVE_4 = 84;
    public static final int VIEW_TYPE_CELL_4 = 104;
    public static final int VIEW_TYPE_CELL_5 = 105;
    public static final int VIEW_TYPE_CELL_11 = 111;
    public static final int VIEW_TYPE_CELL_21 = 121;
    public static final int VIEW_TYPE_CELL_30 = 130;
    public static final int VIEW_TYPE_CELL_50 = 150;
    public static final int VIEW_TYPE_CELL_70 = 170;
    public static final int VIEW_TYPE_CELL_90 = 190;
    public static final int VIEW_TYPE_TOPIC_RECOMMEND = 182;
    public static final int VIEW_TYPE_TOPIC_RECOMMEND_FORUM = 183;
    public static final int VIEW_TYPE_CELL_406 = 406;
    public static final int VIEW_TYPE_CELL_409 = 409;
    public static final int VIEW_TYPE_CELL_410 = 410;
    public static final int VIEW_TYPE_CELL_411 = 411;
    public static final int VIEW_TYPE_CELL_414 = 414;
    public static final int VIEW_TYPE_CELL_415 = 415;
    public static final int VIEW_TYPE_CELL_417 = 417;
    public static final int VIEW_TYPE_CELL_418 = TYPE_FOOTBALL_MATCH;
    public static final int VIEW_TYPE_CELL_419 = 419;
    /** A recommended-account card (RecommendUserCard). */
    public static final int VIEW_TYPE_CELL_420 = RecommendUserCard.CELL_TYPE;
    public static final int VIEW_TYPE_CELL_1001 = 1001;
    public static final int VIEW_TYPE_CELL_1002 = 1002;
    public static final int VIEW_TYPE_CELL_9527 = 9527;
    public static final int VIEW_TYPE_CELL_9528 = 9528;

    /** The load-more row after the cells. */
    private static final int VIEW_TYPE_FOOTER = -100;
    /** The row before the cells that the list's page made (setHeaderHolder). */
    public static final int VIEW_TYPE_HEADER = -102;

    protected final Context mContext;
    protected final ArticleFeedCallback mListCtx;
    protected final View mRootView;
    protected final PageComponent mComponent;
    protected final int mListType;
    protected final EventParamHelper mEventParamHelper;
    protected final ImpressionHelper mImpressionHelper;
    public WeakReference<RecyclerView> mRecyclerViewRef = new WeakReference<>(null);
    /** The view that shows this list inside another page (a topic page's module), if any. */
    public WeakReference<View> hostViewRef;
    /** Whether the list is one of a topic page's modules. */
    public boolean isInTopicDetail;
    /** Where the list was opened from and what page it is, for the players its videos start. */
    public String enterFrom;
    public int pageType;
    /** Taps on the views of a row that the list's page handles itself (the immersive list's covers). */
    public View.OnClickListener itemClickListener;

    private List<CellRef> mData = new ArrayList<>();
    private CategoryItem mCategory;
    private int mFooterLayout;
    private FeedActionListener mFooterListener;
    private final AtomicBoolean mFlingFlag = new AtomicBoolean(false);
    private boolean deleteMode;
    private ArticleActionListener callback;
    private FeedHolderBase headerHolder;

    public ArticleListAdapter(Context context, ArticleFeedCallback listCtx, View rootView, PageComponent component,
            int listType, EventParamHelper helper, ImpressionHelper impressionHelper) {
        this.mContext = context;
        this.mListCtx = listCtx;
        this.mRootView = rootView;
        this.mComponent = component;
        this.mListType = listType;
        this.mEventParamHelper = helper;
        this.mImpressionHelper = impressionHelper;
    }

    /** Shows the list: the same instance, so later changes to it show after a notify call. */
    public void setData(List<CellRef> data, boolean refresh) {
        setArticles(data);
    }

    /** Shows the list after cells left it. */
    public void updateData(List<CellRef> data) {
        mData = data != null ? data : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setArticles(List<CellRef> articles) {
        updateData(articles);
    }

    public void setItems(List<CellRef> items) {
        updateData(items);
    }

    public List<CellRef> getCells() {
        return mData;
    }

    public List<CellRef> getCellRefs() {
        return mData;
    }

    public List<CellRef> getDataList() {
        return mData;
    }

    public int getDataCount() {
        return mData.size();
    }

    /** The cell at the data position, or null outside the list. */
    public Object getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public Object getItemAt(int position) {
        return getItem(position);
    }

    /** The row of the last cell. */
    public int getLastPosition() {
        return getHeaderCount() + mData.size() - 1;
    }

    /** Shows holder's view as the first row, before the cells. */
    public void setHeaderHolder(FeedHolderBase holder) {
        this.headerHolder = holder;
        notifyDataSetChanged();
    }

    /** The rows before the cells: the header holder's, when the page gave one. */
    public int getHeaderCount() {
        return headerHolder != null ? 1 : 0;
    }

    /** The cell's index among the cells, or -1. */
    public int getDataPosition(CellRef cell) {
        return mData.indexOf(cell);
    }

    /** The cell's row, or -1. */
    public int getAdapterPosition(CellRef cell) {
        int position = getDataPosition(cell);
        return position < 0 ? -1 : getHeaderCount() + position;
    }

    public int indexOf(CellRef cell) {
        return getAdapterPosition(cell);
    }

    public void notifyCellChanged(CellRef cell) {
        int position = getAdapterPosition(cell);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    /**
     * Tells the rows of a page event (the nearby page sends 108 when it shows): each row rebinds
     * with {event, value, data} as its payload.
     */
    public void notifyEvent(int event, boolean value, Object data) {
        notifyItemRangeChanged(0, getItemCount(), new Object[]{event, value, data});
    }

    /** The article of that group among the cells, or null. */
    public Article findArticle(long groupId) {
        for (CellRef cell : mData) {
            if (cell != null && cell.article != null && cell.article.mGroupId == groupId) {
                return cell.article;
            }
        }
        return null;
    }

    /** Sets the comment count of the group's articles and redraws their rows. */
    public void updateCommentCount(long groupId, int count) {
        for (CellRef cell : mData) {
            if (cell != null && cell.article != null && cell.article.mGroupId == groupId) {
                cell.article.mCommentCount = count;
                notifyCellChanged(cell);
            }
        }
    }

    /** Drops the cells of the user's items from items (the list's data) and redraws. */
    public void removeUserCells(List<CellRef> items, String category, long userId, int listType) {
        removeCells(items, cell -> cell.article != null && cell.article.mSubscribeItem != null
                && cell.article.mSubscribeItem.getUserId() == userId);
    }

    /** Drops the cells of the item with that key from items (the list's data) and redraws. */
    public void removeCellByKey(List<CellRef> items, String itemKey, int listType) {
        removeCells(items, cell -> cell.article != null && itemKey != null && itemKey.equals(cell.article.getItemKey()));
    }

    private interface CellFilter {
        boolean matches(CellRef cell);
    }

    private void removeCells(List<CellRef> items, CellFilter filter) {
        boolean removed = false;
        for (Iterator<CellRef> it = items.iterator(); it.hasNext(); ) {
            CellRef cell = it.next();
            if (cell != null && filter.matches(cell)) {
                it.remove();
                removed = true;
            }
        }
        if (removed) {
            updateData(items);
        }
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerViewRef.get();
    }

    /** Lets go of the views the list is shown in, when its page is destroyed. */
    public void release() {
        mRecyclerViewRef.clear();
        hostViewRef = null;
    }

    public void setCategory(CategoryItem category) {
        this.mCategory = category;
    }

    public CategoryItem getCategory() {
        return mCategory;
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        mRecyclerViewRef = new WeakReference<>(recyclerView);
    }

    /** Adds the load-more row made from layoutRes; listener is told when its view is made. */
    public void setFooter(int layoutRes, FeedActionListener listener) {
        this.mFooterLayout = layoutRes;
        this.mFooterListener = listener;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return deleteMode;
    }

    /** A list of the user's own items (likes, history), whose rows can be picked in edit mode. */
    private boolean favorMode;
    private boolean selectable;
    /** The list's scroll state (RecyclerView's idle 0, dragging 1, settling 2). */
    private int scrollState;

    public void setFavorMode(boolean favorMode) {
        this.favorMode = favorMode;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isSelectable() {
        return favorMode && selectable;
    }

    public void setScrollState(int scrollState) {
        this.scrollState = scrollState;
        mFlingFlag.set(scrollState == RecyclerView.SCROLL_STATE_SETTLING);
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    /** Rows take the mode when they are made (ArticleFeedHolder), so the list makes them again where it stands. */
    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        RecyclerView recyclerView = mRecyclerViewRef.get();
        if (recyclerView != null) {
            Parcelable position = recyclerView.getLayoutManager().onSaveInstanceState();
            recyclerView.setAdapter(this);
            recyclerView.getLayoutManager().onRestoreInstanceState(position);
        }
    }

    public ArticleActionListener getCallback() {
        return callback;
    }

    public void setCallback(ArticleActionListener callback) {
        this.callback = callback;
    }

    /** The place the list shows, when its page has one. */
    public PoiItem getPoiItem() {
        return mListCtx != null ? mListCtx.getPoiItem() : null;
    }

    /** The list came into view again: its rows are told. */
    public void onResume() {
        dispatchVisibility(true);
    }

    public void onPause() {
        dispatchVisibility(false);
    }

    private void dispatchVisibility(boolean visible) {
        RecyclerView recyclerView = mRecyclerViewRef.get();
        if (recyclerView == null) {
            return;
        }
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if (holder instanceof FeedItem2.FeedItemHolder && ((FeedItem2.FeedItemHolder) holder).getItem() instanceof ArticleFeedHolder) {
                ((ArticleFeedHolder) ((FeedItem2.FeedItemHolder) holder).getItem()).onVisibilityChanged(visible);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData.size() + getHeaderCount() + (mFooterLayout != 0 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            return VIEW_TYPE_HEADER;
        }
        int dataPosition = position - getHeaderCount();
        if (dataPosition >= mData.size()) {
            return VIEW_TYPE_FOOTER;
        }
        CellRef cell = mData.get(dataPosition);
        if (cell == null) {
            return VIEW_TYPE_DEFAULT;
        }
        int style = mComponent instanceof FeedContentFragment ? ((FeedContentFragment) mComponent).getItemStyle(cell) : -1;
        if (style >= 0) {
            return style;
        }
        if (cell.cellType == RecommendUserCard.CELL_TYPE) {
            return VIEW_TYPE_CELL_420;
        }
        return ArticleViewTypeResolver.resolveViewType(cell, mListType, ViewUtils.getScreenWidth(mContext), 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        if (viewType == VIEW_TYPE_HEADER) {
            return headerHolder;
        }
        if (viewType == VIEW_TYPE_FOOTER) {
            View footer = LayoutInflater.from(context).inflate(mFooterLayout, parent, false);
            if (mFooterListener != null) {
                mFooterListener.onFooterCreated(footer);
            }
            return new RecyclerView.ViewHolder(footer) { };
        }
        if (viewType == VIEW_TYPE_CELL_9527) {
            // The loading placeholder that a page shows in place of its cells (CellRef 9527).
            return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.feed_list_loading_item, parent, false)) { };
        }
        if (viewType == VIEW_TYPE_CELL_420) {
            RecommendSubscriptionHolder recommend = new RecommendSubscriptionHolder(
                    LayoutInflater.from(context).inflate(R.layout.recommend_subscription_card, parent, false), mListCtx);
            recommend.setListener(new RecommendCardHost(this));
            return recommend;
        }
        if (viewType == VIEW_TYPE_CELL_4) {
            return new AdFeedItem.AdHolder(new AdFeedItem(parent, mListCtx));
        }
        BaseFeedHolder cardHolder = createCardHolder(viewType, parent, context);
        if (cardHolder != null) {
            return cardHolder;
        }
        ArticleFeedHolder item = OpinionServiceHolder.INSTANCE.getCellFactory()
                .createCell(viewType, parent, context, this, mListCtx, mListType);
        if (item == null) {
            item = createFeedHolder(viewType, parent, context);
        }
        if (item != null) {
            return new FeedItem2.FeedItemHolder(item.getRootView(), item);
        }
        ViewHolderFactory cardFactory = ComponentRegistry.getOrNull(ViewHolderFactory.class);
        BaseFeedHolder card = cardFactory != null
                ? cardFactory.createViewHolder(viewType, parent, context, this, mListCtx, mEventParamHelper) : null;
        if (card != null) {
            return card;
        }
        DefaultItem defaultItem = new DefaultItem(parent, this, context, mListCtx, mListType);
        return new FeedItem2.FeedItemHolder(defaultItem.getRootView(), defaultItem);
    }

    /** The feed's own holder for an article view type, or null when it has none. */
    protected ArticleFeedHolder createFeedHolder(int viewType, ViewGroup parent, Context context) {
        switch (viewType) {
            case VIEW_TYPE_STYLE_0:
            case VIEW_TYPE_STYLE_1:
            case VIEW_TYPE_STYLE_3:
                return new VenusArticleViewHolder(parent, this, context, mListCtx, mListType, new DefaultTextPaintProvider());
            case VIEW_TYPE_STYLE_5:
                return new ArticleVideoLargeViewHolderVenusOpt(parent, this, context, mListCtx, mListType, null);
            case VIEW_TYPE_STYLE_11:
                return new ImmersiveVideoViewHolder(parent, this, context, mListCtx, mListType);
            case VIEW_TYPE_STYLE_73:
                return new CouponRightImageViewHolder(parent, this, context, mListCtx, mListType);
            case VIEW_TYPE_STYLE_74:
                return new EventsRightImageViewHolder(parent, this, context, mListCtx, mListType);
            case VIEW_TYPE_STYLE_75:
            case VIEW_TYPE_STYLE_76:
                return new CouponEventsLargeImageViewHolder(parent, this, context, mListCtx, mListType);
            default:
                return null;
        }
    }

    /** The feed's own card for a cell view type (topics, banners), or null when it has none. */
    protected BaseFeedHolder createCardHolder(int viewType, ViewGroup parent, Context context) {
        switch (viewType) {
            case VIEW_TYPE_CELL_90:
                return new TopicCardHolder(parent, context, this, mListCtx, mEventParamHelper);
            case VIEW_TYPE_CELL_414:
                return new TopicCardMiddleHolder(parent, context, this, mListCtx, mEventParamHelper);
            case VIEW_TYPE_CELL_415:
                return new TopicCardSmallHolder(parent, context, this, mListCtx, mEventParamHelper);
            case VIEW_TYPE_CELL_11:
                return new BannerCardHolder(parent, context, this, mListCtx, mEventParamHelper);
            default:
                return null;
        }
    }

    /** Takes the cell at dataPosition off the list. */
    public void removeCellAt(int dataPosition) {
        if (dataPosition >= 0 && dataPosition < mData.size()) {
            mData.remove(dataPosition);
            notifyItemRemoved(getHeaderCount() + dataPosition);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, new ArrayList<>());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        int dataPosition = position - getHeaderCount();
        if (dataPosition < 0 || dataPosition >= mData.size()) {
            return;
        }
        CellRef cell = mData.get(dataPosition);
        if (holder instanceof FeedItem2.FeedItemHolder) {
            FeedItem2 item = ((FeedItem2.FeedItemHolder) holder).getItem();
            if (item instanceof ArticleFeedHolder) {
                ((ArticleFeedHolder) item).bindCellData(cell, dataPosition, Boolean.FALSE, payloads);
            }
        } else if (holder instanceof AdFeedItem.AdHolder) {
            ((AdFeedItem.AdHolder) holder).getItem().bindCell(cell);
        } else if (holder instanceof BaseFeedHolder) {
            ((BaseFeedHolder) holder).bindCell(cell, dataPosition, mFlingFlag, payloads);
        } else if (holder instanceof RecommendSubscriptionHolder) {
            RecommendUserCard card = cell.getData(RecommendUserCard.class);
            if (card != null && card.getShownUser() != null) {
                ((RecommendSubscriptionHolder) holder).bind(cell, card.getShownUser(), dataPosition, 0);
                ((RecommendSubscriptionHolder) holder).updateFollowState(card.getShownUser().getIsFollowed());
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof FeedItem2.FeedItemHolder && ((FeedItem2.FeedItemHolder) holder).getItem() instanceof ArticleFeedHolder) {
            ArticleFeedHolder item = (ArticleFeedHolder) ((FeedItem2.FeedItemHolder) holder).getItem();
            item.onViewRecycled();
            if (mListCtx != null) {
                mListCtx.onItemRecycled(item.getCellRef());
            }
        } else if (holder instanceof BaseFeedHolder) {
            ((BaseFeedHolder) holder).onViewRecycled();
        }
    }

    /** The row of a cell that no other holder draws: its title and source. */
    static class DefaultItem extends ArticleFeedHolder {
        private TextView titleView;
        private TextView sourceView;

        DefaultItem(ViewGroup parent, ArticleListAdapter listAdapter, Context context, ArticleFeedCallback listCtx, int listType) {
            super(parent, listAdapter, context, listCtx, listType);
        }

        @Override
        protected void findViews(View view) {
            super.findViews(view);
            titleView = view.findViewById(R.id.feed_item_title);
            sourceView = view.findViewById(R.id.feed_item_source);
            view.setOnClickListener(v -> {
                if (mListCtx != null) {
                    mListCtx.bindItemView(mCellRef, v);
                }
            });
        }

        @Override
        protected void bindCell() {
            Article article = mCellRef != null ? mCellRef.article : null;
            titleView.setText(article != null ? article.mTitle : null);
            sourceView.setText(article != null ? article.mSource : null);
        }

        @Override
        protected int getLayoutRes() {
            return R.layout.feed_list_text_item;
        }
    }
}
