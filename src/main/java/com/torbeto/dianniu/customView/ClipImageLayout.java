/*
 * Stacks a zoomable image view and a border overlay, both filling the layout, so the user moves
 * and scales an image under a fixed frame and then crops it with clip(). The horizontal padding
 * and the width/height ratio are read from the clipImage styleable and pushed to both children, so
 * the drawn frame and the cropped area match. The setters push new values to both children again
 * to keep them in step.
 */
package com.torbeto.dianniu.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.torbeto.dianniu.R;

public class ClipImageLayout extends RelativeLayout
{

	private ClipZoomImageView mZoomImageView;
	private ClipImageBorderView mClipImageView;

	/**
	 * Frame width divided by height; the default of 1 gives a square frame.
	 */
	private float scale=1;   //这里设置边框宽高比 

	private int mHorizontalPadding = 20; // 这里边框左右边距


	public ClipImageLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mZoomImageView = new ClipZoomImageView(context);
		mClipImageView = new ClipImageBorderView(context);

		ViewGroup.LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The border view is added second, so it is drawn over the image.
		this.addView(mZoomImageView, lp);
		this.addView(mClipImageView, lp);
		TypedArray typedArray= context.obtainStyledAttributes(attrs, R.styleable.clipImage);
		// Styleable index 0 is the padding in dp and index 1 is the ratio; the padding is
		// converted to pixels just below, for example 20 dp becomes 60 px at density 3.
		mHorizontalPadding= typedArray.getInt(0, 20);
		scale=typedArray.getFloat(1,1f);
		typedArray.recycle();

		mHorizontalPadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, mHorizontalPadding, getResources()
						.getDisplayMetrics());
		mZoomImageView.setHorizontalPadding(mHorizontalPadding);
		mZoomImageView.setWidhtHeghtRate(scale);
		mClipImageView.setHorizontalPadding(mHorizontalPadding);
		mClipImageView.setWidhtHeghtRate(scale);
	}


	/**
	 * 设置待裁剪的图片
	 */
	public void setViewDrawable(Drawable drawable)
	{ 
        mZoomImageView.setImageDrawable(drawable);
	}

	public void setBitmap(Bitmap bm){
		mZoomImageView.setImageBitmap(bm);
	}
	 
	/**
	 * 设置截取图片横左右的偏移 间距
	 */
	public void setHorizontalPadding(int mHorizontalPadding)
	{
		 
		// This value goes to the children as given, in pixels, while the constructor's value is
		// converted from dp first.
		this.mHorizontalPadding = mHorizontalPadding;
		mZoomImageView.setHorizontalPadding(mHorizontalPadding);
		mClipImageView.setHorizontalPadding(mHorizontalPadding);
	}
	/**
	 * 设置宽与高的尺寸比列
	 */
	public void setWidthHeightRate(float scale){
		this.scale=scale;
		mZoomImageView.setWidhtHeghtRate(scale);
		mClipImageView.setWidhtHeghtRate(scale);
	}

	/**
	 * 裁剪图片
	 */
	public Bitmap clip()
	{
		// Cropping is done by the zoom view using the padding and ratio it was given.
		return mZoomImageView.clip();
	}


}
