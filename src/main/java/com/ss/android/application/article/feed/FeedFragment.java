package com.ss.android.application.article.feed;

import androidx.fragment.app.Fragment;

/** A screen that AppComponentImpl keys an injector for; this part of the app is not in the fragment. */
public class FeedFragment extends Fragment {
}
