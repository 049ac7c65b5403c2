/*
 * Builds the app's object graph by hand with Dagger's runtime helpers. A Builder takes the
 * application, creates a RetrofitModule and constructs this component, whose inject call gives the
 * application three dispatching injectors. Those injectors share a map from screen class to a
 * Provider of a per-screen factory; each factory creates a subcomponent whose inject sets that
 * screen's members, which for some screens is a BlockManager. App-wide objects such as the logger,
 * network client, login and account services are created once on first use, through holders that
 * start as a MemoizedSentinel and are filled under double-checked locking. SwitchingProvider ties
 * it together: each lazily made provider carries an integer index, and its get picks the binding
 * by that index.
 */
package com.ss.android;

import android.app.Activity;
import android.app.Fragment;

import com.ss.android.application.app.block.list.BlockUserListActivity;
import com.ss.android.application.app.block.list.BlockUserListActivity_MembersInjector;
import com.ss.android.application.app.core.AppCoreProvider;
import com.ss.android.application.app.core.LoginClientProvider;
import com.ss.android.application.app.core.LoginConfigProvider;
import com.ss.android.application.app.core.LoginServiceProvider;
import com.ss.android.application.app.mainpage.BottomTabMainActivity;
import com.ss.android.application.app.nativeprofile.NativeProfileFragment;
import com.ss.android.application.app.nativeprofile.NativeProfileUserFragment;
import com.ss.android.application.app.nativeprofile.NativeProfileUserFragment_MembersInjector;
import com.ss.android.application.app.opinions.detail.OpinionDetailActivity;
import com.ss.android.application.app.opinions.detail.OpinionDetailActivity_MembersInjector;
import com.ss.android.application.article.detail.DetailActivity_MembersInjector;
import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.application.article.detail.NewVideoDetailActivity;
import com.ss.android.application.article.discovery.DiscoverFragment;
import com.ss.android.application.article.feed.FeedFragment;
import com.ss.android.application.article.subscribe.SubscribeCategoryFragment;
import com.ss.android.application.social.account.SocialAccount;
import com.ss.android.application.social.account.client.base.Client;
import com.ss.android.application.social.account.client.email.EmailClient;
import com.ss.android.application.social.account.client.external.ExternalClient;
import com.ss.android.application.social.account.client.extra.ExtraClient;
import com.ss.android.application.social.account.client.utils.ClientUtils;
import com.ss.android.application.social.account.config.AccountConfig;
import com.ss.android.application.social.account.shared.client.AccountClient;
import com.ss.android.application.social.account.shared.utils.SocialUtils;
import com.ss.android.application.social.config.AccountConfigImpl;
import com.ss.android.application.social.utils.AccountClientImpl;
import com.ss.android.application.social.utils.ClientImpl;
import com.ss.android.application.social.utils.ClientUtilsImpl;
import com.ss.android.application.social.utils.EmailClientImpl;
import com.ss.android.application.social.utils.ExternalClientImpl;
import com.ss.android.application.social.utils.ExtraClientImpl;
import com.ss.android.application.social.utils.SocialAccountImpl;
import com.ss.android.application.social.utils.SocialUtilsComponent;
import com.ss.android.application.social.utils.SocialUtilsImpl;
import com.ss.android.buzz.browser.BuzzBrowserActivity;
import com.ss.android.framework.logging.LoggerProvider;
import com.ss.android.framework.page.AbsApplication;
import com.ss.android.framework.page.AbsApplication_MembersInjector;
import com.ss.android.framework.retrofit.NetworkClientProvider;
import com.ss.android.framework.retrofit.RetrofitModule;
import com.ss.android.utils.Logger;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.MemoizedSentinel;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

