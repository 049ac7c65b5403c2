package com.ss.android.framework.statistic.event;

/** Statistics events of the notification list. */
public final class StatisticEvents {
    private StatisticEvents() {
    }

    /** A notification row was shown; its log_pb goes with it. */
    public static class NotificationImpressionEvent extends BaseStatisticEvent {
        @Override
        public String getTagName() {
            return "notification_impression";
        }
    }
}
