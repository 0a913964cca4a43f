/*
 * Lets the user crop an image for an ad or an activity and returns the crop to the caller.
 * onCreate picks a layout by the "intent.id" type, loads the bitmap from the file path in the
 * "bundle.data" extra into the ClipImageLayout, and wires the right title button. Tapping it clips
 * the image, compresses the crop as JPEG into the cache under a generated name, and finishes with
 * RESULT_OK carrying "cachePath" and "headPic".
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

public class AdImageCutActivity extends BaseActivity {

    private Button rightBtn;
    Intent intent;
    /**
     * The caller puts one of these type values in "intent.id" to choose the crop layout.
     */
    public static int type_ad = 1;                 //广告
    public static int type_act = 2;                //活动



    private ClipImageLayout mClipImageLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = getIntent().getIntExtra("intent.id",0);
        if( type_act == type){
            setContentLayoutAll(R.layout.activity_cut_act_picture);
        }else if(type_ad == type){
            setContentLayoutAll(R.layout.activity_cut_ad_picture);
        }

        setTitleName("裁剪");

        mClipImageLayout = (ClipImageLayout) findViewById(R.id.cut_ad_picture);
        rightBtn = getRightTextButton();
        rightBtn.setText("裁剪");
        rightBtn.setOnClickListener(this);
        intent = getIntent();

        String pathImage = intent.getStringExtra("bundle.data");
        // With no path extra, no bitmap is loaded into the clip view.
        if (pathImage != null){
            Bitmap bitmap = BitmapFactory.decodeFile(pathImage);
            mClipImageLayout.setBitmap(bitmap);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()){
            case R.id.right_button:
                Bitmap bitmap = mClipImageLayout.clip();
                // The name is "image_" plus a UUID, so each crop gets a distinct cache name; it is
                // returned as "headPic".
                String headPic = "image_" + StringUtils.getUUID();
                String cachePath = FileSizeUtil.compressBitmapToCache(this, Bitmap.CompressFormat.JPEG, headPic, bitmap);

                // The result reuses the launching intent, so its original extras go back along
                // with the two added here.
                Intent intent = getIntent();
                intent.putExtra("cachePath", cachePath);
                intent.putExtra("headPic", headPic);
                this.setResult(RESULT_OK, intent);
                finish();
                break;

            default:
                break;
        }
    }
}
