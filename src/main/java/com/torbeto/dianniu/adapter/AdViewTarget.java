package com.torbeto.dianniu.adapter;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * Puts a loaded ad image into its ImageView at the view's full width, with the height that keeps
 * the image's aspect ratio.
 */
public class AdViewTarget extends BitmapImageViewTarget {

    public AdViewTarget(ImageView view) {
        super(view);
    }

    /**
     * For example, a 1080x360 image in a 720 px wide view makes the view 720 * 360 / 1080 = 240 px
     * high. The height is set on every load, since list rows are reused for ads of other sizes.
     */
    @Override
    protected void setResource(Bitmap resource) {
        int width = view.getWidth();
        if (resource != null && resource.getWidth() > 0 && width > 0) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = width * resource.getHeight() / resource.getWidth();
            view.setLayoutParams(params);
        }
        super.setResource(resource);
    }
}
