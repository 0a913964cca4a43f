/*
 * Opens an image viewer when an item in an AdapterView is tapped, passing the tapped position and
 * the URL list given at construction to Utils.imageBrower. The field keeps the caller's list
 * itself, so later changes to it are seen on the next tap; subclasses can override imageBrower.
 */
package com.torbeto.dianniu.utils;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/**
 * 图片列表的点击监听
 */
public class MyItemClickListener implements AdapterView.OnItemClickListener {

    private ArrayList<String> url;
    private Context mContext;

    public MyItemClickListener(Context context,ArrayList<String> url) {
        this.url = url;
        mContext = context;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        imageBrower(position, url);
    }

    /**
     * 打开图片查看器
     *
     */
    protected void imageBrower(int position, ArrayList<String> urls2) {

        Utils.imageBrower(mContext,position,urls2);
    }

}
