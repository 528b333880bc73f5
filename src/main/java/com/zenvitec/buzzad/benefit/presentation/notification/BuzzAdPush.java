/*
 * Runs the reward-notification push feature as a single shared instance. Construction injects
 * dependencies from the push component and hooks a lifecycle observer onto the Application.
 * Registering saves an enabled flag in a lazily built PushRepository, enqueues a unique 15-minute
 * periodic worker named after the app id, and starts the push service; unregistering undoes each
 * of these. The dialog path asks for privacy consent if needed, then shows an optional yes/no step
 * and an hour-picking step, and the second step saves the chosen hours and calls register. The
 * theme is read every time a dialog is built, so setTheme only affects dialogs shown after it is
 * called.
 */
package com.zenvitec.buzzad.benefit.presentation.notification;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase;
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore;
import com.zenvitec.buzzad.benefit.notification.R;
import com.zenvitec.buzzad.benefit.presentation.notification.bi.PushEventTracker;
import com.zenvitec.buzzad.benefit.presentation.notification.di.PushComponent;
import com.zenvitec.buzzad.benefit.presentation.notification.di.PushComponentProvider;
import com.zenvitec.buzzad.benefit.presentation.notification.service.PushServiceUseCase;
import com.zenvitec.buzzad.benefit.presentation.notification.usecase.ShowRewardNotificationUseCase;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;
import com.zenvitec.dagger.base.Injection;
import com.zenvitec.dagger.base.qualifier.AppId;
import com.zenvitec.lib.BuzzLog;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class BuzzAdPush {
    private static final String TAG = BuzzAdPush.class.getSimpleName();

    /**
     * Created on the first getInstance call and returned by every call after that.
     */
    private static BuzzAdPush instance;

    @AppId
    @Inject
    String appId;

    @Inject
    PrivacyPolicyManager privacyPolicyManager;

    @Inject
    LaunchActivityLifecycleObserver launchActivityLifecycleObserver;

    @Inject
    PushConfig pushConfig;

    /**
     * Built once in the constructor from the configured service class, and used by both
     * startPushService and stopPushService.
     */
    private final PushServiceUseCase pushServiceUseCase;

    /**
     * Cached by getPushRepository, so the Context passed on the first call is the one the
     * repository keeps.
     */
    private PushRepository pushRepository = null;
    /**
     * Replaced only through setTheme; the dialog builders and color helpers read it each time they
     * run.
     */
    private BuzzAdPushTheme theme = BuzzAdPushTheme.getDefault();

    /**
     * inject must run before the null check because pushConfig is only filled in by injection;
     * without a config the constructor throws IllegalStateException and no instance is stored. The
     * observer is registered on the Application context so it receives callbacks for every
     * activity.
     */
    BuzzAdPush() {
        getPushComponent().inject(this);
        if (pushConfig == null) {
            throw new IllegalStateException("PushConfig must be set before using BuzzAdPush");
        }
        pushServiceUseCase = new PushServiceUseCase(pushConfig.getPushServiceClass());

        Application app = (Application) getPushComponent().context().getApplicationContext();
        app.registerActivityLifecycleCallbacks(launchActivityLifecycleObserver);
    }

    private void trackSettingStarted() {
        PushEventTracker eventTracker = new PushEventTracker();
        eventTracker.trackEvent(PushEventTracker.EventType.APP, PushEventTracker.EventName.SETTING_STARTED);
    }

    /**
     * Show reward notification according to the config which is generated with RewardNotificationConfig.Builder
     */
    public static void showRewardNotification(Context context, RewardNotificationConfig config, int notificationId) {
        ShowRewardNotificationUseCase showRewardNotificationUseCase = new ShowRewardNotificationUseCase();
        showRewardNotificationUseCase.execute(context, config, notificationId);
    }

    /**
     * Needs a PushComponentProvider registered in the Injection provider map under the key
     * "BuzzAdBenefit", and casts whatever is stored there.
     */
    PushComponent getPushComponent() {
        PushComponentProvider pushComponentProvider = (PushComponentProvider) Injection.INSTANCE.getProviderMap().get("BuzzAdBenefit");
        return pushComponentProvider.getPushComponent();
    }

    /**
     * 15 minutes is the shortest interval WorkManager allows for periodic work. Because of
     * REPLACE, enqueueing again under the same unique name swaps out the earlier request, so
     * repeated registration leaves a single worker.
     */
    void enqueueNotificationWork(Context context) {
        PeriodicWorkRequest periodicWorkRequest =
                new PeriodicWorkRequest.Builder(NotificationWorker.class, 15, TimeUnit.MINUTES)
                        .build();

        WorkManager workManager = WorkManager.getInstance(context);
        workManager.enqueueUniquePeriodicWork(getWorkName(), ExistingPeriodicWorkPolicy.REPLACE,
                periodicWorkRequest);
    }

    /**
     * Cancels only the periodic worker; unlike unregister it leaves the push service running and
     * the stored enabled flag unchanged.
     */
    public void cancelNotificationWork(Context context) {
        WorkManager workManager = WorkManager.getInstance(context);
        workManager.cancelUniqueWork(getWorkName());
    }

    /**
     * Fetch push hours option if needed.
     */
    public void fetchPushHoursOptionIfNeeded(Activity context, PushRepository.OnFetchResultListener onFetchResultListener) {
        PushRepository pushRepository = getPushRepository(context);
        pushRepository.fetchPushHoursOption(context, onFetchResultListener);
    }

    /**
     * Get push hours option
     *
     * @return Integer List of available push hours option.
     */
    public List<Integer> getPushHoursOption(Activity context) {
        PushRepository pushRepository = getPushRepository(context);
        return pushRepository.getPushHoursOption();
    }


    /**
     * @return true if reward notification is registered
     */
    public boolean isRegistered(Context context) {
        // futureWorkInfos.get() blocks the calling thread until WorkManager answers. Only the
        // first WorkInfo for the unique name is checked, and ENQUEUED or RUNNING count as
        // registered. Any other state, an empty result, or an interrupted or failed query gives
        // false, and exceptions are logged rather than thrown.
        try {
            WorkManager workManager = WorkManager.getInstance(context);
            ListenableFuture<List<WorkInfo>> futureWorkInfos = workManager.getWorkInfosForUniqueWork(getWorkName());
            List<WorkInfo> workInfos = futureWorkInfos.get();

            if (workInfos != null && workInfos.size() > 0) {
                WorkInfo workInfo = workInfos.get(0);
                WorkInfo.State state = workInfo.getState();
                if (state.equals(WorkInfo.State.ENQUEUED) || state.equals(WorkInfo.State.RUNNING)) {
                    return true;
                }
            }
        } catch (InterruptedException | ExecutionException e) {
            BuzzLog.e(TAG, "Exception from isRegistered()", e);
        }
        return false;
    }

    /**
     * This method enqueues an androidx.work.Worker to check push event and start reward notification
     * service
     */
    public void register(Activity context) {
        // The enabled flag is saved before the worker is scheduled, so registerWorkerIfNeeded can
        // bring the worker and service back later without the dialogs.
        trackEnabled();

        PushRepository pushRepository = getPushRepository(context);
        pushRepository.setPushEnabled(true);

        enqueueNotificationWork(context);
        startPushService(context);
        showRegisterToast(context);
    }

    /**
     * Show a register dialog which include two simple step to register for user.
     * 0. Skip the step 0 if user already consent privacy policy
     * 1. Step show dialog asking user if register push event or not
     * 2. Step show dialog asking user which hour they want to receive push event
     *    and call register method after collecting their answer
     */
    public void registerWithDialog(Activity context, OnRegisterListener onRegisterListener) {
        // Delegates to the three-argument overload with step 1 turned on.
        registerWithDialog(context, true, onRegisterListener);
    }

    /**
     * Enqueue an androidx.work.Worker to check push event and start reward notification service if
     * push is enabled.
     */
    public void registerWorkerIfNeeded(Context context) {
        // Meant for restoring state with no UI: nothing happens while the stored flag is false,
        // and when it is true nothing is tracked and no toast is shown.
        PushRepository pushRepository = getPushRepository(context);
        if (pushRepository.isPushEnabled()) {
            enqueueNotificationWork(context);
            startPushService(context);
        }
    }

    /**
     * Set push hours. The rewardNotification will be sent during set hours
     */

    public void setPushHours(Activity context, List<Integer> pushHours) {
        PushRepository pushRepository = getPushRepository(context);
        pushRepository.setPushHours(pushHours);
    }

    /**
     * Cancel work and service without asking any thing
     */
    public void unregister(Activity activity) {
        // Clears the same unique work name that register scheduled, stops the service and its
        // update work, then saves the disabled flag so registerWorkerIfNeeded will not restart
        // anything.
        WorkManager workManager = WorkManager.getInstance(activity);
        workManager.cancelUniqueWork(getWorkName());
        stopPushService(activity);
        PushRepository pushRepository = getPushRepository(activity);
        pushRepository.setPushEnabled(false);
        showUnregisterToast(activity);
    }


    /**
     * Unlike registerWithDialog, this skips the consent check and goes straight to the
     * confirmation dialog.
     */
    public void unregisterWithDialog(Activity context, OnRegisterListener onRegisterListener) {
        showUnregisterDialog(context, onRegisterListener);
    }

    public static BuzzAdPush getInstance() {
        if (instance == null) {
            instance = new BuzzAdPush();
        }
        return instance;
    }

    /**
     * Also cancels the service-update work that startPushService enqueued, so the service is not
     * brought back afterwards.
     */
    void stopPushService(Context context) {
        pushServiceUseCase.stopService(context);
        pushServiceUseCase.cancelServiceUpdateWork(context);
    }

    /**
     * Without consent, the consent UI runs first; granting it continues into the dialogs, and
     * declining calls onCanceled with no dialog shown. When consent already exists the dialogs
     * start at once.
     */
    public void registerWithDialog(Activity context, Boolean isShowRegisterStep1, OnRegisterListener onRegisterListener) {
        if (!privacyPolicyManager.isConsentGranted()) {
            privacyPolicyManager.showConsentUI(context, consentGrantStatus -> {
                if (consentGrantStatus) {
                    dispatchRegisterDialog(context, isShowRegisterStep1, onRegisterListener);
                } else {
                    onRegisterListener.onCanceled();
                }
            });
        } else {
            dispatchRegisterDialog(context, isShowRegisterStep1, onRegisterListener);
        }
    }

    private void showUnregisterToast(Activity context) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from zero, so 1 is added; on March 5 the string gets 2 + 1 = 3 and
        // 5.
        String message = context.getString(R.string.bz_notiplus_unregister_complete, calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    private void trackEnabled() {
        PushEventTracker eventTracker = new PushEventTracker();
        eventTracker.trackEvent(PushEventTracker.EventType.APP, PushEventTracker.EventName.ENABLED);
    }

    /**
     * Each dialog step returns early with onCanceled when the activity is finishing, so no window
     * is attached to a closing activity and the caller still gets a result.
     */
    void showRegisterStep1Dialog(Activity context, OnRegisterListener onRegisterListener, PushRepository pushRepository) {
        if (context.isFinishing()) {
            onRegisterListener.onCanceled();
            return;
        }

        LayoutInflater inflater = context.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.benefit_notiplus_view_settings_dialog, null);
        // When a custom register logo is set, it replaces the image and the notification preview
        // layout is hidden; with the default logo, the preview stays and shows the theme's reward
        // icon.
        if (theme.getRegisterLogoImage() != BuzzAdPushTheme.DEFAULT_LOGO) {
            ImageView imageViewLogo = dialogView.findViewById(R.id.imageViewLogo);
            imageViewLogo.setImageResource(theme.getRegisterLogoImage());
            View notificationLayout = dialogView.findViewById(R.id.notificationLayout);
            notificationLayout.setVisibility(View.GONE);
        } else {
            ImageView rewardIcon = dialogView.findViewById(R.id.rewardIcon);
            rewardIcon.setImageResource(theme.getRewardIcon());
        }
        TextView textViewTitle = dialogView.findViewById(R.id.textViewTitle);
        TextView textViewMessage = dialogView.findViewById(R.id.textViewMessage);
        textViewTitle.setText(R.string.bz_notiplus_settings_dialog_register_step_1_title);
        textViewMessage.setText(R.string.bz_notiplus_settings_dialog_register_step_1_message);
        Dialog dialog = createDialog(context, dialogView);

        TextView positiveButton = dialogView.findViewById(R.id.positiveButton);
        TextView negativeButton = dialogView.findViewById(R.id.negativeButton);
        positiveButton.setOnClickListener(v -> {
            // Step 2 is started before this dialog is dismissed; the repository passed in is the
            // cached one from getPushRepository.
            fetchHoursThenShowStep2(context, onRegisterListener, pushRepository);
            dialog.dismiss();
        });
        negativeButton.setOnClickListener(v -> {
            onRegisterListener.onCanceled();
            dialog.dismiss();
        });
        positiveButton.setTextColor(createEnabledColorStateList(context, theme.getColorConfirm()));
        negativeButton.setTextColor(createEnabledColorStateList(context, theme.getColorCancel()));
        dialog.show();
    }

    /**
     * The setting-started event is tracked once per flow, after the first dialog is requested,
     * whichever step is shown first.
     */
    void dispatchRegisterDialog(Activity context, Boolean isShowRegisterStep1, OnRegisterListener onRegisterListener) {
        if (isShowRegisterStep1) {
            showRegisterStep1Dialog(context, onRegisterListener, getPushRepository(context));
        } else {
            fetchHoursThenShowStep2(context, onRegisterListener, getPushRepository(context));
        }
        trackSettingStarted();
    }

    private String getWorkName() {
        // Adding the injected appId gives each app id its own unique work, and enqueue, cancel,
        // isRegistered and unregister all use this same name.
        return "com.zenvitec.buzzad.benefit.presentation.notification.work" + appId;
    }

    void showRegisterToast(Activity context) {
        Calendar calendar = Calendar.getInstance();
        String message = context.getString(R.string.bz_notiplus_register_complete, calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    PushRepository getPushRepository(Context context) {
        if (pushRepository == null) {
            // The preference store is keyed by the app id from BuzzAdBenefitBase's core, not the
            // injected appId field.
            pushRepository = new PushRepository(new PreferenceStore(context, BuzzAdBenefitBase.getInstance().getCore().getAppId()),
                    new PushHourParser(context));

        }
        return pushRepository;
    }

    private Dialog createDialog(Activity context, View dialogView) {
        Dialog dialog = new Dialog(context, R.style.Theme_Zenvitec_PushAlertDialog);
        dialog.setContentView(dialogView);
        // Turning cancelable off stops the back key and outside touches from closing the dialog,
        // so it only closes through its buttons and the listener always gets onSuccess or
        // onCanceled.
        dialog.setCancelable(false);
        return dialog;
    }

    void fetchHoursThenShowStep2(Activity context, OnRegisterListener onRegisterListener, PushRepository pushRepository) {
        if (context.isFinishing()) {
            onRegisterListener.onCanceled();
            return;
        }

        // Step 2 is shown whether the fetch succeeds or fails, so it lists whatever options the
        // repository holds at that point.
        if (pushRepository.needToFetch()) {
            fetchPushHoursOptionIfNeeded(context, new PushRepository.OnFetchResultListener() {
                @Override
                public void onFetchFail() {
                    showRegisterStep2Dialog(context, onRegisterListener);
                }

                @Override
                public void onFetchSuccess() {
                    showRegisterStep2Dialog(context, onRegisterListener);
                }
            });
        } else {
            showRegisterStep2Dialog(context, onRegisterListener);
        }
    }

    void showRegisterStep2Dialog(Activity context, OnRegisterListener onRegisterListener) {
        if (context.isFinishing()) {
            onRegisterListener.onCanceled();
            return;
        }

        LayoutInflater inflater = context.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.benefit_notiplus_view_settings_dialog_register_step_2, null);
        // The hour checkboxes are added below the "all" checkbox in this container.
        ViewGroup layoutCheckBo = dialogView.findViewById(R.id.layoutNotiPlusCheckbox);
        AppCompatCheckBox allCheckBox = layoutCheckBo.findViewById(R.id.checkboxNotiPlusAll);

        ColorStateList confirmCheckColorList = createCheckedColorStateList(context, theme.getColorConfirm());
        CompoundButtonCompat.setButtonTintList(allCheckBox, confirmCheckColorList);
        List<CheckBox> checkBoxes = new ArrayList<>();

        PushHourParser pushHourParser = new PushHourParser(context);

        // hours and checkBoxes are filled in the same order, so index i of one always matches
        // index i of the other; the confirm handler relies on this.
        List<Integer> hours = new ArrayList<>();
        List<Integer> pushHours = getPushHoursOption(context);
        // For example, options [9, 12, 18] add three checkboxes whose labels come from
        // PushHourParser, with hours holding [9, 12, 18].
        for (int i = 0; i < pushHours.size(); i++) {
            hours.add(pushHours.get(i));
            AppCompatCheckBox checkBox = (AppCompatCheckBox) context.getLayoutInflater().inflate(R.layout.benefit_notiplus_view_settings_dialog_register_step_2_checkbox, null);
            CompoundButtonCompat.setButtonTintList(checkBox, confirmCheckColorList);
            checkBox.setText(pushHourParser.convertHourToString(pushHours.get(i)));
            layoutCheckBo.addView(checkBox);
            checkBoxes.add(checkBox);
        }

        Dialog dialog = createDialog(context, dialogView);

        TextView positiveButton = dialogView.findViewById(R.id.positiveButton);
        TextView negativeButton = dialogView.findViewById(R.id.negativeButton);
        // Gathers the checked hours in option order: with [9, 12, 18] and the last two checked, it
        // saves [12, 18]. The hours are saved before register runs, and onSuccess is called before
        // registering begins.
        positiveButton.setOnClickListener(v -> {
            List<Integer> selectedHours = new ArrayList<>();
            for (int i = 0; i < hours.size(); i++) {
                if (checkBoxes.get(i).isChecked()) {
                    selectedHours.add(hours.get(i));
                }
            }
            setPushHours(context, selectedHours);
            onRegisterListener.onSuccess();
            register(context);
            dialog.dismiss();
        });
        negativeButton.setOnClickListener(v -> {
            onRegisterListener.onCanceled();
            dialog.dismiss();
        });

        positiveButton.setTextColor(createEnabledColorStateList(context, theme.getColorConfirm()));
        negativeButton.setTextColor(createEnabledColorStateList(context, theme.getColorCancel()));
        dialog.show();

        // Clicking "all" copies its checked state to every hour box; clicking any hour box
        // recomputes the "all" box. Both then enable confirm only while at least one hour is
        // checked.
        allCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAllCheckBoxes(allCheckBox.isChecked(), checkBoxes);
                updateConfirmButton(checkBoxes, positiveButton);
            }
        });
        for (CheckBox checkBox : checkBoxes) {
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateAllCheckBox(allCheckBox, checkBoxes);
                    updateConfirmButton(checkBoxes, positiveButton);
                }
            });
        }
    }

    /**
     * Uses the same layout and logo rule as step 1, but with unregister texts and button labels;
     * confirming calls unregister before onSuccess.
     */
    private void showUnregisterDialog(Activity context, OnRegisterListener onRegisterListener) {
        LayoutInflater inflater = context.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.benefit_notiplus_view_settings_dialog, null);
        if (theme.getUnregisterLogoImage() != BuzzAdPushTheme.DEFAULT_LOGO) {
            ImageView imageViewLogo = dialogView.findViewById(R.id.imageViewLogo);
            imageViewLogo.setImageResource(theme.getUnregisterLogoImage());
            View notificationLayout = dialogView.findViewById(R.id.notificationLayout);
            notificationLayout.setVisibility(View.GONE);
        } else {
            ImageView rewardIcon = dialogView.findViewById(R.id.rewardIcon);
            rewardIcon.setImageResource(theme.getRewardIcon());
        }

        TextView textViewTitle = dialogView.findViewById(R.id.textViewTitle);
        TextView textViewMessage = dialogView.findViewById(R.id.textViewMessage);
        textViewTitle.setText(R.string.bz_notiplus_settings_dialog_unregister_title);
        textViewMessage.setText(R.string.bz_notiplus_settings_dialog_unregister_message);

        Dialog dialog = createDialog(context, dialogView);
        TextView positiveButton = dialogView.findViewById(R.id.positiveButton);
        TextView negativeButton = dialogView.findViewById(R.id.negativeButton);
        positiveButton.setText(R.string.bz_notiplus_settings_dialog_unregister_confrim);
        negativeButton.setText(R.string.bz_notiplus_settings_dialog_unregister_cancel);

        positiveButton.setOnClickListener(v -> {
            unregister(context);
            onRegisterListener.onSuccess();
            dialog.dismiss();
        });
        negativeButton.setOnClickListener(v -> {
            onRegisterListener.onCanceled();
            dialog.dismiss();
        });

        positiveButton.setTextColor(createEnabledColorStateList(context, theme.getColorConfirm()));
        negativeButton.setTextColor(createEnabledColorStateList(context, theme.getColorCancel()));
        dialog.show();
    }

    /**
     * A ColorStateList returns the color of the first state set that matches, so the unchecked
     * entry must come before the wildcard. Unchecked boxes get the disabled text color, and all
     * other states get the theme color, or the theme's primary color when colorId is null.
     */
    private ColorStateList createCheckedColorStateList(Context context, Integer colorId) {
        int enabledValue = colorId != null ? ContextCompat.getColor(context, colorId) : theme.colorPrimary(context);

        int[][] states = {
                new int[]{-android.R.attr.state_checked},
                StateSet.WILD_CARD
        };
        int[] colors = {
                ContextCompat.getColor(context, R.color.bz_text_disabled),
                enabledValue
        };
        return new ColorStateList(states, colors);
    }

    /**
     * The service is started only when the use case says it is needed, but the service-update work
     * is enqueued on every call.
     */
    void startPushService(Context context) {
        if (pushServiceUseCase.isServiceStartNeeded(context)) {
            pushServiceUseCase.startService(context);
        }
        pushServiceUseCase.enqueueServiceUpdateWork(context);
    }

    private void setAllCheckBoxes(Boolean isChecked, List<CheckBox> checkBoxes) {
        for (CheckBox checkBox : checkBoxes) {
            checkBox.setChecked(isChecked);
        }
    }

    /**
     * An empty list leaves allChecked true, so the "all" box ends up checked.
     */
    private void updateAllCheckBox(CheckBox allCheckBox, List<CheckBox> checkBoxes) {
        boolean allChecked = true;
        for (CheckBox checkBox : checkBoxes) {
            if (!checkBox.isChecked()) {
                allChecked = false;
                break;
            }
        }
        allCheckBox.setChecked(allChecked);
    }

    /**
     * An empty list leaves confirm disabled, since at least one checked box is needed.
     */
    private void updateConfirmButton(List<CheckBox> checkBoxes, TextView confirmButton) {
        boolean enabled = false;
        for (CheckBox checkBox : checkBoxes) {
            if (checkBox.isChecked()) {
                enabled = true;
                break;
            }
        }
        confirmButton.setEnabled(enabled);
    }

    /**
     * Same layout as createCheckedColorStateList, keyed on the enabled state: a disabled button
     * gets the disabled text color and anything else gets the theme or primary color.
     */
    private ColorStateList createEnabledColorStateList(Context context, Integer colorId) {
        int enabledValue = colorId != null ? ContextCompat.getColor(context, colorId) : theme.colorPrimary(context);

        int[][] states = {
                new int[]{-android.R.attr.state_enabled},
                StateSet.WILD_CARD
        };
        int[] colors = {
                ContextCompat.getColor(context, R.color.bz_text_disabled),
                enabledValue
        };
        return new ColorStateList(states, colors);
    }

    public void setTheme(BuzzAdPushTheme theme) {
        this.theme = theme;
    }


    /**
     * Called exactly once per dialog flow: onSuccess after confirming, and onCanceled on any
     * negative button, declined consent or finishing activity.
     */
    public interface OnRegisterListener {
        void onSuccess();

        void onCanceled();
    }
}
