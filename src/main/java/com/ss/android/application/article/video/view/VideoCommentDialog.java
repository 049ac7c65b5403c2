package com.ss.android.application.article.video.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.detail.newdetail.comment.TopicDetailPage;
import com.ss.android.application.article.feed.FeedParams;
import com.ss.android.application.article.video.event.VideoCommentCloseEvent;
import com.ss.android.article.master.R;
import com.ss.android.application.commentbusiness.comment.list.list.view.CommentDetailView;

import org.greenrobot.eventbus.EventBus;

/**
 * The comments of a video, over the page that plays it. Its arguments are the comment page's
 * extras: the article's ids (group_id, item_id, aggr_type), or else the feed's list that the page
 * kept for the detail pages (list_type, under key "0") with the article at its position. Closing
 * it posts VideoCommentCloseEvent, so that the page brings the video's row up to date.
 */
public class VideoCommentDialog extends DialogFragment {
    /** The key a feed keeps its list under for the pages it opens. */
    static final String DETAIL_KEY = "0";

    public static VideoCommentDialog newInstance(Intent intent) {
        VideoCommentDialog dialog = new VideoCommentDialog();
        dialog.setArguments(intent.getExtras() != null ? intent.getExtras() : new Bundle());
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_comment_dialog, container, false);
        view.findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            CommentDetailView list = new CommentDetailView();
            list.setArguments(TopicDetailPage.buildArguments(null, article()));
            getChildFragmentManager().beginTransaction().replace(R.id.video_comment_list, list).commit();
        }
    }

    /** The article the comments are of, or null when the arguments name none. */
    private Article article() {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        long groupId = args.getLong(TopicDetailPage.ARG_GROUP_ID, 0L);
        if (groupId > 0) {
            return new Article(groupId, args.getLong(TopicDetailPage.ARG_ITEM_ID, 0L), args.getInt(TopicDetailPage.ARG_AGGR_TYPE, 0));
        }
        FeedParams list = AppData.getInstance().getArticleList(args.getInt("list_type", 1), DETAIL_KEY);
        if (list == null || list.cells == null || list.position < 0 || list.position >= list.cells.size()) {
            return null;
        }
        CellRef cell = list.cells.get(list.position);
        return cell != null ? cell.article : null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Article article = article();
        EventBus.getDefault().post(new VideoCommentCloseEvent(article != null ? article.mGroupId : 0L));
    }
}
