/*
 * Stands in for the realtime database client SDK's value listener (not to be had here).
 */
package com.telteria.client;

public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(SyncError error);
}
