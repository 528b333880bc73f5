/*
 * Public entry point of the pop feature: a single instance, created through dependency injection
 * in initialize, checks overlay permission, starts and stops the pop control service, preloads a
 * feed article and shows the pop or its feed. activate, show and showFeed all go through
 * ensureActivated, which first secures overlay permission, opening a permission activity and
 * awaiting its result on the event bus when needed. It then awaits the service's start event
 * before calling the listener. Opt-in state lives in the opt-in manager, and each enable or
 * disable transition is reported to the event tracker.
 */
package com.zenvitec.buzzad.benefit.pop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.ParcelUuid;

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase;
import com.zenvitec.buzzad.benefit.core.ad.AdError;
import com.zenvitec.buzzad.benefit.core.io.DataStore;
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore;
import com.zenvitec.buzzad.benefit.core.network.ApiException;
import com.zenvitec.buzzad.benefit.core.utils.PlatformUtils;
import com.zenvitec.buzzad.benefit.pop.application.BuzzAdPopInternal;
import com.zenvitec.buzzad.benefit.pop.application.ExtraShowPopParam;
import com.zenvitec.buzzad.benefit.pop.application.ShowPopParam;
import com.zenvitec.buzzad.benefit.pop.bi.AttributeMapBuilderImpl;
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker;
import com.zenvitec.buzzad.benefit.pop.di.Injection;
import com.zenvitec.buzzad.benefit.pop.di.PopComponent;
import com.zenvitec.buzzad.benefit.pop.di.PopComponentProvider;
import com.zenvitec.buzzad.benefit.pop.eventbus.PopControlServiceOnStartCommandEvent;
import com.zenvitec.buzzad.benefit.pop.eventbus.PopPermissionCompleteEvent;
import com.zenvitec.buzzad.benefit.pop.optin.BuzzAdPopOptInManager;
import com.zenvitec.buzzad.benefit.pop.permission.BuzzPermissionActivity;
import com.zenvitec.buzzad.benefit.pop.permission.OverlayPermissionUseCase;
import com.zenvitec.buzzad.benefit.pop.preview.domain.CustomPreviewMessageUseCase;
import com.zenvitec.buzzad.benefit.pop.receiver.BuzzAdPopSessionReadyReceiver;
import com.zenvitec.buzzad.benefit.pop.restart.StartServiceUseCase;
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle;
import com.zenvitec.buzzad.benefit.presentation.feed.BuzzAdFeedTheme;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedThemeManager;
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint;
import com.zenvitec.lib.BuzzLog;
import com.zenvitec.lib.rxbus.RxBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.UUID;

import javax.inject.Inject;

public class BuzzAdPop {
	public static final String TAG = "BuzzAdPop";

	public static final String PREF_KEY_SYSTEM_WINDOW_INSET_TOP = "buzzad-pop-system-window-inset-top";

	public static final String PREF_KEY_LAST_PREVIEW_TURN_ON_TIMESTAMP = "pop-handler-last-preview-turn-on-timestamp";

	/**
	 * Set only by initialize; getInstance, and the static helpers that read config through it,
	 * throw IllegalStateException while this is null.
	 */
	static BuzzAdPop instance;

	public interface PopActivateListener {
		void onActivated();

		void onActivationFailed(Throwable throwable);
	}

	interface ActivationCallback {
		void onPermissionGranted();

		void onPermissionFailed(Throwable throwable);
	}

	private final Context context;
	private final PopConfig config;
	private final BuzzAdPopOptInManager optInManager;
	private final PopEventTracker eventTracker;

	/**
	 * Holds the pending event-bus subscriptions from the permission and service-start waits; each
	 * handler clears it, disposing every subscription in it, so a wait reacts to at most one
	 * event.
	 */
	private final CompositeDisposable disposables = new CompositeDisposable();

	private BuzzAdPopTheme theme = BuzzAdPopTheme.getDefault();

