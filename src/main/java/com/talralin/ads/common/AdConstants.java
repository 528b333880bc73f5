package com.talralin.ads.common;

public class AdConstants {
    /**
     * Banner sizes, in the order of BannerAd's adxAdSize layout attribute.
     */
    public enum BANNER_AD_SIZE {
        AD_SIZE_320x50,
        AD_SIZE_300x250,
        AD_SIZE_320x100,
        AD_SIZE_728x90
    }
}