public final class AppComponentImpl implements AppComponent {
    /**
     * The application given to the Builder; only createSocialUtilsComponent reads it, and it need
     * not be the same instance later passed to inject.
     */
    private final AbsApplication application;
    /**
     * Created by Builder.build with its no-argument constructor and read only by getInfo to make
     * the NetworkClient.
     */
    private final RetrofitModule retrofitModule;
    /**
     * Provider fields start null and are filled by their getter on first call, each with a
     * SwitchingProvider whose index selects what it yields: 0 here, 1 for the feed field, and so
     * on up to 12 for the browser field.
     */
    private volatile Provider<BottomTabMainActivityModule.BottomTabMainActivitySubcomponent.Factory> bottomTabInjectorProvider;
    private volatile Provider<FeedFragmentModule.FeedFragmentSubcomponent.Factory> feedInjectorProvider;
    private volatile Provider<SubscribeCategoryFragmentModule.SubscribeCategoryFragmentSubcomponent.Factory> subscribeInjectorProvider;
    private volatile Provider<DiscoverFragmentModule.DiscoverFragmentSubcomponent.Factory> discoveryInjectorProvider;
    private volatile Provider<NativeProfileFragmentModule.NativeProfileFragmentSubcomponent.Factory> nativeProfileInjectorProvider;
    private volatile Provider<NativeProfileUserFragmentModule.NativeProfileUserFragmentSubcomponent.Factory> nativeProfileUserInjectorProvider;
    private volatile Provider<BlockUserListActivityModule.BlockUserListActivitySubcomponent.Factory> blockUserListInjectorProvider;
    private volatile Provider<NewDetailActivityModule.NewDetailActivitySubcomponent.Factory> newDetailInjectorProvider;
    private volatile Provider<NewVideoDetailActivityModule.NewVideoDetailActivitySubcomponent.Factory> newVideoDetailInjectorProvider;
    private volatile Provider<OpinionDetailActivityModule.OpinionDetailActivitySubcomponent.Factory> opinionDetailInjectorProvider;
    private volatile Provider<BuzzBrowserActivityModule.BuzzBrowserActivitySubcomponent.Factory> buzzBrowserInjectorProvider;
    // Each holder keeps a sentinel until its instance is created on first use.
    private volatile Object utilsHolder = new MemoizedSentinel();
    private volatile Object appCoreHolder = new MemoizedSentinel();
    private volatile Object infoHolder = new MemoizedSentinel();
    private volatile Object loginHolder = new MemoizedSentinel();
    /**
     * Index 10 and 11 providers, used only through DoubleCheck.lazy in createSocialUtils, so the
     * login objects are not built until an account first asks for them.
     */
    private volatile Provider<com.ss.android.buzz.login.BuzzLogin> buzzLoginProvider;
    private volatile Provider<com.ss.android.buzz.login.client.BuzzLoginClient> buzzLoginClientProvider;
    /**
     * This holder and the eight below it back the nine service arguments of
     * createSocialUtilsComponent, in the same order.
     */
    private volatile Object socialAccountHolder = new MemoizedSentinel();
    private volatile Object socialUtilsHolder = new MemoizedSentinel();
    private volatile Object accountClientHolder = new MemoizedSentinel();
    private volatile Object clientUtilsHolder = new MemoizedSentinel();
    private volatile Object clientHolder = new MemoizedSentinel();
    private volatile Object extraClientHolder = new MemoizedSentinel();
    private volatile Object emailHolder = new MemoizedSentinel();
    private volatile Object externalClientHolder = new MemoizedSentinel();
    private volatile Object accountConfigHolder = new MemoizedSentinel();

    /**
     * Private so that only Builder.build creates the component; it stores its two arguments and
     * builds nothing else, leaving every binding to be made on first request.
     */
    private AppComponentImpl(final RetrofitModule retrofitModuleParam,
                             final AbsApplication applicationParam) {

        this.application = applicationParam;
        this.retrofitModule = retrofitModuleParam;
    }

    /**
     * Callers pass the application to seedInstance on the returned builder, then call build,
     * before using the component.
     */
    public static AppComponent.Builder builder() {
        return new Builder();
    }

    /**
     * Returns the index 0 provider, creating it on first call. The field is volatile but the check
     * is not locked, so two threads may each create one; a SwitchingProvider holds only its index
     * and returns a new factory per get, so either instance yields the same kind of factory.
     */
    private Provider<BottomTabMainActivityModule.BottomTabMainActivitySubcomponent.Factory> bottomTabInjectorFactory() {
        Provider<BottomTabMainActivityModule.BottomTabMainActivitySubcomponent.Factory> provider = bottomTabInjectorProvider;
        if (provider == null) {
            provider = new SwitchingProvider<>(0);
            bottomTabInjectorProvider = provider;
        }
        return provider;
    }

    /**
     * Same lazy pattern with index 1; the number here must match the FeedSubcomponentBuilder case
     * in SwitchingProvider.get.
     */
    private Provider<FeedFragmentModule.FeedFragmentSubcomponent.Factory> feedInjectorFactory() {
        Provider<FeedFragmentModule.FeedFragmentSubcomponent.Factory> provider = feedInjectorProvider;
        if (provider == null) {
            provider = new SwitchingProvider<>(1);
            feedInjectorProvider = provider;
        }
        return provider;
    }

    private Provider<SubscribeCategoryFragmentModule.SubscribeCategoryFragmentSubcomponent.Factory> subscribeInjectorFactory() {
        Provider<SubscribeCategoryFragmentModule.SubscribeCategoryFragmentSubcomponent.Factory> provider = subscribeInjectorProvider;
        if (provider == null) {
            provider = new SwitchingProvider<>(2);
            subscribeInjectorProvider = provider;
        }
        return provider;
    }

    private Provider<DiscoverFragmentModule.DiscoverFragmentSubcomponent.Factory> discoveryInjectorFactory() {
        Provider<DiscoverFragmentModule.DiscoverFragmentSubcomponent.Factory> provider = discoveryInjectorProvider;
        if (provider == null) {
            provider = new SwitchingProvider<>(3);
            discoveryInjectorProvider = provider;
        }
        return provider;
    }

    private Provider<NativeProfileFragmentModule.NativeProfileFragmentSubcomponent.Factory> nativeProfileInjectorFactory() {
        Provider<NativeProfileFragmentModule.NativeProfileFragmentSubcomponent.Factory> provider = nativeProfileInjectorProvider;
        if (provider == null) {
            provider = new SwitchingProvider<>(4);
            nativeProfileInjectorProvider = provider;
        }
        return provider;
    }

