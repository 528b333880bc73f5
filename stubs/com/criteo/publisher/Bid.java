/* Stand-in for the Criteo publisher SDK (not served here): only the members the app calls. */
package com.criteo.publisher;

/**
 * A bid for one ad request: the creative it would show.
 */
public class Bid {
    final String displayUrl;

    Bid(String displayUrl) {
        this.displayUrl = displayUrl;
    }
}
