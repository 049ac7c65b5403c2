/*
 * Runs a dialog where the user writes a comment on an item, a reply to a comment, or (when the
 * checkbox is ticked) a repost of the item. onCreate sets up the window and account helper, then
 * initViews binds the views and wires listeners, so typing and toggling the checkbox keep the send
 * button and the remaining-length counter in step with maxLength. submitComment builds the final
 * text and rich spans and sends them in one of two ways. A repost goes through the
 * OpinionNavigator listener with a callback that hands a built CommentItem to onCommentPosted. A
 * plain comment goes to a CommentPostThread given the shared handler. Drafts kept in AppData are
 * restored when the views are built and cleared after a submit starts, and every statistic goes
 * through a weakly held StatisticHost, with eventParams copied from it on first use.
 */
package com.ss.android.application.article.comment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.SpipeData;
import com.ss.android.application.app.core.StatisticHost;
import com.ss.android.application.app.event.comment.CommentPostClickEvent;
import com.ss.android.application.app.event.comment.CommentPostEvent;
import com.ss.android.application.app.event.comment.CommentWriteEvent;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.detail.newdetail.comment.RepostEventLogger;
import com.ss.android.application.article.opinion.OpinionNavigator;
import com.ss.android.application.article.opinion.OpinionRepostCallback;
import com.ss.android.application.article.opinion.OpinionSettings;
import com.ss.android.application.article.opinion.OpinionSettingsHolder;
import com.ss.android.application.article.opinion.ugc.UgcRepost.OpinionRepostBean;
import com.ss.android.application.article.opinion.ugc.UgcPostResult;
import com.ss.android.application.article.share.LoadingDialog;
import com.ss.android.application.article.share.SimpleMentionEditText;
import com.ss.android.application.commentbusiness.CommentAddedEvent;
import com.ss.android.application.social.PlatformBindHelper;
import com.ss.android.application.social.account.business.model.AccountModel;
import com.ss.android.article.master.R;
import com.ss.android.buzz.RichSpan.RichSpanItem;
import com.ss.android.commentcore.CommentModelMapper;
import com.ss.android.coremodel.Platform;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.statistic.log.EventReporter;
import com.ss.android.framework.statistic.log.event.RepostEvent;
import com.ss.android.framework.statistic.params.EventParamHelper;
import com.ss.android.framework.statistic.params.StatisticUtils;
import com.ss.android.uilib.DebouncedClickListener;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.DrawableUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringKeyUtils;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.utils.ui.SimpleTextWatcher;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

/**
 * Listens for IME events from its root ImeLinearLayout and for account bind results from
 * PlatformBindHelper.
 */
