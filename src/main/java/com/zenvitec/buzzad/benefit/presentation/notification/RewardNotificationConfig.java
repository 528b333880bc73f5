/*
 * Holds the settings used by BuzzAdPush.showRewardNotification: icon resource, notification id,
 * importance and a map of Serializable extras. A Builder fills in defaults for the icon, id and
 * importance, and build passes its own extras map to the new config without copying it.
 */
package com.zenvitec.buzzad.benefit.presentation.notification;

import com.zenvitec.buzzad.benefit.core.models.Notification;
import com.zenvitec.buzzad.benefit.notification.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Config for showing reward notification.
 */
public class RewardNotificationConfig implements Serializable {
    private static final String TAG = RewardNotificationConfig.class.getSimpleName();

    private int notificationId;
    /**
     * Fixed at 1 so that serialized forms stay compatible as long as the field layout is
     * unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * This is the builder's own map, so calling putExtra again on the same builder after build
     * also changes configs already built.
     */
    private final Map<String, Serializable> extra;
    private final int iconResourceId;
    private Notification.Importance importance;


    RewardNotificationConfig(int iconResourceId, Map<String, Serializable> extra, int notificationId, Notification.Importance importance) {
        this.iconResourceId = iconResourceId;
        this.extra = extra;
        this.notificationId = notificationId;
        this.importance = importance;
    }

    public Map<String, Serializable> getExtra() {
        return extra;
    }

    public int getIconResourceId() {
        return iconResourceId;
    }

    public Notification.Importance getImportance() {
        return importance;
    }

    public int getNotificationId() {
        return notificationId;
    }

    /**
     * Builder for RewardNotificationConfig.
     */
    public static class Builder {
        private int iconResource = R.drawable.benefit_notiplus_icon_point_coin;
        /**
         * Used as the notification id unless notificationId is called.
         */
        private int defaultNotificationId = 987654322;
        private Notification.Importance defaultImportance = Notification.Importance.Low;

        private final Map<String, Serializable> extras = new HashMap<>();

        public RewardNotificationConfig build() {
            return new RewardNotificationConfig(iconResource, extras, defaultNotificationId, defaultImportance);
        }

        /**
         * A HashMap keeps one value per key, so putting an existing key replaces the earlier
         * value.
         */
        public Builder putExtra(String key, Serializable object) {
            this.extras.put(key, object);
            return this;
        }

        public Builder iconResourceId(int resouceId) {
            this.iconResource = resouceId;
            return this;
        }

        public Builder importance(Notification.Importance importance) {
            this.defaultImportance = importance;
            return this;
        }

        public Builder notificationId(int notificationId) {
            this.defaultNotificationId = notificationId;
            return this;
        }
    }
}
