/*
 * Robolectric shadow that answers true whenever Fresco's pipeline configuration asks whether
 * native code is disabled, whatever value its builder was given.
 */
package com.obronor.edit;

import com.facebook.imagepipeline.core.ImagePipelineExperiments;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host can't load Fresco's native memory chunks or transcoder: the pipeline takes its Java
 * ones (buffer memory chunks, the Java transcoder), as on a device without native code.
 */
@Implements(ImagePipelineExperiments.class)
public class ShadowImagePipelineExperiments {

    @Implementation
    protected boolean isNativeCodeDisabled() {
        return true;
    }
}
