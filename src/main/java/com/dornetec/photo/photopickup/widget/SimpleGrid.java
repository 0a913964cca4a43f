package com.dornetec.photo.photopickup.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dornetec.photo.photopickup.presenter.IPhotoResult;
import com.dornetec.photo.photopickup.util.MediaUtils;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.utils.Utils;

import java.io.File;
import java.util.List;

/**
 * 已选图片的九宫格: square cells, a set number per row, with an optional last "+" cell for adding
 * more. Cells of images that are uploading or failed to upload carry a label over the image.
 */
public class SimpleGrid extends ViewGroup implements IPhotoResult {

    /**
     * Taps on the cells.
     */
    public interface OnItemClickListener {
        void onImageClick(MediaUtils.ImageProperty image);

        void onAddClick();
    }

    private int mMaxItemPerRow = 3;
    private int mItemMarginHor;
    private int mItemMarginVer;
    private OnItemClickListener mListener;

    public SimpleGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置每行item数量
     */
    public void setMaxItemPerRow(int count) {
        mMaxItemPerRow = Math.max(1, count);
        requestLayout();
    }

    /**
     * 设置横向item边距 (dp)
     */
    public void setItemMarginHor(float dp) {
        mItemMarginHor = Utils.dip2px(getContext(), dp);
        requestLayout();
    }

    /**
     * 设置竖向item边距 (dp)
     */
    public void setItemMarginVer(float dp) {
        mItemMarginVer = Utils.dip2px(getContext(), dp);
        requestLayout();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Shows these images in order, without labels, followed by the "+" cell when showAdd.
     */
    public void setImages(List<MediaUtils.ImageProperty> images, boolean showAdd) {
        removeAllViews();
        for (final MediaUtils.ImageProperty image : images) {
            FrameLayout cell = new FrameLayout(getContext());
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(imageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            TextView label = new TextView(getContext());
            label.setGravity(Gravity.CENTER);
            label.setBackgroundColor(getResources().getColor(R.color.simple_grid_label_bg));
            label.setTextColor(getResources().getColor(R.color.simple_grid_label_text));
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            label.setVisibility(View.GONE);
            cell.addView(label, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            cell.setTag(image);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onImageClick(image);
                    }
                }
            });
            addView(cell);
            Glide.with(getContext())
                    .load(new File(image.path))
                    .apply(RequestOptions.centerCropTransform())
                    .into(imageView);
        }
        if (showAdd) {
            TextView add = new TextView(getContext());
            add.setGravity(Gravity.CENTER);
            add.setText("+");
            add.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
            add.setTextColor(getResources().getColor(R.color.simple_grid_add_text));
            add.setBackgroundResource(R.drawable.simple_grid_add_bg);
            add.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onAddClick();
                    }
                }
            });
            addView(add);
        }
    }

    /**
     * 上传中的view: labels the image's cell as uploading (the token the upload goes out with is
     * not shown).
     */
    @Override
    public void showUploadView(String cdnToken, MediaUtils.ImageProperty position) {
        showLabel(position, "上传中...");
    }

    /**
     * 上传失败的view
     */
    @Override
    public void showUploadFailureView(MediaUtils.ImageProperty position) {
        showLabel(position, "上传失败\n点击重试");
    }

    private void showLabel(MediaUtils.ImageProperty image, String text) {
        View cell = findViewWithTag(image);
        if (cell instanceof FrameLayout) {
            TextView label = (TextView) ((FrameLayout) cell).getChildAt(1);
            label.setText(text);
            label.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int itemSize = itemSize(width);
        int count = getChildCount();
        int rows = (count + mMaxItemPerRow - 1) / mMaxItemPerRow;
        int itemSpec = MeasureSpec.makeMeasureSpec(itemSize, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(itemSpec, itemSpec);
        }
        int height = getPaddingTop() + getPaddingBottom();
        if (rows > 0) {
            height += rows * itemSize + (rows - 1) * mItemMarginVer;
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int itemSize = itemSize(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            int row = i / mMaxItemPerRow;
            int column = i % mMaxItemPerRow;
            int left = getPaddingLeft() + column * (itemSize + mItemMarginHor);
            int top = getPaddingTop() + row * (itemSize + mItemMarginVer);
            getChildAt(i).layout(left, top, left + itemSize, top + itemSize);
        }
    }

    /**
     * The width left after padding and the gaps, shared by the cells of a row: 3 per row in 330 px
     * with 5 px gaps gives (330 - 10) / 3 = 106 px.
     */
    private int itemSize(int width) {
        int free = width - getPaddingLeft() - getPaddingRight() - (mMaxItemPerRow - 1) * mItemMarginHor;
        return Math.max(0, free / mMaxItemPerRow);
    }
}
