/*
 * Single-method callback that receives a pending action as an int code.
 */
package com.obronor.edit.ui;

public interface ActionListener {
    void onPendingAction(int pendingAction);
}
