/* Stand-in for the AdPie SDK (not served here): only the members the app calls. */
package com.tellalin.adpie.sdk.videoads;

public enum FinishState {
    COMPLETED, SKIPPED
}
