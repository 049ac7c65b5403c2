/*
 * ViewHolder for a recommended-account card in a feed. bind fills the avatar, name, verify badge,
 * auth icon and description from a ProfileInfoModel, and records the position, impression id and
 * source type that later clicks and events use. A follow tap reports an event and then requires
 * login. After a successful login, startFollow shows a spinner, locks the buttons and asks
 * SubscribeManager to flip the follow state. The callback unlocks the card, reports statistics
 * and, after a successful follow, fetches another recommendation for this position. The
 * constructor registers the holder with SubscribeManager, so follow changes made elsewhere for the
 * same media id also update this card.
 */
package com.ss.android.application.article.feed.holder.recommend;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.SpipeData;
import com.ss.android.application.app.nativeprofile.ProfileFollowApi;
import com.ss.android.application.app.nativeprofile.navigator.NativeProfileNavigator;
import com.ss.android.application.app.statistic.AppEvents.SubscribeEvent;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.context.ArticleFeedCallback;
import com.ss.android.application.article.subscribe.SubscribeManager;
import com.ss.android.application.subscribe.SubscribeActions;
import com.ss.android.application.subscribe.SubscribeEvents;
import com.ss.android.application.subscribe.SubscribeItem;
import com.ss.android.article.master.R;
import com.ss.android.buzz.event.BuzzEvents;
import com.ss.android.framework.impression.ImpressionHelper2;
import com.ss.android.framework.impression.ImpressionTarget;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.params.EventParamHelper;
import com.ss.android.network.threadpool.NetworkExecutors;
import com.ss.android.nativeprofile.ProfileInfoModel;
import com.ss.android.nativeprofile.RecommendFollowModel;
import com.ss.android.nativeprofile.RecommendUserItemModel;
import com.ss.android.uilib.DebouncedClickListener;
import com.ss.android.uilib.base.CircularProgressView;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.ShiningView;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.AuthDrawableUtils;
import com.ss.android.uilib.utils.ShiningViewUtils;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

public class RecommendSubscriptionHolder extends RecyclerView.ViewHolder implements SubscribeEvents.SubscribeListener {
    public View itemView;
    CellRef article;
    ProfileInfoModel profile;
    /**
     * Adapter position from the last bind; used to remove, refresh or replace this card through
     * the listener.
     */
    int position;
    RecommendCardListener listener;
    private SSImageView avatarView;
    private TextView nameView;
    private ShiningView verifyView;
    private TextView descView;
    TextView followButton;
    private CircularProgressView progressView;
    ImageView closeButton;
    private String impressionId;
    /**
     * The value 27 selects "user_homepage" as the event position and origin. The values 27 and 28
     * select the button styling in updateFollowState.
     */
    private int sourceType;
    private ArticleFeedCallback feedAdapter;

    public RecommendSubscriptionHolder(View view, ArticleFeedCallback feedAdapter) {
        super(view);
        this.feedAdapter = feedAdapter;
        itemView = view;
        // The card root and the close and follow buttons share one listener; onDebouncedClick
        // tells them apart by view identity.
        itemView.setOnClickListener(clickListener);
        closeButton = (ImageView) view.findViewById(R.id.recommend_subscription_close);
        closeButton.setOnClickListener(clickListener);
        avatarView = (SSImageView) view.findViewById(R.id.recommend_subscription_avatar);
        nameView = (TextView) view.findViewById(R.id.recommend_subscription_name);
        verifyView = (ShiningView) view.findViewById(R.id.shining_view);
        descView = (TextView) view.findViewById(R.id.recommend_subscription_desc);
        followButton = (TextView) view.findViewById(R.id.recommend_subscription_follow);
        followButton.setOnClickListener(clickListener);
        progressView = (CircularProgressView) view.findViewById(R.id.loading_progress_view);
        progressView.setThickness(4);
        // Registration lets SubscribeManager call onSubscribeStateChanged and onSubscribeUpdated
        // on this holder.
        SubscribeManager.getInstance().register(this);
    }

    /**
     * model must be non-null because it is dereferenced right away. Call setListener before bind,
     * since the impression id is taken from the listener when one is set.
     */
    public void bind(CellRef article, ProfileInfoModel model, int position, int sourceType) {
        this.profile = model;
        this.article = article;
        nameView.setText(model.getName());
        ShiningViewUtils.showVerify(verifyView, model.getVerify());
        avatarView.placeholder(R.drawable.vector_pic_face).circleCrop().loadUrl(model.getAvatarUrl());

        // The 14dp square auth icon goes to the right of the name. The else branch clears it
        // because a recycled holder would otherwise keep the previous item's icon.
        if (model.getAuthType() != null) {
            int iconSize = (int) ViewUtils.dpToPx(nameView.getContext(), 14);

            Drawable drawable = AuthDrawableUtils.getAuthDrawable(nameView.getResources(), model.getAuthType(),
                    iconSize, iconSize);

            nameView.setCompoundDrawables(null, null, drawable, null);
        } else {
            nameView.setCompoundDrawables(null, null, null, null);
        }

        descView.setText(model.getDescription());

        this.position = position;
        this.impressionId = listener != null ? listener.getImpressionId(model) : model.getImpressionId();
        this.sourceType = sourceType;
    }