    private Provider<NativeProfileUserFragmentModule.NativeProfileUserFragmentSubcomponent.Factory> nativeProfileUserInjectorFactory() {
        Provider<NativeProfileUserFragmentModule.NativeProfileUserFragmentSubcomponent.Factory> provider = nativeProfileUserInjectorProvider;
        if (provider == null) {
            provider = new SwitchingProvider<>(5);
            nativeProfileUserInjectorProvider = provider;
        }
        return provider;
    }

    private Provider<BlockUserListActivityModule.BlockUserListActivitySubcomponent.Factory> blockUserListInjectorFactory() {
        Provider<BlockUserListActivityModule.BlockUserListActivitySubcomponent.Factory> provider = blockUserListInjectorProvider;
        if (provider == null) {
            provider = new SwitchingProvider<>(6);
            blockUserListInjectorProvider = provider;
        }
        return provider;
    }

    private Provider<NewDetailActivityModule.NewDetailActivitySubcomponent.Factory> newDetailInjectorFactory() {
        Provider<NewDetailActivityModule.NewDetailActivitySubcomponent.Factory> provider = newDetailInjectorProvider;
        if (provider == null) {
            provider = new SwitchingProvider<>(7);
            newDetailInjectorProvider = provider;
        }
        return provider;
    }

    private Provider<NewVideoDetailActivityModule.NewVideoDetailActivitySubcomponent.Factory> newVideoDetailInjectorFactory() {
        Provider<NewVideoDetailActivityModule.NewVideoDetailActivitySubcomponent.Factory> provider = newVideoDetailInjectorProvider;
        if (provider == null) {
            provider = new SwitchingProvider<>(8);
            newVideoDetailInjectorProvider = provider;
        }
        return provider;
    }

    private Provider<OpinionDetailActivityModule.OpinionDetailActivitySubcomponent.Factory> opinionDetailInjectorFactory() {
        Provider<OpinionDetailActivityModule.OpinionDetailActivitySubcomponent.Factory> provider = opinionDetailInjectorProvider;
        if (provider == null) {
            provider = new SwitchingProvider<>(9);
            opinionDetailInjectorProvider = provider;
        }
        return provider;
    }

    /**
     * Index 12, not 10: indices 10 and 11 belong to the login providers, so screen indices are not
     * contiguous and it is the getter's number that must agree with SwitchingProvider.get.
     */
    private Provider<BuzzBrowserActivityModule.BuzzBrowserActivitySubcomponent.Factory> buzzBrowserInjectorFactory() {
        Provider<BuzzBrowserActivityModule.BuzzBrowserActivitySubcomponent.Factory> provider = buzzBrowserInjectorProvider;
        if (provider == null) {
            provider = new SwitchingProvider<>(12);
            buzzBrowserInjectorProvider = provider;
        }
        return provider;
    }

    /**
     * Builds a fresh map on each call; the three injector methods below each call it, so the
     * application gets three maps with the same entries, and after the first call the same
     * provider instances, because the provider fields are reused.
     */
    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> injectorFactories() {
        // Capacity 11 matches the eleven put calls. Adding a screen needs a put here, a getter with a
        // new index, and a case in SwitchingProvider.get. The raw Provider casts let factories for
        // different screen types share one value type, so each key must be the class its factory
        // creates a subcomponent for.
        return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(11)
            .put(BottomTabMainActivity.class, (Provider) this.bottomTabInjectorFactory())
            .put(FeedFragment.class, (Provider) this.feedInjectorFactory())
            .put(SubscribeCategoryFragment.class, (Provider) this.subscribeInjectorFactory())
            .put(DiscoverFragment.class, (Provider) this.discoveryInjectorFactory())
            .put(NativeProfileFragment.class, (Provider) this.nativeProfileInjectorFactory())
            .put(NativeProfileUserFragment.class, (Provider) this.nativeProfileUserInjectorFactory())
            .put(BlockUserListActivity.class, (Provider) this.blockUserListInjectorFactory())
            .put(NewDetailActivity.class, (Provider) this.newDetailInjectorFactory())
            .put(NewVideoDetailActivity.class, (Provider) this.newVideoDetailInjectorFactory())
                .put(OpinionDetailActivity.class, (Provider) this.opinionDetailInjectorFactory())
                .put(BuzzBrowserActivity.class, (Provider) this.buzzBrowserInjectorFactory())
                .build();
    }

    /**
     * Activity injector over the class map; the empty second map means no bindings keyed by a
     * class-name string. To inject an activity, the dispatching injector looks up the instance's
     * class and, if found, takes a factory from the provider, creates a subcomponent and calls its
     * inject.
     */
    private DispatchingAndroidInjector<Activity> activityInjector() {
        return DispatchingAndroidInjector_Factory.newInstance(injectorFactories(), Collections.emptyMap());
    }

    /**
     * Framework Fragment injector; it gets the full map, so its activity entries are never matched
     * by a fragment's class.
     */
    private DispatchingAndroidInjector<Fragment> fragmentInjector() {
        return DispatchingAndroidInjector_Factory.newInstance(injectorFactories(), Collections.emptyMap());
    }

