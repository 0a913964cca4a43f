/*
 * Makes an EditText that holds text mixed with images. Each image is stored in the text as a
 * marker of the form {"image":"name","imgWidth":w,"imgHeight":h}, shown by an image span that
 * covers the whole marker, so getText() returns the markers in place of the pictures.
 * insertNewBitmap builds the new full string and hands it to refreshContent. refreshContent splits
 * that string into text and marker pieces, and insertContent appends the pieces in order, loading
 * each image through Glide before going on. mContext is static and is shared by every instance.
 */
package com.torbeto.dianniu.customView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.EditText;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.torbeto.dianniu.data.KnowImageData;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 有图文的editText
 *
 */
@SuppressLint("AppCompatCustomView")
public class PictureAndTextEditorView extends EditText {

    /**
     * These pieces are joined to build each image marker; the regex in refreshContent depends on
     * the same start text.
     */
    public static final String mBitmapStart = "{\"image\":\"";
    public static final String mBitmapWidth = "\"imgWidth\":";
    public static final String mBitmapHeight = "\"imgHeight\":";
    public static final String mBitmapEnd = "}";
    public static final String mBitmapSplit = ",";
    public static final String mBitmapMH = "\"";
    public static String mNewLineTag = "\n";

    /**
     * Set by each constructor, so it holds the context of the most recently built instance;
     * getSmallBitmap also reads it.
     */
    private static Context mContext;
    private final String TAG = "PATEditorView";

    /**
     * The y position of the last ACTION_DOWN, used to measure vertical drag distance.
     */
    float oldY = 0.0f;

    public PictureAndTextEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PictureAndTextEditorView(Context context) {
        super(context);
        init(context);
    }

    public PictureAndTextEditorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * Parses a marker as JSON. If parsing fails it returns an empty object; if it succeeds it
     * keeps the raw marker in content and sets type to 2.
     */
    private KnowImageData praseUrl(String url) {
        KnowImageData imageData;
        imageData = JsonUtil.toObject(url, KnowImageData.class);
        if(imageData == null){
            imageData = new KnowImageData();
        }else{
            imageData.content = url;
            imageData.type = 2;
        }
        return imageData;
    }

