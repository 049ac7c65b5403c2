package com.ss.android.application.app.topic;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.ss.android.application.article.article.CellRef;
import com.ss.android.framework.statistic.params.EventParamHelper;

/**
 * Opens the page of a cell's topic: the first topic of a topic card (cells 90, 414, 415), or of
 * the cell's article otherwise, through the topic navigator (TopicHolder).
 */
public class TopicRouter {
    private static final TopicRouter INSTANCE = new TopicRouter();

    public static TopicRouter getInstance() {
        return INSTANCE;
    }

    /** False when the cell has no topic. */
    public boolean openTopic(Fragment fragment, Activity activity, CellRef cell, EventParamHelper helper) {
        long topicId;
        if (cell.topicList != null && !cell.topicList.isEmpty()) {
            topicId = cell.topicList.get(0).getId();
        } else if (cell.hasTopics()) {
            topicId = cell.article.mTopicList.get(0).getId();
        } else {
            return false;
        }
        TopicHolder.getNavigator().openTopic(activity, topicId, helper);
        return true;
    }
}