	@Inject
	BuzzAdPop(Context context, BuzzAdPopOptInManager optInManager, PopConfig config, PopEventTracker eventTracker) {
		this.context = context;
		this.optInManager = optInManager;
		this.eventTracker = eventTracker;
		this.config = config;
	}

	public static boolean hasPermission(Context context) {
		return OverlayPermissionUseCase.hasPermission(context);
	}

	/**
	 * Returns false when pop is disabled or overlay permission is missing, even if the service
	 * process is running; only otherwise is the running-services list checked against the
	 * configured service class name.
	 */
	public static boolean isPopControlServiceRunning(Context context) {
		BuzzAdPop instance = BuzzAdPop.getInstance();
		PopConfig config = instance.config;
		BuzzAdPopOptInManager optInManager = instance.optInManager;
		if (!optInManager.isPopEnabledAndHasPermission(context) || config == null) {
			return false;
		}
		return PlatformUtils.isServiceRunning(context, config.getPopControlServiceClass().getName());
	}

	public static void requestPermission(Activity activity, int requestCode) {
		OverlayPermissionUseCase overlayPermissionUseCase = createOverlayPermissionUseCase();
		overlayPermissionUseCase.requestPermissionIfNeeded(activity, requestCode);
	}

	public static void requestPermissionWithDialog(Activity activity, PopOverlayPermissionConfig permissionConfig) {
		OverlayPermissionUseCase overlayPermissionUseCase = createOverlayPermissionUseCase();
		overlayPermissionUseCase.requestPermissionWithDialog(activity, permissionConfig);
	}

	public void activate(final PopActivateListener listener) {
		ensureActivated(listener);
	}

	/**
	 * Stops the service first, then turns opt-in off, tracking a DISABLE event only when pop was
	 * enabled.
	 */
	public void deactivate(Context context) {
		Intent intent = createServiceIntent(context, config);
		context.stopService(intent);

		disablePopIfEnabled();
	}

	public boolean isPopEnabled() {
		return optInManager.isPopEnabled();
	}

	/**
	 * listener.onComplete runs on both success and error, so it reports that loading finished, not
	 * that an ad is available; the first article is cached per unit id only when one exists.
	 */
	public void load(PopAdLoadListener listener) {
		FeedHandler feedHandler = resolvePopComponent(context, config.getUnitId()).feedHandler();
		feedHandler.preload(new FeedHandler.FeedPreloadListener() {
			@Override
			public void onPreloaded() {
				NativeArticle nativeArticle = feedHandler.getFirstNativeArticle();
				if (nativeArticle != null) {
					Injection.getPopObjectsHolder().set(config.getUnitId(), null, nativeArticle);
				}
				listener.onComplete();
			}

			@Override
			public void onError(AdError error) {
				// A WAITING_FOR_RESPONSE error means a preload is already running; it is logged
				// and then treated like any other completion.
				if (error.getErrorType() == ApiException.ErrorType.WAITING_FOR_RESPONSE) {
					BuzzLog.w(TAG, "Preload Error: Already preloading");
				}
				listener.onComplete();
			}
		});
	}

	public void show() {
		show(null);
	}

	public void showFeed() {
		ensureActivated(new PopActivateListener() {
			@Override
			public void onActivated() {
				enablePopIfDisabled();

				resolvePopComponent(context, config.getUnitId()).showPopUseCase().showPopAndOpenFeed();
			}

			@Override
			public void onActivationFailed(Throwable throwable) {
				BuzzLog.e(TAG, throwable);
			}
		});
	}

