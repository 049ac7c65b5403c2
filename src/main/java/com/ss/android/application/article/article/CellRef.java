package com.ss.android.application.article.article;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.topic.model.TopicInfo;
import com.ss.android.buzz.feed.data.BuzzFeedItem;
import com.ss.android.application.article.ad.model.ad.AdInfo;
import com.ss.android.application.article.ad.model.ad.FeedAd;
import com.ss.android.application.article.addata.AdData;
import com.ss.android.application.article.feed.weather.WeatherModel;
import com.ss.android.card.CardItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One cell of a feed list as the server sent it: its type and category, and the item it shows. A
 * plain cell carries its article; container cells (types 11, 21, 30 and 70) carry the cells they
 * group and the index of the one in front.
 */
public class CellRef {
    public int cellType;
    public String category;
    public String subCategory;
    public long behotTime;
    public Article article;
    public String categoryParameter;
    public String logExtra;
    /**
     * Cells grouped by a type 11 cell, and the index of the one in front.
     */
    public List<CellRef> childCells;
    public int childIndex;
    /**
     * Cells grouped by a type 21, 30 or 70 cell; type 21 fronts the one at listIndex, types 30
     * and 70 the one at groupIndex.
     */
    public List<CellRef> cells;
    public int listIndex;
    public int groupIndex;
    /** The same groups as the feed list reads them: type 11's cells and front index, 21's, 30's and 70's. */
    public List<CellRef> combineCells;
    public int combineIndex;
    public List<CellRef> channelCells;
    public int channelIndex;
    public int carouselIndex;
    /** The key the cell is stored under: its item's key, or its type and time for other cells. */
    public String key;
    /** How the cell is drawn ("cell_style"); 25 is a text-only cell that needs a title or brief. */
    public int style;
    /** The style in the favorites list. */
    public int favoriteStyle;
    /** The ad of a type 4 cell. */
    public AdInfo ad;
    /** A card cell's model, as a card parser read it. */
    public CardItem cardItem;
    /** Where the cell sits in a hot-news group, for logging. */
    public int logIndex;
    public long logTime;
    /** A hot-news group's header data. */
    public HotInfo hotInfo;
    /** A hot-news group's footer data. */
    public GroupInfo groupInfo;
    /** A type 30 card's weather, and the title and subtitle of the place tapped to open its page. */
    public WeatherModel weatherModel;
    public String clickPositionTitle;
    public String clickPositionSubTitle;

    /** The title and time of a hot-news group. */
    public static class HotInfo {
        public String title;
        public long time;
    }

    /** The footer of a hot-news group: how many items it holds and where "more" leads. */
    public static class GroupInfo {
        public int itemCount;
        public String moreText;
        public String moreUrl;
    }

    public CellRef() {
    }

    /** A cell of the given type that holds no item, such as a list's loading row. */
    public CellRef(int cellType) {
        this.cellType = cellType;
    }

    public CellRef(int cellType, String category, long behotTime, Article article) {
        this.cellType = cellType;
        this.category = category;
        this.behotTime = behotTime;
        this.article = article;
    }

    public CellRef(int cellType, String category, String subCategory, long behotTime) {
        this.cellType = cellType;
        this.category = category;
        this.subCategory = subCategory;
        this.behotTime = behotTime;
    }

    /** A type 0 cell of an article. */
    public CellRef(String category, String subCategory, long behotTime, Article article) {
        this(0, category, subCategory, behotTime);
        this.article = article;
        if (article != null) {
            this.key = article.getKey();
        }
    }

    private static Article readArticle(JSONObject json) {
        final long groupId = json.optLong("group_id");
        if (groupId <= 0L) {
            return null;
        }
        final Article article = new Article(groupId, json.optLong("item_id", groupId), json.optInt("aggr_type"));
        article.parse(BaseApplication.getApp(), json, 0);
        return article;
    }

    /** Reads an article cell; false without a group id. */
    public static boolean parseArticleCell(CellRef cellRef, JSONObject json) {
        final Article article = readArticle(json);
        if (article == null) {
            return false;
        }
        article.mBehotTime = cellRef.behotTime;
        cellRef.article = article;
        cellRef.key = article.getKey();
        cellRef.style = json.optInt("cell_style", article.mListStyle);
        cellRef.articleType = article.mListStyle;
        cellRef.cardType = json.optInt("card_type");
        cellRef.theme = json.optString("theme", null);
        return true;
    }

