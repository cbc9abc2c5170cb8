/*
 * Receives each updated path snapshot, null when a read finds nothing, or an error.
 */
package com.telteria.location;

import com.telteria.client.SyncError;

/**
 * 快照查询结果监听器
 */
public interface PathQueryListener {
    void onLocationResult(PathSnapshot snapshot);
    void onCancelled(SyncError syncError);
}
