package com.telteria.location;

/**
 * Sampling mode returned by getSampleType: TIME samples by interval, DISTANCE by movement.
 */
public enum ProviderType {
    TIME,     //根据时间
    DISTANCE//根据位移
}
