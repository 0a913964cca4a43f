package com.torbeto.dianniu.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.logical.GlobalContext;

import java.io.File;

/**
 * 图片加载（Glide）
 * 头像、广告图等服务器给出的是文件名，加载时拼上 GlobalContext.cdndownUrl；已是完整地址（含 http）的照原样加载。
 */
public class GlideLoadUtils {

    private static GlideLoadUtils instance;

    public static GlideLoadUtils getInstance() {
        if (instance == null) {
            instance = new GlideLoadUtils();
        }
        return instance;
    }

    /**
     * 显示头像，没有头像时显示默认头像
     *
     * @param headPic 头像文件名或地址
     */
    public void displayHeadImage(Context context, ImageView imageView, String headPic) {
        displayHead(context, imageView, headPic, 1f);
    }

    /**
     * 显示小头像：按控件一半的尺寸解码，省内存
     */
    public void displaySmallHeadImage(Context context, ImageView imageView, String headPic) {
        displayHead(context, imageView, headPic, 0.5f);
    }

    /**
     * @param sizeMultiplier share of the view's size the picture is decoded at
     */
    private void displayHead(Context context, ImageView imageView, String headPic, float sizeMultiplier) {
        if (!canLoad(context)) {
            return;
        }
        if (TextUtils.isEmpty(headPic)) {
            Glide.with(context).clear(imageView);
            imageView.setImageResource(R.drawable.default_head_icon);
            return;
        }
        Glide.with(context).load(toUrl(headPic))
                .apply(new RequestOptions().placeholder(R.drawable.default_head_icon)
                        .error(R.drawable.default_head_icon).sizeMultiplier(sizeMultiplier).dontAnimate())
                .into(imageView);
    }

    /**
     * 显示图标（如通知助手的图标），没有时显示默认头像
     */
    public void displayDefaultHeadImg(Context context, ImageView imageView, String iconUrl) {
        displayHeadImage(context, imageView, iconUrl);
    }

    /**
     * 显示本地的头像图片
     *
     * @param resId 图片资源
     */
    public void displayDefaultHeadImg(Context context, ImageView imageView, int resId) {
        if (!canLoad(context)) {
            return;
        }
        Glide.with(context).load(resId).apply(new RequestOptions().dontAnimate()).into(imageView);
    }

    /**
     * 加载图片
     *
     * @param model 完整的图片地址，或图片、颜色资源
     */
    public void glideLoad(Context context, Object model, ImageView imageView) {
        if (!canLoad(context)) {
            return;
        }
        Glide.with(context).load(model)
                .apply(new RequestOptions().placeholder(R.color.tabhost_bg).centerCrop())
                .into(imageView);
    }

    /**
     * 加载图片，加载中和失败时显示浅灰底色
     *
     * @param url 完整的图片地址
     */
    public void loadDefaultImage(Context context, String url, ImageView imageView) {
        loadPlaceImage(context, url, imageView, R.color.tabhost_bg);
    }

    /**
     * 加载本地图片文件，如刚裁剪的头像
     *
     * @param path   文件路径
     * @param width  宽（dp）
     * @param height 高（dp）
     */
    public void loadFileImage(Context context, String path, ImageView imageView, int width, int height) {
        if (!canLoad(context) || TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        // The same cache path can hold a newer picture, so the file's time is part of the cache key.
        Glide.with(context).load(file)
                .apply(new RequestOptions().override(Utils.dip2px(context, width), Utils.dip2px(context, height))
                        .signature(new ObjectKey(file.lastModified()))
                        .placeholder(R.drawable.default_head_icon).dontAnimate())
                .into(imageView);
    }

    /**
     * 加载图片，加载中和失败时显示指定的占位图
     *
     * @param url            完整的图片地址
     * @param placeholderRes 占位图
     */
    public void loadPlaceImage(Context context, String url, ImageView imageView, int placeholderRes) {
        if (!canLoad(context)) {
            return;
        }
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(placeholderRes).error(placeholderRes))
                .into(imageView);
    }

    /**
     * 加载图片并铺满控件（居中裁剪），用于广告图、视频封面
     *
     * @param url 完整的图片地址
     */
    public void loadTargetImage(Context context, String url, ImageView imageView) {
        glideLoad(context, url, imageView);
    }

    /**
     * 按控件宽度显示整张图片，高度随图片比例（控件高度应为 wrap_content）
     *
     * @param url 完整的图片地址
     */
    public void loadWidthFullImage(Context context, String url, ImageView imageView) {
        if (!canLoad(context)) {
            return;
        }
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(context).load(url).apply(new RequestOptions().fitCenter()).into(imageView);
    }

    /**
     * 显示已发布的广告图；没有广告图时控件保持原样（如“添加图片”按钮）
     *
     * @param advertImage 广告图文件名
     */
    public void loadingAdImage(Context context, ImageView imageView, String advertImage) {
        if (!canLoad(context) || TextUtils.isEmpty(advertImage)) {
            return;
        }
        Glide.with(context).load(toUrl(advertImage)).into(imageView);
    }

    /**
     * A name without "http" is a file on the CDN, the same test the other image code of this app
     * makes.
     */
    private String toUrl(String nameOrUrl) {
        if (-1 == nameOrUrl.indexOf("http")) {
            return GlobalContext.cdndownUrl + nameOrUrl;
        }
        return nameOrUrl;
    }

    /**
     * Glide refuses to start a load for an activity that is already destroyed, which happens when
     * a late network answer binds a row of a closed screen.
     */
    private boolean canLoad(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}
