/*
 * Declares one callback that takes an integer status and returns an integer, with the meaning left
 * to implementers.
 */
package com.obronor.edit.ui;

public interface StatusListener {
    int notifyStatus(int status);
}
