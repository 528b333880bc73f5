/*
 * Sets up the Mintegral SDK and opens its app wall, keeping the unit id and the wall properties in
 * static fields that every call shares. init must run first: it passes consent, initializes the
 * SDK and stores the unit id that preloadAppWall and getAppWallProperties read. showAppWall builds
 * a wall handler from the cached properties, which getAppWallProperties creates from the stored
 * unit id on first use.
 */
package com.mopub.nativeads;

import android.content.Context;

import com.talralin.gdpr.ADXGDPR;
import com.mintegral.msdk.MIntegralConstans;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MtgWallHandler;

import java.util.HashMap;
import java.util.Map;

public class AppWallFactory {

    private static String mUnitId;
    private static Map<String, Object> mAppWallProperties;

    public static void init(Context context, String appId, String unitId){
        MIntegralConstans.INIT_UA_IN = false;
        MIntegralSDK mIntegralSDK = MIntegralSDKFactory.getMIntegralSDK();
        // Share user info with the SDK only when GDPR consent was not denied
        if(ADXGDPR.getResultGDPR(context.getApplicationContext()) == ADXGDPR.ADXConsentState.ADXConsentStateDenied.ordinal()) {
            mIntegralSDK.setUserPrivateInfoType(context.getApplicationContext(), "authority_all_info", 0);
        } else {
            // Any result other than the denied ordinal, including an undecided one, passes 1.
            mIntegralSDK.setUserPrivateInfoType(context.getApplicationContext(), "authority_all_info", 1);
        }
        Map<String, String> map = mIntegralSDK.getMTGConfigurationMap(appId, "YOUR_MINTEGRAL_APP_KEY");
        mIntegralSDK.init(map, context);
        // Stored last, after SDK init; until init runs, preload and the wall see a null unit id.
        mUnitId = unitId;
    }
    public static void preloadAppWall(){
        MIntegralSDK mIntegralSDK = MIntegralSDKFactory.getMIntegralSDK();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("layout_type", 3);
        map.put("unit_id", mUnitId);
        mIntegralSDK.preload(map);
    }

    public static void showAppWall(final Context context){
        // Any exception while building or starting the wall is caught and dropped, so a failed
        // show returns with no signal.
        try {
            MtgWallHandler mtgHandler = new MtgWallHandler(getAppWallProperties(),
                    context);
            mtgHandler.startWall();
        }catch (Exception e){}
    }
    public static Map<String, Object> getAppWallProperties() {
        // Built once; a later init with another unit id keeps the old properties unless
        // setAppWallProperties replaces them or sets null.
        if(mAppWallProperties == null){
            mAppWallProperties = MtgWallHandler.getWallProperties(mUnitId);
        }
        return mAppWallProperties;
    }

    public static void setAppWallProperties(Map<String, Object> AppWallProperties) {
        mAppWallProperties = AppWallProperties;
    }
}
