/* Stand-in for the TAMedia ad SDK (a vendor jar, not served): only the members the app calls. */
package com.ixvinix.pt.adp.view;

public enum ErrorCode {
    INTERNAL_ERROR, INVALID_REQUEST, NETWORK_ERROR, NO_FILL
}
