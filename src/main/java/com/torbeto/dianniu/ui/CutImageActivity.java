/*
 * Shows an image, given by file path in the "bundle.data" extra, in a crop layout, and returns the
 * cropped result when the right button is pressed. The crop is compressed to a JPEG in the cache
 * under a random "image_" name. The cache path and that name go back to the caller as "cachePath"
 * and "headPic" with RESULT_OK.
 */
package com.torbeto.dianniu.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alibaba.sdk.android.media.utils.StringUtils;
import com.dornetec.photo.photopickup.util.FileSizeUtil;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.customView.ClipImageLayout;

public class CutImageActivity extends BaseActivity {
    private ClipImageLayout mClipImageLayout;
    private Button rightBtn;
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutAll(R.layout.activity_cut_picture);
        setTitleName("裁剪");
        mClipImageLayout = (ClipImageLayout) findViewById(R.id.cut_picture);
        rightBtn = getRightTextButton();
        rightBtn.setText("裁剪");
        rightBtn.setOnClickListener(this);

        intent = getIntent();
        String pathImage = intent.getStringExtra("bundle.data");
        // Without a path the layout is left with no bitmap.
        if (pathImage != null) {
            // 读取图片
            Bitmap bitmap = BitmapFactory.decodeFile(pathImage);
            mClipImageLayout.setBitmap(bitmap);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.right_button:
                Bitmap bitmap = mClipImageLayout.clip();
                String headPic = "image_"+ StringUtils.getUUID();
                String cachePath = FileSizeUtil.compressBitmapToCache(this, Bitmap.CompressFormat.JPEG,
                        headPic, bitmap);
                // The result reuses the launching intent, so its original extras go back along
                // with the two new ones.
                Intent intent = getIntent();
                intent.putExtra("cachePath", cachePath);
                intent.putExtra("headPic", headPic);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

}
