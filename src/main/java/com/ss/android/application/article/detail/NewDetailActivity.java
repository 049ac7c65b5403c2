package com.ss.android.application.article.detail;

/** A detail screen that AppComponentImpl keys an injector for; this part of the app is not in the fragment. */
public class NewDetailActivity extends DetailActivity {
}
