/*
 * Lazily creates one shared instance and, inside it, the root SyncReference, which is fetched on
 * first use and again after reset.
 */
package com.ralrobex.business.telteria;

import com.telteria.client.SyncDatabase;
import com.telteria.client.SyncReference;

/**
 * Holds the root reference of the location database for the screens that share positions.
 */
public class WLocationUtil {
    private static WLocationUtil sInstance;
    private SyncReference mReference;

    public static synchronized WLocationUtil getInstance() {
        if (sInstance == null) {
            sInstance = new WLocationUtil();
        }
        return sInstance;
    }

    public SyncReference getReferece() {
        if (mReference == null) {
            // Fetched only while null, so all callers share one reference until reset clears it.
            mReference = SyncDatabase.getInstance().getReference();
        }
        return mReference;
    }

    public void reset() {
        mReference = null;
    }
}
