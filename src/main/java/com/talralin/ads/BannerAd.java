package com.talralin.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 알람 목록 위의 배너 광고 자리입니다. 광고를 불러오는 일은 ADX 광고 라이브러리가 맡습니다.
 */
public class BannerAd extends FrameLayout {

    public BannerAd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
