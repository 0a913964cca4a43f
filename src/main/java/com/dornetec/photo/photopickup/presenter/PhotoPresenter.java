package com.dornetec.photo.photopickup.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.alibaba.sdk.android.media.utils.StringUtils;
import com.dornetec.photo.photopickup.util.MediaUtils;
import com.dornetec.photo.photopickup.view.PhotoPickupActivity;
import com.dornetec.photo.photopickup.widget.SimpleGrid;
import com.torbeto.dianniu.logical.GlobalContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 发布时选图并上传：picks images through PhotoPickupActivity, uploads each one as soon as it is
 * picked (compressed, through HeadPresenter), and shows them in a SimpleGrid. Taps on an image open
 * the preview, where images can be dropped; a tap on a failed image uploads it again.
 * The activity passes its results for REQUEST_PICK (43009) and REQUEST_LOOK (289) back in.
 */
public class PhotoPresenter implements SimpleGrid.OnItemClickListener {

    private static final int REQUEST_PICK = 43009;
    private static final int REQUEST_LOOK = 289;
    /** 最多可选的图片数 */
    private static final int MAX_COUNT = 9;

    private final Activity mActivity;
    /** the first part of each upload name, e.g. "goods" gives "goods_<uuid>" */
    private final String mNamespace;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private SimpleGrid mGrid;
    private final ArrayList<MediaUtils.ImageProperty> mImages = new ArrayList<MediaUtils.ImageProperty>();
    private final Set<MediaUtils.ImageProperty> mUploading = new HashSet<MediaUtils.ImageProperty>();
    private final Set<MediaUtils.ImageProperty> mFailed = new HashSet<MediaUtils.ImageProperty>();

    public PhotoPresenter(Activity activity, String namespace) {
        mActivity = activity;
        mNamespace = namespace;
    }

    public void initView(SimpleGrid grid) {
        mGrid = grid;
        mGrid.setOnItemClickListener(this);
    }

    /**
     * 刷新图片九宫格: every picked image, its upload state, and the "+" cell while fewer than
     * MAX_COUNT are picked.
     */
    public void updateImgGrid() {
        if (mGrid == null) {
            return;
        }
        mGrid.setImages(mImages, mImages.size() < MAX_COUNT);
        for (MediaUtils.ImageProperty image : mUploading) {
            mGrid.showUploadView(GlobalContext.getCdnToken(), image);
        }
        for (MediaUtils.ImageProperty image : mFailed) {
            mGrid.showUploadFailureView(image);
        }
    }

    /**
     * 选择图片: opens the picker for as many images as are still allowed.
     */
    public void choseImage() {
        int left = MAX_COUNT - mImages.size();
        if (left <= 0) {
            Toast.makeText(mActivity, "最多只能选择" + MAX_COUNT + "张图片", Toast.LENGTH_SHORT).show();
            return;
        }
        mActivity.startActivityForResult(PhotoPickupActivity.pickIntent(mActivity, left), REQUEST_PICK);
    }

    /**
     * Adds the images picked in PhotoPickupActivity and starts their uploads.
     */
    public void pickPhotoResult(Intent data) {
        ArrayList<MediaUtils.ImageProperty> picked = PhotoPickupActivity.getSelectedImgPros(data);
        if (picked == null) {
            return;
        }
        for (MediaUtils.ImageProperty image : picked) {
            if (mImages.size() >= MAX_COUNT) {
                break;
            }
            mImages.add(image);
            upload(image);
        }
        updateImgGrid();
    }

    /**
     * Keeps only the images still checked in the preview; the others are dropped (an upload of a
     * dropped image that is still running is no longer counted).
     */
    public void lookImageResult(Intent data) {
        ArrayList<MediaUtils.ImageProperty> kept = PhotoPickupActivity.getSelectedImgPros(data);
        if (kept == null) {
            return;
        }
        Set<String> keptPaths = new HashSet<String>();
        for (MediaUtils.ImageProperty image : kept) {
            keptPaths.add(image.path);
        }
        for (int i = mImages.size() - 1; i >= 0; i--) {
            MediaUtils.ImageProperty image = mImages.get(i);
            if (!keptPaths.contains(image.path)) {
                mImages.remove(i);
                mUploading.remove(image);
                mFailed.remove(image);
            }
        }
        updateImgGrid();
    }

    /**
     * True while any picked image is still being uploaded.
     */
    public boolean isUploading() {
        return !mUploading.isEmpty();
    }

    /**
     * The picked images that are uploaded, in order; desc holds each one's uploaded name.
     */
    public ArrayList<MediaUtils.ImageProperty> getSelectedList() {
        ArrayList<MediaUtils.ImageProperty> list = new ArrayList<MediaUtils.ImageProperty>();
        for (MediaUtils.ImageProperty image : mImages) {
            if (image.desc != null) {
                list.add(image);
            }
        }
        return list;
    }

    @Override
    public void onImageClick(MediaUtils.ImageProperty image) {
        if (mFailed.contains(image)) {
            upload(image);
            updateImgGrid();
        } else {
            mActivity.startActivityForResult(PhotoPickupActivity.previewIntent(mActivity, mImages), REQUEST_LOOK);
        }
    }

    @Override
    public void onAddClick() {
        choseImage();
    }

    private void upload(final MediaUtils.ImageProperty image) {
        final String key = mNamespace + "_" + StringUtils.getUUID();
        mFailed.remove(image);
        mUploading.add(image);
        HeadPresenter uploader = new HeadPresenter(mActivity);
        uploader.addUploadListener(new UploadListener() {
            @Override
            public void onUploading(UploadTask uploadTask) {
            }

            @Override
            public void onUploadComplete(UploadTask uploadTask) {
                finish(image, key);
            }

            @Override
            public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
                finish(image, null);
            }

            @Override
            public void onUploadCancelled(UploadTask uploadTask) {
                finish(image, null);
            }
        });
        uploader.uploadImageUrl(image.path, key);
    }

    /**
     * Records the end of an upload on the main thread: the name on success, the failure otherwise.
     * Images dropped in the meantime are left alone.
     */
    private void finish(final MediaUtils.ImageProperty image, final String uploadedName) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mUploading.remove(image)) {
                    return;
                }
                if (uploadedName != null) {
                    image.desc = uploadedName;
                } else {
                    mFailed.add(image);
                }
                updateImgGrid();
            }
        });
    }
}
