package com.ss.android.application.article.video.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.ss.android.application.article.video.event.VideoCommentCloseEvent;
import com.ss.android.article.master.R;

import org.greenrobot.eventbus.EventBus;

/**
 * The comments of a video, over the page that plays it. Its arguments are the comment page's
 * extras (group_id names the video's article). Closing it posts VideoCommentCloseEvent, so that
 * the page brings the video's row up to date.
 */
public class VideoCommentDialog extends DialogFragment {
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
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        long groupId = getArguments() != null ? getArguments().getLong("group_id", 0L) : 0L;
        EventBus.getDefault().post(new VideoCommentCloseEvent(groupId));
    }
}
