/*
 * Comment list shown as a closable panel over a detail page, built on CommentSectionFragment.
 * newInstance packs the article summary, keyboard flag, style and log extra into the arguments.
 * onViewCreated wires the CommentRootView's drag-to-dismiss and the close and add-comment clicks.
 * The close button, drag dismissal and tryDismissComment all end in notifyDismiss, which informs a
 * weakly held FragmentDismissListener at most once.
 */
package com.ss.android.application.article.detail.newdetail.video;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.detail.newdetail.CommentToolBar;
import com.ss.android.application.article.detail.newdetail.comment.CommentSectionFragment;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentDetailHelper;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentRootView;
import com.ss.android.application.article.view.SafeClickListener;
import com.ss.android.article.master.R;

import java.lang.ref.WeakReference;

public class CommentSectionDialogFragment extends CommentSectionFragment implements CommentRootView.DragDismissListener {

    /**
     * doClick does nothing when mSelected is true. The close button notifies the listener
     * directly, without calling onCommentDismiss.
     */
    private class CommentBarClickListener extends SafeClickListener {

        @Override
        public void doClick(View view, boolean mSelected) {
            if (mSelected) return;
            switch (view.getId()) {
                case R.id.add_comment_bar:
                    if (CommentSectionDialogFragment.this.isAdded()) {
                        CommentSectionDialogFragment.this.showCommentInput("bottom_bar");
                    }
                    break;

                case R.id.btn_close:
                    CommentSectionDialogFragment.this.commentRootView.close();
                    notifyDismiss();
                    break;
            }
        }
    }

    CommentRootView commentRootView;

    private View.OnClickListener clickListener = new CommentBarClickListener();

    /**
     * Held weakly so the panel does not keep its owner alive.
     */
    private WeakReference<FragmentDismissListener> dismissListenerRef;

    /**
     * 确保dismiss回调只调用一次
     */
    private boolean dismissNotified = false;

    public static CommentSectionDialogFragment newInstance(Article article, boolean showKeyboard, String logExtra) {
        CommentSectionDialogFragment result = new CommentSectionDialogFragment();
        result.setArguments(createArguments(article, showKeyboard, logExtra));
        return result;
    }

    private static Bundle createArguments(Article article, boolean showKeyboard, String logExtra) {
        Bundle arg = new Bundle();
        arg.putParcelable("arg_article_summary", new CommentSectionFragment.ArticleSummary(article));
        arg.putBoolean("show_keyboard", showKeyboard);
        // Style 2 is chosen when the app is in immersive style and 0 otherwise.
        arg.putInt("arg_style", AppData.getInstance().isImmersiveStyle() ? 2 : 0);
        arg.putString("log_extra", logExtra);
        return arg;
    }

    @Override
    protected void initEventParams() {
        super.initEventParams();
        eventParamHelper.put("comment_view_position", "comment_area");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        commentRootView = (CommentRootView) view;
        commentRootView.setOnInterceptTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Masking with 255 gives the action, and 0 is ACTION_DOWN. On touch down the
                // parent is asked not to intercept, so it cannot take over the gesture. Returning
                // false lets normal touch handling continue.
                if (((motionEvent.getAction()) & 255) == 0) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
        commentRootView.setOnDragListener(this);
        view.findViewById(R.id.btn_close).setOnClickListener(clickListener);
        ((CommentToolBar)view.findViewById(R.id.add_comment_bar)).setOnClickListener(clickListener);

        eventParamHelper.put("enter_profile_click_by", "detail_page_comment_list");
    }

    @Override
    protected boolean parseArguments() {
        // Returns true even when the superclass fails, but the enter_from and category_name extras
        // are copied only after a successful parse.
        if (super.parseArguments()) {
            Bundle args = getArguments();
            if (args != null) {
                String enterFrom = args.getString("key_enter_from");
                if (!TextUtils.isEmpty(enterFrom)) {
                    eventParamHelper.put("enter_from", enterFrom);
                }
                String categoryName = args.getString("key_category_name");
                if (!TextUtils.isEmpty(categoryName)) {
                    eventParamHelper.put("category_name", categoryName);
                }
            }
            eventParamHelper.put("comment_view_position", "comment_area");
        }
        return true;
    }

    @Override
    public boolean canDismissByDrag(View view) {
        // Drag dismissal is allowed only while attached, with no comment detail child open, no
        // input showing and the list scrolled to the very top.
        return isAdded()
                && !CommentDetailHelper.isShowing(getChildFragmentManager())
                && !isInputShowing()
                && getFirstVisiblePosition() <= 0
                && getListScrollY() <= 0;
    }

    @Override
    public void onDismissByDrag(View view) {
        if (!isAdded()) {
            return;
        }
        // Runs the dismiss callbacks first, then a transaction on getFragmentManager() for this
        // fragment.
        onCommentDismiss();
        getFragmentManager().a().a(0).a(this).f();
    }

    public void setDismissListener(FragmentDismissListener fragmentDismissListener) {
        dismissListenerRef = new WeakReference<>(fragmentDismissListener);
    }

    /**
     * 关闭评论区
     */
    public boolean tryDismissComment() {
        // Closes an open comment detail child first and returns true, leaving the panel open.
        // Otherwise dismisses the panel and returns commentRootView.close()'s result.
        if (CommentDetailHelper.isShowing(getChildFragmentManager())) {
            // 通知子页面关闭
            CommentDetailHelper.dismiss(getChildFragmentManager());
            return true;
        } else {
            onCommentDismiss();
            return commentRootView.close();
        }
    }

    @Override
    protected void updateViewPosition() {
        if (eventParamHelper != null) {
            eventParamHelper.put("comment_view_position", "comment_area");
        }
    }

    @Override
    public void onCommentDismiss() {
        super.onCommentDismiss();
        notifyDismiss();
    }

    void notifyDismiss() {
        // The flag is set only when a live listener is actually called, so a cleared reference
        // does not use up the single notification. setDismissListener does not reset the flag.
        if (dismissListenerRef != null && !dismissNotified) {
            FragmentDismissListener listener = dismissListenerRef.get();
            if (listener != null) {
                dismissNotified = true;
                listener.onFragmentDismiss();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_video_comment_fragment;
    }

    public interface FragmentDismissListener {

        void onFragmentDismiss();
    }
}
