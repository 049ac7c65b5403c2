package com.ss.android.application.app.core.util.legal;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.ss.android.article.master.R;

/**
 * The legal note under the sign-in buttons: the terms and the privacy policy, as links.
 */
public class LegalTextHelper {
    public static void bind(Context context, TextView textView) {
        if (context == null || textView == null) {
            return;
        }
        textView.setText(Html.fromHtml(context.getString(R.string.signin_legal_text)));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
