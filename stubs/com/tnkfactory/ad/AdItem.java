/* Stand-in for the Tnk publisher SDK (not served here): only the members the app calls. */
package com.tnkfactory.ad;

public abstract class AdItem {
    public abstract boolean isLoaded();
}
