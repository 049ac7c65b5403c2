package com.ss.android.application.article.subscribe;

import androidx.fragment.app.Fragment;

/** A screen that AppComponentImpl keys an injector for; this part of the app is not in the fragment. */
public class SubscribeCategoryFragment extends Fragment {
}