    /**
     * AndroidX Fragment injector, also over the full map; which of the two fragment injectors
     * handles a given fragment depends on that fragment's base class, which the map does not
     * record.
     */
    private DispatchingAndroidInjector<androidx.fragment.app.Fragment> supportFragmentInjector() {
        return DispatchingAndroidInjector_Factory.newInstance(injectorFactories(), Collections.emptyMap());
    }

    /**
     * Memoized Logger from LoggerProvider. The first read skips locking once the holder is filled;
     * inside the lock the holder is read again because another thread may have filled it while
     * this one waited. Locking on the sentinel works because every thread that sees the unfilled
     * holder sees that same sentinel object. reentrantCheck stores the new instance, but fails if
     * the provider call re-entered this getter and stored a different one.
     */
    Logger getUtils() {
        Object local = utilsHolder;
        if (local instanceof MemoizedSentinel) {
            synchronized (local) {
                local = utilsHolder;
                if (local instanceof MemoizedSentinel) {
                    local = LoggerProvider.provide();
                    utilsHolder = DoubleCheck.reentrantCheck(utilsHolder, local);
                }
            }
        }
        return (Logger) local;
    }

    /**
     * Same memoizing pattern; the AppCore is used only as a constructor argument of BuzzLogin.
     */
    private com.ss.android.buzz.core.AppCore getAppCore() {
        Object local = appCoreHolder;
        if (local instanceof MemoizedSentinel) {
            synchronized (local) {
                local = appCoreHolder;
                if (local instanceof MemoizedSentinel) {
                    local = AppCoreProvider.provide();
                    appCoreHolder = DoubleCheck.reentrantCheck(appCoreHolder, local);
                }
            }
        }
        return (com.ss.android.buzz.core.AppCore) local;
    }

    /**
     * Memoized NetworkClient built from the component's RetrofitModule; shared by BuzzLogin and by
     * every BlockManager the screen subcomponents create.
     */
    com.ss.android.network.NetworkClient getInfo() {
        Object local = infoHolder;
        if (local instanceof MemoizedSentinel) {
            synchronized (local) {
                local = infoHolder;
                if (local instanceof MemoizedSentinel) {
                    local = NetworkClientProvider.provide(retrofitModule);
                    infoHolder = DoubleCheck.reentrantCheck(infoHolder, local);
                }
            }
        }
        return (com.ss.android.network.NetworkClient) local;
    }

    /**
     * Memoized BuzzLogin. It is constructed while this holder's sentinel is locked, and it takes
     * the logger, AppCore and network client from their own getters, so the first call may fill
     * those holders too, taking their sentinel locks inside this one. The config and service come
     * straight from their providers, once, on that single construction.
     */
    com.ss.android.buzz.login.BuzzLogin getLogin() {
        Object local = loginHolder;
        if (local instanceof MemoizedSentinel) {
            synchronized (local) {
                local = loginHolder;
                if (local instanceof MemoizedSentinel) {
                    local = new com.ss.android.buzz.login.BuzzLogin(getUtils(), getAppCore(), LoginConfigProvider.provide(), LoginServiceProvider.provide(), getInfo());
                    loginHolder = DoubleCheck.reentrantCheck(loginHolder, local);
                }
            }
        }
        return (com.ss.android.buzz.login.BuzzLogin) local;
    }

    /**
     * Index 10 provider; its get returns getLogin(), so every Lazy built on it yields the one
     * memoized BuzzLogin.
     */
    private Provider<com.ss.android.buzz.login.BuzzLogin> buzzLoginProviderGetter() {
        Provider<com.ss.android.buzz.login.BuzzLogin> provider = buzzLoginProvider;
        if (provider == null) {
            provider = new SwitchingProvider<>(10);
            buzzLoginProvider = provider;
        }
        return provider;
    }

    /**
     * Index 11 provider; its get calls LoginClientProvider.provide() each time with no memoizing
     * here, so any sharing of the login client rests on the Lazy wrapped around it in
     * createSocialUtils.
     */
    private Provider<com.ss.android.buzz.login.client.BuzzLoginClient> buzzLoginClientProviderGetter() {
        Provider<com.ss.android.buzz.login.client.BuzzLoginClient> provider = buzzLoginClientProvider;
        if (provider == null) {
            provider = new SwitchingProvider<>(11);
            buzzLoginClientProvider = provider;
        }
        return provider;
    }

    /**
     * Builds a SocialAccountImpl with two DoubleCheck.lazy wrappers: neither BuzzLogin nor the
     * login client is created until SocialAccountImpl first calls get on its Lazy, and each Lazy
     * then returns the value it got the first time.
     */
    private SocialAccountImpl createSocialUtils() {
        return new SocialAccountImpl(
            DoubleCheck.lazy(buzzLoginProviderGetter()),
            DoubleCheck.lazy(buzzLoginClientProviderGetter()));
    }

    /**
     * Memoizes the SocialAccountImpl so that its two Lazy wrappers, and the login client the
     * second one caches, exist once per component.
     */
    private SocialAccount getSocialAccount() {
        Object local = socialAccountHolder;
        if (local instanceof MemoizedSentinel) {
            synchronized (local) {
                local = socialAccountHolder;
                if (local instanceof MemoizedSentinel) {
                    local = createSocialUtils();
                    socialAccountHolder = DoubleCheck.reentrantCheck(socialAccountHolder, local);
                }
            }
        }
        return (SocialAccount) local;
    }

