package com.talralin.ads.common;

/**
 * One network's adapter, made by AdController from the class name that the mediation server
 * names. The controller hands it the ad unit (slot) it loads for and that network's entry of the
 * mediation answer before it loads.
 */
public abstract class CustomEvent {
    protected String mAdxUnitId;
    protected MediationData mMediationData;

    public void setMediationData(String adxUnitId, MediationData mediationData) {
        mAdxUnitId = adxUnitId;
        mMediationData = mediationData;
    }

    public MediationData getMediationData() {
        return mMediationData;
    }
}
