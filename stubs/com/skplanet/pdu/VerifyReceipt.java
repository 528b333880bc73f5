package com.skplanet.pdu;

/**
 * Stand-in for the T store IAP plugin's VerifyReceipt message (a vendor jar, not served): no code in the build
 * reads its fields yet, so it has none.
 */
public class VerifyReceipt {
}
