/*
 * Pairs a position listener with a device key; equals and hashCode are not overridden, so the maps
 * and sets holding it match by instance.
 */
package com.telteria.location;

public  class ListenerKey {

    private TelteriaLocation.PositionListener listener;
    private String key;

    public ListenerKey(TelteriaLocation.PositionListener listener, String key) {
        this.listener = listener;
        this.key = key;
    }

    public TelteriaLocation.PositionListener getListener() {
        return listener;
    }

    public String getKey() {
        return key;
    }

}
