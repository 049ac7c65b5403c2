package com.ss.android.application.article.article;

/**
 * What kind of cell an article cell is, for the list that opens it.
 */
public class ArticleUtils {
    /** The category of the immersive video feed. */
    public static final String IMMERSIVE_CATEGORY = "541";

    public static boolean isWebListStyle(int listStyle) {
        return ArticleTypes.isWebStyle(listStyle);
    }

    /** A video cell of the immersive video feed. */
    public static boolean isImmersiveVideo(CellRef cell) {
        return cell != null && IMMERSIVE_CATEGORY.equals(cell.category) && cell.article != null && cell.article.hasVideo();
    }

    /** A user's post that reposts another item; its comments open in a dialog over the list. */
    public static boolean isRepostComment(CellRef cell) {
        return cell != null && cell.article != null && cell.article.isOpinion() && cell.article.mRepostArticle != null;
    }

    /** A cell whose video the list may play by itself. */
    public static boolean isAutoPlayVideo(CellRef cell) {
        return cell != null && cell.article != null && cell.article.hasVideo() && cell.article.mVideo.isValid();
    }
}
