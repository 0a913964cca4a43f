package com.dornetec.photo.photopickup.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dornetec.photo.photopickup.util.DensityUtils;
import com.dornetec.photo.photopickup.util.MediaUtils;
import com.torbeto.dianniu.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 选择图片：shows the device's images (or, in preview mode, the images already picked) in a grid
 * with a check box on each, lets the user check up to the maximum the caller passes, and returns
 * the checked ones in the result intent (read them with getSelectedImgPros).
 */
public class PhotoPickupActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String EXTRA_MAX_COUNT = "photo_pickup_max_count";
    private static final String EXTRA_PREVIEW = "photo_pickup_preview";
    private static final String EXTRA_SELECTED = "photo_pickup_selected";
    private static final int REQ_READ_STORAGE = 1;
    private static final int COLUMNS = 4;

    private ArrayList<MediaUtils.ImageProperty> mImages = new ArrayList<MediaUtils.ImageProperty>();
    private ArrayList<MediaUtils.ImageProperty> mChecked = new ArrayList<MediaUtils.ImageProperty>();
    private int mMaxCount;
    private boolean mPreview;

    private TextView mDoneTV;
    private TextView mEmptyTV;
    private ImageAdapter mAdapter;
    private int mItemSize;

    /**
     * 从媒体库选择图片
     *
     * @param maxCount how many images may be checked at most
     */
    public static Intent pickIntent(Context context, int maxCount) {
        Intent intent = new Intent(context, PhotoPickupActivity.class);
        intent.putExtra(EXTRA_MAX_COUNT, maxCount);
        return intent;
    }

    /**
     * 预览已选的图片: all start checked, and those the user unchecks are left out of the result.
     */
    public static Intent previewIntent(Context context, ArrayList<MediaUtils.ImageProperty> images) {
        Intent intent = new Intent(context, PhotoPickupActivity.class);
        intent.putExtra(EXTRA_PREVIEW, images);
        intent.putExtra(EXTRA_MAX_COUNT, images.size());
        return intent;
    }

    /**
     * The images checked in a result of this activity; null when there is no result intent or it
     * holds none.
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<MediaUtils.ImageProperty> getSelectedImgPros(Intent data) {
        if (data == null) {
            return null;
        }
        return (ArrayList<MediaUtils.ImageProperty>) data.getSerializableExtra(EXTRA_SELECTED);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_pickup);
        mMaxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, 0);
        ArrayList<MediaUtils.ImageProperty> preview =
                (ArrayList<MediaUtils.ImageProperty>) getIntent().getSerializableExtra(EXTRA_PREVIEW);
        mPreview = preview != null;

        TextView titleTV = (TextView) findViewById(R.id.photo_pickup_title);
        titleTV.setText(mPreview ? R.string.photo_pickup_preview_title : R.string.photo_pickup_title);
        findViewById(R.id.photo_pickup_back).setOnClickListener(this);
        mDoneTV = (TextView) findViewById(R.id.photo_pickup_done);
        mDoneTV.setOnClickListener(this);
        mEmptyTV = (TextView) findViewById(R.id.photo_pickup_empty);

        GridView gridView = (GridView) findViewById(R.id.photo_pickup_grid);
        gridView.setNumColumns(COLUMNS);
        int spacing = getResources().getDimensionPixelSize(R.dimen.photo_pickup_spacing);
        gridView.setHorizontalSpacing(spacing);
        gridView.setVerticalSpacing(spacing);
        // Square cells: the screen width shared by the columns, less the gaps between them.
        mItemSize = (DensityUtils.getWindowWidth(this) - spacing * (COLUMNS - 1)) / COLUMNS;
        mAdapter = new ImageAdapter();
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(this);

        if (mPreview) {
            mImages.addAll(preview);
            mChecked.addAll(preview);
            showImages();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQ_READ_STORAGE);
        } else {
            loadImages();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQ_READ_STORAGE) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            Toast.makeText(this, "没有读取图片的权限", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void loadImages() {
        mImages.clear();
        try {
            mImages.addAll(MediaUtils.getImages(this));
        } catch (SecurityException e) {
            Toast.makeText(this, "没有读取图片的权限", Toast.LENGTH_SHORT).show();
        }
        showImages();
    }

    private void showImages() {
        mEmptyTV.setVisibility(mImages.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
        updateDone();
    }

    /**
     * The done button shows the count, e.g. "完成(2/9)", and works only when something is checked,
     * except in preview, where unchecking everything is a valid answer.
     */
    private void updateDone() {
        mDoneTV.setText(getString(R.string.photo_pickup_done, mChecked.size(), mMaxCount));
        mDoneTV.setEnabled(mPreview || !mChecked.isEmpty());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MediaUtils.ImageProperty image = mImages.get(position);
        if (mChecked.contains(image)) {
            mChecked.remove(image);
        } else if (mChecked.size() >= mMaxCount) {
            Toast.makeText(this, "最多只能选择" + mMaxCount + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            mChecked.add(image);
        }
        ((ViewHolder) view.getTag()).checkBox.setChecked(mChecked.contains(image));
        updateDone();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.photo_pickup_back) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.photo_pickup_done) {
            Intent data = new Intent();
            data.putExtra(EXTRA_SELECTED, mChecked);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public Object getItem(int position) {
            return mImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.photo_pickup_item, parent, false);
                convertView.setLayoutParams(new AbsListView.LayoutParams(mItemSize, mItemSize));
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.photo_pickup_item_image);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.photo_pickup_item_check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MediaUtils.ImageProperty image = mImages.get(position);
            Glide.with(PhotoPickupActivity.this)
                    .load(new File(image.path))
                    .apply(RequestOptions.centerCropTransform())
                    .into(holder.imageView);
            holder.checkBox.setChecked(mChecked.contains(image));
            return convertView;
        }
    }

    private static class ViewHolder {
        ImageView imageView;
        CheckBox checkBox;
    }
}
