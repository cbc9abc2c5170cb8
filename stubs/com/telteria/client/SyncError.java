/*
 * Stands in for the realtime database client SDK's error (not to be had here).
 */
package com.telteria.client;

public class SyncError {

    private final String mMessage;

    private SyncError(String message) {
        mMessage = message;
    }

    public static SyncError fromException(Throwable e) {
        return new SyncError(e.getMessage());
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public String toString() {
        return "SyncError: " + mMessage;
    }
}
