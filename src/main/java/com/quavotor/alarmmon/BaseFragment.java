package com.quavotor.alarmmon;

import androidx.fragment.app.Fragment;

/**
 * AlarmMonActivity 의 탭 화면이 상속하는 기본 Fragment 입니다.
 * 탭이 다시 눌리면 refresh, 탭이 바뀌면 willBeDisplayed / willBeHidden,
 * 화면이 멈추고 다시 시작되면 pause / resume 이 불립니다.
 */
public class BaseFragment extends Fragment {

    public void refresh() {
    }

    public void willBeDisplayed() {
    }

    public void willBeHidden() {
    }

    public void pause() {
    }

    public void resume() {
    }
}
