/*
 * Supplies one page per category to a ViewPager. getItem picks the fragment type from each
 * category's URL and id, getItemId and getItemTag tie page identity to the category rather than
 * the position, and getItemPosition tells the pager which existing pages still fit the list.
 * setPrimaryItem tracks the shown fragment through a weak reference: it tells the old page it was
 * unselected, tells the main page the new position, and tells the new page it was selected. The
 * categories list is kept as passed in, so its current contents decide the count and every lookup.
 */
package com.ss.android.application.app.mainpage.adapter;

import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.ss.android.application.app.browser.WebCategoryFragment;
import com.ss.android.application.app.football.FootballSubscribeFragment;
import com.ss.android.application.app.mainpage.MainPageBase;
import com.ss.android.application.app.mainpage.MainPageFeedHostFragment;
import com.ss.android.application.app.mainpage.MainPageListener;
import com.ss.android.application.app.schema.AdsAppBaseActivity;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.category.CategoryTabListener;
import com.ss.android.application.article.category.CategoryTabStrip;
import com.ss.android.application.article.feed.FeedContentFragment;
import com.ss.android.application.article.feed.FeedPage;
import com.ss.android.application.article.feed.FeedTabInfo;
import com.ss.android.application.article.local.LocalModule;
import com.ss.android.application.article.nearby.NearbyFragment;
import com.ss.android.framework.page.ManagedPagerAdapter;
import com.ss.android.utils.app.AppIntentFactory;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

public class CategoryPagerAdapter extends ManagedPagerAdapter implements CategoryTabStrip.CategoryTabStripListener {
    /**
     * Weak reference to the last primary page, so the adapter does not keep a removed fragment
     * alive; it reads as null once the fragment is collected.
     */
    private WeakReference<Object> currentFragmentRef;
    int currentPosition = -1;
    private Field reflectedField = null;
    /**
     * Ids handed out by getItemId: each category keeps the id it was first given for the adapter's
     * lifetime, and nextId only grows.
     */
    private HashMap<String, Integer> categoryIds = new HashMap<>();
    private int nextId = 1;
    private ViewPager viewPager;
    MainPageBase mainPage;
    private List<CategoryItem> categories;

    @Override
    public CharSequence getPageTitle(int position) {
        return getCategoryName(position);
    }

    public CategoryPagerAdapter(FragmentManager fm, ViewPager viewPager, MainPageBase mainPage, List<CategoryItem> categories) {
        super(fm, mainPage.getActivity());
        this.viewPager = viewPager;
        this.mainPage = mainPage;
        this.categories = categories;
        try {
            // Reflective handle on ManagedPagerAdapter's field named c; if the lookup fails, the
            // exception is ignored and the field stays null.
            this.reflectedField = ManagedPagerAdapter.class.getDeclaredField("c");
            this.reflectedField.setAccessible(true);
        } catch (Exception e) {
        }
    }