    public void setListener(RecommendCardListener listener) {
        this.listener = listener;
    }

    private DebouncedClickListener clickListener = new DebouncedClickListener(1000) {
        @Override
        public void onDebouncedClick(View v) {
            // Close only does something when a listener is set. The card is removed first, and
            // then the close event is sent with a fresh impression id from the listener.
            if (v == closeButton && listener != null) {
                listener.removeCard(position);
                // 上报关闭的统计
                if (profile != null) {
                    listener.sendCloseEvent(article, true,
                            profile.getMediaId(),
                            profile.getName(),
                            listener.getImpressionId(profile));
                }
            } else if (v == followButton) {
                onFollowClick(v.getContext());
            } else if (v == itemView) {
                openProfile(v.getContext());
            }
        }
    };

    /**
     * The follow event is sent before the login check, so it is reported even if the user never
     * logs in. The action string tells the login flow whether this is a follow or an unfollow.
     */
    void onFollowClick(Context context) {
        boolean followed = profile != null && profile.getIsFollowed();
        String action = followed ? "unFollow" : "follow";

        sendFollowEvent(context);

        SpipeData.getInstance().checkLoginWith(
                context, action, feedAdapter.getEventParamHelper(), this::onFollowResult);
    }

    private void onFollowResult(boolean logIn) {
        if (logIn) {
            startFollow();
        }
    }

    private void startFollow() {
        // Captured before the request so that onRequestSent can tell whether this tap was a
        // follow.
        final boolean wasFollowedAtStart = profile != null && profile.getIsFollowed();

        progressView.setColor(wasFollowedAtStart ? progressView.getResources()
                .getColor(R.color.follow_btn_unselected_pressed) : Color.WHITE);
        progressView.setVisibility(View.VISIBLE);
        // The text is cleared and both buttons are disabled until updateFollowState re-enables
        // them, so a second tap cannot start another request.
        followButton.setText("");
        followButton.setEnabled(false);
        closeButton.setEnabled(false);

        // Requests the opposite of the current state. With no profile, this asks for false and
        // passes a null item.
        SubscribeManager.getInstance().changeFollowState(profile != null && !profile.getIsFollowed(),
                buildSubscribeItem(), new SubscribeActions.FollowCallback() {
                    @Override
                    public void onFinished(boolean followed, long mediaId, boolean followResult) {
                        // The card counts as followed only when both flags are true. For example,
                        // a successful unfollow gives followed=false, so the button goes back to
                        // the follow label.
                        boolean isFollowed = followed && followResult;

                        if (isFollowed) {
                            sendFollowStatistic(true);
                        }

                        if (isFollowed) {
                            fetchRecommendFollows();
                        }
                        updateFollowState(isFollowed);
                    }

                    @Override
                    public void onRequestSent() {
                        ToastUtils.show(R.string.buzz_follow_private_accout_request_toast,
                                Toast.LENGTH_SHORT);
                        // If the tap started a follow, this records the follow statistic with
                        // result "fail".
                        if (!wasFollowedAtStart) {
                            sendFollowStatistic(false);
                        }
                    }
                });
    }

    /**
     * Reports the event once as built. When the adapter supplies a param helper, it reports a
     * second time with media_id, follow_source and the bound impression id added. The impressionId
     * declared inside this method shadows the field only within its block; the later check uses
     * the field set in bind.
     */
    private void sendFollowEvent(Context context) {
        SubscribeEvent event = new SubscribeEvent();
        if (feedAdapter != null) {
            event.combineEvent(feedAdapter.getEventTracker());
        }
        if (profile != null) {
            event.mSubscribeSourceId = String.valueOf(profile.getMediaId());
        }
        if (profile != null && listener != null) {
            // 统计impr_id参数
            String impressionId = listener.getImpressionId(profile);
            if (!TextUtils.isEmpty(impressionId)) {
                Map<String, Object> hashMap = new LinkedHashMap<>(1);
                hashMap.put("Impr ID", impressionId);
                event.combineMap(hashMap);
            }
        }
        event.mSource = "recommend_card";
        // sourceType 27 gives "user_homepage"; any other value gives "channel".
        if (sourceType == 27) {
            event.mPosition = "user_homepage";
        } else {
            event.mPosition = "channel";
        }
        EventReporter.report(context, event);
        EventParamHelper helper = feedAdapter.getEventParamHelper();
        if (helper != null) {
            if (profile != null) {
                helper.putLong("media_id", profile.getMediaId());
            }
            helper.putString("follow_source", event.mSource);
            if (!TextUtils.isEmpty(impressionId)) {
                helper.putString("recommend_card_impr_id", impressionId);
            }
            EventReporter.report(BaseApplication.getInstance(), event.withParams(helper));
        }
    }

