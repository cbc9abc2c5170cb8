/*
 * Shows one media item full screen inside the preview screen. onCreateView reads a MediaInfo from
 * the arguments under "data" and loads its url into a PDZoomView, and a tap closes the hosting
 * activity. The controller listener clears the view's other click listeners when the final image
 * is set or loading fails, leaving the PDZoomView tap handler in place. The private helpers
 * forward to PeopleExternalPreviewActivity and do nothing when the fragment is attached to any
 * other activity.
 */
package com.obronor.edit.ui.news.detail;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.controller.BaseControllerListener;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.obronor.edit.R;
import com.obronor.edit.bean.data.MediaInfo;

public class ImageFragment extends Fragment {

    private MediaInfo media;
    private Activity activity;

    /**
     * Keeps the activity so the helpers can check its class before forwarding calls.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = activity;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getArguments() must be non-null here; a missing "data" entry leaves the inflated view
        // empty with no handlers set.
        media = getArguments().getParcelable("data");
        View contentView = inflater.inflate(R.layout.fragment_img, container, false);
        final PDZoomView imageView = (PDZoomView) contentView.findViewById(R.id.preview_image);

        if (media != null) {
            String path = media.getUrl();
            imageView.loadView(path, R.drawable.pic_default_new);
            // Goes through PDZoomView's own tap detection, so only a press that moves at most 20
            // pixels closes the preview.
            imageView.setPDClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            imageView.setControllerListener(new BaseControllerListener() {
                @Override
                public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
                    imageView.setOnClickListener(null);
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    imageView.setOnDraweeClickListener(null);
                }
            });
        }
        return contentView;
    }


    /**
     * Each helper acts only when the host is PeopleExternalPreviewActivity, so a call from any
     * other host is silently ignored.
     */
    private void dismissDialog() {
        if (activity instanceof PeopleExternalPreviewActivity) {
            PeopleExternalPreviewActivity previewActivity = (PeopleExternalPreviewActivity) activity;
            previewActivity.dismissDialog();
        }
    }

    private void showPleaseDialog() {
        if (activity instanceof PeopleExternalPreviewActivity) {
            PeopleExternalPreviewActivity previewActivity = (PeopleExternalPreviewActivity) activity;
            previewActivity.showPleaseDialog();
        }
    }

    private void finish() {
        if (activity instanceof PeopleExternalPreviewActivity) {
            PeopleExternalPreviewActivity previewActivity = (PeopleExternalPreviewActivity) activity;
            previewActivity.finish();
        }
    }

    private void displayLongPic(Bitmap bmp, SubsamplingScaleImageView longImg) {
        // 设置快速缩放是否可用。
        longImg.setQuickScaleEnabled(true);
        // 设置缩放是否可用。
        longImg.setZoomEnabled(true);
        // 设置图片上下左右拖动是否可用。
        longImg.setPanEnabled(true);
        //设置双击放大或缩小动画的持续时间
        longImg.setDoubleTapZoomDuration(100);
        //最小的比例缩放类型
        longImg.setMinimumScaleType(2);
        //设置双击缩放的DPI
        longImg.setDoubleTapZoomDpi(2);
        // Passes the bitmap with an explicit initial state of scale 0, centre (0, 0) and
        // orientation 0.
        longImg.setImage(ImageSource.cachedBitmap(bmp), new ImageViewState(0, new PointF(0, 0), 0));
    }


}
