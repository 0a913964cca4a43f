/*
 * Relays three kinds of own-profile change to registered IHeadImageListener objects: a new
 * avatar's cache path, new profile fields, and a partner value. Each method loops over a snapshot
 * of the list and calls the matching listener method, in registration order.
 */
package com.torbeto.dianniu.update;

import com.torbeto.dianniu.listener.IHeadImageListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：个人头像、资料、合伙人状态改变
 * 完善资料成功后通知各页面更新头像和资料。
 */
public class HeadImageManger {

    private List<IHeadImageListener> mList = new ArrayList<>();

    private static HeadImageManger instance;

    public static HeadImageManger getInstance() {
        if (instance == null) {
            instance = new HeadImageManger();
        }
        return instance;
    }

    /**
     * 头像已改变
     *
     * @param headCachePath 裁剪后头像在本地缓存中的路径
     */
    public void changeImageData(String headCachePath) {
        for (IHeadImageListener listener : new ArrayList<>(mList)) {
            listener.imageChange(headCachePath);
        }
    }

    /**
     * 个人资料已改变
     */
    public void changeDatas(String nickName, String headPic, String sex, String signate, String label) {
        for (IHeadImageListener listener : new ArrayList<>(mList)) {
            // The five values go through unchanged and in this order: nickName, headPic, sex,
            // signate, label; a listener receives them in the same order.
            listener.dataChanged(nickName, headPic, sex, signate, label);
        }
    }

    /**
     * 合伙人状态已改变
     */
    public void partnerNotify(int partner) {
        for (IHeadImageListener listener : new ArrayList<>(mList)) {
            listener.partnerNotify(partner);
        }
    }

    public void addListener(IHeadImageListener listener) {
        mList.add(listener);
    }

    public void removeListener(IHeadImageListener listener) {
        mList.remove(listener);
    }
}
