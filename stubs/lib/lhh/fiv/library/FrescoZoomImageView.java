// Stand-in for FrescoImageView's FrescoZoomImageView (lib.lhh.fiv.library, not served by Maven Central):
// a Fresco SimpleDraweeView that loads a url over a placeholder, zooms by pinch and reports taps.
package lib.lhh.fiv.library;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.io.File;

public class FrescoZoomImageView extends SimpleDraweeView {
    private static final float MAX_SCALE = 4f;
    private Uri mUri;
    private ControllerListener<? super ImageInfo> mControllerListener;
    private OnClickListener mDraweeClickListener;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mTapDetector;

    public FrescoZoomImageView(Context context) {
        super(context);
        init(context);
    }

    public FrescoZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FrescoZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = Math.max(1f, Math.min(MAX_SCALE, getScaleX() * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
        mTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mDraweeClickListener != null) {
                    mDraweeClickListener.onClick(FrescoZoomImageView.this);
                }
                return true;
            }
        });
    }

    /** Shows defaultRes, then the image at url (a web url, a content/file uri or a plain file path). */
    public void loadView(String url, int defaultRes) {
        getHierarchy().setPlaceholderImage(defaultRes);
        mUri = url == null ? null : url.startsWith("/") ? Uri.fromFile(new File(url)) : Uri.parse(url);
        load();
    }

    public void setControllerListener(ControllerListener<? super ImageInfo> listener) {
        mControllerListener = listener;
        if (mUri != null) {
            load();
        }
    }

    private void load() {
        setController(Fresco.newDraweeControllerBuilder()
                .setUri(mUri)
                .setControllerListener(mControllerListener)
                .setOldController(getController())
                .build());
    }

    public void setOnDraweeClickListener(OnClickListener listener) {
        mDraweeClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mTapDetector.onTouchEvent(event);
        super.onTouchEvent(event);
        return true;
    }
}
