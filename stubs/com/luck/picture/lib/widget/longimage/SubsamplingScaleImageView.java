// Stand-in for PictureSelector 2.x's SubsamplingScaleImageView (not served by Maven Central): a plain
// ImageView showing the whole bitmap, turned to the state's orientation; no tiling or gestures.
package com.luck.picture.lib.widget.longimage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SubsamplingScaleImageView extends ImageView {
    private boolean mQuickScaleEnabled, mZoomEnabled, mPanEnabled;
    private int mDoubleTapZoomDuration, mMinimumScaleType, mDoubleTapZoomDpi;

    public SubsamplingScaleImageView(Context context) {
        super(context);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * These settings are only stored and never read here, while in the library they govern how the
     * view scales and answers gestures.
     */
    public void setQuickScaleEnabled(boolean enabled) {
        mQuickScaleEnabled = enabled;
    }

    public void setZoomEnabled(boolean enabled) {
        mZoomEnabled = enabled;
    }

    public void setPanEnabled(boolean enabled) {
        mPanEnabled = enabled;
    }

    public void setDoubleTapZoomDuration(int durationMs) {
        mDoubleTapZoomDuration = durationMs;
    }

    public void setMinimumScaleType(int scaleType) {
        mMinimumScaleType = scaleType;
    }

    public void setDoubleTapZoomDpi(int dpi) {
        mDoubleTapZoomDpi = dpi;
    }

    public void setImage(ImageSource source, ImageViewState state) {
        setScaleType(ScaleType.FIT_CENTER);
        setImageBitmap(source.getBitmap());
        if (state != null) {
            setRotation(state.getOrientation());
        }
    }
}