	/**
	 * Order matters: the stored opt-in flag is migrated before anything reads it, the session
	 * receiver is registered on the application context, and the component is installed in
	 * BuzzAdPopInternal before instance is assigned, so getInstance works only after this returns.
	 * The service start at the end passes true, unlike the false used by ensureActivated.
	 */
	static void initialize(Context context, PopConfig popConfig) {
		migrateEnabledPopPreference(context);

		final Context applicationContext = context.getApplicationContext();

		BuzzAdPopSessionReadyReceiver sessionReadyReceiver = new BuzzAdPopSessionReadyReceiver(applicationContext, popConfig.getUnitId(), BuzzAdBenefitBase
                .getInstance().getCore().getUserProfile());
        sessionReadyReceiver.register();

		PopComponent popComponent = resolvePopComponent(context, popConfig.getUnitId());
		BuzzAdPopInternal.setComponent(popComponent);

		instance = popComponent.buzzAdPop();

		StartServiceUseCase startServiceUseCase = new StartServiceUseCase();
		startServiceUseCase.execute(context, true);
	}

	private static OverlayPermissionUseCase createOverlayPermissionUseCase() {
		PopConfig popConfig = getInstance().config;
		PopEventTracker popEventTracker = new PopEventTracker(popConfig.getUnitId(), new AttributeMapBuilderImpl());

		return new OverlayPermissionUseCase(popEventTracker);
	}

	public static BuzzAdPop getInstance() {
		if (instance != null) {
			return instance;
		} else {
			throw new IllegalStateException("Please set PopConfig in Application class");
		}
	}

	/**
	 * The pop theme is copied onto its feed unit only when a separate FeedConfig is registered and
	 * its unit id differs from the pop feed's. For example, host feed unit A and pop feed unit B
	 * registers, for B, a default feed theme with the pop theme applied, while equal ids or a null
	 * FeedConfig leave feed themes untouched.
	 */
	public void setTheme(BuzzAdPopTheme theme) {
		this.theme = theme;

		FeedConfig feedConfig = BuzzAdBenefitBase.getInstance().config.getUnitConfig(FeedConfig.class);
		if (feedConfig != null && !config.getFeedConfig().getUnitId().equals(feedConfig.getUnitId())) {
			BuzzAdFeedTheme feedTheme = BuzzAdFeedTheme.getDefault();
			feedTheme.apply(theme);
			FeedThemeManager.set(config.getFeedConfig().getUnitId(), feedTheme);
		}
	}

	public BuzzAdPopTheme getTheme(){
		return theme;
	}

	public void show(ExtraShowPopParam extraShowPopParam) {
		ensureActivated(new PopActivateListener() {
			@Override
			public void onActivated() {
				enablePopIfDisabled();

				// Each show gets a new random UUID in its entry point; the purpose unit id is null
				// when no extra parameter is given.
				EntryPoint entryPoint = new EntryPoint(EntryPoint.Type.POP,
                        (extraShowPopParam != null) ? extraShowPopParam.getPurposeUnitId() : null, new ParcelUuid
                        (UUID.randomUUID()));
				resolvePopComponent(context, config.getUnitId()).showPopUseCase().showPop(new ShowPopParam(null, entryPoint, extraShowPopParam));

				// Runs after the pop is shown, resetting frequency capping if needed and reloading
				// the preview message config.
				refreshCustomPreviewMessage(context);
			}

			@Override
			public void onActivationFailed(Throwable throwable) {
				BuzzLog.e(TAG, throwable);
			}
		});
	}

	void disablePopIfEnabled() {
		if (optInManager.isPopEnabled()) {
			optInManager.disablePop();
			eventTracker.trackEvent(PopEventTracker.EventType.DISABLE, PopEventTracker.EventName.POP);
		}
	}

	Intent createServiceIntent(Context context, PopConfig config) {
		return new Intent(context, config.getPopControlServiceClass());
	}

