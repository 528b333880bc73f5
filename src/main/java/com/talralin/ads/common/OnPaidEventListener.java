package com.talralin.ads.common;

public interface OnPaidEventListener {
    void onPaidEvent(double ecpm);
}
