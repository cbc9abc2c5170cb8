package com.telteria.location;

public enum LocationType {

    LOCATION, PATH;

    /**
     * Get the LocationType for the given name.
     *
     * @param name the name of the LocationType
     * @return the matching LocationType
     */
    public static LocationType fromName(String name) {
        // An unknown name throws IllegalArgumentException, and a null name throws
        // NullPointerException.
        return LocationType.valueOf(name);
    }

    /**
     * Get all LocationType values
     */
    public static LocationType[] getAll() {
        return LocationType.values();
    }

}
