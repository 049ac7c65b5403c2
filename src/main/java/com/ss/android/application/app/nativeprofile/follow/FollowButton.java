/*
 * Shows and changes whether the signed-in user follows a user. setFollowStatus holds the state,
 * and refreshStatus draws it as text, text colour and the selected state. A tap runs toggleFollow,
 * which tells the listener, shows the progress view and asks SubscribeManager to follow or
 * unfollow. When the result arrives, the button stores a new FollowStatus and passes it to
 * onFollowStatusChanged. The requesting flag drops further taps until the server answers.
 */
package com.ss.android.application.app.nativeprofile.follow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.ss.android.application.article.subscribe.SubscribeManager;
import com.ss.android.application.community.blockuser.BlockUserPresenter2;
import com.ss.android.application.social.FollowStatus;
import com.ss.android.application.subscribe.SpipeItem;
import com.ss.android.application.subscribe.SubscribeContract;
import com.ss.android.article.master.R;
import com.ss.android.framework.statistic.params.EventParamHelper;
import com.ss.android.uilib.base.CircularProgressView;
import com.ss.android.uilib.base.SSTextView;

/**
 * A profile's follow button: shows whether the signed-in user follows the user, and a tap
 * follows or unfollows them on the server (SubscribeManager), telling its listener before and
 * after.
 */
public class FollowButton extends SSTextView {
    /** Hears a follow tap (before the request) and the follow state that came of it. */
    public interface FollowActionCallBackListener {
        void onFollowClicked(FollowStatus followStatus);

        /** changed: the server took the follow or unfollow. */
        boolean onFollowStatusChanged(boolean changed, FollowStatus followStatus);
    }

    /** A page presenter that hears its follow button. */
    public interface OnFollowListener extends FollowActionCallBackListener {
    }

    /**
     * On success this is replaced by a new copy, so the object a caller passed to setFollowStatus
     * is never changed.
     */
    private FollowStatus followStatus;
    private FollowActionCallBackListener listener;
    private EventParamHelper eventParamHelper;
    private BlockUserPresenter2 blockUserPresenter;
    private CircularProgressView progressView;
    /**
     * These hold colour resource ids, and 0 leaves the text colour unchanged.
     */
    private int followingColor;
    private int followColor;
    /**
     * Set from a tap until onResult or onPrivateAccount runs, and taps in between are ignored.
     */
    private boolean requesting;

    public FollowButton(Context context) {
        this(context, null);
    }

    public FollowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the two-argument constructor sets the click listener, and the one-argument
        // constructor reaches it through this(context, null).
        setOnClickListener(v -> toggleFollow());
    }

    /** The text colours while following and while not. */
    public void setColors(int followingColorRes, int followColorRes) {
        this.followingColor = followingColorRes;
        this.followColor = followColorRes;
        refreshStatus();
    }

    public void setProgressView(CircularProgressView progressView) {
        this.progressView = progressView;
    }

    public void setFollowStatus(FollowStatus followStatus) {
        this.followStatus = followStatus;
        refreshStatus();
    }

    public void setFollowActionCallBackListener(FollowActionCallBackListener listener) {
        this.listener = listener;
    }

    public void setEventParamHelper(EventParamHelper eventParamHelper) {
        this.eventParamHelper = eventParamHelper;
    }

    public void setBlockUserPresenter(BlockUserPresenter2 presenter) {
        this.blockUserPresenter = presenter;
    }

    /** Shows the held follow state again. */
    public void refreshStatus() {
        if (followStatus == null) {
            return;
        }
        setText(followStatus.following ? R.string.subscribe_following : R.string.subscribe_follow);
        int color = followStatus.following ? followingColor : followColor;
        if (color != 0) {
            setTextColor(ContextCompat.getColor(getContext(), color));
        }
        // The selected state mirrors following, so a state-list drawable can tell the two apart.
        setSelected(followStatus.following);
    }

    private void toggleFollow() {
        // A tap does nothing if no state is held, a request is in flight, or the user is disabled.
        if (followStatus == null || requesting || !followStatus.enabled) {
            return;
        }
        // The callback works from this snapshot taken at tap time, even if setFollowStatus
        // replaces the held state meanwhile.
        final FollowStatus status = followStatus;
        // For example, following true gives follow false, an unfollow request and follow_type
        // "unfollow".
        final boolean follow = !status.following;
        if (eventParamHelper != null) {
            eventParamHelper.put("follow_type", follow ? "follow" : "unfollow");
        }
        if (listener != null) {
            listener.onFollowClicked(status);
        }
        requesting = true;
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
        SpipeItem item = new SpipeItem(status.name, 0);
        item.setMediaId(status.userId);
        SubscribeManager.getInstance().subscribe(follow, item, new SubscribeContract.Callback() {
            @Override
            public void onResult(boolean success, long id, boolean fromDb) {
                requesting = false;
                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                }
                // The copy is made even on failure. In that case following keeps its old value, so
                // the listener gets the unchanged state with changed false.
                FollowStatus next = copyOf(status);
                if (success) {
                    next.following = follow;
                    followStatus = next;
                    refreshStatus();
                }
                if (listener != null) {
                    listener.onFollowStatusChanged(success, next);
                }
            }

            @Override
            public void onPrivateAccount() {
                requesting = false;
                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Copies the fields one by one, so a field added to FollowStatus has to be added here or it is
     * lost after the first tap.
     */
    private static FollowStatus copyOf(FollowStatus status) {
        FollowStatus copy = new FollowStatus();
        copy.following = status.following;
        copy.followed = status.followed;
        copy.name = status.name;
        copy.avatarUrl = status.avatarUrl;
        copy.userId = status.userId;
        copy.description = status.description;
        copy.enabled = status.enabled;
        copy.blockedByProfile = status.blockedByProfile;
        copy.blockingProfile = status.blockingProfile;
        return copy;
    }
}
