package com.zenvitec.buzzad.benefit.presentation.notification;

import android.text.TextUtils;

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase;
import com.zenvitec.buzzad.benefit.core.models.Notification;
import com.zenvitec.buzzad.benefit.notification.R;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Serializable notification settings built through Builder; extra values must themselves be
 * Serializable.
 */
public class NotificationConfig implements Serializable {
    private static final String TAG = "NotificationConfig";
    private static final long serialVersionUID = 1;

    private final boolean openFeedFromLaunchActivity;
    private final int iconResourceId;
    /**
     * The Builder's own map is passed in without a copy, so later putExtra calls on the same
     * Builder also change configs it already built.
     */
    private final Map<String, Serializable> extra;
    private int notificationId;
    private Notification.Importance importance;

    NotificationConfig(boolean openFeedFromLaunchActivity, int iconResourceId, Map<String,
            Serializable> extra, int notificationId, Notification.Importance importance) {
        this.openFeedFromLaunchActivity = openFeedFromLaunchActivity;
        this.iconResourceId = iconResourceId;
        this.extra = extra;
        this.notificationId = notificationId;
        this.importance = importance;
    }

    /**
     * 추가로 설정된 extra값들을 가져온다.
     * @return Extra값들의 Map
     */
    public Map<String, Serializable> getExtra() {
        return extra;
    }

    /**
     * Reads the feed unit id from the global BuzzAdBenefitBase config at call time, not from this
     * object, so it reflects the current SDK setup.
     */
    public String getFeedUnitId() {
        FeedConfig feedConfig = BuzzAdBenefitBase.getInstance().config.getUnitConfig(FeedConfig.class);
        // Fails fast with IllegalStateException when no feed unit is configured, rather than
        // returning null.
        if(feedConfig == null) {
            throw new IllegalStateException("Can't find feed unit config");
        }

        String feedUnitId = feedConfig.getUnitId();
        // An empty or null unit id is treated the same as a missing config.
        if(TextUtils.isEmpty(feedUnitId)) {
            throw new IllegalStateException("Can't find feed unit id");
        }
        return feedUnitId;
    }

    /**
     * @return 푸시 알림 아이콘
     */
    public int getIconResourceId() {
        return iconResourceId;
    }

    public Notification.Importance getImportance() {
        return importance;
    }

    /**
     * Android Notification 아이디.
     * @return android notification id.
     */
    public int getNotificationId() {
        return notificationId;
    }

    /**
     * @return Launch Activity를 거쳐서 피드를 여는지 여부
     */
    public boolean isOpenFeedFromLaunchActivity() {
        return openFeedFromLaunchActivity;
    }

    /**
     * Defaults: feed opened directly, alarm clock icon, fixed notification id and Default
     * importance. Reusing the same id makes a new notification replace the previous one.
     */
    public static class Builder {

        private boolean openFeedFromLaunchActivity = false;
        private int iconResourceId = R.drawable.benefit_notiplus_icon_alarm_clock;
        private int notificationId = 987654321;
        private Notification.Importance importance = Notification.Importance.Default;

        private final Map<String, Serializable> extra = new HashMap<>();

        public NotificationConfig build() {
            return new NotificationConfig(
                    openFeedFromLaunchActivity,
                    iconResourceId,
                    extra,
                    notificationId,
                    importance
            );
        }

        /**
         * @param resId 푸시 알림 아이콘
         * @return builder
         */
        public Builder iconResourceId(int resId) {
            this.iconResourceId = resId;
            return this;
        }

        /**
         * notification 중요도
         * @param importance
         * @return builder
         */
        public Builder importance(Notification.Importance importance) {
            this.importance = importance;
            return this;
        }

        public Builder notificationId(int notificationId) {
            this.notificationId = notificationId;
            return this;
        }

        /**
         * Push 클릭 후 Launch Activity를 거쳐서 피드를 열지 설정한다.
         * @param useFeedActivity
         * @return builder
         */
        public Builder openFeedFromLaunchActivity(boolean useFeedActivity) {
            this.openFeedFromLaunchActivity = useFeedActivity;
            return this;
        }

        /**
         * Push extra 값을 설정한다.
         * @param key 키
         * @param value 값
         * @return builder
         */
        public Builder putExtra(String key, Serializable value) {
            // A repeated key overwrites the earlier value, as with any HashMap.
            this.extra.put(key, value);
            return this;
        }
    }
}