    /**
     * This getter and the seven after it follow the same memoizing pattern, each creating its
     * implementation with a no-argument constructor.
     */
    private SocialUtils getSocialUtils() {
        Object local = socialUtilsHolder;
        if (local instanceof MemoizedSentinel) {
            synchronized (local) {
                local = socialUtilsHolder;
                if (local instanceof MemoizedSentinel) {
                    local = new SocialUtilsImpl();
                    socialUtilsHolder = DoubleCheck.reentrantCheck(socialUtilsHolder, local);
                }
            }
        }
        return (SocialUtils) local;
    }

    private AccountClient getAccountClient() {
        Object local = accountClientHolder;
        if (local instanceof MemoizedSentinel) {
            synchronized (local) {
                local = accountClientHolder;
                if (local instanceof MemoizedSentinel) {
                    local = new AccountClientImpl();
                    accountClientHolder = DoubleCheck.reentrantCheck(accountClientHolder, local);
                }
            }
        }
        return (AccountClient) local;
    }

    private ClientUtils getClientUtils() {
        Object local = clientUtilsHolder;
        if (local instanceof MemoizedSentinel) {
            synchronized (local) {
                local = clientUtilsHolder;
                if (local instanceof MemoizedSentinel) {
                    local = new ClientUtilsImpl();
                    clientUtilsHolder = DoubleCheck.reentrantCheck(clientUtilsHolder, local);
                }
            }
        }
        return (ClientUtils) local;
    }

    /**
     * Typed as the base Client interface; ExtraClient, EmailClient and ExternalClient each get a
     * separate memoized instance of their own, not this one.
     */
    private Client getClient() {
        Object local = clientHolder;
        if (local instanceof MemoizedSentinel) {
            synchronized (local) {
                local = clientHolder;
                if (local instanceof MemoizedSentinel) {
                    local = new ClientImpl();
                    clientHolder = DoubleCheck.reentrantCheck(clientHolder, local);
                }
            }
        }
        return (Client) local;
    }

    private ExtraClient getExtraClient() {
        Object local = extraClientHolder;
        if (local instanceof MemoizedSentinel) {
            synchronized (local) {
                local = extraClientHolder;
                if (local instanceof MemoizedSentinel) {
                    local = new ExtraClientImpl();
                    extraClientHolder = DoubleCheck.reentrantCheck(extraClientHolder, local);
                }
            }
        }
        return (ExtraClient) local;
    }

    private EmailClient getEmail() {
        Object local = emailHolder;
        if (local instanceof MemoizedSentinel) {
            synchronized (local) {
                local = emailHolder;
                if (local instanceof MemoizedSentinel) {
                    local = new EmailClientImpl();
                    emailHolder = DoubleCheck.reentrantCheck(emailHolder, local);
                }
            }
        }
        return (EmailClient) local;
    }

    private ExternalClient getExternalClient() {
        Object local = externalClientHolder;
        if (local instanceof MemoizedSentinel) {
            synchronized (local) {
                local = externalClientHolder;
                if (local instanceof MemoizedSentinel) {
                    local = new ExternalClientImpl();
                    externalClientHolder = DoubleCheck.reentrantCheck(externalClientHolder, local);
                }
            }
        }
        return (ExternalClient) local;
    }

    /**
     * Last service argument of createSocialUtilsComponent; like the others it is created only when
     * that method first runs.
     */
    private AccountConfig getAccountConfig() {
        Object local = accountConfigHolder;
        if (local instanceof MemoizedSentinel) {
            synchronized (local) {
                local = accountConfigHolder;
                if (local instanceof MemoizedSentinel) {
                    local = new AccountConfigImpl();
                    accountConfigHolder = DoubleCheck.reentrantCheck(accountConfigHolder, local);
                }
            }
        }
        return (AccountConfig) local;
    }

    /**
     * Sets the application's three dispatching injectors on the instance given here, which need
     * not be the one seeded into the Builder; the seeded one is used only by
     * createSocialUtilsComponent.
     */
    @Override
    public void inject(AbsApplication application) {
        injectApplication(application);
    }

    /**
     * Returns a new SocialUtilsComponent per call, but its nine service arguments come from
     * memoized holders, so all such components share the same instances; the first call creates
     * them in argument order, from the social account to the account config.
     */
    public SocialUtilsComponent createSocialUtilsComponent() {
        return new SocialUtilsComponent(
            application, getSocialAccount(), getSocialUtils(), getAccountClient(), getClientUtils(),
                getClient(), getExtraClient(), getEmail(), getExternalClient(), getAccountConfig());
    }

    /**
     * Each call builds three new DispatchingAndroidInjector objects over three fresh maps; calling
     * inject twice sets them again with new injectors that hold the same providers.
     */
    private AbsApplication injectApplication(AbsApplication absApplication) {
        AbsApplication_MembersInjector.injectActivityInjector(absApplication, activityInjector());
        AbsApplication_MembersInjector.injectFragmentInjector(absApplication, fragmentInjector());
        AbsApplication_MembersInjector.injectSupportFragmentInjector(absApplication, supportFragmentInjector());
        return absApplication;
    }

