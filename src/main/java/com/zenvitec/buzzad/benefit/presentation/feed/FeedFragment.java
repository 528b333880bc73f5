/*
 * Hosts a tabbed feed screen whose header, tabs, reward notifications and opt-in button are driven
 * by an activity-scoped FeedViewModel. Dependencies are injected when init is called, and
 * setupViewModel and initFeed run from both init and onViewCreated; each returns early until the
 * view, the config and the injected factory are all present. Child tab fragments are collected as
 * they attach to the child FragmentManager, and each receives the config, the shared scroll
 * forwarder, this fragment as ad event listener, and the current session id. A FeedEventTracker
 * records entry, first open, tab and button clicks, and total stay time, with events tied to a
 * session id created on the first resume. Privacy consent is shown on start and revoked on stop
 * whenever it is not granted.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentOnAttachListener;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase;
import com.zenvitec.buzzad.benefit.config.ConfigurableFeature;
import com.zenvitec.buzzad.benefit.core.auth.AuthManager;
import com.zenvitec.buzzad.benefit.core.extauth.ExtauthProviderConfig;
import com.zenvitec.buzzad.benefit.externalprofile.domain.usecase.GetExternalProfileUseCase;
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker;
import com.zenvitec.buzzad.benefit.presentation.extauth.ExtauthProviderManager;
import com.zenvitec.buzzad.benefit.presentation.extauth.ExtauthProviderManagerFactory;
import com.zenvitec.buzzad.benefit.presentation.feed.di.FeedComponentProvider;
import com.zenvitec.buzzad.benefit.presentation.feed.fab.OptInAndShowCommand;
import com.zenvitec.buzzad.benefit.presentation.feed.fab.OptInAndShowPopButton;
import com.zenvitec.buzzad.benefit.presentation.feed.fab.OptInAndShowPopButtonHandler;
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame;
import com.zenvitec.buzzad.benefit.presentation.feed.header.DefaultFeedHeaderViewAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.header.FeedHeaderViewAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.header.ProfileFeedHeaderViewAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.reward.BaseRewardNotificationAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.reward.DefaultBaseRewardNotificationAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.tab.FeedTabAdFragment;
import com.zenvitec.buzzad.benefit.presentation.feed.tab.FeedTabFragment;
import com.zenvitec.buzzad.benefit.presentation.feed.tab.FeedViewPager;
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedViewModel;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdEventListener;
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint;
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;
import com.zenvitec.buzzad.benefit.profile.util.BuzzUserProfileUtil;
import com.zenvitec.dagger.base.Injection;
import com.zenvitec.dagger.base.qualifier.AppId;
import com.zenvitec.lib.BuzzLog;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

public class FeedFragment extends Fragment implements NativeAdEventListener {
    static final String logTag = "FeedFragment";
    /**
     * Bundle key under which onSaveInstanceState stores the serializable FeedConfig and from which
     * onCreate reads it back.
     */
    private static final String KEY_FEED_CONFIG = "com.zenvitec.buzzad.benefit.presentation.feed.KEY_FEED_CONFIG";
    /**
     * Bundle key for the parcelable EntryPoint. It is written only when a config is also saved.
     */
    private static final String KEY_ENTRY_POINT = "com.zenvitec.buzzad.benefit.presentation.feed.KEY_ENTRY_POINT";

    private FeedConfig config;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private AppBarLayout appBarLayout;
    private View paddingView;
    private ExtauthProviderManager extauthProviderManager;
    private FeedViewModel viewModel;
    /**
     * Every FeedTabFragment that attached to the child FragmentManager, in attach order. Later
     * broadcasts such as refresh, scroll listener and app bar offset go through this list and skip
     * entries that are no longer added.
     */
    private ArrayList<FeedTabFragment> tabFragments = new ArrayList<>();
    /**
     * Total resumed time in milliseconds. onPause adds to it and onDestroyView reports it. It is
     * never reset, so each report carries the running total.
     */
    private long stayDuration = 0L;

    private ViewGroup firstHeaderLayout;
    private ViewGroup secondHeaderLayout;
    private FeedHeaderViewAdapter headerViewAdapter;
    private View headerView;

    private ViewGroup notificationLayout;

    private EntryPoint entryPoint;
    /**
     * Makes trackFirstOpen send its event at most once per fragment instance. It is not saved in
     * the instance state.
     */
    private boolean firstOpenTracked = false;

    private View rootView;

    @Nullable
    private FeedEventListener feedEventListener = null;
    @Nullable
    private String sessionId = null;

    /**
     * Holds the external profile request so that onDestroyView can cancel it.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Inject @Nullable PrivacyPolicyManager privacyPolicyManager;
    @Inject FeedViewModelFactory viewModelFactory;
    @AppId @Inject String appId;
    @Inject FeedEventTracker eventTracker;
    @Inject SdkFeedGame sdkFeedGame;
    @Inject GetExternalProfileUseCase getExternalProfileUseCase;
    @Inject AuthManager authManager;
    @Nullable @Inject OptInAndShowCommand optInAndShowCommand;

    private OptInAndShowPopButton optInAndShowPopButton;
    /**
     * Wall-clock time of the latest onResume, used by onPause to measure the resumed span.
     */
    private long resumedAt;

    private void injectDependencies(FeedConfig config) {
        // Looks up the feed component provider registered under the "BuzzAdBenefit" key. A missing
        // entry means the SDK has not been set up, so injection cannot go ahead.
        FeedComponentProvider componentProvider = (FeedComponentProvider) Injection.INSTANCE.getProviderMap().get("BuzzAdBenefit");
        if (componentProvider == null) {
            throw new IllegalStateException("BuzzAdBenefit must be initialized first");
        }

        componentProvider.getFeedComponent(config).inject(this);
    }

    private boolean shouldShowProfileBanner() {
        // The profile utility is asked first. The config null check only short-circuits the final
        // flag read.
        return new BuzzUserProfileUtil().needMoreInformation() && config != null && config.isProfileBannerEnabled();
    }

    private void setupHeader(FeedConfig config) {
        // A null adapter means the config wants no custom header. The first header slot stays
        // empty and headerView stays null.
        headerViewAdapter = config.buildHeaderViewAdapter();
        if (headerViewAdapter != null) {
            headerView = headerViewAdapter.onCreateView(getContext(), firstHeaderLayout);
            // Binds with a reward of 0 at first. The totalReward observer in setupViewModel
            // rebinds it once the real total arrives.
            headerViewAdapter.onBindView(headerView, 0);
            firstHeaderLayout.addView(headerView);
        }

        // Passing true hides a DefaultFeedHeaderViewAdapter header straight away. It becomes
        // visible again only when isNewUiEnabled emits false.
        updateHeaderVisibility(true);

        if (shouldShowProfileBanner()) {
            // When the profile banner finishes, its callback hides the second header slot and
            // refreshes every tab, so their content reflects the updated profile.
            ProfileFeedHeaderViewAdapter profileAdapter = new ProfileFeedHeaderViewAdapter(config.getUnitId(), () -> {
                secondHeaderLayout.setVisibility(View.GONE);
                refreshTabs();
            });
            View profileView = profileAdapter.onCreateView(getContext(), secondHeaderLayout);
            profileAdapter.onBindView(profileView, 0);
            secondHeaderLayout.addView(profileView);
        }
    }

    private void showRewardToast(View notificationView) {
        // The toast may be shown after the view is gone. Without this guard, animating detached
        // views would be wasted work.
        if(!isAdded() || getView() == null) return;

        Animation animation = AnimationUtils.loadAnimation(notificationView.getContext(), R.anim.feed_base_reward_toast_show_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                notificationView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                notificationView.clearAnimation();
                // Keeps the toast on screen for 3000 ms after the slide-in ends, then hides it.
                // hideRewardToast repeats the isAdded check because the fragment may be gone by
                // then.
                new Handler().postDelayed(() -> hideRewardToast(notificationView), 3000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        notificationView.startAnimation(animation);
    }

    private void hideRewardToast(View notificationView) {
        if(!isAdded() || getView() == null) return;

        Animation animation = AnimationUtils.loadAnimation(notificationView.getContext(), R.anim.feed_base_reward_toast_show_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility is set to GONE only after the slide-out finishes, so the exit
                // animation stays visible for its full length.
                notificationView.setVisibility(View.GONE);
                notificationView.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
        notificationView.startAnimation(animation);
    }

    private void setupViewPager(int numTab) {
        viewPager.setAdapter(createPagerAdapter(numTab));

        // Keeps up to three pages on each side of the current one alive, so switching between
        // nearby tabs does not recreate their fragments.
        viewPager.setOffscreenPageLimit(3);
        // These two listeners bind the pager and the TabLayout in both directions: swiping moves
        // the tab indicator and tapping a tab moves the pager. setupTabs must already have added
        // the tabs, or getTabAt returns null here.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        ((FeedViewPager)viewPager).setNestedScrollingEnabled(true);
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        tabLayout.selectTab(tabLayout.getTabAt(viewPager.getCurrentItem()));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                trackTabClick(position);

                // Asks the pager to measure and lay out again after a page becomes current.
                viewPager.requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void notifyFeedInit() {
        if (feedEventListener != null) {
            // Reports whether the profile banner conditions currently hold. It is called after
            // every init call and after every tab refresh.
            feedEventListener.onFeedInit(shouldShowProfileBanner());
        }
    }

    /**
     * Fires for every fragment attached to this fragment's child FragmentManager, including pages
     * recreated after a configuration change. Only FeedTabFragment instances are kept.
     */
    private final FragmentOnAttachListener fragmentAttachListener = new FragmentOnAttachListener() {
        @Override
        public void onAttachFragment(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment) {
            attachTabFragment(fragment);
        }
    };

    // Forwards tab scrolls to the header listener and the opt-in button
    private final FeedScrollListener tabScrollListener = new FeedScrollListener() {
        @Override
        public void onScroll(int dx, int dy) {
            if(headerScrollListener != null) {
                headerScrollListener.onScroll(dx, dy);
            }
            // The opt-in button receives only the horizontal delta. The header listener gets both
            // deltas.
            if(optInAndShowPopButton != null) {
                optInAndShowPopButton.onScroll(dx);
            }
        }
    };

    @Nullable
    private FeedScrollListener headerScrollListener = null;

    /**
     * Stores the header listener even when it is null. The tab forwarder checks for null on every
     * scroll, so passing null stops header updates.
     */
    public void setFeedHeaderAnimationSettings(FeedScrollListener scrollListener, int paddingViewHeight) {
        this.headerScrollListener = scrollListener;
        // paddingView is looked up in onCreateView. Before the fragment is added, only the
        // listener is stored and the padding height is not applied.
        if (isAdded()) {
            paddingView.setMinimumHeight(paddingViewHeight);
        }

        if(scrollListener == null) {
            return;
        }

        // Re-registers the forwarder on tabs that are already added. Tabs that attach later
        // receive it through initTabFragment.
        for(FeedTabFragment fragment: tabFragments) {
            if(!(fragment != null && fragment.isAdded())) {
                continue;
            }

            fragment.setFeedScrollListener(tabScrollListener);
        }
    }

    /**
     * Each call adds another offset listener and none is ever removed. appBarLayout is only set
     * after onCreateView.
     */
    public void setFeedHeaderAnimationSettings(AppBarLayout.OnOffsetChangedListener scrollListener, int paddingViewHeight) {
        appBarLayout.addOnOffsetChangedListener(scrollListener);
        if (isAdded()) {
            paddingView.setMinimumHeight(paddingViewHeight);
        }
    }

    @Nullable
    private AppBarLayout.OnOffsetChangedListener appBarOffsetListener = null;

    private void trackStayDuration() {
        if(eventTracker == null) {
            return;
        }

        Map<String, Object> attributes = new HashMap<>();
        // The duration is sent in milliseconds under the session id. The session id may still be
        // null if the fragment was never resumed.
        attributes.put(FeedEventTracker.EventAttributeKey.DURATION.toString(), stayDuration);
        eventTracker.trackEvent(FeedEventTracker.EventType.FEED_DESTROY, FeedEventTracker.EventName.STAY_DURATION, attributes, sessionId);
    }

    private void trackEntryPoint(EntryPoint entryPoint) {
        if (entryPoint != null) {
            // Only the PUSH and PUSH_SERVICE_NOTI entry types produce an event. Any other name, or
            // a null entry point, records nothing.
            if (EntryPoint.Type.PUSH.toString().equals(entryPoint.getName())) {
                trackPushClick();
            } else if (EntryPoint.Type.PUSH_SERVICE_NOTI.toString().equals(entryPoint.getName())) {
                trackPushServiceNotiClick();
            }
        }
    }

    /**
     * init overwrites this field with its own argument, which is null for the one-argument
     * overload. A value set here before init is therefore lost.
     */
    public void setEntryPoint(EntryPoint entryPoint) {
        this.entryPoint = entryPoint;
    }

    private void trackFirstOpen() {
        if (eventTracker == null || firstOpenTracked) {
            return;
        }

        Map<String, Object> attributes = new HashMap<>();
        // Each entry-point attribute falls back to an empty string. The event always carries all
        // three keys, even without an entry point.
        if (entryPoint == null) {
            attributes.put(FeedEventTracker.EventAttributeKey.ENTRY_POINT.toString(), "");
        } else {
            attributes.put(FeedEventTracker.EventAttributeKey.ENTRY_POINT.toString(), entryPoint.getName());
        }

        if (entryPoint != null && entryPoint.getUnitId() != null) {
            attributes.put(FeedEventTracker.EventAttributeKey.ENTRY_POINT_UNIT_ID.toString(), entryPoint.getUnitId());
        } else {
            attributes.put(FeedEventTracker.EventAttributeKey.ENTRY_POINT_UNIT_ID.toString(), "");
        }

        if (entryPoint != null && entryPoint.getSessionId() != null) {
            attributes.put(FeedEventTracker.EventAttributeKey.ENTRY_POINT_SESSION_ID.toString(), entryPoint.getSessionId().toString());
        } else {
            attributes.put(FeedEventTracker.EventAttributeKey.ENTRY_POINT_SESSION_ID.toString(), "");
        }

        // A fresh UUID is created right before the event is sent, so the first-open event and all
        // later events share this session id.
        sessionId = generateSessionId();
        eventTracker.trackEvent(FeedEventTracker.EventType.FEED_CREATE, FeedEventTracker.EventName.FIRST_OPEN,
                attributes, sessionId);
        firstOpenTracked = true;
    }

    private FragmentPagerAdapter createPagerAdapter(int numTab) {
        // Only the page currently in view reaches RESUMED; the others are held at STARTED.
        // FragmentPagerAdapter calls getItem only when no fragment with this page's tag exists
        // yet.
        return new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                Fragment fragment = new FeedTabAdFragment();
                Bundle bundle = new Bundle();
                // The container tag ends in the page index, so the page at position 1 gets the
                // prefix followed by "1".
                bundle.putString("com.zenvitec.buzzad.benefit.presentation.feed.tab.CONTAINER_TAG",
                        "com.zenvitec.buzzresource.bottomsheet.dialogfragment.ZenvitecBottomSheetBehavior.VIEW_PAGER_TAG" + position);
                // The tab fragment reads its index from this argument. trackTabClick treats index
                // 0 as the ad tab.
                bundle.putInt("com.zenvitec.buzzad.benefit.presentation.feed.tab.TAB_INDEX", position);
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public int getCount() {
                return numTab;
            }
        };
    }

    private void attachTabFragment(Fragment fragment) {
        if(!(fragment instanceof FeedTabFragment)) {
            return;
        }

        FeedTabFragment tabFragment = (FeedTabFragment) fragment;
        // The tab is added to the list before it is initialised. With a null injected factory the
        // tab is kept but not initialised yet; initTabFragments in init covers it later.
        tabFragments.add(tabFragment);
        initTabFragment(tabFragment, config);
    }

    private void fetchExternalProfile() {
        // Runs only when the game is integrated and has no profile yet, so repeated initFeed calls
        // do not fetch it again.
        if (!sdkFeedGame.isIntegrated() || sdkFeedGame.isProfileSet()) {
            return;
        }

        // The request runs on the io scheduler and its result is delivered on the main thread. On
        // success the game receives the profile together with the user's ad id.
        Disposable disposable = getExternalProfileUseCase.execute(config.getUnitId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    externalProfile -> sdkFeedGame.setProfile(externalProfile, authManager.getUserProfile().getAdId()),
                    error -> BuzzLog.e(logTag,"Fail to get externalProfile: $error")
                );
        disposables.add(disposable);
    }

    private void initFeed() {
        // This guard makes the method safe to call from both init and onViewCreated. Whichever
        // runs second, once both the view and the injected factory exist, does the setup.
        if (!isAdded() || config == null || viewModelFactory == null || getView() == null) {
            return;
        }

        fetchExternalProfile();
        setupHeader(config);
        setupOptInButton(config);
    }

    private void setupOptInButton(FeedConfig feedConfig) {
        OptInAndShowPopButtonHandler buttonHandler = feedConfig.buildOptInAndShowPopButtonHandler();
        // The button is shown only when a handler and a command both exist and the command reports
        // it is not enabled. Otherwise it is hidden and no show event is tracked.
        if (buttonHandler == null || optInAndShowCommand == null || optInAndShowCommand.isEnabled()) {
            optInAndShowPopButton.hide();
            return;
        }

        buttonHandler.init(feedConfig.getUnitId(), optInAndShowCommand);
        optInAndShowPopButton.setText(
                buttonHandler.getOptInAndShowPopButtonText(requireContext())
        );
        // Each click is passed to the handler and then recorded as a FAB click under the current
        // session id.
        optInAndShowPopButton.setOnClickListener(view -> {
            buttonHandler.onOptInAndShowPopButtonClick(view);
            trackFabClick();
        });
        optInAndShowPopButton.show();
        // The theme is looked up per unit id, so feeds with different unit ids can style the
        // button differently.
        optInAndShowPopButton.setBuzzAdTheme(FeedThemeManager.get(feedConfig.getUnitId()));
        trackFabShow();
    }

    private void initTabFragments(FeedConfig config) {
        for(FeedTabFragment fragment: tabFragments) {
            initTabFragment(fragment, config);
        }
    }

    private void initTabFragment(@Nullable FeedTabFragment fragment , FeedConfig config) {
        if(fragment == null || viewModelFactory == null) {
            return;
        }

        // A tab that attached before injection is skipped by the factory check. It is initialised
        // later when init runs initTabFragments.
        fragment.init(config, tabScrollListener, viewModelFactory);
        fragment.setOnNativeAdEventListener(this);
        fragment.setSessionId(sessionId);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Registered before any child fragments attach, so restored pages are also captured.
        // onDetach removes it again.
        getChildFragmentManager().addFragmentOnAttachListener(fragmentAttachListener);
    }

    @Override
    public void onImpressed(NativeAd nativeAd) {

    }

    @Override
    public void onClicked(NativeAd nativeAd) {
        // For a click, point history is requested only when the ad is an action type.
        // Participation always requests it.
        if (nativeAd.getAd().isActionType()) {
            requestPointHistory(nativeAd);
        }
    }

    @Override
    public void onParticipated(NativeAd nativeAd) {
        requestPointHistory(nativeAd);
    }

    @Override
    public void onRewardRequested(NativeAd nativeAd) {

    }

    @Override
    public void onRewarded(NativeAd nativeAd, RewardResult rewardResult) {

    }

    public void init(FeedConfig feedConfig) {
        init(feedConfig, null, null);
    }

    /**
     * Assigns all three fields on every call. Injection, view model setup, feed setup and tab
     * initialisation run only while the view model is still null. If the view does not exist yet,
     * setupViewModel returns early and onViewCreated finishes the work.
     */
    public void init(FeedConfig feedConfig, @Nullable FeedEventListener eventListener, @Nullable EntryPoint entryPoint) {
        this.config = feedConfig;
        this.feedEventListener = eventListener;
        this.entryPoint = entryPoint;

        if(this.viewModel == null) {
            injectDependencies(feedConfig);
            trackEntryPoint(entryPoint);
            setupViewModel();
            initFeed();
            initTabFragments(feedConfig);
        }
        // Runs on every call, including repeat calls that skip setup, so the listener passed last
        // is the one notified.
        notifyFeedInit();
    }

    public String getSessionId() {
        return sessionId;
    }

    private void observeTabs() {
        // Tabs are built before the pager, because setupViewPager selects the tab at the pager's
        // current item. The new-UI styling is observed only after the tabs exist.
        viewModel.getTabNames().observe(getViewLifecycleOwner(), tabNames -> {
            setupTabs(config, tabNames);
            setupViewPager(tabNames.size());
            addAppBarOffsetListener();
            applyTabTextColors(false);
            observeNewUi();
        });

        viewModel.isTabVisible().observe(getViewLifecycleOwner(), visible ->
                tabLayout.setVisibility(visible ? View.VISIBLE : View.GONE)
        );
    }

    private void observeNewUi() {
        viewModel.isNewUiEnabled().observe(getViewLifecycleOwner(), isNewUiEnabled -> {
            // New UI: a scrollable strip with the indicator sized to the tab content and fixed
            // text colours. Old UI: fixed-width tabs with a full-width indicator and the theme's
            // colour selector.
            tabLayout.setTabIndicatorFullWidth(!isNewUiEnabled);
            tabLayout.setTabMode(isNewUiEnabled ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);

            applyTabTextColors(isNewUiEnabled);
            styleTabLayout(isNewUiEnabled);
            updateHeaderVisibility(isNewUiEnabled);
        });
    }

    private void updateHeaderVisibility(boolean isNewUi) {
        // Only the default header is toggled. It is hidden under the new UI and shown otherwise;
        // custom header adapters are never hidden here.
        if (headerView != null && headerViewAdapter != null && headerViewAdapter instanceof DefaultFeedHeaderViewAdapter) {
            headerView.setVisibility(isNewUi ? View.GONE : View.VISIBLE);
        }
    }

    private void observeOptInSuccess() {
        // Any emission hides the button, whatever the success value it carries.
        viewModel.getOptInAndShowPopSuccess().observe(getViewLifecycleOwner(), isSuccess -> optInAndShowPopButton.hide());
    }

    private void observeRouletteEnabled() {
        viewModel.isRouletteEnabled().observe(getViewLifecycleOwner(), isRouletteEnabled -> sdkFeedGame.setZenvitecEnabled(isRouletteEnabled));
    }

    private void observeBaseRewards() {
        // Each emission inflates a new notification view and appends it to notificationLayout. The
        // whole layout is then animated in when the reward is positive, or out when it is 0 or
        // less.
        viewModel.getReceivedBaseReward().observe(getViewLifecycleOwner(), receivedReward -> {
            adjustNotificationTopMargin();
            // The adapter is built from the config on every emission, not cached.
            BaseRewardNotificationAdapter notificationAdapter = config.buildBaseRewardNotificationAdapter();

            Context context = getContext();
            if (context != null) {
                View notificationView = notificationAdapter.onCreateView(context, notificationLayout);
                notificationAdapter.onBindView(notificationView, receivedReward);
                notificationLayout.addView(notificationView);
            }

            if (receivedReward > 0) {
                showRewardToast(notificationLayout);
            } else {
                hideRewardToast(notificationLayout);
            }
        });

        viewModel.getBridgePointReceivedBaseReward().observe(getViewLifecycleOwner(), receivedReward -> {
            adjustNotificationTopMargin();

            BaseRewardNotificationAdapter notificationAdapter = config.buildBaseRewardNotificationAdapter();
            Context context = getContext();

            if (context != null) {
                View notificationView = notificationAdapter.onCreateView(context, notificationLayout);
                // The default adapter is filled in directly from two string resources: the title
                // with the amount and the description with the minimum redeemable reward. Other
                // adapters only receive the amount through onBindView.
                if (notificationAdapter instanceof DefaultBaseRewardNotificationAdapter) {
                    TextView notificationTitleTextView = notificationView.findViewById(R.id.notificationTitle);
                    TextView notificationDescriptionTextView = notificationView.findViewById(R.id.notificationDescription);

                    // Locale.ROOT keeps the number formatting the same whatever the device locale
                    // is.
                    notificationTitleTextView.setText(String.format(
                            Locale.ROOT,
                            context.getString(R.string.bz_bridge_point_base_reward_banner_notification_caption),
                            receivedReward.getAmount()
                    ));
                    notificationDescriptionTextView.setText(String.format(
                            Locale.ROOT,
                            context.getString(R.string.bz_bridge_point_base_reward_banner_notification_text),
                            receivedReward.getMinRedeemReward()
                    ));
                } else {
                    notificationAdapter.onBindView(notificationView, receivedReward.getAmount());
                }

                notificationLayout.addView(notificationView);
            }


            // Same rule as the plain reward: a positive amount shows the toast, and zero or less
            // hides it.
            if (receivedReward.getAmount() > 0) {
                showRewardToast(notificationLayout);
            } else {
                hideRewardToast(notificationLayout);
            }
        });
    }

    private void adjustNotificationTopMargin() {
        int paddingViewHeight = paddingView.getMinimumHeight();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) notificationLayout.getLayoutParams();
        // Pushes the notification below the header padding without ever reducing a larger margin.
        // A padding of 120 px with a margin of 40 gives 120; a margin of 150 stays 150.
        params.topMargin = Math.max(paddingViewHeight, params.topMargin);
        notificationLayout.setLayoutParams(params);
    }

    private void setupViewModel() {
        FragmentActivity activity = getActivity();
        // Also requires the view, because every observer below is tied to getViewLifecycleOwner.
        // The view model is scoped to the activity, so it outlives a recreated view.
        if (activity == null || config == null || viewModelFactory == null || getView() == null) {
            return;
        }

        ViewModelProvider viewModelProvider = new ViewModelProvider(activity, viewModelFactory);
        viewModel = viewModelProvider.get(FeedViewModel.class);

        viewModel.getTotalReward().observe(getViewLifecycleOwner(), totalReward -> {
            if (headerViewAdapter != null) {
                headerViewAdapter.onBindView(headerView, totalReward);
                // Header visibility follows the new-UI flag only when a header adapter exists.
                viewModel.isNewUiEnabled().observe(getViewLifecycleOwner(), this::updateHeaderVisibility);
            }
        });

        observeBaseRewards();
        observeOptInSuccess();
        observeTabs();
        observeRouletteEnabled();

        // Called after all observers are registered, so a base reward that arrives at once reaches
        // the notification observer.
        viewModel.requestBaseRewardIfAvailable();
    }

    private void refreshTabs() {
        for (FeedTabFragment tabFragment : tabFragments) {
            if(tabFragment != null && tabFragment.isAdded()) {
                // Tabs that are not added are skipped. After refreshing, the listener is told the
                // banner state again, because completing the profile may have changed it.
                tabFragment.refresh();
            }
        }

        notifyFeedInit();
    }

    private void showConsentIfNeeded() {
        // Requires the view model, so before init and view creation have both run, no consent UI
        // appears. A grant refreshes the tabs; a refusal leaves them unchanged.
        if (getContext() == null || viewModel == null || privacyPolicyManager == null || privacyPolicyManager.isConsentGranted()) {
            return;
        }

        privacyPolicyManager.showConsentUI(getContext(), isConsentGranted -> {
            if (isConsentGranted) {
                refreshTabs();
            }
        });
    }

    private void revokeConsentIfNeeded() {
        // Called from onStop. Revokes only while consent is not granted; a granted consent is left
        // alone.
        if (privacyPolicyManager == null || privacyPolicyManager.isConsentGranted()) {
            return;
        }

        privacyPolicyManager.revokeConsent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only looks up views here. Everything that depends on the config or the view model waits
        // for onViewCreated or init.
        rootView = inflater.inflate(R.layout.bz_fragment_feed, container, false);

        viewPager = rootView.findViewById(R.id.feedViewPager);
        tabLayout = rootView.findViewById(R.id.feedTabLayout);
        appBarLayout = rootView.findViewById(R.id.feedAppBarLayout);
        paddingView = rootView.findViewById(R.id.paddingView);
        firstHeaderLayout = rootView.findViewById(R.id.feedFirstHeaderLayout);
        secondHeaderLayout = rootView.findViewById(R.id.feedSecondHeaderLayout);
        notificationLayout = rootView.findViewById(R.id.feedNotificationLayout);
        optInAndShowPopButton = rootView.findViewById(R.id.optInAndShowPopButton);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupViewModel();
        initFeed();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.config != null) {
            outState.putSerializable(KEY_FEED_CONFIG, this.config);
            // Saved only together with a config. Without a config the entry point is not written
            // either.
            outState.putParcelable(KEY_ENTRY_POINT, this.entryPoint);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        showConsentIfNeeded();
    }

    @Override
    public void onStop() {
        super.onStop();
        revokeConsentIfNeeded();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The saved config and entry point are restored before super.onCreate, so they are in
        // place before any child fragments are restored.
        if (savedInstanceState != null) {
            this.config = (FeedConfig) savedInstanceState.getSerializable(KEY_FEED_CONFIG);
            this.entryPoint = savedInstanceState.getParcelable(KEY_ENTRY_POINT);
        }

        // This local config is the external-auth feature config, not the feed config held in the
        // field.
        ExtauthProviderConfig config = BuzzAdBenefitBase.getInstance().getConfig()
                .getFeatureConfig(ConfigurableFeature.EXTAUTH_PROVIDER, ExtauthProviderConfig.class);
        if (config != null) {
            ExtauthProviderManagerFactory factory = config.extauthProviderManagerFactory;
            if (factory != null) {
                // The provider manager receives this fragment's lifecycle. It is created only when
                // the feature config and its factory are both present.
                extauthProviderManager = factory.getProviderManager(requireContext(), getLifecycle());
            }
        }

        super.onCreate(savedInstanceState);
    }

    private void requestPointHistory(NativeAd nativeAd) {
        if (extauthProviderManager != null) {
            // Uses the root view from onCreateView. Without a configured provider manager, ad
            // clicks and participations request nothing.
            extauthProviderManager.requestPointHistoryMessage(rootView, nativeAd.getAd());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumedAt = System.currentTimeMillis();
        // trackFirstOpen does nothing after the first resume, so the session id stays stable
        // across later resumes.
        trackFirstOpen();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Adds the resumed span and floors it at 0 in case the clock moved backwards. Resuming at
        // 1000 and pausing at 4500 adds 3500 ms.
        stayDuration += Math.max(System.currentTimeMillis() - resumedAt, 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Reports the running total before teardown. The header adapter is released and any
        // pending profile request is cancelled.
        trackStayDuration();
        if(headerViewAdapter != null) {
            headerViewAdapter.onDestroyView();
        }
        if(!disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Matches the registration in onAttach, so this fragment stops collecting tab fragments
        // once detached.
        getChildFragmentManager().removeFragmentOnAttachListener(fragmentAttachListener);
    }

    private String generateSessionId() {
        return UUID.randomUUID().toString();
    }

    private void addAppBarOffsetListener() {
        if(appBarOffsetListener != null) {
            return;
        }
        // Tells every added tab that the app bar moved. The offset value itself is not passed on.
        appBarOffsetListener = (appBarLayout, verticalOffset) -> {
            for(FeedTabFragment fragment: tabFragments) {
                if(!(fragment != null && fragment.isAdded())) {
                    continue;
                }

                fragment.notifyAppBarOffsetChanged();
            }
        };
        appBarLayout.addOnOffsetChangedListener(appBarOffsetListener);
    }

    private void setupTabs(@NonNull FeedConfig config, @NonNull List<String> tabNames) {
        Context context = getContext();
        // The theme is looked up before the context check. With no context, the method returns
        // before touching the TabLayout.
        BuzzAdFeedTheme appliedTheme = FeedThemeManager.get(config.getUnitId());
        if (context == null) return;

        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(context, appliedTheme.getTabIndicatorColor()));
        tabLayout.setBackground(ContextCompat.getDrawable(requireContext(), appliedTheme.getTabBackgroundColor()));

        // Tabs are appended in the order of the list. Nothing already in the TabLayout is removed
        // first.
        for (String tabName: tabNames) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(tabName);

            tabLayout.addTab(tab);
        }
    }

    private void applyTabTextColors(boolean isNewUiEnabled) {
        BuzzAdFeedTheme appliedTheme = FeedThemeManager.get(config.getUnitId());
        Context context = getContext();
        if (context == null) return;

        if (isNewUiEnabled) {
            tabLayout.setTabTextColors(
                    ContextCompat.getColor(context, R.color.bz_text_disabled),
                    ContextCompat.getColor(context, R.color.bz_primary_base)
            );
        } else {
            // The old UI takes its colours from the theme's selector resource. If that resource
            // resolves to null, the current colours are kept.
            ColorStateList colorStateList = ContextCompat.getColorStateList(context, appliedTheme.getTabTextColorSelector());
            if (colorStateList != null) {
                tabLayout.setTabTextColors(colorStateList);
            }
        }
    }

    private void trackTabClick(int tabIndex) {
        if(eventTracker == null) {
            return;
        }

        // Index 0 records TAB_AD and any other index records TAB_SHOPPING, so position 2 also
        // counts as a shopping tab.
        FeedEventTracker.EventName name = (tabIndex == 0) ? FeedEventTracker.EventName.TAB_AD : FeedEventTracker.EventName.TAB_SHOPPING;
        eventTracker.trackEvent(FeedEventTracker.EventType.FEED_CLICK, name, sessionId);
    }

    private void trackPushClick() {
        // Sent without a session id, since it is fired from init before the first resume creates
        // one.
        eventTracker.trackEvent(FeedEventTracker.EventType.PUSH_CLICK, FeedEventTracker.EventName.FEED_ENTRY);
    }

    private void trackPushServiceNotiClick() {
        eventTracker.trackEvent(FeedEventTracker.EventType.PUSH_SERVICE_NOTI_CLICK, FeedEventTracker.EventName.FEED_ENTRY);
    }

    private void trackFabClick() {
        eventTracker.trackEvent(FeedEventTracker.EventType.FEED_CLICK, FeedEventTracker.EventName.FAB, sessionId);
    }

    private void trackFabShow() {
        eventTracker.trackEvent(FeedEventTracker.EventType.FEED_SHOW, FeedEventTracker.EventName.FAB, sessionId);
    }

    private void styleTabLayout(boolean isNewUiEnabled) {
        // Does nothing for the old UI, so switching back does not undo padding or margins applied
        // earlier.
        if (!isNewUiEnabled) return;

        int px8 = dpToPx(8);
        int px10 = dpToPx(10);

        // Treats the TabLayout's first child as the strip that holds the tab views and changes
        // only that strip and its direct children.
        View slidingTabWrapper = tabLayout.getChildAt(0);

        if (slidingTabWrapper instanceof ViewGroup) {
            if (slidingTabWrapper.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) slidingTabWrapper.getLayoutParams()).setMargins(px8, 0, px8, 0);
            }

            for (int i = 0; i < ((ViewGroup) slidingTabWrapper).getChildCount(); i++) {
                View tab = ((ViewGroup) slidingTabWrapper).getChildAt(i);
                // Clearing the minimum width lets each tab shrink to its text plus 10 dp of
                // horizontal and 8 dp of vertical padding.
                tab.setMinimumWidth(0);
                tab.setPadding(px10, px8, px10, px8);

                if (tab.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) tab.getLayoutParams()).setMargins(0, 0, 0, 0);
                }
            }
        }
    }

    private int dpToPx(int dp) {
        float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 8 dp at density
        // 2.75 gives 22.5, which truncates to 22.
        return (int)(dp * scale + 0.5f);
    }

    /**
     * Receives, on each init call and each tab refresh, whether the profile banner conditions
     * hold.
     */
    public interface FeedEventListener {
        void onFeedInit(boolean isBannerShown);
    }

    /**
     * Tab fragments report scroll deltas through this. The same interface is used for the optional
     * header listener.
     */
    public interface FeedScrollListener {
        void onScroll(int dx, int dy);
    }
}
