// Stand-in for PictureSelector 2.x's long-image ImageViewState (not served by Maven Central):
// the scale, centre and orientation a SubsamplingScaleImageView starts from.
package com.luck.picture.lib.widget.longimage;

import android.graphics.PointF;

public class ImageViewState {
    private final float mScale;
    private final PointF mCenter;
    private final int mOrientation;

    /**
     * Only the orientation is used here, not the scale or centre.
     */
    public ImageViewState(float scale, PointF center, int orientation) {
        mScale = scale;
        mCenter = center;
        mOrientation = orientation;
    }

    public int getOrientation() {
        return mOrientation;
    }
}