    /**
     * Factory for the main tab screen's subcomponent; SwitchingProvider.get makes a new one for
     * each call with index 0. create rejects a null activity through checkNotNull before building
     * the subcomponent.
     */
    private final class BottomTabSubcomponentBuilder implements BottomTabMainActivityModule.BottomTabMainActivitySubcomponent.Factory {
        @Override
        public BottomTabMainActivityModule.BottomTabMainActivitySubcomponent create(final BottomTabMainActivity activity) {
            Preconditions.checkNotNull(activity);
            return new BottomTabSubcomponentImpl(activity);
        }
    }

    /**
     * Takes the activity but keeps nothing, and its inject sets no members.
     */
    private final class BottomTabSubcomponentImpl implements BottomTabMainActivityModule.BottomTabMainActivitySubcomponent {
        private BottomTabSubcomponentImpl(final BottomTabMainActivity activity) {
        }

        @Override
        public void inject(final BottomTabMainActivity BottomTabMainActivity) {
        }
    }

    private final class FeedSubcomponentBuilder implements FeedFragmentModule.FeedFragmentSubcomponent.Factory {
        @Override
        public FeedFragmentModule.FeedFragmentSubcomponent create(final FeedFragment feedFragment) {
            Preconditions.checkNotNull(feedFragment);
            return new FeedSubcomponentImpl(feedFragment);
        }
    }

    /**
     * Like the main tab subcomponent, the feed, subscribe, discovery and native profile fragment
     * subcomponents ignore their argument and inject nothing.
     */
    private final class FeedSubcomponentImpl implements FeedFragmentModule.FeedFragmentSubcomponent {
        private FeedSubcomponentImpl(final FeedFragment feedFragment) {
        }

        @Override
        public void inject(final FeedFragment feedFragment) {
        }
    }

    private final class SubscribeSubcomponentBuilder implements SubscribeCategoryFragmentModule.SubscribeCategoryFragmentSubcomponent.Factory {
        @Override
        public SubscribeCategoryFragmentModule.SubscribeCategoryFragmentSubcomponent create(final SubscribeCategoryFragment subscribeCategoryFragment) {
            Preconditions.checkNotNull(subscribeCategoryFragment);
            return new SubscribeSubcomponentImpl(subscribeCategoryFragment);
        }
    }

    private final class SubscribeSubcomponentImpl implements SubscribeCategoryFragmentModule.SubscribeCategoryFragmentSubcomponent {
        private SubscribeSubcomponentImpl(final SubscribeCategoryFragment subscribeCategoryFragment) {
        }

        @Override
        public void inject(final SubscribeCategoryFragment SubscribeCategoryFragment) {
        }
    }

    private final class DiscoverySubcomponentBuilder implements DiscoverFragmentModule.DiscoverFragmentSubcomponent.Factory {
        @Override
        public DiscoverFragmentModule.DiscoverFragmentSubcomponent create(final DiscoverFragment discoverFragment) {
            Preconditions.checkNotNull(discoverFragment);
            return new DiscoverySubcomponentImpl(discoverFragment);
        }
    }

    private final class DiscoverySubcomponentImpl implements DiscoverFragmentModule.DiscoverFragmentSubcomponent {
        private DiscoverySubcomponentImpl(final DiscoverFragment discoverFragment) {
        }

        @Override
        public void inject(final DiscoverFragment DiscoverFragment) {
        }
    }

    private final class NativeProfileSubcomponentBuilder implements NativeProfileFragmentModule.NativeProfileFragmentSubcomponent.Factory {
        @Override
        public NativeProfileFragmentModule.NativeProfileFragmentSubcomponent create(final NativeProfileFragment nativeProfileFragment) {
            Preconditions.checkNotNull(nativeProfileFragment);
            return new NativeProfileSubcomponentImpl(nativeProfileFragment);
        }
    }

    private final class NativeProfileSubcomponentImpl implements NativeProfileFragmentModule.NativeProfileFragmentSubcomponent {
        private NativeProfileSubcomponentImpl(final NativeProfileFragment nativeProfileFragment) {
        }

        @Override
        public void inject(final NativeProfileFragment NativeProfileFragment) {
        }
    }

    private final class NativeProfileUserSubcomponentBuilder implements NativeProfileUserFragmentModule.NativeProfileUserFragmentSubcomponent.Factory {
        @Override
        public NativeProfileUserFragmentModule.NativeProfileUserFragmentSubcomponent create(final NativeProfileUserFragment nativeProfileUserFragment) {
            Preconditions.checkNotNull(nativeProfileUserFragment);
            return new NativeProfileUserSubcomponentImpl(nativeProfileUserFragment);
        }
    }

    /**
     * Injects members, unlike the fragment subcomponents above: a BlockManager on the user profile
     * fragment.
     */
    private final class NativeProfileUserSubcomponentImpl implements NativeProfileUserFragmentModule.NativeProfileUserFragmentSubcomponent {
        private NativeProfileUserSubcomponentImpl(final NativeProfileUserFragment nativeProfileUserFragment) {
        }

