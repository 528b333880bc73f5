/*
 * On each broadcast, injects the event tracker and creates a fresh random session id. For the
 * show-pop action with a non-empty unit id extra, it asks the show-pop use case to show the pop
 * and open the feed, passing the intent's data and a notification entry point. Click tracking runs
 * for every received intent, whatever its action, and is tagged with the same session id as any
 * show request.
 */
package com.zenvitec.buzzad.benefit.pop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.ParcelUuid;

import com.zenvitec.buzzad.benefit.pop.application.BuzzAdPopInternal;
import com.zenvitec.buzzad.benefit.pop.application.ShowPopParam;
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker;
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Handles clicks on the pop service notification and tracks them.
 */
public class PopNotificationReceiver extends BroadcastReceiver {
    public static final String ACTION_SHOW_POP_AND_OPEN_FEED = "com.zenvitec.buzzad.benefit.pop.PopNotificationReceiver.ACTION_SHOW_POP_AND_OPEN_FEED";
    public static final String EXTRA_UNIT_ID = "com.zenvitec.buzzad.benefit.pop.PopNotificationReceiver.EXTRA_UNIT_ID";

    @Inject
    PopEventTracker popEventTracker;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Must run first because popEventTracker is only filled here and is used at the end of
        // onReceive.
        BuzzAdPopInternal.getComponent().inject(PopNotificationReceiver.this);

        ParcelUuid currentSessionId = new ParcelUuid(UUID.randomUUID());
        String action = intent.getAction();

        if(ACTION_SHOW_POP_AND_OPEN_FEED.equals(action)) {
            String unitId = intent.getStringExtra(EXTRA_UNIT_ID);

            // The entry point carries the session id, which links the feed opening to the tracked
            // click.
            EntryPoint entryPoint = new EntryPoint(EntryPoint.Type.POP_SERVICE_NOTI, null, currentSessionId);
            // The unit id is only checked for presence and is not passed on; the ShowPopParam
            // carries intent.getData() instead.
            if (hasUnitId(unitId)) {
                showPop(new ShowPopParam(intent.getData(), entryPoint, null));
            }
        }

        // Outside the action check, so intents with other actions or with no unit id are still
        // tracked as notification clicks.
        trackNotificationClick(currentSessionId);
    }

    private boolean hasUnitId(String unitId) {
        return unitId != null && !unitId.isEmpty();
    }

    private void showPop(ShowPopParam param) {
        BuzzAdPopInternal.getComponent().showPopUseCase().showPopAndOpenFeed(param);
    }

    private void trackNotificationClick(ParcelUuid sessionId) {
        Map<String, String> properties = new HashMap<>();
        properties.put(PopEventTracker.EventAttributeKey.POP_SESSION_ID.toString(), sessionId.toString());
        popEventTracker.trackEvent(PopEventTracker.EventType.POP_SERVICE_NOTI_CLICK, PopEventTracker.EventName.NOTIFICATION, properties);
    }
}
