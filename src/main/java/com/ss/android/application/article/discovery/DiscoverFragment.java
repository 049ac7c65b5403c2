package com.ss.android.application.article.discovery;

import androidx.fragment.app.Fragment;

/** A screen that AppComponentImpl keys an injector for; this part of the app is not in the fragment. */
public class DiscoverFragment extends Fragment {
}
