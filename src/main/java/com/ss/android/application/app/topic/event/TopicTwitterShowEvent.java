package com.ss.android.application.app.topic.event;

import com.ss.android.framework.statistic.event.StatisticEvent2;
import com.ss.android.framework.statistic.params.EventParamHelper;

/**
 * A topic page's Twitter module scrolled into view ("topic_twitter_show"), with the module's
 * params.
 */
public class TopicTwitterShowEvent extends StatisticEvent2 {
    public TopicTwitterShowEvent(EventParamHelper helper) {
        if (helper != null) {
            combineMapV3(helper.getParams());
        }
    }

    @Override
    public String getTagName() {
        return "topic_twitter_show";
    }
}
