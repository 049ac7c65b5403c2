/*
 * Maps a feed CellRef to an ArticleListAdapter view-type constant. resolveViewType switches on
 * cellType, and most codes map one to one. Code 0 defers to resolveStyleViewType, which asks
 * FeedHolderUtils for a style code from the source, screen width and dislike margin, stores that
 * code on the cell, and maps it to a style constant. Code 82 defers to resolveTopicViewType, which
 * picks one of two topic constants from the cell's TopicRecommendModel. Any unlisted code in
 * either switch falls back to VIEW_TYPE_DEFAULT. isSpecialCardType separately checks four style
 * codes that resolveStyleViewType folds into shared constants.
 */
package com.ss.android.application.article.feed.context.helper;

import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.holder.util.FeedHolderUtils;
import com.ss.android.buzz.feed.data.TopicRecommendModel;

public class ArticleViewTypeResolver {

    /**
     * item must be non-null, because item.cellType is read before any null check. The two private
     * helpers, by contrast, return VIEW_TYPE_DEFAULT for null. fromWhere, screenWidth and
     * dislikeMarginRight matter only when cellType is 0.
     */
    public static int resolveViewType(CellRef item, int fromWhere, int screenWidth, int dislikeMarginRight) {
        // Kept for any cellType not listed below; for example, a cellType of 3 returns
        // VIEW_TYPE_DEFAULT.
        int ret = ArticleListAdapter.VIEW_TYPE_DEFAULT;
        // The negative codes -4 to -1 and each listed positive code map to one fixed constant;
        // only 0 and 82 need further data from the cell.
        switch (item.cellType) {
            case -4:
                ret = ArticleListAdapter.VIEW_TYPE_CELL_NEGATIVE_4;
                break;
            case -3:
                ret = ArticleListAdapter.VIEW_TYPE_CELL_NEGATIVE_3;
                break;
            case -2:
                ret = ArticleListAdapter.VIEW_TYPE_CELL_NEGATIVE_2;
                break;
            case -1:
                ret = ArticleListAdapter.VIEW_TYPE_CELL_NEGATIVE_1;
                break;
            case 0:
                // This is the only branch that uses the layout arguments and the only one that
                // writes item.viewType.
                ret = resolveStyleViewType(item, fromWhere, screenWidth, dislikeMarginRight);
                break;
            case 4:
                ret = ArticleListAdapter.VIEW_TYPE_CELL_4;
                break;
            case 5:
                ret = ArticleListAdapter.VIEW_TYPE_CELL_5;
                break;
            case 11:
                ret = ArticleListAdapter.VIEW_TYPE_CELL_11;
                break;
            case 21:
                ret = ArticleListAdapter.VIEW_TYPE_CELL_21;
                break;
            case 30:
                ret = ArticleListAdapter.VIEW_TYPE_CELL_30;
                break;
            case 50:
                ret = ArticleListAdapter.VIEW_TYPE_CELL_50;
                break;
            case 70:
                ret = ArticleListAdapter.VIEW_TYPE_CELL_70;
                break;
            case 82:
                ret = resolveTopicViewType(item);
                break;
            case 90:
                ret = ArticleListAdapter.VIEW_TYPE_CELL_90;
                break;
            case 406:
                ret = ArticleListAdapter.VIEW_TYPE_CELL_406;
                break;
            case 409:
                ret = ArticleListAdapter.VIEW_TYPE_CELL_409;
                break;
            case 410:
                ret = ArticleListAdapter.VIEW_TYPE_CELL_410;
                break;
            case 411:
                ret = ArticleListAdapter.VIEW_TYPE_CELL_411;
                break;
            case 414:
                ret = ArticleListAdapter.VIEW_TYPE_CELL_414;
                break;
            case 415:
                ret = ArticleListAdapter.VIEW_TYPE_CELL_415;
                break;
            case 417:
                ret = ArticleListAdapter.VIEW_TYPE_CELL_417;
                break;
            case 418:
                ret = ArticleListAdapter.VIEW_TYPE_CELL_418;
                break;
            case 419:
                ret = ArticleListAdapter.VIEW_TYPE_CELL_419;
                break;
            case 1001:
                ret = ArticleListAdapter.VIEW_TYPE_CELL_1001;
                break;
            case 1002:
                ret = ArticleListAdapter.VIEW_TYPE_CELL_1002;
                break;
            case 9527:
                ret = ArticleListAdapter.VIEW_TYPE_CELL_9527;
                break;
            case 9528:
                ret = ArticleListAdapter.VIEW_TYPE_CELL_9528;
                break;
            default:
                break;
        }
        return ret;
    }

