package com.ss.android.application.article.article;

/**
 * One cell of a feed list as the server sent it.
 */
public class CellRef {
}
