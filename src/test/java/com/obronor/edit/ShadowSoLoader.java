/*
 * Replaces SoLoader.init under Robolectric: the context and flags are ignored, and the loader is
 * only switched to test mode instead of being initialised.
 */
package com.obronor.edit;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host can't load Android .so files: Fresco's native loader runs in test mode.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, int flags) {
        SoLoader.setInTestMode();
    }
}
