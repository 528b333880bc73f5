/*
 * Checked exception for a failed server call; getMessage returns its own stored string rather than
 * the superclass message.
 */
package com.Rennovio.Adon.SDK;

/**
 * Class for connection Exception
 *
 */
public class VTimeSDKServiceUnavailableException extends Exception {
	private static final long serialVersionUID = 5231379959825858930L;
	private final String msg;

	public VTimeSDKServiceUnavailableException (String s) {
		msg = s;
	}
	public String getMessage() {
        return msg;
    }

}
