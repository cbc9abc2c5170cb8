package com.telteria.location;

import com.telteria.client.SyncError;

/**
 * Implement this interface in order to be notified of the result of a location operation.
 */
public interface CompletionListener {

    /**
     * Called if the operation failed.
     *
     * @param error the error that occurred
     */
    void onCancelled(SyncError error);

    /**
     * Called once the operation has completed.
     */
    void onComplete();
}
