/*
 * A compose screen for writing a text, image, video or repost opinion post and submitting it.
 * onCreate reads intent extras and a cached repost item, binds the views, then observes three
 * LiveData values on OpinionPostViewModel: text count, media list and post type. Those observers
 * drive the counter, the chooser buttons and updatePostButton. Media picked in
 * OpinionMediaChooseActivity comes back through onActivityResult, which writes post type and media
 * list into the view model, while the privacy screen's result replaces mGroupPermission. A post
 * click checks network and login and then sends the post down the repost path or one of three
 * new-post paths, with setPostingState holding the button in a busy state until the callback
 * returns. Leaving goes through confirmExit and the discard dialog, and finish clears any repost
 * drafts.
 */
package com.ss.android.application.app.opinions.ugc

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.Spannable
import android.text.TextWatcher
import android.text.style.BackgroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.bytedance.mediachooser.album.AlbumHelper
import com.bytedance.mediachooser.common.ImageChooserConfig
import com.ixigua.touchtileimageview.ImageViewProvider
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.core.SpipeData
import com.ss.android.application.app.opinions.OpinionStatistics
import com.ss.android.application.app.opinions.imageviewer.OpinionImageViewerFragment
import com.ss.android.application.app.opinions.imageviewer.PureImageViewerActivity
import com.ss.android.application.app.opinions.ugc.list.MediaItemAnimator
import com.ss.android.application.app.opinions.ugc.list.MediaViewHolder
import com.ss.android.application.app.opinions.ugc.list.OpinionMediaAdapter
import com.ss.android.application.app.opinions.ugc.mediachoose.OpinionMediaChooseActivity
import com.ss.android.application.app.opinions.ugc.post.OpinionPostHandler
import com.ss.android.application.app.opinions.ugc.preview.OpinionVideoChooserFragment
import com.ss.android.application.app.opinions.ugc.privacy.OpinionPrivacySettingActivity
import com.ss.android.application.article.detail.newdetail.comment.CommentDraftManager
import com.ss.android.application.article.opinion.MediaPostCallback
import com.ss.android.application.article.opinion.OpinionRepostCallback
import com.ss.android.application.article.opinion.OpinionSettingsHolder
import com.ss.android.application.article.opinion.PostArticleCallback
import com.ss.android.application.article.opinion.bus.OpinionPostedEvent
import com.ss.android.application.article.opinion.event.MediaChooseEvent
import com.ss.android.application.article.opinion.event.PostClickEvent
import com.ss.android.application.article.opinion.event.PostResultEvent
import com.ss.android.application.article.opinion.ugc.UgcPostResult
import com.ss.android.application.article.opinion.ugc.model.ImageDimensions
import com.ss.android.application.article.opinion.ugc.model.OpinionRepostBean
import com.ss.android.application.article.share.SimpleMentionEditText
import com.ss.android.article.master.R
import com.ss.android.article.pagenewark.base.service.ArticleBaseServiceManager
import com.ss.android.buzz.BuzzGroupPermission
import com.ss.android.application.app.core.SpipeData.LoginCallback
import com.ss.android.coremodel.ItemIdInfo
import com.ss.android.framework.page.ArticleAbsActivity
import com.ss.android.framework.permission.PermissionCallback
import com.ss.android.framework.permission.PermissionCallbackHolder
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.event.V3Events
import com.ss.android.framework.statistic.params.StatisticUtils
import com.ss.android.network.utils.NetworkUtils
import com.ss.android.uilib.DebouncedClickListener
import com.ss.android.uilib.base.ActivityCoroutineContext
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.dialog.CommonDialog
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.DimensionUtils
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.collection.ObjectListBuilder
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class OpinionPostActivity : ArticleAbsActivity(), View.OnClickListener, OpinionMediaListener {

    /**
     * Lazily resolves to the activity itself. onGranted in openMediaChooser uses it to build its
     * Intent, because inside that anonymous callback `this` is the callback object, not the
     * activity.
     */
    private val mContext: OpinionPostActivity by lazy { this }

    private lateinit var mViewModel: OpinionPostViewModel

    private lateinit var mInputMethodManager: InputMethodManager

    private lateinit var mImageDrawable: VectorDrawableCompat

    private lateinit var mImageDrawableUnable: VectorDrawableCompat

    private lateinit var mVideoDrawable: VectorDrawableCompat

    private lateinit var mVideoDrawableUnable: VectorDrawableCompat

    /**
     * Parsed in initData from the "bundle_opinion_repost_data" JSON extra. It stays null when that
     * extra is missing or fails to parse, and then submitRepost does nothing. confirmExit and
     * finish also read it.
     */
    private var mRepostData: OpinionRepostBean? = null

    /**
     * Defaults to "channel_headline" when the intent has no "enter_from" extra. isRepost decides
     * repost mode from it, and bindViews checks it for the hashtag and football entry points.
     */
    private var mEnterFrom: String? = null

    /**
     * Passed through unchanged to doPostArticle, so it only reaches text posts (type 0).
     */
    private var mPostExtra: String? = null

    private var mCursorPosition: Int = 0         //用于标记插入光标位置

    /**
     * Created at the end of onCreate and used only by the video and image branches of
     * submitNewPost.
     */
    private lateinit var mOpinionPostHandler: OpinionPostHandler

    /**
     * Holds the label that setPostingState(false) puts back on the button. showRepostView swaps it
     * for the repost label, so the restored text matches the mode.
     */
    private lateinit var mPostBtnText: String

    /**
     * Built with the activity as its OpinionMediaListener, so taps and deletes on list items come
     * back to onMediaClick and onMediaDelete.
     */
    private val mMediaAdapter = OpinionMediaAdapter(this)

    private lateinit var mBackView: View

    private lateinit var mPostBtn: SSTextView

    private lateinit var mPostCircularProgressView: View

    private lateinit var mEditText: SimpleMentionEditText

    private lateinit var mMediaChooseList: RecyclerView

    private lateinit var mImageChooseBtn: SSImageView

    private lateinit var mVideoChooseBtn: SSImageView

    private lateinit var mAtBtn: SSImageView

    private lateinit var mHashtagBtn: SSImageView

    private lateinit var mTextCountView: SSTextView

    private lateinit var mScrollView: View

    private lateinit var mViewContainer: FrameLayout

    private lateinit var mPrivacyBtn: ViewGroup

    /**
     * Starts as a default BuzzGroupPermission and is replaced only by an OK result from the
     * privacy screen. Every submit path sends it, and the result events read their permission
     * flags from it.
     */
    private var mGroupPermission: BuzzGroupPermission = BuzzGroupPermission()

    /**
     * Set in initData to the inverse of isRepost. It picks submitNewPost or submitRepost and also
     * picks which validation rule updatePostButton applies.
     */
    private var mIsNormalPost = true

    /**
     * True while a post request is in flight. updatePostButton returns early on it, so text or
     * media observers firing during the request cannot re-enable the disabled button.
     */
    private var mIsPosting = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Slide-in from the bottom on entry; finish plays the matching slide-out.
        setTransitionAnimation(R.anim.card_slide_in_from_bottom, 0)
        setContentView(R.layout.opinion_post_activity_layout)
        setupStatusBar()
        // ViewModelProviders keeps the view model across configuration changes, so the media list
        // and post type can already hold values when onCreate runs again.
        mViewModel = ViewModelProviders.of(this).get(OpinionPostViewModel::class.java)
        mInputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // The order matters. initData fills mRepostData and mCursorPosition, which bindViews
        // reads. observeViewModel touches the views, so it runs after bindViews has assigned them.
        initData()
        bindViews()
        observeViewModel()
        mOpinionPostHandler = OpinionPostHandler(this, ActivityCoroutineContext.of(this))
    }

    private fun initData() {
        // Resets the type to text only when no media survived in the view model. After a
        // recreation with two images kept, the type stays 2 and the image-only button state is
        // restored by the observer.
        if (mViewModel.getMediaList().getValue().isNullOrEmpty()) {
            mViewModel.getPostType().setValue(0)
        }
        mEnterFrom = intent.getStringExtra("enter_from") ?: "channel_headline"
        // Not checked here; the posted block in bindViews clamps it against the text that is
        // actually present.
        mCursorPosition = intent.getIntExtra("post_cursor_position", 0)
        // Every event built later reads "click_by" back from mEventParamHelper, so this must be
        // set before any report.
        mEventParamHelper.put("click_by", mEnterFrom)
        mIsNormalPost = !isRepost()

        // The item being reposted is handed over through the article cache list under key 17 with
        // an empty key string. Its first cell becomes the view model's repost item, then the list
        // is removed so a later launch cannot pick up the same item.
        val media = AppData.getArticleCache().getList(17, "")
        media?.cells?.takeIf { it.size > 0 }?.let {
            mViewModel.setRepostItem(it[0])
        }
        AppData.getArticleCache().removeList(17, "")

        val dataJson = intent.getStringExtra("bundle_opinion_repost_data")
        mPostExtra = intent.getStringExtra("bundle_opinion_post_extra")

        // On a parse failure the exception is only reported and mRepostData stays null, which
        // leaves the screen in repost mode with nothing to submit.
        if (dataJson.isNullOrEmpty().not()) {
            try {
                mRepostData = GsonProvider.getGson().fromJson(dataJson, OpinionRepostBean::class.java)
            } catch (e: Exception) {
                ErrorReporter.report(e)
            }
        }

        // Must follow setRepostItem above, because it reads the repost item back from the view
        // model.
        bindRepostInfo()
    }

    /**
     * Fills the event parameters that identify what is being reposted. If the cached article is
     * itself a repost, its inner mRepostArticle supplies both the item id info and root_gid. For
     * example, A reposting B gives B's ids and root_gid = B.mGroupId. With no article, root_gid is
     * 0 and repost_level is 0.
     */
    private fun bindRepostInfo() {
        val ref = mViewModel.getRepostItem()
        val article = ref?.article

        val baseArticle = if (article != null && article.mRepostArticle != null)
            article.mRepostArticle as ItemIdInfo else article as ItemIdInfo?
        StatisticUtils.putItemIdInfo(mEventParamHelper, baseArticle)

        val rootArticle = if (article != null && article.mRepostArticle != null)
            article.mRepostArticle!!.mGroupId else (article?.mGroupId)

        mEventParamHelper.put("root_gid", rootArticle ?: 0L)
        mEventParamHelper.put("repost_level", (article?.mRepostLevel ?: 0))
    }

    private fun bindViews() {
        // Each lookup uses !!, so a layout without one of these ids throws here during onCreate.
        mBackView = findViewById(R.id.opinion_post_back)!!
        mPostBtn = findViewById(R.id.opinion_post_btn)!!
        mEditText = findViewById(R.id.opinion_post_edit_text)!!
        mEditText.setAppendSpaceWhenInsertUrl(true)
        mMediaChooseList = findViewById(R.id.opinion_media_choose_list_view)!!
        mImageChooseBtn = findViewById(R.id.opinion_post_image_btn)!!
        mVideoChooseBtn = findViewById(R.id.opinion_post_video_btn)!!
        mAtBtn = findViewById(R.id.opinion_post_at_btn)!!
        mHashtagBtn = findViewById(R.id.opinion_post_hashtag_btn)!!
        mTextCountView = findViewById(R.id.opinion_post_text_count)!!
        mScrollView = findViewById(R.id.opinion_post_scroll_layout)!!
        mViewContainer = findViewById(R.id.opinion_ugc_repost_container)!!
        mPostCircularProgressView = findViewById(R.id.opinion_post_loading_progress_view)!!
        mPrivacyBtn = findViewById(R.id.opinion_post_privacy_btn)!!

        // Normal and grey variants of the two chooser icons. The post-type observer swaps between
        // them.
        mImageDrawable = VectorDrawableCompat.create(resources, R.drawable.vector_pic, null)!!
        mImageDrawableUnable = VectorDrawableCompat.create(resources, R.drawable.vector_pic_grey, null)!!
        mVideoDrawable = VectorDrawableCompat.create(resources, R.drawable.vector_dashboard, null)!!
        mVideoDrawableUnable = VectorDrawableCompat.create(resources, R.drawable.vector_dashboard_grey, null)!!

        // When a finger lifts anywhere over the scroll area, the keyboard is requested for the
        // edit text. Returning false leaves the touch unconsumed, so scrolling and child views
        // still get it.
        mScrollView.setOnTouchListener { _, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_UP) {
                mInputMethodManager.showSoftInput(mEditText, 0)
            }
            return@setOnTouchListener false
        }

        // These controls go through the 1000 ms debounced listener so a double tap cannot launch a
        // chooser twice or submit twice. The hashtag button is wired straight to onClick instead.
        mBackView.setOnClickListener(mDebouncedClickListener)
        mPostBtn.setOnClickListener(mDebouncedClickListener)
        mMediaChooseList.setOnClickListener(mDebouncedClickListener)
        mVideoChooseBtn.setOnClickListener(mDebouncedClickListener)
        mImageChooseBtn.setOnClickListener(mDebouncedClickListener)
        mPrivacyBtn.setOnClickListener(mDebouncedClickListener)
        mAtBtn.setOnClickListener(mDebouncedClickListener)
        mHashtagBtn.setOnClickListener(this)
        // Starts disabled; the observers in observeViewModel enable it once content is valid.
        mPostBtn.isEnabled = false
        // After layout, the current width becomes the minimum width. When setPostingState blanks
        // the label to show the spinner, the button then keeps its size instead of collapsing.
        mPostBtn.post({ mPostBtn.minWidth = mPostBtn.width })
        mPostBtnText = resources.getString(R.string.opinion_post_btn)
        mEditText.setAppendSpaceWhenInsertUrl(true)

        mEditText.addTextChangedListener(
            object : TextWatcher {
                // One span instance is reused. Calling setSpan again with an attached span moves
                // its range instead of stacking new spans.
                private val highlightSpan: BackgroundColorSpan =
                    BackgroundColorSpan(ContextCompat.getColor(this@OpinionPostActivity, R.color.C8_test_50))

                // Highlights everything past the limit. With a max of 500 and 520 characters, the
                // span covers 500..520. Once the text is back at or under the limit, every
                // BackgroundColorSpan in the text is removed, not just this one.
                override fun afterTextChanged(s: Editable?) {
                    s?.let {
                        if (it.length > mViewModel.getMaxTextLength()) {
                            it.setSpan(
                                highlightSpan,
                                mViewModel.getMaxTextLength(),
                                it.length,
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE
                            )
                        } else {
                            it.getSpans(0, it.length, BackgroundColorSpan::class.java)
                                .forEach { s -> it.removeSpan(s) }
                        }
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int
                ) {
                }

                // Pushes the new length into the text-count LiveData only when it changed, which
                // avoids redundant observer runs. That observer updates the counter and the post
                // button.
                override fun onTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    s?.let {
                        if (it.length != mViewModel.getTextCount().getValue()) {
                            mViewModel.getTextCount().setValue(it.length)
                        }
                    }
                }
            }
        )

        mEditText.setMentionTextColor(ContextCompat.getColor(this, R.color.C7_test))
        mEditText.setPopupSugAboveFirst(false)
        // Keeps the mention suggestion popup 44 dp clear of the bottom edge.
        mEditText.setPopupSugMarginBottom(DimensionUtils.dpToPx(44, baseContext).toInt())

        // Repost mode shows the quoted item and sets type 1. The type observer then greys out and
        // disables both chooser buttons.
        if (isRepost()) {
            showRepostView()
            mViewModel.getPostType().setValue(1)
        }
        // Prefills the editor with the repost bean's text and rich content. For the hashtag and
        // football entry points the cursor moves to the end of that content, overriding the
        // intent's position.
        mRepostData?.let {
            mEditText.setRichContent(it.getContent(), it.getRichContents())

            if (mEnterFrom == "channel_hashtag" || mEnterFrom == "channel_football") {
                mCursorPosition = it.getContent().length
            }
        }

        // Posted so it runs after the rich content above is in the view. An out-of-range position
        // is not applied but reset to 0. For example, position 30 against 10 characters leaves the
        // selection untouched and stores 0.
        mEditText.post({
            if (mCursorPosition in 0..(mEditText.text?.length ?: 0)) {
                mEditText.setSelection(mCursorPosition)
            } else {
                mCursorPosition = 0
            }
        })

        ViewUtils.updateMargin(
            mEditText,
            0,
            0,
            DimensionUtils.dpToPx(100, this).toInt(),
            0
        )
        // Change animations are off, so setData refreshes swap items without this animator running
        // a change animation.
        mMediaChooseList.setItemViewCacheSize(4)
        val animator = MediaItemAnimator()
        animator.setChangeAnimationEnabled(false)
        mMediaChooseList.setItemAnimator(animator)

        // A horizontal strip of selected media; the decoration below adds 16 dp under every item.
        mMediaChooseList.setLayoutManager(
            LinearLayoutManager(
                this,
                LinearLayoutManager.HORIZONTAL,
                false
            )
        )
        mMediaChooseList.setAdapter(mMediaAdapter)

        mMediaChooseList.addItemDecoration(
            object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    outRect.bottom = DimensionUtils.dpToPx(16, this@OpinionPostActivity).toInt()
                }
            }
        )
    }

    /**
     * Hides the media strip, switches the button label, and renders the repost item's body with
     * its title hidden. A blank View is added last, so it sits on top of the body. With its click
     * listener set, it takes the taps on the container, and onClick has no branch for its id.
     */
    private fun showRepostView() {
        ViewUtils.setVisibility(mMediaChooseList, View.GONE)
        mPostBtnText = getString(R.string.opinion_share_repost_btn)
        mPostBtn.text = mPostBtnText
        val view = OpinionStatistics.createBodyView(this, mViewModel.getRepostItem())
        view.bindData(mViewModel.getRepostItem(), null, 17, 0)
        ViewUtils.setVisibility(view.mTitle, View.GONE)
        val v = View(this)
        v.setOnClickListener(this)
        mViewContainer.addView(view)
        mViewContainer.addView(v)
    }

    private fun observeViewModel() {
        mViewModel.getTextCount().observe(
            this,
            Observer { count ->
                val leftCharCount = (mViewModel.getMaxTextLength() - count)

                if (leftCharCount <= OpinionSettingsHolder.settingsHolder.value.editorSetting
                        .inputRemindCount
                ) {
                    ViewUtils.setVisibility(mTextCountView, View.VISIBLE)

                    mTextCountView.text = leftCharCount.toString()
                } else {
                    ViewUtils.setVisibility(mTextCountView, View.GONE)
                }

                updatePostButton()
            }
        )

        // A new list refreshes the adapter and re-checks the button, because media changes whether
        // empty text is allowed.
        mViewModel.getMediaList().observe(
            this,
            Observer { list ->
                mMediaAdapter.setData(list, true)
                updatePostButton()
            }
        )

        // post type: 0 text, 1 repost, 2 images, 3 video
        mViewModel.getPostType().observe(
            this,
            Observer { type ->
                when (type) {
                    // Text: both choosers are active. Setting isClickable false in the other
                    // branches disables click handling even though listeners stay attached. A
                    // value outside 0..3 leaves the buttons unchanged.
                    0 -> {
                        mImageChooseBtn.setImageDrawable(mImageDrawable)
                        mVideoChooseBtn.setImageDrawable(mVideoDrawable)
                        mImageChooseBtn.isClickable = true
                        mVideoChooseBtn.isClickable = true
                    }
                    1 -> {
                        mImageChooseBtn.setImageDrawable(mImageDrawableUnable)
                        mVideoChooseBtn.setImageDrawable(mVideoDrawableUnable)
                        mImageChooseBtn.isClickable = false
                        mVideoChooseBtn.isClickable = false
                    }
                    // Images: more images can still be added, but video is disabled. Branch 3 is
                    // the mirror case for video.
                    2 -> {
                        mImageChooseBtn.setImageDrawable(mImageDrawable)
                        mVideoChooseBtn.setImageDrawable(mVideoDrawableUnable)
                        mImageChooseBtn.isClickable = true
                        mVideoChooseBtn.isClickable = false
                    }
                    3 -> {
                        mImageChooseBtn.setImageDrawable(mImageDrawableUnable)
                        mVideoChooseBtn.setImageDrawable(mVideoDrawable)
                        mImageChooseBtn.isClickable = false
                        mVideoChooseBtn.isClickable = true
                    }
                }

                updatePostButton()
            }
        )
    }

    /**
     * Recomputes whether the post button may be enabled, and does nothing while a post is in
     * flight.
     */
    private fun updatePostButton() {
        if (mIsPosting) {
            return
        }
        val editTextContent = mEditText.text

        if (mIsNormalPost) {
            // Elvis binds tighter than >, so a null text counts as length 0. The check also treats
            // whitespace-only text as invalid.
            val isTextMoreThanMaxLength = editTextContent?.length ?: 0 > mViewModel.getMaxTextLength() ||
                editTextContent?.isBlank() == true

            // With no media, the text itself must be non-empty, not blank and within the limit.
            // For example, "   " with no media disables the button.
            val isInvalidTextPost = mViewModel.getMediaList().getValue().isNullOrEmpty() &&
                (
                    editTextContent.isNullOrEmpty() ||
                        isTextMoreThanMaxLength
                    )

            // With media, empty text is allowed; only text over the limit disables the button. One
            // image and blank text therefore leaves it enabled.
            val isInvalidMediaPost = !mViewModel.getMediaList().getValue().isNullOrEmpty() &&
                editTextContent != null &&
                editTextContent.length > mViewModel.getMaxTextLength()

            mPostBtn.isEnabled = !isInvalidMediaPost && !isInvalidTextPost
        } else {
            // Repost: only the length limit applies, because submitRepost substitutes default text
            // when the editor is blank.
            mPostBtn.isEnabled = (editTextContent?.length ?: 0 <= mViewModel.getMaxTextLength())
        }
    }

    /**
     * Receives clicks from the hashtag button and from the overlay view added in showRepostView.
     * The hashtag branch inserts "#" at the selection.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.opinion_post_back -> confirmExit()
            R.id.opinion_post_image_btn -> {
                openMediaChooser(false)
            }
            R.id.opinion_post_video_btn -> {
                openMediaChooser(true)
            }
            R.id.opinion_post_privacy_btn -> {
                OpinionPrivacySettingActivity.Launcher.launch(
                    this,
                    REQUEST_CODE_PRIVACY_SETTING,
                    mGroupPermission
                )
            }
            R.id.opinion_post_at_btn -> {
                insertAtSymbolAtCursor()
            }
            R.id.opinion_post_hashtag_btn -> {
                insertHashtagSymbol()
            }
        }
    }

    /**
     * Clicks within 1000 ms of the previous one are dropped by DebouncedClickListener. The post
     * button is handled only here.
     */
    private val mDebouncedClickListener = object : DebouncedClickListener(1000L) {
        override fun onDebouncedClick(v: View?) {
            when (v?.id) {
                R.id.opinion_post_back -> {
                    confirmExit()
                }
                R.id.opinion_post_image_btn -> {
                    openMediaChooser(false)
                }
                R.id.opinion_post_video_btn -> {
                    openMediaChooser(true)
                }
                R.id.opinion_post_privacy_btn -> {
                    OpinionPrivacySettingActivity.Launcher.launch(
                        this@OpinionPostActivity,
                        REQUEST_CODE_PRIVACY_SETTING,
                        mGroupPermission
                    )
                }
                R.id.opinion_post_at_btn -> {
                    insertAtSymbolAtCursor()
                }
                R.id.opinion_post_btn -> {
                    submitPostClicked()
                }
            }
        }
    }

    /**
     * The click event is reported before any check, so it is counted even when there is no network
     * or the login is abandoned. Without a network, a toast is shown and nothing is sent.
     */
    private fun submitPostClicked() {
        reportPostClick()
        if (NetworkUtils.isNetworkAvailable(this) == false) {
            ToastUtils.show(R.string.ss_error_no_connections, 0)
            return
        }
        if (SpipeData.getInstance().isLoggedIn()) {
            dispatchSubmit()
        } else {
            val from = if (isRepost()) "repost" else "ugc_post"
            // If the account service or its login checker is null, the safe calls end the chain
            // and no submit happens. Otherwise dispatchSubmit runs only when the login callback
            // reports pass.
            ArticleBaseServiceManager.getInstance().getAccountService()?.getLoginChecker()
                ?.checkLogin(this, mEventParamHelper, from, object : LoginCallback {
                    override fun onResult(pass: Boolean) {
                        if (pass) {
                            dispatchSubmit()
                        }
                    }
                })
        }
    }

    private fun dispatchSubmit() {
        if (mIsNormalPost) {
            submitNewPost()
        } else {
            submitRepost()
        }
    }

    /**
     * Reports the repost click, then returns silently when mRepostData is null. Otherwise it
     * copies the editor's text, rich content and permission into the bean and sends it.
     */
    private fun submitRepost() {
        val activity: Activity = this
        reportRepostEvent()
        mRepostData?.let { data: OpinionRepostBean ->
            setPostingState(true)
            // Whitespace-only text, such as "  ", is replaced by the default repost string so the
            // request never carries blank content.
            val content = if (mEditText.text.toString().isBlank())
                resources.getString(R.string.opinion_repost_text_default)
            else
                mEditText.text.toString()
            data.setContent(content)
            data.setRichContents(mEditText.getRichContent())
            // The primary and secondary permission values are packed into an ImageDimensions for
            // the bean.
            data.setPermission(
                ImageDimensions(
                    mGroupPermission.getPrimaryPermission(),
                    mGroupPermission.getSecondaryPermission()
                )
            )
            OpinionUgcUtil.doRepost(
                data,
                activity,
                object : OpinionRepostCallback {
                    override fun onResult(result: UgcPostResult) {
                        setPostingState(false)
                        // Only error code 0 counts as success. A missing data object or any other
                        // code shows the network error toast and reports the failure with
                        // result.message.
                        if (result.data?.getErrorCode() == 0) {
                            ToastUtils.show(resources.getString(R.string.opinion_repost_success), 0)
                            // Called before the result is reported. finish clears the drafts, but
                            // the reporter only reads the bean and the event params, which are
                            // still in memory.
                            activity.finish()
                            reportPostResult(d = data, postStatus = true)
                        } else {
                            OpinionUgcUtil.showNetworkErrorToast(activity)
                            reportPostResult(d = data, postStatus = false, from = result.message)
                        }
                    }
                }
            )
        }
    }

    /**
     * Builds and sends the result event for a repost. Any permission value other than 1 is
     * reported as 0. A failure also carries the reason and a tag of click_by plus "_fail", for
     * example "channel_repost_fail", or just "_fail" when click_by is null.
     */
    private fun reportPostResult(d: OpinionRepostBean, postStatus: Boolean, from: String? = "") {
        val event = PostResultEvent()
        event.setResult(if (postStatus) "success" else "fail")
        event.setClickBy(mEventParamHelper.getString("click_by"))
        event.setContentType(getContentType())
        d.getPermission()?.let {
            event.setPrimaryPermission(if (it.getPrimaryPermission() == 1) 1 else 0)
            event.setSecondaryPermission(if (it.getSecondaryPermission() == 1) 1 else 0)
        }

        if (!postStatus) {
            event.setFailReason(from)
            event.setFailTag("${event.getClickBy() ?: ""}_fail")
        }
        EventReporter.report(event)
    }

    /**
     * Submits a new post by post type. Video (3) and images (2) go through mOpinionPostHandler
     * together with the media list and a content JSON. On success they post an OpinionPostedEvent
     * on the default EventBus and close the screen. On failure they restore the button so the user
     * can retry. Any other value, including null, sends nothing.
     */
    private fun submitNewPost() {
        val context: Activity = this
        when (mViewModel.getPostType().getValue()) {
            3 -> {
                setPostingState(true)
                mOpinionPostHandler.doPostVideo(
                    mEditText.text.toString(),
                    mEditText.getRichContent(),
                    buildContentJson(),
                    mViewModel.getMediaList().getValue(),
                    object : MediaPostCallback {
                        override fun onFailed() {
                            setPostingState(false)
                            OpinionUgcUtil.showNetworkErrorToast(context)
                        }

                        override fun onSuccess() {
                            setPostingState(false)
                            EventBus.getDefault().post(OpinionPostedEvent())
                            context.finish()
                        }
                    },
                    mGroupPermission
                )
            }
            2 -> {
                setPostingState(true)
                mOpinionPostHandler.doPostImages(
                    mEditText.text.toString(),
                    mEditText.getRichContent(),
                    buildContentJson(),
                    mViewModel.getMediaList().getValue(),
                    object : MediaPostCallback {
                        override fun onFailed() {
                            setPostingState(false)
                            OpinionUgcUtil.showNetworkErrorToast(context)
                        }

                        override fun onSuccess() {
                            setPostingState(false)
                            EventBus.getDefault().post(OpinionPostedEvent())
                            context.finish()
                        }
                    },
                    mGroupPermission
                )
            }
            // A text post goes through OpinionUgcUtil along with mPostExtra. The result event is
            // built inline and reads its permission flags from mGroupPermission.
            0 -> {
                setPostingState(true)
                OpinionUgcUtil.doPostArticle(
                    mEditText.text.toString(),
                    mPostExtra,
                    mEditText.getRichContent(),
                    context,
                    mGroupPermission,
                    object : PostArticleCallback {
                        override fun onResult(result: UgcPostResult) {
                            setPostingState(false)

                            val postStatus = when {
                                result.data?.getErrorCode() == 0 -> {
                                    ToastUtils.show(resources.getString(R.string.opinion_repost_success), 0)
                                    true
                                }
                                else -> {
                                    OpinionUgcUtil.showNetworkErrorToast(context)
                                    false
                                }
                            }

                            val event = PostResultEvent()
                            event.setClickBy(mEventParamHelper.getString("click_by"))
                            event.setContentType(getContentType())
                            if (postStatus) {
                                event.setResult("success")
                            } else {
                                event.setResult("fail")
                                event.setFailReason(result.message)
                                event.setFailTag("${event.getClickBy()}_fail")
                            }

                            event.setSecondaryPermission(if (mGroupPermission.getSecondaryPermission() == 1) 1 else 0)
                            event.setPrimaryPermission(if (mGroupPermission.getPrimaryPermission() == 1) 1 else 0)

                            EventReporter.report(event)

                            // Closes only on success; on failure the screen stays open with the
                            // text intact so it can be resent.
                            if (postStatus) {
                                context.finish()
                            }
                        }
                    }
                )
            }
            else -> {}
        }
    }

    /**
     * Only these three entry values mean repost mode. Everything else, including the
     * "channel_headline" default, is a new post.
     */
    private fun isRepost(): Boolean {
        return mEnterFrom == "full_screen_repost" ||
            mEnterFrom == "channel_repost" ||
            mEnterFrom == "detail_repost"
    }

    /**
     * Attached to media posts. For example, type 2 with click_by "channel_headline" gives
     * content_type "gallery".
     */
    private fun buildContentJson(): JSONObject {
        return JSONObject().apply {
            put("click_by", mEventParamHelper.getString("click_by"))
            put("content_type", getContentType())
        }
    }

    /**
     * Replaces the current selection with "@"; a collapsed selection simply inserts it. The editor
     * is flagged that the key character came from a button, and then the keyboard is shown.
     */
    private fun insertAtSymbolAtCursor() {
        mEditText.text?.replace(mEditText.selectionStart, mEditText.selectionEnd, "@")
        mEditText.setAddKeyCharacterByClick(true)
        mInputMethodManager.showSoftInput(mEditText, 0)
    }

    private fun insertHashtagSymbol() {
        mEditText.text?.replace(mEditText.selectionStart, mEditText.selectionEnd, "#")
        mEditText.setAddKeyCharacterByClick(true)
        mInputMethodManager.showSoftInput(mEditText, 0)
    }

    /**
     * The chooser config is built up front, then storage read permission is requested. On grant
     * the chooser gets the config and the current selection, so earlier picks show as selected.
     * The request code tells onActivityResult whether it was the video or the gallery picker.
     */
    private fun openMediaChooser(isVideo: Boolean) {
        val config = buildChooserConfig(isVideo)
        PermissionCallbackHolder.getInstance().request(
            this,
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
            object : PermissionCallback {
                override fun onGranted() {
                    val intent = Intent(mContext, OpinionMediaChooseActivity::class.java)
                    intent.putExtra("media_chooser_config", config as Parcelable)
                    intent.putParcelableArrayListExtra(
                        "select_media_list_bundle",
                        mViewModel.getSelectedMediaList()
                    )
                    startActivityForResult(intent, if (isVideo) REQUEST_CODE_CHOOSE_VIDEO else REQUEST_CODE_CHOOSE_GALLERY)
                }

                override fun onDenied(permission: MutableList<String>) {
                    ToastUtils.show(R.string.permission_storage_tip, 0)
                }
            }, null
        )
    }

    /**
     * The negative button only closes the dialog. The positive one also finishes the activity,
     * which goes through the finish override and clears repost drafts.
     */
    private fun showDiscardDialog() {
        val builder = CommonDialog.Builder(this)
        builder.setTitle(resources.getString(R.string.opinion_media_choose_dialog_title))
        builder.setMessage(resources.getString(R.string.opinion_media_choose_dialog_content))
        builder.setNegativeButton(
            resources.getString(R.string.opinion_media_choose_dialog_left_btn),
            DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
        )
        builder.setPositiveButton(
            resources.getString(R.string.opinion_media_choose_dialog_right_btn),
            DialogInterface.OnClickListener { d, _ ->
                d.dismiss()
                finish()
            }
        )
        builder.create().show()
    }

    /**
     * Image count and video duration limits come from the editor settings. One video at most can
     * be chosen. The media type is 2 for the video picker and 1 for the gallery.
     */
    private fun buildChooserConfig(isVideo: Boolean): ImageChooserConfig {
        return ImageChooserConfig.Builder.create().setMaxImageCount(
            OpinionSettingsHolder.settingsHolder.value.editorSetting
                .imageMaxSelectCount
        )
            .setMaxVideoCount(1).setMaxVideoDuration(
                OpinionSettingsHolder.settingsHolder.value.editorSetting
                    .videoMaxDuration
            )
            .setMinVideoDuration(OpinionSettingsHolder.settingsHolder.value.editorSetting.videoMinDuration)
            .setMediaType(if (isVideo) 2 else 1)
            .build()
    }

    /**
     * On API 23 and above, the status bar turns white with dark icons, since
     * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from 23. Any throwable is swallowed so styling
     * cannot break onCreate.
     */
    private fun setupStatusBar() {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                val window = window
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = ContextCompat.getColor(this, R.color.white)
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        } catch (ignored: Throwable) {
        }
    }

    override fun onMediaClick(mediaInfo: AlbumHelper.MediaInfo, isVideo: Boolean) {
        // A video tap opens a preview fragment with the file path. This casts the item to
        // VideoInfo.
        if (isVideo) {
            val videoFragment = OpinionVideoChooserFragment()
            val bundle = Bundle()
            bundle.putString("bundle_video_path", (mediaInfo as AlbumHelper.VideoInfo).videoPath)
            videoFragment.setArguments(bundle)
            videoFragment.show(supportFragmentManager, "video preview")
        } else {
            // Builds parallel lists of full and thumbnail paths; a missing thumbnail falls back to
            // the full image path. The tapped item's index in the media list becomes the viewer's
            // start position.
            val bigImageUrls = ArrayList<String>()
            val thumbImageUrls = ArrayList<String>()
            val bigImages = mViewModel.getMediaList().getValue()
            bigImages?.forEach {
                bigImageUrls.add(it.showImagePath)
                thumbImageUrls.add(it.thumbImagePath ?: it.showImagePath)
            }
            val id = bigImages?.indexOf(mediaInfo) ?: 0
            // Lets the viewer find the on-screen image for a position, via the strip's view
            // holder. It returns null when that holder is not laid out or is not a
            // MediaViewHolder. A non-Int id falls back to position 0.
            val imageProvider = object : ImageViewProvider() {
                override fun getImageView(id: Any): View? {
                    val itemViewHolder =
                        mMediaChooseList.findViewHolderForAdapterPosition(if (id is Int) id else 0)
                    if (itemViewHolder is MediaViewHolder) {
                        return itemViewHolder.getImageView()
                    }
                    return null
                }
            }
            OpinionImageViewerFragment.setImageViewProvider(ObjectListBuilder.of(imageProvider))
            PureImageViewerActivity.start(this, thumbImageUrls, bigImageUrls, id)
        }
    }

    /**
     * The view model drops the item, and the media list observer then refreshes the strip and the
     * post button.
     */
    override fun onMediaDelete(mediaInfo: AlbumHelper.MediaInfo) {
        mViewModel.removeMedia(mediaInfo)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // A cancelled or failed pick only reports a cancel event; the current media and post
            // type stay as they were.
            REQUEST_CODE_CHOOSE_GALLERY -> {
                if (resultCode == Activity.RESULT_OK) {
                    handleGalleryResult(data)
                } else {
                    reportChooseCancel(true)
                }
            }
            REQUEST_CODE_CHOOSE_VIDEO -> {
                if (resultCode == Activity.RESULT_OK) {
                    handleVideoResult(data)
                } else {
                    reportChooseCancel(false)
                }
            }
            // An OK result replaces the permission, falling back to a fresh default if the extra
            // is missing. A cancel keeps the previous choice.
            REQUEST_CODE_PRIVACY_SETTING -> {
                if (resultCode == Activity.RESULT_OK) {
                    mGroupPermission = data?.getParcelableExtra<BuzzGroupPermission>("privacy_setting_parcel_key")
                        ?: BuzzGroupPermission()
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun reportChooseCancel(isGallery: Boolean) {
        val event = MediaChooseEvent()
        event.setClickBy(mEventParamHelper.getString("click_by"))
        event.setMediaType(if (isGallery) "gallery" else "video")
        event.setResult("cancel")
        EventReporter.report(this, event)
    }

    private fun reportPostClick() {
        val event = PostClickEvent()
        event.setClickBy(mEventParamHelper.getString("click_by"))
        event.setContentType(getContentType())
        EventReporter.report(this, event)
    }

    /**
     * Repost mode always gives "repost". Otherwise the post type maps 2 to "gallery" and 3 to
     * "video", and 0, 1 or null to "text".
     */
    private fun getContentType(): String {
        if (isRepost()) {
            return "repost"
        }
        return when (mViewModel.getPostType().getValue()) {
            2 -> "gallery"
            3 -> "video"
            else -> "text"
        }
    }

    /**
     * While posting, the label is blanked, the button disabled and the spinner shown. Afterwards
     * the label is restored and the button is set back to enabled directly, without running
     * updatePostButton's checks.
     */
    private fun setPostingState(isPosting: Boolean) {
        mIsPosting = isPosting
        if (isPosting) {
            mPostBtn.text = ""
            mPostBtn.isEnabled = false
            ViewUtils.setVisibility(mPostCircularProgressView, View.VISIBLE)
        } else {
            mPostBtn.text = mPostBtnText
            mPostBtn.isEnabled = true
            ViewUtils.setVisibility(mPostCircularProgressView, View.GONE)
        }
    }

    /**
     * Any non-null list, even an empty one, switches to image mode. The adapter's media type is
     * set first, so it is already in place when the list observer calls setData. A null list
     * resets to text with an empty list. The event says "cancel" for null or empty: an OK result
     * with zero items leaves type 2 and an empty strip, and reports "cancel".
     */
    private fun handleGalleryResult(data: Intent?) {
        val files: ArrayList<AlbumHelper.MediaInfo>? =
            data?.getParcelableArrayListExtra("select_media_list_bundle")
        if (files != null) {
            mMediaAdapter.setMediaType(1)
            mViewModel.getPostType().setValue(2)
            mViewModel.getMediaList().setValue(files)
        }

        if (files == null) {
            mViewModel.getPostType().setValue(0)
            mViewModel.getMediaList().setValue(ArrayList<AlbumHelper.MediaInfo>())
        }

        val event = MediaChooseEvent()
        event.setClickBy(mEventParamHelper.getString("click_by"))
        event.setMediaType("gallery")
        if (files.isNullOrEmpty()) {
            event.setResult("cancel")
        } else {
            event.setResult("success")
        }

        EventReporter.report(this, event)
    }

    /**
     * Same flow as handleGalleryResult, but for video: adapter media type 2 and post type 3, with
     * a "video" media type on the event.
     */
    private fun handleVideoResult(data: Intent?) {
        val files: ArrayList<AlbumHelper.MediaInfo>? =
            data?.getParcelableArrayListExtra("select_media_list_bundle")
        if (files != null) {
            mMediaAdapter.setMediaType(2)
            mViewModel.getPostType().setValue(3)
            mViewModel.getMediaList().setValue(files)
        }

        if (files == null) {
            mViewModel.getPostType().setValue(0)
            mViewModel.getMediaList().setValue(ArrayList<AlbumHelper.MediaInfo>())
        }

        val event = MediaChooseEvent()
        event.setClickBy(mEventParamHelper.getString("click_by"))
        event.setMediaType("video")
        if (files.isNullOrEmpty()) {
            event.setResult("cancel")
        } else {
            event.setResult("success")
        }

        EventReporter.report(this, event)
    }

    /**
     * System back goes through the same check as the on-screen back button, so unsaved content
     * prompts before discarding.
     */
    override fun onBackPressed() {
        confirmExit()
    }

    /**
     * Closes without asking only when there is nothing to lose. In repost mode that means both the
     * bean's content and the editor are empty. Otherwise it means the editor is empty and no media
     * is selected. Anything else shows the discard dialog.
     */
    private fun confirmExit() {
        val isRepost = isRepost()
        if (isRepost) {
            if (mRepostData?.getContent().isNullOrEmpty() && mEditText.text.isNullOrEmpty()) {
                finish()
            } else {
                showDiscardDialog()
            }
        } else {
            val images = mViewModel.getMediaList().getValue()
            if (mEditText.text.isNullOrEmpty() && images.isNullOrEmpty()) {
                finish()
            } else {
                showDiscardDialog()
            }
        }
    }

    /**
     * Combines repost_type "repost" with the v3 params in mEventParamHelper, which include the
     * item ids, root_gid and repost_level set in bindRepostInfo.
     */
    private fun reportRepostEvent() {
        val builder = V3Events.RepostClickEvent()
        builder.repostType = "repost"
        builder.combineMapV3(StatisticUtils.getParamsMapV3(mEventParamHelper, null))
        EventReporter.report(builder)
    }

    /**
     * Every exit path ends here: the discard dialog, confirmExit and the success callbacks. When
     * repost data exists, both the plain and rich repost drafts for its group and item are cleared
     * whether or not anything was posted.
     */
    override fun finish() {
        super.finish()
        setTransitionAnimation(0, R.anim.card_slide_out_to_bottom)
        mRepostData?.let {
            CommentDraftManager.getInstance().clearDraft("repost", it.getGroupId(), it.getItemId())
            CommentDraftManager.getInstance().clearRichDraft("repost", it.getGroupId(), it.getItemId())
        }
    }

    /**
     * The three request codes are how onActivityResult tells the gallery, video and privacy
     * screens apart, so they must stay distinct.
     */
    companion object {
        private const val REQUEST_CODE_CHOOSE_GALLERY = 0

        private const val REQUEST_CODE_CHOOSE_VIDEO = 1

        private const val REQUEST_CODE_PRIVACY_SETTING = 1933
    }
}
