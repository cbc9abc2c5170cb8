package com.telteria.location;

import com.telteria.client.SyncError;

/**
 * This class is used with CircleQuery to get events when keys enter, leave or move within the
 * query area, and when the query is ready or fails.
 */
public interface CircleQueryListener {

    /**
     * onKeyEntered() is called when a key enters the search area. The location to that key is the parameter passed
     * in.
     *
     * @param key The key of the location that entered the search area
     * @param result the latest location from key
     */
    void onKeyEntered(String key, Position result);

    /**
     * onKeyExited() is called when a key exits the search area. This method will get called if the key previously
     * entered the search area.
     *
     * @param key The key of the location that left the search area
     */
    void onKeyExited(String key);

    /**
     * onKeyMoved() is called when the location of a key inside the search area changes.
     *
     * @param key The key of the location whose data changed
     * @param result the latest location from key
     */
    void onKeyMoved(String key, Position result);

    /**
     * onCircleQueryReady() is called when the initial query has been loaded and all of the onKeyEntered callbacks have been called.
     * This method may be called immediately if the locations are already loaded.
     */
    void onCircleQueryReady();

    /**
     * onCircleQueryError() is called if an error occurred while loading the query data.
     *
     * @param error A description of the error
     */
    void onCircleQueryError(SyncError error);
}
