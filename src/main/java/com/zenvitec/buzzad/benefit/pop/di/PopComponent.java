package com.zenvitec.buzzad.benefit.pop.di;

import android.content.Context;

import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitBaseConfig;
import com.zenvitec.buzzad.benefit.core.auth.AuthManager;
import com.zenvitec.buzzad.benefit.pop.BuzzAdPop;
import com.zenvitec.buzzad.benefit.pop.PopConfig;
import com.zenvitec.buzzad.benefit.pop.PopContentActivity;
import com.zenvitec.buzzad.benefit.pop.PopNotificationReceiver;
import com.zenvitec.buzzad.benefit.pop.application.PreloadAndShowPopUseCase;
import com.zenvitec.buzzad.benefit.pop.application.ShowPopUseCase;
import com.zenvitec.buzzad.benefit.pop.optin.BuzzAdPopOptInManager;
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerPopHeaderViewAdapter;
import com.zenvitec.buzzad.benefit.pop.pedometer.di.PedometerComponent;
import com.zenvitec.buzzad.benefit.pop.potto.di.PottoComponent;
import com.zenvitec.buzzad.benefit.pop.presentation.DefaultPopHeaderViewAdapter;
import com.zenvitec.buzzad.benefit.pop.preview.domain.CustomPreviewMessageUseCase;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedViewModelFactory;
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyUseCase;

import dagger.BindsInstance;
import dagger.Component;
import retrofit2.Retrofit;

/**
 * The pop's graph for one pop unit, on top of the library's and the pop feed's components.
 */
@Component(modules = PopModule.class)
public interface PopComponent {
    FeedHandler feedHandler();

    PopConfig popConfig();

    BuzzAdPopOptInManager popOptInManager();

    PedometerComponent.Factory pedometerComponent();

    PrivacyPolicyManager privacyPolicyManager();

    BuzzAdPop buzzAdPop();

    PottoComponent.Factory pottoComponent();

    ShowPopUseCase showPopUseCase();

    PreloadAndShowPopUseCase preloadAndShowPopUseCase();

    CustomPreviewMessageUseCase customPreviewMessageUseCase();

    void inject(BuzzAdPop buzzAdPop);

    void inject(PopContentActivity popContentActivity);

    void inject(DefaultPopHeaderViewAdapter popHeaderViewAdapter);

    void inject(PedometerPopHeaderViewAdapter popHeaderViewAdapter);

    void inject(PopNotificationReceiver popNotificationReceiver);

    @Component.Factory
    interface Factory {
        PopComponent create(@BindsInstance Context context, @BindsInstance @PopUnitId String popUnitId,
                @BindsInstance String storeName, @BindsInstance AuthManager authManager, @BindsInstance PopConfig popConfig,
                @BindsInstance BuzzAdBenefitBaseConfig buzzAdBenefitBaseConfig,
                @BindsInstance PrivacyPolicyUseCase privacyPolicyUseCase, @BindsInstance FeedConfig feedConfig,
                @BindsInstance FeedHandler feedHandler, @BindsInstance Retrofit retrofit,
                @BindsInstance FeedViewModelFactory feedViewModelFactory, @BindsInstance SdkFeedGame sdkFeedGame);
    }
}
