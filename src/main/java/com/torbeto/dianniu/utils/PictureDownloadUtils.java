/*
 * Turns comma-joined picture names from the server into address lists. stringToListNoPrefix does
 * the splitting and trimming. stringToList and videoStringToList build on it, putting
 * GlobalContext.cdndownUrl in front of every item, or only in front of items without "http".
 * displayHeadImage just passes its call on to GlideLoadUtils.
 */
package com.torbeto.dianniu.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.torbeto.dianniu.logical.GlobalContext;

import java.util.ArrayList;

/**
 * 图片地址处理
 * 服务器把多张图片的文件名用英文逗号连在一个字符串里（如 questImgs），这里拆成列表。
 */
public class PictureDownloadUtils {

    /**
     * Created by the first getInstance call and reused after that; the class keeps no other state.
     */
    private static PictureDownloadUtils instance;

    public static PictureDownloadUtils getInstance() {
        if (instance == null) {
            instance = new PictureDownloadUtils();
        }
        return instance;
    }

    /**
     * 显示头像，与 GlideLoadUtils.displayHeadImage 相同
     */
    public static void displayHeadImage(Context context, ImageView imageView, String headPic) {
        GlideLoadUtils.getInstance().displayHeadImage(context, imageView, headPic);
    }

    /**
     * 拆分图片文件名，每个拼上 CDN 地址
     *
     * @param imgs 逗号分隔的文件名，如 "a.jpg,b.jpg"
     * @return 图片地址列表；imgs 为空时为空列表
     */
    public ArrayList<String> stringToList(String imgs) {
        ArrayList<String> list = new ArrayList<>();
        for (String name : stringToListNoPrefix(imgs)) {
            // The name is joined straight onto the prefix, with no separator added between them.
            list.add(GlobalContext.cdndownUrl + name);
        }
        return list;
    }

    /**
     * 拆分图片地址，原样返回（如视频封面，已是完整地址）
     *
     * @param imgs 逗号分隔的地址
     * @return 地址列表；imgs 为空时为空列表
     */
    public ArrayList<String> stringToListNoPrefix(String imgs) {
        ArrayList<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(imgs)) {
            return list;
        }
        // For example, " a.jpg, ,b.jpg" gives "a.jpg" and "b.jpg": spaces are trimmed, and pieces
        // left empty by double or end commas are dropped.
        for (String part : imgs.split(",")) {
            String item = part.trim();
            if (item.length() > 0) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * 拆分视频介绍中的图片：完整地址照原样，文件名拼上 CDN 地址
     *
     * @param desc 逗号分隔的图片文件名或地址
     * @return 图片地址列表；desc 为空时为空列表
     */
    public ArrayList<String> videoStringToList(String desc) {
        ArrayList<String> list = new ArrayList<>();
        for (String item : stringToListNoPrefix(desc)) {
            // An item that contains "http" anywhere, even in the middle of a name, is kept as it
            // is; every other item gets the CDN prefix.
            if (-1 == item.indexOf("http")) {
                list.add(GlobalContext.cdndownUrl + item);
            } else {
                list.add(item);
            }
        }
        return list;
    }
}