        /**
         * Makes a new BlockManager on every call; only its network client and logger are shared,
         * taken from the component's memoized holders. The block list, detail, video detail and
         * opinion subcomponents each repeat this same method.
         */
        private com.ss.android.buzz.block.BlockManager createBlockManager() {
            return new com.ss.android.buzz.block.BlockManager(
                AppComponentImpl.this.getInfo(),
                AppComponentImpl.this.getUtils());
        }

        @Override
        public void inject(final NativeProfileUserFragment nativeProfileUserFragment) {
            injectNativeProfileUserFragment(nativeProfileUserFragment);
        }

        /**
         * inject delegates here; the returned fragment is the same instance that was passed in,
         * now with its BlockManager set.
         */
        private NativeProfileUserFragment injectNativeProfileUserFragment(final NativeProfileUserFragment nativeProfileUserFragment) {
            NativeProfileUserFragment_MembersInjector.injectBlockManager(nativeProfileUserFragment, createBlockManager());
            return nativeProfileUserFragment;
        }
    }

    private final class BlockUserListSubcomponentBuilder implements BlockUserListActivityModule.BlockUserListActivitySubcomponent.Factory {
        @Override
        public BlockUserListActivityModule.BlockUserListActivitySubcomponent create(final BlockUserListActivity blockUserListActivity) {
            Preconditions.checkNotNull(blockUserListActivity);
            return new BlockUserListSubcomponentImpl(blockUserListActivity);
        }
    }

    private final class BlockUserListSubcomponentImpl implements BlockUserListActivityModule.BlockUserListActivitySubcomponent {
        private BlockUserListSubcomponentImpl(final BlockUserListActivity blockUserListActivity) {
        }

        private com.ss.android.buzz.block.BlockManager createBlockManager() {
            return new com.ss.android.buzz.block.BlockManager(
                AppComponentImpl.this.getInfo(),
                AppComponentImpl.this.getUtils());
        }

        @Override
        public void inject(final BlockUserListActivity blockUserListActivity) {
            injectBlockUserListActivity(blockUserListActivity);
        }

        private BlockUserListActivity injectBlockUserListActivity(final BlockUserListActivity blockUserListActivity) {
            // Each injection of the block list screen receives its own new BlockManager, so a
            // recreated activity gets a fresh one.
            BlockUserListActivity_MembersInjector.injectBlockManager(blockUserListActivity, createBlockManager());
            return blockUserListActivity;
        }
    }

    private final class NewDetailSubcomponentBuilder implements NewDetailActivityModule.NewDetailActivitySubcomponent.Factory {
        @Override
        public NewDetailActivityModule.NewDetailActivitySubcomponent create(final NewDetailActivity newDetailActivity) {
            Preconditions.checkNotNull(newDetailActivity);
            return new NewDetailSubcomponentImpl(newDetailActivity);
        }
    }

    private final class NewDetailSubcomponentImpl implements NewDetailActivityModule.NewDetailActivitySubcomponent {
        private NewDetailSubcomponentImpl(final NewDetailActivity newDetailActivity) {
        }

        private com.ss.android.buzz.block.BlockManager createBlockManager() {
            return new com.ss.android.buzz.block.BlockManager(
                AppComponentImpl.this.getInfo(),
                AppComponentImpl.this.getUtils());
        }

        @Override
        public void inject(final NewDetailActivity newDetailActivity) {
            injectNewDetailActivity(newDetailActivity);
        }

        private NewDetailActivity injectNewDetailActivity(final NewDetailActivity newDetailActivity) {
            // Uses the member injector of DetailActivity, not one for NewDetailActivity; the video
            // detail subcomponent uses the same injector for its BlockManager.
            DetailActivity_MembersInjector.injectBlockManager(newDetailActivity, createBlockManager());
            return newDetailActivity;
        }
    }

    private final class NewVideoDetailSubcomponentBuilder implements NewVideoDetailActivityModule.NewVideoDetailActivitySubcomponent.Factory {
        @Override
        public NewVideoDetailActivityModule.NewVideoDetailActivitySubcomponent create(final NewVideoDetailActivity newVideoDetailActivity) {
            Preconditions.checkNotNull(newVideoDetailActivity);
            return new NewVideoDetailSubcomponentImpl(newVideoDetailActivity);
        }
    }

    private final class NewVideoDetailSubcomponentImpl implements NewVideoDetailActivityModule.NewVideoDetailActivitySubcomponent {
        private NewVideoDetailSubcomponentImpl(final NewVideoDetailActivity newVideoDetailActivity) {
        }

        private com.ss.android.buzz.block.BlockManager createBlockManager() {
            return new com.ss.android.buzz.block.BlockManager(
                AppComponentImpl.this.getInfo(),
                AppComponentImpl.this.getUtils());
        }

        @Override
        public void inject(final NewVideoDetailActivity newVideoDetailActivity) {
            injectNewVideoDetailActivity(newVideoDetailActivity);
        }