@Deprecated
public class CommentWriteDialog extends Dialog
    implements ImeLinearLayout.OnImeEventListener, PlatformBindHelper.BindListener {
  CommentItem replyTo;
  SpipeItem item;
  private long sourceId;
  /**
   * Picks "share" or "comment" as the post source, and turns on the success toast in
   * onCommentPosted.
   */
  private boolean shareMode;
  /**
   * One of the WRITE_* constants; it chooses which AppData draft slot is restored and cleared.
   */
  private int sourceType;
  /**
   * When true, the repost checkbox row stays hidden whatever the settings say.
   */
  public boolean suppressRepost;
  /**
   * Set true by the first non-empty text and consumed in the same watcher call, so logPublishEvent
   * fires once per showing.
   */
  Boolean pendingLoginCheck;
  /**
   * Reset to zero in onStop, which lets the first-text logging fire again the next time the dialog
   * is used.
   */
  int textEnteredCount;
  /**
   * Reported as comment_write_position in every v3 event built here.
   */
  private String writePosition;
  private View repostLayout;
  private CheckBox repostCheckBox;
  /**
   * A value of 1 selects the dark input colours in initViews.
   */
  private int themeMode;
  /**
   * Created only when an owner activity is known. It blocks the UI while a post or repost is in
   * flight.
   */
  LoadingDialog progressDialog;
  AppData appSettings;
  SpipeData userManager;

  /**
   * Initial text, resolved against any saved draft in initViews and then reset to "" so it is used
   * once.
   */
  private String pendingText;

  private Platform[] contentTypes;

  /**
   * Handed to CommentPostThread as the target for its result on the plain comment path.
   */
  private Handler handler;

  private Context context;
  /**
   * Upper bound on the final text length, recomputed by updateMaxLength whenever the repost
   * checkbox changes.
   */
  private int maxLength;
  /**
   * The counter appears once the remaining length drops below this; it is 0 outside repost mode,
   * so the counter only appears when the text is over the limit.
   */
  private int warnThreshold;
  SimpleMentionEditText editText;
  private TextView limitText;
  private View editLayout;
  private View publishButton;
  private PlatformBindHelper accountHelper;
  private InputMethodManager inputMethodManager;
  /**
   * Gate for onBindResult; it is cleared in onStop once the owning activity is finishing.
   */
  private boolean active;
  /**
   * Held weakly, so each logging method first checks that the host is still reachable and skips
   * logging if not.
   */
  private WeakReference<StatisticHost> hostRef;
  private boolean wasShown;
  /**
   * Copied lazily from the host by the first logging call; later events reuse it, including values
   * that putCommentParams writes into it.
   */
  EventParamHelper eventParams;

  protected CommentWriteDialog() {
    super(null);
  }

  /**
   * accountHelper must already be set, since it is used here before any view exists.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Window features must be requested before setContentView runs in initViews; Android rejects
    // them afterwards.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(
        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    // Touches outside the dialog window go to the windows behind it instead of being held by the
    // dialog.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    setCancelable(true);
    setCanceledOnTouchOutside(true);
    // Accounts are loaded before the account manager and share platforms are read from the helper.
    accountHelper.setMultiSelect(true);
    accountHelper.loadAccounts();
    userManager = accountHelper.getAccountManager();
    contentTypes = userManager.getSharePlatforms(false);
    // Registers this dialog so bind results reach onBindResult.
    userManager.addSocialListener(this);

    // The window is prepared before the layout is inflated and adjusted after it, so the
    // adjustment sees the final content.
    CommentWindowHelper.instance.prepareWindow(getWindow(), true);
    initViews();
    CommentWindowHelper.instance.adjustWindow(getWindow());
  }

  private void initViews() {
    setContentView(R.layout.article_write_comment_dialog);

    editLayout = findViewById(R.id.edit_comment_layout);
    editText = findViewById(R.id.ss_share_text);
    limitText = findViewById(R.id.ss_limit_text);
    // themeMode 1 applies dark colours and a transparent edit background; any other value uses the
    // default palette.
    if (themeMode == 1) {
      editLayout.setBackgroundColor(getContext().getResources().getColor(R.color.comment_input_bg_dark));
      editText.setTextColor(getContext().getResources().getColor(R.color.comment_input_text_color_dark));
      editText.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
    } else {
      editLayout.setBackgroundColor(getContext().getResources().getColor(R.color.comment_input_bg));
      editText.setTextColor(getContext().getResources().getColor(R.color.comment_input_text_color));
    }
    publishButton = findViewById(R.id.publish_btn);
    repostLayout = findViewById(R.id.comment_repost_layout);
    repostCheckBox = findViewById(R.id.comment_repost_checkbox);
    // Toggling repost changes the limit, so maxLength is recomputed first because the next two
    // calls read it.
    repostCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        updateMaxLength();
        updateSendButton();
        updateLimitText();
      }
    });
    ((ImeLinearLayout) findViewById(R.id.comment_dialog_root)).setOnImeEventListener(this);
    // Logs the tap as type 1 ("ToolBar") with the current login state. Under login policy 1 a
    // logged-out user is stopped here, before submitComment.
    publishButton.setOnClickListener(
        new DebouncedClickListener() {
          @Override
          public void doClick(View v) {
            logPostClick(SpipeData.getInstance().isLoggedIn(), 1);

            if (appSettings.getCommentLoginPolicy() == 1 && !userManager.isLoggedIn()) {
              return;
            }

            submitComment();
          }
        });
    editText.setMentionTextColor(getContext().getResources().getColor(R.color.C7_test));
    // Besides the one-time first-text logging, each edit re-evaluates the send button and the
    // limit counter.
    editText.addTextChangedListener(
        new SimpleTextWatcher() {
          @Override
          public void afterTextChanged(Editable s) {
            if (s == null) {
              return;
            }
            if (s.length() > 0 && textEnteredCount == 0) {
              pendingLoginCheck = true;
              textEnteredCount++;
            }
            if (pendingLoginCheck) {
              pendingLoginCheck = false;
              logPublishEvent(userManager.isLoggedIn());
            }

            updateSendButton();
            updateLimitText();
          }
        });
    // Handles only IME_ACTION_SEND. Empty text is consumed by returning true, and every other case
    // returns false so the editor still handles the action.
    editText.setOnEditorActionListener(
        new TextView.OnEditorActionListener() {
          @Override
          public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
              Editable s = editText.getText();

              if (s == null) {
                return true;
              }

              if (s.length() == 0) {
                return true;
              }

              // Under login policy 1 a logged-out user gets a keyboard post-click log (type 2) and
              // no submit.
              if (appSettings.getCommentLoginPolicy() == 1 && !userManager.isLoggedIn()) {
                logPostClick(false, 2);
                return false;
              }

              submitComment();
              logPostClick(true, 2);
            }

            return false;
          }
        });

    // Touching the transparent area dismisses the dialog; returning false leaves the touch
    // unconsumed.
    findViewById(R.id.transparent_placeholder)
        .setOnTouchListener((v, event) -> onPlaceholderTouch(v, event));

    // Only replies to a comment that itself has a reply id get the "@name" hint.
    if (replyTo != null && replyTo.mReplyId > 0) {
      editText.setHint(String.format("@%s", replyTo.mUserName));
    }

    // A matching saved draft replaces pendingText. Example: pendingText "hi" and an article draft
    // "K---hello" for this item's key K give "hello".
    if (!TextUtils.isEmpty(pendingText)) {
      editText.setText(resolveInitialText(pendingText, item));
      pendingText = "";
    }

    // maxLength must be set before updateSendButton reads it; the limit counter is first refreshed
    // by the watchers.
    updateMaxLength();
    updateSendButton();

    // The repost row shows only when reposting is enabled, the item is not itself a repost
    // article, and suppressRepost is false.
    final boolean enableRepost =
        ((OpinionSettings) OpinionSettingsHolder.instance.getSettingsHolder().getSettings()).isRepostEnabled();
    final boolean isQuoteRepost = item instanceof Article && ((Article) item).isRepostArticle();
    if (enableRepost && !isQuoteRepost && !suppressRepost) {
      showRepostLayout();
    } else {
      hideRepostLayout();
    }

    if (getOwnerActivity() != null) {
      progressDialog = new LoadingDialog(getOwnerActivity());
      progressDialog.setCanceledOnTouchOutside(false);
    }
  }

  private boolean onPlaceholderTouch(View view, MotionEvent motionEvent) {
    dismiss();
    return false;
  }

  @Override
  public void onImeLayoutChanged() {
    updateSendButton();
  }

  @Override
  public void onImeShown() {}

  @Override
  public void onImeHidden() {}

  /**
   * Uses the trimmed length. Example: "  hi  " gives 2 and enables the button when maxLength is at
   * least 2, while "   " gives 0 and disables it.
   */
  void updateSendButton() {
    Editable s = editText.getText();
    if (s == null) {
      return;
    }
    String newText = s.toString().trim();
    int length = newText.length();
    publishButton.setEnabled(length > 0 && length <= maxLength);
  }

  /**
   * Counts the raw text plus the reply name and two more characters. Example: maxLength 200, 150
   * typed characters and reply name "ann" give 200 - 150 - 5 = 45, which is shown only when below
   * warnThreshold.
   */
  void updateLimitText() {
    Editable s = editText.getText();
    if (s == null) {
      return;
    }
    int remain = maxLength - s.length();
    if (replyTo != null && !TextUtils.isEmpty(replyTo.mUserName)) {
      remain -= replyTo.mUserName.length() + 2;
    }
    if (remain < warnThreshold) {
      limitText.setVisibility(View.VISIBLE);
      limitText.setText(String.valueOf(remain));
    } else {
      limitText.setVisibility(View.GONE);
    }
  }

  /**
   * When reposting is disabled or unchecked, the limit comes from AppData and the warning
   * threshold is 0. Otherwise both come from the repost config.
   */
  void updateMaxLength() {
    maxLength = (!((OpinionSettings) OpinionSettingsHolder.instance.getSettingsHolder().getSettings())
        .isRepostEnabled()
        || !repostCheckBox.isChecked())
        ? AppData.getInstance().getCommentMaxLength()
        : ((OpinionSettings) OpinionSettingsHolder.instance.getSettingsHolder().getSettings())
        .getRepostConfig().getMaxLength();
    warnThreshold = (!((OpinionSettings) OpinionSettingsHolder.instance.getSettingsHolder().getSettings())
        .isRepostEnabled()
        || !repostCheckBox.isChecked())
        ? 0
        : ((OpinionSettings) OpinionSettingsHolder.instance.getSettingsHolder().getSettings())
        .getRepostConfig().getWarnThreshold();
  }

  /**
   * Any exception from the base dismiss is swallowed, so callers may dismiss whatever state the
   * window is in.
   */
  @Override
  public void dismiss() {
    try {
      super.dismiss();
    } catch (Exception e) {
      //ignored
    }
  }

  /**
   * A failing show is reported to Crashlytics instead of propagating to the caller.
   */
  @Override
  public void show() {
    try {
      super.show();
    } catch (Exception e) {
      Crashlytics.logException(e);
    }
  }

  /**
   * The repost click is logged before any check, so it is recorded even if the submit stops early.
   * Empty text returns, a missing item just dismisses, and a logged-out user gets a toast. None of
   * these early returns clear the draft.
   */
  public void submitComment() {
    if (repostCheckBox.isChecked()) {
      RepostEventLogger.logRepostClick(eventParams);
    }

    if (TextUtils.isEmpty(editText.getText())) {
      return;
    }
    final String newText = editText.getText().toString();
    if (item == null) {
      dismiss();
      return;
    }

    if (!userManager.isLoggedIn()) {
      ToastUtils.show(R.string.ss_error_not_login, Toast.LENGTH_SHORT);
      return;
    }
    inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);

    final String selectedSource = shareMode ? "share" : "comment";
    // Repost text is the user's text followed by "//@name:" and the replied content. The mention
    // span is built before appending, so it starts two characters past the user text. Example:
    // "nice" (4) and name "bob" give a span at 6 of length 4, covering "@bob" in "nice//@bob:".
    if (repostCheckBox.isChecked()) {
      final StringBuilder builder = new StringBuilder(newText);
      final ArrayList<RichSpanItem> richSpanItems =
          new ArrayList<RichSpanItem>(editText.getRichContent());
      if (replyTo != null) {
        RichSpanItem currentReplyTo =
            new RichSpanItem(
                "",
                builder.length() + 2,
                1 + (replyTo.mUserName == null ? 0 : replyTo.mUserName.length()),
                1,
                replyTo.mUserId,
                0L,
                null);
        builder.append("//@").append(replyTo.mUserName).append(":");

        // The replied comment's own spans are shifted by the length after the "//@name:" prefix.
        // Example: in "nice//@bob:" that is 11, so a span at 0 in the reply content moves to 11.
        if (replyTo.mRichContents != null) {
          for (RichSpanItem current : replyTo.mRichContents) {
            richSpanItems.add(
                new RichSpanItem(
                    current.getText(),
                    current.getStart() + builder.length(),
                    current.getLength(),
                    current.getType(),
                    current.getId(),
                    current.getExtraId(),
                    current.getUrlPreviewInfo()));
          }
        }
        builder.append(replyTo.mContent);
        richSpanItems.add(currentReplyTo);
      }
      // The limit applies to the combined text, so quoted reply content counts against maxLength.
      if (builder.length() > maxLength) {
        ToastUtils.show(getContext().getResources().getString(R.string.detail_comment_too_long), Toast.LENGTH_SHORT);
        return;
      }

      logRepostEvent();
      OpinionRepostBean repostBean =
          new OpinionRepostBean(
              item.mGroupId,
              item.mItemId,
              item.mGroupId,
              item.mItemId,
              builder.toString(),
              richSpanItems,
              2,
              replyTo == null ? 0 : replyTo.mId,
              0,
              113,
              1,
              null,
              null);
      // The repost is sent only when a navigator listener and an owner activity exist. Otherwise
      // nothing is posted, but the post event and draft clearing below still run.
      if (OpinionNavigator.instance.getListener() != null && getOwnerActivity() != null) {
        OpinionRepostCallback callback = new OpinionRepostCallback() {
          @Override
          public void onResult(final UgcPostResult result) {
            // A response code of 0 counts as success. The local CommentItem shadows the field,
            // hence CommentWriteDialog.this.item, and its publish time is in seconds.
            if (result.getResponse() != null && result.getResponse().getCode() == 0) {
              Message successMessage = Message.obtain();
              CommentItem item = new CommentItem();
              item.mId = result.getResponse().getId();
              item.mGroupId = CommentWriteDialog.this.item.mGroupId;
              item.mItemId = CommentWriteDialog.this.item.mItemId;
              item.mUserId = SpipeData.getInstance().getUserId();
              item.mUserName = SpipeData.getInstance().getUserName();
              item.mAvatar = SpipeData.getInstance().getAvatarUrl();
              item.mContent = builder.toString();
              item.mPublishTime = System.currentTimeMillis() / 1000;
              item.mUserAuthInfo = SpipeData.getInstance().getAuthInfo();
              item.mRichContents = richSpanItems;
              item.mReplyId = replyTo != null ? replyTo.mId : 0;
              successMessage.obj = item;

              onCommentPosted(successMessage);
              RepostEventLogger.logRepostResult(eventParams, "success", null);
              return;
            }

            // On failure the dialog becomes cancelable again and the progress dialog closes, so
            // the user can edit and retry.
            setCancelable(true);
            progressDialog.dismiss();
            ToastUtils.show(
                getContext().getResources().getString(R.string.opinion_repost_failed),
                Toast.LENGTH_SHORT);
            RepostEventLogger.logRepostResult(eventParams, "fail", result.getError());
          }
        };

        // The dialog stays non-cancelable until the callback runs.
        progressDialog.show();
        setCancelable(false);

        OpinionNavigator.instance.getListener().repost(repostBean, getOwnerActivity(), callback);
      }
    } else {
      // Plain comment text is an optional "@name " prefix (only when replyTo.mReplyId > 0)
      // followed by the user's text. Editor spans shift by the prefix length. Example: "@ann " is
      // 5 characters, so an editor span at 2 moves to 7.
      final StringBuilder builder = new StringBuilder();
      final ArrayList<RichSpanItem> richSpanItems = new ArrayList<>();
      long replyId = 0;
      if (replyTo != null && replyTo.mReplyId > 0) {
        RichSpanItem currentReplyTo =
            new RichSpanItem(
                "",
                0,
                1 + (replyTo.mUserName == null ? 0 : replyTo.mUserName.length()),
                1,
                replyTo.mUserId,
                0L,
                null);
        builder.append("@").append(replyTo.mUserName).append(" ");
        richSpanItems.add(currentReplyTo);
      }
      for (RichSpanItem current : editText.getRichContent()) {
        RichSpanItem updated =
            new RichSpanItem(
                current.getText(),
                current.getStart() + (builder.length()),
                current.getLength(),
                current.getType(),
                current.getId(),
                current.getExtraId(),
                current.getUrlPreviewInfo());
        richSpanItems.add(updated);
      }
      builder.append(newText);

      // The limit includes the "@name " prefix, although the send button only checked the trimmed
      // user text.
      if (builder.length() > maxLength) {
        ToastUtils.show(getContext().getResources().getString(R.string.detail_comment_too_long), Toast.LENGTH_SHORT);
        return;
      }

      progressDialog.show();
      setCancelable(false);

      // The reply target is replyTo.mId whenever replyTo is set, and 0 otherwise. The rich spans
      // are attached before start so the thread sees them.
      CommentPostThread postThread =
          new CommentPostThread(
              context,
              handler,
              builder.toString(),
              item,
              sourceId,
              selectedSource,
              shareMode,
              0,
              replyTo != null ? replyTo.mId : replyId);
      postThread.richContents = richSpanItems;
      postThread.start();
    }

    // The post event is logged once the request has been started, before its result is known.
    StatisticHost host = hostRef != null ? hostRef.get() : null;
    if (host != null) {
      CommentPostEvent params = buildEventParams();
      if (params != null) {
        host.logEvent(params, null, null);
      }
    }

    // Clears only the slot chosen by sourceType, after a send has been started.
    clearDraft();
  }

  /**
   * Back from the IME closes the dialog only while it is showing.
   */
  @Override
  public void onImeBackPressed() {
    if (isShowing()) {
      dismiss();
    }
  }

  // Drafts are stored as "<key>---<text>", keyed by the article group id or the replied comment id.
  private CharSequence resolveInitialText(String text, SpipeItem groupItem) {
    // An empty or non-matching draft leaves the passed text unchanged. The draft's subSequence is
    // returned, so the spans it holds carry over.
    String readyPrefixed = null;
    CharSequence readyText = text;
    String savedText = null;
    switch (sourceType) {
      case WRITE_BY_ARTICLE:
        if (groupItem == null) {
          return text;
        }
        long itemId = groupItem.mGroupId;
        SpannableString memoryText = appSettings.getArticleCommentDraft();
        if (memoryText != null) {
          savedText = memoryText.toString();
        }
        String idPrefix = StringKeyUtils.toKey(String.valueOf(itemId));
        if (!StringUtils.isEmpty(savedText) && savedText.startsWith(idPrefix + "---")) {
          CharSequence memoryPost = memoryText.subSequence((idPrefix + "---").length(), memoryText.length());
          if (!TextUtils.isEmpty(memoryPost)) {
            readyText = memoryPost;
          }
        }
        break;
      case WRITE_BY_COMMENT:
        SpannableString memoryDraft = appSettings.getReplyCommentDraft();
        if (memoryDraft != null) {
          savedText = memoryDraft.toString();
        }
        if (replyTo != null) {
          readyPrefixed = StringKeyUtils.toKey(String.valueOf(replyTo.mId));
        }
        // With no replyTo, readyPrefixed is null and the prefix compared is the literal "null---".
        if (!StringUtils.isEmpty(savedText) && savedText.startsWith(readyPrefixed + "---")) {
          CharSequence editedText = memoryDraft.subSequence((readyPrefixed + "---").length(), memoryDraft.length());
          if (!TextUtils.isEmpty(editedText)) {
            readyText = editedText;
          }
        }
        break;
      case WRITE_NONE:
      default:
        break;
    }
    return readyText;
  }

  /**
   * Restores cancelability, closes the progress dialog and clears the text, which re-runs the text
   * watcher. Share mode also gets a success toast.
   */
  void onCommentPosted(Message paramMessage) {
    setCancelable(true);
    progressDialog.dismiss();
    editText.setText("");
    if (isShowing()) {
      try {
        dismiss();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    if (shareMode) {
      int id = R.drawable.vector_toast_post_ok_31;
      ToastUtils.show(DrawableUtils.instance.getColoredDrawable(getContext(), id, -1), R.string.ss_post_ok, Toast.LENGTH_SHORT);
    }
    // Without a result object nothing is logged or broadcast.
    if (paramMessage.obj == null) {
      return;
    }
    CommentItem currentItem = null;
    if (paramMessage.obj instanceof CommentItem) {
      currentItem = (CommentItem) paramMessage.obj;
      logCommentSuccess(currentItem);
    }
    // Only this arg1 value triggers a refresh of the current user.
    if (paramMessage.arg1 == 108) {
      if (userManager != null) {
        userManager.refreshCurrent(context);
      }
    }
    // Broadcasts the new comment on the default EventBus. Any exception from mapping or posting is
    // dropped so it cannot break the post flow.
    try {
      CommentItem finalItem = currentItem;
      EventBus.getDefault()
          .post(new CommentAddedEvent("", CommentModelMapper.toModel(finalItem)));
    } catch (Exception e) {
      //ignored
    }
  }

  /**
   * A WRITE_NONE source or missing settings leaves the drafts untouched.
   */
  private void clearDraft() {
    if (appSettings == null) {
      return;
    }
    switch (sourceType) {
      case WRITE_BY_COMMENT:
        appSettings.setReplyCommentDraft((SpannableString) null);
        break;
      case WRITE_BY_ARTICLE:
        appSettings.setArticleCommentDraft((SpannableString) null);
        break;
      default:
        break;
    }
  }

  /**
   * Bind results arriving after the activity has finished are ignored.
   */
  @Override
  public void onBindResult(boolean bool, int paramInt, AccountModel paramObject) {
    if (!active) {
      return;
    }
    accountHelper.refreshItems();
  }

  /**
   * Resets the one-time counters for the next showing. active is cleared only when the owning
   * activity is finishing, which assumes context is an Activity.
   */
  @Override
  public void onStop() {
    textEnteredCount = 0;
    wasShown = false;

    if (((Activity) context).isFinishing()) {
      active = false;
    }
  }

  /**
   * Values of sourceType, read by resolveInitialText and clearDraft.
   */
  private static final int WRITE_NONE = 0;
  private static final int WRITE_BY_ARTICLE = 1;
  private static final int WRITE_BY_COMMENT = 2;

  private void showRepostLayout() {
    ViewUtils.setVisibility(repostLayout, View.VISIBLE);
  }

  private void hideRepostLayout() {
    ViewUtils.setVisibility(repostLayout, View.GONE);
  }

  /**
   * Returns null when the host is gone. For a reply it also writes replyTo's fields into the
   * shared eventParams, so later events carry them too.
   */
  private CommentPostEvent buildEventParams() {
    StatisticHost host = hostRef != null ? hostRef.get() : null;
    if (host == null) {
      return null;
    }
    if (eventParams == null) {
      eventParams = host.getEventParamHelper();
    }

    CommentPostEvent params = new CommentPostEvent(eventParams);
    params.mLevel = replyTo == null ? 0 : 1;

    String commentPosition;
    if (this.replyTo != null) {
      StatisticUtils.putCommentParams(this.eventParams, this.replyTo);
      commentPosition = "comment_detail";
    } else {
      commentPosition = "comment_area";
    }

    Map<String, Object> otherMap = StatisticUtils.getCommentParamMap(eventParams, null);
    otherMap.put("comment_position", commentPosition);
    params.combineMap(otherMap);
    return params;
  }

  /**
   * Reports CommentWriteEvent to the host and again as a v3 event, carrying the reply level, login
   * state and write position.
   */
  void logPublishEvent(Boolean success) {
    CommentWriteEvent event = new CommentWriteEvent();
    StatisticHost host = hostRef != null ? hostRef.get() : null;
    if (host == null) {
      return;
    }
    host.logEvent(event, null, null);
    if (eventParams == null) {
      eventParams = host.getEventParamHelper();
    }

    event.mLevel = replyTo == null ? 0 : 1;
    event.mLogin = success ? 1 : 0;

    EventParamHelper v3Params =
        new EventParamHelper(eventParams, getClass().getName());
    v3Params.put("comment_write_position", writePosition);

    EventReporter.report(BaseApplication.getInstance(), event.toV3(v3Params));
  }

  /**
   * actionType 1 maps to "ToolBar", 2 to "Keyboard", and any other value to "NONE". The v3 event
   * always reports comment_id 0, since no comment exists yet.
   */
  void logPostClick(Boolean login, int actionType) {
    CommentPostClickEvent event = new CommentPostClickEvent();
    event.mLevel = replyTo == null ? 0 : 1;
    event.mLogin = login ? 1 : 0;
    switch (actionType) {
      case 2:
        event.mPostType = "Keyboard";
        break;

      case 1:
        event.mPostType = "ToolBar";
        break;

      default:
        event.mPostType = "NONE";
        break;
    }

    StatisticHost host = hostRef != null ? hostRef.get() : null;
    if (host == null) {
      return;
    }

    host.logEvent(event, null, null);

    if (eventParams == null) {
      eventParams = host.getEventParamHelper();
    }

    EventParamHelper v3Params =
        new EventParamHelper(eventParams, getClass().getName());
    v3Params.put("comment_write_position", writePosition);
    v3Params.put("comment_id", 0);

    EventReporter.report(BaseApplication.getInstance(), event.toV3(v3Params));
  }

  /**
   * Replies add to_comment_id and comment_detail as the view position, while top-level comments
   * use comment_area.
   */
  private void logCommentSuccess(CommentItem comment) {
    CommentPostEvent params = buildEventParams();

    if (params == null) {
      return;
    }

    EventParamHelper v3Params =
        new EventParamHelper(eventParams, getClass().getName());
    v3Params.put("comment_write_position", writePosition);

    if (replyTo == null) {
      v3Params.put("comment_view_position", "comment_area");
      v3Params.put("comment_id", comment.mId);
    } else {
      v3Params.put("comment_view_position", "comment_detail");
      v3Params.put("comment_id", comment.mId);
      v3Params.put("to_comment_id", replyTo.mId);

      params.toCommentId = replyTo.mId;
    }
    EventReporter.report(BaseApplication.getInstance(), params.toV3(v3Params));
  }

  /**
   * Reported straight to EventReporter without going through the StatisticHost.
   */
  private void logRepostEvent() {
    RepostEvent event = new RepostEvent();
    event.repostType = "comment_repost";
    event.combineMapV3(StatisticUtils.getRepostParamMap(eventParams, null));
    EventReporter.report(event);
  }
}
