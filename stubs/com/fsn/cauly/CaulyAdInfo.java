/* Stand-in for the Cauly ad SDK (a vendor jar, not served): only the members the app calls. */
package com.fsn.cauly;

public class CaulyAdInfo {
    final String appCode;

    CaulyAdInfo(String appCode) {
        this.appCode = appCode;
    }
}