    /** Reads the article cells of the "items" array into the container's cells; false if none. */
    private static boolean parseChildren(CellRef cellRef, JSONObject json, int minCount) {
        final JSONArray items = json.optJSONArray("items");
        if (items == null) {
            return false;
        }
        final List<CellRef> children = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            final JSONObject item = items.optJSONObject(i);
            if (item == null) {
                continue;
            }
            final CellRef child = new CellRef(item.optInt("cell_type", 0), cellRef.category, cellRef.subCategory, cellRef.behotTime);
            if (parseArticleCell(child, item)) {
                children.add(child);
            }
        }
        if (children.size() < minCount) {
            return false;
        }
        cellRef.cells = children;
        cellRef.key = cellRef.cellType + "-" + json.optLong("id", cellRef.behotTime);
        cellRef.style = json.optInt("cell_style");
        return true;
    }

    public static boolean parseSimpleCell(CellRef cellRef, JSONObject json) {
        return parseArticleCell(cellRef, json);
    }

    public static boolean parseOptionalCell(CellRef cellRef, JSONObject json, boolean fromFeed) {
        return parseChildren(cellRef, json, 1);
    }

    public static boolean parseCountCell(CellRef cellRef, JSONObject json, boolean fromFeed) {
        return parseChildren(cellRef, json, 3);
    }

    /** A type 11 cell: its items are child cells, the first in front. */
    public static boolean parsePlainCell(CellRef cellRef, JSONObject json, boolean fromFeed) {
        if (!parseChildren(cellRef, json, 2)) {
            return false;
        }
        cellRef.childCells = cellRef.cells;
        cellRef.childIndex = 0;
        cellRef.combineCells = cellRef.cells;
        return true;
    }

    public static boolean parseBasicCell(CellRef cellRef, JSONObject json) {
        return parseChildren(cellRef, json, 1);
    }

    /** A type 21 cell: fronts the cell at "index". */
    public static boolean parseListCell(CellRef cellRef, JSONObject json) {
        if (!parseChildren(cellRef, json, 1)) {
            return false;
        }
        cellRef.listIndex = Math.max(0, Math.min(json.optInt("index"), cellRef.cells.size() - 1));
        cellRef.combineCells = cellRef.cells;
        cellRef.combineIndex = cellRef.listIndex;
        cellRef.channelCells = cellRef.cells;
        cellRef.channelIndex = cellRef.listIndex;
        return true;
    }

    /** A type 30, 70 or 417 cell: fronts the cell at "index"; a weather card (30) brings its weather ("weather_info"). */
    public static boolean parseItemsCell(CellRef cellRef, JSONObject json) {
        if (!parseChildren(cellRef, json, 1)) {
            return false;
        }
        final JSONObject weather = json.optJSONObject("weather_info");
        if (weather != null) {
            cellRef.weatherModel = com.ss.android.utils.GsonProvider.getGson().fromJson(weather.toString(), WeatherModel.class);
        }
        cellRef.groupIndex = Math.max(0, Math.min(json.optInt("index"), cellRef.cells.size() - 1));
        cellRef.channelCells = cellRef.cells;
        cellRef.carouselIndex = cellRef.groupIndex;
        return true;
    }

    public static boolean parseGalleryCell(CellRef cellRef, JSONObject json) {
        cellRef.topicList = parseTopics(json.optJSONArray("topic_list"));
        return parseChildren(cellRef, json, 1);
    }

    public static boolean parseFeedCell(CellRef cellRef, JSONObject json) {
        return parseChildren(cellRef, json, 0);
    }

    public static boolean parseTagCell(CellRef cellRef, JSONObject json) {
        return parseChildren(cellRef, json, 0);
    }

    /** A type 5 cell: an article held under "common_data". */
    public static boolean parseTimedCell(CellRef cellRef, JSONObject json, boolean fromFeed, boolean withTime) {
        final JSONObject data = json.optJSONObject("common_data");
        if (data == null) {
            return false;
        }
        return parseArticleCell(cellRef, data);
    }

    /** Reads an article cell (a topic timeline's item); false without a group id. */
    public static boolean parseBase(CellRef cellRef, JSONObject json) {
        return parseArticleCell(cellRef, json);
    }

    /** Reads what a cell carries besides its article (its log extra); the cell stays usable. */
    public static boolean parseExtended(CellRef cellRef, JSONObject json, boolean fromFeed) {
        parseExtra(cellRef, json, fromFeed);
        return true;
    }

    /** Reads the cell's log extra. */
    public static void parseExtra(CellRef cellRef, JSONObject json, boolean fromFeed) {
        final String logExtra = json.optString("log_extra");
        if (!logExtra.isEmpty()) {
            cellRef.logExtra = logExtra;
        }
    }

    /** A type 3 hot-news group: its title and time (seconds). */
    public static void parseHotNewsGroup(CellRef cellRef, JSONObject json, boolean fromFeed) {
        final HotInfo info = new HotInfo();
        info.title = json.optString("title");
        info.time = (long) (json.optDouble("hot_time", json.optDouble("behot_time", 0)) * 1000);
        cellRef.hotInfo = info;
        cellRef.key = cellRef.cellType + "-" + json.optLong("id", cellRef.behotTime);
    }

    /** Copies what cells of one group share: key, log extra and group data. */
    public static void copyBase(CellRef target, CellRef source) {
        target.key = source.key;
        target.logExtra = source.logExtra;
        target.categoryParameter = source.categoryParameter;
        target.hotInfo = source.hotInfo;
    }

    public static void parseHotNewsHeader(CellRef cellRef, JSONObject json, HotInfo info, boolean fromFeed) {
        cellRef.hotInfo = info;
    }

    public static void parseHotNewsFooter(CellRef cellRef, JSONObject json, HotInfo info, boolean fromFeed) {
        cellRef.hotInfo = info;
        final GroupInfo groupInfo = new GroupInfo();
        if (json != null) {
            groupInfo.moreText = json.optString("more_text");
            groupInfo.moreUrl = json.optString("more_url");
        }
        cellRef.groupInfo = groupInfo;
    }

    /** A type 4 cell: its ad (a FeedAd, its slot for the ad network's ad), under "ad" or the cell itself; false without an id. */
    public static boolean parseNativeAd(CellRef cellRef, JSONObject json, boolean fromFeed) {
        final JSONObject adJson = json.optJSONObject("ad") != null ? json.optJSONObject("ad") : json;
        final FeedAd ad = new FeedAd();
        ad.parse(null, adJson, true, true);
        if (ad.id <= 0L) {
            return false;
        }
        cellRef.ad = ad;
        cellRef.feedAd = ad;
        cellRef.key = "ad-" + ad.id;
        return true;
    }

    /** The cell's place in the order the server gave; negative for cells the list adds itself. */
    public int orderIndex;

    public int getIndex() {
        return orderIndex;
    }

    /** The article's type, as its list style tells it; the feed autoplays the video types. */
    public int articleType;
    /** The card the cell shows, for card cells. */
    public int cardType;
    /** The theme the server gave a grouped cell, reported with its clicks. */
    public String theme;
    /** Set when the user dismissed the cell (an ad, a card); the list drops it. */
    public boolean dismissed;
    /** Whether the cell's video is the one playing (in the immersive list). */
    public boolean playing;
    /** The cell came into the immersive list from the list it was tapped in. */
    public boolean fromImmersive;
    /** The cell is the one in the middle of the immersive list (its cover is lifted). */
    public boolean immersiveExposed;
    /** 1 once the immersive list has slid in the cell's share button. */
    public int blastState;
    /** The topics of a topic card cell (90, 414, 415). */
    public List<TopicInfo> topicList;
    /** The cell's statistics as the buzz feed keeps them, for buzz cards. */
    public BuzzFeedItem buzzItem;

    /** A type 0 cell needs its article with a group id; other cells are valid as they are. */
    public boolean isValid() {
        return cellType != 0 || article != null && article.mGroupId > 0L;
    }

    public boolean hasTopics() {
        return article != null && article.mTopicList != null && !article.mTopicList.isEmpty();
    }

    /** Whether cells of this type are kept in the feed's local store: all but the rows a list adds itself. */
    public static boolean isTrackable(int cellType) {
        return cellType >= 0;
    }

    /** The style number the list drew the cell with last. */
    public int viewType;

    /** The cell's card model when it is of that class, else null. */
    public <T> T getData(Class<T> type) {
        return type.isInstance(cardItem) ? type.cast(cardItem) : null;
    }

    /** The cell's card model when it is of that class, else null. */
    public <T> T getModel(Class<T> type) {
        return getData(type);
    }

    /** The cell's time in the feed (its behot time). */
    public long getTimestamp() {
        return behotTime;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /** The banners of a banner card (type 11): its child cells. */
    public List<CellRef> getArticleList() {
        return childCells;
    }

    /** The topics of a topic card's "topic_list"; null without one. */
    private static List<TopicInfo> parseTopics(JSONArray array) {
        if (array == null) {
            return null;
        }
        final List<TopicInfo> topics = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            final JSONObject data = array.optJSONObject(i);
            if (data != null) {
                final TopicInfo topic = new TopicInfo();
                topic.parseFromJson(data);
                topics.add(topic);
            }
        }
        return topics;
    }

    /** What a gallery cell shows over its cover: how many pictures it has; null for other cells. */
    public String getGalleryInfo() {
        if (article == null || !article.isGallery() || article.mImageInfoList == null || article.mImageInfoList.isEmpty()) {
            return null;
        }
        return String.valueOf(article.mImageInfoList.size());
    }

    /** The ad of an ad cell as the feed reads it, and the ad as the list keeps it. */
    public FeedAd feedAd;
    public AdData adData;
    /** The ad a cell belongs to; the cells of one ad group share it. 0 for none. */
    public long adId;
    /** The cards of an ad group: its video card (cell 1001, the group's head) and vertical card (1002, its tail). */
    public AdData videoAdCard;
    public AdData verticalAdCard;

    public boolean hasAdData() {
        return AdData.isValid(adData);
    }

    public boolean isAdHead() {
        return cellType == 1001;
    }

    public boolean isAdTail() {
        return cellType == 1002;
    }
}
