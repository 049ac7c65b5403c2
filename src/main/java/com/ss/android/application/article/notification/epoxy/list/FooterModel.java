/*
 * Epoxy model for a list footer. bind pushes its status and load-more listener into the
 * NotificationListFooter, unbind detaches the listener, and handlePostBind reports each bind to
 * the optional bound listener. Each setter calls onMutation before storing, so Epoxy can check
 * that the model may still be changed.
 */
package com.ss.android.application.article.notification.epoxy.list;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.ss.android.article.master.R;

/**
 * Epoxy model of a NotificationListFooter (hand-kept, as the generated ones are): its status and
 * load-more listener; the bound listener hears each bind. Listeners are compared only by whether
 * they are set.
 */
public class FooterModel extends EpoxyModel<NotificationListFooter> implements GeneratedModel<NotificationListFooter> {
    private int status;
    private FooterLoadMoreListener loadMoreListener;
    private OnModelBoundListener<FooterModel, NotificationListFooter> onModelBoundListener;

    @Override
    public void bind(NotificationListFooter view) {
        super.bind(view);
        view.setStatus(status);
        view.setLoadMoreListener(loadMoreListener);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, NotificationListFooter view, int position) {
    }

    @Override
    public void handlePostBind(NotificationListFooter view, int position) {
        if (onModelBoundListener != null) {
            onModelBoundListener.onModelBound(this, view, position);
        }
    }

    @Override
    public void unbind(NotificationListFooter view) {
        super.unbind(view);
        // Clearing the listener keeps a recycled footer view from calling back into the list it
        // was last bound for.
        view.setLoadMoreListener(null);
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.notification_list_footer;
    }

    public FooterModel status(int status) {
        onMutation();
        this.status = status;
        return this;
    }

    public FooterModel loadMoreListener(FooterLoadMoreListener loadMoreListener) {
        onMutation();
        this.loadMoreListener = loadMoreListener;
        return this;
    }

    public FooterModel onBind(OnModelBoundListener<FooterModel, NotificationListFooter> listener) {
        onMutation();
        this.onModelBoundListener = listener;
        return this;
    }

    /**
     * Overridden only to return FooterModel, so id can sit in the same setter chain as status and
     * loadMoreListener.
     */
    @Override
    public FooterModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // super.equals compares the base Epoxy fields such as the id, so two footers differ if
        // either those or the fields below differ.
        if (!(o instanceof FooterModel) || !super.equals(o)) {
            return false;
        }
        FooterModel that = (FooterModel) o;
        return status == that.status
                && (loadMoreListener == null) == (that.loadMoreListener == null)
                && (onModelBoundListener == null) == (that.onModelBoundListener == null);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Each listener that is set adds 1 at its step. Two footers with the same id and status,
        // one of them without a load-more listener, therefore hash differently.
        result = 31 * result + status;
        result = 31 * result + (loadMoreListener != null ? 1 : 0);
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        return result;
    }
}