        private NewVideoDetailActivity injectNewVideoDetailActivity(final NewVideoDetailActivity newVideoDetailActivity) {
            // Same DetailActivity_MembersInjector call as the text detail screen, with its own new
            // BlockManager.
            DetailActivity_MembersInjector.injectBlockManager(newVideoDetailActivity, createBlockManager());
            return newVideoDetailActivity;
        }
    }

    private final class OpinionDetailSubcomponentBuilder implements OpinionDetailActivityModule.OpinionDetailActivitySubcomponent.Factory {
        @Override
        public OpinionDetailActivityModule.OpinionDetailActivitySubcomponent create(final OpinionDetailActivity opinionDetailActivity) {
            Preconditions.checkNotNull(opinionDetailActivity);
            return new OpinionDetailSubcomponentImpl(opinionDetailActivity);
        }
    }

    private final class OpinionDetailSubcomponentImpl implements OpinionDetailActivityModule.OpinionDetailActivitySubcomponent {
        private OpinionDetailSubcomponentImpl(final OpinionDetailActivity opinionDetailActivity) {
        }

        private com.ss.android.buzz.block.BlockManager createBlockManager() {
            return new com.ss.android.buzz.block.BlockManager(
                AppComponentImpl.this.getInfo(),
                AppComponentImpl.this.getUtils());
        }

        @Override
        public void inject(final OpinionDetailActivity opinionDetailActivity) {
            injectOpinionDetailActivity(opinionDetailActivity);
        }

        private OpinionDetailActivity injectOpinionDetailActivity(final OpinionDetailActivity opinionDetailActivity) {
            // Opinion detail has its own member injector but gets a BlockManager built the same
            // way as the other screens.
            OpinionDetailActivity_MembersInjector.injectBlockManager(opinionDetailActivity, createBlockManager());
            return opinionDetailActivity;
        }
    }

    /**
     * Reached through index 12; create checks for a null activity as the other factories do.
     */
    private final class BuzzBrowserSubcomponentBuilder implements BuzzBrowserActivityModule.BuzzBrowserActivitySubcomponent.Factory {
        @Override
        public BuzzBrowserActivityModule.BuzzBrowserActivitySubcomponent create(final BuzzBrowserActivity buzzBrowserActivity) {
            Preconditions.checkNotNull(buzzBrowserActivity);
            return new BuzzBrowserSubcomponentImpl(buzzBrowserActivity);
        }
    }

    /** The browser has no injected members: inject sets nothing, as for the main page. */
    private final class BuzzBrowserSubcomponentImpl implements BuzzBrowserActivityModule.BuzzBrowserActivitySubcomponent {
        private BuzzBrowserSubcomponentImpl(final BuzzBrowserActivity buzzBrowserActivity) {
        }

        @Override
        public void inject(final BuzzBrowserActivity buzzBrowserActivity) {
        }
    }

    /**
     * seedInstance must receive a non-null application before build is called: a null argument
     * fails in seedInstance, and build fails through checkBuilderRequirement if nothing was
     * seeded.
     */
    private static final class Builder extends AppComponent.Builder {
        private AbsApplication application;

        @Override
        public AppComponent build() {
            Preconditions.checkBuilderRequirement(application, AbsApplication.class);
            // Each build makes a new RetrofitModule, so two built components share neither it nor,
            // through getInfo, their network clients.
            return new AppComponentImpl(new RetrofitModule(),
                application
            );
        }

        @Override
        public void seedInstance(final AbsApplication application) {
            this.application = Preconditions.checkNotNull(application);
        }
    }

    // Creates the binding selected by index each time get() is called.
    private final class SwitchingProvider<T> implements Provider<T> {
        /**
         * Fixed at construction; the valid values are 0 to 12, matching the cases in get.
         */
        private final int index;

        SwitchingProvider(final int nIndex) {
            this.index = nIndex;
        }

        @SuppressWarnings("unchecked")
        @Override
        public T get() {
            // The cast to T is unchecked, so a getter that pairs an index with the wrong Provider
            // type still compiles and fails with a ClassCastException only where the result is
            // used; index 10, for example, must stay with the BuzzLogin provider. Indices 0 to 9
            // and 12 return a new factory per call, 10 the memoized BuzzLogin, and 11 whatever
            // LoginClientProvider.provide returns.
            switch(index) {
                case 0: return (T) new BottomTabSubcomponentBuilder();
                case 1: return (T) new FeedSubcomponentBuilder();
                case 2: return (T) new SubscribeSubcomponentBuilder();
                case 3: return (T) new DiscoverySubcomponentBuilder();
                case 4: return (T) new NativeProfileSubcomponentBuilder();
                case 5: return (T) new NativeProfileUserSubcomponentBuilder();
                case 6: return (T) new BlockUserListSubcomponentBuilder();
                case 7: return (T) new NewDetailSubcomponentBuilder();
                case 8: return (T) new NewVideoDetailSubcomponentBuilder();
                case 9: return (T) new OpinionDetailSubcomponentBuilder();
                case 10: return (T) getLogin();
                case 11: return (T) LoginClientProvider.provide();
                case 12: return (T) new BuzzBrowserSubcomponentBuilder();

                // An index outside 0 to 12 is reported with the index itself as the AssertionError
                // message.
                default: throw new AssertionError(index);
            }
        }
    }
}