    /**
     * The text is set for every source type, but the background and text color change only for 27
     * and 28; other types keep their current styling. It then undoes startFollow's locking and
     * hides the spinner.
     */
    public void updateFollowState(boolean isFollowed) {
        followButton.setText(isFollowed ? R.string.subscribe_following : R.string.subscribe_follow);
        switch (sourceType) {
            case 27:
            case 28:
                followButton.setBackgroundResource(!isFollowed ? R.drawable
                        .recommend_card_follow_btn_bg_venus : R.drawable.recommend_card_following_btn_bg_venus);
                followButton.setTextColor(followButton.getResources().getColor(!isFollowed ? R.color.C0_test
                        : R.color.C3_test));
                break;
        }

        followButton.setEnabled(true);
        closeButton.setEnabled(true);
        progressView.setVisibility(View.GONE);
    }

    void openProfile(Context context) {
        // Without a bound profile, a card tap does nothing.
        if (profile == null) {
            return;
        }

        // helper may be null and is passed to startProfile unchanged.
        EventParamHelper helper = feedAdapter != null ? feedAdapter.getEventParamHelper() : null;

        if (helper != null && !TextUtils.isEmpty(impressionId)) {
            helper.putString("recommend_card_impr_id", impressionId);
        }
        String eventFrom;
        if (sourceType == 27) {
            eventFrom = "user_homepage"; //个人主页
        } else {
            eventFrom = "channel";
        }
        NativeProfileNavigator.getInstance().startProfile(context,
                profile.getMediaId(),
                profile.getAvatarUrl(),
                profile.getName(),
                "recommend_card",
                eventFrom,
                helper);
    }

    /**
     * Attach and detach use the same ImpressionHelper2 instance, so a pair of calls adds and
     * removes the same entry.
     */
    public void attachImpression(ImpressionTarget target) {
        target.addImpression(impressionHelper);
    }

    public void detachImpression(ImpressionTarget target) {
        target.removeImpression(impressionHelper);
    }

    private ImpressionHelper2 impressionHelper = new ImpressionHelper2();

    @Override
    public void onSubscribeStateChanged(long mediaId, boolean followed) {
        // Called for every media id; only a matching profile is updated, and only when a listener
        // is set. The new state is written into the shared profile model, so later follow taps see
        // it, and the listener is asked to refresh this position.
        if (profile != null && listener != null) {
            if (profile.getMediaId() == mediaId) {
                profile.setIsFollowed(followed);
                updateFollowState(followed);
                listener.notifyItemChanged(position);
            }
        }
    }

    @Override
    public void onSubscribeUpdated(long mediaId, boolean followed) {
        // Forwarded for every media id without filtering.
        if (null != listener) {
            listener.onSubscribeUpdated(mediaId, followed);
        }
    }

    /**
     * Returns null when no profile is bound. The type is always set to 0.
     */
    private SubscribeItem buildSubscribeItem() {
        if (profile == null) {
            return null;
        }

        SubscribeItem subscribeItem = new SubscribeItem();

        subscribeItem.setDescription(profile.getDescription());
        subscribeItem.setAvatarUrl(profile.getAvatarUrl());
        subscribeItem.setType(0);
        subscribeItem.setMediaId(profile.getMediaId());
        subscribeItem.setName(profile.getName());

        return subscribeItem;

    }

    void fetchRecommendFollows() {
        // Sends -1 when no profile is bound. The request runs on the network scheduler and the
        // results arrive on the main thread.
        ProfileFollowApi.getRecommendFollows(profile != null ? profile.getMediaId() : -1)
                .subscribeOn(NetworkExecutors.networkScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<RecommendFollowModel>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure, the card at this position is removed.
                        if (listener != null) {
                            listener.removeCard(position);
                        }
                    }

                    @Override
                    public void onNext(RecommendFollowModel recommendFollowModel) {
                        List<RecommendUserItemModel> recommends = recommendFollowModel != null ?
                                recommendFollowModel.getFollowRecommendsList() : null;
                        // Only the first recommendation is shown, in this card's position; a null
                        // or empty list changes nothing.
                        if (recommends != null && recommends.size() >= 1) {
                            listener.showRecommendUser(position, recommends.get(0));
                        }
                    }
                });
    }

    /**
     * Called only from the follow callbacks, which run after the login check has passed; this is
     * why login_status is always true. The extra fields are added only when the listener returns a
     * non-empty impression id.
     */
    void sendFollowStatistic(boolean success) {
        EventParamHelper eventParamHelper = feedAdapter.getEventParamHelper();
        BuzzEvents.BuzzFollowEvent event = new BuzzEvents.BuzzFollowEvent(eventParamHelper, true);
        if (profile != null && listener != null) {
            String impressionId = listener.getImpressionId(profile);
            if (!TextUtils.isEmpty(impressionId)) {
                Map<String, Object> extMap = new LinkedHashMap<>(4);
                extMap.put("impr_id", impressionId);
                extMap.put("login_status", true);
                extMap.put("media_id", profile.getMediaId());
                extMap.put("result", success ? "success" : "fail");
                event.combineMapV3(extMap);
            }
        }
        EventReporter.reportV3(event);
    }

}
