package com.quavotor.alarmmon.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 추천 캐릭터 한 칸의 뷰입니다.
 */
public class RecommendViewHolder {
    public View layout;
    public ImageView characterImageView;
    public TextView characterNameTextView;
    public View currencyView;
    public TextView priceTextView;
    public View freePriceTextView;
    public TextView hitCountTextView;
}