    @Override
    public int getCount() {
        return this.categories.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Dispatch order: a web URL gets a web page, then an app-scheme location_list URL gets the
        // city picker, then category "72" gets a feed host, and every other category gets a feed
        // fragment.
        CategoryItem item = this.categories.get(position);
        if (!AppIntentFactory.isWebUrl(item.web_url)) {
            // The double negative reads: web_url is non-null, its scheme is an app scheme and its
            // host is location_list.
            if (!(item.web_url == null || !AdsAppBaseActivity.isAppScheme(Uri.parse(item.web_url).getScheme()) || !"location_list".equals(Uri.parse(item.web_url).getHost()))) {
                Fragment fragment = LocalModule.getInstance().createCityPickFragment();
                Bundle bundle = new Bundle();
                bundle.putString("category", item.category);
                bundle.putInt("current_tab", this.mainPage.getTabId());
                fragment.setArguments(bundle);
                return fragment;
            } else if ("72".equals(item.category)) {
                MainPageFeedHostFragment fragment2 = new MainPageFeedHostFragment();
                Bundle args = new Bundle();
                // The host fragment opens at page 3 and receives the main page directly rather
                // than through its arguments.
                args.putInt("current_page", 3);
                fragment2.setArguments(args);
                fragment2.setMainPage(this.mainPage);
                return fragment2;
            } else {
                Bundle args2 = new Bundle();
                args2.putString("category", item.category);
                args2.putString("category_config_mark", item.config_mark);
                args2.putBoolean("use_info_structure", false);
                Fragment feedFragment;
                if ("180".equals(item.category)) {
                    feedFragment = new FootballSubscribeFragment();
                } else if ("546".equals(item.category)) {
                    feedFragment = new NearbyFragment();
                } else {
                    feedFragment = new FeedContentFragment();
                }
                // This cast needs FootballSubscribeFragment and NearbyFragment to be
                // FeedContentFragment types, or it throws ClassCastException.
                FeedContentFragment mFragment = (FeedContentFragment) feedFragment;
                mFragment.pagePosition = position;
                // The main page must implement both callback interfaces; these casts throw
                // otherwise.
                mFragment.setCategoryTabSelectCallback((CategoryTabListener.CategoryTabSelectCallback) this.mainPage);
                mFragment.setMainPageListener((MainPageListener) this.mainPage);
                // Title and tab id are read from the main page on each call, not copied when the
                // page is built.
                mFragment.setFeedTabInfo(new FeedTabInfo() {
                    @Override
                    public String getTabTitle() {
                        return CategoryPagerAdapter.this.mainPage.getTitle();
                    }

                    @Override
                    public int getTabId() {
                        return CategoryPagerAdapter.this.mainPage.getTabId();
                    }
                });
                mFragment.setCategoryItem(item);
                feedFragment.setArguments(args2);
                return feedFragment;
            }
        } else {
            WebCategoryFragment fragment3 = new WebCategoryFragment();
            // The web page also receives the main page's page info, plus any extra arguments the
            // main page appends after the defaults.
            fragment3.pageInfo = this.mainPage.getPageInfo();
            Bundle bundle2 = new Bundle();
            bundle2.putString("category", item.category);
            bundle2.putString("bundle_url", item.web_url);
            bundle2.putBoolean("allows_custom_fragment", true);
            if (this.mainPage != null) {
                this.mainPage.appendArguments(bundle2);
            }
            fragment3.setArguments(bundle2);
            return fragment3;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // After the base adapter destroys the page, the fragment is also dropped from the
        // inherited collection c; any exception there is ignored.
        super.destroyItem(container, position, object);
        if (object instanceof Fragment) {
            try {
                Fragment fragment = (Fragment) object;
                if (this.c != null) {
                    this.c.remove(fragment);
                }
            } catch (Exception e) {
            }
        }
    }

    // -2 is PagerAdapter.POSITION_NONE: the page gets recreated
    @Override
    public int getItemPosition(Object object) {
        // Returning -2 for any page that is not a FeedPage means it is rebuilt on every data
        // change.
        if (!(object instanceof FeedPage)) {
            return -2;
        }
        FeedPage fragment = (FeedPage) object;
        String curCategory = fragment.getCategory().category;
        if (StringUtils.isEmpty(curCategory)) {
            return -2;
        }
        // Returns the index of the first category that matches the page's category. For example, a
        // page for "12" with categories [350, 12] stays at 1, while a page whose category left the
        // list is recreated.
        int i = 0;
        for (CategoryItem item : this.categories) {
            if (curCategory.equals(item.category)) {
                // a web category needs a web page and a native category a feed page
                if (!StringUtils.isEmpty(item.web_url) && fragment instanceof FeedContentFragment
                        || StringUtils.isEmpty(item.web_url) && !(fragment instanceof FeedContentFragment)) {
                    return -2;
                }
                return i;
            }
            i++;
        }
        return -2;
    }

    @Override
    public long getItemId(int position) {
        // A position outside the list falls back to the position itself as its id.
        if (position < 0 || position >= this.categories.size()) {
            return (long) position;
        }
        CategoryItem item = this.categories.get(position);
        if (item == null) {
            return -1;
        }
        // The default category always has id 0, and others get 1, 2, ... in order of first
        // request. For example, with categories [default, A, B] requested as B and then A, B gets
        // 1 and A gets 2.
        if (this.mainPage.getDefaultCategoryId().equals(item.category)) {
            return 0;
        }
        Integer id = this.categoryIds.get(item.category);
        if (id != null) {
            return (long) id.intValue();
        }
        int ret = this.nextId;
        this.categoryIds.put(item.category, Integer.valueOf(this.nextId));
        this.nextId++;
        return (long) ret;
    }

    @Override
    protected String getItemTag(int position) {
        // The tag is "cate_" plus the category, or just "cate_" for a null item; positions outside
        // the list use the base tag.
        if (position >= 0 && position < this.categories.size()) {
            CategoryItem item = this.categories.get(position);
            return new StringBuilder().append("cate_").append(item != null ? item.category : "").toString();
        }
        return super.getItemTag(position);
    }

    private void onPageChanged(int position) {
        this.mainPage.onCategorySelected(position);
    }

    public Fragment getFragmentAt(int position) {
        // Finds the fragment by the tag that makeFragmentName builds from the pager id and the
        // position.
        return this.fragmentManager.findFragmentByTag(makeFragmentName(this.viewPager.getId(), position));
    }

    public FeedPage getCurrentFragment() {
        // Returns null when no page was primary, the reference was cleared, or the page is not a
        // FeedPage.
        Object currentFragment = this.currentFragmentRef != null ? this.currentFragmentRef.get() : null;
        if (currentFragment instanceof FeedPage) {
            return (FeedPage) currentFragment;
        }
        return null;
    }

    public boolean isFragmentActive(FeedPage fragment) {
        boolean ret = false;
        if (fragment != null && this.currentFragmentRef != null && fragment == this.currentFragmentRef.get()) {
            ret = true;
        }
        // If the page is not the referenced one, a FeedContentFragment still counts as active when
        // its category equals the category at the pager's current item.
        if (ret || this.viewPager == null || !(fragment instanceof FeedContentFragment)) {
            return ret;
        }
        String category = ((FeedContentFragment) fragment).getCategory().category;
        int currentPosition = this.viewPager.getCurrentItem();
        int size = this.categories.size();
        if (currentPosition < 0 || currentPosition >= size || category == null || this.categories.get(currentPosition) == null || !category.equals(this.categories.get(currentPosition).category)) {
            return ret;
        }
        return true;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager calls this repeatedly for the same page, and the callbacks below run only when
        // the object differs from the referenced one. A collected reference counts as no previous
        // page, so onPageUnselected is skipped.
        int oldPosition = this.currentPosition;
        super.setPrimaryItem(container, position, object);
        this.currentPosition = position;
        if (object != null) {
            Object currentFragment = null;
            if (!(this.currentFragmentRef == null || this.currentFragmentRef.get() == null)) {
                currentFragment = this.currentFragmentRef.get();
            }
            if (currentFragment != object && currentFragment instanceof FeedPage) {
                ((FeedPage) currentFragment).onPageUnselected();
            }
            if (currentFragment != object) {
                // After the old page is unselected, the main page learns the new position, the
                // reference moves, and then the new page is told it was selected.
                onPageChanged(position);
                this.currentFragmentRef = new WeakReference<>(object);
                if (object instanceof FeedPage) {
                    ((FeedPage) object).onPageSelected();
                }
            }
        } else {
            // A null object clears the reference, so the next non-null page triggers the selection
            // callbacks again.
            this.currentFragmentRef = null;
        }
    }

    public String getCategoryName(int position) {
        CategoryItem item = getCategoryItem(position);
        if (item != null) {
            return item.name;
        }
        return "";
    }

    @Override
    public CategoryItem getCategoryItem(int position) {
        if (position < 0 || position >= this.categories.size()) {
            return null;
        }
        return this.categories.get(position);
    }
}
