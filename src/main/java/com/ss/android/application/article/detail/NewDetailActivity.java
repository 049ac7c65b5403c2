package com.ss.android.application.article.detail;

import android.os.Bundle;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.article.feed.FeedParams;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.detail.newdetail.ArticleDetailFragment;
import com.ss.android.application.article.detail.newdetail.video.ArticleDetailBaseFragment;
import com.ss.android.article.master.R;

/**
 * The article page (ArticleDetailLauncher opens it for a news cell): the host (DetailListener) of an
 * ArticleDetailFragment. The article is the one the launcher cached under the list key
 * (article_list_data_key, list_type), else the one of the extras group_id, item_id, aggr_type.
 */
public class NewDetailActivity extends DetailActivity implements DetailListener {
    private Article article;
    private DetailParams detailParams;
    private ArticleDetailBaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.article_detail_activity);
        findViewById(R.id.article_detail_back).setOnClickListener(v -> onBackPressed());
        int listType = getIntent().getIntExtra("list_type", 0);
        String listKey = getIntent().getStringExtra("article_list_data_key");
        detailParams = new DetailParams(listType, listKey, getIntent().getStringExtra("category"));
        article = findArticle(listType, listKey);
        fragment = (ArticleDetailBaseFragment) getSupportFragmentManager().findFragmentById(R.id.article_detail_container);
        if (fragment == null) {
            fragment = new ArticleDetailFragment();
            Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
            fragment.setArguments(args);
            fragment.setDetailListener(this);
            getSupportFragmentManager().beginTransaction().replace(R.id.article_detail_container, fragment).commit();
        } else {
            fragment.setDetailListener(this);
        }
    }

    /** The article of the cached list under listKey (at its position), else the one of the ids in the extras, or null without a group id. */
    private Article findArticle(int listType, String listKey) {
        if (listKey != null) {
            FeedParams list = AppData.getArticleCache().getList(listType, listKey);
            if (list != null && list.cells != null && list.position >= 0 && list.position < list.cells.size()) {
                CellRef cell = list.cells.get(list.position);
                if (cell != null && cell.article != null) {
                    return cell.article;
                }
            }
        }
        long groupId = getIntent().getLongExtra("group_id", 0);
        if (groupId <= 0) {
            return null;
        }
        Article found = new Article(groupId, getIntent().getLongExtra("item_id", groupId),
                getIntent().getIntExtra("aggr_type", 0));
        found.mDetailType = getIntent().getIntExtra("detail_type", getDefaultDetailType());
        return found;
    }

    /** The detail type of an article opened by its ids without one: 0, a news article. */
    protected int getDefaultDetailType() {
        return 0;
    }

    @Override
    public Article getArticle(int index) {
        return index == 0 ? article : null;
    }

    @Override
    public DetailParams getDetailParams() {
        return detailParams;
    }

    /** One article a page: there is nothing to swipe to. */
    @Override
    public void setPagingEnabled(boolean enabled) {
    }

    @Override
    public void setTitleBarVisible(boolean visible) {
        findViewById(R.id.article_detail_back).setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    @Override
    public void notifyFullScreen(boolean fullScreen) {
        setTitleBarVisible(!fullScreen);
    }

    @Override
    public void onBackPressed() {
        if (fragment != null && fragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
