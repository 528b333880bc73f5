/*
 * Stand-in for the Facebook SDK's LoginManager (a sign-in service, not rebuilt here): the app holds no Facebook
 * session, so logging out has nothing to close.
 */
package com.facebook.login;

public class LoginManager {

    private static final LoginManager sInstance = new LoginManager();

    public static LoginManager getInstance() {
        return sInstance;
    }

    public void logOut() {
    }
}
