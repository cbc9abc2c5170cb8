/*
 * Makes FadeDrawable.setTransitionDuration do nothing under Robolectric, so every duration a
 * caller passes is dropped instead of being applied to the fade.
 */
package com.obronor.edit;

import com.facebook.drawee.drawable.FadeDrawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDrawable;

/**
 * The host redraws a window only for a screenshot, so a drawee's fade-in would be drawn at its
 * first frame: fades are instant.
 */
@Implements(FadeDrawable.class)
public class ShadowFadeDrawable extends ShadowDrawable {

    @Implementation
    protected void setTransitionDuration(int durationMs) {
    }
}
