/*
 * Base row view for one notification. The constructors inflate the layout a subclass supplies,
 * bind its child views and let the subclass set them up, and the setters then fill in text, time,
 * an avatar or built-in icon, a type icon and a status background. The avatar and the built-in
 * icon share one spot, so setIcon and the predefined helpers each make one visible and the other
 * INVISIBLE.
 */
package com.ss.android.application.article.notification.epoxy.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ss.android.article.master.R;
import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.framework.statistic.params.EventParamHelper;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.ShiningView;
import com.ss.android.uilib.utils.ShiningViewUtils;
import com.ss.android.uilib.utils.ViewUtils;

public class NotificationView extends RelativeLayout {
    SSImageView icon;
    ShiningView mShiningView;
    SSImageView predefinedIcon;
    SSImageView iconBadge;
    TextView text;
    TextView time;
    SSImageView iconType;

    /**
     * getClass() returns the runtime subclass, so the logger is named after the concrete row type.
     */
    EventParamHelper statisticLogger = new EventParamHelper(getClass().getName());
    private int iconPadding;
    private Drawable placeholderDrawable;

    public NotificationView(Context context) {
        super(context);
        initView(context);
    }

    public NotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NotificationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * getLayout and setupViews must be overridden, because the base versions throw. Both run
     * inside the superclass constructor, so a subclass's own field initializers have not run yet,
     * and iconPadding is still 0 during setupViews.
     */
    private void initView(Context context) {
        inflate(getContext(), getLayout(), this);
        ButterKnife.bind(this);

        setupViews();

        iconPadding = (int) ViewUtils.dpToPx(context, 4);
        placeholderDrawable = VectorDrawableCompat.create(context.getResources(), R.drawable.vector_pic_face, null);
    }

    protected int getLayout() {
        throw new RuntimeException("Not implemented");
    }

    /**
     * The text is parsed as HTML, so markup in textStr becomes styling.
     */
    public void setText(String textStr) {
        text.setText(Html.fromHtml(textStr));
    }

    public void setTime(String timeStr) {
        time.setText(timeStr);
    }

    public void setShiningView(String url) {
        mShiningView.setVisibility(View.VISIBLE);
        ShiningViewUtils.showVerify(mShiningView, url);
    }

    /**
     * The vector_pic_face drawable shows until the image has loaded.
     */
    public void setIcon(String imageUrl) {
        icon.setVisibility(View.VISIBLE);
        predefinedIcon.setVisibility(View.INVISIBLE);
        icon.loader().placeholder(Integer.valueOf(R.drawable.vector_pic_face)).load(imageUrl);
    }


    /**
     * -1 means no type icon, and the view keeps whatever image and margins it had. Otherwise the
     * icon also gets the 4 dp iconPadding as margins through ViewUtils.updateMargin.
     */
    public void setIconType(int id) {
        if (id != -1) {
            iconType.setImageResource(id);
            ViewUtils.updateMargin(iconType, 0, iconPadding, iconPadding, 0);
        }
    }

    public void setContentListener(OnClickListener listener) {
        setOnClickListener(listener);
    }

    public void setAvatarListener(OnClickListener listener) {
        icon.setOnClickListener(listener);
    }

    /**
     * Statuses 0 and 1 use the C5_test background and 2 uses C0_test; any other value leaves the
     * background as it was, which matters when rows are reused.
     */
    public void setStatus(int statusType) {
        switch (statusType) {
            case 0:
            case 1:
                setNotificationBadge(true);
                break;
            case 2:
                setNotificationBadge(false);
                break;
        }
    }

    private void setNotificationBadge(boolean show) {
        if(show){
            setBackgroundResource(R.color.C5_test);
        }else{
            setBackgroundResource(R.color.C0_test);
        }
    }

    /**
     * AppConfig.useNewNotificationIcons picks the icon set. In the new set, codes 0 to 3 each have
     * their own image and background, and any other code falls back to the pair used for 0. In the
     * old set, 0 is a plain image on a transparent background, 1 and 2 are tinted vectors, and
     * anything else gets the generic notification vector.
     */
    public void setPredefinedIcon(int predefined) {
        if(AppConfig.useNewNotificationIcons){
            switch (predefined) {
                case 0:
                    setPredefinedIconResource(
                            R.drawable.ic_notification_all, R.drawable.bg_notification_icon_notification);
                    break;
                case 1:
                    setPredefinedIconResource(
                            R.drawable.ic_notification_tip, R.drawable.bg_notification_icon_warning);
                    break;
                case 2:
                    setPredefinedIconResource(
                            R.drawable.ic_notification_view, R.drawable.bg_notification_icon_view_number);
                    break;
                case 3:
                    setPredefinedIconResource(
                            R.drawable.ic_notification_income, R.drawable.bg_notification_icon_dollar);
                    break;
                default:
                    setPredefinedIconResource(
                            R.drawable.ic_notification_all, R.drawable.bg_notification_icon_notification);
                    break;
            }
        } else{
            switch (predefined) {
                case 0:
                    setPredefinedIconResource(
                            R.drawable.ic_milevik_feedback, R.color.transparent);
                    break;
                case 1:
                    setPredefinedIconDrawable(
                            R.drawable.vector_warning, R.drawable.bg_notification_icon_warning);
                    break;
                case 2:
                    setPredefinedIconDrawable(
                            R.drawable.vector_view_number, R.drawable.bg_notification_icon_view_number);
                    break;
                default:
                    setPredefinedIconDrawable(
                            R.drawable.vector_notification, R.drawable.bg_notification_icon_notification);
                    break;
            }
        }
    }

    /**
     * The vector is tinted with color c0 and given 10 dp padding on each side so that it sits
     * inside its coloured background. INVISIBLE rather than GONE keeps the avatar's space in the
     * layout.
     */
    private void setPredefinedIconDrawable(int res, int bg) {
        icon.setVisibility(View.INVISIBLE);
        predefinedIcon.setVisibility(View.VISIBLE);
        VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(), res, null);
        assert drawable != null;
        drawable.setTint(getResources().getColor(R.color.c0));
        int padding = (int) ViewUtils.dpToPx(10);
        predefinedIcon.setPadding(padding, padding, padding, padding);
        predefinedIcon.setImageDrawable(drawable);
        predefinedIcon.setBackgroundResource(bg);
    }

    /**
     * Unlike setPredefinedIconDrawable, this sets the image as it is, with no tint and no change
     * to the padding.
     */
    private void setPredefinedIconResource(int res, int bg) {
        icon.setVisibility(View.INVISIBLE);
        predefinedIcon.setVisibility(View.VISIBLE);
        predefinedIcon.setImageResource(res);
        predefinedIcon.setBackgroundResource(bg);
    }

    void setupViews() {
        throw new RuntimeException("Not implemented");
    }
}
