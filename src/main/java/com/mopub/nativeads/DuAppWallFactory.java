/*
 * Registers a DuAd offer wall for a unit id and later opens the offer-wall screen for that id.
 * init must run before showAppWall, because showAppWall parses the stored id as an integer. Any
 * exception in either method is caught and ignored, so callers never learn of a failed start.
 */
package com.mopub.nativeads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.duapps.ad.base.DuAdNetwork;
import com.duapps.ad.offerwall.ui.OfferWallAct;

/**
 * App Wall factory class
 */
public class DuAppWallFactory {

    private static String mUnitId;

    public static void init(Context context, String unitId) {
        try {
            // The unit id becomes the pid of the single offerwall entry, so "123" gives
            // {"offerwall":[{"pid":"123"}]}.
            DuAdNetwork.init(context, String.format("{\"offerwall\":[{\"pid\":\"%s\"}]}", unitId));
        } catch (Exception ignore) {}

        // The id is stored even when network init threw.
        mUnitId = unitId;
    }

    public static void showAppWall(Context context) {
        try {
            Intent intent = new Intent(context, OfferWallAct.class);
            // Starting an activity from a non-Activity context such as the application needs
            // FLAG_ACTIVITY_NEW_TASK.
            if(!(context instanceof Activity)){
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            Bundle args = new Bundle();
            // A null or non-numeric id makes parseInt throw, so nothing opens.
            int portal = Integer.parseInt(mUnitId);
            args.putInt("pid", portal);
            intent.putExtras(args);
            context.startActivity(intent);
        } catch (Exception ignore) {
        }
    }
}