    private static int resolveTopicViewType(CellRef cellRef) {
        int ret = ArticleListAdapter.VIEW_TYPE_DEFAULT;
        if (cellRef == null) {
            return ret;
        }

        // A cell without TopicRecommendModel data keeps VIEW_TYPE_DEFAULT rather than a topic
        // constant.
        TopicRecommendModel topicRecommendModel = cellRef.getData(TopicRecommendModel.class);
        if (topicRecommendModel == null) {
            return ret;
        }
        // Any non-zero forum style, for example 1 or 2, selects the forum variant; 0 selects the
        // plain topic-recommend constant.
        return topicRecommendModel.getForumStyle() != 0 ?
                ArticleListAdapter.VIEW_TYPE_TOPIC_RECOMMEND_FORUM : ArticleListAdapter.VIEW_TYPE_TOPIC_RECOMMEND;
    }

    private static int resolveStyleViewType(CellRef item, int fromWhere, int screenWidth, int dislikeMarginRight) {
        int ret = ArticleListAdapter.VIEW_TYPE_DEFAULT;
        if (item != null) {
            int viewType = FeedHolderUtils.getViewType(fromWhere, item, screenWidth, dislikeMarginRight);
            // The raw style code is written to the cell before mapping, even when it maps to
            // default. For example, code 52 stays 52 on item.viewType while the adapter type
            // becomes VIEW_TYPE_STYLE_48.
            item.viewType = viewType;

            switch (viewType) {
                case 0:
                    ret = ArticleListAdapter.VIEW_TYPE_STYLE_0;
                    break;
                case 1:
                    ret = ArticleListAdapter.VIEW_TYPE_STYLE_1;
                    break;
                case 2:
                    ret = ArticleListAdapter.VIEW_TYPE_STYLE_2;
                    break;
                case 3:
                    ret = ArticleListAdapter.VIEW_TYPE_STYLE_3;
                    break;
                case 4:
                    ret = ArticleListAdapter.VIEW_TYPE_STYLE_4;
                    break;
                // Codes 5 and 16 share one adapter constant.
                case 5:
                case 16:
                    ret = ArticleListAdapter.VIEW_TYPE_STYLE_5;
                    break;
                case 6:
                    ret = ArticleListAdapter.VIEW_TYPE_STYLE_6;
                    break;
                case 8:
                    ret = ArticleListAdapter.VIEW_TYPE_STYLE_8;
                    break;
                case 11:
                    ret = ArticleListAdapter.VIEW_TYPE_STYLE_11;
                    break;
                case 12:
                    ret = ArticleListAdapter.VIEW_TYPE_STYLE_12;
                    break;
                case 13:
                    ret = ArticleListAdapter.VIEW_TYPE_STYLE_13;
                    break;
                case 17:
                    ret = ArticleListAdapter.VIEW_TYPE_STYLE_17;
                    break;
                case 18:
                    ret = ArticleListAdapter.VIEW_TYPE_STYLE_18;
                    break;
                case 19:
                    ret = ArticleListAdapter.VIEW_TYPE_STYLE_19;
                    break;
                case 20:
                    ret = ArticleListAdapter.VIEW_TYPE_STYLE_20;
                    break;
                case 21:
                    ret = ArticleListAdapter.VIEW_TYPE_STYLE_21;
                    break;
                case 22:
                    ret = ArticleListAdapter.VIEW_TYPE_STYLE_22;
                    break;
                case 23:
                    ret = ArticleListAdapter.VIEW_TYPE_STYLE_23;
                    break;
                case 24:
                    ret = ArticleListAdapter.VIEW_TYPE_STYLE_24;
                    break;
                case 31:
                    ret = ArticleListAdapter.VIEW_TYPE_STYLE_31;
                    break;
                case 32:
                    ret = ArticleListAdapter.VIEW_TYPE_STYLE_32;
                    break;
                case 46:
                    ret = ArticleListAdapter.VIEW_TYPE_STYLE_46;
                    break;
                case 47:
                    ret = ArticleListAdapter.VIEW_TYPE_STYLE_47;
                    break;
                // 48, 52 and 53 share VIEW_TYPE_STYLE_48; 52 and 53 are also accepted by
                // isSpecialCardType.
                case 48:
                case 52:
                case 53:
                    ret = ArticleListAdapter.VIEW_TYPE_STYLE_48;
                    break;
                case 49:
                    ret = ArticleListAdapter.VIEW_TYPE_STYLE_49;
                    break;
                case 50:
                    ret = ArticleListAdapter.VIEW_TYPE_STYLE_50;
                    break;
                case 51:
                    ret = ArticleListAdapter.VIEW_TYPE_STYLE_51;
                    break;
                case 55:
                    ret = ArticleListAdapter.VIEW_TYPE_STYLE_55;
                    break;
                case 56:
                    ret = ArticleListAdapter.VIEW_TYPE_STYLE_56;
                    break;
                case 57:
                    ret = ArticleListAdapter.VIEW_TYPE_STYLE_57;
                    break;
                // 58, 62 and 63 share VIEW_TYPE_STYLE_58; 62 and 63 are also accepted by
                // isSpecialCardType.
                case 58:
                case 62:
                case 63:
                    ret = ArticleListAdapter.VIEW_TYPE_STYLE_58;
                    break;
                case 59:
                    ret = ArticleListAdapter.VIEW_TYPE_STYLE_59;
                    break;
                case 60:
                    ret = ArticleListAdapter.VIEW_TYPE_STYLE_60;
                    break;
                case 61:
                    ret = ArticleListAdapter.VIEW_TYPE_STYLE_61;
                    break;
                case 64:
                    ret = ArticleListAdapter.VIEW_TYPE_STYLE_64;
                    break;
                case 70:
                    ret = ArticleListAdapter.VIEW_TYPE_STYLE_70;
                    break;
                case 71:
                    ret = ArticleListAdapter.VIEW_TYPE_STYLE_71;
                    break;
                case 72:
                    ret = ArticleListAdapter.VIEW_TYPE_STYLE_72;
                    break;
                case 73:
                    ret = ArticleListAdapter.VIEW_TYPE_STYLE_73;
                    break;
                case 74:
                    ret = ArticleListAdapter.VIEW_TYPE_STYLE_74;
                    break;
                case 75:
                    ret = ArticleListAdapter.VIEW_TYPE_STYLE_75;
                    break;
                case 76:
                    ret = ArticleListAdapter.VIEW_TYPE_STYLE_76;
                    break;
                // Unlisted codes such as 7, 9, 10, 14, 15, 25 to 30, 33 to 45, 54 and 65 to 69
                // return VIEW_TYPE_DEFAULT.
                default:
                    break;
            }
        }
        return ret;
    }

    /**
     * Returns true only for 52, 53, 62 and 63. The mapped adapter constant cannot tell these codes
     * apart from 48 or 58, but item.viewType keeps the raw code that this check accepts.
     */
    public static boolean isSpecialCardType(int type) {
        return type == 52 ||
                type == 53 ||
                type == 62 ||
                type == 63;
    }
}
