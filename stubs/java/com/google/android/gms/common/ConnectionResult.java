/*
 * Stand-in for old Google Play Services' com.google.android.gms.common.ConnectionResult (pre-6.5
 * client API, served by no registry). Only the result code is kept.
 */
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
