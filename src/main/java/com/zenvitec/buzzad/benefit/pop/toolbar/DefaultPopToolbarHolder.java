/*
 * Builds the pop feed's toolbar and routes taps on its buttons to screens, the roulette game and
 * event tracking. The setters configure the holder and should run before getView, because getView
 * reads the visibility flags and the roulette while adding buttons. Pedometer and potto buttons
 * are added only when flagged, and the settings button is always added. The roulette button is
 * always added but stays hidden until its launch result reports a reward. Badge methods later
 * update the button views kept in fields, and they only log when the type has no matching view.
 * The unit id is looked up from the global PopConfig each time it is needed.
 */
package com.zenvitec.buzzad.benefit.pop.toolbar;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase;
import com.zenvitec.buzzad.benefit.pop.PopConfig;
import com.zenvitec.buzzad.benefit.pop.R;
import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession;
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker;
import com.zenvitec.buzzad.benefit.pop.navigation.PopNavigator;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame;
import com.zenvitec.lib.BuzzLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class DefaultPopToolbarHolder implements PopToolbarHolder {
    /**
     * Created anew by each getView call; every add...MenuItemView method throws
     * IllegalStateException while it is still null.
     */
    protected PopToolbar toolbar;
    private PopNavigator navigator = new PopNavigator();
    /**
     * Read only while getView builds the buttons, so changing it afterwards does not add or remove
     * a button.
     */
    private boolean pedometerVisible;
    private boolean pottoVisible;
    /**
     * These stay null until getView builds the matching button; the badge methods check for that.
     */
    private PopMenuImageView pedometerMenuItem;
    private PopMenuImageView pottoMenuItem;
    private PopMenuImageView rouletteMenuItem;
    private FeedConfig feedConfig;
    private SdkFeedGame roulette;
    private PopEventTracker eventTracker;
    private PopEventSession eventSession;

    @Override
    public View getView(final Activity activity, @NonNull final String unitId) {
        // A new toolbar is built on every call and replaces the previous one in the field.
        toolbar = new PopToolbar(activity);
        toolbar.setTitle("Newsfeed");
        toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.bz_background_base));
        // The order of these calls is the order in which the buttons are passed to
        // addRightMenuButton.
        addPedometerMenuItemView(activity);
        addPottoMenuItemView(activity);
        addRouletteMenuItemView(activity);
        addSettingsMenuItemView(activity);
        return toolbar;
    }

    @Override
    public void setCountNotificationBadgeVisibility(PopMenuItemType popMenuItemType, int count) {
        PopMenuImageView menuItemView = null;
        // Only the roulette button takes a count badge; any other type leaves menuItemView null,
        // as does roulette before getView, and the call is logged and ignored.
        if (popMenuItemType == PopMenuItemType.Roulette) {
            menuItemView = rouletteMenuItem;
        }
        if (menuItemView == null) {
            BuzzLog.i("DefaultPopToolbarHolder", "NotificationDot only works with PopMenuItemView");
            return;
        }
        // For example, a count of 3 shows the badge with that count, while 0 or -1 hides it.
        if (count > 0) {
            menuItemView.showCountNotificationBadge(count);
        } else {
            menuItemView.hideCountNotificationBadge();
        }
    }

    @Override
    public void setNotificationBadgeVisibility(PopMenuItemType popMenuItemType, boolean visible) {
        PopMenuImageView menuItemView = null;
        // Only potto and pedometer take a dot badge; if their button was not built because its
        // flag was off, the field is null and the call only logs.
        if (popMenuItemType == PopMenuItemType.Potto) {
            menuItemView = pottoMenuItem;
        } else if (popMenuItemType == PopMenuItemType.Pedometer) {
            menuItemView = pedometerMenuItem;
        }
        if (menuItemView == null) {
            BuzzLog.i("DefaultPopToolbarHolder", "NotificationDot only works with PopMenuItemView");
        } else {
            if (visible) {
                menuItemView.showNotificationBadge();
            } else {
                menuItemView.hideNotificationBadge();
            }
        }
    }

    public void showInquiry(Context context) {
        // The unit id comes from PopConfig and is an empty string when no PopConfig is registered.
        navigator.launchInquiry(context, this.getUnitId());
    }

    /**
     * The unitId argument is ignored; the PopConfig lookup is used instead.
     */
    @Deprecated
    public void showInquiry(Context context, String unitId) {
        showInquiry(context);
    }

    public void showSettings(Context context) {
        // feedConfig is whatever setFeedConfig last stored, null if it was never called.
        navigator.launchSettings(context, this.getUnitId(), feedConfig);
    }

    @Deprecated
    public void showSettings(Context context, String unitId) {
        showSettings(context);
    }

    public void showPotto(Activity activity) {
        // Without a tracker the click is not tracked, but the screen still opens; eventSession is
        // null if setPopEventSession was never called.
        if (eventTracker != null) {
            eventTracker.trackEvent(
                    PopEventTracker.EventType.FEED_CLICK,
                    PopEventTracker.EventName.POTTO,
                    eventTracker.buildSessionAttributeMap(eventSession)
            );
        }
        navigator.launchPotto(activity, this.getUnitId(), eventSession);
    }

    @Deprecated
    public void showPotto(Activity activity, String unitId) {
        showPotto(activity);
    }

    public void showPedometer(Activity activity) {
        if (eventTracker != null) {
            eventTracker.trackEvent(
                    PopEventTracker.EventType.FEED_CLICK,
                    PopEventTracker.EventName.PEDOMETER,
                    eventTracker.buildSessionAttributeMap(eventSession)
            );
        }
        // Unlike the potto launch, no unit id is passed here.
        navigator.launchPedometer(activity, eventSession);
    }

    public void showRoulette(Activity activity) {
        // A tap does nothing when no roulette has been set.
        if (roulette != null) {
            roulette.start(activity, null);
        }
    }

    /**
     * Reward total updates have no effect on this toolbar.
     */
    @Override
    public void onTotalRewardUpdated(int totalRewardAmount) {

    }

    public void setFeedConfig(FeedConfig feedConfig) {
        this.feedConfig = feedConfig;
    }

    public void setPopEventTracker(PopEventTracker eventTracker) {
        this.eventTracker = eventTracker;
    }

    public void setPopEventSession(PopEventSession eventSession) {
        this.eventSession = eventSession;
    }

    public void setRoulette(SdkFeedGame roulette) {
        this.roulette = roulette;
    }

    /**
     * Takes effect only if called before getView, which is where the flag is read.
     */
    public void setShouldShowPedometer(boolean shouldShowPedometer) {
        this.pedometerVisible = shouldShowPedometer;
    }

    public void setShouldShowPotto(boolean shouldShowPotto) {
        this.pottoVisible = shouldShowPotto;
    }

    protected boolean shouldShowPedometer() {
        return pedometerVisible;
    }

    protected boolean shouldShowPotto() {
        return pottoVisible;
    }

    /**
     * Returns false when no roulette is set; otherwise it returns the roulette's own availability.
     */
    protected boolean shouldShowRoulette() {
        if (roulette != null) {
            return roulette.isAvailable();
        }
        return false;
    }

    /**
     * getView does not call this, so an inquiry button appears only if a subclass adds it.
     */
    protected void addInquiryMenuItemView(final Activity activity) {
        if (toolbar == null) {
            throw new IllegalStateException("CustomPopToolbarHolder should implement it's own MenuItemView");
        } else {
            PopMenuImageView inquiryMenuItem = toolbar.buildDefaultMenuItemView(PopToolbar.DefaultMenuItemType.Inquiry, activity);
            inquiryMenuItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showInquiry(activity);
                }
            });
            toolbar.addRightMenuButton(inquiryMenuItem);
        }
    }

    protected void addPedometerMenuItemView(final Activity activity) {
        if (toolbar == null) {
            throw new IllegalStateException("Custom PopToolbarHolder should implement it's own MenuItemView");
        } else {
            // When the flag is off, no view is built and the field is not assigned here, so
            // pedometer badge calls only log.
            if (shouldShowPedometer()) {
                pedometerMenuItem = toolbar.buildDefaultMenuItemView(PopToolbar.DefaultMenuItemType.Pedometer, activity);
                pedometerMenuItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPedometer(activity);
                    }
                });
                toolbar.addRightMenuButton(pedometerMenuItem);
            } else {
                BuzzLog.i("DefaultPopToolbarHolder", "Pedometer menu item is not visible");
            }
        }
    }

    protected void addPottoMenuItemView(final Activity activity) {
        if (toolbar == null) {
            throw new IllegalStateException("Custom PopToolbarHolder should implement it's own MenuItemView");
        } else {
            // Same rule as the pedometer: with the flag off, no view is built and potto badge
            // calls only log.
            if (shouldShowPotto()) {
                pottoMenuItem = toolbar.buildDefaultMenuItemView(PopToolbar.DefaultMenuItemType.Potto, activity);
                pottoMenuItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPotto(activity);
                    }
                });
                toolbar.addRightMenuButton(pottoMenuItem);
            } else {
                BuzzLog.i("DefaultPopToolbarHolder", "Potto menu item is not visible");
            }
        }
    }

    protected void addRouletteMenuItemView(@NonNull final Activity activity){
        if (toolbar == null) {
            throw new IllegalStateException("Custom PopToolbarHolder should implement it's own MenuItemView");
        } else {
            // Unlike pedometer and potto, the roulette button is always built, so rouletteMenuItem
            // is set after every getView.
            rouletteMenuItem = toolbar.buildDefaultMenuItemView(PopToolbar.DefaultMenuItemType.Roulette, activity);
            // Stays hidden until the roulette reports that it is available.
            rouletteMenuItem.setVisibility(View.GONE);
            // The click starts the roulette first, then tracks a SHOW event without session
            // attributes, unlike the FEED_CLICK events of potto and pedometer.
            rouletteMenuItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRoulette(activity);
                    // Tracking is optional, as in showPotto and showPedometer.
                    if (eventTracker != null) {
                        eventTracker.trackEvent(PopEventTracker.EventType.SHOW, PopEventTracker.EventName.ROULETTE);
                    }
                }
            });
            toolbar.addRightMenuButton(rouletteMenuItem);

            // Without a roulette the button stays GONE. launch runs on an io thread, and its
            // result is observed on the main thread because the callbacks change view visibility.
            if (roulette != null) {
                roulette.launch(activity)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                hasReward -> {
                                    // Shown only when launch reports a reward and the roulette is
                                    // still available at that moment; false, unavailable or an
                                    // error keeps it hidden.
                                    if (hasReward && roulette.isAvailable()) {
                                        rouletteMenuItem.setVisibility(View.VISIBLE);
                                    } else {
                                        rouletteMenuItem.setVisibility(View.GONE);
                                    }
                                },
                                throwable -> rouletteMenuItem.setVisibility(View.GONE)
                        );
            }
        }
    }

    protected void addSettingsMenuItemView(final Activity activity) {
        if (toolbar == null) {
            throw new IllegalStateException("CustomPopToolbarHolder should implement it's own MenuItemView");
        } else {
            PopMenuImageView settingsMenuItem = toolbar.buildDefaultMenuItemView(PopToolbar.DefaultMenuItemType.Settings, activity);
            settingsMenuItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSettings(activity);
                }
            });
            toolbar.addRightMenuButton(settingsMenuItem);

        }
    }

    protected String getUnitId() {
        // Looked up on each call instead of being stored, so the current global config is always
        // used.
        PopConfig popConfig = BuzzAdBenefitBase.getInstance().config.getUnitConfig(PopConfig.class);
        // Falls back to an empty string when no PopConfig is registered.
        return popConfig != null ? popConfig.getUnitId() : "";
    }

    /**
     * The deprecated overloads ignore unitId and delegate to the single-argument versions.
     */
    @Deprecated
    protected void addInquiryMenuItemView(final Activity activity, @NonNull String unitId) {
        addInquiryMenuItemView(activity);
    }

    @Deprecated
    protected void addPottoMenuItemView(final Activity activity, @NonNull String unitId) {
        addPottoMenuItemView(activity);
    }

    @Deprecated
    protected void addSettingsMenuItemView(final Activity activity, @NonNull String unitId) {
        addSettingsMenuItemView(activity);
    }
}
