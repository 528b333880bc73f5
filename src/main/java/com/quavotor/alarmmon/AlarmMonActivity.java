package com.quavotor.alarmmon;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quavotor.alarmmon.ui.alarmlist.AlarmListFragment;
import com.quavotor.alarmmon.ui.stamplist.AlarmHistoryCursorAdapter;
import com.quavotor.alarmmon.ui.stamplist.AlarmHistoryDetailActivity;
import com.quavotor.alarmmon.ui.stamplist.AlarmHistoryFragment;
import com.quavotor.alarmmon.ui.store.StoreFragment;

/**
 * 메인 화면입니다. 하단 네비게이션으로 알람 목록, 알람 기록, 상점 탭을 오갑니다.
 */
public class AlarmMonActivity extends BaseActivity {

    public static final int TAB_ALARM_LIST = 0;
    public static final int TAB_ALARM_HISTORY = 1;
    public static final int TAB_STORE = 2;

    private static final int[] TAB_MENU_IDS = {R.id.tab_alarm_list, R.id.tab_alarm_history, R.id.tab_store};

    private BottomNavigationView mBottomNavigation;
    private boolean mIsBottomNavigationHidden;
    private int mCurrentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_mon);

        mBottomNavigation = findViewById(R.id.bottomNavigation);
        mBottomNavigation.setOnItemSelectedListener(item -> {
            selectTab(indexOf(item));
            return true;
        });
        mBottomNavigation.setOnItemReselectedListener(item -> {
            BaseFragment fragment = getTab(indexOf(item));
            if (fragment != null) {
                fragment.refresh();
            }
        });
        selectTab(savedInstanceState != null ? savedInstanceState.getInt("CurrentTab", TAB_ALARM_LIST) : TAB_ALARM_LIST);

        // 알람 목록이 보내는 딥 링크 alarmmon://goAlarmMonStore;캐릭터 번호 는 스토어 탭을 열고, 그 캐릭터를 스토어에 알립니다.
        String link = getIntent().getDataString();
        if (link != null && link.startsWith("alarmmon://goAlarmMonStore")) {
            getIntent().putExtra("ExtraGoShopMonsterDetail", link.contains(";") ? Integer.parseInt(link.substring(link.indexOf(';') + 1)) : -1);
            selectTab(TAB_STORE);
        }

        // 알람을 끈 화면(PlatformEngine)이 넘긴 기록 ExtraStampId 의 결과 화면을 엽니다. 다시 만들어질 때 또 열지 않도록 extra 는 지웁니다.
        long stampId = getIntent().getLongExtra("ExtraStampId", -1);
        if (stampId != -1) {
            getIntent().removeExtra("ExtraStampId");
            // 기록은 알람 기록 탭의 어댑터로 읽습니다: 주 머리글이 아닌 줄에서 getItem 이 커서를 그 기록으로 옮깁니다.
            AlarmHistoryCursorAdapter stamps = new AlarmHistoryCursorAdapter(this, null);
            stamps.notifyDataSetChanged();
            for (int i = 0; i < stamps.getCount(); i++) {
                if (stamps.getItem(i) instanceof Cursor && stamps.getItemObject().getId() == stampId) {
                    startActivity(new Intent(this, AlarmHistoryDetailActivity.class)
                            .putExtra(AlarmHistoryDetailActivity.EXTRA_STAMP_ITEM, stamps.getItemObject())
                            .putExtra(AlarmHistoryDetailActivity.EXTRA_IS_CALLED_FROM_ALARM, true)
                            .putExtra("ExtraTurnaroundTime", getIntent().getIntExtra("ExtraTurnaroundTime", 0)));
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("CurrentTab", mCurrentTab);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseFragment fragment = getTab(mCurrentTab);
        if (fragment != null) {
            fragment.resume();
        }
    }

    @Override
    protected void onPause() {
        BaseFragment fragment = getTab(mCurrentTab);
        if (fragment != null) {
            fragment.pause();
        }
        super.onPause();
    }

    /**
     * 탭의 화면을 만듭니다.
     */
    protected BaseFragment createTab(int index) {
        if (index == TAB_ALARM_LIST) {
            return AlarmListFragment.newInstance();
        }
        if (index == TAB_ALARM_HISTORY) {
            return new AlarmHistoryFragment();
        }
        if (index == TAB_STORE) {
            return new StoreFragment();
        }
        return new BaseFragment();
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    public void selectTab(int index) {
        if (index == mCurrentTab) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        BaseFragment current = getTab(mCurrentTab);
        if (current != null) {
            current.willBeHidden();
            transaction.hide(current);
        }
        BaseFragment next = getTab(index);
        if (next == null) {
            next = createTab(index);
            transaction.add(R.id.fragmentContainer, next, tagOf(index));
        } else {
            transaction.show(next);
        }
        transaction.setPrimaryNavigationFragment(next);
        transaction.commitNow();
        next.willBeDisplayed();
        mCurrentTab = index;
        if (mBottomNavigation.getSelectedItemId() != TAB_MENU_IDS[index]) {
            mBottomNavigation.setSelectedItemId(TAB_MENU_IDS[index]);
        }
        restoreBottomNavigation();
    }

    public BaseFragment getTab(int index) {
        if (index < 0) {
            return null;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tagOf(index));
        return fragment instanceof BaseFragment ? (BaseFragment) fragment : null;
    }

    /**
     * 하단 네비게이션을 숨깁니다. 이미 숨겨져 있으면 false 를 돌려줍니다.
     */
    public boolean hideBottomNavigation() {
        if (mIsBottomNavigationHidden) {
            return false;
        }
        mIsBottomNavigationHidden = true;
        mBottomNavigation.animate().translationY(mBottomNavigation.getHeight()).setDuration(300).start();
        return true;
    }

    /**
     * 숨긴 하단 네비게이션을 다시 보입니다. 이미 보이고 있으면 false 를 돌려줍니다.
     */
    public boolean restoreBottomNavigation() {
        if (!mIsBottomNavigationHidden) {
            return false;
        }
        mIsBottomNavigationHidden = false;
        mBottomNavigation.animate().translationY(0).setDuration(300).start();
        return true;
    }

    public boolean isBottomNavigationHidden() {
        return mIsBottomNavigationHidden;
    }

    private static int indexOf(MenuItem item) {
        for (int i = 0; i < TAB_MENU_IDS.length; i++) {
            if (TAB_MENU_IDS[i] == item.getItemId()) {
                return i;
            }
        }
        return TAB_ALARM_LIST;
    }

    private static String tagOf(int index) {
        return "tab" + index;
    }
}