    /**
     * 往EditText中插入图片
     */
    public void insertBitmap(String path, String uploadName) {
        // A newline is inserted at the cursor before the file is decoded, so it stays in the text
        // even if decoding fails and the method returns.
        int index = getSelectionStart();
        Editable edit_text = getEditableText();
        SpannableString newLine = new SpannableString(mNewLineTag);
        edit_text.insert(index, newLine);

        String url;

        Bitmap loadedImage = BitmapFactory.decodeFile(path);
        if (loadedImage == null) {
            return;
        }

        url = mBitmapStart + uploadName + "\"" + mBitmapSplit + mBitmapWidth + loadedImage.getWidth() +
                mBitmapSplit + mBitmapHeight + loadedImage.getHeight() + mBitmapEnd;

        int d_width = getWidth() - getPaddingRight() - getPaddingLeft();
        // Scales to the content width and keeps the aspect ratio: a 2000x1000 image in a 1080 px
        // view with 40 px padding on each side becomes 1000x500.
        int d_height = (loadedImage.getHeight() * d_width) / loadedImage.getWidth();
        loadedImage = Bitmap.createScaledBitmap(loadedImage, d_width, d_height, false);
        CustomImageSpan imageSpan = new CustomImageSpan(mContext, loadedImage);
        SpannableString spannableString = new SpannableString(url);
        spannableString.setSpan(imageSpan, 0, spannableString.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        // Read again because the newline inserted above moved the cursor.
        index = getSelectionStart();
        if (index >= 0 && index < edit_text.length()) {
            edit_text.insert(index, spannableString);
        } else {
            edit_text.append(spannableString);
        }
        // Puts a newline right after the marker, counting from the index read before the marker
        // was inserted.
        edit_text.insert(index + spannableString.length(), mNewLineTag);
    }

    /**
     * Builds the whole new content with the marker on its own line, then redraws everything
     * through refreshContent instead of inserting a span in place.
     */
    public void insertNewBitmap(String filePath, String uploadName){
        int index = getSelectionStart();
        Editable edit_text = getEditableText();

        String url;

        Bitmap loadedImage = BitmapFactory.decodeFile(filePath);
        if (loadedImage == null) {
            return;
        }

        url = mBitmapStart + uploadName + "\"" + mBitmapSplit + mBitmapWidth + loadedImage.getWidth() +
                mBitmapSplit + mBitmapHeight + loadedImage.getHeight() + mBitmapEnd;

        String contentTemp;
        if (index >= 0 && index < edit_text.length()) {
            // At the start, no newline goes before the marker; otherwise text "ab" with the cursor
            // at 1 becomes "a\n{marker}\nb".
            if (index ==0){
                String c2 = edit_text.toString().substring(index,edit_text.length());
                contentTemp = url + "\n" + c2;
            }else {
                String c1 = edit_text.toString().substring(0, index);
                String c2 = edit_text.toString().substring(index, edit_text.length());
                contentTemp = c1 + "\n" + url + "\n" + c2;
            }
        } else {
            // A cursor at the end (index equal to length) or a negative index appends the marker
            // on a new line after all the text.
            contentTemp = edit_text.toString() + "\n" + url + "\n";
        }

        refreshContent(0,contentTemp);
    }


    /**
     * Clears the editor, cuts content into pieces, and rebuilds it; the result for "ab{...}cd" is
     * the pieces "ab", "{...}", "cd".
     */
    public void refreshContent(int gbiao, String content) {
        getEditableText().clear();

        List<String> mContentList = new ArrayList<>();
        // Matches from {"image": up to the first closing brace after it.
        Pattern p = Pattern.compile("\\{\"image\":[^}]*\\}");
        Matcher m = p.matcher(content);
        List<FindClass> resultList = new ArrayList<>();
        while (m.find()) {
            String tmp = m.group();
            FindClass find = new FindClass();
            find.index = m.start();
            find.content = tmp;
            resultList.add(find);
        }
        int preIndex = 0;
        for (int i = 0; i < resultList.size(); i++) {
            FindClass find = resultList.get(i);
            // Text before a marker is added only when the marker is not at offset 0; for two
            // markers placed back to back this adds an empty string, which changes nothing in the
            // text.
            if (find.index > 0) {
                String str = content.substring(preIndex, find.index);
                mContentList.add(str);
            }
            mContentList.add(find.content);
            preIndex = find.index + find.content.length();
        }
        if (preIndex < content.length()) {
            mContentList.add(content.substring(preIndex, content.length()));
        }
        insertContent(mContentList, 0, this);
        // Runs as soon as loading starts, so it can come before the image pieces have been
        // appended.
        setSelection(0);
    }

    /**
     * Appends one piece at a time. For an image, the next piece waits for the load callback, which
     * keeps pieces in order even though loading is asynchronous. If a load fails, the marker is
     * appended as plain text and the remaining pieces follow.
     */
    public void insertContent(List<String> urls, int index, PictureAndTextEditorView mActivity) {
        if (index < urls.size()) {
            final String url = urls.get(index);
            // A piece counts as an image when it contains the marker's start text anywhere; all
            // other pieces go in as plain text.
            if (url.indexOf(mBitmapStart) != -1) {
                KnowImageData imageData = praseUrl(url);
                int com1 = imageData.image.toLowerCase().indexOf("http");
                String picUrl;
                // A name without "http" in it, checked case-insensitively, is treated as relative:
                // "a.jpg" is loaded from GlobalContext.cdndownUrl + "a.jpg".
                if (-1 == com1) {
                    picUrl = GlobalContext.cdndownUrl + imageData.image;
                } else {
                    picUrl = imageData.image;
                }

                Glide.with(mContext)
                        .asBitmap()
                        .load(picUrl)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {

                                Editable edit_text = getEditableText();
                                // Scaled to the editor's content width with the aspect ratio kept,
                                // the same as in insertBitmap.
                                int d_width = mActivity.getWidth() - mActivity.getPaddingRight() - mActivity.getPaddingLeft();
                                int d_height = (bitmap.getHeight() * d_width) / bitmap.getWidth();
                                Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, d_width, d_height, true);
                                CustomImageSpan imageSpan = new CustomImageSpan(mContext, bitmap1);
                                SpannableString spannableString = new SpannableString(url);
                                spannableString.setSpan(imageSpan, 0, spannableString.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                                int position = edit_text.length();
                                if (position >= 0 && position < edit_text.length()) {
                                    edit_text.insert(position, spannableString);
                                } else {
                                    edit_text.append(spannableString);
                                }
                                // The next piece starts only after this image is in place, which
                                // keeps the pieces in order.
                                insertContent(urls, index + 1, mActivity);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                // The raw marker text is appended with no span, so it shows as
                                // text.
                                getEditableText().append(url);
                                insertContent(urls, index + 1, mActivity);
                            }
                        });
            } else {
                SpannableString ss = new SpannableString(url);
                Editable editable = getEditableText();
                editable.insert(editable.length(), ss);
                // Text pieces are appended at once and the next piece follows right away, in the
                // same call chain.
                insertContent(urls, index + 1, mActivity);
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                oldY = event.getY();
                requestFocus();
                break;
            case MotionEvent.ACTION_MOVE:
                float newY = event.getY();
                float l = Math.abs(oldY - newY);
                if (l > 20) {
                    clearFocus();
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Decodes in two passes: first only the bounds, to pick a sample size, then the reduced
     * bitmap, which is then scaled to the full screen width with its aspect ratio kept. It reads
     * the static mContext, so an instance must have been built first.
     */
    public static Bitmap getSmallBitmap(String filePath,int reqWidth,int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        Bitmap bitmap1 = BitmapFactory.decodeFile(filePath, options);

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int w_width = dm.widthPixels;
        int b_width = bitmap1.getWidth();
        int b_height = bitmap1.getHeight();
        int w_height = b_height * w_width / b_width;

        return Bitmap.createScaledBitmap(bitmap1, w_width, w_height, true);

    }

    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        // Only the width decides the sample size: a width of 3000 with reqWidth 1000 gives 3;
        // BitmapFactory treats results of 1 or less as no subsampling.
        return Math.round((float) width / reqWidth);
    }

    /**
     * One regex match: where the marker starts in the content and its full text.
     */
    class FindClass {
        public int index;
        public String content;
    }



}
