/*
 * Turns a FollowStatusList into Epoxy models for the follow list: one FollowViewModel per entry,
 * then a footer model that is added only while the list reports more items. Callers set the list,
 * the footer status and the load-more listener, then request a model build, and buildModels reads
 * these fields each time it runs. Tapping a row goes through ProfileClickListener, which
 * dispatches the row's schema URL together with tracking parameters.
 */
package com.ss.android.application.article.notification.epoxy.detail;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.OnModelBoundListener;
import com.ss.android.application.app.schema.SchemaDispatcher;
import com.ss.android.application.article.notification.epoxy.list.FooterLoadMoreListener;
import com.ss.android.application.article.notification.epoxy.list.FooterModel;
import com.ss.android.application.article.notification.epoxy.list.NotificationListFooter;
import com.ss.android.application.social.FollowStatusList;
import com.ss.android.framework.statistic.params.EventParamHelper;

public class FollowListController extends EpoxyController {

    Context mContext;

    private FollowStatusList mList;

    /**
     * Footer state read on each build. 0 lets a load start when the footer binds, as onModelBound
     * checks. The presenter sets 1 when there is no network and 2 when loading more fails.
     */
    int mFooterStatus;

    FooterModel footer;

    FooterLoadMoreListener mListener;

    public FollowListController(Context context) {
        super();
        mContext = context;
    }

    public void setFollowStatusList(FollowStatusList statusList) {
        mList = statusList;
    }

    public void setFooterStatus(int footerStatus) {
        mFooterStatus = footerStatus;
    }

    public void setFooterLoadMoreListener(FooterLoadMoreListener listener) {
        mListener = listener;
    }

    @Override
    protected void buildModels() {
        // With no list yet, nothing is built, not even the footer.
        if (mList != null) {
            for (FollowStatusInfo followStatusInfo : mList.items) {
                addModel(followStatusInfo);
            }
            // Binding the footer also triggers paging: when it binds with status 0, the listener
            // is asked for the next page. addIf leaves the footer out once hasMore is false.
            footer.status(mFooterStatus).onBind(new OnModelBoundListener<FooterModel, NotificationListFooter>() {
                @Override
                public void onModelBound(FooterModel model, NotificationListFooter followFooter, int i) {
                    if (mFooterStatus == 0) {
                        mListener.onLoadMore();
                    }
                }
            }).loadMoreListener(mListener).addIf(mList.hasMore, this);
        }
    }

    public FollowStatusList getData() {
        return mList;
    }

    private void addModel(FollowStatusInfo followStatusInfo) {
        // The entry id keys the model so Epoxy can match rows across rebuilds. The user name is
        // parsed as HTML before display, and the same label value feeds the label, the punster
        // icon and the shining view setters.
        new FollowViewModel().id(followStatusInfo.id)
                .text(Html.fromHtml(followStatusInfo.userName))
                .avatar(followStatusInfo.avatarUrl)
                .label(followStatusInfo.label)
                .following(followStatusInfo)
                .showPunsterIcon(followStatusInfo.label)
                .shiningView(followStatusInfo.label)
                .contentListener(new ProfileClickListener(followStatusInfo.schemaUrl, followStatusInfo))
                .addTo(this);
    }

    public class ProfileClickListener implements View.OnClickListener {

        private String schemaUrl;

        private FollowStatusInfo model;

        public ProfileClickListener(String schemaUrl, FollowStatusInfo model) {
            this.schemaUrl = schemaUrl;
            this.model = model;
        }

        @Override
        public void onClick(View v) {
            // Rows without a schema URL do nothing on tap, and any exception thrown while opening
            // the profile is caught and dropped.
            if (!TextUtils.isEmpty(schemaUrl)) {
                try {
                    openProfile(schemaUrl);
                } catch (Exception ignore) {
                }
            }
        }

        /**
         * Builds the tracking parameters for the profile page, including both the raw name and its
         * HTML-stripped text form. It then dispatches the URL through the shared SchemaDispatcher
         * using the controller's context.
         */
        private void openProfile(String url) {
            Bundle extras = new Bundle();
            final EventParamHelper eventParamHelper = new EventParamHelper(getClass()
                    .getName());
            eventParamHelper.put("enter_from", "click_message");
            eventParamHelper.put("comment_click_by", "click_message");
            eventParamHelper.put("enter_profile_position", "notification_page");
            eventParamHelper.put("user_name", model.userName);
            eventParamHelper.put("avatar_url", model.avatarUrl);
            eventParamHelper.put("media_name", Html.fromHtml(model.userName).toString());
            eventParamHelper.put("enter_profile_click_by", "follower_notification_multi_detail_list");

            SchemaDispatcher.getInstance().dispatch(mContext, url, extras, eventParamHelper);
        }
    }
}
