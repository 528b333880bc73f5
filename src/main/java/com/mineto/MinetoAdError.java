/*
 * Immutable holder for one ad error message string, read through getErrorMsg.
 */
package com.mineto;

public class MinetoAdError {

    private String errorMsg;

    public MinetoAdError(String msg) {
        this.errorMsg = msg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
