/*
 * Shows a full-screen feed opened from a floating pop icon or its notification, with a toolbar, a
 * close button, a utility area and an embedded FeedFragment. onCreate injects dependencies and
 * reads the unit id from an extra or a deep-link query. It then sets up the rotated root layout,
 * the toolbar, the view-model observers, the feed fragment, the bus subscriptions and event
 * tracking, in an order where later steps read fields set by earlier ones. Closing goes through
 * handleCloseAction, which either starts an exit interstitial under request code 32400 or finishes
 * at once. Lifecycle callbacks, bus events and a screen-off receiver publish icon-state events
 * that hide, collapse or close the floating icon. Window inset data is gathered in InsetsHolder
 * and, once complete, used to size and rotate the root layout.
 */
package com.zenvitec.buzzad.benefit.pop;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase;
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore;
import com.zenvitec.buzzad.benefit.core.ad.ClickUrlBuilder;
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore;
import com.zenvitec.buzzad.benefit.core.models.Creative;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.pop.application.BuzzAdPopInternal;
import com.zenvitec.buzzad.benefit.pop.application.ShowPopParam;
import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession;
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker;
import com.zenvitec.buzzad.benefit.pop.di.Injection;
import com.zenvitec.buzzad.benefit.pop.di.PopObjectHolder;
import com.zenvitec.buzzad.benefit.pop.di.PopUnitId;
import com.zenvitec.buzzad.benefit.pop.eventbus.PopContentActivityCloseButton;
import com.zenvitec.buzzad.benefit.pop.eventbus.PopContentActivityFinish;
import com.zenvitec.buzzad.benefit.pop.eventbus.PopControlServicePopIconState;
import com.zenvitec.buzzad.benefit.pop.eventbus.PopIconState;
import com.zenvitec.buzzad.benefit.pop.eventbus.PopNavigateToPedometer;
import com.zenvitec.buzzad.benefit.pop.eventbus.PopNavigateToPedometerHistory;
import com.zenvitec.buzzad.benefit.pop.eventbus.RxBus;
import com.zenvitec.buzzad.benefit.pop.feedutility.DefaultPopUtilityLayoutHandler;
import com.zenvitec.buzzad.benefit.pop.feedutility.PopUtilityLayoutHandler;
import com.zenvitec.buzzad.benefit.pop.feedutility.PopUtilityLayoutHandlerFactory;
import com.zenvitec.buzzad.benefit.pop.navigation.PopNavigator;
import com.zenvitec.buzzad.benefit.pop.pedometer.BuzzAdPopPedometer;
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerStateUseCase;
import com.zenvitec.buzzad.benefit.pop.permission.OverlayPermissionUseCase;
import com.zenvitec.buzzad.benefit.pop.popicon.PopIconView;
import com.zenvitec.buzzad.benefit.pop.potto.PottoStateUseCase;
import com.zenvitec.buzzad.benefit.pop.toolbar.DefaultPopToolbarHolder;
import com.zenvitec.buzzad.benefit.pop.toolbar.PopMenuItemType;
import com.zenvitec.buzzad.benefit.pop.toolbar.PopToolbarHolder;
import com.zenvitec.buzzad.benefit.pop.toolbar.PopToolbarNewUiDesigner;
import com.zenvitec.buzzad.benefit.pop.util.PopRemoteConfig;
import com.zenvitec.buzzad.benefit.presentation.Launcher;
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle;
import com.zenvitec.buzzad.benefit.presentation.bi.FeedActivityEventTracker;
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker;
import com.zenvitec.buzzad.benefit.presentation.click.ContinueListener;
import com.zenvitec.buzzad.benefit.presentation.common.CampaignInteractor;
import com.zenvitec.buzzad.benefit.presentation.feed.CardViewLandingFragment;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedThemeManager;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedViewModelFactory;
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame;
import com.zenvitec.buzzad.benefit.presentation.feed.interstitial.FeedInterstitialAdExhibitor;
import com.zenvitec.buzzad.benefit.presentation.feed.interstitial.FeedInterstitialDialog;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.BuzzToolbarHolder;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.DefaultFeedToolbarHolder;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarHolder;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.FeedToolbarMenuFactory;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.MenuType;
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedViewModel;
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint;
import com.zenvitec.lib.BuzzLog;
import com.google.android.material.appbar.AppBarLayout;

import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Acts as the FeedFragment event listener, and as the exhibitor that starts and closes the exit
 * interstitial dialog.
 */
public class PopContentActivity extends AppCompatActivity implements FeedFragment.FeedEventListener, FeedInterstitialAdExhibitor {
    /**
     * Hidden in every onStart and made visible only when a PopContentActivityCloseButton bus event
     * arrives.
     */
    private PopIconView closeButton;
    private FeedViewModel viewModel;
    private FeedToolbarHolder toolbarHolder;
    /**
     * A new show or hide animator is created for each toolbar slide; the references are kept so
     * the opposite animation can be cancelled and a running one detected.
     */
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;
    /**
     * Assigned in onCreate after setContentView; the scroll, offset and layout listeners move it
     * through setY.
     */
    private ViewGroup toolbarLayout;

