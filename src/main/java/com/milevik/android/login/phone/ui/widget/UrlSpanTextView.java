/*
 * TextView that, when it is given a SpannedString, adds a clickable span over the range of each
 * URLSpan in the text. Each added span passes its URL to the UrlClickListener that was set through
 * setOnClickListener(UrlClickListener). The same step turns on link movement, a transparent tap
 * highlight and the web-URL auto-link mask. Any other kind of text is set unchanged, and then none
 * of these settings are applied.
 */
package com.milevik.android.login.phone.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class UrlSpanTextView extends AppCompatTextView {
    UrlClickListener linkClickListener;

    public UrlSpanTextView(Context context) {
        this(context, null);
    }

    public UrlSpanTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UrlSpanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        text = applyUrlSpans(text);
        super.setText(text, type);
    }

    private CharSequence applyUrlSpans(CharSequence text) {
        if (!(text instanceof SpannedString)) {
            return text;
        }
        SpannedString spannedString = (SpannedString) text;
        URLSpan[] urls = spannedString.getSpans(0, spannedString.length() - 1, URLSpan.class);
        // Builds a mutable copy that holds the same spans, so the new clickable spans can be
        // added.
        SpannableString spannableString = SpannableString.valueOf(spannedString);
        for (URLSpan span : urls) {
            int start = spannedString.getSpanStart(span);
            int end = spannedString.getSpanEnd(span);
            // EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge of the link outside the
            // clickable range.
            spannableString.setSpan(new UrlClickableSpan(span.getURL()), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // A ClickableSpan receives taps only with a link movement method; the transparent
        // highlight hides the tap highlight.
        super.setMovementMethod(LinkMovementMethod.getInstance());
        super.setHighlightColor(Color.TRANSPARENT);
        super.setAutoLinkMask(Linkify.WEB_URLS);
        return spannableString;
    }

    /**
     * This overload takes a UrlClickListener, separate from the inherited
     * View.setOnClickListener(OnClickListener).
     */
    public void setOnClickListener(UrlClickListener l) {
        linkClickListener = l;
    }

    public interface UrlClickListener {
        void onUrlClick(String url);
    }

    private class UrlClickableSpan extends ClickableSpan {
        String url;

        UrlClickableSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            // The listener is read at click time, so it can be set before or after the text.
            if (linkClickListener != null) {
                linkClickListener.onUrlClick(url);
            }
        }
    }
}
