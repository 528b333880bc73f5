/* Stand-in for the Tnk publisher SDK (not served here): only the members the app calls. */
package com.tnkfactory.ad;

public interface TnkAdListener {
    void onShow();

    void onLoad();

    void onFailure(int errorCode);

    void onClose(int type);
}