    /**
     * getUnitId checks this extra before it checks the unit_id query parameter of the intent data.
     */
    public static final String EXTRA_UNIT_ID = "com.zenvitec.buzzad.benefit.pop.PopContentActivity.EXTRA_UNIT_ID";
    public static final String EXTRA_FROM_POP_NOTIFICATION = "com.zenvitec.buzzad.benefit.pop.PopContentActivity.EXTRA_FROM_POP_NOTIFICATION";
    public static final String EXTRA_SHOW_LANDING = "com.zenvitec.buzzad.benefit.pop.PopContentActivity.EXTRA_SHOW_LANDING";
    /**
     * Names a nested Bundle that carries the parcelable entry point and event session under the
     * two keys below.
     */
    public static final String EXTRA_BUNDLE = "com.zenvitec.buzzad.benefit.pop.PopContentActivity.EXTRA_BUNDLE";
    public static final String EXTRA_POP_ENTRY_POINT = "com.zenvitec.buzzad.benefit.pop.PopContentActivity.EXTRA_POP_ENTRY_POINT";
    public static final String EXTRA_POP_EVENT_SESSION = "com.zenvitec.buzzad.benefit.pop.PopContentActivity.EXTRA_POP_EVENT_SESSION";
    /**
     * Holds a Class object passed as a Serializable; any other value falls back to
     * DefaultPopUtilityLayoutHandler.
     */
    public static final String EXTRA_UTILITY_HANDLER_CLASS = "com.zenvitec.buzzad.benefit.pop.PopContentActivity.EXTRA_UTILITY_HANDLER_CLASS";
    /**
     * Kept apart from 32400, the code used for the exit interstitial, so onActivityResult can tell
     * the two results apart.
     */
    public static final int REQUEST_CODE_OVERLAY_PERMISSION = 201;

    /**
     * Source of the feed config, the launcher, the pop mode, the Potto config and the exit-ad unit
     * id.
     */
    @Inject
    PopConfig popConfig;
    @Inject
    PopEventTracker popEventTracker;
    private PopEventSession eventSession;
    private FeedEventTracker feedEventTracker;
    private FeedFragment feedFragment;
    @Inject
    PedometerStateUseCase pedometerStateUseCase;
    @Inject PottoStateUseCase pottoStateUseCase;
    /**
     * Injected unit id, used by handleUri and the settings menu; it is separate from getUnitId,
     * which reads the launching intent.
     */
    @PopUnitId
    @Inject
    String unitId;
    @Inject FeedViewModelFactory viewModelFactory;
    @Inject
    OverlayPermissionUseCase overlayPermissionUseCase;
    /**
     * Used to start the roulette from the toolbar menu and to supply the roulette badge count.
     */
    @Inject
    SdkFeedGame sdkFeedGame;
    @Inject
    FeedToolbarMenuFactory toolbarMenuFactory;

    /**
     * Measured on the first global layout of toolbarLayout; the tab-visibility observer that reads
     * it is registered only after that measurement, so it never sees the initial 0.
     */
    private int toolbarHeight = 0;
    /**
     * Records the target of the last started slide animation, not whether it finished: it is set
     * when the animation starts.
     */
    private boolean toolbarExpanded = true;
    /**
     * Created only on API 28 and above; it stays null on older devices, so each use checks it
     * first.
     */
    private InsetsHolder insetsHolder = null;
    /**
     * Holds the bus subscriptions made in subscribeBusEvents so onDestroy can dispose them.
     */
    private ArrayList<Disposable> disposables = new ArrayList<>();
    /**
     * Set only on the pop-notification path; otherwise getEntryPoint reads it from EXTRA_BUNDLE or
     * builds a default.
     */
    private EntryPoint entryPoint = null;
    /**
     * The designer receives finish as the action its new-style toolbar uses to close the screen.
     */
    private PopToolbarNewUiDesigner toolbarDesigner = new PopToolbarNewUiDesigner(this::finish);
    /**
     * Time in ms when the exit ad was last started; 0 means never, so the first close always
     * passes the cooldown.
     */
    private long lastPopTime = 0;
    /**
     * Registered at the end of onCreate; the null check in onDestroy covers onCreate paths that
     * return early without registering it.
     */
    private BroadcastReceiver screenOffReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If injection fails, the activity finishes before setContentView. onDestroy still runs,
        // but with no subscriptions and no receiver it has nothing to clean up.
        try {
            BuzzAdPopInternal.getComponent().inject(this);
        } catch (Throwable e) {
            e.printStackTrace();
            finish();
            return;
        }

        // Must run before getOrCreateEventSession and initFeedFragment, because it may set
        // eventSession and entryPoint, which those methods return first.
        handlePopNotificationIntent();