	void requestOverlayPermission(Context context, ActivationCallback callback) {
		boolean hasOverlayPermission = hasPermission(context);
		// Below API 23 overlay permission is granted at install time, so that case goes straight
		// to onPermissionGranted.
		if (hasOverlayPermission || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			callback.onPermissionGranted();
		} else {
			// The subscription is registered before the permission activity starts so its result
			// event cannot be missed, and the callback runs on the main thread.
			Disposable disposable = RxBus.INSTANCE.register(PopPermissionCompleteEvent.class)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(
                            event -> {
                                disposables.clear();
                                if (event.isGrant()) {
                                    callback.onPermissionGranted();
                                } else {
                                    // A denied result and a stream error both end in
                                    // onPermissionFailed; only the event path clears the
                                    // disposables.
                                    callback.onPermissionFailed(new Throwable("Getting Permission canceled"));
                                }
                            }
                            , error -> {
								BuzzLog.d(TAG, error);
								callback.onPermissionFailed(error);
							}
                    );

            disposables.add(disposable);

			Intent intent = BuzzPermissionActivity.getIntent(context, config.getUnitId(), theme.getPopName());
			context.startActivity(intent);
		}
	}

	private void enablePopIfDisabled() {
		if (!optInManager.isPopEnabled()) {
			optInManager.enablePop();
			eventTracker.trackEvent(PopEventTracker.EventType.ENABLE, PopEventTracker.EventName.POP);
		}
	}

	private void refreshCustomPreviewMessage(Context context) {
		CustomPreviewMessageUseCase cpmuc = resolvePopComponent(context, config.getUnitId()).customPreviewMessageUseCase();
		cpmuc.resetFrequencyCappingCountIfNeeded();
		cpmuc.updateConfig();
	}

	/**
	 * Looks up the pop component provider in the shared injection provider map; a missing provider
	 * means the base SDK was not initialized, which surfaces as IllegalStateException.
	 */
	private static PopComponent resolvePopComponent(Context context, String unitId) {
		PopComponentProvider provider = (PopComponentProvider) com.zenvitec.dagger.base.Injection.INSTANCE.getProviderMap().get("BuzzAdBenefit-pop");
		if (provider == null) {
			throw new IllegalStateException("BuzzAdBenefit must be initialized first");
		}
		return provider.getPopComponent(context, unitId);
	}

	/**
	 * With permission granted and the service already running, the listener fires at once.
	 * Otherwise it subscribes to the service's start-command event, enables opt-in and starts the
	 * service, then reports activation when the event says started. If the service reports not
	 * started, opt-in is turned back off before onActivationFailed. Errors on the event stream are
	 * only logged, so the listener hears nothing in that case.
	 */
	void ensureActivated(final PopActivateListener listener) {
		requestOverlayPermission(context, new ActivationCallback() {
			@Override
			public void onPermissionGranted() {
				if (BuzzAdPop.isPopControlServiceRunning(context)) {
					listener.onActivated();
				} else {
					// Subscribing before the service is started ensures the start-command event
					// cannot arrive unobserved.
					Disposable disposable = RxBus.INSTANCE.register(PopControlServiceOnStartCommandEvent.class)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                                    event -> {
                                        disposables.clear();
                                        if (event.isStarted()) {
                                            listener.onActivated();
                                        } else {
											disablePopIfEnabled();
											listener.onActivationFailed(new Throwable("Pop service cannot start"));
                                        }
                                    },
                                    error -> {
										BuzzLog.e(TAG, error);
									}
                            );

					disposables.add(disposable);

					// Opt-in is turned on before the start, since isPopControlServiceRunning
					// returns false while it is off.
					enablePopIfDisabled();

					StartServiceUseCase startServiceUseCase = new StartServiceUseCase();
					startServiceUseCase.execute(context, false);
				}
			}

			@Override
			public void onPermissionFailed(Throwable throwable) {
				listener.onActivationFailed(throwable);
			}
		});
	}

	/**
	 * Sets the newer enabled-pop flag to true only when the older enabled-pop-unit entry exists
	 * and enabled-pop is unset, so rerunning it never overwrites a stored choice.
	 */
	private static void migrateEnabledPopPreference(Context context) {
		DataStore dataStore = new PreferenceStore(context, BuzzAdBenefitBase.getInstance().getCore().getAppId());

		if (dataStore.get("enabled-pop-unit", String.class) != null
				&& dataStore.get("enabled-pop", String.class) == null) {
			dataStore.set("enabled-pop", Boolean.TRUE);
		}
	}
}
