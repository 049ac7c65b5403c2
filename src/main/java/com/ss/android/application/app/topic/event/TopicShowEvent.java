package com.ss.android.application.app.topic.event;

import com.ss.android.framework.statistic.event.StatisticEvent2;
import com.ss.android.framework.statistic.params.EventParamHelper;

/**
 * A topic page shown ("topic_show"), with the params of the page (forum id, where it was opened
 * from...).
 */
public class TopicShowEvent extends StatisticEvent2 {
    public TopicShowEvent(EventParamHelper helper) {
        if (helper != null) {
            combineMapV3(helper.getParams());
        }
    }

    @Override
    public String getTagName() {
        return "topic_show";
    }
}
