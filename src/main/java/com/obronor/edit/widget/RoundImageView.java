/*
 * Sets circular rounding on the Fresco drawee hierarchy in each constructor, so the image is drawn
 * cut to a circle.
 */
package com.obronor.edit.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A round avatar; a SimpleDraweeView so that ImageUtils can load into it.
 */
public class RoundImageView extends SimpleDraweeView {

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super, so it replaces any rounding the XML attributes configured.
        getHierarchy().setRoundingParams(RoundingParams.asCircle());
    }
}
