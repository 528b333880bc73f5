package com.quavotor.alarmmon.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 프래그먼트가 붙어 있는 동안에만 메시지를 처리하는 핸들러입니다.
 * 떨어져 있는 동안 온 메시지는 모아 두었다가 다시 붙으면 보낸 순서대로 처리합니다.
 */
public abstract class FragmentPauseHandler extends Handler {

    private final List<Message> mHeldMessages = new ArrayList<>();
    private Fragment mFragment;

    public FragmentPauseHandler() {
        super(Looper.getMainLooper());
    }

    public final void onAttach(Fragment fragment) {
        mFragment = fragment;
        while (!mHeldMessages.isEmpty()) {
            sendMessage(mHeldMessages.remove(0));
        }
    }

    public final void onDetach(Fragment fragment) {
        mFragment = null;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (mFragment == null) {
            Message held = Message.obtain();
            held.copyFrom(msg);
            mHeldMessages.add(held);
        } else {
            executeMessage(msg);
        }
    }

    protected abstract void executeMessage(Message msg);
}
