/*
 * Fills the eight dependency fields of a BuzzAdPop instance from Dagger providers. The constructor
 * and the static create factory only store one Provider per dependency. injectMembers then calls
 * get() on each provider in a fixed order and passes the value to a matching static inject method,
 * which assigns the field directly. Those static methods can also be called on their own to set a
 * single field, and each stores whatever it is given, null included.
 */
package com.zenvitec.buzzad.benefit.pop;

import com.zenvitec.buzzad.benefit.core.io.DataStore;
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker;
import com.zenvitec.buzzad.benefit.pop.domain.CustomPreviewMessageUseCase;
import com.zenvitec.buzzad.benefit.pop.domain.TutorialUseCase;
import com.zenvitec.buzzad.benefit.pop.optin.BuzzAdPopOptInManager;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler;
import com.zenvitec.dagger.base.qualifier.AppId;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BuzzAdPop_MembersInjector implements MembersInjector<BuzzAdPop> {

    private final Provider<String> appIdProvider;

    private final Provider<PopConfig> popConfigProvider;

    private final Provider<FeedHandler> feedHandlerProvider;

    private final Provider<DataStore> dataStoreProvider;

    private final Provider<CustomPreviewMessageUseCase> customPreviewMessageUseCaseProvider;

    private final Provider<TutorialUseCase> tutorialUseCaseProvider;

    private final Provider<BuzzAdPopOptInManager> buzzAdPopOptInManagerProvider;

    private final Provider<PopEventTracker> popEventTrackerProvider;

    /**
     * Only stores the providers and calls get() on none of them, so no dependency is resolved
     * until injectMembers runs.
     */
    public BuzzAdPop_MembersInjector(
        Provider<String> appIdProvider,
        Provider<PopConfig> popConfigProvider,
        Provider<FeedHandler> feedHandlerProvider,
        Provider<DataStore> dataStoreProvider,
        Provider<CustomPreviewMessageUseCase> customPreviewMessageUseCaseProvider,
        Provider<TutorialUseCase> tutorialUseCaseProvider,
        Provider<BuzzAdPopOptInManager> buzzAdPopOptInManagerProvider,
        Provider<PopEventTracker> popEventTrackerProvider) {
        this.appIdProvider = appIdProvider;
        this.popConfigProvider = popConfigProvider;
        this.feedHandlerProvider = feedHandlerProvider;
        this.dataStoreProvider = dataStoreProvider;
        this.customPreviewMessageUseCaseProvider = customPreviewMessageUseCaseProvider;
        this.tutorialUseCaseProvider = tutorialUseCaseProvider;
        this.buzzAdPopOptInManagerProvider = buzzAdPopOptInManagerProvider;
        this.popEventTrackerProvider = popEventTrackerProvider;
    }

    /**
     * Takes the same parameters in the same order as the constructor and returns the injector
     * typed as the MembersInjector interface.
     */
    public static MembersInjector<BuzzAdPop> create(
        Provider<String> appIdProvider,
        Provider<PopConfig> popConfigProvider,
        Provider<FeedHandler> feedHandlerProvider,
        Provider<DataStore> dataStoreProvider,
        Provider<CustomPreviewMessageUseCase> customPreviewMessageUseCaseProvider,
        Provider<TutorialUseCase> tutorialUseCaseProvider,
        Provider<BuzzAdPopOptInManager> buzzAdPopOptInManagerProvider,
        Provider<PopEventTracker> popEventTrackerProvider) {
        return new BuzzAdPop_MembersInjector(
                appIdProvider,
                popConfigProvider,
                feedHandlerProvider,
                dataStoreProvider,
                customPreviewMessageUseCaseProvider,
                tutorialUseCaseProvider,
                buzzAdPopOptInManagerProvider,
                popEventTrackerProvider);
    }

    @Override
    public void injectMembers(BuzzAdPop instance) {
        // get() runs once per injectMembers call, so each binding's scope decides whether the
        // instance gets a fresh object or a shared one. If a provider throws, the fields before it
        // are already set and the fields after it stay untouched.
        injectAppId(instance, appIdProvider.get());
        injectPopConfig(instance, popConfigProvider.get());
        injectFeedHandler(instance, feedHandlerProvider.get());
        injectDataStore(instance, dataStoreProvider.get());
        injectCustomPreviewMessageUseCase(instance, customPreviewMessageUseCaseProvider.get());
        injectTutorialUseCase(instance, tutorialUseCaseProvider.get());
        injectBuzzAdPopOptInManager(instance, buzzAdPopOptInManagerProvider.get());
        injectPopEventTracker(instance, popEventTrackerProvider.get());
    }

    @AppId
    public static void injectAppId(BuzzAdPop instance, String appId) {
        // Plain field assignment with no null check, so a null app id is stored as given.
        instance.appId = appId;
    }

    public static void injectPopConfig(BuzzAdPop instance, PopConfig popConfig) {
        instance.popConfig = popConfig;
    }

    public static void injectFeedHandler(BuzzAdPop instance, FeedHandler feedHandler) {
        instance.feedHandler = feedHandler;
    }

    public static void injectDataStore(BuzzAdPop instance, DataStore dataStore) {
        instance.dataStore = dataStore;
    }

    public static void injectCustomPreviewMessageUseCase(BuzzAdPop instance,
        CustomPreviewMessageUseCase customPreviewMessageUseCase) {
        // Like the other static setters, it overwrites any earlier value, so calling it after
        // injectMembers replaces the injected use case.
        instance.customPreviewMessageUseCase = customPreviewMessageUseCase;
    }

    public static void injectTutorialUseCase(BuzzAdPop instance, TutorialUseCase tutorialUseCase) {
        instance.tutorialUseCase = tutorialUseCase;
    }

    public static void injectBuzzAdPopOptInManager(BuzzAdPop instance,
        BuzzAdPopOptInManager buzzAdPopOptInManager) {
        instance.buzzAdPopOptInManager = buzzAdPopOptInManager;
    }

    public static void injectPopEventTracker(BuzzAdPop instance, PopEventTracker popEventTracker) {
        instance.popEventTracker = popEventTracker;
    }
}