        // This local shadows the injected unitId field. It is empty when neither the extra nor the
        // unit_id query parameter is present.
        String unitId = getUnitId();
        if (TextUtils.isEmpty(unitId)) {
            finish();
            return;
        }
        setContentView(R.layout.bz_activity_pop_feed);
        // The first pass uses the status bar height; on API 28 and above, the InsetsHolder
        // callback later applies the measured inset again.
        applyRotation(getStatusBarHeight());
        // The attach listener supplies the cutout flag and the insets listener supplies the top
        // inset; together they complete InsetsHolder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setupWindowInsetsListener();
            setupAttachStateListener();
            setInsetsListener();
        }

        toolbarLayout = findViewById(R.id.toolbarLayout);

        feedEventTracker = new FeedEventTracker(unitId);
        eventSession = getOrCreateEventSession();
        FeedConfig feedConfig = popConfig.getFeedConfig();

        // Order matters here. setupToolbar must run before observeViewModel, because the observers
        // are added only when toolbarHolder exists. The layout callback set up inside setupToolbar
        // reads viewModel, which is assigned before the first layout pass. initFeedFragment must
        // run before tracking, so getFeedSessionId can reach the fragment.
        subscribeBusEvents();
        setupToolbar(feedConfig);
        observeViewModel();
        initFeedFragment(feedConfig);
        setupCloseButton();
        inflateUtilityLayout();
        addBackStackListener();
        registerFeedActivityTracker(unitId);
        trackPopFeedShown();

        // Resets the Potto open information for the current week of the year before the badges are
        // computed from it.
        pottoStateUseCase.resetPottoOpenInformationIfNeeded(Calendar.getInstance().get(Calendar.WEEK_OF_YEAR));
        updateBadges(this.toolbarHolder, pottoStateUseCase, pedometerStateUseCase);

        // Routes a deep link carried by the launching intent; later links arrive through
        // onNewIntent.
        handleUri(getIntent().getData());

        // Registered last, so every early return above leaves it unregistered.
        registerScreenOffReceiver();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // setIntent is not called, so getIntent still returns the original intent; only the new
        // URI is routed.
        handleUri(intent.getData());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Tells the pop icon service to hide the floating icon while this screen is visible.
        closeButton.setVisibility(View.INVISIBLE);
        com.zenvitec.lib.rxbus.RxBus.INSTANCE.publish(new PopControlServicePopIconState(PopIconState.HIDE));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; the use case decides whether a request is needed, and a granted
        // result comes back to onActivityResult with code 201.
        requestOverlayPermission(REQUEST_CODE_OVERLAY_PERMISSION);
        // Opens the landing article once: openLandingArticle removes EXTRA_SHOW_LANDING from the
        // intent, so later resumes stay on the feed.
        openLandingArticle(getUnitId());
        // Recomputed on each resume, because badge state can change while the screen is in the
        // background.
        updateBadges(this.toolbarHolder, pottoStateUseCase, pedometerStateUseCase);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // On stop the icon is collapsed rather than hidden, so it returns once this screen leaves
        // the foreground.
        collapsePopIcon();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the bus subscriptions; the screen-off receiver is unregistered separately
        // below.
        disposeSubscriptions();

        if (screenOffReceiver != null) {
            unregisterReceiver(screenOffReceiver);
            screenOffReceiver = null;
        }
    }

    @Override
    public void onFeedInit(boolean isEmpty) {
        // The VISIBILITY attribute carries the isEmpty flag as passed in, merged with the pop
        // session attributes; the feed session id comes from the fragment.
        Map<String, Object> attributes = new HashMap<>();
        attributes.put(FeedEventTracker.EventAttributeKey.VISIBILITY.toString(), isEmpty);
        attributes.putAll(popEventTracker.buildSessionAttributeMap(eventSession));
        feedEventTracker.trackEvent(FeedEventTracker.EventType.FEED, FeedEventTracker.EventName.PROFILE_BANNER, attributes, getFeedSessionId());
    }

    @Override
    public void showInterstitialAd(String unitId) {
        // Opens the interstitial as an exit ad with the pop launcher. Request code 32400 lets
        // closeInterstitialAd target it and lets onActivityResult react to its result.
        Intent intent = new Intent(this, FeedInterstitialDialog.class);
        intent.putExtra(FeedInterstitialDialog.KEY_UNIT_ID, unitId);
        intent.putExtra(FeedInterstitialDialog.KEY_IS_EXIT_AD, true);
        intent.putExtra(FeedInterstitialDialog.KEY_LAUNCHER, (Serializable) popConfig.getLauncher());
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, 32400);
    }

    @Override
    public void closeInterstitialAd() {
        // finishActivity closes the dialog started under 32400, if it is still running.
        finishActivity(32400);
    }

    @Override
    public void finish() {
        super.finish();
        // Closes any exit interstitial together with this screen, so the dialog does not stay on
        // top after the feed is gone.
        closeInterstitialAd();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the exit dialog finishes the feed; any other result leaves it open.
        if (requestCode == 32400) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else if (requestCode == REQUEST_CODE_OVERLAY_PERMISSION && hasPermission(this)) {
            String unitId = getUnitId();
            if (unitId != null) {
                // With the permission granted, the floating pop is shown and collapsed, and this
                // screen closes.
                BuzzAdPopInternal.getComponent().showPopUseCase().showPop();
                collapsePopIcon();
            }
            finish();
        }
    }

    private void setInsetsListener() {
        // Records the top system inset into InsetsHolder and returns the insets unchanged, so
        // normal inset dispatch continues.
        getWindow().getDecorView().getRootView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                int insetTop = insets.getSystemWindowInsetTop();
                if (insetsHolder != null) {
                    insetsHolder.setInsetTop(insetTop);
                }
                return insets;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is handled in this order: the card landing fragment first, then the fragment back
        // stack, and finally the same close path as the close button.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("CardViewFragment");
        if (fragment instanceof CardViewLandingFragment) {
            if (((CardViewLandingFragment) fragment).onBackPressed()) {
                return;
            }
        }
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            handleCloseAction();
        }
    }

    private void handleCloseAction() {
        // With an exit unit id, a press shows the exit ad at most once per second, and presses
        // inside the cooldown do nothing; the screen closes only after the ad returns RESULT_OK.
        // Without an exit unit id, the screen finishes at once and the close click is tracked.
        if (isValidUnitId(popConfig.getPopExitUnitId())) {
            if (isCooldownElapsed()) {
                showExitAd(popConfig.getPopExitUnitId());
            }
        } else {
            finish();
            trackCloseButtonClicked();
        }
    }

    /**
     * When opened from the pop notification, one fresh UUID is used as the id for both the entry
     * point and the event session. The show-pop event and the notification-click event are then
     * tracked under that same id.
     */
    private void handlePopNotificationIntent() {
        boolean isFromPopNotification = getIntent().getBooleanExtra(EXTRA_FROM_POP_NOTIFICATION, false);
        if (isFromPopNotification) {
            ParcelUuid popSessionId = new ParcelUuid(UUID.randomUUID());
            entryPoint = new EntryPoint(EntryPoint.Type.POP_SERVICE_NOTI, null, popSessionId);
            eventSession = new PopEventSession(popSessionId);
            BuzzAdPopInternal.getComponent().showPopUseCase().trackShowPopEvent(new ShowPopParam(null, entryPoint, null));

            Map<String, Object> attributes = new HashMap<>();
            attributes.put(PopEventTracker.EventAttributeKey.POP_SESSION_ID.toString(), popSessionId.toString());
            popEventTracker.trackEvent(PopEventTracker.EventType.POP_SERVICE_NOTI_CLICK, PopEventTracker.EventName.NOTIFICATION, attributes);
        }
    }

    /**
     * Runs after initFeedFragment, so the feed session id is available when a fragment exists.
     */
    private void trackPopFeedShown() {
        popEventTracker.trackEvent(PopEventTracker.EventType.SHOW, PopEventTracker.EventName.POP_FEED, popEventTracker.buildSessionAttributeMap(eventSession), getFeedSessionId());
    }

    private void trackCloseButtonClicked() {
        popEventTracker.trackEvent(PopEventTracker.EventType.FEED_CLICK, PopEventTracker.EventName.CLOSE_BUTTON, popEventTracker.buildSessionAttributeMap(eventSession), getFeedSessionId());
    }

    /**
     * Four subscriptions are made. A finish event finishes the screen, and so does an error on
     * that stream. An error on the close-button stream is logged and rethrown through
     * Exceptions.propagate. Errors on the pedometer streams are only logged.
     */
    private void subscribeBusEvents() {
        // This RxBus comes from the pop eventbus package; icon-state events are published on the
        // separate lib rxbus instance.
        Disposable popContentActivityFinishDisposable = RxBus.INSTANCE.listen(PopContentActivityFinish.class).subscribe(new Consumer<PopContentActivityFinish>() {
            @Override
            public void accept(PopContentActivityFinish popContentActivityFinish) throws Exception {
                BuzzLog.d("PopContentActivity", "popContentActivityFinish");
                finish();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                BuzzLog.e("PopContentActivity", throwable);
                finish();
            }
        });
        disposables.add(popContentActivityFinishDisposable);

        // Shows the close button that onStart hid.
        Disposable popContentActivityCloseButtonDisposable = RxBus.INSTANCE.listen(PopContentActivityCloseButton.class).subscribe(new Consumer<PopContentActivityCloseButton>() {
            @Override
            public void accept(PopContentActivityCloseButton popContentActivityCloseButton) throws Exception {
                BuzzLog.d("PopContentActivity", "PopContentActivityCloseButton");
                closeButton.setVisibility(View.VISIBLE);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                BuzzLog.e("PopContentActivity", throwable);
                Exceptions.propagate(throwable);
            }
        });
        disposables.add(popContentActivityCloseButtonDisposable);

        // Opens the pedometer screen with the current event session, so its events stay tied to
        // this session.
        Disposable popNavigateToPedometer = RxBus.INSTANCE.listen(PopNavigateToPedometer.class).subscribe(new Consumer<PopNavigateToPedometer>() {
            @Override
            public void accept(PopNavigateToPedometer popNavigateToPedometer) throws Exception {
                BuzzLog.d("PopContentActivity", "PopNavigateToPedometer");
                launchPedometer();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                BuzzLog.e("PopContentActivity", throwable);
            }
        });
        disposables.add(popNavigateToPedometer);

        // Opens the pedometer history screen with the current event session.
        Disposable popNavigateToPedometerHistory = RxBus.INSTANCE.listen(PopNavigateToPedometerHistory.class).subscribe(new Consumer<PopNavigateToPedometerHistory>() {
            @Override
            public void accept(PopNavigateToPedometerHistory popNavigateToPedometerHistory) throws Exception {
                BuzzLog.d("PopContentActivity", "PopNavigateToPedometerHistory");
                launchPedometerHistory();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                BuzzLog.e("PopContentActivity", throwable);
            }
        });
        disposables.add(popNavigateToPedometerHistory);
    }

    /**
     * Publishes COLLAPSE on the lib bus that the pop icon service listens to, the same bus used
     * for HIDE and CLOSE.
     */
    private void collapsePopIcon() {
        com.zenvitec.lib.rxbus.RxBus.INSTANCE.publish(new PopControlServicePopIconState(PopIconState.COLLAPSE));
    }

    /**
     * Skips entries that are null or already disposed; the list itself is not cleared.
     */
    private void disposeSubscriptions() {
        for (Disposable disposable : disposables) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }

    /**
     * Creates a new navigator on each call, since the navigator keeps no state between calls here.
     */
    private void launchPedometer() {
        PopNavigator popNavigator = new PopNavigator();
        popNavigator.launchPedometer(PopContentActivity.this, eventSession);
    }

    private void launchPedometerHistory() {
        PopNavigator popNavigator = new PopNavigator();
        popNavigator.launchPedometerHistory(PopContentActivity.this, eventSession);
    }

    /**
     * Applies the new design only when the flag is true. The reward and point unit are the latest
     * LiveData values and may be null if nothing has been emitted yet.
     */
    private void refreshNewUiDesign() {
        Boolean isNewUiEnabled = viewModel.isNewUiEnabled().getValue();
        if (isNewUiEnabled != null && isNewUiEnabled) {
            toolbarDesigner.applyNewDesign(toolbarHolder,
                    viewModel.getTotalReward().getValue(),
                    viewModel.getPointUnit().getValue());
        }
    }

    /**
     * When the back stack empties, for example when a pushed fragment is popped, the toolbar
     * badges are refreshed.
     */
    private void addBackStackListener() {
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    updateBadges(toolbarHolder, pottoStateUseCase, pedometerStateUseCase);
                }
            }
        });
    }

    /**
     * Builds the toolbar holder from the feed config, then configures one of two families. Pop
     * holders get Potto, pedometer, roulette and tracking settings; Buzz holders get a menu
     * factory and a click listener.
     */
    private void setupToolbar(FeedConfig feedConfig) {
        toolbarHolder = feedConfig.buildFeedToolbarHolder();

        // Potto is shown only with a Potto config and the remote flag. The pedometer menu needs an
        // initialized pedometer and the remote flag, and is left out when this pop is itself the
        // pedometer pop.
        if (toolbarHolder instanceof DefaultPopToolbarHolder) {
            ((DefaultPopToolbarHolder) toolbarHolder).setFeedConfig(feedConfig);
            ((DefaultPopToolbarHolder) toolbarHolder).setShouldShowPotto(popConfig.getPottoConfig() != null && PopRemoteConfig.getInstance().getPottoAvailable());
            ((DefaultPopToolbarHolder) toolbarHolder).setShouldShowPedometer(
                    popConfig.getPopMode() != PopConfig.PopMode.PEDOMETER_POP &&
                    BuzzAdPopPedometer.isPedometerInitialized() &&
                    PopRemoteConfig.getInstance().getPedometerAvailable());
            ((DefaultPopToolbarHolder) toolbarHolder).setRoulette(sdkFeedGame);

            ((DefaultPopToolbarHolder) toolbarHolder).setPopEventTracker(popEventTracker);
            ((DefaultPopToolbarHolder) toolbarHolder).setPopEventSession(eventSession);
        } else if (toolbarHolder instanceof BuzzToolbarHolder) {
            if (toolbarHolder instanceof DefaultFeedToolbarHolder) {
                ((DefaultFeedToolbarHolder) toolbarHolder).setRoulette(sdkFeedGame);
            }

            // The menu theme comes from the feed unit id, not from the pop unit id.
            toolbarMenuFactory.setBuzzAdFeedTheme(FeedThemeManager.get(popConfig.getFeedConfig().getUnitId()));
            ((BuzzToolbarHolder)toolbarHolder).setToolbarMenuFactory(toolbarMenuFactory);
            ((BuzzToolbarHolder)toolbarHolder).setToolbarMenuClickListener(new BuzzToolbarHolder.MenuClickListener() {

                @Override
                public void onClick(MenuType menuType) {
                    // Only ROULETTE and SETTINGS are handled; every other menu type is ignored
                    // here.
                    switch (menuType) {
                        case ROULETTE:
                            sdkFeedGame.start(PopContentActivity.this, null);
                            popEventTracker.trackEvent(PopEventTracker.EventType.SHOW, PopEventTracker.EventName.ROULETTE);
                            break;
                        case SETTINGS:
                            PopNavigator popNavigator = new PopNavigator();
                            popNavigator.launchSettings(PopContentActivity.this, unitId, feedConfig);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        // When there is no holder, no toolbar view is added, but observeToolbarLayout still runs
        // to measure the layout.
        if (toolbarHolder != null) {
            ViewGroup toolbarLayout = findViewById(R.id.toolbarLayout);
            ViewGroup.LayoutParams toolbarLayoutParams = toolbarLayout.getLayoutParams();
            // The toolbar height comes from the pop theme, so the container size does not depend
            // on the holder view.
            toolbarLayoutParams.height = BuzzAdPop.getInstance().getTheme().getToolbarHeight(this);
            toolbarLayout.setLayoutParams(toolbarLayoutParams);

            toolbarLayout.setVisibility(View.VISIBLE);
            // Removing the old views first stops repeated setup from stacking toolbar views.
            toolbarLayout.removeAllViews();
            toolbarLayout.addView(toolbarHolder.getView(this, feedConfig.getUnitId()));
        }
        observeToolbarLayout(feedConfig);
    }

    /**
     * Pop holders get a Potto dot chosen by day of week, a pedometer dot, and a roulette count
     * badge. Buzz holders refresh their own badges. Any other holder type, or null, is left
     * untouched.
     */
    private void updateBadges(FeedToolbarHolder feedToolbarHolder, PottoStateUseCase pottoStateUseCase, PedometerStateUseCase pedometerStateUseCase) {
        if (feedToolbarHolder instanceof PopToolbarHolder) {
            boolean shouldShowPottoBadge = pottoStateUseCase.shouldShowNotificationDot(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
            ((PopToolbarHolder)feedToolbarHolder).setNotificationBadgeVisibility(PopMenuItemType.Potto, shouldShowPottoBadge);

            boolean shouldShowPedometerBadge = pedometerStateUseCase.shouldShowNotificationDot();
            ((PopToolbarHolder)feedToolbarHolder).setNotificationBadgeVisibility(PopMenuItemType.Pedometer, shouldShowPedometerBadge);

            // The roulette count arrives asynchronously; on error the count badge is set to 0.
            sdkFeedGame.getNotificationCount().subscribe((notificationCount) -> {
                ((PopToolbarHolder)feedToolbarHolder).setCountNotificationBadgeVisibility(PopMenuItemType.Roulette, notificationCount);
            }, (error) -> {
                ((PopToolbarHolder)feedToolbarHolder).setCountNotificationBadgeVisibility(PopMenuItemType.Roulette, 0);
            });
        } else if (feedToolbarHolder instanceof BuzzToolbarHolder) {
            ((BuzzToolbarHolder)feedToolbarHolder).updateNotificationBadges();
        }
    }

    /**
     * The view model is scoped to this activity through the injected factory. Each observer reruns
     * refreshNewUiDesign, which reads all three values, so the order in which they emit does not
     * matter.
     */
    private void observeViewModel() {
        viewModel = new ViewModelProvider(this, viewModelFactory).get(FeedViewModel.class);

        if (toolbarHolder != null) {
            viewModel.isNewUiEnabled().observe(this, isNewUiEnabled -> {
                refreshNewUiDesign();
            });

            viewModel.getTotalReward().observe(this, totalReward -> {
                toolbarHolder.onTotalRewardUpdated(totalReward);
                refreshNewUiDesign();
            });

            viewModel.getPointUnit().observe(this, pointUnit -> {
                refreshNewUiDesign();
            });
        }
    }

    /**
     * A one-shot global layout listener removes itself first, so the height is measured once. Only
     * then does it observe tab visibility. With tabs, the toolbar follows the app bar offset;
     * without tabs, it slides in and out on scroll.
     */
    private void observeToolbarLayout(FeedConfig feedConfig) {
        toolbarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                toolbarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                toolbarHeight = toolbarLayout.getHeight();

                viewModel.isTabVisible().observe(PopContentActivity.this, isTabVisible -> {
                    // The fragment is looked up again on each emission and skipped if it is
                    // absent.
                    FeedFragment feedFragment = (FeedFragment) getSupportFragmentManager().findFragmentById(R.id.feedFragment);
                    if (feedFragment != null) {
                        if (isTabVisible) {
                            feedFragment.setFeedHeaderAnimationSettings(createOffsetListener(), toolbarHeight);
                        } else {
                            feedFragment.setFeedHeaderAnimationSettings(createScrollListener(), toolbarHeight);
                        }
                    }
                });
            }
        });
    }

    /**
     * The app bar offset is 0 when fully expanded and grows more negative as it collapses, so setY
     * moves the toolbar up by the same amount.
     */
    private AppBarLayout.OnOffsetChangedListener createOffsetListener() {
        return new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                toolbarLayout.setY(verticalOffset);
            }
        };
    }

    /**
     * The threshold is fixed when the listener is created. For example, a toolbarHeight of 168
     * gives 84: a yOffset of 50 slides the toolbar in and 100 slides it out. A scrollRange of 0
     * means there is nothing to scroll, so the event is ignored.
     */
    private FeedFragment.FeedScrollListener createScrollListener() {
        final int toolbarHalfHeight = toolbarHeight / 2;
        return new FeedFragment.FeedScrollListener() {
            @Override
            public void onScroll(int yOffset, int scrollRange) {
                if (scrollRange == 0) return;
                if (yOffset < toolbarHalfHeight) {
                    // Skips when the toolbar is already expanded or a show is running. The hide
                    // animator is cancelled first so two animators do not fight over Y.
                    if (!toolbarExpanded && !isAnimating(showAnimator)) {
                        cancelAnimator(hideAnimator);
                        animateToolbarIn(toolbarLayout, toolbarHeight, 200);
                    }
                } else if (yOffset >= toolbarHalfHeight) {
                    // Mirrors the show branch: it acts only once per collapse and cancels a
                    // running show first.
                    if (toolbarExpanded && !isAnimating(hideAnimator)) {
                        cancelAnimator(showAnimator);
                        animateToolbarOut(toolbarLayout, toolbarHeight, 200);
                    }
                }
            }
        };
    }

    /**
     * Cancelling leaves the view at whatever Y the animator last set.
     */
    private void cancelAnimator(ValueAnimator animator) {
        if (isAnimating(animator)) {
            animator.cancel();
        }
    }

    /**
     * Animates Y from -height up to 0. With a height of 168 and 200 ms, the toolbar slides down
     * from fully hidden to its resting place; the flag flips as soon as the animation starts.
     */
    private void animateToolbarIn(final ViewGroup view, int height, long duration) {
        showAnimator = ValueAnimator.ofInt(-height, 0);
        showAnimator.setDuration(duration);
        showAnimator.addUpdateListener(createYUpdateListener(view));
        showAnimator.start();
        toolbarExpanded = true;
    }

    /**
     * Animates Y from 0 to -height, moving the toolbar fully above its container's top edge.
     */
    private void animateToolbarOut(final ViewGroup view, int height, long duration) {
        hideAnimator = ValueAnimator.ofInt(0, -height);
        hideAnimator.setDuration(duration);
        hideAnimator.addUpdateListener(createYUpdateListener(view));
        hideAnimator.start();
        toolbarExpanded = false;
    }

    private boolean isAnimating(ValueAnimator animator) {
        return animator != null && animator.isRunning();
    }

    /**
     * Values come from ValueAnimator.ofInt, so the animated value is an Integer and the cast
     * unboxes it.
     */
    private ValueAnimator.AnimatorUpdateListener createYUpdateListener(final View view) {
        return new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentY = (int) animation.getAnimatedValue();
                view.setY(currentY);
            }
        };
    }

    /**
     * The choice depends on whether the launching intent carries a unit id, not on the injected
     * unitId field.
     */
    private Launcher getLauncher() {
        if (getUnitId() != null) {
            // Pop 은 PopConfig 에서 launcher 가져와야 함
            return popConfig.getLauncher();
        } else {
            return popConfig.getFeedConfig().getLauncher();
        }
    }

    /**
     * A Class passed in the extras chooses the handler; the factory builds the handler from that
     * class, or from the default when no Class is given.
     */
    private PopUtilityLayoutHandler createUtilityLayoutHandler() {
        Bundle extras = getIntent().getExtras();
        Class clazz = DefaultPopUtilityLayoutHandler.class;
        if (extras != null) {
            Serializable handlerClass = extras.getSerializable(EXTRA_UTILITY_HANDLER_CLASS);
            if (handlerClass instanceof Class) {
                clazz = (Class) handlerClass;
            }
        }
        return new PopUtilityLayoutHandlerFactory(this).create(clazz);
    }

    /**
     * Removing the old views before adding the handler's view keeps exactly one utility view in
     * the container.
     */
    private void inflateUtilityLayout() {
        FrameLayout utilityLayout = findViewById(R.id.utilityLayout);
        PopUtilityLayoutHandler popUtilityLayoutHandler = createUtilityLayoutHandler();
        View popUtilityLayoutContainer = popUtilityLayoutHandler.onCreateView(utilityLayout);
        utilityLayout.removeAllViews();
        utilityLayout.addView(popUtilityLayoutContainer);
    }

    /**
     * When the screen turns off, the pop icon service is told to close the icon and this screen
     * finishes. The receiver is registered at runtime, so it listens only while the activity
     * exists.
     */
    private void registerScreenOffReceiver() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        screenOffReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                com.zenvitec.lib.rxbus.RxBus.INSTANCE.publish(new PopControlServicePopIconState(PopIconState.CLOSE));
                finish();
            }
        };
        registerReceiver(screenOffReceiver, intentFilter);
    }

    /**
     * The callback runs every time either value changes once both are known. Landscape applies the
     * inset. Portrait with a cutout saves the inset and applies 0. Portrait without a cutout
     * applies the inset.
     */
    private void setupWindowInsetsListener() {
        insetsHolder = new InsetsHolder(new InsetsCallback() {
            @Override
            public void onReady() {
                // Guards against a callback arriving when no holder exists.
                if (insetsHolder == null) return;
                int rotation = getResources().getConfiguration().orientation;
                if (rotation == Configuration.ORIENTATION_LANDSCAPE) {
                    applyRotation(insetsHolder.insetTop);
                } else {
                    if (insetsHolder.hasCutout) {
                        saveSystemWindowInsetTop(insetsHolder.insetTop);
                        applyRotation(0);
                    } else {
                        applyRotation(insetsHolder.insetTop);
                    }
                }
            }
        });
    }

    /**
     * Stores the top inset in the PreferenceStore for the app id, under a fixed key.
     */
    private void saveSystemWindowInsetTop(int insetTop) {
        BuzzLog.d("PopContentActivity", "setSystemWindowInsetTop insetTop = " + insetTop);
        new PreferenceStore(BuzzAdBenefitBase.getInstance().getCore().getApplicationContext(), BuzzAdBenefitBase.getInstance().getCore().getAppId()).set("buzzad-pop-system-window-inset-top", insetTop);
    }

    /**
     * Adds a lifecycle observer that tracks feed activity events with the unit id and session
     * attributes; eventSession must already be set, which onCreate ensures by ordering.
     */
    private void registerFeedActivityTracker(String unitId) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put(FeedEventTracker.EventAttributeKey.UNIT_ID.toString(), unitId);
        attributes.putAll(popEventTracker.buildSessionAttributeMap(eventSession));
        getLifecycle().addObserver(new FeedActivityEventTracker(feedEventTracker, attributes));
    }

    /**
     * Returns null before initFeedFragment runs, or when the layout has no feed fragment.
     */
    private String getFeedSessionId() {
        return feedFragment != null ? feedFragment.getSessionId() : null;
    }

    /**
     * The field set by the notification path comes first, then a session parceled in EXTRA_BUNDLE,
     * then a new session. The class loader is set so unparceling can find PopEventSession.
     */
    private PopEventSession getOrCreateEventSession() {
        if (this.eventSession != null) {
            return this.eventSession;
        }

        final Intent intent = getIntent();
        final Bundle bundle = intent.getBundleExtra(EXTRA_BUNDLE);
        if (bundle != null) {
            bundle.setClassLoader(PopEventSession.class.getClassLoader());
            Object parcelable = bundle.getParcelable(EXTRA_POP_EVENT_SESSION);
            if (parcelable instanceof PopEventSession) {
                return (PopEventSession) parcelable;
            }
        }
        return new PopEventSession();
    }

    /**
     * The cutout state is read when the root layout attaches, because getRootWindowInsets returns
     * null before the view is attached.
     */
    private void setupAttachStateListener() {
        View toplevelLayout = findViewById(R.id.popActivityLayout);
        toplevelLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                WindowInsets rootWindowInsets = getWindow().getDecorView().getRootWindowInsets();
                if (rootWindowInsets != null && insetsHolder != null) {
                    insetsHolder.setCutoutPresent(rootWindowInsets.getDisplayCutout() != null);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View view) {

            }
        });
    }

    /**
     * The fragment is declared in the layout under R.id.feedFragment; it receives the config, this
     * activity as its event listener, and the resolved entry point.
     */
    private void initFeedFragment(FeedConfig feedConfig) {
        feedFragment = (FeedFragment) getSupportFragmentManager().findFragmentById(R.id.feedFragment);
        if (feedFragment != null) {
            EntryPoint entryPoint = getEntryPoint();
            feedFragment.init(feedConfig, this, entryPoint);
        }
    }

    /**
     * Uses the same priority as the event session: the notification field, then the parceled
     * value, then a plain POP entry point.
     */
    private EntryPoint getEntryPoint() {
        if (this.entryPoint != null) {
            return this.entryPoint;
        }

        final Intent intent = getIntent();
        final Bundle bundle = intent.getBundleExtra(EXTRA_BUNDLE);
        if (bundle != null) {
            bundle.setClassLoader(EntryPoint.class.getClassLoader());
            final Object parcelable = bundle.getParcelable(EXTRA_POP_ENTRY_POINT);
            if (parcelable instanceof EntryPoint) {
                return (EntryPoint) parcelable;
            }
        }

        return new EntryPoint(EntryPoint.Type.POP, null);
    }

    /**
     * Early in onCreate the visible display frame may not be laid out yet and its top reads 0; the
     * platform dimen status_bar_height is then used instead.
     */
    private int getStatusBarHeight() {
        Rect rectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int statusBarHeight = rectangle.top;

        if (statusBarHeight == 0) {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
        }
        return statusBarHeight;
    }

    /**
     * The extra takes precedence over the unit_id query parameter; the method returns null when
     * neither is present.
     */
    private String getUnitId() {
        Bundle bundle = getIntent().getExtras();

        if (bundle != null && bundle.getString(EXTRA_UNIT_ID) != null) {
            return bundle.getString(EXTRA_UNIT_ID);
        } else {
            Uri data = getIntent().getData();
            if (data != null && data.getQueryParameter("unit_id") != null) {
                return data.getQueryParameter("unit_id");
            }
        }
        return null;
    }

    /**
     * The theme is applied before the icon is set; a click runs the same close path as back at the
     * root.
     */
    private void setupCloseButton() {
        closeButton = findViewById(R.id.popCloseButton);

        BuzzAdPopTheme buzzAdPopTheme = BuzzAdPop.getInstance().getTheme();
        closeButton.setTheme(buzzAdPopTheme);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleCloseAction();
            }
        });
        closeButton.setIcon(buzzAdPopTheme.getPopFeedCloseIconResId());
    }

    /**
     * Needs more than 1000 ms since the last exit ad. With lastPopTime at 10000, a tap at 10800 is
     * ignored and a tap at 11200 passes.
     */
    private boolean isCooldownElapsed() {
        return System.currentTimeMillis() - lastPopTime > 1_000;
    }

    /**
     * The timestamp is set before the dialog starts, so rapid repeated taps cannot open a second
     * exit ad.
     */
    private void showExitAd(String unitId) {
        lastPopTime = System.currentTimeMillis();
        showInterstitialAd(unitId);
    }

    private boolean isValidUnitId(String unitId) {
        return (unitId != null && !unitId.isEmpty());
    }

    /**
     * Recomputes the layout from the status bar height, not from the cutout-aware inset used by
     * the InsetsHolder callback.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyRotation(getStatusBarHeight());
    }

    /**
     * Rotates the root layout opposite to the display rotation, swaps width and height for quarter
     * turns, and shortens the long side by insetTop. For ROTATION_90 on a 2400x1080 size with an
     * inset of 80: rootWidth 1000, rootHeight 2400, tx 700, ty -700, rotation 270.
     */
    private void applyRotation(int insetTop) {
        int rootWidth, rootHeight;
        float rotation = 0f, tx = 0f, ty = 0f;

        ConstraintLayout rootLayout = findViewById(R.id.popActivityLayout);

        final int orientation = getWindowManager().getDefaultDisplay().getRotation();
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        int deviceWidth = screenSize.x;
        int deviceHeight = screenSize.y;

        // getRotation returns one of the four Surface constants; the default branch swaps the
        // sizes without applying the inset.
        switch (orientation) {
            case Surface.ROTATION_90:
                rootWidth = deviceHeight - insetTop;
                rootHeight = deviceWidth;
                tx = (deviceWidth - rootWidth) / 2f;
                ty = (rootWidth - deviceWidth) / 2f;
                rotation = 270f;
                break;
            case Surface.ROTATION_180:
                rootWidth = deviceWidth;
                rootHeight = deviceHeight - insetTop;
                rotation = 180f;
                break;
            case Surface.ROTATION_270:
                rootWidth = deviceHeight - insetTop;
                rootHeight = deviceWidth;
                tx = (deviceWidth - rootWidth) / 2f;
                ty = (rootWidth - deviceWidth) / 2f;
                rotation = 90f;
                break;
            case Surface.ROTATION_0:
                rootWidth = deviceWidth;
                rootHeight = deviceHeight - insetTop;
                break;
            default:
                rootWidth = deviceHeight;
                rootHeight = deviceWidth;
                break;
        }

        rootLayout.setRotation(rotation);
        rootLayout.setTranslationX(tx);
        rootLayout.setTranslationY(ty);

        // The layout params are changed in place, and requestLayout makes the new size take
        // effect.
        ViewGroup.LayoutParams rootParams = rootLayout.getLayoutParams();
        rootParams.width = rootWidth;
        rootParams.height = rootHeight;
        rootLayout.requestLayout();
    }

    /**
     * The article comes from PopObjectHolder for this unit id. Clicking it through the interactor
     * runs campaign handling first, and the article opens only when the listener is told to
     * continue.
     */
    private void openLandingArticle(String unitId) {
        boolean shouldShowLanding = getIntent().getBooleanExtra(EXTRA_SHOW_LANDING, false);
        if (shouldShowLanding) {
            getIntent().removeExtra(EXTRA_SHOW_LANDING);
            final CampaignInteractor interactor = createCampaignInteractor();
            PopObjectHolder.PopObject popObject = Injection.getPopObjectsHolder().get(unitId);
            NativeArticle nativeArticle = popObject == null ? null : popObject.getNativeArticle();
            if (nativeArticle != null) {
                interactor.click(nativeArticle, new ContinueListener() {
                    @Override
                    public void onContinue() {
                        openArticle(nativeArticle, interactor);
                    }
                });
            }
        }
    }

    /**
     * The click URL is built with the package name, the user id as the unit device token, and the
     * device id. Both fall back (null and 0) when there is no user profile; an article without a
     * creative opens nothing.
     */
    private void openArticle(NativeArticle nativeArticle, CampaignInteractor interactor) {
        final Creative creative = nativeArticle.getArticle().getCreative();
        if (creative == null) {
            return;
        }

        BuzzAdBenefitCore core = BuzzAdBenefitBase.getInstance().getCore();
        UserProfile userProfile = core.getUserProfile();
        String clickUrl = creative.getClickUrl();
        String unitDeviceToken = userProfile == null ? null : userProfile.getUserId();
        int deviceId = userProfile == null ? 0 : userProfile.getUserDeviceId();
        interactor.open(new ClickUrlBuilder(clickUrl)
                .packageName(getPackageName())
                .unitDeviceToken(unitDeviceToken)
                .deviceId(deviceId)
                .build(), nativeArticle, null, null);
    }

    /**
     * The interactor uses the feed session id, which is null when no fragment exists, and the
     * launcher chosen by getLauncher.
     */
    private CampaignInteractor createCampaignInteractor() {
        BuzzAdBenefitCore core = BuzzAdBenefitBase.getInstance().getCore();
        return new CampaignInteractor(this,
                getFeedSessionId(),
                core.getCampaignEventDispatcher(),
                getLauncher());
    }

    /**
     * Only URIs that the navigator recognizes as deep links are launched, with the injected unitId
     * and the current event session.
     */
    private void handleUri(Uri data) {
        PopNavigator popNavigator = new PopNavigator();
        if (data != null && popNavigator.isDeepLink(this, data)) {
            popNavigator.launchUri(this, data, unitId, eventSession);
        }
    }

    private void requestOverlayPermission(int requestCode) {
        overlayPermissionUseCase.requestPermissionIfNeeded(this, requestCode);
    }

    /**
     * Delegates to the static check on the use case, without needing the injected instance.
     */
    public boolean hasPermission(Context context) {
        return OverlayPermissionUseCase.hasPermission(context);
    }

    /**
     * Collects two values that arrive from separate callbacks: the cutout flag and the top inset.
     * A null field means not yet known, and every set after both are known calls the callback
     * again.
     */
    private class InsetsHolder {
        private Boolean hasCutout = null;
        private Integer insetTop = null;
        private InsetsCallback callback;

        private InsetsHolder(InsetsCallback insetsCallback) {
            callback = insetsCallback;
        }

        private void setCutoutPresent(Boolean enabled) {
            hasCutout = enabled;
            notifyIfReady();
        }

        private void setInsetTop(Integer top) {
            insetTop = top;
            notifyIfReady();
        }

        private void notifyIfReady() {
            if (hasCutout != null && insetTop != null && callback != null) {
                callback.onReady();
            }
        }
    }

    /**
     * Fired by InsetsHolder once both the cutout flag and the top inset are known.
     */
    interface InsetsCallback {
        void onReady();
    }
}
