/*
 * Drives the slide-to-cancel bar of a hold-to-record audio comment. startRecord shows the bar and
 * asks OpusPlayerManager to record. It also starts a one-second Timer whose ticks pass through
 * tickHandler to update the counter and the countdown dialog and to enforce the 60-second cutoff.
 * updateSlide moves the button, the hint and the background as the finger drags left, and
 * finishRecord picks cancel, too-short or send from where the button was released and how long the
 * timer ran. The recorder reports back through the RecordingCallback methods, and onStopRecording
 * sends the comment only if finishRecord set sendAfterStop earlier. setOpusPlayerManager,
 * setRecordButton, setDialogWindow and setHelper must be called before recording, because these
 * paths use those values without null checks.
 */
package com.ss.android.buzz.audio.widgets.record.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.drawable.DrawableCompat;

import com.bytedance.common.utility.Logger;
import com.ss.android.article.master.R;
import com.ss.android.buzz.audio.widgets.comments.model.CommentBeanTranslateHelper;
import com.ss.android.buzz.audio.widgets.record.AudioRecordWidget;
import com.ss.android.buzz.audio.widgets.record.RecordStateListener;
import com.ss.android.buzz.audio.widgets.record.animation.helper.RecordAnimationHelper;
import com.ss.android.buzz.audio.widgets.record.dialogview.CountDownDialogView;
import com.ss.android.buzz.audio.widgets.record.dialogview.LeastOneSecondDialogView;
import com.ss.android.buzz.audio.widgets.record.dialogview.RecordingDialogView;
import com.ss.android.buzz.audio.widgets.record.event.RecordEventTracker;
import com.ss.android.commentcore.CommentRequest;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.opus.interf.OpusInterfaces;
import com.ss.android.opus.manager.OpusPlayerManager;
import com.ss.android.uilib.interpolator.PresetInterpolator;
import com.ss.android.uilib.utils.ViewUtils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class RecordView extends RelativeLayout implements OpusInterfaces.RecordingCallback {
    RecordingDialogView recordingDialog;
    CountDownDialogView countDownDialog;
    RecordButton recordButton;
    Timer countTimer;
    private ViewGroup dialogWindow;
    private AudioRecordWidget recordWidget;
    private Drawable basketDrawable;
    private Drawable arrowDrawable;
    private AlphaAnimation lastArrowAnim;
    private AlphaAnimation midArrowAnim;
    private AlphaAnimation fontArrowAnim;
    private OpusPlayerManager opusPlayerManager;
    /**
     * Horizontal gap between the button's start X and the shimmer hint. It is measured on the
     * first leftward drag and then kept, so the hint follows the button at a fixed offset; 0 means
     * not measured yet.
     */
    private float slideDistance = 0.0f;
    private float cancelDistance = 8.0f;
    /**
     * Whole timer seconds times 1000, so it has one-second resolution only; the recorder's own
     * duration arrives separately in onStopRecording.
     */
    private long recordDurationMs = 0;
    /**
     * Set by cancelRecord only when a listener is attached; finishRecord checks it to skip the
     * shrink animation, and startRecord clears it.
     */
    boolean canceled = false;
    private RecordAnimationHelper animationHelper;
    public ImageView greyBg;
    private ImageView fontArrow;
    private ImageView lastArrow;
    private ImageView midArrow;
    ImageView normalBasket;
    ImageView orangeBasket;
    RecordStateListener recordListener;
    TextView counterText, slideToCancelText;
    View shimmerLayout;
    private ImageView boomPic;
    private Context context;
    /**
     * 0 gives white text and arrows on the dark background, 1 gives dark brown on the light
     * background.
     */
    private int theme = 0;
    /**
     * playSound does nothing while this is false.
     */
    private boolean soundEnabled = false;
    private int startSoundRes = R.raw.record_start;
    private int finishSoundRes = R.raw.record_finished;
    private int errorSoundRes = R.raw.record_error;
    private MediaPlayer mediaPlayer;
    private LeastOneSecondDialogView leastOneSecondDialog;

    @Override // com.ss.android.opus.interf.OpusInterfaces.RecordingCallback
    public void onRecordingStart() {
    }

    /**
     * The threshold is inclusive: recordDurationMs comes from whole seconds, so 2000 counts as
     * short but 3000 does not.
     */
    private boolean isShortRecord(long j) {
        return j <= 2000;
    }

    public RecordView(Context context2, AttributeSet attributeSet, int i) {
        super(context2, attributeSet, i);
        this.context = context2;
        // init reads the XML attributes only when both style arguments are -1, so passing any
        // other defStyleAttr here skips them.
        init(context2, attributeSet, i, -1);
    }

    public RecordView(Context context2, AttributeSet attributeSet) {
        super(context2, attributeSet);
        this.context = context2;
        init(context2, attributeSet, -1, -1);
    }

    public RecordView(Context context2) {
        super(context2);
        this.context = context2;
        init(context2, null, -1, -1);
    }

    /**
     * Wrapping and mutating first gives this drawable its own state, so the tint does not spread
     * to other drawables loaded from the same resource.
     */
    private void tintDrawable(Drawable drawable, int i) {
        DrawableCompat.setTint(DrawableCompat.wrap(drawable).mutate(), i);
    }

    /**
     * A call with the current theme does nothing, and theme starts at 0, so an early setTheme(0)
     * leaves the inflated look as it is. Values other than 0 and 1 are stored but change nothing
     * on screen.
     */
    public void setTheme(int i) {
        if (i != this.theme) {
            this.theme = i;
            if (i == 0) {
                int parseColor = Color.parseColor("#ffffff");
                this.counterText.setTextColor(parseColor);
                this.slideToCancelText.setTextColor(parseColor);
                this.greyBg.setImageResource(R.drawable.dark_shape_corner_recordview);
                this.arrowDrawable = this.context.getResources().getDrawable(R.drawable.ic_arrow_copy);
                tintDrawable(this.arrowDrawable, parseColor);
                this.fontArrow.setImageDrawable(this.arrowDrawable);
                this.midArrow.setImageDrawable(this.arrowDrawable);
                this.lastArrow.setImageDrawable(this.arrowDrawable);
                // Only normalBasket's drawable is tinted, in place; orangeBasket keeps its own
                // colour.
                this.basketDrawable = this.normalBasket.getDrawable();
                tintDrawable(this.basketDrawable, parseColor);
            } else if (i == 1) {
                int parseColor2 = Color.parseColor("#44220e");
                this.counterText.setTextColor(parseColor2);
                this.slideToCancelText.setTextColor(parseColor2);
                this.greyBg.setImageResource(R.drawable.light_shape_corner_recordview);
                this.arrowDrawable = this.context.getResources().getDrawable(R.drawable.ic_arrow_copy);
                tintDrawable(this.arrowDrawable, parseColor2);
                this.fontArrow.setImageDrawable(this.arrowDrawable);
                this.midArrow.setImageDrawable(this.arrowDrawable);
                this.lastArrow.setImageDrawable(this.arrowDrawable);
                this.basketDrawable = this.normalBasket.getDrawable();
                tintDrawable(this.basketDrawable, parseColor2);
            }
        }
    }

    public void setOpusPlayerManager(OpusPlayerManager opusPlayerManager2) {
        this.opusPlayerManager = opusPlayerManager2;
    }

    /**
     * Inflates the layout, caches the child views and hides the bar. It then applies the optional
     * XML attributes and builds the animation helper used by finishRecord.
     */
    private void init(Context context2, AttributeSet attributeSet, int i, int i2) {
        View.inflate(context2, R.layout.record_view_layout, this);
        this.fontArrow = (ImageView) findViewById(R.id.font_arrow);
        this.midArrow = (ImageView) findViewById(R.id.mid_arrow);
        this.lastArrow = (ImageView) findViewById(R.id.last_arrow);
        this.slideToCancelText = (TextView) findViewById(R.id.slide_to_cancel);
        this.counterText = (TextView) findViewById(R.id.counter_tv);
        this.shimmerLayout = findViewById(R.id.shimmer_layout);
        this.normalBasket = (ImageView) findViewById(R.id.normal_basket);
        this.orangeBasket = (ImageView) findViewById(R.id.orange_basket);
        this.greyBg = (ImageView) findViewById(R.id.grey_bg);
        this.boomPic = (ImageView) findViewById(R.id.boom_pic);
        // A zero-length slide-out hides the bar at once, so the view starts invisible until
        // startRecord.
        slideOut(0);
        resetArrowAlpha();
        startArrowBlink();
        // Attributes are read only for the two- and one-argument constructors, which pass -1 for
        // both style arguments.
        if (attributeSet != null && i == -1 && i2 == -1) {
            TypedArray obtainStyledAttributes = context2.obtainStyledAttributes(attributeSet, com.ss.android.article.pagenewark.business.R.styleable.RecordView, i, i2);
            // The shimmer margin defaults to 50 when the attribute is absent, and it is passed
            // with the flag true, so setShimmerMargin converts it through ViewUtils.toPixelSize.
            int dimension = (int) obtainStyledAttributes.getDimension(4, 50.0f);
            int color = obtainStyledAttributes.getColor(0, -1);
            int dimensionPixelSize = obtainStyledAttributes.getDimensionPixelSize(3, -1);
            if (dimensionPixelSize != -1) {
                setCancelDistance((float) dimensionPixelSize, false);
            }
            // -1 is the "not set" value here, so the counter colour is only overridden when the
            // attribute supplies another colour.
            if (color != -1) {
                setCounterTimeColor(color);
            }
            setShimmerMargin(dimension, true);
            obtainStyledAttributes.recycle();
        }
        this.animationHelper = new RecordAnimationHelper(context2);
    }

    private EventParamHelper eventHelper = null;

    public void setHelper(EventParamHelper aVar) {
        this.eventHelper = aVar;
    }

    /**
     * Hides the bar's parts and closes both dialogs, stopping the tick timer. It then slides the
     * whole view right by its width over i milliseconds and makes it invisible at the end.
     */
    private void slideOut(int i) {
        this.shimmerLayout.setVisibility(4);
        this.counterText.setVisibility(4);
        this.normalBasket.setVisibility(4);
        this.orangeBasket.setVisibility(4);
        RecordingDialogView recordingDialogView = this.recordingDialog;
        if (recordingDialogView != null) {
            recordingDialogView.hide();
        }
        CountDownDialogView countDownDialogView = this.countDownDialog;
        if (countDownDialogView != null) {
            countDownDialogView.hide();
        }
        Timer timer = this.countTimer;
        if (timer != null) {
            timer.cancel();
        }
        Animator ofFloat = ObjectAnimator.ofFloat(this, "translationX", 0.0f, getWidth());
        ofFloat.setDuration(i);
        ofFloat.setInterpolator(new PresetInterpolator(19));
        ofFloat.start();
        ofFloat.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                RecordView.this.setVisibility(4);
                RecordView.this.greyBg.setVisibility(4);
            }
        });
    }

    /**
     * Immediate variant of slideOut without animation; it also restores greyBg to the full view
     * width after updateSlide has narrowed it.
     */
    public void reset() {
        setVisibility(4);
        this.greyBg.setVisibility(4);
        this.greyBg.getLayoutParams().width = getWidth();
        this.shimmerLayout.setVisibility(4);
        this.counterText.setVisibility(4);
        this.normalBasket.setVisibility(4);
        this.orangeBasket.setVisibility(4);
        RecordingDialogView recordingDialogView = this.recordingDialog;
        if (recordingDialogView != null) {
            recordingDialogView.hide();
        }
        CountDownDialogView countDownDialogView = this.countDownDialog;
        if (countDownDialogView != null) {
            countDownDialogView.hide();
        }
        Timer timer = this.countTimer;
        if (timer != null) {
            timer.cancel();
        }
    }

    private void startRecordingUi() {
        // Registering here is what routes the recorder's progress, error and stop callbacks to
        // this view; onStopRecording and onRecordingError unregister it again.
        this.opusPlayerManager.addRecordListener(this);
        trackStep("showViews\u2014rmRecLst");
        setAlpha(1.0f);
        setVisibility(0);
        this.greyBg.setVisibility(0);
        // Slides the bar in from the right edge over 100 ms; the counter, the hint and the timer
        // only start once this finishes.
        Animator ofFloat = ObjectAnimator.ofFloat(this, "translationX", getWidth(), 0.0f);
        ofFloat.setDuration(100);
        ofFloat.setInterpolator(new PresetInterpolator(19));
        // Restarting the count at 0 makes the first tick show 0".
        this.elapsedSeconds = 0;
        if (this.tickHandler == null) {
            this.tickHandler = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    int intValue = ((Integer) message.obj).intValue();
                    RecordView.this.counterText.setText(intValue + "\"");
                    if (intValue >= RecordView.this.warnSeconds - 1 && RecordView.this.recordButton.isHolding()) {
                        RecordView.this.countDownDialog.show();
                        RecordView.this.countDownDialog.setCountDownText("" + (RecordView.this.maxSeconds - intValue));
                        RecordView.this.recordingDialog.hide();
                    }
                    if (intValue >= RecordView.this.maxSeconds) {
                        RecordView.this.recordButton.setHasBeenActionUp(true);
                        RecordView recordView = RecordView.this;
                        recordView.finishRecord(recordView.recordButton, false);
                    }
                    if (RecordView.this.recordListener != null) {
                        RecordView.this.recordListener.onRecordTimeUpdate(intValue);
                    }
                }
            };
        }
        ofFloat.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator, boolean z) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Once the bar is in place, the arrows restart, the hint is fully visible again
                // and the counter appears.
                RecordView.this.startArrowBlink();
                RecordView.this.slideToCancelText.setAlpha(1.0f);
                RecordView.this.shimmerLayout.setVisibility(0);
                RecordView.this.counterText.setVisibility(0);
                // Any earlier Timer is cancelled first, so two timers never tick into the same
                // elapsedSeconds.
                if (RecordView.this.countTimer != null) {
                    RecordView.this.countTimer.cancel();
                }
                RecordView.this.countTimer = new Timer("recordCountTimer");
                // Posts the elapsed seconds to the handler once per second
                RecordView.this.countTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        // elapsedSeconds is read before it is incremented, so the ticks post 0, 1,
                        // 2 and onward; after the tick showing 2", elapsedSeconds already holds 3.
                        Message message = new Message();
                        RecordView recordView = RecordView.this;
                        int i = recordView.elapsedSeconds;
                        recordView.elapsedSeconds++;
                        message.obj = Integer.valueOf(i);
                        if (RecordView.this.tickHandler != null) {
                            // The Timer runs on its own thread, so the UI updates go through the
                            // handler instead of touching views here.
                            RecordView.this.tickHandler.sendMessage(message);
                        }
                    }
                }, 0, 1000);
                if (RecordView.this.recordingDialog != null) {
                    RecordView.this.recordingDialog.show();
                }
            }

            // A cancelled slide-in ends the recording as a cancel, so no comment is sent.
            @Override
            public void onAnimationCancel(Animator animator) {
                RecordView recordView = RecordView.this;
                recordView.finishRecord(recordView.recordButton, true);
            }
        });
        // Listeners hear about the shown bar before the slide-in animation starts.
        RecordStateListener recordStateListener = this.recordListener;
        if (recordStateListener != null) {
            recordStateListener.onRecordViewShown();
        }
        ofFloat.start();
    }

    private void playSound(int i) {
        // A resource id of 0 means no sound.
        if (this.soundEnabled && i != 0) {
            try {
                // Each call creates a new MediaPlayer; the completion listener releases the player
                // passed to it once playback ends.
                this.mediaPlayer = new MediaPlayer();
                AssetFileDescriptor openRawResourceFd = this.context.getResources().openRawResourceFd(i);
                if (openRawResourceFd != null) {
                    this.mediaPlayer.setDataSource(openRawResourceFd.getFileDescriptor(), openRawResourceFd.getStartOffset(), openRawResourceFd.getLength());
                    openRawResourceFd.close();
                    this.mediaPlayer.prepare();
                    this.mediaPlayer.start();
                    this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override // android.media.MediaPlayer.OnCompletionListener
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            mediaPlayer.release();
                        }
                    });
                    this.mediaPlayer.setLooping(false);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Button X at the start of recording; drag distances, the shimmer offset and the restore
     * position in cancelRecord are all measured from it.
     */
    private float touchStartX;

    /**
     * Order matters: listeners are notified and the per-recording flags are cleared before the UI
     * slides in and the recorder starts.
     */
    public void startRecord(RecordButton recordButton2, MotionEvent motionEvent) {
        RecordStateListener recordStateListener = this.recordListener;
        if (recordStateListener != null) {
            recordStateListener.onRecordStart();
        }
        this.canceled = false;
        this.sendAfterStop = false;
        this.touchStartX = recordButton2.getX();
        recordButton2.onRecordStarted();
        playSound(this.startSoundRes);
        startRecordingUi();
        this.opusPlayerManager.startRecord();
        startArrowBlink();
    }

    /**
     * Base time unit for the arrow blink: the front arrow uses one unit, the middle two and the
     * last three.
     */
    private int blinkDuration = 200;
    private float maxAlpha = 1.0f;
    private float midAlpha = 0.5f;
    private float minAlpha = 0.2f;
    /**
     * Subtracted from the background width in updateSlide; it starts at 0.
     */
    float slideOffset = 0.0f;
    /**
     * Set by finishRecord when the recording should be kept; onStopRecording reads it to decide
     * whether to send the comment.
     */
    private boolean sendAfterStop = false;

    /**
     * Static alpha gradient from dim front arrow to bright last arrow.
     */
    public void resetArrowAlpha() {
        this.fontArrow.setAlpha(this.minAlpha);
        this.midArrow.setAlpha(this.midAlpha);
        this.lastArrow.setAlpha(this.maxAlpha);
    }

    /**
     * Runs three endless fade loops with staggered offsets of 0, 200 and 400 ms and lengths of
     * 600, 400 and 200 ms, so the arrows pulse in a chasing pattern toward the left.
     */
    public void startArrowBlink() {
        resetArrowAlpha();
        this.lastArrow.setVisibility(0);
        this.midArrow.setVisibility(0);
        this.fontArrow.setVisibility(0);
        this.lastArrowAnim = new AlphaAnimation(0.0f, 1.0f);
        this.lastArrowAnim.setDuration(this.blinkDuration * 3);
        // 2 is Animation.REVERSE and -1 is Animation.INFINITE, so each arrow fades in and out
        // without end.
        this.lastArrowAnim.setRepeatMode(2);
        this.lastArrowAnim.setRepeatCount(-1);
        this.lastArrow.startAnimation(this.lastArrowAnim);
        this.midArrowAnim = new AlphaAnimation(0.0f, 1.0f);
        this.midArrowAnim.setDuration(this.blinkDuration * 2);
        this.midArrowAnim.setStartOffset(this.blinkDuration);
        this.midArrowAnim.setRepeatMode(2);
        this.midArrowAnim.setRepeatCount(-1);
        this.midArrow.startAnimation(this.midArrowAnim);
        this.fontArrowAnim = new AlphaAnimation(0.0f, 1.0f);
        this.fontArrowAnim.setDuration(this.blinkDuration);
        this.fontArrowAnim.setStartOffset(this.blinkDuration * 2);
        this.fontArrowAnim.setRepeatMode(2);
        this.fontArrowAnim.setRepeatCount(-1);
        this.fontArrow.startAnimation(this.fontArrowAnim);
    }

    /**
     * Requires startArrowBlink to have run once so the three animations exist; init does that.
     */
    public void stopArrowBlink() {
        this.lastArrowAnim.cancel();
        this.midArrowAnim.cancel();
        this.fontArrowAnim.cancel();
    }

    /**
     * f is the button's new X position. The method moves the button and the hint to follow it,
     * fades the arrows and the hint, and swaps the counter for the baskets as the drag passes
     * fixed pixel thresholds.
     */
    public void updateSlide(RecordButton recordButton2, Float f) {
        // Leftward drag distance in pixels: touchStartX 500 and f 380 give 120.
        int floatValue = (int) (this.touchStartX - f.floatValue());
        // Past 10 px the arrows stop blinking and are faded by hand below instead.
        if (floatValue > 10) {
            stopArrowBlink();
        }
        // Movement right of the start position is ignored, so the button never goes past where it
        // began.
        if (f.floatValue() < this.touchStartX) {
            recordButton2.animate().x(f.floatValue()).setDuration(0).start();
            StringBuilder sb = new StringBuilder();
            sb.append(recordButton2.getX());
            sb.append("");
            Log.i("recordBtn", sb.toString());
            // The hint's offset from the button is taken once, on the first drag, and reused for
            // every later frame.
            if (this.slideDistance == 0.0f) {
                this.slideDistance = this.touchStartX - this.shimmerLayout.getX();
            }
            this.shimmerLayout.animate().x(f.floatValue() - this.slideDistance).setDuration(0).start();
            if (floatValue > 10) {
                this.normalBasket.setVisibility(0);
                this.counterText.setVisibility(8);
                // Arrows and hint fade out as the button slides further left
                this.fontArrow.setAlpha(this.minAlpha - (((float) (floatValue - 10)) / 240.0f));
                this.midArrow.setAlpha(this.midAlpha - (((float) (floatValue - 10)) / 240.0f));
                this.lastArrow.setAlpha(this.maxAlpha - (((float) (floatValue - 10)) / 240.0f));
                // Alpha falls by 1/240 for each pixel past 10: a 130 px drag gives 1 - 120/240 =
                // 0.5 for the hint, and at 250 px it reaches 0.
                this.slideToCancelText.setAlpha(1.0f - (((float) (floatValue - 10)) / 240.0f));
            } else {
                this.normalBasket.setVisibility(8);
                this.counterText.setVisibility(0);
            }
            // Past 150 px the orange basket shows; finishRecord treats a release while it is
            // visible as a cancel.
            if (floatValue > 150) {
                this.orangeBasket.setVisibility(0);
            } else {
                this.orangeBasket.setVisibility(8);
            }
            // The background shrinks with the button, ending about half a button width past the
            // button's right edge.
            this.greyBg.getLayoutParams().width = (int) (f.floatValue() - this.slideOffset + recordButton2.getWidth() - this.recordButton.getWidth() / 2);
            requestLayout();
        }
    }

    /**
     * Stops the timer and, when a listener is attached, marks the recording cancelled, stops the
     * recorder and reports a "cancel" event. Then it puts the hint and the button back at their
     * start positions and resets the bar.
     */
    void cancelRecord() {
        this.greyBg.setVisibility(0);
        Timer timer = this.countTimer;
        if (timer != null) {
            timer.cancel();
        }
        // Without a listener, nothing is stopped or reported and canceled stays false; only the UI
        // is restored.
        RecordStateListener recordStateListener = this.recordListener;
        if (recordStateListener != null) {
            this.canceled = true;
            recordStateListener.onRecordCancel();
            this.recordListener.onRecordBarShrink();
            Log.i("recordLivedata", "onRecordBarShrink");
            this.opusPlayerManager.stopRecord();
            // eventHelper must already be set through setHelper, since it is used here without a
            // null check.
            this.eventHelper.putParam("result", "cancel");
            new CommentRequest(CommentBeanTranslateHelper.Companion.getInstance().translate(this.recordButton.getGroupID(), this.recordButton.getItemID(), 0L, this.recordButton.getCommentID()), null, this.eventHelper).send();
        }
        // The hint's position is restored from the cached offset, undoing updateSlide's moves.
        this.shimmerLayout.setX(this.touchStartX - this.slideDistance);
        reset();
        this.recordButton.setX(this.touchStartX);
        this.recordButton.animate().alpha(1.0f).setDuration(150).start();
        // Returns the button to its resting state.
        this.recordButton.restore();
        ((ViewGroup) getParent().getParent()).setAlpha(1.0f);
    }

    /**
     * Reused for each basket drop; finishRecord removes the old listeners before adding new ones.
     */
    private ValueAnimator slideAnimator = new ValueAnimator();

    int maxSeconds = 60;
    /**
     * The countdown dialog appears from tick warnSeconds - 1 = 51, when it shows 60 - 51 = 9
     * seconds left.
     */
    int warnSeconds = 52;
    /**
     * Created while the view is constructed, so it is bound to that thread's Looper and runs the
     * Timer's ticks on it.
     */
    Handler tickHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            int intValue = ((Integer) message.obj).intValue();
            RecordView.this.counterText.setText(intValue + "\"");
            // The countdown is shown only while the button is still held; it replaces the
            // recording dialog.
            if (intValue >= RecordView.this.warnSeconds - 1 && RecordView.this.recordButton.isHolding()) {
                RecordView.this.countDownDialog.show();
                RecordView.this.countDownDialog.setCountDownText("" + (RecordView.this.maxSeconds - intValue));
                RecordView.this.recordingDialog.hide();
            }
            // At maxSeconds the button is marked released and the recording finishes as a send
            // (cancel flag false).
            if (intValue >= RecordView.this.maxSeconds) {
                RecordView.this.recordButton.setHasBeenActionUp(true);
                RecordView recordView = RecordView.this;
                recordView.finishRecord(recordView.recordButton, false);
            }
            if (RecordView.this.recordListener != null) {
                RecordView.this.recordListener.onRecordTimeUpdate(intValue);
            }
        }
    };
    /**
     * Incremented on the Timer thread and read by finishRecord to compute recordDurationMs.
     */
    private int elapsedSeconds = 0;

    /**
     * bool true means the recording should be discarded. The release position and the timer count
     * pick one of three paths: basket drop (cancel), too short, or normal stop.
     */
    public void finishRecord(final RecordButton recordButton2, final Boolean bool) {
        RecordingDialogView recordingDialogView = this.recordingDialog;
        if (recordingDialogView != null) {
            recordingDialogView.hide();
        }
        CountDownDialogView countDownDialogView = this.countDownDialog;
        if (countDownDialogView != null) {
            countDownDialogView.hide();
        }
        // Example: released between the 1" and 2" ticks, elapsedSeconds is 2, giving 2000 ms,
        // which counts as short.
        this.recordDurationMs = this.elapsedSeconds * 1000;
        // Duration of the final slide-out; the basket path sets it to 0, which skips the shrink
        // animation and slideOut.
        int i = 100;
        // Released over the orange basket: drop the button into it and cancel
        if (this.shimmerLayout.getX() != 0.0f && this.orangeBasket.getVisibility() == 0) {
            // Animates the button from its release point to the basket over 200 ms.
            this.slideAnimator.setFloatValues(recordButton2.getX(), this.orangeBasket.getX());
            this.slideAnimator.removeAllUpdateListeners();
            this.slideAnimator.removeAllListeners();
            this.slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override // android.animation.ValueAnimator.AnimatorUpdateListener
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    RecordButton recordButton = recordButton2;
                    if (recordButton != null) {
                        // Each frame goes through updateSlide, so the hint and the background
                        // follow the button into the basket.
                        RecordView.this.updateSlide(recordButton, (Float) valueAnimator.getAnimatedValue());
                    }
                }
            });
            this.slideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    RecordView.this.greyBg.setVisibility(4);
                    RecordView.this.shimmerLayout.setVisibility(4);
                    RecordView.this.counterText.setVisibility(4);
                    RecordView.this.normalBasket.setVisibility(4);
                    RecordView.this.orangeBasket.setVisibility(4);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }
            });
            this.slideAnimator.setDuration(200L);
            this.slideAnimator.start();
            // The fade begins once the 200 ms slide ends; cancelRecord runs only after the fade,
            // so canceled is still false when this method returns.
            AnimationSet animationSet = new AnimationSet(true);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(200);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setStartOffset(200);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    RecordView.this.cancelRecord();
                }
            });
            if (recordButton2 != null) {
                recordButton2.startAnimation(animationSet);
            }
            i = 0;
        } else if (isShortRecord(this.recordDurationMs)) {
            RecordStateListener recordStateListener = this.recordListener;
            if (recordStateListener != null && recordButton2 != null) {
                recordStateListener.onRecordTooShort();
                this.recordListener.onRecordBarShrink();
                Log.i("recordLivedata", "onRecordBarShrink");
                this.opusPlayerManager.stopRecord();
                this.leastOneSecondDialog.show();
                this.eventHelper.putParam("result", "less_than_2s");
                new CommentRequest(CommentBeanTranslateHelper.Companion.getInstance().translate(this.recordButton.getGroupID(), this.recordButton.getItemID(), 0L, this.recordButton.getCommentID()), null, this.eventHelper).send();
            }
            // The error sound plays even when no listener is attached.
            playSound(this.errorSoundRes);
        } else {
            RecordStateListener recordStateListener2 = this.recordListener;
            if (recordStateListener2 != null) {
                recordStateListener2.onRecordBarShrink();
                Log.i("recordLivedata", "onRecordBarShrink");
                // A kept recording is only flagged here; the comment is sent later in
                // onStopRecording, after the recorder reports its file and duration.
                if (!bool.booleanValue()) {
                    this.sendAfterStop = true;
                } else {
                    this.recordListener.onRecordCancel();
                }
                this.opusPlayerManager.stopRecord();
            }
            playSound(this.finishSoundRes);
        }
        Timer timer = this.countTimer;
        if (timer != null) {
            timer.cancel();
        }
        // Stops here once cancelRecord has already reset the bar, so the shrink animation does not
        // run on a hidden view.
        if (this.canceled) {
            return;
        }
        if (i > 0) {
            // The background gets its full width back before the shrink animation and the
            // slide-out.
            this.greyBg.getLayoutParams().width = getWidth();
            this.animationHelper.playShrinkAnimation(this, recordButton2, this.shimmerLayout, this.touchStartX, this.slideDistance, this.orangeBasket.getX(), false);
            slideOut(i);
        }
    }

    /**
     * With z true, i is treated as a value to convert through ViewUtils.toPixelSize; with z false
     * it is used as pixels unchanged.
     */
    private void setShimmerMargin(int i, boolean z) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.shimmerLayout.getLayoutParams();
        if (z) {
            layoutParams.rightMargin = (int) ViewUtils.toPixelSize(this.context, i);
        } else {
            layoutParams.rightMargin = i;
        }
        this.shimmerLayout.setLayoutParams(layoutParams);
    }

    public void setOnRecordListener(RecordStateListener recordStateListener) {
        this.recordListener = recordStateListener;
    }

    public void setCounterTimeColor(int i) {
        this.counterText.setTextColor(i);
    }

    /**
     * With z true, f is converted through ViewUtils.toPixels; otherwise it is stored as pixels.
     */
    private void setCancelDistance(float f, boolean z) {
        this.cancelDistance = z ? ViewUtils.toPixels(this.context, f) : f;
    }

    /**
     * Must be called before recording: it creates the dialogs that the tick handler and
     * finishRecord use.
     */
    public void setDialogWindow(ViewGroup viewGroup) {
        this.dialogWindow = viewGroup;
        initDialogs();
    }

    /**
     * Adds three full-size overlays to the dialog window, each hidden at first; the later ones
     * draw above the earlier ones, so the countdown dialog is on top.
     */
    private void initDialogs() {
        this.leastOneSecondDialog = new LeastOneSecondDialogView(this.context);
        this.leastOneSecondDialog.hide();
        this.dialogWindow.addView(this.leastOneSecondDialog, new RelativeLayout.LayoutParams(-1, -1));
        this.recordingDialog = new RecordingDialogView(this.context);
        this.recordingDialog.hide();
        this.dialogWindow.addView(this.recordingDialog, new RelativeLayout.LayoutParams(-1, -1));
        this.countDownDialog = new CountDownDialogView(this.context);
        this.countDownDialog.hide();
        this.dialogWindow.addView(this.countDownDialog, new RelativeLayout.LayoutParams(-1, -1));
        // The countdown dialog gets the same warning second that tickHandler checks.
        this.countDownDialog.setNoticeCountDownSecond(this.warnSeconds);
    }

    public void setRecordButton(RecordButton recordButton2) {
        this.recordButton = recordButton2;
    }

    /**
     * Only forwards the release to the listener; finishing the recording happens in finishRecord.
     */
    public void onRecordReleased(RecordButton recordButton2) {
        RecordStateListener recordStateListener = this.recordListener;
        if (recordStateListener != null) {
            recordStateListener.onRecordReleased();
        }
    }

    public void setAudioRecordWidget(AudioRecordWidget audioRecordWidget) {
        this.recordWidget = audioRecordWidget;
    }

    /**
     * Forwards the recorder's progress value unchanged.
     */
    @Override // com.ss.android.opus.interf.OpusInterfaces.RecordingCallback
    public void onRecordingProgress(long j) {
        RecordStateListener recordStateListener = this.recordListener;
        if (recordStateListener != null) {
            recordStateListener.onRecordProgress(j);
        }
    }

    @Override // com.ss.android.opus.interf.OpusInterfaces.RecordingCallback
    public void onRecordingError(int i, String str) {
        // Unregisters first, so no further callbacks from this recording reach the view.
        this.opusPlayerManager.removeRecordListener(this);
        trackStep("onRecordingError-rmRecLst");
        RecordStateListener recordStateListener = this.recordListener;
        if (recordStateListener != null) {
            recordStateListener.onRecordError(i, str);
        }
        Toast.makeText(this.context, this.context.getResources().getString(R.string.audio_comment_record_went_wrong_toast), 0).show();
        // Reported as a failure with duration -1 and the error as "code:message".
        RecordEventTracker.INSTANCE.trackRecordResult(this.context, this.eventHelper, false, false, -1L, i + ":" + str);
        this.eventHelper.putParam("result", "fail");
        new CommentRequest(CommentBeanTranslateHelper.Companion.getInstance().translate(this.recordButton.getGroupID(), this.recordButton.getItemID(), 0L, this.recordButton.getCommentID()), null, this.eventHelper).send();
    }

    /**
     * Receives the file path and the duration in milliseconds from the recorder. Nothing beyond
     * logging and unregistering happens unless both the widget and a listener are set.
     */
    @Override // com.ss.android.opus.interf.OpusInterfaces.RecordingCallback
    public void onStopRecording(int i, String str, long j) {
        Logger.e("RecordLine-1", "onStopRecording:path-" + str + " duration:" + j);
        this.opusPlayerManager.removeRecordListener(this);
        if (this.recordWidget != null && this.recordListener != null) {
            trackStep("onStopRecording-rmRecLst");
            this.recordWidget.setRecordLocalPath(str);
            this.recordWidget.setRecordDuration(j);
            // Uses the recorder's own duration rather than the timer count, so a recording the
            // timer counted as long enough can still be reported too short here.
            if (j < 2000) {
                // Returns before the send, so a too-short recording is never sent, even when
                // sendAfterStop is true.
                this.recordListener.onRecordTooShort();
                RecordEventTracker.INSTANCE.trackRecordResult(this.context, this.eventHelper, true, true, j, "core_record_success");
                return;
            }
            // Sends only when finishRecord chose to keep the recording and a button exists to
            // supply the comment id.
            if (this.sendAfterStop && this.recordButton != null) {
                this.recordWidget.sendRecordComment(this.recordButton.getCommentID());
            }
            RecordEventTracker.INSTANCE.trackRecordResult(this.context, this.eventHelper, true, false, j, "core_record_success");
        }
    }

    /**
     * Asks the player manager to log its current record state at each listener step.
     */
    public void trackStep(String str) {
        this.opusPlayerManager.logRecordState();
    }
}
