/* Stand-in for the Criteo publisher SDK (not served here): only the members the app calls. */
package com.criteo.publisher;

public interface BidResponseListener {
    void onResponse(Bid bid);
}
