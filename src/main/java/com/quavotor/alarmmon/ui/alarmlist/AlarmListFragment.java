/*
 * Shows the saved alarms in a RecyclerView and lets the user add, open, toggle and delete them.
 * Every change is written back through CommonUtil's alarm-list storage, and the adapter is then
 * reloaded from storage. The item adapter is wrapped by a header adapter and then a footer
 * adapter, and only the outermost one is attached and observed, so the empty view, bottom layout
 * and span count follow data changes. Portrait phones get a vertical list; landscape or tablet
 * screens get a staggered grid whose column count comes from the measured width on the first
 * pre-draw. A one-minute rebind timer runs between onResume and onPause, and a store-change
 * listener stays registered from onCreate to onDestroy.
 */
package com.quavotor.alarmmon.ui.alarmlist;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.talralin.ads.BannerAd;
import com.talralin.ads.nativeads.AdxNativeAdFactory;
import com.badoo.mobile.util.WeakHandler;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.quavotor.alarmmon.AlarmMonActivity;
import com.quavotor.alarmmon.BaseActivity;
import com.quavotor.alarmmon.BaseFragment;
import com.quavotor.alarmmon.R;
import com.quavotor.alarmmon.api.MalangAPI;
import com.quavotor.alarmmon.api.callback.MalangCallback;
import com.quavotor.alarmmon.api.scheme.Shop;
import com.quavotor.alarmmon.data.EnumClass.EnumMonster;
import com.quavotor.alarmmon.data.Item_Alarm;
import com.quavotor.alarmmon.manager.AccountManager;
import com.quavotor.alarmmon.manager.ExceptionTrackingManager;
import com.quavotor.alarmmon.ui.AlertDialog;
import com.quavotor.alarmmon.ui.FooterRecyclerViewAdapter;
import com.quavotor.alarmmon.ui.HeaderRecyclerViewAdapter;
import com.quavotor.alarmmon.ui.QuickReturnFooterBehavior;
import com.quavotor.alarmmon.util.CommonUtil;
import com.quavotor.alarmmon.util.Log;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class AlarmListFragment extends BaseFragment {

    /**
     * Fixed id for the static alarm that onStart inserts while the remote flag is on. Matching on
     * it lets onStart remove that one entry once the flag turns off, while other alarms of the
     * same type are only converted to normal.
     */
    private static final int LOTTE_MART_ALARM_ID = -2828;

    public static AlarmListFragment newInstance() {
        return new AlarmListFragment();
    }

    /**
     * Root view returned by onCreateView; onViewCreated looks up every child view through it, and
     * the fade methods skip their animation while it is still null.
     */
    private View mView;
    private RecyclerView mAlarmListRecyclerView;
    private View mEmptyLayout;
    private View mAddAlarmButton;
    private FloatingActionMenu mFloatingActionMenu;
    /**
     * Innermost adapter. Positions read from view tags index into it, and its item count alone
     * decides the empty view and the grid's span clamp.
     */
    private AlarmListAdapter mListAdapter;
    private View mBottomLayout;
    private View mDummyLayout;
    private BannerAd mBannerAd;
    private AlertDialog mAlertDialog;
    /**
     * Read by onBindFooterViewHolder. updateFooter sets it to true only when the list does not fit
     * on screen, so the footer row is visible exactly when the fixed bottom layout is gone.
     */
    private boolean mIsVisibleFooter;
    /**
     * Night state last applied by updateBackground; comparing against it means the bottom layout's
     * selected state is rewritten only when the state flips, unless a forced update is asked for.
     */
    private boolean mIsNight;
    private LinearLayout mFABPrentLayout;
    /**
     * Shop data from the request in onResume; null until the first response, so onStart's
     * disabled-character check is skipped on the first start, because onStart runs before
     * onResume.
     */
    private Shop mShop;
    /**
     * onActivityCreated creates only one of these two managers, chosen by orientation and tablet
     * flag; updateFooter and updateEmptyView tell list mode from grid mode by which one is
     * non-null.
     */
    private LinearLayoutManager mLinearLayoutManager;
    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;
    /**
     * Grid column count. It starts at 1, is recomputed from the measured width on the first
     * pre-draw, and is then clamped by item count; a computed 0 is logged and replaced by 1
     * wherever it is read.
     */
    private int mSpanSize = 1;

    /**
     * The header adapter wraps the list adapter and the footer adapter wraps the header one; the
     * decoration and updateFooter treat outer position 0 as the header and the last outer position
     * as the footer.
     */
    private HeaderRecyclerViewAdapter mHeaderRecyclerViewAdapter;
    private FooterRecyclerViewAdapter mFooterRecyclerViewAdapter;

    /*
     * For foreground time update
     */
    private WeakHandler mTimerHandler;
    /**
     * Rebinds every row and reposts itself 60 seconds later; the cycle only ends when onPause
     * removes it from mTimerHandler.
     */
    private Runnable mTimerRunnable;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment; lifecycle code and the store listener use it to defer work to a later
     * message.
     */
    private Handler mHandler = new Handler();

    @Override
    public void refresh() {
        // Scrolls smoothly to outer position 0, the header; any exception from the scroll is
        // printed and ignored.
        try {
            if (mAlarmListRecyclerView != null) {
                mAlarmListRecyclerView.smoothScrollToPosition(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void willBeDisplayed() {
        // Plays anim_fade_in on the whole fragment view; does nothing before onCreateView has run.
        if (mView != null) {
            Animation fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_fade_in);
            mView.startAnimation(fadeIn);
        }
    }

    @Override
    public void willBeHidden() {
        // Plays anim_fade_out on the whole fragment view, with the same null guard as
        // willBeDisplayed.
        if (mView != null) {
            Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_fade_out);
            mView.startAnimation(fadeOut);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed only in onDestroy, so store changes arrive even while the
        // view is destroyed or the fragment is stopped; the listener therefore checks mListAdapter
        // before using it.
        CommonUtil.addOnChangeAlarmListListener(mOnChangeAlarmListListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_alarm_list, container, false);
        mView = view;
        // The handler and runnable are created with the view, but nothing is posted until
        // onResume; the runnable's rebind is wrapped in a try because it uses mListAdapter.
        mTimerHandler = new WeakHandler();
        mTimerRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    mListAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reposts even when the rebind failed, so only removeCallbacks in onPause stops
                // the cycle.
                mTimerHandler.postDelayed(this, 60000);
            }
        };

        mBannerAd = view.findViewById(R.id.bannerAdView);
        // The banner starts loading as soon as the view is inflated and is released in onDestroy.
        mBannerAd.loadAd();

        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 빈 화면
        mEmptyLayout = mView.findViewById(R.id.emptyLayout);
        // 알람 추가 버튼
        mAddAlarmButton = mView.findViewById(R.id.addAlarmButton);
        // 알람 목록
        mAlarmListRecyclerView = mView.findViewById(R.id.alarmListRecyclerView);
        // With no item animator, the full-list resets from setList and the minute timer redraw
        // rows without change animations.
        mAlarmListRecyclerView.setItemAnimator(null);
        // 알람 목록 바닥 여백
        mBottomLayout = mView.findViewById(R.id.bottomLayout);

        mFloatingActionMenu = (FloatingActionMenu) mView.findViewById(R.id.add_floating_action_menu);
        mFABPrentLayout = (LinearLayout) mView.findViewById(R.id.add_floating_parent);
        // Starts the FAB column raised by the bottom navigation bar's height, which matches the
        // shown-navigation position the footer behaviour callback animates back to.
        mFABPrentLayout.setTranslationY(-getResources().getDimensionPixelOffset(R.dimen.bottom_navigatin_bar_h));
        FloatingActionButton add_floating_action_button1 = (FloatingActionButton) mView.findViewById(R.id.add_floating_action_menu_add);
        FloatingActionButton add_floating_action_button2 = (FloatingActionButton) mView.findViewById(R.id.add_floating_action_menu_quick);

        add_floating_action_button1.setOnClickListener(view1 -> {
            mFloatingActionMenu.close(true);
            // Request code 9000 opens the full editor and 9001 the quick-alarm screen; opening an
            // existing alarm uses the same pair. The activity starts the screen, so the activity,
            // not this fragment, receives the result.
            getActivity().startActivityForResult(new Intent(getActivity(), SetAlarmActivity.class), 9000);
        });

        add_floating_action_button2.setOnClickListener(view12 -> {
            mFloatingActionMenu.close(true);
            getActivity().startActivityForResult(new Intent(getActivity(), QuickAlarmAddActivity.class), 9001);
        });

        mDummyLayout = mView.findViewById(R.id.dummyLayout);
        // The dummy layout must be a CoordinatorLayout child whose behavior is a
        // QuickReturnFooterBehavior; a different behavior class or none makes the cast or the
        // callback call throw.
        QuickReturnFooterBehavior behavior = (QuickReturnFooterBehavior) ((CoordinatorLayout.LayoutParams) mDummyLayout.getLayoutParams()).getBehavior();
        behavior.setQuickReturnFooterBehaviorCallback(new QuickReturnFooterBehavior.QuickReturnFooterBehaviorCallback() {
            @Override
            public void onStateChanged(final View footer, final boolean isShown, final boolean accurate) {
                try {
                    // When the footer appears and the activity reports it actually restored the
                    // bottom navigation, the FAB column slides up by the bar height over 300 ms.
                    // When the footer hides and the navigation is hidden, the column slides back
                    // to zero. If the activity reports no change, the FAB stays put; a failed cast
                    // to AlarmMonActivity is printed.
                    if (isShown == true) {
                        // 하단 네비게이션 노출
                        if (((AlarmMonActivity) getActivity()).restoreBottomNavigation() == true) {
                            if (mFABPrentLayout != null) {
                                ViewCompat.animate(mFABPrentLayout)
                                        .translationY(-getResources().getDimensionPixelOffset(R.dimen.bottom_navigatin_bar_h))
                                        .setInterpolator(new LinearOutSlowInInterpolator())
                                        .setDuration(300).start();
                            }


                        }
                    } else {

                        if (((AlarmMonActivity) getActivity()).hideBottomNavigation() == true) {

                            if (mFABPrentLayout != null) {
                                ViewCompat.animate(mFABPrentLayout)
                                        .translationY(0)
                                        .setInterpolator(new LinearOutSlowInInterpolator())
                                        .setDuration(300).start();
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Seeds the night state before the forced update below, so later unforced calls from the
        // data observer act only on a change.
        mIsNight = CommonUtil.isNight(getActivity());
        // Kept invisible until updateFooter decides, half a second later, whether the whole list
        // fits on screen.
        mBottomLayout.setVisibility(View.INVISIBLE);
        updateBackground(true);

        mAddAlarmButton.setOnClickListener(view -> getActivity().startActivityForResult(new Intent(getContext(), SetAlarmActivity.class), 9000));

        // The adapter chain, layout manager, decoration and listeners are built once per fragment
        // instance; if onActivityCreated runs again with the adapter already set, all of this is
        // skipped.
        if (mListAdapter == null) {
            int currentOrientation = getActivity().getResources().getConfiguration().orientation;
            boolean isTablet = getResources().getBoolean(R.bool.isTablet);
            // Example: a phone in portrait gets layout_alarm_list_item and the linear list; a
            // tablet in either orientation, or a phone in landscape, gets the land layout and the
            // staggered grid below.
            final int resId = (currentOrientation == Configuration.ORIENTATION_PORTRAIT && isTablet == false)
                    ? R.layout.layout_alarm_list_item
                    : R.layout.layout_alarm_list_item_land;
            mListAdapter = new AlarmListAdapter(getActivity(), CommonUtil.getAlarmList(getActivity(), true, false), resId, currentOrientation
                    , view -> {
                // Click handler. The view tag must hold an Integer position into the inner
                // adapter; a null item ends the click with no action.
                final int position = (int) view.getTag();
                final Item_Alarm item = mListAdapter.getItem(position);

                if (item == null) {
                    return;
                }

                // For the static alarm type, if its character is not both purchased and
                // downloaded, the click opens the store deep link through ACTION_VIEW instead of
                // the editor.
                if (item.getType() == Item_Alarm.AlarmType.ALARM_TYPE_LOTTE_MART) {
                    final boolean isPurchased = AccountManager.CharacterList.isPurchased(getActivity(), EnumMonster.lottemart.ordinal());
                    final boolean isDownloaded = AccountManager.CharacterList.isDownloaded(getContext(), EnumMonster.lottemart.ordinal());

                    if (isPurchased == false || isDownloaded == false) {
                        // 알람 설정 화면으로 이동이 아닌 스토어 화면 이동으로 처리
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("alarmmon://goAlarmMonStore;172")));
                        return;
                    }
                }

                // Quick alarms are not opened for editing from here; the click only offers to
                // cancel them. Confirming reloads the stored list, removes the item through
                // Item_Alarm equality, saves, and resets the adapter from storage.
                if (item.getType() == Item_Alarm.AlarmType.ALARM_TYPE_QUICK) {
                    mAlertDialog = CommonUtil.showAlertDialog(getActivity()
                            , CommonUtil.getStringResource(getActivity(), R.string.popup_title_delete)
                            , CommonUtil.getStringResource(getActivity(), R.string.alarmlist_quick_alarm_cancel)
                            , (dialog, which) -> {
                                List<Item_Alarm> list = CommonUtil.getAlarmList(getActivity(), false, false);
                                if (list.size() > 0) {
                                    if (item != null) {
                                        list.remove(item);
                                    }
                                }
                                CommonUtil.saveAlarmList(getActivity(), list, false);
                                mListAdapter.setList(CommonUtil.getAlarmList(getContext(), true, true));
                            });
                } else {
                    // Only alarms with a date are checked for expiry. The date and time strings
                    // are joined and parsed as "yyyy/MM/dd" followed by "HHmm", so a time of
                    // "0800" means 08:00 on that date. If that moment has passed, a notice dialog
                    // offers deletion and the editor stays closed. Parse errors are printed and
                    // the click falls through to the editor.
                    if (!TextUtils.isEmpty(item.getDate())) {
                        Calendar calendar = Calendar.getInstance();
                        SimpleDateFormat sdt = new SimpleDateFormat("yyyy/MM/ddHHmm");
                        try {
                            Date date = sdt.parse(item.getDate() + item.getTime());
                            calendar.setTime(date);

                            Calendar curCalendar = Calendar.getInstance();

                            if (curCalendar.after(calendar)) {
                                mAlertDialog = CommonUtil.showAlertDialog(getActivity()
                                        , CommonUtil.getStringResource(getActivity(), R.string.splash_notice)
                                        , CommonUtil.getStringResource(getActivity(), R.string.alarmlist_dday_alarm_passed2)
                                        , R.string.button_delete
                                        , (dialog, which) -> {
                                            List<Item_Alarm> list = CommonUtil.getAlarmList(getActivity(), false, false);
                                            if (list.size() > 0) {
                                                if (item != null) {
                                                    list.remove(item);
                                                }
                                            }
                                            CommonUtil.saveAlarmList(getActivity(), list, false);
                                            mListAdapter.setList(CommonUtil.getAlarmList(getActivity(), true, true));
                                        });
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    // Opens the editor with the alarm's id under "ExtraAlarmId"; SetAlarmActivity
                    // pairs with request code 9000 and QuickAlarmAddActivity with 9001.
                    Intent intent = new Intent(getActivity(), (item.getType() == Item_Alarm.AlarmType.ALARM_TYPE_QUICK) ? QuickAlarmAddActivity.class : SetAlarmActivity.class);
                    intent.putExtra("ExtraAlarmId", item.getId());
                    getActivity().startActivityForResult(intent, (item.getType() == Item_Alarm.AlarmType.ALARM_TYPE_QUICK) ? 9001 : 9000);
                }
            }
                    , view -> {
                // Long-click handler. It always returns true, so the long click is consumed even
                // for a null item or when only a toast is shown.
                final int position = (int) view.getTag();
                final Item_Alarm item = mListAdapter.getItem(position);

                if (item == null) {
                    return true;
                }

                if (item.getType() == Item_Alarm.AlarmType.ALARM_TYPE_LOTTE_MART) {
                    // The static alarm type cannot be deleted; a long toast says so and no dialog
                    // opens.
                    Toast.makeText(getContext(), R.string.lottemart_not_delete_alarm, Toast.LENGTH_LONG).show();
                    return true;
                }

                // Every other type gets a delete confirmation that edits a freshly loaded stored
                // list rather than the adapter's copy, then reloads the adapter.
                mAlertDialog = CommonUtil.showAlertDialog(getActivity()
                        , CommonUtil.getStringResource(getActivity(), R.string.popup_title_delete)
                        , CommonUtil.getStringResource(getActivity(), R.string.alarmlist_delete_alarm)
                        , (dialog, which) -> {
                            FragmentActivity activity = getActivity();
                            if (item != null) {
                                List<Item_Alarm> list = CommonUtil.getAlarmList(activity, false, false);
                                list.remove(item);
                                CommonUtil.saveAlarmList(activity, list, false);
                                mListAdapter.setList(CommonUtil.getAlarmList(getContext(), true, true));
                            }
                        });
                return true;
            }
                    , view -> {
                // On/off control handler. Everything runs in one try, so a bad tag type or a null
                // item is printed rather than thrown.
                try {
                    final Context context = getContext();

                    if (context == null) {
                        return;
                    }

                    // Exact-alarm permission is checked only on API levels 31 and 32. If
                    // canScheduleExactAlarms() is false, a non-cancelable dialog offers to open
                    // the system's exact-alarm request screen for this package, and the toggle is
                    // dropped.
                    int SDK_INT = Build.VERSION.SDK_INT;
                    if (SDK_INT == 31 || SDK_INT == 32) {
                        AlarmManager alarmMgr = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                        if (!alarmMgr.canScheduleExactAlarms()) {
                            AlertDialog alertDialog = new AlertDialog.Builder(this.getActivity())
                                    .setTitle(getString(R.string.app_name))
                                    .setMessage(getString(R.string.ids_target_sdk_33_00002))
                                    .setPositiveButton(getResources().getString(R.string.button_ok), (dialogInterface, which) -> {
                                        startActivity(new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM", Uri.parse("package:" + getActivity().getPackageName())));
                                    })
                                    .setNegativeButton(getResources().getString(R.string.button_cancel), null)
                                    .create();

                            alertDialog.setCancelable(false);
                            alertDialog.show();
                            return;
                        }
                    }


                    final int position = (int) view.getTag();
                    final Item_Alarm item = mListAdapter.getItem(position);

                    if (item.getType() == Item_Alarm.AlarmType.ALARM_TYPE_NORMAL
                            || item.getType() == Item_Alarm.AlarmType.ALARM_TYPE_LOTTE_MART) {

                        // The new state is the negation of the item's current one; normal and
                        // static-type alarms share this path.
                        boolean isOn = !item.isOn();

                        if (item.getType() == Item_Alarm.AlarmType.ALARM_TYPE_LOTTE_MART) {
                            final boolean isPurchased = AccountManager.CharacterList.isPurchased(getActivity(), EnumMonster.lottemart.ordinal());
                            final boolean isDownloaded = AccountManager.CharacterList.isDownloaded(context, EnumMonster.lottemart.ordinal());

                            // Turning a static-type alarm on needs its character purchased and
                            // downloaded, or the store link opens and nothing is saved; turning it
                            // off is always allowed.
                            if (isOn == true && (isPurchased == false || isDownloaded == false)) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("alarmmon://goAlarmMonStore;172")));
                                return;
                            }
                        }

                        // A dated alarm whose moment has passed is not toggled; a dialog offers
                        // deletion instead. Its handler looks the item up again by the captured
                        // position when the button is pressed.
                        if (!TextUtils.isEmpty(item.getDate())) {
                            Calendar calendar = Calendar.getInstance();

                            SimpleDateFormat sdt = new SimpleDateFormat("yyyy/MM/ddHHm");

                            try {
                                Date date = sdt.parse(item.getDate() + item.getTime());
                                calendar.setTime(date);

                                Calendar curCalendar = Calendar.getInstance();

                                if (curCalendar.after(calendar)) {

                                    mAlertDialog = CommonUtil.showAlertDialog(context
                                            , CommonUtil.getStringResource(context, R.string.splash_notice)
                                            , CommonUtil.getStringResource(context, R.string.alarmlist_dday_alarm_passed2)
                                            , R.string.button_delete
                                            , new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(final DialogInterface dialog, final int which) {
                                                    List<Item_Alarm> list = CommonUtil.getAlarmList(context, false, false);
                                                    Item_Alarm item = mListAdapter.getItem(position);

                                                    if (list.size() > 0) {
                                                        if (item != null) {
                                                            list.remove(item);
                                                        }
                                                    }
                                                    CommonUtil.saveAlarmList(context, list, false);
                                                    mListAdapter.setList(CommonUtil.getAlarmList(context, true, true));
                                                }
                                            });
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        // The adapter's own item object is changed in place before being written
                        // into storage.
                        item.setOn(isOn);

                        if (isOn == true) {
                            CommonUtil.showNextAlarmToast(context, item);
                        }

                        // In a freshly loaded list, the entry with the same id is removed and the
                        // changed item appended, so the item moves to the end of the stored list;
                        // if no id matches, the list is saved unchanged. The break right after the
                        // change keeps the for-each iterator from advancing over the modified
                        // list.
                        List<Item_Alarm> list = CommonUtil.getAlarmList(context, false, true);
                        for (Item_Alarm iterator : list) {
                            if (iterator.getId() == item.getId()) {
                                list.remove(iterator);
                                list.add(item);
                                break;
                            }
                        }

                        CommonUtil.saveAlarmList(context, list, true);
                        // After the save, the adapter gets the list through setOnOffList instead
                        // of setList.
                        mListAdapter.setOnOffList(CommonUtil.getAlarmList(context, true, false));
                    } else if (item.getType() == Item_Alarm.AlarmType.ALARM_TYPE_QUICK) {

                        // Quick alarms have no on/off state here; the control offers cancellation,
                        // and confirming deletes the item at the captured position.
                        mAlertDialog = CommonUtil.showAlertDialog(context
                                , CommonUtil.getStringResource(context, R.string.popup_title_delete)
                                , CommonUtil.getStringResource(context, R.string.alarmlist_quick_alarm_cancel)
                                , (dialog, which) -> {
                                    List<Item_Alarm> list = CommonUtil.getAlarmList(context, false, false);
                                    Item_Alarm quickItem = mListAdapter.getItem(position);
                                    if (list.size() > 0) {
                                        if (quickItem != null) {
                                            list.remove(quickItem);
                                        }
                                    }
                                    CommonUtil.saveAlarmList(context, list, false);
                                    mListAdapter.setList(CommonUtil.getAlarmList(context, true, true));
                                });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // Linear list for portrait phones. Otherwise a staggered grid starts with mSpanSize
            // columns and gets the item decoration, a one-shot pre-draw listener that sizes the
            // columns, and a scroll listener.
            if (currentOrientation == Configuration.ORIENTATION_PORTRAIT && isTablet == false) {
                mLinearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
                mAlarmListRecyclerView.setLayoutManager(mLinearLayoutManager);
            } else {
                if (mSpanSize == 0) {
                    mSpanSize = 1;
                }

                mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(mSpanSize, StaggeredGridLayoutManager.VERTICAL);

                mAlarmListRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
                mAlarmListRecyclerView.addItemDecoration(new AlarmItemDecoration());

                mAlarmListRecyclerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        try {
                            // Columns fit 160 dp cards plus 3 dp spacing. Example at density 2
                            // with a measured width of 1080 px: 1080 / (320 + 6) = 3.31, truncated
                            // to 3 columns. With only two items the span becomes 2; with zero
                            // items the computed count is kept.
                            float space = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
                            float childWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, getResources().getDisplayMetrics());
                            float parentWidth = mAlarmListRecyclerView.getMeasuredWidth();
                            mSpanSize = (int) (parentWidth / (childWidth + space));

                            int itemCount = mListAdapter.getItemCount();

                            // A width too narrow for one card gives 0; this is reported to
                            // ExceptionTrackingManager with the three measurements and clamped to
                            // 1.
                            if (mSpanSize == 0) {
                                try {
                                    ExceptionTrackingManager.logException(new RuntimeException("StaggeredGridLayoutManager SpanCount == 0 (parentWidth:" + parentWidth + " childWidth:" + childWidth + " space:" + space + ")"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                mSpanSize = 1;
                            }

                            if (mStaggeredGridLayoutManager != null) {
                                if (itemCount > 0 && itemCount < mSpanSize) {
                                    mStaggeredGridLayoutManager.setSpanCount(itemCount);
                                    mListAdapter.setSpanCount(itemCount);
                                } else {
                                    mStaggeredGridLayoutManager.setSpanCount(mSpanSize);
                                    mListAdapter.setSpanCount(mSpanSize);
                                }
                                // Clears cached item-to-column assignments after the span count
                                // changes, then rebinds the whole adapter chain.
                                mStaggeredGridLayoutManager.invalidateSpanAssignments();
                                mFooterRecyclerViewAdapter.notifyDataSetChanged();
                            }

                            // Removed after its first complete run, when the RecyclerView already
                            // has a measured width; if an exception comes first, the listener
                            // stays and runs again on the next pre-draw. Returning true lets the
                            // frame draw.
                            mAlarmListRecyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                });

                mAlarmListRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);

                        // In grid mode the whole chain is rebound each time scrolling stops, which
                        // also reapplies the full-span flags of the header and footer.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            mFooterRecyclerViewAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }


            // Header row at outer position 0; in grid mode its layout params are marked full span
            // so it stretches across every column.
            mHeaderRecyclerViewAdapter = new HeaderRecyclerViewAdapter(mListAdapter) {
                @Override
                protected RecyclerView.ViewHolder onCreateHeaderViewHolder(final ViewGroup parent) {
                    HeaderViewHolder viewHolder = new HeaderViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.layout_alarm_list_header_item, parent, false));

                    Log.d("[!!!!] isAdFreeUser ");

                    return viewHolder;
                }

                @Override
                protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
                    ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();

                    if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                        ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
                    }
                }

                class HeaderViewHolder extends RecyclerView.ViewHolder {
                    public final LinearLayout adContainer;

                    public HeaderViewHolder(View view) {
                        super(view);
                        adContainer = view.findViewById(R.id.native_ad_container);
                    }
                }

                private AdxNativeAdFactory.NativeAdListener mNativeAdListener;
            };


            mFooterRecyclerViewAdapter = new FooterRecyclerViewAdapter(mHeaderRecyclerViewAdapter) {
                @Override
                protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent) {
                    // Footer row at the last outer position, inflated from
                    // layout_alarm_list_bottom_item.
                    return new FooterViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.layout_alarm_list_bottom_item, parent, false));
                }

                @Override
                protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder) {
                    FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                    // Visibility follows mIsVisibleFooter; INVISIBLE rather than GONE keeps the
                    // row's space. The selected state is the opposite of the night flag, as on
                    // mBottomLayout.
                    footerViewHolder.itemView.setVisibility(mIsVisibleFooter == true ? View.VISIBLE : View.INVISIBLE);
                    footerViewHolder.itemView.setSelected(!mIsNight);

                    ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();

                    if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                        ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
                    }
                }

                class FooterViewHolder extends RecyclerView.ViewHolder {

                    public FooterViewHolder(View view) {
                        super(view);
                    }
                }
            };
            // Only the outermost adapter is attached and observed; onDestroy removes this observer
            // before destroying the adapters.
            mAlarmListRecyclerView.setAdapter(mFooterRecyclerViewAdapter);
            mFooterRecyclerViewAdapter.registerAdapterDataObserver(mAdapterDataObserver);
        }

        // Posted so updateFooter runs after onActivityCreated returns; updateFooter then waits
        // another 500 ms before reading visible positions.
        mHandler.post(() -> {
            updateFooter();
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reconciles the stored list with the remote config flag and the shop data, then reloads
        // the adapter. It runs as a posted message after onStart returns, so it checks isAdded and
        // the activity first; the final setList runs whether or not that check passed.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isAdded() && getActivity() != null) {
                        // Reads the boolean "is_show_lottemart_static_alarm" from Firebase Remote
                        // Config through BaseActivity.
                        boolean isShowLotteMartStaticAlarm = ((BaseActivity) getActivity()).getFirebaseRemoteConfig().getBoolean("is_show_lottemart_static_alarm");
                        List<Item_Alarm> itemList = CommonUtil.getAlarmList(getActivity(), true, false);
                        // set when an alarm was modified
                        boolean isChanged = false;
                        boolean hasLotteMartAlarm = false;
                        Iterator<Item_Alarm> iterator = itemList.iterator();
                        while (iterator.hasNext()) {
                            Item_Alarm itemAlarm = iterator.next();

                            // Any Lotte Mart alarm is noted. While the remote flag is on, that
                            // stops a second static alarm from being added below.
                            // While the flag is off, the alarm becomes a normal alarm, and the
                            // static one (fixed id) is removed.
                            if (itemAlarm.getType() == Item_Alarm.AlarmType.ALARM_TYPE_LOTTE_MART) {
                                hasLotteMartAlarm = true;

                                if (isShowLotteMartStaticAlarm == false) {
                                    isChanged = true;
                                    itemAlarm.setType(Item_Alarm.AlarmType.ALARM_TYPE_NORMAL);

                                    if (itemAlarm.getId() == LOTTE_MART_ALARM_ID) {
                                        iterator.remove();
                                    }
                                }
                            } else if (itemAlarm.getType() == Item_Alarm.AlarmType.ALARM_TYPE_NORMAL && mShop != null) {
                                // A normal alarm whose character the shop marks disabled is
                                // switched to the default character and flagged for saving.
                                for (Shop.Monster monster : mShop.getCharacterMonsterList()) {
                                    if (monster.getMonsterEnum() == itemAlarm.getMonsterEnum() && monster.isDisabled() == true) {
                                        itemAlarm.setMonsterEnum(AccountManager.CharacterList.getDefaultMonster());
                                        isChanged = true;
                                    }
                                }
                            }
                        }

                        // With the flag on and no static-type alarm stored, a new one is built
                        // with the fixed id, left off, repeating at "0800" with the first five
                        // week flags set and the last two cleared, inserted at index 0 and saved.
                        // The id from getNextAlarmID is overwritten at once. In every other case
                        // the list is saved only when something changed.
                        if (isShowLotteMartStaticAlarm == true) {
                            if (hasLotteMartAlarm == false) {
                                Item_Alarm lotteMartAlarm = new Item_Alarm(CommonUtil.getNextAlarmID(getActivity()), EnumMonster.lottemart.ordinal());
                                lotteMartAlarm.setId(LOTTE_MART_ALARM_ID);
                                lotteMartAlarm.setOn(false);
                                lotteMartAlarm.setType(Item_Alarm.AlarmType.ALARM_TYPE_LOTTE_MART);
                                lotteMartAlarm.setWeeks(Arrays.asList(new Boolean[]{true, true, true, true, true, false, false}));
                                lotteMartAlarm.setRepeat(true);
                                lotteMartAlarm.setTime("0800");
                                itemList.add(0, lotteMartAlarm);
                                CommonUtil.saveAlarmList(getActivity(), itemList, false);
                            } else if (isChanged == true) {
                                CommonUtil.saveAlarmList(getActivity(), itemList, false);
                            }
                        } else if (isChanged == true) {
                            CommonUtil.saveAlarmList(getActivity(), itemList, false);
                        }
                    }

                    mListAdapter.setList(CommonUtil.getAlarmList(getContext(), true, true));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The shop is fetched on every resume; a response is stored and handed to the adapter, and
        // failures are ignored, leaving any earlier shop in place.
        MalangAPI.getShop(getActivity(), new MalangCallback<Shop>() {
            @Override
            public void onResponse(Shop body) {
                mShop = body;

                if (mListAdapter != null) {
                    mListAdapter.setShop(mShop);
                }
            }

            @Override
            public void onException(int responseCode, Exception e) {

            }
        }, false);

        // 항상 새로 데이터를 불러와서 갱신
        mListAdapter.setList(CommonUtil.getAlarmList(getContext(), true, true));

        try {
            if (mTimerHandler == null) {
                mTimerHandler = new WeakHandler();
            }
            // Starts the minute cycle; the first timed rebind comes 60 seconds after resume, since
            // the reload above already shows current data.
            mTimerHandler.postDelayed(mTimerRunnable, 1000 * 60);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Forced, so the bottom layout reflects the current night state whenever the fragment
        // resumes.
        updateBackground(true);
    }

    @Override
    public void onPause() {

        try {
            if (mTimerHandler != null) {
                // Pairs with the post in onResume, so the runnable never runs while paused and is
                // not queued twice after the next resume.
                mTimerHandler.removeCallbacks(mTimerRunnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();
    }

    @Override
    public void onStop() {
        try {
            // A dialog opened from the list is dismissed when the fragment stops; exceptions from
            // dismiss are ignored and the reference is cleared either way.
            if (mAlertDialog != null && mAlertDialog.isShowing()) {
                mAlertDialog.dismiss();
            }
        } catch (Exception e) {
        }
        mAlertDialog = null;
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // The observer is unregistered before the adapters are destroyed; the banner is destroyed
        // and cleared, and the store listener is removed so no new change notifications arrive.
        if (mFooterRecyclerViewAdapter != null) {
            mFooterRecyclerViewAdapter.unregisterAdapterDataObserver(mAdapterDataObserver);
            mFooterRecyclerViewAdapter.destroy();
        }

        if (mHeaderRecyclerViewAdapter != null) {
            mHeaderRecyclerViewAdapter.destroy();
        }

        if (mBannerAd != null) {
            mBannerAd.destroy();
            mBannerAd = null;
        }

        CommonUtil.removeOnChangeAlarmListListener(mOnChangeAlarmListListener);

        super.onDestroy();
    }

    /**
     * With ignoreTime true the selected state is always rewritten; with false, only when
     * CommonUtil.isNight differs from mIsNight. Example: an observer call at night with mIsNight
     * already true changes nothing.
     */
    private void updateBackground(boolean ignoreTime) {
        final boolean isNight = CommonUtil.isNight(getActivity());

        if (isNight != mIsNight || ignoreTime == true) {
            mBottomLayout.setSelected(!isNight);
            mIsNight = isNight;
        }
    }

    private void updateFooter() {
        // Returns at once if the fragment is detached. After 500 ms it compares the completely
        // visible positions with the outer adapter's range. If the first is 0 and the last is the
        // footer's position, the whole list fits, so the fixed bottom layout shows and the footer
        // row is hidden; otherwise the bottom layout is GONE and the footer row is shown.
        if (isAdded() == false) {
            return;
        }

        mAlarmListRecyclerView.postDelayed(() -> {
            try {
                int firstCompletelyVisibleItemPosition = 0;
                int lastCompletelyVisibleItemPosition = 0;

                if (mLinearLayoutManager != null) {
                    firstCompletelyVisibleItemPosition = mLinearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    lastCompletelyVisibleItemPosition = mLinearLayoutManager.findLastCompletelyVisibleItemPosition();
                } else if (mStaggeredGridLayoutManager != null) {
                    // In grid mode it uses the first span's first completely visible position and
                    // the last span's last completely visible position.
                    firstCompletelyVisibleItemPosition = mStaggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(null)[0];
                    int[] positions = mStaggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(null);
                    lastCompletelyVisibleItemPosition = positions[positions.length - 1];
                }

                if (firstCompletelyVisibleItemPosition == 0 && lastCompletelyVisibleItemPosition == mFooterRecyclerViewAdapter.getItemCount() - 1) {
                    // 목록 전체가 화면에 보이는 상태
                    mBottomLayout.setVisibility(View.VISIBLE);
                    mIsVisibleFooter = false;
                    // Only the footer position is rebound, so onBindFooterViewHolder picks up the
                    // new mIsVisibleFooter.
                    mFooterRecyclerViewAdapter.notifyItemChanged(mFooterRecyclerViewAdapter.getItemCount() - 1);
                } else {
                    mBottomLayout.setVisibility(View.GONE);
                    mIsVisibleFooter = true;
                    mFooterRecyclerViewAdapter.notifyItemChanged(mFooterRecyclerViewAdapter.getItemCount() - 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 500);
    }

    /**
     * Observes the outermost adapter; a full change, an insertion or a removal each refreshes the
     * empty view, the footer and, unforced, the background.
     */
    private RecyclerView.AdapterDataObserver mAdapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();

            updateEmptyView();
            updateFooter();
            updateBackground(false);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);

            updateEmptyView();
            updateFooter();
            updateBackground(false);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);

            updateEmptyView();
            updateFooter();
            updateBackground(false);
        }

        private void updateEmptyView() {
            // The empty view depends on the inner adapter alone, so the header and footer rows
            // never count. Next comes the same span clamp as in the pre-draw listener, without
            // invalidating assignments, and list mode skips it. Example: with 5 computed columns
            // and 3 items the span becomes 3; with 0 items it stays 5.
            boolean visibleEmptyView = mListAdapter.getItemCount() <= 0;
            mEmptyLayout.setVisibility(visibleEmptyView == true ? View.VISIBLE : View.GONE);

            int itemCount = mListAdapter.getItemCount();

            if (mSpanSize == 0) {
                try {
                    ExceptionTrackingManager.logException(new RuntimeException("StaggeredGridLayoutManager SpanCount == 0"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mSpanSize = 1;
            }

            if (mStaggeredGridLayoutManager != null) {
                if (itemCount > 0 && itemCount < mSpanSize) {
                    mStaggeredGridLayoutManager.setSpanCount(itemCount);
                    mListAdapter.setSpanCount(itemCount);
                } else {
                    mStaggeredGridLayoutManager.setSpanCount(mSpanSize);
                    mListAdapter.setSpanCount(mSpanSize);
                }
            }
        }
    };

    /**
     * Used only in grid mode. It shifts each card sideways inside its column so the row of cards
     * is centred in the RecyclerView's width.
     */
    private class AlarmItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            try {
                int position = parent.getChildAdapterPosition(view);
                // The header at position 0, the footer at the last position, and a view with no
                // adapter position (-1) get no offset.
                if (position <= 0 || position >= mFooterRecyclerViewAdapter.getItemCount() - 1) {
                    return;
                }

                int spanIndex = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex(); // 그리드 아이템 위치(0~n-1)
                int spanCount = mStaggeredGridLayoutManager.getSpanCount(); // 그리드 갯수
                float space = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
                float childWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, getResources().getDisplayMetrics());
                float parentWidth = parent.getMeasuredWidth();

                // Example at density 2, width 1080 px, 3 columns: space 12, card 320. The base is
                // (1080 - 960 - 24) / 2 = 48 and the step per column is 320 + 6 - 360 = -34, so
                // left is 48, 14 and -20 for columns 0, 1 and 2. Setting right to -left moves the
                // view without changing its width.
                int left = (int) ((parentWidth - childWidth * spanCount - (spanCount - 1) * space) / 2
                        + (childWidth + space / 2 - parentWidth / spanCount) * spanIndex);

                outRect.left = left;
                outRect.right = -left;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports whether the floating action menu is open; returns true while the menu view has not
     * been found yet.
     */
    public boolean isFloatingMenuOpened() {
        if (mFloatingActionMenu != null) {
            return mFloatingActionMenu.isOpened();
        }
        return true;
    }

    public void setFloatingMenuClose() {
        // Closes the menu with animation; does nothing before the view is bound.
        if (mFloatingActionMenu != null) {
            mFloatingActionMenu.close(true);
        }
    }

    /**
     * Store-change listener. Its work is posted to mHandler, so the adapter is touched only from
     * that handler's looper. On/off changes go through setOnOffList and all others through
     * setList; both reload storage with the same arguments.
     */
    private CommonUtil.OnChangeAlarmListListener mOnChangeAlarmListListener = new CommonUtil.OnChangeAlarmListListener() {
        @Override
        public void onChanged(boolean isOnOffChanged) {
            mHandler.post(() -> {
                if (mListAdapter != null) {
                    if (isOnOffChanged == true) {
                        mListAdapter.setOnOffList(CommonUtil.getAlarmList(getContext(), true, true));
                    } else {
                        mListAdapter.setList(CommonUtil.getAlarmList(getContext(), true, true));
                    }
                }
            });
        }
    };
}
